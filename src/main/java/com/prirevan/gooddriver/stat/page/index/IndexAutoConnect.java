/*
 * Click stat for the auto-connect switch, labelled by whether it was turned on or off.
 */
package com.prirevan.gooddriver.stat.page.index;

/**
 * 自动连接
 */
public class IndexAutoConnect extends BaseIndexStat {

    public IndexAutoConnect(boolean isOpen) {
        super("自动连接", 2);
        setLabel(isOpen ? "打开" : "关闭");
    }
}
