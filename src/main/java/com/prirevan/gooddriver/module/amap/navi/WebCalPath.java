/*
 * Requests driving routes through AmapPathLoadTask after converting Baidu coordinates to Amap
 * ones. It offers an asynchronous callback form and a blocking synchronous form. Both forms retry
 * a failed or empty request up to three more times and keep only the first path returned. The
 * chained asynchronous methods send one request at a time, each started from the previous
 * callback, and collect the paths into a list. That list is handed over once the queue is drained,
 * unless the listener's boolean answer stops the chain first.
 */
package com.prirevan.gooddriver.module.amap.navi;

import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_POINT;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.AmapPathLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络计算线路，都在这类
 */
public class WebCalPath {

    /**
     * The first method is called with each path, which may be null. Returning false stops the
     * chain, and the list method is then never called. The second method receives every path
     * collected so far.
     */
    public interface OnCalPathsListener {
        boolean onCalResult(AmapPath amapPath);

        void onCalResult(List<AmapPath> paths);
    }

    /**
     * Uses strategy 0. Through _calLinePath the result is also stored on the line, and the line's
     * end address is copied onto the path.
     */
    public static void calLinePath(final USER_COMMON_LINE line, final Callback<AmapPath> listener) {
        _calLinePath(line, 0, listener);
    }

    /**
     * The main line is routed with strategy 4 and each group line with strategy 0. groupLines is
     * consumed by remove(0), so the caller's list ends up empty. For example, a line with two
     * group lines gives three requests and a list of three paths.
     */
    public static void calGroupPaths(final USER_COMMON_LINE line, final List<USER_COMMON_LINE> groupLines, final OnCalPathsListener listener) {
        _calLinePath(line, 4, new Callback<AmapPath>() {
            // Lives in the anonymous callback, and the same instance is passed on as this, so the
            // paths pile up across the whole chain.
            private List<AmapPath> paths = new ArrayList<>();

            @Override
            public void callback(AmapPath amapPath) {
                if (!listener.onCalResult(amapPath)) return;
                paths.add(amapPath);
                if (!groupLines.isEmpty()) {
                    _calLinePath(groupLines.remove(0), 0, this);
                } else {
                    listener.onCalResult(paths);
                }
            }
        });
    }

    /**
     * Sends three requests for the same start and end, using strategies 0, 2 and 4 in that order.
     */
    public static void calRoadPaths(final List<AmapLatLng> startPoints, final AmapLatLng endPoint, final OnCalPathsListener listener) {
        final List<Integer> strategyList = new ArrayList<>();
        strategyList.add(0);
        strategyList.add(2);
        strategyList.add(4);
        final List<AmapPath> paths = new ArrayList<>();
        // remove(0) takes strategy 0 for the first request and leaves [2, 4] for the callback to
        // consume.
        calPath(startPoints, endPoint, null, strategyList.remove(0), new Callback<AmapPath>() {
            @Override
            public void callback(AmapPath amapPath) {
                if (!listener.onCalResult(amapPath)) return;
                paths.add(amapPath);
                if (!strategyList.isEmpty()) {
                    calPath(startPoints, endPoint, null, strategyList.remove(0), this);
                } else {
                    listener.onCalResult(paths);
                }
            }
        });
    }

    private static void _calLinePath(final USER_COMMON_LINE line, final int strategy, final Callback<AmapPath> listener) {
        List<AmapLatLng> startPoints = new ArrayList<>();
        startPoints.add(new BaiduLatLng(line.getUCL_BEGIN_LAT(), line.getUCL_BEGIN_LNG()).toAmap());

        AmapLatLng endPoint = new BaiduLatLng(line.getUCL_END_LAT(), line.getUCL_END_LNG()).toAmap();

        List<USER_COMMON_LINE_POINT> wayPoints = line.getWayPoints();
        List<AmapLatLng> wayLatLngs = null;
        // Way points are used only for pass lines. Otherwise null is sent and the route has no
        // intermediate stops.
        if (line.isPassLine() && wayPoints != null) {
            wayLatLngs = new ArrayList<>();
            for (USER_COMMON_LINE_POINT point : wayPoints) wayLatLngs.add(new BaiduLatLng(point.getLat(), point.getLng()).toAmap());
        }

        calPath(startPoints, endPoint, wayLatLngs, strategy, new Callback<AmapPath>() {
            @Override
            public void callback(AmapPath amapPath) {
                if (amapPath != null) {
                    amapPath.setAddress(line.getUCL_END_ADDR());
                }
                // Runs even when the path is null, so a failed request replaces any earlier path
                // stored on the line.
                line.setAmapPath(amapPath);
                listener.callback(amapPath);
            }
        });
    }

    private static void calPath(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints, final int strategy, Callback<AmapPath> listener) {
        // A retry count of 3 allows up to four attempts in total.
        loadPath(startPoints, endPoint, wayPoints, strategy, listener, 3);
    }

    private static void loadPath(final List<AmapLatLng> startPoints, final AmapLatLng endPoint, final List<AmapLatLng> wayPoints, final int strategy, final Callback<AmapPath> listener, final int reTryCount) {
        loadPath(startPoints, endPoint, wayPoints, strategy, new Callback<AmapPath>() {
            @Override
            public void callback(AmapPath amapPath) {
                // With reTryCount 3, attempts run at counts 3, 2, 1 and 0. Only after the attempt
                // at 0 does a null result reach the listener.
                if (amapPath == null && reTryCount > 0) {
                    loadPath(startPoints, endPoint, wayPoints, strategy, listener, reTryCount - 1);
                } else {
                    listener.callback(amapPath);
                }
            }
        });
    }

    private static void loadPath(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints, final int strategy, final Callback<AmapPath> listener) {
        new AmapPathLoadTask(startPoints, endPoint, wayPoints, true, strategy).start(new WebRequestListenerAdapter() {

            private void onResult(AmapPath amapPath) {
                listener.callback(amapPath);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onSucceed(Object result) {
                // Only the first path in the result list is used.
                List<AmapPath> paths = (List<AmapPath>) result;
                if (!paths.isEmpty()) {
                    onResult(paths.get(0));
                } else {
                    onResult(null);
                }
            }

            @Override
            public void onFailed(WebResponseMessage result) {
                // Failure and error both become null, so the retry wrapper treats them the same as
                // an empty result.
                onResult(null);
            }

            @Override
            public void onError(AbsWebResponseResult result) {
                onResult(null);
            }
        });
    }

    ////////////////////////////////// // start 同步方法
    public static AmapPath calLinePath(USER_COMMON_LINE line) {
        // Blocks until the request and its retries finish. Unlike the callback form, it does not
        // store the path on the line.
        return _calLinePath(line, 0);
    }

    private static AmapPath _calLinePath(USER_COMMON_LINE line, int strategy) {
        List<AmapLatLng> startPoints = new ArrayList<>();
        startPoints.add(new BaiduLatLng(line.getUCL_BEGIN_LAT(), line.getUCL_BEGIN_LNG()).toAmap());

        AmapLatLng endPoint = new BaiduLatLng(line.getUCL_END_LAT(), line.getUCL_END_LNG()).toAmap();

        List<USER_COMMON_LINE_POINT> wayPoints = line.getWayPoints();
        List<AmapLatLng> wayLatLngs = null;
        if (line.isPassLine() && wayPoints != null) {
            wayLatLngs = new ArrayList<>();
            for (USER_COMMON_LINE_POINT point : wayPoints) wayLatLngs.add(new BaiduLatLng(point.getLat(), point.getLng()).toAmap());
        }

        AmapPath amapPath = calPath(startPoints, endPoint, wayLatLngs, strategy);
        if (amapPath != null) {
            amapPath.setAddress(line.getUCL_END_ADDR());
        }
        return amapPath;
    }

    private static AmapPath calPath(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints, int strategy) {
        return loadPath(startPoints, endPoint, wayPoints, strategy, 3);
    }

    private static AmapPath loadPath(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints, int strategy, int reTryCount) {
        AmapPath amapPath = loadPath(startPoints, endPoint, wayPoints, strategy);
        // One initial call plus up to reTryCount more. With 3, that is at most four calls, and the
        // loop stops at the first non-null path.
        while (amapPath == null && reTryCount > 0) {
            reTryCount--;
            amapPath = loadPath(startPoints, endPoint, wayPoints, strategy);
        }
        return amapPath;
    }

    @SuppressWarnings("unchecked")
    private static AmapPath loadPath(List<AmapLatLng> startPoints, AmapLatLng endPoint, List<AmapLatLng> wayPoints, int strategy) {
        AmapPathLoadTask task = new AmapPathLoadTask(startPoints, endPoint, wayPoints, true, strategy);

        // Any task result other than SUCCEED, or a null or empty parse result, gives null.
        if (task.doTaskSync() == AbsWebTask.TaskResult.SUCCEED) {
            List<AmapPath> paths = (List<AmapPath>) task.getParseResult();
            if (paths != null && !paths.isEmpty()) {
                return paths.get(0);
            }
        }
        return null;
    }
    ////////////////////////////////// // end
}
