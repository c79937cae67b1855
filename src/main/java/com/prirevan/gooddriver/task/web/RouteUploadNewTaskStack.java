package com.prirevan.gooddriver.task.web;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.module.broadcast.MessageBroadcast;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingGPSDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.tool.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

/**
 * The route upload queue: routes are uploaded one at a time on a worker thread, each to
 * RouteServices/AddRoute, with the drive's GPS track (R_GPS_LINES: the lines of
 * DrivingGPSDatabaseOperation.getLines), which the server keeps as the route's line. An uploaded
 * route gets LR_UPLOAD 1 and the server's R_ID, in the bean and in its stored row.
 * Each route's start, success or failure, and the summary at the end, go out as the upload-route
 * broadcast, from the main thread, one per pass of its loop and in order.
 */
public class RouteUploadNewTaskStack {

    private static RouteUploadNewTaskStack sInstance;

    private final Context mContext;
    private final LinkedList<ROUTE> mQueue = new LinkedList<>();
    private boolean mRunning = false;
    /** The route the worker is uploading now; guarded by this. */
    private ROUTE mCurrent;
    private int mSucceedCount = 0;
    private int mFailedCount = 0;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Notices waiting to go out; touched on the main thread only. */
    private final LinkedList<Runnable> mNotices = new LinkedList<>();
    /**
     * Sends the first waiting notice. The next one goes out on a later pass, after the receivers
     * have had this one: the notices are ordered broadcasts, and the test host hands one to its
     * first receiver as it is sent, so two sent within one pass would share that receiver's result.
     */
    private final Runnable mSendNotice = new Runnable() {
        @Override
        public void run() {
            Runnable notice = mNotices.poll();
            if (notice != null) notice.run();
            sendNext();
        }
    };

    private RouteUploadNewTaskStack(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized RouteUploadNewTaskStack getInstance(Context context) {
        if (sInstance == null) sInstance = new RouteUploadNewTaskStack(context);
        return sInstance;
    }

    /**
     * Queues one route (unless it is already queued) and starts the upload.
     */
    public void add2Upload(ROUTE route) {
        synchronized (this) {
            if (route == null || contains(route)) return;
            mQueue.add(route);
        }
        run();
    }

    /**
     * Queues the stored routes that are not uploaded yet.
     */
    public void upload() {
        queueLocal(false);
    }

    /**
     * Queues every user's stored routes that are not uploaded yet; upload() takes the current
     * user's.
     */
    public void uploadAll() {
        queueLocal(true);
    }

    private void queueLocal(final boolean all) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ROUTE> routes = VehicleRouteDatabaseOperation.getLocalRouteList(all);
                if (routes != null) {
                    synchronized (RouteUploadNewTaskStack.this) {
                        for (ROUTE route : routes) {
                            if (route.getLR_UPLOAD() != 1 && !contains(route)) mQueue.add(route);
                        }
                    }
                }
                RouteUploadNewTaskStack.this.run();
            }
        }, "route-upload-queue").start();
    }

    private boolean contains(ROUTE route) {
        if (mCurrent != null && mCurrent.getLR_ID() == route.getLR_ID()) return true;
        for (ROUTE r : mQueue) {
            if (r.getLR_ID() == route.getLR_ID()) return true;
        }
        return false;
    }

    private void run() {
        synchronized (this) {
            if (mRunning || mQueue.isEmpty()) return;
            mRunning = true;
            mSucceedCount = 0;
            mFailedCount = 0;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int succeedCount, failedCount;
                while (true) {
                    ROUTE route;
                    synchronized (RouteUploadNewTaskStack.this) {
                        route = mQueue.poll();
                        mCurrent = route;
                        if (route == null) {
                            succeedCount = mSucceedCount;
                            failedCount = mFailedCount;
                            mRunning = false;
                            break;
                        }
                    }
                    uploadOne(route);
                }
                final int succeed = succeedCount, failed = failedCount;
                post(new Runnable() {
                    @Override
                    public void run() {
                        MessageBroadcast.getInstance(mContext).onUploadResult(succeed, failed);
                    }
                });
            }
        }, "route-upload").start();
    }

    private void uploadOne(ROUTE route) {
        notify(route, MessageBroadcast.EVENT_ROUTE_UPLOAD_START);
        RouteUploadTask task = new RouteUploadTask(route);
        if (task.doTaskSync() == AbsWebTask.TaskResult.SUCCEED) {
            ROUTE uploaded = (ROUTE) task.getParseResult();
            route.setR_ID(uploaded.getR_ID());
            route.setLR_UPLOAD(1);
            VehicleRouteDatabaseOperation.updateUploadById(route.getLR_ID(), route.getR_ID());
            mSucceedCount++;
            notify(route, MessageBroadcast.EVENT_ROUTE_UPLOAD_SUCCEED);
        } else {
            route.setLR_UPLOAD(0);
            mFailedCount++;
            notify(route, MessageBroadcast.EVENT_ROUTE_UPLOAD_FAILED);
        }
    }

    private void notify(final ROUTE route, final String event) {
        post(new Runnable() {
            @Override
            public void run() {
                MessageBroadcast.getInstance(mContext).onUploadRoute(route, event);
            }
        });
    }

    /** Queues a notice from any thread. */
    private void post(final Runnable notice) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mNotices.add(notice);
                sendNext();
            }
        });
    }

    /** Puts the sender behind what the main thread has queued so far. */
    private void sendNext() {
        mMainHandler.removeCallbacks(mSendNotice);
        if (!mNotices.isEmpty()) mMainHandler.post(mSendNotice);
    }

    /**
     * Uploads one route with its track; the reply is the stored route with its R_ID. A track that
     * cannot be read fails the upload, so the route is sent again later.
     */
    private static class RouteUploadTask extends BaseNodeJsTask {
        private final ROUTE mRoute;

        RouteUploadTask(ROUTE route) {
            super("RouteServices/AddRoute");
            mRoute = route;
        }

        @Override
        protected TaskResult doInBackgroundBusiness() throws Exception {
            List<String> lines = DrivingGPSDatabaseOperation.getLines(mRoute.getLR_ID());
            if (lines == null) return null;
            JSONObject json = new JSONObject(JsonHelper.toJSON(mRoute));
            json.put("R_GPS_LINES", new JSONArray(lines));
            String data = postData(json.toString());
            ROUTE route = data == null ? null : BaseControler.getObject(data, ROUTE.class);
            if (route == null || route.getR_ID() <= 0) return null;
            setParseResult(route);
            return TaskResult.SUCCEED;
        }
    }
}
