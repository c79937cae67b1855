/*
 * Home-page card click stat with page value 5, labelled with the card the caller passes.
 */
package com.prirevan.gooddriver.stat.page.index;

/**
 * 卡片
 */
public class IndexCard extends BaseIndexStat {

    /**
     * @param label
     */
    public IndexCard(String label) {
        super("卡片", 5);
        setLabel(label);
    }

}
