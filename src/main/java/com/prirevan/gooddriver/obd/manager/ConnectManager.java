/*
 * Single entry point for OBD connection work. It builds the package-scoped broadcast action and
 * extra names that ConnectHandler and ConnectAgent use, and forwards each connection call to one
 * ConnectManagerV1 held by a lazily created singleton. That instance plays the low-voltage voice
 * list and uploads errors other than cancellation, so both apply to every connection made through
 * this class.
 */
package com.prirevan.gooddriver.obd.manager;

import android.content.Context;

import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.task.web.AppErrorLogAddTask;
import com.prirevan.gooddriver.voice.Player;

public class ConnectManager {

    /**
     * The package-name prefix keeps these action strings apart from other apps' actions; senders
     * and receivers must build them with these same methods.
     */
    public static String getAutoConnectStartAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_START";
    }

    public static String getAutoConnectStopAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_STOP";
    }

    public static String getAutoConnectDeviceAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_DEVICE";
    }

    public static String getAutoConnectVehicleAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_VEHICLE";
    }

    public static String getAutoConnectFailedAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_FAILED";
    }

    public static String getAutoConnectSucceedAction(Context context) {
        return context.getPackageName() + ".ACTION_AUTO_CONNECT_SUCCEED";
    }

    public static String getConnectStartAction(Context context) {
        return context.getPackageName() + ".action.CONNECT_START";
    }

    public static String getConnectStopAction(Context context) {
        return context.getPackageName() + ".action.CONNECT_STOP";
    }

    /**
     * Extra key for the failure text that onConnectStop attaches to the connect-stop broadcast.
     */
    public static String getConnectFailedExtra(Context context) {
        return context.getPackageName() + ".extra.CONNECT_FAILED_MESSAGE";
    }

    private static volatile ConnectManager sInstance = null;
    /**
     * Created together with the singleton. Every delegating method below uses it, so connection
     * state lives here and not in ConnectManager.
     */
    private ConnectManagerV1 mManager = new ConnectManagerV1() {

        @Override
        void onVoltageTooLow(DeviceConnect deviceConnect) {
            new Player(deviceConnect.getContext()).enqueue(RawControler.getListOfVoltage());
        }

        @Override
        void onError(DeviceConnect deviceConnect, ConnectError error) {
            // Every error except CanceledException is uploaded. With no VehicleParams the task
            // gets a null vehicle; otherwise the vehicle is looked up by its uvId.
            if (error != ConnectError.CanceledException) {
                new AppErrorLogAddTask(deviceConnect.getContext(), deviceConnect.getVehicleParams() == null ? null : VehicleControler.getVehicleById(deviceConnect.getVehicleParams().getUvId()), error).start();
            }
        }
    };

    /**
     * Private so instances come only from getInstance.
     */
    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        if (sInstance == null) {
            synchronized (ConnectManager.class) {
                if (sInstance == null) sInstance = new ConnectManager();
            }
        }
        return sInstance;
    }

    public boolean isConnected() {
        return mManager.isConnected();
    }

    public void release() {
        mManager.release();
    }

    public boolean releaseVehicleConnect() {
        return mManager.releaseVehicleConnect();
    }

    public boolean isVoltageTooLow() {
        return mManager.isVoltageTooLow();
    }

    public void setVoltageTooLow(boolean voltageTooLow) {
        mManager.setVoltageTooLow(voltageTooLow);
    }

    public void setAutoConnectRuleTime(int autoConnectRuleTime) {
        mManager.setAutoConnectRuleTime(autoConnectRuleTime);
    }

    public void setLastRouteTime(long lastRouteTime) {
        mManager.setLastRouteTime(lastRouteTime);
    }

    public DeviceConnect getDeviceConnect() {
        return mManager.getDeviceConnect();
    }

    public VehicleConnect getVehicleConnect() {
        return mManager.getVehicleConnect();
    }

    /**
     * Both connect methods pass the listener through unchanged. ConnectHandler chains them by
     * calling connectVehicle from the device-success callback with the same listener.
     */
    public boolean connectDevice(DeviceConnect devConn, OnConnectListener onConnectListener) {
        return mManager.connectDevice(devConn, onConnectListener);
    }

    public boolean connectVehicle(VehicleConnect vehConn, OnConnectListener onConnectListener) {
        return mManager.connectVehicle(vehConn, onConnectListener);
    }

    /**
     * Re-exports the listener type so callers can implement it without naming ConnectManager_.
     */
    public interface OnConnectListener extends ConnectManager_.OnConnectListener {
    }

}
