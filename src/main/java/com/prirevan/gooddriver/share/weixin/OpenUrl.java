/*
 * Opens a web page inside WeChat through the OpenSDK. getOpenWeb builds an OpenWebview request
 * with a fresh transaction id. A throwaway instance then checks the installed WeChat version,
 * records the transaction, sends the request and is destroyed at once.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;

public class OpenUrl extends WeixinHandler {
    public static final String WEBURL = "https://open.m-m10010.com/Html/Terminal/searchsims_h5.aspx";

    private OpenUrl(Context context) {
        super(context);
    }

    public boolean open(BaseReq req) {
        if (checkVersion()) {
            setTransaction(req.transaction);
            return mWeixinApi.sendReq(req);
        }
        return false;
    }

    public static BaseReq getOpenWeb(String url) {
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        req.transaction = WeixinUtils.buildTransaction("web");
        return req;
    }

    /**
     * No result listener can be attached, since the instance is destroyed right after sending; the
     * return value is false when the version check fails, otherwise sendReq's result.
     */
    public static boolean openWeb(Context context, BaseReq req) {
        OpenUrl mOpen = new OpenUrl(context);
        boolean flag = mOpen.open(req);
        mOpen.destroy();
        return flag;
    }

    public static boolean openWeb(Context context, String url) {
        return OpenUrl.openWeb(context, getOpenWeb(url));
    }
}
