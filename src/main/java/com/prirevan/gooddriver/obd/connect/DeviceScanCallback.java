package com.prirevan.gooddriver.obd.connect;

import com.prirevan.gooddriver.obd.model.ObdDevice;

/**
 * 蓝牙搜索回调
 */
interface DeviceScanCallback {
    /**
     * 搜索到设备
     */
    void onUpdate(ObdDevice obdDevice);

    /**
     * 搜索结束
     *
     * @param state 1: 一次搜索结束, 0: 一批结果已送达
     */
    void onResult(int state);
}
