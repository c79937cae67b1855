package com.prirevan.gooddriver.share.weixin;

import java.util.concurrent.atomic.AtomicInteger;

public class WeixinUtils {

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * A transaction id unique to one request: the type, the current time and a sequence number,
     * so a reply can be matched to the latest request even when two are made in one millisecond.
     */
    public static String buildTransaction(String type) {
        return (type == null ? "" : type) + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet();
    }
}
