package com.prirevan.gooddriver.share.weixin;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WeixinShare {

    /**
     * The app's share targets: 1 a chat, 2 moments, 3 favourites. Other values leave the request's
     * scene unchanged.
     */
    public static void setScene(SendMessageToWX.Req req, int scene) {
        switch (scene) {
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 2:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case 3:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
    }
}
