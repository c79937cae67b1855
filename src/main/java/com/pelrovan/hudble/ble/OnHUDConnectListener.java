/*
 * Reports the outcome of a HUD connection attempt, with an error type on failure.
 */
package com.pelrovan.hudble.ble;

/**
 * 连接HUD设备成功与否的回调
 */

public interface OnHUDConnectListener {
    void onConnectSuccess();
    void onConnectError(int errorType);
}
