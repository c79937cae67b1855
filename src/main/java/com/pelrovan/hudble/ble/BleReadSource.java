/*
 * Abstract receiver of raw HUD bytes that reports parsed results to a listener.
 */
package com.pelrovan.hudble.ble;

/**
 * HUD协议解析(手机接受到的数据)
 */

abstract class BleReadSource {
    abstract void onData(byte[] data);
    abstract void setListener(HUDBleCallback listener);
}
