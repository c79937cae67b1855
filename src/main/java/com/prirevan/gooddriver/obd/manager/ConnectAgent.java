/*
 * Keeps one process-wide auto-connect schedule. startAutoConnect registers a repeating wakeup
 * alarm that broadcasts to ConnectReceiver every 20 seconds with the vehicle id, and
 * cancelAutoConnect removes it and broadcasts the auto-connect stop action. An int state (none,
 * start, stop, waiting) records whether that schedule is on. ConnectHandler reports results
 * through feedback and polls isNowAutoConnect to decide whether to abandon an attempt. While the
 * state is still unknown, it is rebuilt by checking whether the alarm's PendingIntent still
 * exists.
 */
package com.prirevan.gooddriver.obd.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.tool.LogHelper;

public class ConnectAgent {

    private static final String TAG = "ConnectAgent";

    private static final int STATE_NONE = 0x0000;// 未初始化状态
    private static final int STATE_START = 0x01;// 启动
    private static final int STATE_STOP = 0x0002;// 取消
    private static final int STATE_WAITING = 0x0004;// 等待

    private static void _WriteLog(String msg) {
        LogHelper.write(TAG + msg);
    }

    private static volatile ConnectAgent sInstance = null;

    private final AlarmManager mAlarmManager;
    private final Context mContext;
    private int mState = STATE_NONE;// 状态
    private int uvId;

    private final RepeatHandler mRepeatHandler;

    /**
     * Only the application context is kept, so the static singleton does not hold on to an
     * Activity.
     */
    private ConnectAgent(Context context) {
        mContext = context.getApplicationContext();
        mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // The RepeatHandler exists only when isDelaySystem is true. Its onRepeat here only logs,
        // and every use below checks it for null.
        mRepeatHandler = RepeatHandler.isDelaySystem() ? new RepeatHandler() {
            @Override
            protected void onRepeat() {
                _WriteLog("ConnectAgent postDelayed");
            }
        } : null;
    }

    private void sendAlarm(int uv_id) {
        // An id of zero or less means no vehicle (startAutoConnect maps a null vehicle to 0), so
        // nothing is scheduled.
        if (uv_id <= 0) return;
        // A repeated start for the same vehicle while already started is ignored. A different id
        // re-registers, and FLAG_UPDATE_CURRENT rewrites the extras of the existing PendingIntent.
        if (mState == STATE_START && this.uvId == uv_id) return;
        this.uvId = uv_id;
        _WriteLog(" 开启自动连接");

        Intent intent = new Intent(mContext, ConnectReceiver.class);
        intent.putExtra("action", "start");
        intent.putExtra("UV_ID", uv_id);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A trigger time of 0 on the elapsed-realtime clock has already passed, so the first
        // broadcast fires at once. It then repeats every 20000 ms (20 s) and wakes the device.
        mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, 20000L, pendingIntent);

        if (mRepeatHandler != null)
            mRepeatHandler.setRepeating(mAlarmManager, 0, 20000L, pendingIntent);

        mState = STATE_START;
    }

    private void cancelAlarm() {
        if (mState == STATE_STOP) return;
        // Clearing uvId lets a later start for the same vehicle pass the duplicate check in
        // sendAlarm.
        uvId = 0;
        _WriteLog(" 取消自动连接");

        Intent intent = new Intent(mContext, ConnectReceiver.class);
        intent.putExtra("action", "cancel");
        // Intent matching ignores extras, so this intent with the cancel extra and request code 0
        // matches the PendingIntent that sendAlarm scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);

        if (mRepeatHandler != null) mRepeatHandler.removeCallback();

        mState = STATE_STOP;

        mContext.sendBroadcast(new Intent(ConnectManager.getAutoConnectStopAction(mContext)));
    }

    // 反馈消息，只管怎么启动
    void feedback(boolean isConnected) {
        // A failed attempt moves the state to WAITING. isAutoConnect still returns true, but
        // isNowAutoConnect returns false, so the running attempt's isCancel stops it.
        if (isConnected) mState = STATE_START;
        else mState = STATE_WAITING;
    }

    public static ConnectAgent getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ConnectAgent.class) {
                if (sInstance == null) sInstance = new ConnectAgent(context);
            }
        }
        return sInstance;
    }

    public void startAutoConnect(USER_VEHICLE user_vehicle) {
        int uv_id = user_vehicle == null ? 0 : user_vehicle.getUV_ID();
        sendAlarm(uv_id);
    }

    public void cancelAutoConnect() {
        cancelAlarm();
    }

    public boolean isNowAutoConnect() {
        switch (mState) {
            case STATE_START:
                return true;
            case STATE_STOP:
            case STATE_WAITING:
                return false;
            case STATE_NONE:
            default:
                // initState always sets START or STOP, so the recursive call below returns on its
                // next pass.
                initState();
                return isAutoConnect();

        }
    }

    public boolean isAutoConnect() {
        switch (mState) {
            case STATE_START:
                return true;
            case STATE_STOP:
                return false;
            case STATE_WAITING:
                return true;
            case STATE_NONE:
            default:
                initState();
                return isAutoConnect();
        }
    }

    private void initState() {
        Intent intent = new Intent(mContext, ConnectReceiver.class);
        // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches, so
        // only a still-registered one is read as STATE_START.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) mState = STATE_STOP;
        else mState = STATE_START;
    }

}
