/*
 * Builds firmware-purchase events whose name is the entry point followed by the action, for
 * example FROM_VEHICLE plus 开通 gives 车况开通. Where it applies, the payment way is used as the label.
 */
package com.prirevan.gooddriver.stat.event;

public class FirmwareStat extends BaseEventStat {
    public static final String FROM_VEHICLE = "车况";
    public static final String FROM_DISCOVER = "发现页";
    public static final String FROM_USER = "定制功能";
    public static final String WAY_PAY = "微信支付";
    public static final String WAY_FREE = "免费开通";
    public static final String WAY_COUPON = "使用兑换券";
    public static final String WAY_FRIEND = "好友助力";

    private FirmwareStat(String from, String actionName, String label) {
        super(from + actionName);
        setLabel(label);
    }

    public static BaseEventStat getOpenEvent(String from) {
        return new FirmwareStat(from, "开通", null);
    }

    public static BaseEventStat getDetailEvent(String from) {
        return new FirmwareStat(from, "详情", null);
    }

    public static BaseEventStat getPurchaseWayEvent(String from, String way) {
        return new FirmwareStat(from, "开通方式", way);
    }

    public static BaseEventStat getPurchaseSucceedEvent(String from, String way, String suffix) {
        // suffix is appended after a pipe only when it is non-null: way 微信支付 with suffix 3 gives
        // 微信支付|3, and a null suffix leaves just 微信支付.
        return new FirmwareStat(from, "开通成功", suffix != null ? (way + "|" + suffix) : way);
    }
}
