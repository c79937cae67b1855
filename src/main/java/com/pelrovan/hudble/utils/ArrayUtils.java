/*
 * Fixes lane arrays at 12 entries and computes a 16-bit byte-sum checksum of text.
 */
package com.pelrovan.hudble.utils;

/**
 * 数组工具
 */
public class ArrayUtils {

    /**
     * 车道数固定为 12
     */
    public static final int LANE_COUNT = 12;

    /**
     * 补齐或截断为 12 个车道，不足的车道为 0
     */
    public static int[] normalize(int[] lanes) {
        int[] result = new int[LANE_COUNT];
        if (lanes != null) {
            // Extra lanes are dropped and missing ones stay 0. For example, 14 lanes keep the
            // first 12, and 3 lanes give those 3 followed by nine 0s.
            System.arraycopy(lanes, 0, result, 0, Math.min(lanes.length, LANE_COUNT));
        }
        return result;
    }

    /**
     * 文字的16位校验和：各字节(UTF-8)之和取低16位，与协议包的校验方式相同
     */
    public static int calcChecksum(String text) {
        // -1 can never equal a real sum, which is masked to 0–65535.
        if (text == null) {
            return -1;
        }
        int sum = 0;
        for (byte b : text.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            // Bytes are read unsigned, so a UTF-8 byte 0xE4 adds 228, not -28.
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }
}
