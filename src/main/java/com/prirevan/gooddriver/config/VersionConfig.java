/*
 * Persists update-related state in the "_version" preferences file. It holds the newest app
 * version found, the version the user chose to ignore, the current and newest camera dictionary
 * versions with a time value, and a Wi-Fi auto-update switch. App and dictionary versions are
 * stored as JSON text from their own toJson. They are read back through AppVersion.parseJson or
 * DictVersion.fromJson.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;

import com.prirevan.gooddriver.model.json.DictVersion;
import com.prirevan.gooddriver.task.model.AppVersion;

public class VersionConfig {
    private static final String APP_VERSION_NEW_KEY = "app_version_new";
    private static final String APP_VERSION_IGNORED_KEY = "app_version_ignored";
    private static final String DICT_CAMERA_VERSION_NOW_KEY = "dict_camera_version_now";
    private static final String DICT_CAMERA_VERSION_NEW_KEY = "dict_camera_version_new";
    private static final String DICT_CAMERA_VERSION_TIME_KEY = "dict_camera_version_time";
    private static final String UPLOAD_WIFI_KEY = "upload_wifi_key";

    private static ConfigAgent _getConfigAgent(Context context) {
        return new ConfigAgent(context, "_version");
    }

    public static boolean setAppVersionNew(Context context, AppVersion appNewVersion) {
        // Passing null stores null, which SharedPreferences treats as removing the key, so the
        // getter then returns null.
        return _getConfigAgent(context).putString(APP_VERSION_NEW_KEY, appNewVersion == null ? null : appNewVersion.toJson());
    }

    public static AppVersion getAppVersionNew(Context context) {
        String json = _getConfigAgent(context).getString(APP_VERSION_NEW_KEY, null);
        // parseJson is called on a new AppVersion and its result is cast back. No parsing happens
        // when the key is missing.
        return (json == null ? null : (AppVersion) new AppVersion().parseJson(json));
    }

    public static boolean setAppVersionIgnored(Context context, AppVersion appVersion) {
        // appVersion must not be null, since toJson() is called on it.
        return _getConfigAgent(context).putString(APP_VERSION_IGNORED_KEY, appVersion.toJson());
    }

    public static AppVersion getAppVersionIgnored(Context context) {
        String json = _getConfigAgent(context).getString(APP_VERSION_IGNORED_KEY, null);
        return (json == null ? null : (AppVersion) new AppVersion().parseJson(json));
    }

    public static boolean isAutoUpdateWifi(Context context) {
        // Defaults to true when never set.
        return _getConfigAgent(context).getBoolean(UPLOAD_WIFI_KEY, true);
    }

    public static boolean setAutoUpdateWifi(Context context, boolean isAutoUpdateWifi) {
        return _getConfigAgent(context).putBoolean(UPLOAD_WIFI_KEY, isAutoUpdateWifi);
    }

    public static DictVersion getDictCameraVersionNow(Context context) {
        String dictVersionJson = _getConfigAgent(context).getString(DICT_CAMERA_VERSION_NOW_KEY, null);
        // The stored text is null when nothing was saved, and it is handed to DictVersion.fromJson
        // as is.
        return DictVersion.fromJson(dictVersionJson);
    }

    public static boolean setDictCameraVersionNow(Context context, DictVersion version) {
        return _getConfigAgent(context).putString(DICT_CAMERA_VERSION_NOW_KEY, version == null ? null : version.toJson());
    }

    public static DictVersion getDictCameraVersionNew(Context context) {
        String dictVersionJson = _getConfigAgent(context).getString(DICT_CAMERA_VERSION_NEW_KEY, null);
        return DictVersion.fromJson(dictVersionJson);
    }

    public static boolean setDictCameraVersionNew(Context context, DictVersion version) {
        return _getConfigAgent(context).putString(DICT_CAMERA_VERSION_NEW_KEY, version == null ? null : version.toJson());
    }

    public static long getDictCameraVersionTime(Context context) {
        // Returns 0 when no time has been stored.
        return _getConfigAgent(context).getLong(DICT_CAMERA_VERSION_TIME_KEY, 0);
    }

    public static boolean setDictCameraVersionTime(Context context, long time) {
        return _getConfigAgent(context).putLong(DICT_CAMERA_VERSION_TIME_KEY, time);
    }
}
