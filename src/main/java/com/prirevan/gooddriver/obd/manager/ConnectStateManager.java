/*
 * Process-wide holder of the current connection state code, which forwards each change to one
 * optional listener as an (old, new) pair. Codes are grouped by tens: open 11–13, scan 21–23,
 * connect 31–34, vehicle 41–47 and setting 51–53, with 0 for none.
 */
package com.prirevan.gooddriver.obd.manager;

public class ConnectStateManager {
    private static volatile ConnectStateManager sInstance = null;

    public static final int STATE_NONE = 0;

    private static final int STATE_OPEN = 10;
    public static final int STATE_OPEN_START = STATE_OPEN + 1;
    public static final int STATE_OPEN_FAILED = STATE_OPEN + 2;
    public static final int STATE_OPEN_SUCCEED = STATE_OPEN + 3;

    private static final int STATE_SCAN = 20;
    public static final int STATE_SCAN_START = STATE_SCAN + 1;
    public static final int STATE_SCAN_FAILED = STATE_SCAN + 2;
    public static final int STATE_SCAN_SUCCEED = STATE_SCAN + 3;

    private static final int STATE_CONNECT = 30;
    public static final int STATE_CONNECT_START = STATE_CONNECT + 1;
    public static final int STATE_CONNECT_FAILED = STATE_CONNECT + 2;
    public static final int STATE_CONNECT_SUCCEED = STATE_CONNECT + 3;
    public static final int STATE_CONNECT_RULE = STATE_CONNECT + 4;

    private static final int STATE_VEHICLE = 40;
    public static final int STATE_VEHICLE_START = STATE_VEHICLE + 1;
    public static final int STATE_VEHICLE_CHECK = STATE_VEHICLE + 2;
    public static final int STATE_VEHICLE_ON = STATE_VEHICLE + 3;
    public static final int STATE_VEHICLE_RPM_ZERO = STATE_VEHICLE + 4;
    public static final int STATE_VEHICLE_NO_SUPPORT = STATE_VEHICLE + 5;
    public static final int STATE_VEHICLE_OFF = STATE_VEHICLE + 6;
    public static final int STATE_VEHICLE_ERROR = STATE_VEHICLE + 7;

    private static final int STATE_SETTING = 50;
    public static final int STATE_NO_DEVICE = STATE_SETTING + 1;
    public static final int STATE_CONNECT_TIME_IDLE = STATE_SETTING + 2;
    public static final int STATE_BATTERY_LOW = STATE_SETTING + 3;

    private int mState = STATE_NONE;

    private ConnectStateManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the single instance once even when
     * several threads call first.
     */
    public static ConnectStateManager getInstance() {
        if (sInstance == null)
            synchronized (ConnectStateManager.class) {
                if (sInstance == null) {
                    sInstance = new ConnectStateManager();
                }
            }
        return sInstance;
    }

    public void onStateChanged(int newState)
    {
        // The listener runs before mState is updated, so it receives the previous state as
        // oldState; going from 31 to 33 reports (31, 33).
        callback(mOnConnectStateChangedListener, newState);
        mState = newState;
    }

    private void callback(OnConnectStateChangedListener listener, int newState) {
        if (listener != null) listener.onConnectStateChanged(mState, newState);
    }

    public void refreshState() {
        // Re-sends the current state, with old and new equal.
        callback(mOnConnectStateChangedListener, mState);
    }

    public static abstract interface OnConnectStateChangedListener {

        /**
         * 连接状态改变
         *
         * @param oldState 旧状态
         * @param newState 新状态
         */
        void onConnectStateChanged(int oldState, int newState);
    }

    private OnConnectStateChangedListener mOnConnectStateChangedListener = null;

    public void setOnConnectStateChangedListener(OnConnectStateChangedListener listener) {
        // The outgoing listener gets a final (current, STATE_NONE) call and the new one an initial
        // (current, STATE_NONE) call; mState itself is not changed.
        callback(mOnConnectStateChangedListener, STATE_NONE);
        mOnConnectStateChangedListener = listener;
        callback(mOnConnectStateChangedListener, STATE_NONE);
    }
}
