/*
 * Stores small per-user, per-vehicle and per-device values in one private SharedPreferences file
 * named COMMONCONFIG. Each getter and setter builds its key as a fixed prefix plus an id or other
 * string, so a getter and its setter must join the key the same way. The setters call commit(),
 * which writes synchronously and returns whether the write succeeded. The stored key is the
 * constant's string value, not its name, so changing a value orphans any data already saved under
 * it.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.task.model.UserRearviewDevice;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

public class CommonConfig
{
    private static final String COMMONCONFIG = "COMMONCONFIG";

    private static final String COMMONCONFIG_USER_EXPERIENCE_TOP_PERCENT_KEY = "COMMONCONFIG_USER_EXPERIENCE_TOP_PERCENT_KEY";
    private static final String COMMONCONFIG_FLI_KEY = "COMMONCONFIG_FLI_KEY";
    private static final String COMMONCONFIG_ATKM_KEY = "COMMONCONFIG_ATKM_KEY_";
    private static final String COMMONCONFIG_SUPPORT_ATKM_KEY = "COMMONCONFIG_SUPPORT_ATKM_KEY";
    private static final String COMMONCONFIG_UV_SUPPORT_COMMAND_KEY = "COMMONCONFIG_UV_SUPPORT_COMMAND_KEY";
    private static final String COMMONCONFIG_UV_ACC_ADJUST_KEY = "COMMONCONFIG_UV_ACC_ADJUST_KEY";
    private static final String TIRE_LEARN_KEY = "TIRE_LEARN_KEY";
    private static final String COMMONCONFIG_VHIELCE_MILEAGE_STATE_KEY = "COMMONCONFIG_VHIELCE_MILEAGE_STATE_KEY";
    private static final String COMMONCONFIG_DRIVING_ANIMATION_GUIDE_KEY = "COMMONCONFIG_DRIVING_ANIMATION_GUIDE_KEY";
    private static final String COMMONCONFIG_INDEX_CARD_STUDY_FINISH_PLAYED_KEY = "COMMONCONFIG_INDEX_CARD_STUDY_FINISH_PLAYED_KEY";
    private static final String COMMONCONFIG_GOODDRIVER_5_LAST_DAY_UPLOAD = "COMMONCONFIG_GOODDRIVER_5_LAST_DAY_UPLOAD";
    private static final String COMMONCONFIG_GOODDRIVER_5_LEFT_ROUTE_UPLOAD = "COMMONCONFIG_GOODDRIVER_5_LEFT_ROUTE_UPLOAD";
    private static final String COMMONCONFIG_GOODDRIVER_5_WIFI_SSID = "COMMONCONFIG_GOODDRIVER_5_WIFI_SSID";
    private static final String COMMONCONFIG_REARVIEW_USER_SETTING_EXT = "COMMONCONFIG_REARVIEW_USER_SETTING_EXT";
    private static final String COMMONCONFIG_SYNC_ATPID_FLAG = "COMMONCONFIG_SYNC_ATPID_FLAG_INT";
    private static final String COMMONCONFIG_DEEP_CHECK_KEY = "DEEP_CHECK_KEY";
    private static final String COMMONCONFIG_CONFIG_COMMAND_SIZE_KEY = "CONFIG_COMMAND_SIZE_KEY";
    private static final String COMMONCONFIG_REARVIEW_KEY = "REARVIEW_KEY";
    private static final String COMMONCONFIG_LAST_CHECK_TIME_KEY = "LAST_CHECK_TIME_KEY";
    private static final String COMMONCONFIG_MEMBERSHIP_VIEW_TIME = "MEMBERSHIP_VIEW_TIME_KEY_";
    private static final String COMMON_PRIVACY_READ = "PRIVACY_READ";

    /**
     * MODE_PRIVATE limits the file to this app. Android caches the instance per file name, so
     * calling this on every access does not reread the file.
     */
    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(COMMONCONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 获取用户排名排名前百分之多少
     */
    public static int getUSER_TOP_PERCENT(Context context, int UR_ID)
    {
        // The key appends UR_ID with no separator, so UR_ID 7 reads
        // COMMONCONFIG_USER_EXPERIENCE_TOP_PERCENT_KEY7. A result of -1 means no rank has been
        // saved, which keeps it distinct from a real 0.
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_USER_EXPERIENCE_TOP_PERCENT_KEY + UR_ID, -1);
    }

    public static boolean setUSER_TOP_PERCENT(Context context, int UR_ID, int top_percent)
    {
        // commit() blocks the calling thread until the write finishes, and the result is false if
        // the write fails.
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_USER_EXPERIENCE_TOP_PERCENT_KEY + UR_ID, top_percent).commit();
    }

    public static VehicleFLI_OBD_CAN getVehicleFLI(Context context, int UV_ID)
    {
        // An absent entry gives null; the cast assumes parseJson returns a VehicleFLI_OBD_CAN.
        String content = getSharedPreferences(context).getString(
                COMMONCONFIG_FLI_KEY + UV_ID, null);
        return content != null ? (VehicleFLI_OBD_CAN) new VehicleFLI_OBD_CAN().parseJson(content) : null;
    }

    public static boolean setVehicleFLI(Context context, VehicleFLI_OBD_CAN vehicle)
    {
        // The key comes from the object's own UV_ID, so getVehicleFLI must be called with that
        // same id to read the value back.
        return getSharedPreferences(context).edit().putString(COMMONCONFIG_FLI_KEY +
                vehicle.getUV_ID(), vehicle.toJson()).commit();
    }

    public static int getMileage(Context context, int UV_ID)
    {
        // The prefix already ends in an underscore, so UV_ID 5 uses COMMONCONFIG_ATKM_KEY_5. An
        // unsaved mileage reads as 0.
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_ATKM_KEY + UV_ID, 0);
    }

    public static boolean saveMileage(Context context, int UV_ID, int mileage)
    {
        return getSharedPreferences(context).edit().putInt(COMMONCONFIG_ATKM_KEY +
                UV_ID, mileage).commit();
    }

    public static boolean isSupportAtkm(Context context, int UV_ID, int UV_ATKM_TYPE)
    {
        // Defaults to true, so a vehicle and type pair counts as supported until it is explicitly
        // set to false. UV_ID 5 with type 2 uses COMMONCONFIG_SUPPORT_ATKM_KEY_5_2.
        return getSharedPreferences(context).getBoolean(
                COMMONCONFIG_SUPPORT_ATKM_KEY + "_" + UV_ID + "_" + UV_ATKM_TYPE, true);
    }

    public static boolean setSupportAtkm(Context context, int UV_ID, int UV_ATKM_TYPE, boolean support)
    {
        return getSharedPreferences(context).edit().putBoolean(COMMONCONFIG_SUPPORT_ATKM_KEY +
                "_" + UV_ID + "_" + UV_ATKM_TYPE, support).commit();
    }

    public static String getVehicleSupportCommand(Context context, int UV_ID)
    {
        // Null when no supported-command string has been saved for the vehicle.
        return getSharedPreferences(context).getString(
                COMMONCONFIG_UV_SUPPORT_COMMAND_KEY + "_" + UV_ID, null);
    }

    public static boolean setVehicleSupportCommand(Context context, int UV_ID, String supportAtpid)
    {
        return getSharedPreferences(context).edit().putString(COMMONCONFIG_UV_SUPPORT_COMMAND_KEY +
                "_" + UV_ID, supportAtpid).commit();
    }

    /**
     * 获取车辆设备校准参数
     *
     * @param UV_ID 车辆ID
     */
    public static String getVehicleDeviceAdjust(Context context, int UV_ID)
    {
        // WifiBroadcastReceiver treats a non-null value here as a calibration still waiting to be
        // uploaded.
        return getSharedPreferences(context).getString(
                COMMONCONFIG_UV_ACC_ADJUST_KEY + "_" + UV_ID, null);
    }

    /**
     * 保存车辆设备校准参数
     *
     * @param UV_ID      车辆ID
     * @param accgAdjust 校准参数
     */
    public static boolean setVehicleDeviceAdjust(Context context, int UV_ID, String accgAdjust)
    {
        // Passing null removes the entry; the receiver does this to clear the value after a
        // successful upload.
        return getSharedPreferences(context).edit().putString(
                COMMONCONFIG_UV_ACC_ADJUST_KEY + "_" + UV_ID, accgAdjust).commit();
    }

    public static long getTireLearnTime(Context context, String deviceNo)
    {
        // Keyed by the device number string; 0 means no learn time has been recorded.
        return getSharedPreferences(context).getLong(
                TIRE_LEARN_KEY + "_" + deviceNo, 0);
    }

    public static boolean setTireLearnTime(Context context, String deviceNo, long time)
    {
        return getSharedPreferences(context).edit().putLong(
                TIRE_LEARN_KEY + "_" + deviceNo, time).commit();
    }

    public static int getVehicleMileageState(Context context, int UV_ID)
    {
        // -1 marks a vehicle whose mileage state was never saved.
        return getSharedPreferences(context).getInt(COMMONCONFIG_VHIELCE_MILEAGE_STATE_KEY +
                "_" + UV_ID, -1);
    }

    public static boolean setVehicleMileageState(Context context, int UV_ID, int state)
    {
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_VHIELCE_MILEAGE_STATE_KEY + "_" + UV_ID, state).commit();
    }

    /**
     * 驾乘分析动画引导
     */
    public static int getGuideDrivingAnimationCount(Context context)
    {
        // The key uses the user id current at call time, so each logged-in user keeps a separate
        // count, starting at 0.
        int UR_ID = UserControler.getUserId();
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_DRIVING_ANIMATION_GUIDE_KEY + UR_ID, 0);
    }
    /**
     * 驾乘分析动画引导
     */
    public static boolean setGuideDrivingAnimationCount(Context context,final int count)
    {
        int UR_ID = UserControler.getUserId();
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_DRIVING_ANIMATION_GUIDE_KEY + UR_ID, count).commit();
    }

    public static boolean isIndexCardStudyFinishPlayed(Context context, int UV_ID)
    {
        return getSharedPreferences(context).getBoolean(
                COMMONCONFIG_INDEX_CARD_STUDY_FINISH_PLAYED_KEY + UV_ID, false);
    }

    public static boolean setIndexCardStudyFinishPlayed(Context context, int UV_ID)
    {
        // Only ever stores true. This class offers no way to reset the flag, and the default read
        // is false.
        return getSharedPreferences(context).edit().putBoolean(
                COMMONCONFIG_INDEX_CARD_STUDY_FINISH_PLAYED_KEY + UV_ID, true).commit();
    }

    public static long getGooddriver5LastUploadDay(Context context, int GOODDRIVER_5_UV_ID)
    {
        // 0 when no upload day has been recorded for this vehicle.
        return getSharedPreferences(context).getLong(
                COMMONCONFIG_GOODDRIVER_5_LAST_DAY_UPLOAD + "_" + GOODDRIVER_5_UV_ID, 0);
    }

    public static boolean setGooddriver5LastUploadDay(Context context, int GOODDRIVER_5_UV_ID, long time)
    {
        return getSharedPreferences(context).edit().putLong(
                COMMONCONFIG_GOODDRIVER_5_LAST_DAY_UPLOAD + "_" + GOODDRIVER_5_UV_ID, time).commit();
    }

    public static int getGooddriver5LeftUploadRoute(Context context, int GOODDRIVER_5_UV_ID)
    {
        // 0 when no remaining route count has been saved.
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_GOODDRIVER_5_LEFT_ROUTE_UPLOAD + "_" + GOODDRIVER_5_UV_ID, 0);
    }

    public static boolean setGooddriver5LeftUploadRoute(Context context, int GOODDRIVER_5_UV_ID, int leftRoute)
    {
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_GOODDRIVER_5_LEFT_ROUTE_UPLOAD + "_" + GOODDRIVER_5_UV_ID, leftRoute).commit();
    }

    public static String getGooddriver5WifiSSID(Context context, String GOODDRIVER_5_WIFI_SSID)
    {
        // The parameter forms part of the key, not the value; the setter below stores its second
        // argument under the key built from its first.
        return getSharedPreferences(context).getString(
                COMMONCONFIG_GOODDRIVER_5_WIFI_SSID + "_" + GOODDRIVER_5_WIFI_SSID, null);
    }

    public static boolean setGooddriver5WifiSSID(Context context, String GOODDRIVER_5_WIFI_SSID, String _GOODDRIVER_5_WIFI_SSID)
    {
        return getSharedPreferences(context).edit().putString(
                COMMONCONFIG_GOODDRIVER_5_WIFI_SSID + "_" + GOODDRIVER_5_WIFI_SSID, _GOODDRIVER_5_WIFI_SSID).commit();
    }

    public static String getRearviewUserSettingExt(Context context, int UV_ID)
    {
        // UV_ID 0 short-circuits to null without reading, and the setter below returns false
        // without writing. Negative ids are not rejected here.
        return UV_ID != 0 ? getSharedPreferences(context).getString(
                COMMONCONFIG_REARVIEW_USER_SETTING_EXT + "_" + UV_ID, null) : null;
    }

    public static boolean setRearviewUserSettingExt(Context context, int UV_ID, String rearview_user_setting_ext)
    {
        return UV_ID != 0 && getSharedPreferences(context).edit().putString(
                COMMONCONFIG_REARVIEW_USER_SETTING_EXT + "_" + UV_ID, rearview_user_setting_ext).commit();
    }

    public static int getSyncAtpidFlag(Context context, String appVersionCode)
    {
        // Keyed by the app version string, so a new version code starts again from flag 0.
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_SYNC_ATPID_FLAG + "_" + appVersionCode, 0);
    }

    public static boolean setSyncAtpidFlag(Context context, String appVersionCode, int flag)
    {
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_SYNC_ATPID_FLAG + "_" + appVersionCode, flag).commit();
    }

    /**
     * 是否进行激进检测
     */
    public static boolean isDeepCheck(Context context, int UV_ID)
    {
        // Defaults to false, so deep checking stays off until it is enabled for the vehicle.
        return getSharedPreferences(context).getBoolean(
                COMMONCONFIG_DEEP_CHECK_KEY + UV_ID, false);
    }

    public static boolean setDeepCheck(Context context, int UV_ID, boolean isDeepCheck)
    {
        return getSharedPreferences(context).edit().putBoolean(COMMONCONFIG_DEEP_CHECK_KEY +
                UV_ID, isDeepCheck).commit();
    }

    /**
     * 配置指令长度
     */
    public static int getConfigCommandSize(Context context, int UV_ID)
    {
        // -1 means no command size has been stored.
        return getSharedPreferences(context).getInt(
                COMMONCONFIG_CONFIG_COMMAND_SIZE_KEY + UV_ID, -1);
    }

    public static boolean setConfigCommandSize(Context context, int UV_ID, int size)
    {
        return getSharedPreferences(context).edit().putInt(
                COMMONCONFIG_CONFIG_COMMAND_SIZE_KEY + UV_ID, size).commit();
    }

    public static UserRearviewDevice getUserRearviewDevice(Context context, int UV_ID)
    {
        // No device entry is read for ids of 0 or below. Otherwise the stored JSON is parsed into
        // a new UserRearviewDevice.
        if (UV_ID <= 0)
        {
            return null;
        }
        String jsonString = getSharedPreferences(context).getString(
                COMMONCONFIG_REARVIEW_KEY + UV_ID, null);
        return jsonString != null ? (UserRearviewDevice) new UserRearviewDevice().parseJson(jsonString) : null;
    }

    public static boolean setUserRearviewDevice(Context context, UserRearviewDevice rearviewDevice)
    {
        // This method has no id check, so a device stored with UV_ID 0 or below is never returned
        // by getUserRearviewDevice.
        return getSharedPreferences(context).edit().putString(
                COMMONCONFIG_REARVIEW_KEY + rearviewDevice.getUV_ID(), rearviewDevice.toJson()
        ).commit();
    }

    public static boolean clearUserRearviewDevice(Context context, int UV_ID)
    {
        // Invalid ids return false, and no removal is attempted.
        if (UV_ID <= 0)
        {
            return false;
        }
        return getSharedPreferences(context).edit().remove(COMMONCONFIG_REARVIEW_KEY + UV_ID).commit();
    }

    public static Date getLastCheckTime(Context context, int UV_ID)
    {
        long v = getSharedPreferences(context).getLong(
                COMMONCONFIG_LAST_CHECK_TIME_KEY + UV_ID, 0);
        // Stored as epoch milliseconds with 0 meaning unset, so a Date at exactly the epoch would
        // read back as null.
        return v == 0 ? null : new Date(v);
    }

    public static boolean setLastCheckTime(Context context, int UV_ID, Date lastCheckTime)
    {
        // lastCheckTime must not be null, since getTime() is called on it.
        return getSharedPreferences(context).edit().putLong(
                COMMONCONFIG_LAST_CHECK_TIME_KEY + UV_ID, lastCheckTime.getTime()).commit();
    }

    public static String getMembershipViewInfo(Context context, int UR_ID)
    {
        // Returns the raw stored text, or null when nothing has been saved; callers receive the
        // time and the index still joined.
        return getSharedPreferences(context).getString(
                COMMONCONFIG_MEMBERSHIP_VIEW_TIME + UR_ID, null);
    }

    public static boolean setMembershipViewTime(Context context, int UR_ID, Date time, int index)
    {
        String timeStr = TimeUtils.date2String(time, "yyyy-MM-dd HH:mm:ss");
        // The formatted time and the index are joined with an underscore in one value, so index 3
        // gives text ending in _3.
        return getSharedPreferences(context).edit().putString(COMMONCONFIG_MEMBERSHIP_VIEW_TIME +
                UR_ID, timeStr + "_" + index).commit();
    }

    public static boolean getPrivacyRead(Context context)
    {
        // A single app-wide flag, not keyed by user or vehicle, and false until it is set.
        return getSharedPreferences(context).getBoolean(COMMON_PRIVACY_READ, false);
    }

    public static boolean setPrivacyRead(Context context, boolean privacyRead)
    {
        return getSharedPreferences(context).edit().putBoolean(COMMON_PRIVACY_READ, privacyRead).commit();
    }
}
