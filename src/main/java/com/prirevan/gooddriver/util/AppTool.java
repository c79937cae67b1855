/*
 * Static helpers that ask ActivityManager and PackageManager. Package lookups share
 * getPackageInfo, which turns an unknown or null package name into null, so callers report -1,
 * null or false instead of throwing.
 */
package com.prirevan.gooddriver.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Process;

import com.prirevan.gooddriver.MainApp;

import java.io.File;
import java.util.List;

/**
 * Facts about this app and other installed apps.
 */
public class AppTool {

    /**
     * True in the app's main process (named after the package), false in its other processes.
     */
    public static boolean isMyProcess(MainApp app) {
        // A process name that cannot be found counts as the main process.
        String name = getProcessName(app);
        return name == null || name.equals(app.getPackageName());
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // The running processes are searched for the entry whose pid is this process's.
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) return info.processName;
                }
            }
        }
        // Fallback when ActivityManager gives no match; Application.getProcessName is available
        // from API 28.
        return Application.getProcessName();
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * -1 when the package is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        // For example, an uninstalled package gives -1, which no installed version code equals.
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName(), 0);
        return info == null ? null : info.versionName;
    }

    public static boolean isAppInstall(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0) != null;
    }

    /**
     * MD5 (lower-case hex) of the package's first signing certificate; null when the package is
     * not installed or unsigned.
     */
    public static String getSignature(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        // Only the first certificate is hashed; further signers are not looked at.
        if (info == null || info.signatures == null || info.signatures.length == 0) return null;
        Signature signature = info.signatures[0];
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            return MD5Utils.toHex(digest.digest(signature.toByteArray()));
        } catch (java.security.NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * The installer's view of an apk file, for a new task.
     */
    public static Intent getInstallIntent(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri of the apk with the package-archive MIME type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Opens the package's launcher activity; nothing happens when it has none.
     */
    public static void startApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) return;
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        // A null name skips the lookup and counts as not installed.
        if (packageName == null) return null;
        try {
            // NameNotFoundException, thrown for a package that is not installed, becomes null.
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
