/*
 * Builds analytics events for the membership, points-mall, coupon and goods-detail pages. Every
 * name joins a page name and a click name as page-click, and getStatEvent then attaches an item id
 * as the label. The public factories only choose the page constant and, in some cases, build the
 * click name. The POINT_PAGE_GOODS_TYPE codes feed getGoodsTypeNow, which turns a code into the
 * status text shown in brackets.
 */
package com.prirevan.gooddriver.stat.event;

public class MembershipEventStat extends BaseEventStat {
    public static final String PAGE_NAME_USER = "我的";
    public static final String PAGE_NAME_LEVEL = "会员详情";
    public static final String PAGE_NAME_POINT = "积分商城";
    public static final String PAGE_NAME_POINT_MAKE = "赚取积分";
    public static final String PAGE_NAME_COUPON = "特权券";
    public static final String PAGE_SHOW_STAT = "页面展示";
    public static final String USER_PAGE_CLICK_LEVEL = "会员";
    public static final String USER_PAGE_CLICK_POINT = "积分";
    public static final String USER_PAGE_CLICK_COUPON = "特权券";
    public static final String LEVEL_PAGE_CLICK_EXP = "当前经验";
    public static final String LEVEL_PAGE_CLICK_COUPON = "特权券";
    public static final String POINT_PAGE_CLICK_ORDER = "我的订单";
    public static final String POINT_PAGE_CLICK_HISTORY = "收支明细";
    public static final String POINT_PAGE_CLICK_MAKE = "赚取积分";
    public static final int POINT_PAGE_GOODS_TYPE_NO_LEFT = 1;
    public static final int POINT_PAGE_GOODS_TYPE_POINT_NO_ENOUGH = 2;
    public static final int POINT_PAGE_GOODS_TYPE_OTHER = 3;
    public static final String POINT_PAGE_CLICK_NEXT = "往期商品";
    public static final String POINT_MAKE_PAGE_CLICK_COUPON = "特权券";
    public static final String COUPON_PAGE_CLICK_NEW = "点击新人券";
    public static final String COUPON_PAGE_CLICK_SHARE_TIMELINE = "发朋友圈";
    public static final String COUPON_PAGE_CLICK_SHARE_SESSION = "分享好友";
    public static final String COUPON_PAGE_CLICK_MYSELF = "自己使用";
    public static final String GOODS_DETAIL_PAGE_CLICK_GOODS = "点击商品链接";
    public static final String GOODS_DETAIL_PAGE_CLICK_SHOP = "点击商家链接";
    public static final String GOODS_DETAIL_PAGE_EXCHANGE_SUCCEED = "成功使用积分兑换";
    private static final String PAGE_NAME_GOODS_DETAIL = "商品详情";

    private MembershipEventStat(String pageName) {
        super(pageName);
    }

    // 各页面点击事件
    private static BaseEventStat getPageClickEvent(String pageName, String clickName) {
        // Joins the two parts with a hyphen; for example, PAGE_NAME_USER and USER_PAGE_CLICK_LEVEL
        // give 我的-会员.
        return new MembershipEventStat(pageName + "-" + clickName);
    }

    /**
     * The label is set on the object getPageClickEvent returns, after the name is already joined.
     * A null id leaves no label, so toString shows only the name.
     */
    private static BaseEventStat getStatEvent(String pageName, String clickName, String label) {
        BaseEventStat eventStat = getPageClickEvent(pageName, clickName);
        eventStat.setLabel(label);
        return eventStat;
    }

    public static BaseEventStat getPageShowEvent(String pageName) {
        // The suffix is written out literally and matches PAGE_SHOW_STAT; for example,
        // PAGE_NAME_POINT gives 积分商城-页面展示.
        return new MembershipEventStat(pageName + "-页面展示");
    }

    // 我的
    public static BaseEventStat getUserPageClickEvent(String clickName) {
        return getPageClickEvent(PAGE_NAME_USER, clickName);
    }

    // 会员详情
    public static BaseEventStat getLevelPageClickEvent(String clickName) {
        return getPageClickEvent(PAGE_NAME_LEVEL, clickName);
    }

    // 积分商城
    public static BaseEventStat getPointPageClickEvent(String clickName) {
        return getPageClickEvent(PAGE_NAME_POINT, clickName);
    }

    public static BaseEventStat getGoodsNowClickEvent(int type, String id) {
        // The status goes inside full-width brackets: type 2 gives 积分商城-本期商品（积分不足）, with id as the
        // label.
        return getStatEvent(PAGE_NAME_POINT, "本期商品（" + getGoodsTypeNow(type) + "）", id);
    }

    public static BaseEventStat getGoodsNextClickEvent(String id) {
        return getStatEvent(PAGE_NAME_POINT, "下期预告", id);
    }

    public static BaseEventStat getGoodsHistoryClickEvent(boolean isClose, String id) {
        // isClose chooses 已下架 rather than 未下架 inside the brackets, giving for example
        // 积分商城-往期商品（已下架）.
        return getStatEvent(PAGE_NAME_POINT, "往期商品（" + (isClose ? "已下架" : "未下架") + "）", id);
    }

    // 赚取积分
    public static BaseEventStat getPointMakePageClickEvent(String clickName) {
        return getPageClickEvent(PAGE_NAME_POINT_MAKE, clickName);
    }

    // 商品详情
    public static BaseEventStat getGoodsDetailEvent(String pageName, String id) {
        // pageName here is the click part; for example, GOODS_DETAIL_PAGE_CLICK_SHOP gives
        // 商品详情-点击商家链接.
        return getStatEvent(PAGE_NAME_GOODS_DETAIL, pageName, id);
    }

    // 积分兑换完成
    public static BaseEventStat getPointExchangeDoneEvent(String id) {
        // The page part is the literal 积分兑换, not one of the PAGE_NAME constants, so the event is
        // 积分兑换-去提交订单.
        return getStatEvent("积分兑换", "去提交订单", id);
    }

    // 特权券
    public static BaseEventStat getCouponClickEvent(String pageName, String id) {
        return getStatEvent(PAGE_NAME_COUPON, pageName, id);
    }

    // 工具方法
    private static String getGoodsTypeNow(int pointPageGoodsTypeNow) {
        // POINT_PAGE_GOODS_TYPE_OTHER (3) and any unknown code fall through to default and read
        // 可兑换; only 1 and 2 get their own text.
        switch (pointPageGoodsTypeNow) {
            case POINT_PAGE_GOODS_TYPE_NO_LEFT:
                return "已兑完";
            case POINT_PAGE_GOODS_TYPE_POINT_NO_ENOUGH:
                return "积分不足";
            default:
                return "可兑换";
        }
    }
}
