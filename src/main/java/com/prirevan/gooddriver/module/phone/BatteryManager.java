/*
 * Keeps one process-wide battery percentage. init registers a receiver for ACTION_BATTERY_CHANGED;
 * the sticky intent that registration returns gives the level at once, and if there is none, the
 * battery service's capacity property seeds it. Each later broadcast goes through update, which
 * calls the single listener only when the whole-number percentage changes.
 */
package com.prirevan.gooddriver.module.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirevan.gooddriver.MainApp;

/**
 * The phone's battery level, followed through the system's battery broadcast from the start of
 * the app. One listener at a time hears each change.
 */
public class BatteryManager {

    public interface BatteryListener {
        void onRefershBattery(int battery);
    }

    private static BatteryManager sInstance = null;

    public static synchronized void init(MainApp app) {
        if (sInstance != null) return;
        sInstance = new BatteryManager(app);
    }

    /**
     * Null before init.
     */
    public static BatteryManager getInstance() {
        return sInstance;
    }

    private final Context mContext;

    /**
     * 0 to 100; 100 until the system has reported a level.
     */
    private int mBattery = 100;

    private BatteryListener mBatteryListener = null;

    private BatteryManager(Context context) {
        mContext = context;
        // registerReceiver returns the last sticky battery broadcast, so the level is known
        // without waiting for the next change.
        Intent sticky = context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            update(sticky);
        } else {
            android.os.BatteryManager system = (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (system != null) {
                int capacity = system.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY);
                // A capacity outside 1 to 100 leaves the default of 100 in place.
                if (capacity > 0 && capacity <= 100) mBattery = capacity;
            }
        }
    }

    private void update(Intent intent) {
        int level = intent.getIntExtra(android.os.BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(android.os.BatteryManager.EXTRA_SCALE, 100);
        if (level < 0 || scale <= 0) return;
        // Level is scaled to a percentage with integer division, for example level 45 of scale 50
        // gives 90 and 2 of 3 gives 66; the cap keeps a level above scale at 100.
        int battery = Math.min(100, level * 100 / scale);
        if (battery == mBattery) return;
        mBattery = battery;
        // Reading the field once means a listener cleared between the null check and the call
        // cannot be invoked as null.
        BatteryListener listener = mBatteryListener;
        if (listener != null) listener.onRefershBattery(battery);
    }

    public int getBattery() {
        return mBattery;
    }

    /**
     * Replaces the previous listener; null removes it.
     */
    public void setBatteryListener(BatteryListener listener) {
        mBatteryListener = listener;
    }
}
