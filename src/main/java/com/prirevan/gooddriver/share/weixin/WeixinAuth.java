/*
 * Starts WeChat login authorization. The default request asks for the snsapi_userinfo scope, with
 * a state string made unique by the current time and a transaction id that WeixinHandler matches
 * against incoming responses.
 */
package com.prirevan.gooddriver.share.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WeixinAuth extends WeixinHandler {

    public WeixinAuth(Context context) {
        super(context);
    }

    public void auth() {
        auth(getSendAutoReq());
    }

    /**
     * If the version check fails nothing is sent, so no response will arrive for a listener.
     */
    public void auth(BaseReq req) {
        if (checkVersion()) {
            setTransaction(req.transaction);
            mWeixinApi.sendReq(req);
        }
    }

    public static SendAuth.Req getSendAutoReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.prirevan.gooddriver.auth" + String.valueOf(System.currentTimeMillis());
        req.transaction = WeixinUtils.buildTransaction("com.prirevan.gooddriver.auth");
        return req;
    }

}
