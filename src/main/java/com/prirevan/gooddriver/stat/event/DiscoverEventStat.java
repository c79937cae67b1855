/*
 * Builds discover-page analytics events through static factories. Both constructors are private,
 * so each event is either a constant or a composed name plus an optional label. Jump events fold
 * two values into one label in the form "(first)second".
 */
package com.prirevan.gooddriver.stat.event;

public class DiscoverEventStat extends BaseEventStat {
    public static final String NAME_DISCOVER_BANNER = "点击发现页轮播";
    public static final String NAME_CAR_PERIPHERAL = "点击车载周边好货";
    // EventName
    private static final String DISCOVER_GOODS = "点击优驾商品";
    private static final String DISCOVER_GOODS_JUMP = "优驾商品跳转";
    private static final String DISCOVER_RECOMMEND = "点击猜你喜欢";
    @Deprecated
    private static final String DISCOVER_RECOMMEND_BUY_SOFT = "猜你喜欢购买";
    private static final String DISCOVER_RECOMMEND_GOODS_JUMP = "猜你喜欢商品跳转";
    public static final int INDEX_LEFT = 0;
    public static final int INDEX_RIGHT = 1;
    public static final String OTHER_APP_TAOBAO = "天猫";
    public static final String OTHER_APP_JD = "京东";

    /**
     * 优驾头条
     */
    public static final String DISCOVER_HEADLINE = "点击优驾头条";
    public static final String DISCOVER_HEADLINE_TOP = "点击置顶优驾头条";
    public static final String DISCOVER_HEADLINE_GOODS = "文中商品";
    public static final String DISCOVER_HEADLINE_GOODS_BUY = "文中商品去购买";

    private DiscoverEventStat(String name) {
        super(name);
    }

    private DiscoverEventStat(String name, String label) {
        super(name);
        setLabel(label);
    }

    /**
     * 打开发现页
     */
    public static BaseEventStat getPageClickEvent(int pageIndex) {
        // Any index other than INDEX_LEFT, not only INDEX_RIGHT, picks the 商城 suffix; for example,
        // 0 gives 打开发现页精选, while 1 or 5 gives 打开发现页商城.
        return new DiscoverEventStat("打开发现页" + (pageIndex == INDEX_LEFT ? "精选" : "商城"));
    }

    /**
     * 点击
     */
    public static BaseEventStat getClickEvent(String pageName, String label) {
        // The event name comes from the caller, for example NAME_DISCOVER_BANNER or
        // NAME_CAR_PERIPHERAL, and the label is kept as given.
        return new DiscoverEventStat(pageName, label);
    }

    /**
     * type becomes the event name, so callers pass one of the DISCOVER_HEADLINE constants, and
     * title becomes the label.
     */
    public static BaseEventStat getHeadLineClickEvent(String type, String title) {
        return new DiscoverEventStat(type, title);
    }

    /**
     * 点击商品
     */
    public static BaseEventStat getGoodsClickEvent(String title) {
        return new DiscoverEventStat(DISCOVER_GOODS, title);
    }

    /**
     * 优驾商品跳转
     */
    public static BaseEventStat getGoodsJumpEvent(String buyTitle, String title) {
        // For example, buyTitle 天猫 and title X give the label (天猫)X; a null buyTitle is
        // concatenated as the text null.
        return new DiscoverEventStat(DISCOVER_GOODS_JUMP, "(" + buyTitle + ")" + title);
    }

    /**
     * 点击猜你喜欢
     */
    public static BaseEventStat getRecommendClickEvent(String pageName) {
        return new DiscoverEventStat(DISCOVER_RECOMMEND, pageName);
    }

    /**
     * 点击购买（@Deprecated）
     */
    @Deprecated
    public static BaseEventStat getRecommendBuyEvent(String buyText) {
        return new DiscoverEventStat(DISCOVER_RECOMMEND_BUY_SOFT, buyText);
    }

    /**
     * 猜你喜欢商品跳转
     */
    public static BaseEventStat getRecommendJumpEvent(String goodsName, String jumpText) {
        return new DiscoverEventStat(DISCOVER_RECOMMEND_GOODS_JUMP, "(" + goodsName + ")" + jumpText);
    }

    /**
     * 配件清单
     */
    public static BaseEventStat getMaintainRecommendEvent(String nameSuffix) {
        return new DiscoverEventStat("配件清单", nameSuffix);
    }

    /**
     * The no-argument form uses 配件清单 as both the name and the label.
     */
    public static BaseEventStat getMaintainRecommendEvent() {
        return getMaintainRecommendEvent("配件清单");
    }

}
