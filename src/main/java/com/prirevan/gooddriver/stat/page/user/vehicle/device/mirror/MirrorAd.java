/*
 * Click stat for the "go look" button on the mirror promotion, with page value 1 and the mirror's
 * name as its label. The no-argument constructor passes null as that label.
 */
package com.prirevan.gooddriver.stat.page.user.vehicle.device.mirror;

import com.prirevan.gooddriver.stat.page.BaseClickStat;

/**
 * 车镜的推广，点击“去看看”
 */
public class MirrorAd extends BaseClickStat {

    public MirrorAd() {
        this(null);
    }

    /**
     * @param mirrorName 车镜中文名
     */
    public MirrorAd(String mirrorName) {
        super("车镜:去看看", 1);
        setLabel(mirrorName);
    }

}
