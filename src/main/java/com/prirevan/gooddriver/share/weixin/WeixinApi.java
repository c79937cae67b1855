/*
 * Base for the WeChat OpenSDK helpers. The constructor creates and registers an IWXAPI with the
 * app id and keeps the application context. checkVersion gates each request on the API level that
 * the installed WeChat supports, showing a toast when it is too old. destroy detaches the API,
 * after which both checks throw.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

abstract class WeixinApi {
    private static final String AppID = "YOUR_WEIXIN_APP_ID";

    private static IWXAPI newInstance(Context context) {
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, AppID, true);
        iwxApi.registerApp(AppID);

        return iwxApi;
    }

    IWXAPI mWeixinApi;
    private Context mApp;

    /**
     * Set by destroy; both version checks throw once it is true.
     */
    private boolean detached = false;

    // checks the installed WeChat against the minimum supported API level
    boolean isVersionSupport() {
        if (detached)
            throw new IllegalStateException("isVersionSupport fail, WeixinApi has been detached");

        mWeixinApi.getWXAppSupportAPI();
        return mWeixinApi != null && mWeixinApi.getWXAppSupportAPI() >= 553713665;
    }

    public final boolean checkVersion() {
        if (detached)
            throw new IllegalStateException("checkVersion fail, WeixinApi has been detached");

        // When the level is too low, a short toast asks the user to download the latest WeChat
        // before false is returned.
        if (isVersionSupport()) return true;
        Toast.makeText(mApp, "请下载微信最新版本", Toast.LENGTH_SHORT).show();
        return false;
    }

    WeixinApi(Context context) {
        mWeixinApi = newInstance(context);
        mApp = context.getApplicationContext();
    }

    public void destroy() {
        detached = true;
        // mWeixinApi is nulled after detaching, so subclasses must not send anything after
        // destroy.
        mWeixinApi.detach();
        mWeixinApi = null;
        mApp = null;
    }

}
