/*
 * Home-page mirror-state click stat with page value 3 and no label.
 */
package com.prirevan.gooddriver.stat.page.index;

/**
 * 车镜状态
 */
public class IndexMirrorState extends BaseIndexStat {

    public IndexMirrorState() {
        super("车镜状态", 3);
    }

}
