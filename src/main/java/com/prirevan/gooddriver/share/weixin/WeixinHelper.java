/*
 * Builds WeChat share and launch requests that need thumbnails. A web page share falls back to a
 * default icon when no bitmap is given. A ride-request mini-program share decodes the given
 * drawable, or uses the default icon, and is set to scene 1. The cloud-bargain request only wraps
 * WeixinOpen's launch builder.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeixinHelper {

    public static SendMessageToWX.Req getWXWebpageReq(Context context, String title, String description, String url,
                                                      Bitmap thumbBitmap) {
        Bitmap bitmap = thumbBitmap;
        if (bitmap == null)
            bitmap = WeixinShareUtils.getDefaultIcon(context);

        SendMessageToWX.Req req = WeixinShareUtils.getWXWebpageReq(title, description, url, bitmap);

        // only the default icon created here is recycled
        if (thumbBitmap == null)
            bitmap.recycle();

        return req;
    }

    public static SendMessageToWX.Req getRideRequestMiniPro(Context context, String title, String description,
                                                            String path, int imageId) {
        Bitmap thumbBitmap;

        // An imageId of 0 means no resource, so the default icon is used.
        if (imageId != 0) {
            thumbBitmap = BitmapFactory.decodeResource(context.getResources(), imageId);
        } else {
            thumbBitmap = WeixinShareUtils.getDefaultIcon(context);
        }

        SendMessageToWX.Req req = WeixinShareUtils.getWXMiniProgramReq(ShareConfig.RIDE_REQUEST_MINI_PROGRAM_ID, title,
                description, path, thumbBitmap);

        // The thumbnail is always created in this method, so it is always recycled here, unlike
        // the caller-supplied bitmap in getWXWebpageReq.
        thumbBitmap.recycle();

        WeixinShare.setScene(req, 1);

        return req;
    }

    public static BaseReq getCloudBargainMiniPro(String path) {
        return WeixinOpen.getLaunchMiniProgramReq(ShareConfig.CLOUD_BARGAIN_MINI_PROGRAM_ID, path);
    }
}
