/*
 * Abstract server operations on a device, keyed by serial number: a validity check and a type
 * update.
 */
package com.pelrovan.hudble.net;

public abstract class DeviceApi {

    /**
     * 检测设备状态，是否能使用
     * @param serialNumber
     * @param type
     */
    public abstract void checkDevice(String serialNumber, int type);

    public abstract void updateDeviceType(String serialNumber, int type);



}
