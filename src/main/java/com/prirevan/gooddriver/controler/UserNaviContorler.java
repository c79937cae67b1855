/*
 * Supplies the default navigation presets for a new user: two automatic routes and two route
 * points, built fresh on each call. showNaviEntry decides whether the navigation entry is offered,
 * based on the device version or the user type.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import java.util.ArrayList;

public class UserNaviContorler
{
    /**
     * Both presets are automatic, use strategy 0 and broadcast 0, have traffic on, and share the
     * same repeat string. The home preset's window is 17:00 to 19:00 and the company preset's is
     * 07:00 to 09:00.
     */
    public static ArrayList<USER_NAVI> initUserNavi()
    {
        ArrayList<USER_NAVI> userNaviList = new ArrayList<>();

        USER_NAVI homeNavi = new USER_NAVI();
        homeNavi.setUN_AUTO(true);
        homeNavi.setUN_NAME("回家");
        homeNavi.setUN_TYPE(USER_NAVI.UN_TYPE_HOME);
        homeNavi.setUN_AUTO_START("17:00");
        homeNavi.setUN_AUTO_END("19:00");
        homeNavi.setUN_REPEAT("1,2,3,4,5");
        homeNavi.setUN_BROADCAST(0);
        homeNavi.setUN_STRATEGY(0);
        homeNavi.setUN_TRAFFIC(true);
        userNaviList.add(homeNavi);

        USER_NAVI companyNavi = new USER_NAVI();
        companyNavi.setUN_AUTO(true);
        companyNavi.setUN_NAME("去公司");
        companyNavi.setUN_TYPE(USER_NAVI.UN_TYPE_COMPANY);
        companyNavi.setUN_AUTO_START("07:00");
        companyNavi.setUN_AUTO_END("09:00");
        companyNavi.setUN_REPEAT("1,2,3,4,5");
        companyNavi.setUN_BROADCAST(0);
        companyNavi.setUN_STRATEGY(0);
        companyNavi.setUN_TRAFFIC(true);
        userNaviList.add(companyNavi);

        return userNaviList;
    }

    /**
     * Two points with UNP_SORT 0 and 1, and UNP_TYPE 1 and 3, so the list is already in sort
     * order.
     */
    public static ArrayList<USER_NAVI_POINT> initUserNaviPoints()
    {
        ArrayList<USER_NAVI_POINT> userNaviPoints = new ArrayList<>();

        USER_NAVI_POINT userNaviPoint = new USER_NAVI_POINT();
        userNaviPoint.setUNP_NAME("我的位置");
        userNaviPoint.setUNP_TYPE(1);
        userNaviPoint.setUNP_SORT(0);
        userNaviPoints.add(userNaviPoint);

        USER_NAVI_POINT userNaviPoint2 = new USER_NAVI_POINT();
        userNaviPoint2.setUNP_NAME("输入预设目的地");
        userNaviPoint2.setUNP_SORT(1);
        userNaviPoint2.setUNP_TYPE(3);
        userNaviPoints.add(userNaviPoint2);

        return userNaviPoints;
    }

    /**
     * userVehicle must not be null. The entry shows for a device version above 1, or for a type-2
     * user whatever the device.
     */
    public static boolean showNaviEntry(USER_VEHICLE userVehicle)
    {
        return (DeviceControler.getDeviceVersion(userVehicle.getDEVICE()) > 1 || UserControler.isType2());
    }
}
