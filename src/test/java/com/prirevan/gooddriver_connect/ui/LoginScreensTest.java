package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.task.model.UserAuth;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.fragment.setting.SettingMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.LoginMobileFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.UserMobileCheckFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.WexinLoginMobileFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.nextStarted;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.server;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static com.prirevan.gooddriver_connect.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in and out through the login screens against the replacement server: account and
 * password, mobile and SMS code, a WeChat user binding a mobile, the forgotten password, and the
 * logout in the settings; each with the message the code shows for a mistake.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    private static String error(Activity page, int id) {
        CharSequence error = ((EditText) page.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String smsCode(final String mobile) throws Exception {
        await("an SMS code to " + mobile, () -> server.getStore().lastCode(mobile) != null);
        return server.getStore().lastCode(mobile);
    }

    @Test
    public void accountAndPasswordSignInAfterAnEmptyAccountAndAWrongPassword() throws Exception {
        Screens.signIn("driver10", "secret10", "BOX-10");
        Screens.signOut();

        LoginActivity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(login, R.id.login_login_bt);
        assertEquals(login.getString(R.string.login_account_hint), error(login, R.id.login_account_et));

        type(login, R.id.login_account_et, "driver10");
        type(login, R.id.login_password_et, "wrong");
        tap(login, R.id.login_login_bt);
        awaitToast("账号或密码错误");
        assertNull(UserControler.getUser());

        type(login, R.id.login_password_et, "secret10");
        tap(login, R.id.login_login_bt);
        awaitToast("登录成功");
        assertEquals("driver10", UserControler.getUser().getU_ACCOUNT());
        // A user with a vehicle and a box goes on to the main screen.
        assertTrue(login.isFinishing());
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mobileAndSmsCodeSignInAfterAnEmptyAndAWrongCode() throws Exception {
        server.getStore().addAccount(null, "13800000011", null);
        Activity page = open(LoginMobileFragment.getIntent(RuntimeEnvironment.getApplication()));
        type(page, R.id.login_mobile_et, "13800000011");
        tap(page, R.id.login_bt);
        assertEquals("请输入验证码", error(page, R.id.login_code_et));

        tap(page, R.id.login_check_code_tv);
        String code = smsCode("13800000011");
        type(page, R.id.login_code_et, code.equals("000000") ? "111111" : "000000");
        tap(page, R.id.login_bt);
        awaitToast("账号或密码错误");

        type(page, R.id.login_code_et, code);
        tap(page, R.id.login_bt);
        await("login", () -> UserControler.getUser() != null);
        assertEquals("13800000011", UserControler.getUser().getU_MOBILE());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(MainFragmentActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNewWeixinUserBindsAMobileAndIsSignedIn() throws Exception {
        UserAuth auth = new UserAuth();
        auth.parseJson("{\"UA_OPENID\":\"wx-openid-0001\",\"UA_NICKNAME\":\"微信用户\"}");
        WexinLoginMobileFragment.start(RuntimeEnvironment.getApplication(), auth);
        Activity page = openNext();
        type(page, R.id.login_mobile_et, "1380000");
        tap(page, R.id.login_check_code_tv);
        assertEquals("请输入正确的手机号码", error(page, R.id.login_mobile_et));

        type(page, R.id.login_mobile_et, "13800000012");
        tap(page, R.id.login_check_code_tv);
        type(page, R.id.login_code_et, smsCode("13800000012"));
        tap(page, R.id.login_bt);
        awaitToast("登录成功");
        assertEquals("13800000012", UserControler.getUser().getU_MOBILE());
        // The login screen, started afresh, routes the new user on.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsResetByMobileCode() throws Exception {
        server.getStore().addAccount("driver13", "13800000013", MD5Utils.MD5("old-pass"));
        final Activity check = open(UserMobileCheckFragment.getIntent(RuntimeEnvironment.getApplication()));
        type(check, R.id.check_mobile_et, "13800000013");
        tap(check, R.id.check_code_tv);
        String code = smsCode("13800000013");
        type(check, R.id.check_code_et, "99999x");
        tap(check, R.id.next_button);
        awaitToast("验证码错误或已过期");

        type(check, R.id.check_code_et, code);
        tap(check, R.id.next_button);
        await("the reset page", () -> check.isFinishing());
        Activity reset = openNext();
        type(reset, R.id.user_password_reset_password_et, "new-pass1");
        type(reset, R.id.user_password_reset_password_double_et, "new-pass2");
        tap(reset, R.id.reset_button);
        awaitToast("重复密码错误");

        type(reset, R.id.user_password_reset_password_double_et, "new-pass1");
        tap(reset, R.id.reset_button);
        awaitToast("重置密码成功");
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver13", MD5Utils.MD5("new-pass1")).doTaskSync());
    }

    @Test
    public void logoutFromTheSettingsLeadsBackToTheLoginScreen() throws Exception {
        Screens.signIn("driver14", "secret14", "BOX-14");
        SettingMainFragment.start(RuntimeEnvironment.getApplication());
        Activity settings = openNext();
        tap(settings, R.id.logout_btn);
        tapDialog(com.prirevan.gooddriver.app.R.id.dialog_common_message_left_tv);
        assertNull(UserControler.getUser());
        assertTrue(settings.isFinishing());
        // The main screen opened by the logout sends the signed-out user to the login screen.
        Activity main = openNext();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
