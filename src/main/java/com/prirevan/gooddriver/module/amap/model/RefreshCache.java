/*
 * Tracks the remaining distance and time to the destination, measured from a refresh point, and
 * compares later SDK route lengths against them. The constructor records elapsed realtime and a
 * mileage baseline; updateMileage turns progress since then into passSecond and passLength, which
 * getAllLength and getAllTime subtract. Calling updateMileage before isDistanceBigger keeps the
 * comparison current. isDistanceBigger starts an asynchronous web route request when the SDK
 * length has grown, and its callback may rewrite distance2End and time2End later.
 */
package com.prirevan.gooddriver.module.amap.model;

import android.os.SystemClock;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.AmapPathLoadTask;

public class RefreshCache {
    private final String op;
    private int distance2End;
    private int time2End;
    private final long time;
    private final float mileage;

    /**
     * Both stay 0 until updateMileage runs, so the remaining values equal the constructor's
     * arguments until then.
     */
    private int passLength = 0;
    private int passSecond = 0;

    private int count = 0;

    private BaiduLatLng mLastLocation;

    public RefreshCache(String _op, int distance, int time, BaiduLatLng location, float mileage) {
        op = _op;
        distance2End = distance;
        time2End = time;
        RecommendLog.writeLog(_op + "时，剩余时长" + time + "，剩余距离" + distance);
        //
        this.time = SystemClock.elapsedRealtime();
        this.mileage = mileage;
        //
        count = 0;
    }

    public final void updateLocation(BaiduLatLng location) {
    }

    /**
     * The time is truncated to whole seconds. The mileage difference is multiplied by 1000 and
     * rounded half up: a baseline of 10.2 and a reading of 11.5 give 1300.
     */
    public final void updateMileage(float mileage_now) {
        // 计算走的耗时
        passSecond = (int) (SystemClock.elapsedRealtime() - time) / 1000;
        // 计算走的路程
        passLength = (int) ((mileage_now - mileage) * 1000 + 0.5f);
    }

    /**
     * 每次对比都需要调用
     */
    private void addCount() {
        ++count;
    }

    private int sameCount = 0; // web与sdk距离一致的次数

    /**
     * Returns true as soon as the web request is sent, without waiting for the callback; count
     * increases on every call, whichever branch runs.
     */
    public final boolean isDistanceBigger(final NaviRoad naviRoad) {
        addCount(); // 对比次数
        int allLength = getAllLength();
        //
        if (naviRoad.isLengthBiggerThan(allLength)) {
            RecommendLog.writeLog(op + count + "次后，距离从" + allLength + "变大为" + naviRoad.getLength() + "，差值：" + (naviRoad.getLength() - allLength));
            // 与web算路结果对比，连续多次一致时用web结果调整剩余距离和时长
            AmapPathLoadTask.loadAmapPath(naviRoad, new Callback<AmapPath>() {
                @Override
                public void callback(AmapPath amapPath) {
                    // Agreement means the web distance is within 100 m of the SDK length. After
                    // five in a row, distance2End becomes the web distance plus passLength, so
                    // getAllLength then yields the web distance: 8000 plus 1200 stores 9200, read
                    // back as 8000.
                    int length = amapPath.getDistance();
                    if (Math.abs(length - naviRoad.getLength()) <= 100) {
                        sameCount++;
                        if (sameCount >= NaviRoad.RETRY_COUNT_WHILE_LENGTH_BIGGER) {
                            RecommendLog.writeLog("sdk与web的算路结果连续多次距离一样：首次刷新点，导航实例返回的距离可能是错的，使用web api调整距离");
                            distance2End = length + passLength;
                            time2End = amapPath.getDuration() + passSecond;
                            sameCount = 0;
                        }
                    } else sameCount = 0;
                }
            });
            return true;
        }
        RecommendLog.writeLog(op + count + "次后，距离从" + allLength + "变为" + naviRoad.getLength() + "，差值：" + (naviRoad.getLength() - allLength));
        return false;
    }

    public final int getAllLength() {
        // Clamps at 0 once the distance travelled reaches the stored distance; getAllTime does the
        // same for seconds.
        return distance2End > passLength ? (distance2End - passLength) : 0;
    }

    public final int getAllTime() {
        return time2End > passSecond ? (time2End - passSecond) : 0;
    }

    public boolean isNeedRefresh() {
        return true;
    }
}
