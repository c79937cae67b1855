package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.location.BaiduLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A learned commute line with its state in this trip: whether the current position lies on it
 * (pass line), whether it is the one navigated, and the route AMap calculated along it. A line
 * made from a group (id -1) has no grids: it stands for AMap's own route to the group's end.
 */
public class USER_COMMON_LINE extends USER_COMMON_LINE_SIMPLE
{
    /**
     * 途经点最多个数
     */
    private static final int MAX_WAY_POINTS = 3;
    /**
     * 与终点距离连续变大的次数，达到即为逆行
     */
    private static final int COUNT_DISTANCE_BIGGER = 3;

    private transient boolean passLine;
    private transient boolean naviLine;
    private transient NaviRoad naviRoad;
    private transient AmapPath amapPath;
    private transient int naviState;
    private transient double lastEndDistance = -1;
    private transient int biggerCount;

    public USER_COMMON_LINE()
    {
    }

    public USER_COMMON_LINE(USER_COMMON_LINE_GROUP group)
    {
        copyFrom(group);
        setUCL_ID(-1);
    }

    public int getId()
    {
        return getUCL_ID();
    }

    public List<USER_COMMON_LINE_GRID> getLineGrids()
    {
        return getGRIDs();
    }

    /**
     * The index of the first grid that the position matches (cell and, with a valid heading, the
     * direction), -1 when none.
     */
    public int indexOf(NowGrid nowGrid)
    {
        List<USER_COMMON_LINE_GRID> grids = getGRIDs();
        if (grids == null || nowGrid == null) return -1;
        for (int i = 0; i < grids.size(); i++)
        {
            USER_COMMON_LINE_GRID grid = grids.get(i);
            if (nowGrid.isSameIndex(grid) && (nowGrid.isInvalidDirect() || nowGrid.isSameDirect(grid))) return i;
        }
        return -1;
    }

    public boolean isInLine(NowGrid nowGrid)
    {
        return indexOf(nowGrid) >= 0;
    }

    public List<USER_COMMON_LINE_POINT> getWayPoints()
    {
        return getWayPoints(null);
    }

    /**
     * Up to three grid centres, evenly spread over the part of the line still ahead of the
     * position (the whole line without one).
     */
    public List<USER_COMMON_LINE_POINT> getWayPoints(NowGrid nowGrid)
    {
        List<USER_COMMON_LINE_POINT> points = new ArrayList<>();
        List<USER_COMMON_LINE_GRID> grids = getGRIDs();
        if (grids == null || grids.size() < 3) return points;
        int from = nowGrid == null ? 0 : Math.max(indexOf(nowGrid), 0);
        int last = grids.size() - 1;
        int remain = last - from - 1;
        if (remain <= 0) return points;
        int count = Math.min(MAX_WAY_POINTS, remain);
        for (int i = 1; i <= count; i++)
        {
            USER_COMMON_LINE_GRID grid = grids.get(from + (int) Math.round((double) i * (last - from) / (count + 1)));
            points.add(new USER_COMMON_LINE_POINT(grid.getLatFromLatIndex(), grid.getLngFromLngIndex()));
        }
        return points;
    }

    /**
     * 更新导航状态：0 在路线上，1 偏航，-2 逆行（与终点距离连续变大）
     */
    public void onLocationChanged(NowGrid nowGrid)
    {
        double distance = getEndLatLng().getDistance(nowGrid.getBaiduLatLng());
        if (lastEndDistance >= 0 && distance > lastEndDistance) biggerCount++;
        else if (lastEndDistance >= 0 && distance < lastEndDistance) biggerCount = 0;
        lastEndDistance = distance;
        if (biggerCount >= COUNT_DISTANCE_BIGGER) naviState = -2;
        else naviState = isInLine(nowGrid) ? 0 : 1;
    }

    public int getNaviState()
    {
        return naviState;
    }

    public boolean isPassLine()
    {
        return passLine;
    }

    public void markPassLine(boolean passLine)
    {
        this.passLine = passLine;
    }

    public boolean isNaviLine()
    {
        return naviLine;
    }

    public void markNaviLine(boolean naviLine)
    {
        this.naviLine = naviLine;
    }

    public NaviRoad getNaviRoad()
    {
        return naviRoad;
    }

    public void setNaviRoad(NaviRoad naviRoad)
    {
        this.naviRoad = naviRoad;
    }

    /**
     * 算路时间，未算路为-1
     */
    public int getNaviTime()
    {
        return naviRoad == null ? -1 : naviRoad.getTime();
    }

    public AmapPath getAmapPath()
    {
        return amapPath;
    }

    public void setAmapPath(AmapPath amapPath)
    {
        this.amapPath = amapPath;
    }

    /**
     * 清除本次导航数据
     */
    void clearNaviData()
    {
        naviRoad = null;
        naviLine = false;
        naviState = 0;
        lastEndDistance = -1;
        biggerCount = 0;
    }

    public String lineMessage()
    {
        return "，路线ID" + getId() + (passLine ? "(途经)" : "") + "，终点" + getUCL_END_ADDR()
                + (naviRoad == null ? "，未算路" : "，时间" + naviRoad.getTime() + "秒，距离" + naviRoad.getLength() + "米");
    }

    public String toCalLogString()
    {
        return "组合" + getGroupId() + "算路" + lineMessage();
    }

    @Override
    public String toString()
    {
        return "路线" + getId() + lineMessage();
    }
}
