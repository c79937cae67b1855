/*
 * Drives a home-screen widget that shows the current vehicle's status and the traffic on likely
 * routes. It keeps the latest VehicleRoadWidgetData and broadcasts it as JSON to
 * VehicleRoadAppWidgetProvider on every change. A single instance, created by getInstance and torn
 * down by release, holds that data, a cached location and a refresh alarm; each refresh call
 * re-arms the alarm one minute ahead. Login, logout, driving and vehicle-change events come in
 * through static hooks, which do nothing until the instance exists. A refresh starts five vehicle
 * loaders and a route loader as async tasks, while a progress task animates the refresh icon until
 * both halves report back; the data's state picks the view (1 logged out, 2 driving, 3 logged in).
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.gaode.model.AmapPath;
import com.prirevan.gooddriver.gaode.model.AmapStep;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER_MAINTAIN_RECOMMEND;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.navi.NaviLocation;
import com.prirevan.gooddriver.module.amap.navi.UserNaviLocation;
import com.prirevan.gooddriver.module.amap.navi.WebCalPath;
import com.prirevan.gooddriver.module.analyze.UserLineRecommend;
import com.prirevan.gooddriver.module.analyze.model.RecommendGroup;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.manager.RepeatHandler;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainRecommendOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleManualOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.common.CommonProgressTask;
import com.prirevan.gooddriver.task.web.MaintainDataLoadTask;
import com.prirevan.gooddriver.task.web.ManualLoadTask;
import com.prirevan.gooddriver.task.web.VehicleLastLocationLoadTask;
import com.prirevan.gooddriver.task.web.VehicleRouteTroubleLoadTask;
import com.prirevan.gooddriver.task.web.VehicleTiresLoadTask;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetData.Road;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetData.RoadLine;
import com.prirevan.gooddriver_connect.module.widget.VehicleRoadWidgetData.Vehicle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 车辆路况桌面小部件管理器
 */
public class VehicleRoadWidgetProviderManager extends BaseWidgetProviderManager {
    /**
     * Delay before the next refresh broadcast: 1 × 60 × 1000 = 60,000 ms.
     */
    private static final long UPDATE_TIME = 1 * 60 * 1000;
    private static final long ONE_MINUTE_IN_MILLIS = 60 * 1000;// 1分钟的毫秒数
    /**
     * 5 × 60,000 = 300,000 ms; package-visible, so other widget classes in this package can read
     * it.
     */
    static final long REFRESH_TIME = 5 * ONE_MINUTE_IN_MILLIS;// 刷新间隔

    /**
     * volatile so that the double-checked locking in getInstance and release sees either a fully
     * built instance or null.
     */
    private static volatile VehicleRoadWidgetProviderManager sInstance;

    private Context mApp;
    /**
     * The data most recently broadcast; update replaces it, and the async loaders compare against
     * it to tell whether their object is still the one on screen.
     */
    private VehicleRoadWidgetData mLastWidgetData = null;
    /**
     * Last successful fix, reused when a later location request fails.
     */
    private AmapLatLng mLocation = null; // 定位
    /**
     * 用于停止生命周期的标识
     */
    private boolean isAlive = false;

    /**
     * The unsynchronized test skips the lock once the instance exists; the second test, inside the
     * lock, stops two threads that both passed the first test from each building an instance.
     */
    static VehicleRoadWidgetProviderManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VehicleRoadWidgetProviderManager.class) {
                if (sInstance == null) sInstance = new VehicleRoadWidgetProviderManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Destroys the instance and saves null as the stored widget data, so the next getInstance
     * starts from nothing; the stored data is cleared even when no instance existed.
     */
    static void release(Context context) {
        if (sInstance != null) {
            synchronized (VehicleRoadWidgetProviderManager.class) {
                if (sInstance != null) {
                    sInstance.destroy();
                    sInstance = null;
                }
            }
        }
        // 清空数据
        WidgetConfig.toConfig_VehicleRoad(context, null);
    }

    private VehicleRoadWidgetProviderManager(Context context) {
        // Keeps the application context rather than the caller's, because the singleton outlives
        // whatever component first asked for it.
        this.mApp = context.getApplicationContext();
        // 默认
        isAlive = true;

        this.mAlarmManager = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        // The extra handler exists only when RepeatHandler.isDelaySystem() is true; postRefresh
        // and cancelPostRefresh drive it alongside the alarm and skip it when it is null.
        this.mRepeatHandler = RepeatHandler.isDelaySystem() ? new RepeatHandler() : null;
    }

    /**
     * Rebuilds the logged-in view from scratch; like the other static hooks, it is ignored while
     * no instance exists.
     */
    public static void onLogin() {
        if (sInstance != null) sInstance.init();
    }

    public static void onLogout() {
        if (sInstance != null) sInstance.logout();

    }

    public static void onDrivingUpdate(long drivingWithdrawnDur, int oilPrice) {
        if (sInstance != null) {
            sInstance.drivingUpdate(drivingWithdrawnDur, oilPrice);
        }
    }

    public static void onVehicleChanged(USER_VEHICLE vehicle) {
        if (sInstance != null) {
            sInstance.vehicleChanged(vehicle);
        }
    }

    /**
     * Logs when the instance is collected without destroy having run, that is while isAlive is
     * still true.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            if (isAlive) {
                LogHelper.write("RoadWidgetProviderManager 被回收");
            }
        } finally {
            super.finalize();
        }
    }

    /**
     * Once isAlive is false, _sendBroadcast drops every later update, including updates from tasks
     * still running; the pending location request and the refresh alarm are stopped as well.
     */
    private void destroy() {
        isAlive = false;
        mLastWidgetData = null;
        if (mUserNaviLocation != null) {
            mUserNaviLocation.stopRequestLocation();
            mUserNaviLocation = null;
        }
        cancelPostRefresh();
    }

    private final AlarmManager mAlarmManager;
    private final RepeatHandler mRepeatHandler;

    /**
     * The three action strings are prefixed with the package name; the intents built here and the
     * provider receiving them must use the same strings.
     */
    static String getUpdateAction(Context context) {
        return context.getPackageName() + ".ACTION_WIDGET_VEHICLE_ROAD_UPDATE";
    }

    static String getRefreshAction(Context context) {
        return context.getPackageName() + ".ACTION_WIDGET_VEHICLE_ROAD_REFRESH";
    }

    static String getVehicleChangedAction(Context context) {
        return context.getPackageName() + ".ACTION_WIDGET_VEHICLE_ROAD_VEHICLE_CHANGED";
    }

    private void postRefresh() {
        Intent intent = new Intent(mApp, VehicleRoadAppWidgetProvider.class);
        intent.setAction(VehicleRoadWidgetProviderManager.getRefreshAction(mApp));
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent each time, so
        // setting the alarm again replaces the pending one instead of adding a second.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 设置一个闹钟，1分钟后发送刷新广播
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + UPDATE_TIME, pendingIntent);
        // ELAPSED_REALTIME is not a wakeup type, so while the device sleeps the broadcast waits
        // until it wakes; the RepeatHandler, when present, is given the same alarm manager, type,
        // delay and PendingIntent.
        if (mRepeatHandler != null)
            mRepeatHandler.postDelayed(mAlarmManager, AlarmManager.ELAPSED_REALTIME, UPDATE_TIME, pendingIntent);
    }

    private void cancelPostRefresh() {
        // Builds an intent with the same component and action as postRefresh, so the PendingIntent
        // matches and cancel removes the pending alarm.
        Intent intent = new Intent(mApp, VehicleRoadAppWidgetProvider.class);
        intent.setAction(VehicleRoadWidgetProviderManager.getRefreshAction(mApp));
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(pendingIntent);
        if (mRepeatHandler != null) mRepeatHandler.removeCallback();
    }

    /**
     * Read by the loaders that refreshRoad starts and set only by refresh; init keeps whatever
     * value is already there. Starts as true.
     */
    private boolean mRequestWeb = true;

    /**
     * Alarm entry point: re-broadcasts the current data and, if a reload is due, reloads it with
     * network requests.
     */
    final void refresh() {
        refresh(mLastWidgetData, true);
    }

    /**
     * 刷新
     *
     * @param newWidgetData 新的数据(更新数据)
     * @param requestWeb    是否请求网络数据
     */
    final void refresh(VehicleRoadWidgetData newWidgetData, boolean requestWeb) {
        // Re-armed before any early return, so the one-minute cycle keeps going while logged out,
        // while driving and during a refresh.
        postRefresh();
        _log("refresh " + newWidgetData);

        // When data already exists, the argument only signals that a reload is wanted: the
        // existing object is reused, so the loaders fill the same instance the widget shows.
        // Example: state 3, not refreshing, argument null and isNeedRefreshData false gives only
        // the re-broadcast.
        if (mLastWidgetData != null) {
            update(mLastWidgetData);
            if (mLastWidgetData.isRefreshing()) return;
            // 退出登录或行驶中时不刷新
            int state = mLastWidgetData.getState();
            // States 1 and 2 are never reloaded here: the logged-out view has nothing to load, and
            // driving data comes only from drivingUpdate.
            if (state == 1 || state == 2) return;
            if (newWidgetData == null && !mLastWidgetData.isNeedRefreshData()) return;
            newWidgetData = mLastWidgetData;
        }
        mRequestWeb = requestWeb;
        // With no data yet, a missing user gives the logged-out view; otherwise init builds a
        // fresh logged-in view.
        if (mLastWidgetData == null && UserControler.getUser() == null) {
            logout();
        } else if (newWidgetData == null) {
            init();
        } else {
            refreshRoad(newWidgetData);
        }
    }

    private UserNaviLocation mUserNaviLocation;

    /**
     * A negative duration or price means driving has ended, so the view goes back to the logged-in
     * route screen.
     */
    private void drivingUpdate(long drivingWithdrawnDur, int oilPrice) {
        if (drivingWithdrawnDur < 0 || oilPrice < 0) {
            init(); // 推荐
            return;
        }
        VehicleRoadWidgetData newWidgetData = null;
        // 状态2：行驶中
        if (mLastWidgetData != null && mLastWidgetData.getState() == 2) {
            newWidgetData = mLastWidgetData;
        }
        if (newWidgetData == null) {
            newWidgetData = new VehicleRoadWidgetData();
            newWidgetData.setState(2);
            newWidgetData.setDriving(new VehicleRoadWidgetData.Driving());
        }
        // Milliseconds become whole seconds with truncation: 90,500 ms becomes 90.
        newWidgetData.getDriving().update((int) (drivingWithdrawnDur / 1000), oilPrice);
        update(newWidgetData);
    }

    /**
     * Id of the vehicle last announced or loaded, with 0 meaning none. loadVehicle also sets it,
     * so a change event for the vehicle just loaded sends nothing.
     */
    private int uvId = 0;

    private void vehicleChanged(USER_VEHICLE uv) {
        // null maps to 0, so a change from no vehicle to no vehicle is ignored like a repeat of
        // the same id.
        int uvId = uv == null ? 0 : uv.getUV_ID();
        if (uvId == this.uvId) return;
        this.uvId = uvId;
        Intent intent = new Intent(mApp, VehicleRoadAppWidgetProvider.class);
        intent.setAction(getVehicleChangedAction(mApp));
        intent.putExtra("UV_ID", uvId);
        // The provider receives the new id in the "UV_ID" extra.
        _sendBroadcast(intent);
    }

    private void logout() {
        VehicleRoadWidgetData newWidgetData = new VehicleRoadWidgetData();
        // 状态1：退出登录
        newWidgetData.setState(1);
        update(newWidgetData);
    }

    /**
     * Builds a new state-3 object whose road section shows fixed text until routes load. It
     * broadcasts that object once, so the widget changes immediately, then starts the loaders on
     * the same object.
     */
    private void init() {
        VehicleRoadWidgetData newWidgetData = new VehicleRoadWidgetData();
        // 状态3：已登录
        newWidgetData.setState(3);
        newWidgetData.setRoad(new VehicleRoadWidgetData.Road());
        newWidgetData.getRoad().onError("优驾");
        newWidgetData.setRefreshTime(new Date());
        update(newWidgetData);
        refreshRoad(newWidgetData);
    }

    final VehicleRoadWidgetData getLastWidgetData() {
        return mLastWidgetData;
    }

    /**
     * Saves the data only when a different object with state 1 or 3 arrives; driving data, and
     * repeated broadcasts of the same object such as animation frames, are never saved.
     */
    final void update(VehicleRoadWidgetData newWidgetData) {
        if (newWidgetData != mLastWidgetData) {
            int state = newWidgetData.getState();
            if (state == 1 || state == 3) { // 退出登录或已登录时，存储数据
                WidgetConfig.toConfig_VehicleRoad(mApp, newWidgetData);
            }
        }
        mLastWidgetData = newWidgetData;
        Intent intent = new Intent(mApp, VehicleRoadAppWidgetProvider.class);
        intent.setAction(getUpdateAction(mApp));
        // The whole data travels as JSON under the class name as the extra key, so the provider
        // can rebuild the view from the intent alone.
        intent.putExtra(VehicleRoadWidgetData.class.getName(), newWidgetData.toJson());
        _sendBroadcast(intent);
    }

    private void _sendBroadcast(Intent intent) {
        if (isAlive()) mApp.sendBroadcast(intent);
    }

    private static void _log(String text) {
        LogHelper.d("WidgetProviderManager", text);
    }

    private void refreshRoad(final VehicleRoadWidgetData widgetData) {
        // Does nothing while ConnectManager reports a connection, leaving the view as it is.
        if (ConnectManager.getInstance().isConnected()) return;
        // Captured so that results arriving after the state has changed, for example to driving,
        // do not overwrite the newer view.
        final int state = widgetData.getState();
        // 动画
        new CommonProgressTask<Integer>() {

            @Override
            protected void onPreExecute() {
                // Marks the data as refreshing before the first broadcast, so refresh returns
                // early while this run is active.
                widgetData.onRefreshStart();
                widgetData.setRefreshResId(R.drawable.widget_road_refreshing1);
                update(widgetData);
                widgetData.onRefreshing();
            }

            @Override
            protected void onPostExecute() {
                // When the animation ends, stamps the refresh time and broadcasts the final data,
                // unless the manager was destroyed, the state changed during loading, or a newer
                // object is now shown.
                if (!isAlive()) return;
                if (widgetData.getState() != state) return;
                widgetData.setRefreshTime(new Date());
                if (widgetData == mLastWidgetData) update(widgetData);
            }

            @Override
            protected void doInBackground() {
                // Eight frames, one every 100 ms, so a cycle takes about 0.8 s. The counter is
                // incremented before indexing, so the first frame published is ICONS[1], and i = 8
                // wraps back to ICONS[0].
                final int[] ICONS = new int[]{R.drawable.widget_road_refreshing2, R.drawable.widget_road_refreshing3, R.drawable.widget_road_refreshing4, R.drawable.widget_road_refreshing5, R.drawable.widget_road_refreshing6,
                        R.drawable.widget_road_refreshing7, R.drawable.widget_road_refreshing8, R.drawable.widget_road_refreshing1,};
                int i = 0;
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Stops once another object has replaced this one or the refreshing flag has
                    // been cleared; an interrupted sleep just moves on to this check.
                    if (widgetData != mLastWidgetData || !widgetData.isRefreshing()) break;
                    publishProgress(ICONS[(++i) % ICONS.length]);
                }
            }

            @Override
            protected void onProgressUpdate(Integer resId) {
                // Frames that arrive after loading has finished are dropped, so they do not
                // overwrite the final icon.
                if (widgetData.isRefreshing()) {
                    widgetData.setRefreshResId(resId);
                    if (widgetData == mLastWidgetData) update(widgetData);
                }
            }
        }.execute();
        // 车辆信息和路线都加载完后停止刷新
        final RefreshCount refreshCount = new RefreshCount(2) {

            @Override
            protected void onRefreshStop() {
                widgetData.onRefreshStop();
            }
        };
        // Both loaders get the same vehicle. The counter created with 2 is counted once by each
        // loader, and its onRefreshStop ends refreshing, which also ends the animation loop.
        USER_VEHICLE uv = VehicleControler.getShowVehicle();
        loadVehicle(uv, widgetData, new Callback<Void>() {

            @Override
            public void callback(Void t) {
                refreshCount.addCount();
            }
        });
        loadRoadLine(uv, widgetData, new Callback<Void>() {

            @Override
            public void callback(Void arg0) {
                refreshCount.addCount();
            }
        });
    }

    /**
     * With no vehicle, the vehicle section is cleared and reported done at once. Otherwise the
     * Vehicle object is reused or created, five loaders each count once, and the object is
     * attached to the data only in onRefreshStop. The slots passed to onRefreshStop are 0 trouble
     * codes, 1 tires, 2 maintenance distance, 3 stop time and 4 remaining mileage.
     */
    private void loadVehicle(final USER_VEHICLE uv, final VehicleRoadWidgetData widgetData, final Callback<Void> callback) {
        if (uv == null) {
            uvId = 0;
            widgetData.setVehicle(null);
            callback.callback(null);
            return;
        }
        uvId = uv.getUV_ID();
        final Vehicle vehicle = widgetData.getVehicle() == null ? new Vehicle() : widgetData.getVehicle();
        final RefreshCount refreshCount = new RefreshCount(5) {

            @Override
            protected void onRefreshStop() {
                widgetData.setVehicle(vehicle);
                callback.callback(null);
            }
        };

        loadTire(uv, mRequestWeb, new Callback<VehicleTireResultSet>() {

            @Override
            public void callback(VehicleTireResultSet vtrs) {
                _log("onRefreshStop loadTire");
                vehicle.onRefreshStop(1, vtrs);
                refreshCount.addCount();
            }
        });

        loadStopTime(uv, mRequestWeb, new Callback<Date>() {

            @Override
            public void callback(Date stopTime) {
                _log("onRefreshStop loadStopTime");
                vehicle.onRefreshStop(3, stopTime);
                refreshCount.addCount();
            }
        });

        loadRecommend(uv, mRequestWeb, new Callback<USER_MAINTAIN_RECOMMEND>() {

            @Override
            public void callback(USER_MAINTAIN_RECOMMEND umr) {
                _log("onRefreshStop loadRecommend");
                Integer maintenanceNewMileage = null;
                if (umr != null) {
                    // Distance left until maintenance is the estimated mileage minus the current
                    // mileage (the cast truncates), e.g. 15,000 − 12,300 = 2,700. It is negative
                    // once the estimate is passed and null when there is no recommendation.
                    int curMileage = (int) VehicleDataControler.getVehicleMileage(mApp, uv);
                    maintenanceNewMileage = umr.getUMR_ESTIMATE_MILEAGE() - curMileage;
                }
                vehicle.onRefreshStop(2, maintenanceNewMileage);
                refreshCount.addCount();
            }
        });

        // Reads local data only; mRequestWeb does not apply here.
        loadLeftMileage(uv, new Callback<Float>() {

            @Override
            public void callback(Float leftMileage) {
                _log("onRefreshStop loadLeftMileage");
                vehicle.onRefreshStop(4, leftMileage);
                refreshCount.addCount();
            }
        });

        loadTroubleCode(uv, mRequestWeb, new Callback<Integer>() {

            @Override
            public void callback(Integer troubleCodeNum) {
                _log("onRefreshStop loadTroubleCode");
                vehicle.onRefreshStop(0, troubleCodeNum);
                refreshCount.addCount();
            }
        });
    }

    /**
     * Optionally syncs the last location from the network, then returns the later of the vehicle's
     * last stay time and the end of its last stored route. With no stored route, the stay time is
     * returned as it is, possibly null.
     */
    private void loadStopTime(final USER_VEHICLE uv, final boolean requestWeb, final Callback<Date> callback) {
        new CommonAsyncTask<Date>() {

            @Override
            protected Date doInBackground() {
                if (requestWeb) new VehicleLastLocationLoadTask(uv).doTaskSync();
                ROUTE lastRoute = VehicleRouteDatabaseOperation.getLastRoute(uv.getUV_ID());
                if (lastRoute == null) return uv.getUV_LAST_STAYTIME();
                Date lastRouteStopTime = lastRoute.getR_END_TIME();
                if (uv.getUV_LAST_STAYTIME() == null) return lastRouteStopTime;
                // compareTo > 0 only when the stay time is strictly later; on a tie the route end
                // time is returned, which is the same instant.
                return uv.getUV_LAST_STAYTIME().compareTo(lastRouteStopTime) > 0 ? uv.getUV_LAST_STAYTIME() : lastRouteStopTime;
            }

            @Override
            protected void onPostExecute(Date result) {
                callback.callback(result);
            }

        }.execute();
    }

    /**
     * 加载保养推荐
     */
    private void loadRecommend(final USER_VEHICLE uv, final boolean requestWeb, final Callback<USER_MAINTAIN_RECOMMEND> callback) {
        // A recommendation is returned only when a user manual is stored for the vehicle; without
        // one the callback gets null, which the caller turns into a null maintenance distance.
        new CommonAsyncTask<USER_MAINTAIN_RECOMMEND>() {

            @Override
            protected USER_MAINTAIN_RECOMMEND doInBackground() {
                if (requestWeb) {
                    new ManualLoadTask(uv).doTaskSync();
                    new MaintainDataLoadTask(uv).doTaskSync();
                }

                if (VehicleManualOperation.getUserManual(uv.getUV_ID()) != null) return VehicleMaintainRecommendOperation.getMaintainRecommend(uv.getUV_ID());
                return null;
            }

            @Override
            protected void onPostExecute(USER_MAINTAIN_RECOMMEND result) {
                callback.callback(result);
            }

        }.execute();
    }

    private void loadLeftMileage(final USER_VEHICLE uv, final Callback<Float> callback) {
        new CommonAsyncTask<Float>() {

            @Override
            protected Float doInBackground() {
                return VehicleDataControler.getVehicleFli(mApp, uv).getLeftMileage();
            }

            @Override
            protected void onPostExecute(Float result) {
                callback.callback(result);
            }

        }.execute();
    }

    private void loadTire(final USER_VEHICLE uv, final boolean requestWeb, final Callback<VehicleTireResultSet> callback) {
        // Only devices whose type includes this feature run the tire task. Others get null at
        // once, synchronously, and still count toward the five.
        if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(uv.getDEVICE()))) {

            new CommonAsyncTask<VehicleTireResultSet>() {

                @Override
                protected VehicleTireResultSet doInBackground() {
                    if (requestWeb) {
                        new VehicleTiresLoadTask(uv).doTaskSync();
                    }
                    return VehicleDataControler.getVehicleTireResultSet(mApp, uv);
                }

                @Override
                protected void onPostExecute(VehicleTireResultSet result) {
                    callback.callback(result);
                }

            }.execute();
        } else {
            callback.callback(null);
        }
    }

    private void loadTroubleCode(final USER_VEHICLE uv, final boolean requestWeb, final Callback<Integer> callback) {
        new CommonAsyncTask<Integer>() {

            @Override
            protected Integer doInBackground() {
                if (requestWeb) new VehicleRouteTroubleLoadTask(uv).doTaskSync(); // 请求一次
                VehicleCheckReport vcr = VehicleDataControler.getLastReport(mApp, uv);
                // -1 means no report at all, which keeps it distinct from a report with zero
                // codes.
                return vcr == null ? -1 : vcr.getTroubleCodeCount();
            }

            @Override
            protected void onPostExecute(Integer result) {
                callback.callback(result);
            }

        }.execute();
    }

    /**
     * Chains location, then route recommendation for that place, then path computation for each
     * line, then one RoadLine per line. Success and every failure branch here end by calling
     * callback, so the outer counter can complete.
     */
    private void loadRoadLine(final USER_VEHICLE uv, final VehicleRoadWidgetData widgetData, final Callback<Void> callback) {
        loadLocation(new Callback<AmapLatLng>() {

            @Override
            public void callback(final AmapLatLng location) {
                if (location != null) {
                    recommend(location);
                } else {
                    onNoRoad("无法获取定位");
                }
            }

            private void recommend(final AmapLatLng location) {
                new CommonAsyncTask<RecommendGroup>() {

                    @Override
                    protected RecommendGroup doInBackground() {
                        // The user's learned route groups and the current position (the new fix
                        // combined with the vehicle's last location) feed the recommendation; null
                        // means no destination fits.
                        return UserLineRecommend.getRecommendGroup(NaviRoadGroupControler.getLearnGroups(uv.getU_ID()),
                                UserLineRecommend.getLocation(location.toBaidu(), VehicleDataControler.getLastLocation(mApp, uv)), false);
                    }

                    @Override
                    protected void onPostExecute(RecommendGroup result) {
                        if (result == null) {
                            onNoRoad("当前无目的地");
                            return;
                        }
                        List<USER_COMMON_LINE> lines = new ArrayList<>();
                        for (USER_COMMON_LINE_GROUP uclg : result.getGroups()) {
                            lines.add(uclg.getLine4Cal());
                        }
                        calLines(lines, new Callback<List<USER_COMMON_LINE>>() {

                            @Override
                            public void callback(List<USER_COMMON_LINE> newLines) {
                                if (newLines == null) {
                                    onNoRoad("网络不给力");
                                } else if (newLines.isEmpty()) {
                                    onNoRoad("当前无目的地");
                                } else {
                                    Road road = widgetData.getRoad();
                                    // 成功
                                    widgetData.setState(3);
                                    // Keeps an existing Road object, so the widget updates in
                                    // place.
                                    if (road == null) {
                                        road = new Road();
                                        widgetData.setRoad(road);
                                    }
                                    List<RoadLine> roadLines = new ArrayList<>();
                                    for (USER_COMMON_LINE ucl : newLines) {
                                        // If the path has a most congested step, its road name and
                                        // traffic message, joined by a full-width comma, become
                                        // the congestion text; otherwise the line has none.
                                        AmapStep amapStep = ucl.getAmapPath().getMaxCongestionStep();
                                        RoadLine roadLine = new RoadLine();
                                        roadLine.update(ucl.getGroupId(), location);
                                        roadLine.setAddress(ucl.getUCL_END_ADDR());
                                        roadLine.setDistance(ucl.getAmapPath().getDistance());
                                        roadLine.setDuration(ucl.getAmapPath().getDuration());
                                        if (amapStep != null) {
                                            roadLine.setCongestion(amapStep.getRoad() + "，" + amapStep.getMergeCongestionTrafficMessage());
                                        }
                                        roadLines.add(roadLine);
                                    }
                                    road.update(1, roadLines);
                                    callback.callback(null);
                                }
                            }
                        });
                    }
                }.execute();
            }

            // Computes paths one line at a time. The copy serves as a work queue, so removing from
            // it leaves the caller's list intact, and the same callback (this) is passed to the
            // next request. A null path aborts and reports null: with lines A, B and C where B
            // fails, C is never requested.
            private void calLines(final List<USER_COMMON_LINE> lines, final Callback<List<USER_COMMON_LINE>> callback1) {
                final List<USER_COMMON_LINE> tempList = new ArrayList<>();
                tempList.addAll(lines);
                // 依次计算每条路线的路径
                WebCalPath.calLinePath(tempList.remove(0), new Callback<AmapPath>() {
                    @Override
                    public void callback(AmapPath amapPath) {
                        if (amapPath == null) callback1.callback(null);
                        else if (!tempList.isEmpty()) {
                            WebCalPath.calLinePath(tempList.remove(0), this);
                        } else {
                            // Walks backwards so that removing index i does not shift the entries
                            // still to be checked. Lines too short to show are dropped, which can
                            // leave an empty list.
                            for (int i = lines.size() - 1; i >= 0; i--) {
                                USER_COMMON_LINE ucl = lines.get(i);
                                if (ucl.getAmapPath().isTooShort4Show()) {
                                    lines.remove(i);
                                }
                            }
                            callback1.callback(lines);
                        }
                    }
                });
            }

            // Shows the message in the road section while keeping state 3, and still reports
            // completion so the refresh can end.
            private void onNoRoad(String road) {
                widgetData.setState(3);
                Road rd = widgetData.getRoad();
                if (rd == null) {
                    rd = new Road();
                    widgetData.setRoad(rd);
                }
                rd.onError(road);
                callback.callback(null);
            }

        });
    }

    /**
     * Each call starts a new request. The pending one is kept in mUserNaviLocation so destroy can
     * stop it, and the field is cleared when a result arrives.
     */
    private void loadLocation(final Callback<AmapLatLng> callback) {
        UserNaviLocation location = new UserNaviLocation(mApp);
        location.setOnLocationResultListener(new NaviLocation.OnLocationResultListener() {

            @Override
            public void onLocationChanged(USER_NAVI_POINT newNp) {
                mUserNaviLocation = null;
                // Fallback order is the new fix, then the previous cached fix, then the last known
                // location from TempConfig. The result is null only when all three are missing,
                // which loadRoadLine reports as no location.
                if (newNp != null) {
                    mLocation = new AmapLatLng(newNp.getUNP_LAT(), newNp.getUNP_LNG());
                } else if (mLocation == null) {
                    mLocation = TempConfig.getLastKnownLocation(mApp);
                }
                _log("loadLocation onLocationChanged " + (newNp == null ? "failed" : "succeed"));
                callback.callback(mLocation);
            }

        });
        location.requestLocation();
        mUserNaviLocation = location;
    }

    private boolean isAlive() {
        return isAlive;
    }

}
