/*
 * Defines the HUD command set as abstract methods that a subclass turns into packets, plus fixed
 * forwarding methods under the names callers use. Each forwarding method calls exactly one
 * abstract command, except sendNaviIcon, which picks between two by distance, and some reshape
 * their arguments on the way. Among the forwarders only sendPayload and sendPayloadAck are public,
 * which lets OdbSocketClient in another package reach them.
 */
package com.pelrovan.hudble.ble;

import com.pelrovan.hudble.NaviProgress;

import java.util.List;

/**
 * HUD数据指令
 */

public abstract class HudCommander {
    // 调用方(HudClient、FirmwareUpdater、OdbSocketClient)使用的名字，对应到 BleWriter 中组包发送的方法

    void init() { requestDeviceInfo(); }

    /**
     * release, resume and flush all end in requestStatus, while init and query both end in
     * requestDeviceInfo.
     */
    void release() { requestStatus(); }

    void open() { startNavigation(); }

    void close() { stopNavigation(); }

    void resume() { requestStatus(); }

    void pause() { clearScreen(); }

    void reset() { stop(); }

    void clear() { requestVersion(); }

    void query() { requestDeviceInfo(); }

    void flush() { requestStatus(); }

    void restart() { resetHud(); }

    void setPair(int hour, int minute) { sendTimestamp(); }

    void pausePair(int hour, int minute) { sendTimestamp(); }

    void sendDistance(int roadCondition, int value) { sendCameraInfo(roadCondition, value); }

    /**
     * Passes level 0 and enabled true to sendIndicator, with the colour as type and the time as
     * value.
     */
    void sendDuration(int colour, int time) { sendIndicator(colour, 0, time, true); }

    /**
     * Distances above 255 go to sendDirectionRound with the distance as both accurate distance and
     * round count; 255 or less uses sendDirection. Example: 300 takes the first path, 120 the
     * second.
     */
    void sendNaviIcon(int icon, int subIcon, int distance, boolean show) { if (distance > 0xFF) sendDirectionRound(icon, distance, distance); else sendDirection(icon, distance); }

    void setFeature(boolean enabled, int type) { sendSwitch(enabled, type); }

    void sendRoadName(boolean show, String name) { sendTitle(show, name); }

    void setSpeedLimit(int value) { sendSpeedLevel(value); }

    void setSpeed(int value) { sendNaviTime(value); }

    void setUnit(int value) { sendClockMode(value); }

    void setLanguage(int value) { sendUpgradeProgress(value); }

    void setNaviState(boolean value) { setHudDisplay(value); }

    void setMute(boolean value) { setTimeFormat(value); }

    void sendCamera(int first, int second, int third) { sendDirectionRound(first, second, third); }

    /**
     * The fourth argument is the total in minutes: 1 hour 25 minutes gives 85.
     */
    void sendEta(int hour, int minute, int distance) { sendRemainInfo(hour, minute, distance, hour * 60 + minute); }

    void sendTunnelInfo(int first, int second, int third) { sendProductInfo(first, second, third); }

    void sendDate(int first, int second, int third) { sendMileage(first, second, third); }

    /**
     * sendRouteInfo and sendTrafficLight both reach sendIntervalSpeed with their arguments in the
     * same order.
     */
    void sendRouteInfo(int first, int second, int third, int fourth) { sendIntervalSpeed(first, second, third, fourth); }

    void sendTrafficLight(int first, int second, int third, int fourth) { sendIntervalSpeed(first, second, third, fourth); }

    void sendServiceArea(int first, int second, int third, int fourth) { sendPowerState(first, second, third); }

    void sendText(String data) { sendCallId(data); }

    void stopText(String data) { sendProduct(data); }

    void clearText(String data) { sendMobile(data); }

    void sendTextValue(String data, int resId) { sendVersion(data, resId); }

    void sendBytes(byte[] bytes, int length) { sendMessage(bytes, length); }

    /**
     * OdbSocketClient.dispatch calls this for frames from a dotted IPv4 host; host and port land
     * in sendProductData's hudVer and productId parameters.
     */
    public void sendPayload(String host, int port, byte[] payload) { sendProductData(host, port, payload); }

    /**
     * dispatch uses this for any other host string, mapping onto sendRadar the same way.
     */
    public void sendPayloadAck(String host, int port, byte[] payload) { sendRadar(host, port, payload); }

    // BleWriter 实现的指令

    abstract void stop();

    abstract void startNavigation();

    abstract void stopNavigation();

    abstract void clearScreen();

    abstract void clearDirection();

    abstract void requestDeviceInfo();

    abstract void clearLanes();

    abstract void requestVersion();

    abstract void sendTimestamp();

    abstract void requestStatus();

    public abstract void resetHud();

    abstract void sendTitle(boolean mode, String title);

    abstract void setTimeFormat(boolean pm);

    public abstract void setHudDisplay(boolean hudDisplay);

    abstract void sendSwitch(boolean enable, int value);

    abstract void sendSpeedLevel(int speed);

    abstract void sendClockMode(int value);

    abstract void sendNaviTime(int value);

    abstract void setBrightness(int val);

    abstract void setVolume(int val);

    abstract void setDisplayMode(int val);

    public abstract void sendUpgradeProgress(int progress);

    abstract void sendDirection(int directionImageName, int totalDistance);

    abstract void sendTollGate(int side, int remainNumOfBargates);

    abstract void sendCameraInfo(int type, int value);

    abstract void sendDirectionDistance(int directionImageName, int distance);

    /**
     * Reached from sendCamera and, for distances over 255, from sendNaviIcon.
     */
    abstract void sendDirectionRound(int directionImageName, int accurateDistance, int trafficRound);

    abstract void sendProductInfo(int product, int software, int hardware);

    abstract void sendPowerState(int bat, int charging, int pwn);

    public abstract void sendMileage(int km, int shape, int rate);

    abstract void sendRemainInfo(int hour, int min, int totaldistance, int time);

    abstract void sendIntervalSpeed(int imgid, int curSpeed, int interval, int totalSpeed);

    public abstract void sendSpeedInfo(int leftSpeed, int rightSpeed, int dirction, int distance);

    abstract void sendIndicator(int type, int level, int value, boolean enabled);

    abstract void sendLanes(int... int_array);

    abstract void sendMessage(byte[] content, int msgCategory);

    abstract void sendVersion(String hudVer, int productId);

    abstract void sendCallId(String val);

    abstract void sendProduct(String product);

    abstract void sendMobile(String mobile);

    public abstract void sendNaviProgress(int soundCfg, int soundType, List<NaviProgress> _progress);

    public abstract void sendLocation(double latitude, double longitude, int direction, float speed);

    public abstract void sendProductData(String hudVer, int productId, byte[] content);

    public abstract void sendRadar(String productCode, int productId, byte[] radar);

}
