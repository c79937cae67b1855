/*
 * Checks two WeChat paths under Robolectric, where no WeChat app is installed. Opening a mini
 * program must return false and show a toast. WXEntryActivity, started with the extras a reply
 * carries, must rebroadcast that intent under an action scoped to the package and then finish. The
 * WeixinAuth created beforehand has a listener attached, and it is destroyed when the test ends.
 */
package com.prirevan.gooddriver.share.weixin;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.prirevan.gooddriver.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat requests on a phone without the WeChat app, and the reply activity WeChat calls back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeixinRequestTest {

    @Test
    public void aMiniProgramIsNotOpenedWithoutWeChatAndTheUserIsTold() {
        boolean sent = WeixinOpen.openMiniProgram(RuntimeEnvironment.getApplication(), "gh_id", "pages/index/index");

        assertFalse(sent);
        assertEquals("请下载微信最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theReplyActivityPassesWeChatsIntentToTheWaitingHandlerAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        WeixinAuth auth = new WeixinAuth(app);
        final List<BaseResp> replies = new ArrayList<>();
        auth.setWeixinResultListener(new WeixinHandler.WeixinResultListener() {
            @Override
            public void onResult(BaseResp resp) {
                replies.add(resp);
            }
        });
        // The reply is written into a Bundle by the SDK's own toBundle, so the activity gets the
        // same extras layout a real reply would have.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent reply = new Intent(app, WXEntryActivity.class).putExtras(extras);

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        // Runs whatever the activity posted while it handled the intent.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // The last broadcast is the one the activity sent. Its action is the package name followed
        // by a fixed suffix.
        Intent passed = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(app.getPackageName() + ".ACTION_WEIXIN_RESULT", passed.getAction());
        // the SDK takes only replies that WeChat itself signed, so this unsigned one reaches no listener
        assertTrue(replies.isEmpty());
        auth.destroy();
    }
}
