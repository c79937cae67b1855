/*
 * Static entry point that applications use to drive a head-up display over Bluetooth. init creates
 * the singleton and a HudClient; every other method checks for that client and forwards to it, so
 * before init they do nothing and queries return false or -1. Scan and connect register their
 * listener on the client before starting. destroy goes to BleCore directly, and getFileVersion
 * reads a version from a firmware file without using the client.
 */
package com.pelrovan.hudble;

import android.app.Application;

import com.ble.core.BleCore;
import com.pelrovan.hudble.ble.HUDBleCommands;
import com.pelrovan.hudble.ble.HudClient;
import com.pelrovan.hudble.ble.OnHUDConfigListener;
import com.pelrovan.hudble.ble.OnHUDConnectListener;
import com.pelrovan.hudble.ble.OnHUDSearchListener;
import com.pelrovan.hudble.utils.FileVersionUtils;
import com.pelrovan.hudble.utils.HUDLog;

import java.util.List;

public class HUDBluetoothSDK {

    /**
     * Held statically and shared by every caller of getInstance; each call to init replaces it.
     */
    private static HUDBleCommands mHUDClient;
    /**
     * Created once by the first init; it stays null until then.
     */
    private static HUDBluetoothSDK instance;


    /**
     * A repeated call keeps the same instance but builds a new HudClient, so listeners set through
     * this facade on the old client do not carry over.
     */
    public static void init(Application application){
        if(instance == null){
            instance = new HUDBluetoothSDK();
        }
        mHUDClient = new HudClient(application);
    }

    public static void setDebug(boolean isDebug){
        HUDLog.IS_DEBUG = isDebug;
    }

    /**
     * Returns null until init has run, so calls chained on the result fail before then.
     */
    public static HUDBluetoothSDK getInstance(){
        return instance;
    }

//------------------------- Bluetooth -------------------//

    public void openBluetooth(){
        if(mHUDClient!=null){
            mHUDClient.openBluetooth();
        }
    }

    /**
     * Also returns false when init has not run, not only when Bluetooth is off.
     */
    public boolean bleIsEnabled(){
        boolean ret = false;
        if(mHUDClient!=null){
            ret = mHUDClient.isBluetoothEnabled();
        }
        return ret;
    }
    /**
     * Forwards to isReady; false before init.
     */
    public boolean getConnectStatus(){
        boolean ret = false;
        if(mHUDClient!=null){
            ret = mHUDClient.isReady();
        }
        return ret;
    }

    /**
     * The listener is set before the scan starts so that it receives results from this scan;
     * timeout is passed to the client unchanged.
     */
    public void startScanLe(int timeout, OnHUDSearchListener listener){
        if(mHUDClient!=null){
            mHUDClient.setOnHUDSearchListener(listener);
            mHUDClient.startScan(timeout);
        }
    }

    public void stopScanLe(){
        if(mHUDClient!=null){
            mHUDClient.stopScan();
        }
    }

    public void setOnHUDConfigListener(OnHUDConfigListener mHUDConfigListener){
        if(mHUDClient!=null){
            mHUDClient.setOnHUDConfigListener(mHUDConfigListener);
        }
    }

    /**
     * The connect listener is set before connecting so that it sees the outcome of this attempt;
     * mac, dpi and heightPixels are passed on unchanged.
     */
    public void connectHUD(String mac,int dpi,int heightPixels,OnHUDConnectListener onHUDConnectListener){
        if(mHUDClient!=null){

            mHUDClient.setOnHUDConnectListener(onHUDConnectListener);
            mHUDClient.connect(mac,dpi,heightPixels);
        }
    }

    /**
     * Forwards the position, type and speed to sendGpsMessage; no date value is passed.
     */
    public void sendGPSMessageWithDate(double longitude,double latitude,int type,float speed){
        if(mHUDClient!=null){
            mHUDClient.sendGpsMessage(longitude,latitude,type,speed);
        }
    }


    public void setODBUpload(int interval){
        if(mHUDClient!=null){
            mHUDClient.setObdUpload(interval);
        }
    }

    public void getHUDConfig(){
        if(mHUDClient!=null){
            mHUDClient.requestHUDConfig();
        }
    }


    public void getODBInfo(){
        if(mHUDClient!=null){
            mHUDClient.requestObdInfo();
        }
    }

    /**
     * The no-argument form is deprecated; the overloads below take the update as a file path or as
     * bytes.
     */
    @Deprecated
    public void startUpdata(){
        if(mHUDClient!=null){
            mHUDClient.startUpdate();
        }
    }


    public void startUpdate(String filePath){
        if(mHUDClient!=null){
            mHUDClient.startUpdate(filePath);
        }
    }

    public void startUpdate(byte [] data){
        if(mHUDClient!=null){
            mHUDClient.startUpdate(data);
        }
    }

    public void setFuelAndTempAndSpeed(int fuel,int temp,int speed){
        if(mHUDClient!=null){
            mHUDClient.setFuelAndTempAndSpeed(fuel,temp,speed);
        }
    }

    /**
     * Deprecated like startUpdata; the overloads take a path or bytes.
     */
    @Deprecated
    public void restartUpdate(){
        if(mHUDClient!=null){
            mHUDClient.restartUpdate();
        }
    }

    public void restartUpdate(String filePath){
        if(mHUDClient!=null){
            mHUDClient.restartUpdate(filePath);
        }
    }

    public void restartUpdate(byte [] data){
        if(mHUDClient!=null){
            mHUDClient.restartUpdate(data);
        }
    }

    public void stopUpdate(){
        if(mHUDClient!=null){
            mHUDClient.stopUpdate();
        }
    }

    public void disconnectHUD(String mac){
        if(mHUDClient!=null) {
            mHUDClient.disconnect(mac);
        }
    }

    /**
     * Without a MAC address, this disconnects every device through the client's disconnect().
     */
    public void disconnectHUD(){
        if(mHUDClient!=null) {
            mHUDClient.disconnect();
        }
    }


    public void startNavi(){
        if(mHUDClient!=null) {
            mHUDClient.startNavi();
        }
    }

    public void stopNavi(){
        if(mHUDClient!=null) {
            mHUDClient.stopNavi();
        }
    }


    public void actionRoadCondition(int roadCondition,int roadConditionDistance){
        if(mHUDClient!=null){
            mHUDClient.sendRoadCondition(roadCondition,roadConditionDistance);
        }
    }

    public void actionTwinkle(int colour,int time) {
        if(mHUDClient!=null){
            mHUDClient.sendTwinkle(colour,time);
        }
    }

    @Deprecated
    public void actionTurn(int direction,int distance,int turnType,boolean isMetric) {
        if(mHUDClient!=null){
            mHUDClient.sendTurn(direction,distance,turnType,isMetric);
        }
    }

    public void actionTurn(int direction,String nextRoadName,int nextDistance,boolean isTunnelEdge) {
        if(mHUDClient!=null){
            mHUDClient.sendTurn(direction,nextRoadName,nextDistance,isTunnelEdge);
        }
    }

    public void actionRoudName(String roadName) {
        if(mHUDClient!=null){
            mHUDClient.sendRoadName(roadName);
        }
    }


    /**
     * The lane array is handed to sendLane as given.
     */
    public void actionLane(int lanes[]) {
        if(mHUDClient!=null){
            mHUDClient.sendLane(lanes);
        }
    }


    public void actionCamera(int direction, boolean display) {
        if(mHUDClient!=null){
            mHUDClient.sendCamera(direction,display);
        }
    }

    public void actionSpeedLimit(int limitSpeend) {
        if(mHUDClient!=null){
            mHUDClient.sendSpeedLimit(limitSpeend);
        }
    }

    public void setCruise(boolean cruise) {
        if(mHUDClient!=null){
            mHUDClient.setCruise(cruise);
        }
    }

    public void setCruiseInfo( int speed,  int limit_speed,  int cruise_distance) {
        if(mHUDClient!=null){
            mHUDClient.setCruiseInfo(speed,limit_speed,cruise_distance);
        }
    }

    public void actionTimeAndDistance(int remainTime, int remainDistance,int isMetric) {
        if(mHUDClient!=null){
            mHUDClient.sendTimeAndDistance(remainTime,remainDistance,isMetric);
        }
    }

    public void resetHUD() {
        if(mHUDClient!=null){
            mHUDClient.resetHUD();
        }
    }

    public void checkUpdata(){
        if(mHUDClient!=null){
            mHUDClient.checkUpdate();
        }
    }

    public void checkUpdataCode(){
        if(mHUDClient!=null){
            mHUDClient.checkUpdateCode();
        }
    }

    public void changeHUDStatus(){
        if(mHUDClient!=null){
            mHUDClient.changeHUDStatus();
        }
    }

    public void getDeviceVersion(){
        if(mHUDClient!=null){
            mHUDClient.requestDeviceVersion();
        }
    }

    public void setLight(int value){
        if(mHUDClient!=null){
            mHUDClient.setLight(value);
        }
    }

    public void setVolume(int value){
        if(mHUDClient!=null){
            mHUDClient.setVolume(value);
        }
    }

    public void setAutoLight(boolean value){
        if(mHUDClient!=null){
            mHUDClient.setAutoLight(value);
        }
    }

    public void showSpeedRemind(int speedRemindOneValue, int speedRemindTwoValue,int speedRemindThreeValue,int speedRemindVolumeValue) {
        if(mHUDClient!=null){
            mHUDClient.showSpeedRemind(speedRemindOneValue,speedRemindTwoValue,speedRemindThreeValue,speedRemindVolumeValue);
        }
    }

    public void setSpeedCorrection(int i) {
        if(mHUDClient!=null){
            mHUDClient.setSpeedCorrection(i);
        }
    }

    public void setDeviceAngle(int i) {
        if(mHUDClient!=null){
            mHUDClient.setDeviceAngle(i);
        }
    }

    public void setObdModel(int i) {
        if(mHUDClient!=null){
            mHUDClient.setObdModel(i);
        }
    }

    public void setShowModelToDevice(int showModelText, int showModelTime, int showModelBrightness) {
        if(mHUDClient!=null){
            mHUDClient.setShowModel(showModelText,showModelTime,showModelBrightness);
        }
    }

    public void haveCall(boolean isOpen, String name) {
        if(mHUDClient!=null){
            mHUDClient.setCall(isOpen,name);
        }
    }

    public void setShortMessage(String name) {
        if(mHUDClient!=null){
            mHUDClient.setShortMessage(name);
        }
    }

    /**
     * The client's fourth argument is always 0 from this method.
     */
    public void setDeviceSetting(int index,int displayMode,int setting) {
        if(mHUDClient!=null){
            mHUDClient.setDeviceSetting(index,displayMode,setting,0);
        }
    }

    /**
     * Returns -1 when init has not run; otherwise it returns whatever getTrafficIcon maps the
     * string to.
     */
    public int getTrafficIconWithString(String icon) {
        int ret = -1;
        if(mHUDClient!=null){
            ret =  mHUDClient.getTrafficIcon(icon);
        }

        return ret;
    }

    public void showMessage(String message) {
        if(mHUDClient!=null){
            mHUDClient.showMessage(message);
        }
    }

    public void setTime(int hour,int minuter) {
        if(mHUDClient!=null){
            mHUDClient.setTime(hour,minuter);
        }
    }

    /**
     * The client's second argument is always 0 from this method.
     */
    public void checkDevice(String deviceId) {
        if(mHUDClient!=null){
            mHUDClient.checkDevice(deviceId,0);
        }
    }


    public void naviProgress(int currentNum,int totalNum,List<NaviProgress> cityList) {
        if(mHUDClient!=null){
            mHUDClient.sendNaviProgress(currentNum,totalNum,cityList);
        }
    }

    public void intervalVelocity(int startLng, int startLat, int endLng, int endLat) {
        if(mHUDClient!=null){
            mHUDClient.sendIntervalVelocity(startLng,startLat,endLng,endLat);
        }
    }

//------------------------- destroy -------------------//
    public void destroy(){
        BleCore.getInstance().destroy();
    }


    /**
     * Reads the whole file and takes the bytes at offsets 8 and 9 as the two version parts. The
     * file must have at least 10 bytes or the indexing throws. The & 0xff turns a signed byte into
     * an unsigned value, for example -2 into 254, before formatVersion joins them.
     */
    public String  getFileVersion(String filePath) {
        byte[] fileVersion = FileVersionUtils.readFileBytes(filePath);

        return FileVersionUtils.formatVersion(fileVersion[8]&0xff,fileVersion[9]&0xff);
    }

}
