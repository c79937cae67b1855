/*
 * Reads an upgrade file into memory and formats major.minor version text. FileVersionUtils
 * inherits these static methods unchanged.
 */
package com.pelrovan.hudble.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 升级文件读取与版本号格式化(FileVersionUtils 为同一个类的另一个名字)
 */
public class HUDUtils {

    /**
     * 读取整个文件，读取失败返回 null
     */
    public static byte[] readFile(String path) {
        // A null path gives null, just like a missing or unreadable file does.
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // Loops to end of file, so the whole file must fit in memory.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing is attempted even after a read error. A failure to close is ignored, and the
            // bytes already read are still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] readFileBytes(String path) {
        return readFile(path);
    }

    /**
     * 主版本.次版本，次版本两位，如 1.05
     */
    public static String formatVersion(int major, int minor) {
        // Pads the minor part to two digits: (1, 5) gives "1.05" and (2, 12) gives "2.12".
        return major + "." + (minor < 10 ? "0" + minor : String.valueOf(minor));
    }
}
