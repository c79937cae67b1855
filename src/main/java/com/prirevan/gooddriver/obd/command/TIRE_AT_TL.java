package com.prirevan.gooddriver.obd.command;

import java.util.Locale;

/**
 * 设置胎压报警下限（psi）
 */
public class TIRE_AT_TL extends DATA_AT_CUSTOM {

    public TIRE_AT_TL(float minPressurePsi) {
        super(String.format(Locale.US, "TL%.1f", minPressurePsi));
    }
}
