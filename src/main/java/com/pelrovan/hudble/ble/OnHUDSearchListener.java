package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.HUDDevice;

/**
 * 搜索设备的回调
 */

public interface OnHUDSearchListener {
    /**
     * 搜索到了设备的回调
     */
    void onSearchResult(HUDDevice device);

    /**
     * 搜索停止的回调
     */
    void onSearchStopped();

    /**
     * 搜索出错的回调
     */
    void onSearchError(int errCode);
}
