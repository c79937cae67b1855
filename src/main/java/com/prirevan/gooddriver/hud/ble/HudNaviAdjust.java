/*
 * Turns a navigation turn code, the distance to the next junction, the current speed and a step id
 * into a main arrow code and a secondary icon code. It passes both codes, the distance and an
 * animate flag to HudNaviController.actionTurnYouhua. adjustActionTurn is the entry point:
 * getAround first remaps the roundabout codes 11 and 17 using the text given to setNaviStr, then
 * the distance band picks a fixed code, the plain noOptimize table or the text-driven
 * optimizeIcon. Instance fields carry state between calls, so a refined icon stays until the step
 * changes or the distance grows. Each decision is logged through writeLog.
 */
package com.prirevan.gooddriver.hud.ble;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HudNaviAdjust
{
    /**
     * Instruction text searched by getAround and optimizeIcon. It stays null until setNaviStr gets
     * non-empty text, and optimizeIcon blanks it to "" when a step ends, after which no phrase
     * matches.
     */
    private String naviStr;
    /**
     * This also holds the last icon sent: the keep branch and a locked isOptimize both reuse it
     * unchanged.
     */
    private int turnImage;//主方向显示的箭头
    /**
     * Set to true once a text phrase picks a refined icon. While it is true, optimizeIcon returns
     * turnImage without matching again, until a step change or a rising distance clears it.
     */
    private boolean isOptimize;
    /**
     * getViceCustomImgCode sets this on every call from the remapped code, and noOptimize or
     * optimizeIcon may then overwrite it for roundabout codes.
     */
    private int viceCustomImgCode = 0;//非转向副图标
    private int nextRoadDistance;//到下个路口距离
    /**
     * -1 means no earlier call; optimizeIcon seeds this and beforeDistance with the first step and
     * distance it sees.
     */
    private int beforeStep = -1;//本次导航相对上次导航的步骤
    private int beforeDistance = -1;
    /**
     * Stored on each call but read only in the last distance band, to decide whether to animate.
     */
    private int mCurrentSpeed;

    /**
     * The result is only a side effect: one actionTurnYouhua call per invocation. Its icon comes
     * from the band that nextRoadDistance falls in, and isAllowYouhua chooses between text-based
     * refinement and the plain table.
     */
    public void adjustActionTurn(int turnidway, int distance, int currentSpeed, int stepid, boolean isAllowYouhua)
    {
        int around = getAround(turnidway);
        mCurrentSpeed = currentSpeed;
        nextRoadDistance = distance;
        // This runs before the band logic so the secondary code is always set. In the branches
        // that follow, noOptimize or optimizeIcon may replace it for roundabout codes.
        getViceCustomImgCode(around);
        // Beyond 1300 the main arrow is always 48, whatever the turn code is, with no animation.
        if (nextRoadDistance > 1300)
        {
            turnImage = 48;
            writeLog(
                    "pre:" + turnidway + " distance:" + distance + " now:" + turnImage + " debuty:" + viceCustomImgCode + " youhua:" + isOptimize + " isAnimate:false");
            HudNaviController.getInstance().actionTurnYouhua(turnImage, viceCustomImgCode, nextRoadDistance, false);
        } else if (nextRoadDistance < 1300 && nextRoadDistance > 400)
        {
            turnImage = noOptimize(around);
            writeLog(
                    "pre:" + turnidway + " distance:" + distance + " now:" + turnImage + " debuty:" + viceCustomImgCode + " youhua:" + isOptimize + " isAnimate:false");
            HudNaviController.getInstance().actionTurnYouhua(turnImage, viceCustomImgCode, nextRoadDistance, false);

        } else if (nextRoadDistance > 200 && nextRoadDistance < 400)
        {
            if (isAllowYouhua)
            {
                turnImage = optimizeIcon(around, true, stepid);
            } else
            {
                // isOptimize is cleared so that a later optimizeIcon call does not lock onto an
                // icon from the plain table.
                isOptimize = false;
                turnImage = noOptimize(around);
            }
            writeLog(
                    "pre:" + turnidway + " distance:" + distance + " now:" + turnImage + " debuty:" + viceCustomImgCode + " youhua:" + isOptimize + " isAnimate:false");
            HudNaviController.getInstance().actionTurnYouhua(turnImage, viceCustomImgCode, nextRoadDistance, false);

        } else
        {
            int onSide;// 1: animated, 2: static, 3: keep the current icon
            // Worked cases: 100 m at 70 km/h gives 1, and 100 m at 50 gives 2. 60 m at 50 gives 1,
            // and 60 m at 30 gives 2. 30 m gives 1 at any speed. At exactly 120, 80 or 50 the
            // strict bounds fail, so 120 and 80 give 2 and 50 gives 1. 200 also gives 2.
            if (nextRoadDistance > 200)
            {
                onSide = 3;
            } else if (nextRoadDistance < 120 && nextRoadDistance > 80 && mCurrentSpeed > 60)
            {
                onSide = 1;
            } else if (nextRoadDistance < 80 && nextRoadDistance > 50 && mCurrentSpeed > 40)
            {
                onSide = 1;
            } else if (nextRoadDistance > 50)
            {
                onSide = 2;
            } else
            {
                onSide = 1;
            }
            // For onSide 3, turnImage keeps the value from the previous call, which is -1 or 0 if
            // the earlier lookup found nothing. It stays 0 if no earlier call set it.
            if (onSide != 3)
            {
                if (isAllowYouhua)
                {
                    // Phrase refinement only happens when the icon will animate; the static case
                    // passes isTwo=false and gets the base icon.
                    turnImage = optimizeIcon(around, onSide == 1, stepid);
                } else
                {
                    isOptimize = false;
                    turnImage = noOptimize(around);
                }
            }
            if (onSide == 1)
            {
                writeLog(
                        "pre:" + turnidway + " distance:" + distance + " now:" + turnImage + " debuty:" + viceCustomImgCode + " youhua:" + isOptimize + " isAnimate:true");
                HudNaviController.getInstance().actionTurnYouhua(turnImage, viceCustomImgCode, nextRoadDistance, true);
            } else
            {
                writeLog(
                        "pre:" + turnidway + " distance:" + distance + " now:" + turnImage + " debuty:" + viceCustomImgCode + " youhua:" + isOptimize + " isAnimate:false");
                HudNaviController.getInstance().actionTurnYouhua(turnImage, viceCustomImgCode, nextRoadDistance, false);
            }
        }
    }

    public void setNaviStr(String naviStr)
    {
        // Null or empty text is ignored, so the last non-empty instruction stays in use.
        if (TextUtils.isEmpty(naviStr)) return;
        this.naviStr = naviStr;
    }

    /**
     * This needs naviStr to be non-null whenever idway is 11 or 17, because contains is called on
     * it. Roundabout text maps 11 to 21–24 and 17 to 25–28. If no phrase matches, or the text was
     * blanked to "", the code stays 11 or 17. Any other code passes through unchanged.
     */
    private int getAround(int idway)
    {
        if (idway == 11)
        {
            if (naviStr.contains("环岛直行"))
            {
                idway = 23;
            } else if (naviStr.contains("环岛右转"))
            {
                idway = 22;
            } else if (naviStr.contains("环岛左转"))
            {
                idway = 21;
            } else if (naviStr.contains("环岛掉头") || naviStr.contains("环岛调头"))
            {
                idway = 24;
            }
        } else if (idway == 17)
        {
            if (naviStr.contains("环岛直行"))
            {
                idway = 27;
            } else if (naviStr.contains("环岛右转"))
            {
                idway = 26;
            } else if (naviStr.contains("环岛左转"))
            {
                idway = 25;
            } else if (naviStr.contains("环岛掉头") || naviStr.contains("环岛调头"))
            {
                idway = 28;
            }
        }
        return idway;
    }

    /**
     * Every remapped roundabout code from 11–28 gets secondary code 27, and 12 or 18 get 38. Any
     * other code resets it to 0, so a value from an earlier call never carries over.
     */
    private void getViceCustomImgCode(int code)
    {
        switch (code)
        {
            case 18:
            case 12:
                viceCustomImgCode = 38;//高速环岛
                break;
            case 11:
            case 17:
                viceCustomImgCode = 27;//直行
                break;
            case 21:
            case 25:
                viceCustomImgCode = 27;//直行
                break;
            case 22:
            case 26:
                viceCustomImgCode = 27;//直行
                break;
            case 23:
            case 27:
                viceCustomImgCode = 27;//直行
                break;
            case 24:
            case 28:
                viceCustomImgCode = 27;//直行
                break;
            default:
                viceCustomImgCode = 0;
        }
    }

    /**
     * This is a stateless table from turn code to arrow code, except that the roundabout cases
     * also set viceCustomImgCode. Any unlisted code returns -1, which then goes to the controller
     * as the icon.
     */
    private int noOptimize(int turnImage)
    {
        switch (turnImage)
        {
            case 6: //正常掉头
                return 45;
            case 7:
                return 42;
            case 9://正常直行
                return 48;
            case 2:
                return 26;
            case 13:
                return 58;
            case 3:
                return 25;
            case 5:
                return 43;
            case 8: //左后掉头
                return 55;
            case 4:
                return 46;
            case 14://居中
                return 59;
            case 15://靠右
                return 61;
            case 16:
                return 60;
            case 21:
                viceCustomImgCode = 26;
                return 27;
            case 25:
                viceCustomImgCode = 26;
                return 27;
            case 22:
                viceCustomImgCode = 25;
                return 27;
            case 26:
                viceCustomImgCode = 25;
                return 27;
            case 23:
                viceCustomImgCode = 48;
                return 27;
            case 27:
                viceCustomImgCode = 27;
                return 27;
            case 24:
                viceCustomImgCode = 55;
                return 27;
            case 28:
                viceCustomImgCode = 49;
                return 27;
            case 18:
            case 12:
                viceCustomImgCode = 38;//高速环岛
                return 38;
            case 11:
            case 17:
                viceCustomImgCode = 27;//直行
                return 27;
        }
        return -1;
    }

    /**
     * The step is checked first, then the distance: either a new stepid or a distance larger than
     * the last one clears naviStr and isOptimize. For example, at step 5 and 350 m with a
     * crossroads left-turn phrase, code 2 gives 37 and locks it; at step 5 and 300 m, 37 comes
     * back unchanged; at step 6 the text is cleared, so code 2 gives 26 until setNaviStr supplies
     * new text. Unlisted codes return 0.
     */
    private int optimizeIcon(int turnImage, boolean isTwo, int stepid)
    {
        if (beforeStep == -1)
        {
            beforeStep = stepid;
        }
        if (beforeDistance == -1)
        {
            beforeDistance = nextRoadDistance;
        }
        if (beforeStep != stepid)
        {
            naviStr = "";
            isOptimize = false;
        }
        // These are updated on every call, so each comparison is against the call just before, not
        // against the start of the step.
        beforeStep = stepid;

        if (nextRoadDistance > beforeDistance)
        {
            naviStr = "";
            isOptimize = false;
        }
        beforeDistance = nextRoadDistance;

        // Cases that return without touching isOptimize leave it false, because the switch is only
        // reached when it is false.
        if (isOptimize)
        {
            return this.turnImage;
        }

        switch (turnImage)
        {
            case 33:
                return 49;
            case 48:
                return 48;
            case 62:
                return 62;
            case 9://正常直行
                if (isTwo)
                {
                    isOptimize = true;
                    if (naviStr.contains("三岔路") && (naviStr.contains("直行") || naviStr.contains("走中间")))
                    {
                        return 30;//三岔路口中间箭头
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走最左"))
                    {
                        return 52;//三岔路口左边箭头
                    }
                    // && binds tighter than ||, so this reads as (three-way junction and
                    // rightmost) or the single "through the left three-way junction" phrase.
                    if (naviStr.contains("三岔路") && naviStr.contains("走最右") || naviStr.contains("直行通过左三岔路"))
                    {
                        return 54;//三岔路口右边箭头
                    }
                    if (naviStr.contains("直行通过右三岔路"))
                    {
                        return 52;
                    }
                    if (naviStr.contains("靠左沿辅路") || naviStr.contains("靠左沿主路") || naviStr.contains("向左前方沿辅") || naviStr.contains("向左前方沿主"))
                    {
                        return 51;//沿主路
                    }
                    if (naviStr.contains("靠右沿辅路") || naviStr.contains("靠右沿主路") || naviStr.contains("向右前方沿辅") || naviStr.contains("向右前方沿主"))
                    {
                        return 53;//沿主路
                    }
                    if (naviStr.contains("沿道路"))
                    {
                        return 48;//直行
                    }
                    isOptimize = false;
                }
                return 48;
            case 2://左转优化
                if (isTwo)
                {
                    isOptimize = true;
                    if (naviStr.contains("丁字路口左转") || naviStr.contains("道路尽头左转"))
                    {
                        return 5;
                    }
                    if (naviStr.contains("十字路口左转") || naviStr.contains("红绿灯路口左转"))
                    {
                        return 37;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("最左"))
                    {
                        return 72;
                    }
                    isOptimize = false;
                }
                return 26;
            case 3://右转优化
                if (isTwo)
                {
                    isOptimize = true;
                    if (naviStr.contains("丁字路口右转") || naviStr.contains("道路尽头右转"))
                    {
                        return 4;
                    }
                    if (naviStr.contains("十字路口右转") || naviStr.contains("红绿灯路口右转"))
                    {
                        return 35;
                    }
                    if (naviStr.contains("入右转专用道"))
                    {
                        return 40;
                    }
                    // If the three-way-junction phrase fails, only text that contains "前方路口右转"
                    // keeps isOptimize true. In that case 25 is returned locked; otherwise it is
                    // unlocked.
                    if (naviStr.contains("三岔路") && naviStr.contains("走最右"))
                    {
                        return 70;
                    } else
                    {
                        if (!naviStr.contains("前方路口右转"))
                        {
                            isOptimize = false;
                        } else
                        {
                            return 25;
                        }
                    }
                }
                return 25;
            case 4:
                if (isTwo)
                {
                    // The result starts as the base icon with isOptimize false. The two general
                    // phrases may upgrade it to 13 or 47, and a more specific phrase further down
                    // returns at once and takes precedence.
                    int icon = 46;
                    isOptimize = false;
                    if (naviStr.contains("靠左行驶"))
                    {
                        icon = 13;
                        isOptimize = true;
                    }
                    if (naviStr.contains("向左前方行驶"))
                    {
                        isOptimize = true;
                        icon = 47;
                    }
                    if ((naviStr.contains("靠左") || naviStr.contains("左前方")) && (naviStr.contains("入主路") || naviStr.contains("入主道")))
                    {
                        isOptimize = true;
                        return 22;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走最左"))
                    {
                        isOptimize = true;
                        return 31;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走中间"))
                    {
                        isOptimize = true;
                        return 57;
                    }
                    if ((naviStr.contains("靠左") || naviStr.contains("左前方")) && (naviStr.contains("沿主") || naviStr.contains("沿辅")))
                    {
                        isOptimize = true;
                        return 51;
                    }
                    if ((naviStr.contains("靠左") || naviStr.contains("左前方")) && (naviStr.contains("入匝道") || naviStr.contains("进匝道")))
                    {
                        isOptimize = true;
                        return 47;
                    }
                    if ((naviStr.contains("靠左") || naviStr.contains("左前方")) && (naviStr.contains("入辅道") || naviStr.contains("入辅路")))
                    {
                        isOptimize = true;
                        return 24;
                    }

                    if ((naviStr.contains("靠左") && naviStr.contains("向左前方") && naviStr.contains("入匝道")))
                    {
                        isOptimize = true;
                        return 47;
                    }
                    if (naviStr.contains("左前方行驶") && naviStr.contains("不是左转"))
                    {
                        isOptimize = true;
                        return 57;
                    }
                    if (naviStr.contains("左转专用道"))
                    {
                        isOptimize = true;
                        return 41;
                    }
                    return icon;
                }
                return 46;
            case 5:
                if (isTwo)
                {
                    // This mirrors the left-hand case: the default is 43, the general phrases may
                    // set 12 or 44, and the first specific phrase that matches returns.
                    int icon = 43;
                    isOptimize = false;
                    if (naviStr.contains("靠右行驶"))
                    {
                        isOptimize = true;
                        icon = 12;
                    }
                    if (naviStr.contains("向右前方行驶"))
                    {
                        isOptimize = true;
                        icon = 44;
                    }
                    if ((naviStr.contains("靠右") || naviStr.contains("向右前方")) && (naviStr.contains("沿主路") || naviStr.contains("沿辅路")))
                    {
                        isOptimize = true;
                        return 53;
                    }
                    if ((naviStr.contains("靠右行驶") || naviStr.contains("向右前方")) &&
                            (naviStr.contains("驶入") || naviStr.contains("进入")) &&
                            naviStr.contains("主路"))
                    {
                        isOptimize = true;
                        return 43;
                    }
                    if ((naviStr.contains("靠右行驶") || naviStr.contains("向右前方")) &&
                            (naviStr.contains("驶入") || naviStr.contains("进入")) &&
                            naviStr.contains("辅路"))
                    {
                        isOptimize = true;
                        return 19;
                    }
                    if ((naviStr.contains("向右前方") || naviStr.contains("靠右")) &&
                            (naviStr.contains("驶入") || naviStr.contains("进入") || naviStr.contains("驶进") || naviStr.contains("进")) &&
                            naviStr.contains("匝道"))
                    {
                        isOptimize = true;
                        return 44;
                    }
                    if (naviStr.contains("右前方行驶") && naviStr.contains("不是右转"))
                    {
                        isOptimize = true;
                        return 1;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走中间"))
                    {
                        isOptimize = true;
                        return 1;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走最右"))
                    {
                        isOptimize = true;
                        return 29;
                    }
                    if ((naviStr.contains("驶入") || naviStr.contains("进入")) &&
                            naviStr.contains("右转专用道"))
                    {
                        isOptimize = true;
                        return 40;
                    }
                    if (naviStr.contains("三岔路") && naviStr.contains("走中间"))
                    {
                        isOptimize = true;
                        return 1;
                    }
                    return icon;
                }

                return 43;
            case 6:
                return 45;
            case 7:
                return 42;
            case 8:
                return 55;
            case 17:
            case 11:
                viceCustomImgCode = 27;
                return 27;
            case 12://环岛上高速
                viceCustomImgCode = 38;
                if (isTwo)
                {
                    isOptimize = true;
                    // && binds tighter than ||. Both outcomes return 38; the text only decides
                    // whether isOptimize stays set.
                    if (naviStr.contains("驶出环岛") || naviStr.contains("经过环岛") && naviStr.contains("出口"))
                    {
                        return 38;
                    }
                    isOptimize = false;
                }
                return 38;
            case 18:
                viceCustomImgCode = 38;
                return 38;
            case 13:
                return 58;
            case 14:
                return 59;
            case 15:
                return 61;
            case 16:
                return 60;
            case 21:
                viceCustomImgCode = 26;
                return 27;
            case 22:
                viceCustomImgCode = 25;
                return 27;
            case 23:
                viceCustomImgCode = 48;
                return 27;
            case 24:
                viceCustomImgCode = 55;
                return 27;
            case 25:
                viceCustomImgCode = 26;
                return 27;
            case 26:
                viceCustomImgCode = 25;
                return 27;
            case 27:
                viceCustomImgCode = 27;
                return 27;
            case 28:
                viceCustomImgCode = 49;
                return 27;
        }
        return 0;
    }

    /**
     * The logger is looked up by name with reflection on every call and invoked as a static method
     * with a null receiver. Any of the four checked failures only prints a stack trace, so a
     * missing logger never interrupts the navigation update.
     */
    private void writeLog(String log)
    {
        try
        {
            Class<?> loghelp = Class.forName("com.prirevan.gooddriver.tool.LogHelper");
            Method writeLog = loghelp.getMethod("write", String.class);
            writeLog.invoke(null, log);
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        } catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        } catch (InvocationTargetException e)
        {
            e.printStackTrace();
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }
}
