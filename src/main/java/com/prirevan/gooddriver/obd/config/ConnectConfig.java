/*
 * Stores one integer counter in a private SharedPreferences file. Reads return 0 when nothing is
 * saved, and writes use commit, which blocks and returns whether the value was stored.
 */
package com.prirevan.gooddriver.obd.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 连接配置：记录经典蓝牙连续使用UUID连接成功的次数
 */
public class ConnectConfig {
    private static final String CONNECT_CONFIG = "connect_config";
    private static final String UUID_COUNT = "uuid_count";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(CONNECT_CONFIG, Context.MODE_PRIVATE);
    }

    public static int getUuidCount(Context context) {
        return getSharedPreferences(context).getInt(UUID_COUNT, 0);
    }

    public static boolean setUuidCount(Context context, int count) {
        return getSharedPreferences(context).edit().putInt(UUID_COUNT, count).commit();
    }
}
