package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.util.MathTool;

import java.util.List;

/**
 * One cell of a learned line: the Baidu position cut into GRID_SIZE degree cells (about 10 m),
 * with the heading (degrees) the line passes it in. Field names are the JSON keys.
 */
public class USER_COMMON_LINE_GRID extends BaseJson
{
    /**
     * 网格大小（度），约10米
     */
    public static final double GRID_SIZE = 0.0001;

    private int ULG_LAT;
    private int ULG_LNG;
    private float ULG_DIRECT;

    public static int getLatIndex(double lat)
    {
        return (int) Math.floor(lat / GRID_SIZE);
    }

    public static int getLngIndex(double lng)
    {
        return (int) Math.floor(lng / GRID_SIZE);
    }

    /**
     * The latitude of the cell's centre.
     */
    public double getLatFromLatIndex()
    {
        return (ULG_LAT + 0.5) * GRID_SIZE;
    }

    public double getLngFromLngIndex()
    {
        return (ULG_LNG + 0.5) * GRID_SIZE;
    }

    public static boolean isSameIndex(int lat1, int lng1, int lat2, int lng2)
    {
        return lat1 == lat2 && lng1 == lng2;
    }

    /**
     * Sets each cell's heading toward the next cell of the line; the last cell keeps the heading
     * of the one before it.
     */
    public static void addDirect(List<? extends USER_COMMON_LINE_GRID> grids)
    {
        if (grids == null) return;
        for (int i = 0; i + 1 < grids.size(); i++)
        {
            USER_COMMON_LINE_GRID a = grids.get(i), b = grids.get(i + 1);
            a.setDirect(MathTool.getDirect(a.ULG_LNG, a.ULG_LAT, b.ULG_LNG, b.ULG_LAT));
        }
        if (grids.size() > 1) grids.get(grids.size() - 1).setDirect(grids.get(grids.size() - 2).getDirect());
    }

    public int getULG_LAT()
    {
        return ULG_LAT;
    }

    public void setULG_LAT(int ULG_LAT)
    {
        this.ULG_LAT = ULG_LAT;
    }

    public int getULG_LNG()
    {
        return ULG_LNG;
    }

    public void setULG_LNG(int ULG_LNG)
    {
        this.ULG_LNG = ULG_LNG;
    }

    public float getDirect()
    {
        return ULG_DIRECT;
    }

    public void setDirect(float direct)
    {
        this.ULG_DIRECT = direct;
    }
}
