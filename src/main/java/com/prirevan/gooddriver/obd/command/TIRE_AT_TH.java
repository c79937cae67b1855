package com.prirevan.gooddriver.obd.command;

import java.util.Locale;

/**
 * 设置胎压报警上限（psi）
 */
public class TIRE_AT_TH extends DATA_AT_CUSTOM {

    public TIRE_AT_TH(float maxPressurePsi) {
        super(String.format(Locale.US, "TH%.1f", maxPressurePsi));
    }
}
