/*
 * Mutable holder for HUD display settings together with vehicle readings of fuel, temperature and
 * speed. Every field is a plain int with a getter and setter, and no value is range-checked or
 * converted. Fields read 0 until they are set. toString lists the display settings but not the
 * three vehicle readings.
 */
package com.pelrovan.hudble;

public class HUDConfig {
    /**
     * Values are stored exactly as given; the flag fields below are ints as well, not booleans.
     */
    private int light;
    private int volume;
    private int theme;
    private int autoBrightness;
    private int angle;
    private int speedLimit;
    private int adjustSpeed;
    /**
     * Exposed through getOdb and setOdb.
     */
    private int odb;
    private int isShowRoadName;//是否显示道路名
    private int isShowClock;//是否显示时钟
    private int isShowRemainTime;//是否显示剩余时间


    /**
     * Vehicle readings kept next to the settings; toString does not print them.
     */
    private int fuel;
    private int temp;
    private int speed;

    public int getLight() {
        return light;
    }

    public void setLight(int light) {
        this.light = light;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getAutoBrightness() {
        return autoBrightness;
    }

    public void setAutoBrightness(int autoBrightness) {
        this.autoBrightness = autoBrightness;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public int getAdjustSpeed() {
        return adjustSpeed;
    }

    public void setAdjustSpeed(int adjustSpeed) {
        this.adjustSpeed = adjustSpeed;
    }

    public int getOdb() {
        return odb;
    }

    public void setOdb(int odb) {
        this.odb = odb;
    }

    public int getIsShowRoadName() {
        return isShowRoadName;
    }

    public void setIsShowRoadName(int isShowRoadName) {
        this.isShowRoadName = isShowRoadName;
    }

    public int getIsShowClock() {
        return isShowClock;
    }

    public void setIsShowClock(int isShowClock) {
        this.isShowClock = isShowClock;
    }

    public int getIsShowRemainTime() {
        return isShowRemainTime;
    }

    public void setIsShowRemainTime(int isShowRemainTime) {
        this.isShowRemainTime = isShowRemainTime;
    }

    public int getFuel() {
        return fuel;
    }

    public void setFuel(int fuel) {
        this.fuel = fuel;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        // The format is fixed text plus each setting field in declaration order, for example
        // "HUDConfig{light=0, volume=0, ...}".
        return "HUDConfig{" +
                "light=" + light +
                ", volume=" + volume +
                ", theme=" + theme +
                ", autoBrightness=" + autoBrightness +
                ", angle=" + angle +
                ", speedLimit=" + speedLimit +
                ", adjustSpeed=" + adjustSpeed +
                ", odb=" + odb +
                ", isShowRoadName=" + isShowRoadName +
                ", isShowClock=" + isShowClock +
                ", isShowRemainTime=" + isShowRemainTime +
                '}';
    }
}
