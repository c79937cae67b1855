/*
 * Turns each recognition callback into printed text. clItem reads a result array, picks a TYPE_ACC
 * code from its fields and hands it to onPlayAcc or onPlayTurn, which print fixed text through
 * write; it then prints the whole array. For itemType 1, index 10 selects the braking kind, and
 * when it is 0, indexes 9, 8 and 7 choose between S-shaped, continuous, hasty or plain lane
 * change. Index 0 gives the side, 1 for left and 2 for right. Any other itemType is read as a
 * turn. The adapter keeps no state.
 */
package com.prirevan.gooddriver.obd.acc;

public class DelegateObjAdapter implements DelegateObj
{
    // 无状态
    public static final int TYPE_ACC_NONE = 0;

    // 变道过急，分为左右
    public static final int TYPE_ACC_TO_LEFT = 1;
    public static final int TYPE_ACC_TO_RIGHT = 2;

    // 连续变道
    public static final int TYPE_ACC_CONTINUE_LEFT = 3;
    public static final int TYPE_ACC_CONTINUE_RIGHT = 4;

    // s型变道
    public static final int TYPE_ACC_S_LEFT = 5;
    public static final int TYPE_ACC_S_RIGHT = 6;

    // 变道
    public static final int TYPE_ACC_LEFT = 7;
    public static final int TYPE_ACC_RIGHT = 8;

    // 转弯
    public static final int TYPE_ACC_TURN_LEFT = 9;
    public static final int TYPE_ACC_TURN_RIGHT = 10;

    // 变道后刹车过程：左点刹，左轻刹，左急刹，右点刹，右轻刹，右急刹
    public static final int TYPE_ACC_LEFT_DS = 11;
    public static final int TYPE_ACC_LEFT_QS = 12;
    public static final int TYPE_ACC_LEFT_JS = 13;
    public static final int TYPE_ACC_RIGHT_DS = 14;
    public static final int TYPE_ACC_RIGHT_QS = 15;
    public static final int TYPE_ACC_RIGHT_JS = 16;

    @Override
    public void clItem(double[] resultItem, int itemType)
    {

        // Only 1 selects the lane-change branch; every other value, including 0, falls to the turn
        // branch.
        if (itemType == 1)
        {
            // 变道项，无过急
            if (resultItem[10] == 0)
            {
                // s型变道
                if (resultItem[9] >= 3)
                {
                    // 左变道
                    if (resultItem[0] == 1)
                    {
                        // The tests run in order: S-shaped (index 9 at least 3) beats continuous
                        // (index 8 at least 2), which beats hasty (index 7 at least 1); e.g. 9 = 3
                        // with 8 = 2 prints only the S-shaped text.
                        onPlayAcc(TYPE_ACC_S_LEFT);
                    }
                    else if (resultItem[0] == 2)
                    {
                        onPlayAcc(TYPE_ACC_S_RIGHT);
                    }
                }
                // 连续变道
                else if (resultItem[8] >= 2)
                {
                    // 左变道
                    if (resultItem[0] == 1)
                    {
                        onPlayAcc(TYPE_ACC_CONTINUE_LEFT);
                    }
                    else if (resultItem[0] == 2)
                    {
                        onPlayAcc(TYPE_ACC_CONTINUE_RIGHT);
                    }
                }
                else if (resultItem[7] >= 1)
                {
                    // 左变道
                    if (resultItem[0] == 1)
                    {
                        onPlayAcc(TYPE_ACC_TO_LEFT);
                    }
                    else if (resultItem[0] == 2)
                    {
                        onPlayAcc(TYPE_ACC_TO_RIGHT);
                    }
                }
                else
                {
                    if (resultItem[0] == 1)
                    {
                        // Reached only when index 9 < 3, 8 < 2 and 7 < 1; a side value other than
                        // 1 or 2 prints no message, though the array is still logged below.
                        onPlayAcc(TYPE_ACC_LEFT);
                    }
                    else if (resultItem[0] == 2)
                    {
                        onPlayAcc(TYPE_ACC_RIGHT);
                    }
                }

                // 变道过程中过急
            }
            else if (resultItem[10] == 1)
            {
                // A braking value outside 0 to 3 matches no branch and prints no message.
                if (resultItem[0] == 1)
                {
                    // 向左点刹车
                    onPlayAcc(TYPE_ACC_LEFT_DS);
                }
                else if (resultItem[0] == 2)
                {
                    // 向右点刹车
                    onPlayAcc(TYPE_ACC_RIGHT_DS);
                }

            }
            else if (resultItem[10] == 2)
            {

                if (resultItem[0] == 1)
                {
                    // 向左轻刹车
                    onPlayAcc(TYPE_ACC_LEFT_QS);

                }
                else if (resultItem[0] == 2)
                {
                    // 向右轻刹车
                    onPlayAcc(TYPE_ACC_RIGHT_QS);
                }

            }
            else if (resultItem[10] == 3)
            {
                if (resultItem[0] == 1)
                {
                    // 向左急刹车
                    onPlayAcc(TYPE_ACC_LEFT_JS);

                }
                else if (resultItem[0] == 2)
                {
                    // 向右急刹车
                    onPlayAcc(TYPE_ACC_RIGHT_JS);
                }

            }
        }
        else
        {

            // 转弯，速度换算为km/h，低于15不播报
            if (resultItem[0] == 1)
            {
                // Index 7 times 3.6 gives km/h from m/s; e.g. 5 gives 18 and is reported, while 4
                // gives 14.4 and is not. The array then needs at least 15 entries, since index 14
                // is passed as the tilt angle.
                double speed = resultItem[7] * 3.6;
                if (speed >= 15)
                {
                    onPlayTurn(TYPE_ACC_TURN_LEFT, speed, resultItem[14]);

                }

            }
            else if (resultItem[0] == 2)
            {
                // 向右转弯
                double speed = resultItem[7] * 3.6;
                if (speed >= 15)
                {
                    onPlayTurn(TYPE_ACC_TURN_RIGHT, speed, resultItem[14]);

                }
            }

        }

        // Runs for every callback, reported or not, so each result array is printed once, after
        // any message.
        StringBuffer sb = new StringBuffer();
        sb.append("变道识别回调数据" + itemType + "{");
        for (double fv : resultItem)
        {
            sb.append(fv + ",");
        }
        sb.append("};");
        write(sb.toString());
    }

    /**
     * The only output path; every message goes to standard output.
     */
    private void write(String content)
    {
        System.out.println(content);
    }

    /**
     * Codes other than the two turn codes print nothing.
     */
    private void onPlayTurn(int what, double speed, double angleZ)
    {
        switch (what)
        {
        case TYPE_ACC_TURN_LEFT:
            write("向左转弯过弯速度" + speed + "倾斜角度" + angleZ);
            break;
        case TYPE_ACC_TURN_RIGHT:
            write("向右转弯过弯速度" + speed + "倾斜角度" + angleZ);
            break;
        }

    }

    /**
     * Codes with no case, such as TYPE_ACC_NONE or the turn codes, print nothing.
     */
    private void onPlayAcc(int what)
    {
        switch (what)
        {
        case TYPE_ACC_CONTINUE_LEFT:
            write("向左连续变道");
            break;
        case TYPE_ACC_CONTINUE_RIGHT:
            write("向右连续变道");
            break;
        case TYPE_ACC_TO_LEFT:
            write("向左变道过急");
            break;
        case TYPE_ACC_TO_RIGHT:
            write("向右变道过急");
            break;
        case TYPE_ACC_S_LEFT:// 向左s型变道

            write("向左S型变道");
            break;
        case TYPE_ACC_S_RIGHT:// 向右s型变道
            write("向右S型变道");
            break;
        case TYPE_ACC_LEFT:// 向左变道

            write("向左变道");
            break;
        case TYPE_ACC_RIGHT:// 向右变道
            write("向右变道");
            break;

        case TYPE_ACC_LEFT_DS:// 向左变道后点刹
            write("向左变道后点刹");
            break;
        case TYPE_ACC_LEFT_QS:// 向左变道后轻刹
            write("向左变道后轻刹");
            break;
        case TYPE_ACC_LEFT_JS:// 向左变道后急刹
            write("向左变道后急刹");
            break;
        case TYPE_ACC_RIGHT_DS:// 向右变道后点刹
            write("向右变道后点刹");
            break;
        case TYPE_ACC_RIGHT_QS:// 向右变道后轻刹
            write("向右变道后轻刹");
            break;
        case TYPE_ACC_RIGHT_JS:// 向右变道后急刹
            write("向右变道后急刹");
            break;

        }
    }
}
