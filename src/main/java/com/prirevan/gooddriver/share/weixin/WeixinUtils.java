package com.prirevan.gooddriver.share.weixin;

public class WeixinUtils {

    /**
     * A transaction id unique to one request: the type followed by the current time, so a reply
     * can be matched to the latest request of its kind.
     */
    public static String buildTransaction(String type) {
        return (type == null ? "" : type) + System.currentTimeMillis();
    }
}
