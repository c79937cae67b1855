/*
 * Holds Hebu mirror settings in the "LocalConfig_hebu" store through ConfigAgent. The values are
 * the ACC state, an ACC-off timestamp, the device-type vote count and a stored mirror app version
 * as JSON. Each call opens a new ConfigAgent, so readers always see what the last writer stored.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.config.ConfigAgent;
import com.prirevan.gooddriver.task.model.AppVersion;

public class MirrorConfig
{
    private static ConfigAgent getConfig(Context context)
    {
        return new ConfigAgent(context, "LocalConfig_hebu");
    }

    // ACC ON或者OFF
    private static final String KEY_ACC_STATE = "acc_state";
    // ACC_OFF延迟的记录时间
    private static final String KEY_ACC_OFF_DELAY = "acc_off_delay_time";
    /**
     * A stored state that was never written reads as 0, which is STATE_ACC_UNKNOWN.
     */
    public static final int STATE_ACC_UNKNOWN = 0;
    public static final int STATE_ACC_ON = 1;
    public static final int STATE_ACC_OFF = -1;

    public static int getAccState(Context context)
    {
        return getConfig(context).getInt(KEY_ACC_STATE, 0);
    }

    static boolean setAccState(Context context, boolean isOn)
    {
        return getConfig(context).putInt(KEY_ACC_STATE, isOn ? STATE_ACC_ON : STATE_ACC_OFF);
    }

    /**
     * True only within 2000 ms after setAccDelayOff(true). Example: stored 50000 and now 51500
     * gives true, and now 52001 gives false. Elapsed time restarts at boot, so a stored time later
     * than now reads as false.
     */
    static boolean isAccDelayOff(Context context)
    {
        long accOffDelay = getConfig(context).getLong(KEY_ACC_OFF_DELAY, 0);
        if (accOffDelay == 0) return false;

        long time = SystemClock.elapsedRealtime();
        return time > accOffDelay && time - accOffDelay <= 2000;
    }

    static boolean setAccDelayOff(Context context, boolean isOn)
    {
        // Passing false stores 0, which isAccDelayOff treats as not set.
        long accOffDelay = isOn ? SystemClock.elapsedRealtime() : 0;
        return getConfig(context).putLong(KEY_ACC_OFF_DELAY, accOffDelay);
    }

    /**
     * A signed vote count that RearviewDeviceManager uses to decide between phone and mirror.
     * Positive values lean toward mirror.
     */
    private static final String KEY_DEVICE_TYPE_COUNT = "device_type_count";

    static int getDeviceTypeCount(Context context)
    {
        return getConfig(context).getInt(KEY_DEVICE_TYPE_COUNT, 0);
    }

    static boolean setDeviceTypeCount(Context context, int newCount)
    {
        return getConfig(context).putInt(KEY_DEVICE_TYPE_COUNT, newCount);
    }

    private static final String KEY_MIRROR_APP_VERSION = "mirror_app_version";

    static AppVersion getMirrorVersion(Context context)
    {
        String mirrorVersion = getConfig(context).getString(KEY_MIRROR_APP_VERSION);
        // Returns null when no version is stored. Passing null to setMirrorVersion removes the
        // key.
        return mirrorVersion == null ? null : (AppVersion) new AppVersion().parseJson(mirrorVersion);
    }

    static boolean setMirrorVersion(Context context, AppVersion value)
    {
        if (value == null)
        {
            return getConfig(context).remove(KEY_MIRROR_APP_VERSION);
        } else
        {
            return getConfig(context).putString(KEY_MIRROR_APP_VERSION, value.toJson());
        }

    }
}
