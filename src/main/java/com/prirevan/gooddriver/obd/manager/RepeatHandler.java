/*
 * Fires a PendingIntent through AlarmManager from a Handler timer, either once after a delay or
 * repeatedly at a fixed period. Only one callback is pending at a time: each new schedule removes
 * the previous one, and removeCallback cancels it.
 */
package com.prirevan.gooddriver.obd.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Build;
import android.os.Handler;

import com.prirevan.gooddriver.module.phone.PhoneHelper;

public class RepeatHandler {
    private Runnable mCallback = null;

    /**
     * A Handler built without a Looper argument runs callbacks on the thread that created this
     * object, which must have a Looper.
     */
    private final Handler mHandler = new Handler();

    public RepeatHandler() {
    }

    public void setRepeating(final AlarmManager alarmManager, final int type, final long repeatTime, final PendingIntent pendingIntent)
    {
        Runnable repeatCallback = new Runnable()
        {
            @Override
            public void run()
            {
                // Trigger time 0 is already past, so the alarm is delivered right away; the
                // callback then calls onRepeat and re-posts itself, and the first run comes one
                // period after scheduling.
                alarmManager.set(type, 0, pendingIntent);
                onRepeat();
                mHandler.postDelayed(this, repeatTime);
            }
        };

        synchronized (this) {
            // 移除旧的回调
            if(mCallback != null) mHandler.removeCallbacks(mCallback);
            mCallback = repeatCallback;
            mHandler.postDelayed(repeatCallback, repeatTime);
        }
    }

    public void postDelayed(final AlarmManager alarmManager, final int type, long delayMillis, final PendingIntent pendingIntent) {
        Runnable postDelayedCallback = new Runnable()
        {
            @Override
            public void run()
            {
                alarmManager.set(type, 0, pendingIntent);
            }
        };

        synchronized (this) {
            if(mCallback != null) mHandler.removeCallbacks(mCallback);
            mCallback = postDelayedCallback;
            mHandler.postDelayed(postDelayedCallback, delayMillis);
        }
    }

    public void removeCallback() {
        synchronized (this) {
            if(mCallback != null) {
                mHandler.removeCallbacks(mCallback);
                mCallback = null;
            }
        }
    }

    /**
     * Uses lexical string comparison on the release name: on MIUI, "4.2.2" returns true and
     * "4.4.2" false, and any other system returns false.
     */
    static public boolean isDelaySystem() {
        if(PhoneHelper.isMIUI) {
            String release = Build.VERSION.RELEASE;
            if(release != null
                && release.compareTo("4.1.0") >= 0
                && release.compareTo("4.4.0") < 0)
            {
                return true;
            }
        }

        return false;
    }

    protected void onRepeat() {
    }
}
