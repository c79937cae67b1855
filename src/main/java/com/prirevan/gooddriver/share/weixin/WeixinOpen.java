/*
 * Launches a released WeChat mini program. getLaunchMiniProgramReq builds the request from the
 * mini program's user name and page path with a fresh transaction id. openMiniProgram sends it
 * through a short-lived instance that checks the WeChat version and is then destroyed.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WeixinOpen extends WeixinHandler {

    /**
     * The constructor is private, so instances exist only inside openMiniProgram.
     */
    private WeixinOpen(Context context) {
        super(context);
    }

    public boolean open(BaseReq req) {
        if (checkVersion()) {
            setTransaction(req.transaction);
            return mWeixinApi.sendReq(req);
        }
        return false;
    }

    public static BaseReq getLaunchMiniProgramReq(String userName, String path) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        req.path = path;
        req.transaction = WeixinUtils.buildTransaction("miniProgram");
        return req;
    }

    /**
     * Returns false if WeChat is too old or sendReq fails; no result listener can be used because
     * the instance is destroyed at once.
     */
    public static boolean openMiniProgram(Context context, BaseReq req) {
        WeixinOpen mOpen = new WeixinOpen(context);
        boolean flag = mOpen.open(req);
        mOpen.destroy();
        return flag;
    }

    public static boolean openMiniProgram(Context context, String userName, String path) {
        return openMiniProgram(context, getLaunchMiniProgramReq(userName, path));
    }
}
