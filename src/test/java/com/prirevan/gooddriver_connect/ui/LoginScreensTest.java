package com.prirevan.gooddriver_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.widget.EditText;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.share.weixin.WeixinHandler;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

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
 * Signing in and out from the launcher's login screen by its buttons, against the replacement
 * server: account and password, mobile and SMS code, a WeChat user binding a mobile, the forgotten
 * password, and the logout in the settings of the More tab; each with the message the code shows
 * for a mistake.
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

    /** The activity the screen started last, with its request code; the earlier starts are dropped. */
    private static ShadowActivity.IntentForResult lastStartedForResult(Activity page) {
        ShadowActivity.IntentForResult last = shadowOf(page).getNextStartedActivityForResult();
        while (shadowOf(page).getNextStartedActivityForResult() != null) ;
        while (nextStarted() != null) ;
        return last;
    }

    /** The launcher's login screen. */
    private static LoginActivity openLogin() {
        return open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * WeChat's answer to the login request, handed to the listener the login screen set on its
     * WeChat handler, as the SDK does when the callback activity passes the reply on. (Without
     * the WeChat app the SDK sends nothing, so there is no signed reply for it to pass.)
     */
    private static void weixinReplies(LoginActivity login, String code) throws Exception {
        Object handler = field(LoginActivity.class, "mWeixinAuth").get(login);
        WeixinHandler.WeixinResultListener listener = (WeixinHandler.WeixinResultListener) field(WeixinHandler.class, "mListener").get(handler);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        listener.onResult(resp);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The next activity started, once a web task has started it. */
    private static Intent awaitStarted() throws Exception {
        final Intent[] next = new Intent[1];
        await("the next screen", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    private static String smsCode(final String mobile) throws Exception {
        await("an SMS code to " + mobile, () -> server.getStore().lastCode(mobile) != null);
        return server.getStore().lastCode(mobile);
    }

    /** The system's permission request the screen started last, answered with one result for all. */
    private static Intent answerPermissions(Activity page, String[] expected, int result) {
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(expected), Arrays.asList(names));
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        return request;
    }

    @Test
    public void aNewUsersFirstStartAsksLocationThenStorage() {
        LoginActivity login = openLogin();
        answerPermissions(login, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                PackageManager.PERMISSION_GRANTED);
        // Only the agreement dialog so far: no refusal for the storage request the system held back.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        answerPermissions(login, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                PackageManager.PERMISSION_DENIED);
        TextView message = ShadowDialog.getLatestDialog().findViewById(com.prirevan.gooddriver.app.R.id.dialog_common_message_content_tv);
        assertTrue(message.getText().toString().contains("缺少存储权限"));
    }

    @Test
    public void accountAndPasswordSignInAfterAnEmptyAccountAndAWrongPassword() throws Exception {
        Screens.signIn("driver10", "secret10", "BOX-10");
        Screens.signOut();

        LoginActivity login = openLogin();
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
        LoginActivity login = openLogin();
        tap(login, R.id.login_register_bt);
        ShadowActivity.IntentForResult mobile = lastStartedForResult(login);
        Activity page = open(mobile.intent);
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
        Intent main = awaitStarted();
        assertEquals("13800000011", UserControler.getUser().getU_MOBILE());
        assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
        // The login screen behind it closes on the page's result.
        shadowOf(login).receiveResult(mobile.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewWeixinUserBindsAMobileAndIsSignedIn() throws Exception {
        LoginActivity login = openLogin();
        // The login screen's own starts (the permission request) are not the page awaited below.
        while (nextStarted() != null) ;
        tap(login, R.id.login_button_wechat);
        // The request reaches the SDK, which finds no WeChat app on this phone.
        assertEquals("请下载微信最新版本", ShadowToast.getTextOfLatestToast());
        weixinReplies(login, "wx-code-0001");
        final Activity page = open(awaitStarted());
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
        LoginActivity login = openLogin();
        tap(login, R.id.login_forgot_psw_tv);
        ShadowActivity.IntentForResult forgot = lastStartedForResult(login);
        final Activity check = open(forgot.intent);
        type(check, R.id.check_mobile_et, "13800000013");
        tap(check, R.id.check_code_tv);
        String code = smsCode("13800000013");
        type(check, R.id.check_code_et, "99999x");
        tap(check, R.id.next_button);
        awaitToast("验证码错误或已过期");

        type(check, R.id.check_code_et, code);
        tap(check, R.id.next_button);
        await("the reset page", () -> check.isFinishing());
        Intent next = nextStarted();
        // The check page hands its caller's result on to the reset page.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
        Activity reset = open(next);
        type(reset, R.id.user_password_reset_password_et, "new-pass1");
        type(reset, R.id.user_password_reset_password_double_et, "new-pass2");
        tap(reset, R.id.reset_button);
        awaitToast("重复密码错误");

        type(reset, R.id.user_password_reset_password_double_et, "new-pass1");
        tap(reset, R.id.reset_button);
        awaitToast("重置密码成功");
        // The login screen signs in with the new password it is handed back. (By request code: the
        // reset page's intent names the same host activity, and Robolectric keys codes by intent.)
        shadowOf(login).callOnActivityResult(forgot.requestCode, shadowOf(reset).getResultCode(), shadowOf(reset).getResultIntent());
        awaitToast("登录成功");
        assertEquals("driver13", UserControler.getUser().getU_ACCOUNT());
    }

    @Test
    public void logoutFromTheSettingsLeadsBackToTheLoginScreen() throws Exception {
        Screens.signIn("driver14", "secret14", "BOX-14");
        Activity home = Screens.openMain();
        tap(home, R.id.layout_main_tab_more_fl);
        tap(home, R.id.setting_iv);
        Activity settings = openNext();
        tap(settings, R.id.logout_btn);
        tapDialog(com.prirevan.gooddriver.app.R.id.dialog_common_message_left_tv);
        assertNull(UserControler.getUser());
        assertTrue(settings.isFinishing());
        // The main screen is single in its task: the logout's start reaches the running one, which
        // sends the signed-out user to the login screen and closes, so Back there brings no main screen.
        Intent main = nextStarted();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, home.getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, main);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
