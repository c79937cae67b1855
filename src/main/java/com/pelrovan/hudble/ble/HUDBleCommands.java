/*
 * Abstract commands cover scanning and connection, navigation display, device settings, firmware
 * updates and listener registration, and the concrete adapters forward onto them. sendGpsMessage
 * takes longitude before latitude and swaps them into the latitude-first order that sendLocation
 * expects.
 */
package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.NaviProgress;

import java.util.List;

/**
 * Command set for a HUD link. The abstract members are implemented by a concrete subclass,
 * deprecated ones included; most carry the names HUDBluetoothSDK calls, and the methods at the
 * end carry the rest, passing their arguments on to an abstract member.
 */
public abstract class HUDBleCommands {
    public abstract void checkUpdateCode();

    public abstract void checkUpdate();

    public abstract void stopUpdate();

    public abstract void startUpdate();

    public abstract void setCruiseInfo(int speed, int limitSpeed, int cruiseDistance);

    public abstract void requestObdInfo();
    
    /**
     * Takes no image; the restartUpdate overloads below carry a file path or a byte array.
     */
    @Deprecated
    public abstract void restartUpdate();

    public abstract boolean isBluetoothEnabled();

    public abstract boolean isReady();

    public abstract void requestHUDConfig();

    public abstract void resetHUD();

    public abstract void changeHUDStatus();

    public abstract void requestDeviceVersion();

    /**
     * Overloaded: this form names a device by its MAC string, the no-argument disconnect below
     * names none.
     */
    public abstract void disconnect(String mac);

    public abstract void startUpdate(byte[] data);

    public abstract void setCall(String name);

    public abstract void restartUpdate(String filePath);

    public abstract void restartUpdate(byte[] data);

    public abstract void showMessage(String message);

    public abstract void setShortMessage(String message);

    public abstract void startUpdate(String filePath);

    public abstract void checkDevice(String id, int channel);

    public abstract void connect(String mac, int timeOut, int autoConnect);

    public abstract void startNavi();

    public abstract void stopScan();

    public abstract void openBluetooth();

    public abstract void disconnect();

    public abstract void stopNavi();

    /**
     * Returns an int for a string; getTrafficIcon at the end passes its icon name straight to this
     * method and returns the result.
     */
    public abstract int calcChecksum(String data);

    public abstract void sendSpeedLimit(int limitSpeed);

    public abstract void setSpeedCorrection(int value);

    public abstract void setVolume(int value);

    public abstract void sendRoadName(boolean show, String name);

    public abstract void setCruise(boolean cruise);

    public abstract void setObdModel(int value);

    public abstract void sendTimeAndDistance(int remainTime, int remainDistance, int isMetric);

    public abstract void sendLane(int[] lanes);

    /**
     * Overloaded by the second argument: an int distance with a turn type and a metric flag here,
     * a next road name with its distance and a tunnel flag in the next form.
     */
    public abstract void sendTurn(int direction, int distance, int turnType, boolean isMetric);

    public abstract void sendTurn(int direction, String nextRoadName, int nextDistance, boolean isTunnelEdge);

    public abstract void setAutoLight(boolean value);

    public abstract void setLight(int value);

    public abstract void startScan(int timeout);

    public abstract void sendRoadCondition(int roadCondition, int roadConditionDistance);

    public abstract void sendIntervalVelocity(int startLng, int startLat, int endLng, int endLat);

    public abstract void setShowModel(int text, int time, int brightness);

    public abstract void setDeviceAngle(int value);

    public abstract void sendTwinkle(int colour, int time);

    public abstract void setTime(int hour, int minute);

    public abstract void setFuelAndTempAndSpeed(int fuel, int temp, int speed);

    public abstract void showSpeedRemind(int one, int two, int three, int volume);

    public abstract void sendCamera(int direction, boolean display);

    public abstract void setDeviceSetting(int index, int displayMode, int setting, int extra);

    public abstract void setObdUpload(int interval);

    public abstract void setOnHUDConfigListener(OnHUDConfigListener listener);

    public abstract void setOnHUDConnectListener(OnHUDConnectListener listener);

    public abstract void setOnHUDSearchListener(OnHUDSearchListener listener);

    /**
     * Sends one GPS point as double-precision latitude and longitude, plus a direction and a float
     * speed. sendNaviProgress below sends a list of NaviProgress entries instead.
     */
    public abstract void sendLocation(double latitude, double longitude, int direction, float speed);

    public abstract void sendNaviProgress(int first, int second, List<NaviProgress> progressList);

    // HUDBluetoothSDK 调用的名字，对应到实现这些功能的方法

    public void sendGpsMessage(double longitude, double latitude, int direction, float speed) { sendLocation(latitude, longitude, direction, speed); }

    /**
     * Always passes show as true to the two-argument form.
     */
    public void sendRoadName(String roadName) { sendRoadName(true, roadName); }

    /**
     * When isOpen is false the name is dropped and null is passed to setCall(String).
     */
    public void setCall(boolean isOpen, String name) { setCall(isOpen ? name : null); }

    /**
     * The icon value is whatever calcChecksum returns for the string; no other lookup happens
     * here.
     */
    public int getTrafficIcon(String icon) { return calcChecksum(icon); }
}
