/*
 * writeLog sends a message to the empty log hook and, after setIsWriteLog(true), also writes it to
 * LogHelper with the tag prepended.
 */
package com.prirevan.gooddriver.module.amap.navi;

import com.prirevan.gooddriver.tool.LogHelper;

public class RecommendLog {

    private static final String TAG = "DrivingRoadRecommend";

    private static boolean isWriteLog = false;

    public static void log(String log)
    {
    }

    public static void writeLog(String log)
    {
        log(log);
        if (isWriteLog)
            LogHelper.write(TAG + " " + log);
    }

    public static void setIsWriteLog(boolean bool)
    {
        isWriteLog = bool;
    }

}
