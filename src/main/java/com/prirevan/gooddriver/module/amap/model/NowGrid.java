/*
 * Turns one position in Baidu coordinates into a grid record. It stores its own latitude and
 * longitude index plus the indices of a box reaching LENGTH degrees on each side, so isSameIndex
 * can test whether another grid falls inside that box, bounds included. Building a grid from AMap
 * coordinates marks speed and direction as -1, which isTypeNetwork detects, while building one
 * from LocationData takes the measured speed and bearing. isSameDirect and the speed check then
 * narrow down matches.
 */
package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.util.MathTool;

public final class NowGrid extends USER_COMMON_LINE_GRID {

    private static final double LENGTH = 0.0001; // 10米约0.0001个经纬度

    private final BaiduLatLng baiduLatLng;

    private final int minLatIndex;
    private final int minLngIndex;

    private final int maxLatIndex;
    private final int maxLngIndex;

    /**
     * The min and max indices come from the coordinate shifted by minus and plus LENGTH, so the
     * box spans twice LENGTH across, with the grid's own index between the two ends.
     */
    public NowGrid(BaiduLatLng lat) {
        super();
        baiduLatLng = lat;
        setULG_LAT(getLatIndex(lat.getLat()));
        setULG_LNG(getLngIndex(lat.getLng()));
        // 计算最大和最小边界
        minLatIndex = getLatIndex(lat.getLat() - LENGTH);
        minLngIndex = getLngIndex(lat.getLng() - LENGTH);
        //
        maxLatIndex = getLatIndex(lat.getLat() + LENGTH);
        maxLngIndex = getLngIndex(lat.getLng() + LENGTH);
    }

    @Override
    public String toString() {
        return "baidu" + baiduLatLng.toString() + ",gaode" + baiduLatLng.toAmap().toString();
    }

    /**
     * Only the AmapLatLng constructor sets both values to -1 deliberately; LocationData reporting
     * -1 for both would also pass this check.
     */
    public boolean isTypeNetwork() {
        return getSpeed() == -1 && getDirect() == -1;
    }

    /**
     * this(...) runs first, so the -1 values overwrite whatever the Baidu constructor left.
     */
    public NowGrid(AmapLatLng lat) {
        this(lat.toBaidu());
        setSpeed(-1);
        setDirect(-1);
    }

    public NowGrid(LocationData latLng) {
        this(new BaiduLatLng(latLng.getLat(), latLng.getLng()));
        setSpeed(latLng.getSpeed());
        setDirect(latLng.getBearing());
    }


    private float speed = -1;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }


    public int getMinLatIndex() {
        return minLatIndex;
    }

    public int getMaxLatIndex() {
        return maxLatIndex;
    }

    public int getMinLngIndex() {
        return minLngIndex;
    }

    public int getMaxLngIndex() {
        return maxLngIndex;
    }

    /**
     * 判断是否在同一个定位范围
     */
    public boolean isSameIndex(USER_COMMON_LINE_GRID grid) {
        return isBetween(grid.getULG_LAT(), getMinLatIndex(), getMaxLatIndex())
                && isBetween(grid.getULG_LNG(), getMinLngIndex(), getMaxLngIndex());
    }

    /**
     * 方向是否无效
     */
    public boolean isInvalidDirect() {
        // Direction validity is judged by speed alone: any speed under 30, including the -1 of an
        // AMap-built grid, makes the direction invalid.
        return isSpeedInvalid();
    }

    /**
     * 速度是否无效(km/h)
     */
    public boolean isSpeedInvalid() {
        return getSpeed() < 30; // 30km/h
    }

    /**
     * 判断是否同一个方向
     */
    public boolean isSameDirect(USER_COMMON_LINE_GRID grid) {
        // Counts as the same direction when MathTool.getAngle between the two directions is 90 or
        // less, 90 included.
        return MathTool.getAngle(getDirect(), grid.getDirect()) <= 90;
    }

    //
    public final BaiduLatLng getBaiduLatLng() {
        return baiduLatLng;
    }

    private static boolean isBetween(int index, int min, int max) {
        return min <= index && index <= max;
    }

}
