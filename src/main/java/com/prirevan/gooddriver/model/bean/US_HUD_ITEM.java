package com.prirevan.gooddriver.model.bean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;


/**
 * One cell of a HUD page: TYPE (1 data, 2 time, 3 widget, 4 full screen) with the ID within that
 * type, its place C_P/R_P (column, row) and span C_W/R_H in the page grid, and a colour code.
 * Field names are the JSON keys.
 */
public class US_HUD_ITEM extends Bean
{
    private int COLOR;
    private int C_P;
    private int C_W;
    private int ID;
    private int R_H;
    private int R_P;
    private int TYPE;

    public int getCOLOR()
    {
        return COLOR;
    }

    public void setCOLOR(int COLOR)
    {
        this.COLOR = COLOR;
    }

    public int getC_P()
    {
        return C_P;
    }

    public void setC_P(int C_P)
    {
        this.C_P = C_P;
    }

    public int getC_W()
    {
        return C_W;
    }

    public int getID()
    {
        return ID;
    }

    public int getR_H()
    {
        return R_H;
    }

    public int getR_P()
    {
        return R_P;
    }

    public void setR_P(int R_P)
    {
        this.R_P = R_P;
    }

    public int getTYPE()
    {
        return TYPE;
    }

    public US_HUD_ITEM()
    {
    }

    public US_HUD_ITEM(int TYPE, int ID, int C_P, int R_P, int C_W, int R_H, int COLOR)
    {
        this.TYPE = TYPE;
        this.ID = ID;
        this.C_P = C_P;
        this.R_P = R_P;
        this.C_W = C_W;
        this.R_H = R_H;
        this.COLOR = COLOR;
    }

    /**
     * 颜色代码 0白 1红 2橙 3黄 4绿 5蓝 6电光蓝 7紫 8深紫 9灰
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFFF3B30, 0xFFFF9500, 0xFFFFD60A, 0xFF34C759,
            0xFF2F7BFF, 0xFF00E5FF, 0xFFAF52DE, 0xFF5E2CA5, 0xFF8E8E93};

    public static final int COLOR_COUNT = 10;

    /**
     * The ARGB colour of a colour code; an unknown code gives white.
     */
    public static int getColor(int colorType)
    {
        return colorType >= 0 && colorType < COLORS.length ? COLORS[colorType] : COLORS[0];
    }

    /**
     * Orders the items of a page row by row, then column by column.
     */
    public static void sortPageItemBaseRow(List<US_HUD_ITEM> items)
    {
        if (items == null) return;
        Collections.sort(items, new Comparator<US_HUD_ITEM>()
        {
            @Override
            public int compare(US_HUD_ITEM l, US_HUD_ITEM r)
            {
                return l.R_P != r.R_P ? Integer.compare(l.R_P, r.R_P) : Integer.compare(l.C_P, r.C_P);
            }
        });
    }

    /**
     * Orders the items of a page column by column, then row by row.
     */
    public static void sortPageItemBaseColumn(List<US_HUD_ITEM> items)
    {
        if (items == null) return;
        Collections.sort(items, new Comparator<US_HUD_ITEM>()
        {
            @Override
            public int compare(US_HUD_ITEM l, US_HUD_ITEM r)
            {
                return l.C_P != r.C_P ? Integer.compare(l.C_P, r.C_P) : Integer.compare(l.R_P, r.R_P);
            }
        });
    }
}
