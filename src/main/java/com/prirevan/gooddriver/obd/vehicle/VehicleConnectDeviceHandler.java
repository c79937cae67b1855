package com.prirevan.gooddriver.obd.vehicle;

/**
 * 车辆连接的设备处理：安全码写入和激活车辆上传
 */
abstract class VehicleConnectDeviceHandler {

    /**
     * 需要写入设备的两个安全码，已写入或没有时为 null
     */
    abstract String[] getSafeKeyIfUnWritten();

    /**
     * 安全码写入结果
     */
    abstract void handleResult(boolean isSet);

    /**
     * 上传设备当前激活的车辆
     */
    abstract void uploadDeviceActiveId();
}
