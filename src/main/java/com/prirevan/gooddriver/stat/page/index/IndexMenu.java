/*
 * Home-page menu button click stat with page value 4 and no label.
 */
package com.prirevan.gooddriver.stat.page.index;

/**
 * 菜单按钮
 */
public class IndexMenu extends BaseIndexStat {

    public IndexMenu() {
        super("菜单按钮", 4);
    }
}
