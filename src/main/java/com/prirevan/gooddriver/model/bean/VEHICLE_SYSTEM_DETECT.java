/*
 * Holds one vehicle self-check result, keyed by a system number (the NUM_ constants), and turns
 * its raw readings into a status level, a risk flag and display texts. Callers fill the bean
 * through its setters, chiefly Num, Current, Min, Max and optionally Thr1/Thr2. getLocalLevel then
 * compares Current against bounds built from those values and from the per-system thresholds of
 * getLocalThr1/getLocalThr2, and isLevelError reads that level. getTitle, getContentById and the
 * static getUncheckMessage map the same number to user-facing texts, so Num must be set before any
 * of them is called.
 */
package com.prirevan.gooddriver.model.bean;

import java.io.Serializable;
import java.util.Date;

public class VEHICLE_SYSTEM_DETECT implements Serializable
{
    public final static String CODE_ECT = "05";//冷却系统
    public final static String CODE_RPM = "0C";//怠速 RPM
    public final static String CODE_TP = "11";//进气 %
    public final static String CODE_FUEL = "FC";//平均油耗 L/100km
    public final static String CODE_VOLTAGE = "42";//蓄电池
    public final static String CODE_OIL = "07";
    public final static String CODE_OUT = "3C";//排放系统

    /**
     * System numbers stored in Num; every switch below keys on these, and the two idle-speed
     * numbers are always treated alike. Oil and voltage get no level, title or advice text.
     */
    public final static int NUM_ECT = 4;
    public final static int NUM_RPM_HIGH = 1;
    public final static int NUM_RPM_STATIC = 2;
    public final static int NUM_TP = 3;
    public final static int NUM_FUEL = 6;
    public final static int NUM_VLOTAGE = 5;
    public final static int NUM_OIL = 10;
    public final static int NUM_OUT = 7;

    public final static String UNCHECK_TITLE = "未检测说明";

    /**
     * Both idle-speed numbers share one advice text; oil, voltage or any unknown number yields
     * null, so callers must handle a missing body.
     */
    public String getContentById()
    {
        int num = getNum();
        switch (num)
        {
            case NUM_RPM_STATIC:
            case NUM_RPM_HIGH:
                return "车辆如果出现怠速不稳和怠速过高的现象，说明发动机存在故障。\r\n怠速不稳容易使车辆出现抖动，动力下降，以及冷启动困难。\r\n怠速过高容易导致发动机升温过高，造成冷却系统循环不畅。\r\n建议及早到专门的维修地点进行检修。";
            case NUM_OUT:
                return "三元催化器失常，可能会导致以下问题：\r\n(1)加速不良\r\n(2)发冲\r\n(3)冒黑烟\r\n(4)有时熄火\r\n如果发现三元催化器失常，建议及早到专门的维修地点进行检修。";
            case NUM_ECT:
                return "汽车水温过高，容易导致部件变形，破坏各零件间的正常间隙，使零件间不能保持正常的油膜，可能会导致发动机损坏甚至报废。\r\n当遇到水温过高报警时，应首先减速，然后把车开到路旁，不要急于关闭发动机，应暂时保持怠速运转，设法降温。过后应尽快到专门的维修地点进行检修。";
            case NUM_TP:
                return "节气门的积碳容易造成怠速低、怠速发抖、各种附属装置的提速均失灵、收油灭车、尾气超标、费油等问题。\r\n下面介绍几个减少、预防、清除积碳的方法：\r\n1、加注高质量的燃油\r\n2、不要长时间怠速行驶\r\n3、多跑高速，尽量提高手挡车的换挡转速\r\n4、使用燃油清洁清洗添加剂\r\n5、拆机清洗";
            case NUM_FUEL:
                return "车辆平均油耗水平高低与很多因素有关，如汽车自重、磨合时间、发动机技术、变速箱类型、轮胎型号尺寸以及风阻系数等车辆因素，同时外在因素如交通路况、驾驶习惯以及油品好坏等，都会影响一台车的油耗水平。持续使用优驾盒子，有助于监测车辆的油耗水平和练就安全节油的驾驶技能。";
            default:
                return null;
        }
    }

    /**
     * Returns null for oil, voltage and unknown numbers, as getContentById does.
     */
    public String getTitle()
    {
        int num = getNum();
        switch (num)
        {
            case NUM_OUT:
                return "排放系统";
            case NUM_ECT:
                return "冷却系统";
            case NUM_TP:
                return "进气系统";
            case NUM_RPM_STATIC:
            case NUM_RPM_HIGH:
                return "怠速系统";
            case NUM_FUEL:
                return "平均油耗";
            default:
                return null;
        }
    }

    private int Num;

    public int getNum()
    {
        return Num;
    }

    public void setNum(int num)
    {
        Num = num;
    }

    private String Code;

    public String getCode()
    {
        return Code;
    }

    public void setCode(String code)
    {
        Code = code;
    }

    private float Max;

    public float getMax()
    {
        return Max;
    }

    public void setMax(float max)
    {
        Max = max;
    }

    private float Min;

    public float getMin()
    {
        return Min;
    }

    public void setMin(float min)
    {
        Min = min;
    }

    private float Current;

    public float getCurrent()
    {
        return Current;
    }

    public void setCurrent(float current)
    {
        Current = current;
    }

    private int Level;

    public int getLevel()
    {
        return Level;
    }

    public void setLevel(int level)
    {
        Level = level;
    }

    private String Desc;

    public String getDesc()
    {
        return Desc;
    }

    public void setDesc(String desc)
    {
        Desc = desc;
    }

    private Date Time;

    public Date getTime()
    {
        return Time;
    }

    public void setTime(Date time)
    {
        Time = time;
    }

    /**
     * -1 marks a threshold as unset; for the intake system getLocalThr1/getLocalThr2 replace it
     * with 3 and 5.
     */
    private float Thr1 = -1;

    public float getThr1()
    {
        return Thr1;
    }

    public void setThr1(float thr1)
    {
        Thr1 = thr1;
    }

    private float Thr2 = -1;

    public float getThr2()
    {
        return Thr2;
    }

    public void setThr2(float thr2)
    {
        Thr2 = thr2;
    }

    /**
     * Set by callers; getLocalLevel and isLevelError do not consult it.
     */
    private boolean isNoCheck = false;

    public boolean isNoCheck()
    {
        return isNoCheck;
    }

    public void setNoCheck(boolean isNoCheck)
    {
        this.isNoCheck = isNoCheck;
    }

    /**
     * 当前的等级
     */
    public int getLocalLevel()
    {
        // 0 means within range and higher is worse. Cooling and emission pass while Current <=
        // Min, idle speed while Current <= Max, and unknown numbers give -1.
        int num = getNum();
        switch (num)
        {
            case NUM_ECT: // 冷却系统状态范围0，1
                return getCurrent() <= getMin() ? 0 : 1;
            case NUM_RPM_STATIC: // 怠速系统状态范围0，1
            case NUM_RPM_HIGH:
                return getCurrent() <= getMax() ? 0 : 1;
            case NUM_TP: // 进气状态范围0，1，2
                // Intake uses two bands above Min: with Min 10 and both thresholds unset the
                // bounds are 13 and 15, so Current 12 gives 0, 14 gives 1 and 16 gives 2.
                if (getCurrent() <= getMin() + getLocalThr1())
                {
                    return 0;
                } else
                {
                    if (getCurrent() <= getMin() + getLocalThr2())
                    {
                        return 1;
                    } else
                    {
                        return 2;
                    }
                }
            case NUM_FUEL: // 平均油耗状态范围0，1，2
                // Fuel uses the raw Thr1, not getLocalThr1, together with Max: with Thr1 6 and Max
                // 10, Current 5 gives 0, 8 gives 1, and 10 or more gives 2.
                return getCurrent() <= getThr1() ? 0 : (getCurrent() >= getMax() ? 2 : 1);
            case NUM_OUT: // 排放系统状态范围0，1
                return getCurrent() <= getMin() ? 0 : 1;
            default:
                return -1;
        }
    }

    /**
     * 各系统的阈值1
     */
    public float getLocalThr1()
    {
        // Intake falls back to 3 when Thr1 is unset, fuel returns Thr1 as stored (possibly -1),
        // and any other number returns -1.
        int num = getNum();

        if (num == NUM_ECT)// 冷却系统
        {
            return 30;
        } else if (num == NUM_RPM_HIGH || num == NUM_RPM_STATIC)// 怠速系统
        {
            return 200;
        } else if (num == NUM_OUT)// 排放系统
        {
            return 1200;
        } else if (num == NUM_TP)// 进气系统
        {
            return getThr1() == -1 ? 3 : getThr1();
        } else if (num == NUM_FUEL)
        {
            return getThr1();
        }
        return -1;
    }

    /**
     * 各系统的阈值2
     */
    public float getLocalThr2()
    {
        int num = getNum();

        if (num == NUM_ECT)// 冷却系统
        {
            return 30;
        } else if (num == NUM_RPM_HIGH || num == NUM_RPM_STATIC)// 怠速系统
        {
            return 200;
        } else if (num == NUM_OUT)// 排放系统
        {
            // Emission has a single threshold, so this repeats the first one, 1200.
            return getLocalThr1();
        } else if (num == NUM_TP)// 进气系统
        {
            return getThr2() == -1 ? 5 : getThr2();
        }
        // Fuel has no branch here, so it also gets -1.
        return -1;
    }

    private int UV_ID = 0;

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int v_ID)
    {
        UV_ID = v_ID;
    }

    /**
     * 是否存在诊断风险
     */
    public boolean isLevelError()
    {
        // Only a positive level can be a risk; this also filters out the -1 given for oil, voltage
        // and unknown numbers.
        int level = getLocalLevel();
        if (level <= 0)
            return false;

        int num = getNum();
        // Idle speed is never a risk, even at level 1; cooling, fuel and emission are at any
        // positive level; intake only at level 2.
        if (num == NUM_OIL || num == NUM_VLOTAGE || num == NUM_RPM_HIGH || num == NUM_RPM_STATIC)
            return false;
        else if (num == NUM_ECT || num == NUM_FUEL || num == NUM_OUT)
            return true;
        else if (num == NUM_TP)
            return level == 2;
        return false;
    }

    /**
     * Static, so it needs only the system number. It explains why a system shows as not checked,
     * or returns null for oil, voltage and unknown numbers.
     */
    public static String getUncheckMessage(int num)
    {
        switch (num)
        {
            case NUM_OIL:
                return null;
            case NUM_VLOTAGE:
                return null;
            case NUM_TP: // 进气状态范围0，1，2
                return "当存在以下情况时，进气系统显示未检测\n\n1、从未上传过行程；\n2、上传的行程行驶水温未达到80度以上；\n3、累计超过7天以上未上传行程。";
            case NUM_FUEL: // 平均油耗状态范围0，1，2
                return "当存在以下情况时，平均油耗显示未检测\n\n1、从未上传过行程；\n2、上传的行程里程未达到1公里以上。";
            case NUM_OUT: // 排放系统状态范围0，1
                return "当存在以下情况时，排放系统显示未检测\n\n1、从未上传过行程；\n2、累计超过7天以上未上传行程。";
            case NUM_ECT: // 冷却系统状态范围0，1
                return "当存在以下情况时，冷却系统显示未检测\n\n1、从未上传过行程；\n2、累计超过7天以上未上传行程。";
            case NUM_RPM_STATIC: // 怠速系统状态范围0，1
            case NUM_RPM_HIGH:
                return "当存在以下情况时，怠速系统显示未检测\n\n1、从未上传过行程；\n2、上传的行程行驶水温未达到80度以上；\n3、累计超过7天以上未上传行程。";
        }


        return null;
    }
}
