package com.pelrovan.hudble.utils;

/**
 * HUDUtils 的另一个名字(HUDBluetoothSDK 使用)
 */
public class FileVersionUtils extends HUDUtils {
}
