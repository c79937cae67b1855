/*
 * Helpers for turning protocol data into bytes and strings: Base64 decoding, byte copying,
 * byte-preserving string conversion and firmware version text.
 */
package com.pelrovan.hudble.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 协议数据转换
 */
public class ConvertUtils {

    /**
     * 解码 ^...$ 之间的 Base64 内容；内容不是 Base64 时抛出 IllegalArgumentException
     */
    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * 复制一份字节，null 返回 null
     */
    public static byte[] toBytes(byte[] data) {
        return data == null ? null : data.clone();
    }

    /**
     * 字节按单字节(ISO-8859-1)转为字符串，去掉末尾的 0；不丢失字节，可用于比较
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int end = bytes.length;
        // Strips only trailing zero bytes. For example, {0x41, 0x00, 0x42, 0x00, 0x00} keeps
        // "A\0B", and all-zero input gives "".
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        // ISO-8859-1 maps each byte to exactly one char, so no byte value is lost or merged.
        return new String(bytes, 0, end, StandardCharsets.ISO_8859_1);
    }

    /**
     * 设备缓存的固件版本：主版本.次版本(两位)，如 1.05
     */
    public static String toDeviceId(int major, int minor) {
        // Gives the same text as HUDUtils.formatVersion. For example, (1, 5) gives "1.05".
        return HUDUtils.formatVersion(major, minor);
    }
}
