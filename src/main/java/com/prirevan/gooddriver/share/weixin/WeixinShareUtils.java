/*
 * Builds WeChat SendMessageToWX requests for a web page or a mini program. Each request carries a
 * title, a description, an optional thumbnail and a transaction id from WeixinUtils, and is aimed
 * at a chat. The scene can be changed afterwards, for example with WeixinShare.setScene. Both
 * builders pass the caller's bitmap through setThumb, which gives the message a 120x120 copy.
 * getDefaultIcon supplies a thumbnail when the caller has none.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Builds share requests; the thumbnail is scaled down to fit WeChat's 32 KB limit and the
 * caller's bitmap is left for the caller to recycle.
 */
public class WeixinShareUtils {

    /**
     * Width and height in pixels of the thumbnail put into each message.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * The app's launcher icon as a new bitmap, which the caller recycles.
     */
    public static Bitmap getDefaultIcon(Context context) {
        Drawable drawable = context.getApplicationInfo().loadIcon(context.getPackageManager());
        // Drawables with no size of their own, such as plain colours, report -1, so both sides
        // fall back to 120 px to keep createBitmap valid.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : THUMB_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : THUMB_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // transparent.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static SendMessageToWX.Req getWXWebpageReq(String title, String description, String url, Bitmap thumb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        setThumb(msg, thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeixinUtils.buildTransaction("webpage");
        req.message = msg;
        // Aims the request at a chat; the caller may change req.scene before sending.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    public static SendMessageToWX.Req getWXMiniProgramReq(String userName, String title, String description, String path,
                                                          Bitmap thumb) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.userName = userName;
        miniProgram.path = path;
        // Opens the released build of the mini program.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        setThumb(msg, thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WeixinUtils.buildTransaction("miniProgram");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        return req;
    }

    private static void setThumb(WXMediaMessage msg, Bitmap thumb) {
        // A missing or already recycled bitmap leaves the message with no thumbnail.
        if (thumb == null || thumb.isRecycled())
            return;
        // Scales to an exact square, so a thumbnail that is not square gets stretched; filtering
        // smooths the result.
        Bitmap scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.setThumbImage(scaled);
        // createScaledBitmap can return the same object when the size already matches, so this
        // check keeps the caller's bitmap from being recycled.
        if (scaled != thumb)
            scaled.recycle();
    }
}
