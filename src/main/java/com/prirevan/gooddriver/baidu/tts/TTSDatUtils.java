/*
 * Copies Baidu TTS model files from the app's assets into internal storage. genDatFile names each
 * copy by the MD5 of the asset name plus the engine library version, so a new library version gets
 * a fresh copy and an existing one is reused. genFileFromAss does the byte copy and deletes any
 * partial file on failure.
 */
package com.prirevan.gooddriver.baidu.tts;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 百度语音合成数据文件 工具类
 *
 **/
class TTSDatUtils {

    /**
     * Returns the path whether or not the copy succeeded. The result is only logged: 0 means the
     * file already existed, 1 copied, -1 failed.
     */
    static String genDatFile(Context context, String version, String assets_name) {
        File file = new File(context.getFilesDir(), MD5(assets_name + version) + ".dat");
        int result = 0;
        if (!file.exists()) result = genFileFromAss(context, "baidu/" + assets_name, file) ? 1 : -1;
        Log.d("TTSDatUtils", "genDatFile result=" + result);
        return file.getPath();
    }

    /**
     * 将assets中的文件复制到目标文件
     */
    private static boolean genFileFromAss(Context context, String src, File dest) {
        // Any leftover file is removed so createNewFile can succeed.
        dest.delete();

        final File file = dest.getParentFile();
        if (file != null && !file.exists() && !file.mkdirs()) return false;

        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getAssets().open(src);
            if (!dest.createNewFile()) return false;
            os = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an IOException; deleting the partial output makes the next genDatFile
        // call retry the copy.
        dest.delete();
        return false;
    }

    /**
     * Produces lowercase hex with two digits per byte, so the 16-byte digest gives 32 characters.
     * Byte 0x0a becomes "0a" only because of the padding, since toHexString drops the leading
     * zero.
     */
    private static String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(array.length * 2);
            for (byte anArray : array) {
                int ai = anArray & 0xff;
                if (ai < 16) sb.append("0");
                sb.append(Integer.toHexString(ai));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
}
