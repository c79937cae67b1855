package com.prirevan.gooddriver.obd.params;

/**
 * 设备私有参数：设备支持的功能
 * <p>
 * 1 电源, 2 ACC, 3 型号7, 4 H1, 5 ATT, 6 WEB, 7 WEB 4G
 */
public class DevicePrivateParams {
    private int supports = 0;

    public void setDeviceSupport(int support) {
        if (support < 0 || support > 30) throw new IllegalArgumentException("support " + support);
        supports |= 1 << support;
    }

    public boolean isDeviceSupport(int support) {
        return support >= 0 && support <= 30 && (supports & (1 << support)) != 0;
    }
}
