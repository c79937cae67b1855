/*
 * Callbacks for HUD settings, OBD name and version, device id, version and server-side type
 * results, and the start, progress, success or error of an update; two are deprecated.
 */
package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.HUDConfig;

/**
 * 获取到HUD设备参数的回调
 */

public interface OnHUDConfigListener {

    void onDeviceConfig(HUDConfig config);

    void onODBInfo(String obdName, int version);

    void onDeviceId(String deviceid);

    void onDeviceVersion(int version, String des);

    void onDeviceType(int hadUpdate, int type, String errorCode, String errorMessage);

    void onUpdataDeviceTypeSuccess(int value);

    void onUpdataDeviceTypeError();

    @Deprecated
    void onCheckDeviceError();

    @Deprecated
    void onHaveUpdata();

    void onStartUpdata();

    void onUpdataProgress(float progress);

    void onUpdataSuccess();

    void onUpdataError(int error);

}
