/*
 * A customer-help event named 客服帮助, whose label is one of the TYPE constants or caller text.
 */
package com.prirevan.gooddriver.stat.event;

public class UserHelpNew extends BaseEventStat {
    public static String TYPE_ROUTE = "行程问题";
    public static String TYPE_FUEL = "油耗问题";
    public static String TYPE_TIRE = "胎压问题";
    public static String TYPE_NAVI = "导航问题";
    public static String TYPE_VEHICLE = "车况问题";
    public static String TYPE_VEHICLE_TYPE = "车型问题";
    public static String TYPE_ARTIFICIAL = "人工客服";

    public UserHelpNew(String label) {
        super("客服帮助");
        setLabel(label);
    }

    public UserHelpNew() {
        // Without a label, the event name is reused as the label.
        this("客服帮助");
    }
}
