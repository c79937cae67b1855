/*
 * Builds WeChat requests through WeixinHelper and WeixinOpen and inspects them without sending
 * anything. A ride-request card must target a chat and use the mini-program path for the given id.
 * A webpage share must keep its thumbnail under the size cap and leave the caller's bitmap usable.
 * A mini-program launch must ask for the release build, and the card and launch transactions carry
 * a fixed prefix.
 */
package com.prirevan.gooddriver.share.weixin;

import android.app.Application;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Share and launch requests built for the WeChat SDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeixinShareTest {

    @Test
    public void aRideRequestIsAMiniProgramCardForAChat() {
        // The path helper appends the id as a query, so 7 gives pages/index/index?id=7.
        SendMessageToWX.Req req = WeixinHelper.getRideRequestMiniPro(RuntimeEnvironment.getApplication(),
                ShareConfig.PICKUP_TITLE, ShareConfig.PICKUP_CONTENT, ShareConfig.getRideRequestPathById(7), 0);

        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject card = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("pages/index/index?id=7", card.path);
        assertEquals(ShareConfig.PICKUP_TITLE, req.message.title);
        // No bitmap is passed in, yet thumbnail bytes exist, so the helper supplies its own image.
        assertTrue(req.message.thumbData.length > 0);
        assertTrue(req.transaction.startsWith("miniProgram"));
    }

    @Test
    public void aWebpageShareKeepsTheCallersThumbnailAndEachRequestHasItsOwnTransaction() {
        // A 300x300 ARGB bitmap holds 360000 raw bytes, far above the 32768-byte cap checked
        // below, so the helper must shrink or compress it.
        Bitmap thumb = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        SendMessageToWX.Req first = WeixinHelper.getWXWebpageReq(RuntimeEnvironment.getApplication(), "t", "d",
                "https://localhost/share", thumb);
        SendMessageToWX.Req second = WeixinHelper.getWXWebpageReq(RuntimeEnvironment.getApplication(), "t", "d",
                "https://localhost/share", null);

        assertEquals("https://localhost/share", ((WXWebpageObject) first.message.mediaObject).webpageUrl);
        // The helper must not recycle a bitmap the caller still owns.
        assertFalse(thumb.isRecycled());
        assertTrue(first.message.thumbData.length <= 32 * 1024);
        // Two requests built back to back still get different transactions, so each reply can be
        // told apart.
        assertNotEquals(first.transaction, second.transaction);
    }

    @Test
    public void aMiniProgramLaunchOpensTheReleaseBuild() {
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WeixinOpen.getLaunchMiniProgramReq("gh_id", "pages/index/index");

        assertEquals(WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE, req.miniprogramType);
        assertTrue(req.transaction.startsWith("miniProgram"));
    }
}
