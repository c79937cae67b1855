/*
 * Finds the camera ahead of a moving vehicle. searchCamera turns coordinates into E6 integers and
 * first tries checkOld, which keeps the camera already matched. Only when checkOld returns null
 * does it call searchNew, which picks the nearest suitable camera from a cached list inside a
 * rectangle sized by speed. The cache is refilled through the abstract loadCacheList whenever the
 * point leaves the rectangle built around the last fill. The inCount and outCount fields let the
 * tracked camera survive brief misses. Returned distances are projected onto the heading:
 * straight-line distance times the cosine of the bearing difference.
 */
package com.prirevan.gooddriver.camera;

import com.prirevan.gooddriver.camera.model.AbsDictCamera;
import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.camera.model.DirectPoint;
import com.prirevan.gooddriver.camera.model.DirectRect;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.util.MathTool;

import java.util.ArrayList;
import java.util.List;

public abstract class CameraSearch {

    /**
     * Limit for both counters: tracking ends once outCount exceeds it, and inCount stops counting
     * once it reaches it.
     */
    private static final int MAX_IN_OUT_COUNT = 5;// 容错次数

    private static final int NORMAL_ANGLE = 25; // 默认角度扩展

    private static final int WIDTH = 1400; // 左右半径

    private static final int MAX_ANGLE = 60;

    private static final int LIMIT_DISTANCE = 50; // 小于该距离时过滤角度

    private static final int LIMIT_ANGLE = 15;

    /**
     * Used as both length and width of the cache rectangle.
     */
    private static final int CACHE_LENGTH_E6 = 30000; // 缓存四个方向长度

    private static final int LENGTH = 12000;

    private static final int FIRST_MIN_DISTANCE = 20; // 首次检测距离最小间隔

    /**
     * 上一次匹配的摄像头
     */
    private AbsDictCamera mLastDictCamera = null;
    private CameraData mLastCameraData = null;
    /**
     * Id of the last non-null match. searchNew skips it, so a camera just dropped by checkOld is
     * not picked again at once. It stays set when later searches find nothing.
     */
    private int mLastNoNullId = -1;

    /**
     * Set only before searchNew, so while a camera is tracked its rectangle keeps the length
     * chosen when it was found.
     */
    private int mLastLength = 0;

    private int inCount = 0;
    private int outCount = 0;

    private DirectRect mExpandDirectRect = null;

    private final List<AbsDictCamera> mCacheList = new ArrayList<>();

    /**
     * 根据座标搜索摄像头
     *
     * @return 找到的摄像头，没有时为 null
     */
    public CameraData searchCamera(double latitude, double longitude, float direction, float speed) {
        // The int cast truncates toward zero, e.g. 39.9087654 becomes 39908765.
        DirectPoint mPoint = new DirectPoint((int) (longitude * 1E6), (int) (latitude * 1E6), direction);

        CameraData data = checkOld(mPoint);

        if (data == null) {
            mLastLength = getLengthBySpeed(speed);
            data = searchNew(mPoint);
        }
        // The speed is set whether the camera came from tracking or from a new search.
        if (data != null) data.setSpeed(speed);

        return data;
    }

    /**
     * 搜索新摄像头
     */
    private CameraData searchNew(DirectPoint mPoint) {
        // The cache is reloaded only on the first call or once the point leaves the last cache
        // rectangle.
        if (mExpandDirectRect == null || !mExpandDirectRect.contains(mPoint.getPoint())) {
            mCacheList.clear();

            List<AbsDictCamera> addList = loadCacheList(mPoint.getLngE6(), mPoint.getLatE6(), CACHE_LENGTH_E6);
            if (addList != null) mCacheList.addAll(addList);

            mExpandDirectRect = mPoint.getExpandDirectRect(CACHE_LENGTH_E6, CACHE_LENGTH_E6);
        }

        AbsDictCamera cameraData = null;
        // If no camera passes the checks, cameraData stays null and the match is cleared.
        float tempDistance = Float.MAX_VALUE;
        DirectRect mRect = mPoint.getExpandDirectRect(mLastLength, WIDTH);
        for (AbsDictCamera data : mCacheList) {
            // 跟上个点相同时
            if (data.getId() == mLastNoNullId) continue;
            // 角度不相差
            if (!data.isIgnoreDirection() && !(MathTool.getAngle(mPoint.getDirection(),
                    data.getDirection()) <= NORMAL_ANGLE)) continue;
            // 求向向量角度
            float direct = MathTool.getDirect(mPoint.getLngE6(), mPoint.getLatE6(), data.getLngE6(), data.getLatE6());
            float angle = MathTool.getAngle(mPoint.getDirection(), direct);
            // A bearing of 90 degrees or more from the heading puts the camera beside or behind
            // the vehicle.
            if (angle >= 90) continue;
            // 是否落在范围内
            if (!mRect.contains(data.getLngE6(), data.getLatE6())) continue;
            // 距离很近的 角度不能相差太多
            float distance = calculateDistance(mPoint.getLngE6(), mPoint.getLatE6(), data.getLngE6(), data.getLatE6());
            if (!data.isIgnoreDirection() && distance < LIMIT_DISTANCE && MathTool.getAngle(
                    mPoint.getDirection(), data.getDirection()) >= LIMIT_ANGLE) continue;
            // 以最小距离为准
            distance = (float) (distance * Math.cos(Math.toRadians(angle)));
            // Example: a camera 100 m away at 60 degrees projects to 50 m. Projections under 20 m
            // are skipped, and a tie keeps the earlier candidate because equal distances are
            // rejected.
            if (distance < FIRST_MIN_DISTANCE || distance >= tempDistance) continue;

            cameraData = data;
            tempDistance = distance;
        }
        // Also stores null, so a failed search ends tracking, and the next checkOld resets both
        // counters.
        mLastDictCamera = cameraData;
        mLastCameraData = toCameraData(mLastDictCamera);
        if (mLastCameraData != null) {
            mLastNoNullId = mLastCameraData.getId();
            // The int cast drops the fraction of the projected distance.
            mLastCameraData.setDistance((int) tempDistance);
        }
        return mLastCameraData;
    }

    private CameraData checkOld(DirectPoint mPoint) {
        if (mLastDictCamera == null) {
            outCount = inCount = 0;
            return null;
        }
        // 角度不相差
        if (!mLastDictCamera.isIgnoreDirection() && !(MathTool.getAngle(mPoint.getDirection(),
                mLastDictCamera.getDirection()) <= MAX_ANGLE)) {
            outCount = inCount = 0;
            return null;
        }
        // 求向向量角度
        float direct = MathTool.getDirect(mPoint.getLngE6(), mPoint.getLatE6(), mLastDictCamera.getLngE6(),
                mLastDictCamera.getLatE6());
        float angle = MathTool.getAngle(mPoint.getDirection(), direct);
        if (angle >= 90) {
            outCount = inCount = 0;
            return null;
        }
        // 距离很近的 角度不能相差太多
        float distance = calculateDistance(mPoint.getLngE6(), mPoint.getLatE6(), mLastDictCamera.getLngE6(),
                mLastDictCamera.getLatE6());
        if (!mLastDictCamera.isIgnoreDirection() && distance < LIMIT_DISTANCE && MathTool.getAngle(
                mPoint.getDirection(), mLastDictCamera.getDirection()) >= LIMIT_ANGLE) {
            outCount = inCount = 0;
            return null;
        }

        // 连续落在范围内达到上限后不再计数
        if (inCount < MAX_IN_OUT_COUNT) {
            DirectRect mRect = mPoint.getExpandDirectRect(mLastLength, WIDTH);
            // 是否落在范围内
            if (!mRect.contains(mLastDictCamera.getLngE6(), mLastDictCamera.getLatE6())) {
                inCount = 0;
                ++outCount;
            } else {
                ++inCount;
                outCount = 0;
            }
        }

        // 超出范围次数超过上限直接退出
        if (outCount > MAX_IN_OUT_COUNT) {
            outCount = inCount = 0;
            return null;
        }

        distance = (float) (distance * Math.cos(Math.toRadians(angle)));
        // A projected distance of exactly zero also ends tracking.
        if (distance == 0) {
            outCount = inCount = 0;
            return null;
        }
        // The same CameraData instance is updated and returned on every tracking call.
        mLastCameraData.setDistance((int) distance);
        return mLastCameraData;
    }

    private static float calculateDistance(int lng1E6, int lat1E6, int lng2E6, int lat2E6) {
        double lng1 = lng1E6, lat1 = lat1E6;
        double lng2 = lng2E6, lat2 = lat2E6;
        // Turns E6 values back into degrees and passes them to calcDistanceP2P in latitude,
        // longitude order.
        return (float) LocationUtils.calcDistanceP2P(lat1 / 1E6, lng1 / 1E6, lat2 / 1E6, lng2 / 1E6);
    }

    private static CameraData toCameraData(AbsDictCamera vo) {
        // Each new match builds a fresh CameraData, with null passed through as null.
        return (vo == null) ? null : new CameraData(vo.getId(), vo.getType(), vo.getDirection(), vo.getSpeedLimit(),
                vo.getLat(), vo.getLng());
    }

    // 根据速度获取矩形区域的大小
    private static int getLengthBySpeed(float speed) {
        int length;
        // Example: a speed of 45 falls in the third band and gives a rectangle length of 12000,
        // with WIDTH 1400 as the other side.
        if (speed <= 20) {
            length = 4000;
        } else if (speed <= 30) {
            length = 6000;
        } else if (speed <= 60) {
            length = 12000;
        } else {
            length = 18000;
        }
        return length;
    }

    /**
     * A null return leaves the cache empty until the point next leaves the cache rectangle.
     */
    public abstract List<AbsDictCamera> loadCacheList(int lngE6, int latE6, int cacheLengthE6);
}
