/*
 * Derives the log, temp, picture and download folder paths from one root and creates the folders
 * in init. Every getter recomputes the root, so a path reflects the storage state at the moment of
 * the call. Init and a later getter can therefore disagree if external storage is mounted or
 * removed in between.
 */
package com.prirevan.gooddriver.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders: on external storage when it is mounted, else in internal storage. Each
 * getter gives the path whether or not init has run; init creates the folders.
 */
public class PathUtils {

    private static final String DIR_LOG = "log";
    private static final String DIR_TEMP = "temp";
    private static final String DIR_PICTURE = "picture";
    private static final String DIR_DOWNLOAD = "download";

    public static void init(Context context) {
        mkdirs(getLogPath(context));
        mkdirs(getTempTempPath(context));
        mkdirs(getDownloadPicturePath(context));
        mkdirs(getDownloadPath(context));
    }

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootPath(Context context) {
        // getExternalFilesDir can return null even while storage is mounted. The null check below
        // covers both cases, with internal storage as the fallback.
        File root = isSDCardEnable() ? context.getExternalFilesDir(null) : null;
        if (root == null) root = context.getFilesDir();
        return root.getAbsolutePath();
    }

    public static String getLogPath(Context context) {
        return getRootPath(context) + File.separator + DIR_LOG;
    }

    public static String getTempTempPath(Context context) {
        return getRootPath(context) + File.separator + DIR_TEMP;
    }

    public static String getDownloadPicturePath(Context context) {
        return getRootPath(context) + File.separator + DIR_PICTURE;
    }

    public static String getDownloadPath(Context context) {
        return getRootPath(context) + File.separator + DIR_DOWNLOAD;
    }

    private static void mkdirs(String path) {
        File dir = new File(path);
        // Existing folders are left as they are, and mkdirs also creates any missing parents.
        if (!dir.exists()) dir.mkdirs();
    }
}
