/*
 * Holds one dealer's listing data (name, brands, phone, address, city, district, coordinates,
 * logo) plus a distance that is worked out at runtime. setSortDistance is the entry point: it
 * calls the static setDistance, which runs calDistance on each entry, and calDistance stores the
 * result through the instance setDistance(float). The list is then sorted in place by that stored
 * value. distance stays -1 until this runs, and -1 is the marker that every step uses for an
 * unknown distance.
 */
package com.prirevan.gooddriver.model.bean;

import com.prirevan.gooddriver.util.LocationUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 经销商
 *
 */
public class DISTRIBUTOR implements Serializable {

    private long SP_ID = 0;
    private int D_ID = 0;
    private String D_NAME = null;
    private String D_COLLECT_BRAND = null;// 车辆品牌
    private String D_MARKET_BRAND = null;// 专营品牌
    private String D_TEL = null;// 电话
    private String D_ADDRESS = null;// 地址
    private String D_CITY = null;// 城市
    private String D_DISTRICT = null;// 区县
    private double D_LAT = 0;// 纬度
    private double D_LNG = 0;// 经度
    private String D_LOGO = null;

    /**
     * Reorders the caller's list in place and returns nothing; a null or empty list is left
     * untouched. For example, distances 3.2, -1 and 1.5 come out as 1.5, 3.2, -1.
     */
    public static void setSortDistance(List<DISTRIBUTOR> distributorList, double latitude, double longitude) {
        if (distributorList == null || distributorList.isEmpty()) {
            return;
        }
        // Must run before the sort because the comparator only reads the stored distance; without
        // it every entry would still hold -1 and compare equal.
        setDistance(distributorList, latitude, longitude);
        Collections.sort(distributorList, new Comparator<DISTRIBUTOR>() {
            @Override
            public int compare(DISTRIBUTOR lhs, DISTRIBUTOR rhs) {
                // Entries with a known distance are ordered nearest first. An entry with distance
                // -1 (no coordinates) sorts after every known distance. Equal distances return 0.
                boolean lhsKnown = lhs.getDistance() >= 0;
                boolean rhsKnown = rhs.getDistance() >= 0;
                if (lhsKnown && rhsKnown) {
                    return Float.compare(lhs.getDistance(), rhs.getDistance());
                } else if (lhsKnown) {
                    return -1;
                } else if (rhsKnown) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Static overload taking a list; the instance setDistance(float) has the same name but only
     * sets one entry's field.
     */
    private static void setDistance(List<DISTRIBUTOR> distributorList, double latitude, double longitude) {
        if (distributorList == null || distributorList.isEmpty()) {
            return;
        }
        for (DISTRIBUTOR distributor : distributorList) {
            distributor.calDistance(latitude, longitude);
        }
    }

    private void calDistance(double latitude, double longitude) {
        // A latitude or longitude of zero or below counts as missing, so the entry gets -1 and
        // sorts last; this also applies to any point with a negative coordinate.
        if (getD_LAT() <= 0 || getD_LNG() <= 0) {
            setDistance(-1);
        } else {
            // The double from distanceSimplify is narrowed to float, in whatever unit that method
            // returns.
            setDistance((float) LocationUtils.distanceSimplify(
                    latitude, longitude, getD_LAT(), getD_LNG()));
        }
    }

    public int getD_ID() {
        return D_ID;
    }

    public void setD_ID(int d_ID) {
        D_ID = d_ID;
    }

    public long getSP_ID() {
        return SP_ID;
    }

    public void setSP_ID(long sP_ID) {
        SP_ID = sP_ID;
    }

    public String getD_NAME() {
        return D_NAME;
    }

    public void setD_NAME(String d_NAME) {
        D_NAME = d_NAME;
    }

    public String getD_COLLECT_BRAND() {
        return D_COLLECT_BRAND;
    }

    public void setD_COLLECT_BRAND(String d_COLLECT_BRAND) {
        D_COLLECT_BRAND = d_COLLECT_BRAND;
    }

    public String getD_MARKET_BRAND() {
        return D_MARKET_BRAND;
    }

    public void setD_MARKET_BRAND(String d_MARKET_BRAND) {
        D_MARKET_BRAND = d_MARKET_BRAND;
    }

    public String getD_TEL() {
        return D_TEL;
    }

    public void setD_TEL(String d_TEL) {
        D_TEL = d_TEL;
    }

    public String getD_ADDRESS() {
        return D_ADDRESS;
    }

    public void setD_ADDRESS(String d_ADDRESS) {
        D_ADDRESS = d_ADDRESS;
    }

    public String getD_CITY() {
        return D_CITY;
    }

    public void setD_CITY(String d_CITY) {
        D_CITY = d_CITY;
    }

    public String getD_DISTRICT() {
        return D_DISTRICT;
    }

    public void setD_DISTRICT(String d_DISTRICT) {
        D_DISTRICT = d_DISTRICT;
    }

    public double getD_LAT() {
        return D_LAT;
    }

    public void setD_LAT(double d_LAT) {
        D_LAT = d_LAT;
    }

    public double getD_LNG() {
        return D_LNG;
    }

    public void setD_LNG(double d_LNG) {
        D_LNG = d_LNG;
    }

    public String getD_LOGO() {
        return D_LOGO;
    }

    public void setD_LOGO(String d_LOGO) {
        D_LOGO = d_LOGO;
    }

    // 距离
    private float distance = -1;

    public float getDistance() {
        return distance;
    }

    /**
     * Public, so callers can also set a distance by hand; a negative value is treated as unknown
     * by the sort comparator.
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    private int sum = -1;

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    private int num = -1;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
