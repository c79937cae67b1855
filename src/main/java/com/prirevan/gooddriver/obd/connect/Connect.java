/*
 * Base for device connections. It defines the connection type codes and keeps the application
 * context. It also lets a StateMonitor signal cancellation, which subclasses poll through
 * isCancel().
 */
package com.prirevan.gooddriver.obd.connect;

import android.content.Context;

/**
 * 连接
 *
 */
public abstract class Connect {
    /**
     * 模拟连接
     */
    public static final int TYPE_SIMULATION = -1;
    /**
     * 蓝牙适配器连接
     */
    public static final int TYPE_BLUETOOTH = 1;
    /**
     * 蓝牙4.0连接
     */
    public static final int TYPE_BLE = 2;
    /**
     * wifi连接
     */
    public static final int TYPE_WIFI = 3;

    final Context mContext;

    private StateMonitor mStateMonitor = null;

    Connect(Context context) {
        // Keeps the application context rather than the one passed, so a connection does not keep
        // an Activity alive. A null context throws here.
        mContext = context.getApplicationContext();
    }

    public final Context getContext() {
        return mContext;
    }

    public final boolean isTypeSimulation() {
        return getType() == Connect.TYPE_SIMULATION;
    }

    /**
     * 获得类型
     */
    public abstract int getType();

    protected boolean isCancel() {
        // Read once into a local, so a concurrent setStateMonitor(null) cannot cause a null
        // dereference. Having no monitor means not cancelled.
        StateMonitor stateMonitor = mStateMonitor;
        return (stateMonitor != null && stateMonitor.isCancel());
    }

    public final void setStateMonitor(StateMonitor stateMonitor) {
        mStateMonitor = stateMonitor;
    }
}
