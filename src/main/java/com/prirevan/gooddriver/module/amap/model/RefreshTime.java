/*
 * Holds per-navigation throttles for spoken notices: a one-time road-condition flag, a new-line
 * notice that resets itself at most every 10 minutes, and a refresh notice gated to 5 minutes that
 * callers must reset themselves.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.os.SystemClock;

public class RefreshTime {

    // 是否需要播报路况，比如刷新点第一次进入导航，播报路况
    private boolean isNeedPlayRoad = true;

    /**
     * 标记本次导航已播报路况信息
     */
    public void markPlayRoad() {
        isNeedPlayRoad = false;
    }

    /**
     * 判断本次导航是否需要播报路况信息，当有刷新点时，则首次将播报，后续不播报
     */
    public boolean isNeedPlayRoad() {
        return isNeedPlayRoad;
    }

    private long recommendNewLineTime = 0; // 上次推荐线路时间

    /**
     * 判断距离上次推荐线路是否大于10分钟
     *
     * @return true|false
     */
    public boolean isNeedNoticeAfterNewLine() {
        //
        if (recommendNewLineTime == 0) {
            // The value 0 marks the first call, which returns true and starts the clock.
            recommendNewLineTime = SystemClock.elapsedRealtime();
            return true;
        }
        //
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // 大于10分钟，就推荐
        if ((elapsedRealtime - recommendNewLineTime) >= (10 * 60 * 1000)) {
            // After 600000 ms the clock restarts from now, so true comes back at most once per 10
            // minutes.
            recommendNewLineTime = elapsedRealtime;
            return true;
        }
        return false;
    }

    private long refreshNoticeTime = 0; // 上次刷新提示时间

    /**
     * 距离上次刷新是否大于5分钟
     *
     * @return true|false
     */
    public boolean isNeedNoticeAfterRefresh() {
        // Until resetRefreshNoticeTime runs, this compares against 0, so it is true whenever the
        // device has been up at least 5 minutes. Unlike the new-line check, it never resets
        // itself.
        return (SystemClock.elapsedRealtime() - refreshNoticeTime) >= (5 * 60 * 1000);
    }

    public boolean isNeedNoticeAfterRefresh4Aimless() {
        return isNeedNoticeAfterRefresh();
    }

    /**
     * 重置刷新时间
     */
    public void resetRefreshNoticeTime() {
        refreshNoticeTime = SystemClock.elapsedRealtime();
    }
}
