package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.params.DevicePrivateParams;

/**
 * 通道的设备处理：设备参数、固件版本和标识码
 */
abstract class VehicleChannelDeviceHandler {

    /**
     * 填写设备支持的功能
     */
    protected abstract void onInitDeviceParams(DevicePrivateParams devicePrivateParams);

    /**
     * 读取到设备固件版本
     */
    abstract void onNewVersion(ELM327_AT_I elm327_at_i);

    /**
     * 设备返回的标识码是否与绑定的设备一致
     */
    abstract boolean onCheckDeviceMarkCode(String markCode);

    /**
     * 绑定设备的标识码，没有时为 null
     */
    abstract String onGetDeviceMarkCode();
}
