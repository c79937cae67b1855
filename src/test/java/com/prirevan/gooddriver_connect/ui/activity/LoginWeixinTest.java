/*
 * Checks that tapping the WeChat button on the login screen, on a phone with no WeChat app, shows
 * the SDK's download prompt as a toast and leaves the login screen open. The user is logged out
 * first so the activity starts signed out, and the main looper is idled after setup and again
 * after the click so posted work runs before the assertions.
 */
package com.prirevan.gooddriver_connect.ui.activity;

import android.os.Looper;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver_connect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login from the login form on a phone without the WeChat app.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWeixinTest {

    @Test
    public void theWeChatButtonAsksTheSdkWhichFindsNoWeChatApp() {
        UserControler.onLogout(RuntimeEnvironment.getApplication());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.login_button_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("请下载微信最新版本", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
