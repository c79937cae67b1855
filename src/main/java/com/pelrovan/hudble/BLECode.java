/*
 * Integer result codes reported by the HUD Bluetooth SDK, in two groups: Bluetooth and update
 * errors, and device check, status change and download outcomes. Some values appear more than
 * once, 0 and -12 for example, so a code has to be read together with the callback or step that
 * delivered it.
 */
package com.pelrovan.hudble;

public class BLECode {
    //BlueTooth
    public static final int BLE_NOT_OPEN        = -1;
    public static final int BLE_NOT_FIND_NOTIFY = -2;
    public static final int BLE_CONNECT_ERROR   = -4;
    public static final int BLE_REGISTER_NOTIFY_ERROR = -3;
    /**
     * Update check failures use values from -10 downward.
     */
    public static final int BLE_UPDATE_CHECK_ERROR    = -10;
    public static final int BLE_UPDATE_CODE_ERROR     = -11;
    public static final int BLE_UPDATE_ERROR_VERSION_SAME = -12;//设备和版本号是一致的，不需要升级
    public static final int BLE_UPDATE_ERROR_ID_NOT_SAME  = -13; //设备和升级包不一致，不能升级
    public static final int BEL_CONNECT_NOTITY_ERROR  = -12;
    public static final int BLE_NOT_SUPPORTED   = -100;
    public static final int BLE_DEVICE_DISCONNECTED = -101;
    public static final int BLE_USER_DISCONNECT = 0;

    //Device
    public static final int NET_CHECK_DEVICE_ERROR   = -5;
    public static final int NET_CHANGE_DEVICE_STATUS_ERROR = -7;
    public static final int NET_DOWNLOAD_ERROR       = -8;
    /**
     * The device group mixes negative errors with positive outcome codes.
     */
    public static final int NET_CHECK_DEVICE_FAILED  = 6;
    public static final int NET_CHECK_DEVICE_SUCCESS = 5;
    public static final int DEVICE_VALIDATED_SUCCESS = 1;
    public static final int DEVICE_VALIDATED_FAIL = 0;
    public static final int DEVICE_PROHIBITION_OF_USE = 2;
    public static final int NET_CHANGE_DEVICE_STATUS_SUCCESS = 7;
    public static final int NET_DOWNLOAD_SUCCESS     = 8;
    public static final int NET_DOWNLOAD_NOT_HAVE_UPDATA = 9;

    /**
     * Update error code outside the other ranges.
     */
    public static final int DEVICE_UPDATA_ERROR = -999;


}
