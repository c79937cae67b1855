/*
 * A single daily-activity event tagged STAT_TYPE_USE, whose label distinguishes a background
 * driving entry from an app open.
 */
package com.prirevan.gooddriver.stat.event;

public class UseApp extends BaseEventStat {

    public UseApp(boolean isBack) {
        super("日活率");
        setLabel(isBack ? "后台进入驾驶" : "打开优驾App");
        setStatType(STAT_TYPE_USE);
    }
}
