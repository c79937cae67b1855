package com.prirevan.gooddriver_connect.ui.model;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;

import java.util.Date;

/**
 * What the home screen shows about the road ahead: type 1 is a learned line with its computed
 * path from where the vehicle is; type 0 is the learning progress (mileage so far, finished or
 * not).
 */
public class HomeRoad
{
    public static final int TYPE_STUDY = 0;
    public static final int TYPE_ROAD = 1;

    private int type;
    private USER_COMMON_LINE_GROUP userCommonLineGroup;
    private AmapLatLng amapLatLng;
    private AmapPath amapPath;
    private Date time;
    private float currentMileage;
    private boolean studyFinish;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public USER_COMMON_LINE_GROUP getUserCommonLineGroup()
    {
        return userCommonLineGroup;
    }

    public void setUserCommonLineGroup(USER_COMMON_LINE_GROUP userCommonLineGroup)
    {
        this.userCommonLineGroup = userCommonLineGroup;
    }

    public void setAmapLatLng(AmapLatLng amapLatLng)
    {
        this.amapLatLng = amapLatLng;
    }

    public AmapPath getAmapPath()
    {
        return amapPath;
    }

    public void setAmapPath(AmapPath amapPath)
    {
        this.amapPath = amapPath;
    }

    public void setTime(Date time)
    {
        this.time = time;
    }

    public void setCurrentMileage(float currentMileage)
    {
        this.currentMileage = currentMileage;
    }

    public boolean isStudyFinish()
    {
        return studyFinish;
    }

    public void setStudyFinish(boolean studyFinish)
    {
        this.studyFinish = studyFinish;
    }
}
