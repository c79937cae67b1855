/*
 * Holds one row of nine int fields, an id, LR_ID, a time and two X/Y/Z groups, plus a set of
 * static int event codes. In the codes, each LEFT variant is a base plus a small offset and each
 * RIGHT variant is that LEFT negated, so leftRight turns one into the other. The instance fields
 * and the static codes share no state.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

public class DrivingDeviceSensorData
{
    /**
     * Each group has a base that is a multiple of 10, and its LEFT variants add 1, 2 or 3 to it.
     * Each RIGHT variant is the matching LEFT negated, so the sign carries the side and the
     * absolute value carries the kind.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACC_NORMAL = 10;
    public static final int TYPE_ACC_NORMAL_LEFT = TYPE_ACC_NORMAL + 1;
    public static final int TYPE_ACC_NORMAL_RIGHT = -TYPE_ACC_NORMAL_LEFT;

    public static final int TYPE_ACC_FIERCE = 20;
    public static final int TYPE_ACC_FIERCE_LEFT = TYPE_ACC_FIERCE + 1;
    public static final int TYPE_ACC_FIERCE_RIGHT = -TYPE_ACC_FIERCE_LEFT;

    public static final int TYPE_ACC_CONTINUE = 30;
    public static final int TYPE_ACC_CONTINUE_LEFT = TYPE_ACC_CONTINUE + 1;
    public static final int TYPE_ACC_CONTINUE_RIGHT = -TYPE_ACC_CONTINUE_LEFT;

    public static final int TYPE_ACC_SLINE = 40;
    public static final int TYPE_ACC_SLINE_LEFT = TYPE_ACC_SLINE + 1;
    public static final int TYPE_ACC_SLINE_RIGHT = -TYPE_ACC_SLINE_LEFT;

    /**
     * This group has three left/right pairs instead of one: 51/-51, 52/-52 and 53/-53.
     */
    public static final int TYPE_ACC_BREAK = 50;
    public static final int TYPE_ACC_BREAK_DS_LEFT = TYPE_ACC_BREAK + 1;
    public static final int TYPE_ACC_BREAK_DS_RIGHT = -TYPE_ACC_BREAK_DS_LEFT;
    public static final int TYPE_ACC_BREAK_QS_LEFT = TYPE_ACC_BREAK + 2;
    public static final int TYPE_ACC_BREAK_QS_RIGHT = -TYPE_ACC_BREAK_QS_LEFT;
    public static final int TYPE_ACC_BREAK_JS_LEFT = TYPE_ACC_BREAK + 3;
    public static final int TYPE_ACC_BREAK_JS_RIGHT = -TYPE_ACC_BREAK_JS_LEFT;

    public static final int TYPE_ACC_HALF_MOON = 60;
    public static final int TYPE_ACC_HALF_MOON_LEFT = TYPE_ACC_HALF_MOON + 1;
    public static final int TYPE_ACC_HALF_MOON_RIGHT = -TYPE_ACC_HALF_MOON_LEFT;

    public static final int TYPE_TURN_NORMAL = 70;
    public static final int TYPE_TURN_NORMAL_LEFT = TYPE_TURN_NORMAL + 1;
    public static final int TYPE_TURN_NORMAL_RIGHT = -TYPE_TURN_NORMAL_LEFT;
    /**
     * The turn group has two pairs, 71/-71 and 72/-72.
     */
    public static final int TYPE_TURN_FIERCE_LEFT = TYPE_TURN_NORMAL + 2;
    public static final int TYPE_TURN_FIERCE_RIGHT = -TYPE_TURN_FIERCE_LEFT;

    public static final int ACC_ADJUST_STATUS_NONE = 0;//此操作未计算
    public static final int ACC_ADJUST_STATUS_NORMAL = 1;//此操作符合标准
    public static final int ACC_ADJUST_STATUS_ABNORMAL = -1;//此操作不符合标准

    /**
     * Flips a code between its LEFT and RIGHT form by negation: leftRight(71) gives -71
     * (TYPE_TURN_NORMAL_RIGHT), and applying it again gives 71. leftRight(0) is 0, so TYPE_NONE
     * maps to itself. A bare base such as 20 maps to -20, which none of the constants define.
     */
    public static int leftRight(int value)
    {
        return 0 - value;
    }

    /**
     * Plain mutable holder for one row. All nine fields default to 0, and the setters store any
     * int without checks.
     */
    private int DSD_ID = 0;
    private int LR_ID = 0;
    private int DSD_TIME = 0;
    /**
     * Two groups of X/Y/Z readings held as ints; the class does no scaling or conversion of them.
     */
    private int DSD_GRA_X = 0;
    private int DSD_GRA_Y = 0;
    private int DSD_GRA_Z = 0;
    private int DSD_GY_X = 0;
    private int DSD_GY_Y = 0;
    private int DSD_GY_Z = 0;

    public int getDSD_ID()
    {
        return DSD_ID;
    }

    public void setDSD_ID(int DSD_ID)
    {
        this.DSD_ID = DSD_ID;
    }

    public int getLR_ID()
    {
        return LR_ID;
    }

    public void setLR_ID(int LR_ID)
    {
        this.LR_ID = LR_ID;
    }

    public int getDSD_TIME()
    {
        return DSD_TIME;
    }

    public void setDSD_TIME(int DSD_TIME)
    {
        this.DSD_TIME = DSD_TIME;
    }

    public int getDSD_GRA_X()
    {
        return DSD_GRA_X;
    }

    public void setDSD_GRA_X(int DSD_GRA_X)
    {
        this.DSD_GRA_X = DSD_GRA_X;
    }

    public int getDSD_GRA_Y()
    {
        return DSD_GRA_Y;
    }

    public void setDSD_GRA_Y(int DSD_GRA_Y)
    {
        this.DSD_GRA_Y = DSD_GRA_Y;
    }

    public int getDSD_GRA_Z()
    {
        return DSD_GRA_Z;
    }

    public void setDSD_GRA_Z(int DSD_GRA_Z)
    {
        this.DSD_GRA_Z = DSD_GRA_Z;
    }

    public int getDSD_GY_X()
    {
        return DSD_GY_X;
    }

    public void setDSD_GY_X(int DSD_GY_X)
    {
        this.DSD_GY_X = DSD_GY_X;
    }

    public int getDSD_GY_Y()
    {
        return DSD_GY_Y;
    }

    public void setDSD_GY_Y(int DSD_GY_Y)
    {
        this.DSD_GY_Y = DSD_GY_Y;
    }

    public int getDSD_GY_Z()
    {
        return DSD_GY_Z;
    }

    public void setDSD_GY_Z(int DSD_GY_Z)
    {
        this.DSD_GY_Z = DSD_GY_Z;
    }

}
