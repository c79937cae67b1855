/*
 * Caches typefaces loaded from files or assets in a static map, so later calls for the same path
 * reuse the loaded typeface. Keys are the MD5 of the path, with an "Asset:" prefix for assets, so
 * a file and an asset with the same path string get separate entries. Null paths, missing files
 * and load failures return null.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Typeface;

import com.prirevan.gooddriver.util.MD5Utils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FontCache {
    private static Map<String, Typeface> sFontMap = new HashMap<>();

    public static Typeface getTypeface(String path) {
        if (path == null) return null;

        String key = MD5Utils.MD5(path);
        Typeface tf = sFontMap.get(key);
        if (tf == null) {
            try {
                tf = Typeface.createFromFile(path);
                if (tf != null) sFontMap.put(key, tf);
            } catch (Exception e) {
                tf = null;
            }
        }
        return tf;
    }

    public static Typeface getTypeface(File file) {
        if (file == null || !file.exists() || !file.isFile()) return null;
        return getTypeface(file.getAbsolutePath());
    }

    static Typeface getTypefaceFromAsset(Context context, String path) {
        if (path == null) return null;

        String key = MD5Utils.MD5("Asset:" + path);
        Typeface tf = sFontMap.get(key);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), path);
                if (tf != null) sFontMap.put(key, tf);
            } catch (Exception e) {
                tf = null;
            }
        }
        return tf;
    }
}
