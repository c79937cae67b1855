/*
 * Runs one driving trip as an abstract Android foreground service with no UI of its own. onCreate
 * builds the shared LocalRoute from the current device connection, starts voice, call and location
 * listening, and sets up either HUD or rearview broadcasting. It then creates the navigation
 * updater and road recommender, resumes a recent navigation or starts recommending, and launches
 * the OBD scan in DrivingObdInit. When the scan succeeds, startDriving merges with the previous
 * stored route or inserts a new one, then chains seven OBD stages (distribute, send, analyze, fit,
 * calculate, show, save), each feeding the next through listeners. Shutdown begins when the sender
 * stops and cascades through each stage's stop callback; the saver's stop releases the connection
 * and calls stopSelf, after which onDestroy releases the remaining helpers. Bound clients get
 * updates through the listener setters, and subclasses get them through the protected onDriving
 * hooks.
 */
package com.prirevan.gooddriver.module.driving;

import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;

import com.amap.api.navi.model.NaviInfo;
import com.prirevan.gooddriver.camera.CameraHandler;
import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.camera.model.CameraType;
import com.prirevan.gooddriver.components.service.BaseService;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.config.UserGuideConfig;
import com.prirevan.gooddriver.config.VehicleGuideConfig;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.HudFirmwareUpdateControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER_MILEAGE_HISTORY;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.model.json.DictVersion;
import com.prirevan.gooddriver.model.json.VoiceReport;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.params.UVP_CL;
import com.prirevan.gooddriver.model.json.params.UVP_TIRE_FACTOR;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.setting.user.US_ROUTE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VPRS;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.controler.DrivingNaviControler;
import com.prirevan.gooddriver.module.amap.controler.DrivingNaviPlayHelper;
import com.prirevan.gooddriver.module.amap.controler.NaviRoadGroupControler;
import com.prirevan.gooddriver.module.amap.model.NaviPoint;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.NowGrid;
import com.prirevan.gooddriver.module.amap.model.RefreshCache;
import com.prirevan.gooddriver.module.amap.model.RefreshTime;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_CACHE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.amap.navi.DrivingNaviUpdate;
import com.prirevan.gooddriver.module.amap.navi.RecommendLog;
import com.prirevan.gooddriver.module.broadcast.MessageBroadcast;
import com.prirevan.gooddriver.module.driving.listener.DrivingListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingNaviListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingRecommendListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingUpdateListener;
import com.prirevan.gooddriver.module.driving.listener.LocationUpdateListener;
import com.prirevan.gooddriver.module.driving.location.DeviceLocationHelper;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.module.driving.model.DrivingServiceBinder;
import com.prirevan.gooddriver.module.driving.model.DrivingState;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdAnalyze;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdCal;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdDistribute;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdFit;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdInit;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdSave;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdSend;
import com.prirevan.gooddriver.module.driving.obd.DrivingObdShow;
import com.prirevan.gooddriver.module.driving.route.DrivingAcc;
import com.prirevan.gooddriver.module.driving.route.DrivingCamera;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.phone.call.DrivingCallData;
import com.prirevan.gooddriver.module.phone.call.DrivingCallManager;
import com.prirevan.gooddriver.module.rearview.AutoNaviBroadcastHandler;
import com.prirevan.gooddriver.module.rearview.DelayBroadcastReceiver;
import com.prirevan.gooddriver.module.rearview.HebuDrivingBroadcastHandler;
import com.prirevan.gooddriver.module.rearview.RearviewBroadcastManager;
import com.prirevan.gooddriver.module.voice.VoiceEngine;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.ELM327_AT_SP;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.config.VehicleConfig;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.sqlite.common.VehicleDetectOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleMileageHistoryOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.sqlite.firmware.HudFirmwareDatabaseAgent;
import com.prirevan.gooddriver.sqlite.firmware.HudUpdateInfo;
import com.prirevan.gooddriver.sqlite.gooddriver.UserNaviOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.AppLogUploadTask;
import com.prirevan.gooddriver.task.web.UserAnalysisDataLoadTask;
import com.prirevan.gooddriver.task.web.UserNaviAddOrUpdTask;
import com.prirevan.gooddriver.task.web.VehicleDataUploadTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.tool.BroadcastHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 驾驶服务（无UI）
 */
public abstract class DrivingService extends BaseService {
    private static final String TAG = "DrivingService";
    /**
     * Sends the service's log messages to LogHelper.write without any tag prefix.
     */
    private static void _WriteLog(String message) {
        LogHelper.write(message);
    }

    // 地理位置帮助器
    private DeviceLocationHelper mDeviceLocationHelper = null;
    // 电话帮助类
    private DrivingCallManager mDrivingPhoneHelper = null;
    // 驾驶的状态
    private DrivingState mDrivingState = null;

    // 本地路线（一趟行程的数据）
    private LocalRoute mLocalRoute = null;
    /**
     * Returns the trip state created in onCreate, or null before onCreate has run; DrivingVoice
     * and every OBD stage are constructed with this same instance, so they all read and write one
     * shared object.
     */
    public LocalRoute getLocalRoute() {
        return mLocalRoute;
    }

    /**
     * Created only when PhoneHelper.isHebuSystem is true, so this getter returns null on other
     * systems; onDestroy destroys and clears it.
     */
    private HebuDrivingBroadcastHandler mHebuDrivingBroadcastHandler;
    public HebuDrivingBroadcastHandler getHebuDrivingBroadcastHandler() {
        return mHebuDrivingBroadcastHandler;
    }

    // 后视镜导航应用的诱导广播
    private AutoNaviBroadcastHandler mAutoNaviBroadcastHandler;

    // 导航更新
    private DrivingNaviUpdate mDrivingNaviUpdate = null;
    // 智能巡航
    private DrivingRoadRecommend mDrivingRoadRecommend;
    // 电子眼
    private DrivingCamera mDrivingCamera = null;
    // 语音引擎
    private VoiceEngine mVoiceEngine;
    // 语音播报
    private DrivingVoice mDrivingVoice = null;
    /**
     * 获取语音引擎
     */
    public VoiceEngine getVoiceEngine() {
        // Null until initVoice runs in onCreate; releaseVoice destroys the engine but leaves this
        // field holding the destroyed object.
        return mVoiceEngine;
    }
    public DrivingVoice getDrivingVoice() {
        return mDrivingVoice;
    }
    /**
     * Must run after mLocalRoute is assigned, because DrivingVoice is constructed with it; the
     * engine is started before DrivingVoice exists, so the first enqueued item already has a
     * running engine.
     */
    private void initVoice() {
        mVoiceEngine = new VoiceEngine(this);
        mVoiceEngine.start();

        mDrivingVoice = new DrivingVoice(mLocalRoute);
        // DrivingVoice only builds PlayEnqueue items, and this callback is the sole path to
        // playback; an item produced while mVoiceEngine is null is not played.
        mDrivingVoice.setEnqueueCallback(new Callback<PlayEnqueue>() {
            @Override
            public void callback(PlayEnqueue result) {
                if (mVoiceEngine != null) {
                    mVoiceEngine.enqueue(result);
                }
            }
        });
    }
    /**
     * Destroys the engine first and then releases DrivingVoice; both are null-checked, so this is
     * harmless if initVoice never ran.
     */
    private void releaseVoice() {
        if (mVoiceEngine != null) {
            mVoiceEngine.destroy();
        }

        if (mDrivingVoice != null) {
            mDrivingVoice.release();
        }
    }

    // OBD数据发送
    private DrivingObdSend mDrivingObdSend = null;

    /**
     * Last known Location, from either real GPS (the listener installed in startDriving) or the
     * recommender's simulation callbacks; getGaodeLocation reads it.
     */
    private Location mNowLocation;
    /**
     * 获取高德显示的位置
     */
    public Location getGaodeLocation() {
        // Before any location has arrived, falls back first to the recommender's current grid
        // point and then to the start point of the running navi road, stamped with the current
        // wall time; returns null when neither exists.
        if (mNowLocation == null) {
            NowGrid nowGrid = mDrivingRoadRecommend == null ? null : mDrivingRoadRecommend.getNowPoint();
            if (nowGrid != null) {
                // A synthetic fix tagged with the network provider, because the grid point carries
                // coordinates only and no provider, accuracy or speed.
                Location location = new Location(LocationManager.NETWORK_PROVIDER);
                location.setTime(System.currentTimeMillis());
                // The grid point holds BaiduLatLng coordinates, so toAmap converts them before
                // they are copied into the Location.
                AmapLatLng mgsLatLng = nowGrid.getBaiduLatLng().toAmap();
                location.setLatitude(mgsLatLng.getLat());
                location.setLongitude(mgsLatLng.getLng());
                return location;
            }

            NaviRoad naviRoad = mDrivingNaviUpdate == null ? null : mDrivingNaviUpdate.getNaviRoad();
            if (naviRoad != null) {
                NaviPoint naviPoint = naviRoad.getStartPoint();
                if (naviPoint != null) {
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setTime(System.currentTimeMillis());
                    // NaviPoint coordinates are copied without conversion, unlike the grid branch
                    // above.
                    location.setLatitude(naviPoint.getLat());
                    location.setLongitude(naviPoint.getLng());
                    return location;
                }
            }

            return null;
        }

        // With a real fix, the coordinates pass through LocationUtils.wgs2mgs, which returns a
        // two-element array read as latitude at index 0 and longitude at index 1.
        double[] mgsLatLng = LocationUtils.wgs2mgs(mNowLocation.getLatitude(), mNowLocation.getLongitude());

        // Copying the Location keeps the stored fix's speed, bearing, time and provider and leaves
        // mNowLocation itself unchanged.
        Location location = new Location(mNowLocation);
        location.setLatitude(mgsLatLng[0]);
        location.setLongitude(mgsLatLng[1]);

        return location;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The service is in the foreground from creation, with notification id 1 and an empty
        // Notification; onDestroy removes the notification with stopForeground(true).
        startForeground(1, new Notification());

        _WriteLog("DrivingService onCreate");
        // Adds flag 2 to the user guide config every time a driving service is created.
        UserGuideConfig.getInstance(this).addFlags(2);

        // Broadcasts the start before any trip object exists; onDestroy sends the matching
        // onDrivingStop near its end.
        DrivingBroadcastManager.onDrivingStart(this);

        // The trip state is built from the device connection that ConnectManager returns at this
        // moment; every later vehicle lookup in this class goes through this LocalRoute.
        mLocalRoute = new LocalRoute(ConnectManager.getInstance().getDeviceConnect());

        // Call listening starts immediately, but the listener that stores call data and drives the
        // HUD call display is attached only later, in startDriving.
        mDrivingPhoneHelper = new DrivingCallManager(this);
        mDrivingPhoneHelper.startListener();

        // initVoice must run before the next line, which dereferences mDrivingVoice.
        initVoice();
        // Plays the driving voice with type 0 and value 0 at service start; onBeforeStop uses the
        // same handler with type -1 at trip end.
        mDrivingVoice.getVoiceHandler().onDrivingVoice(0, 0);

        if (PhoneHelper.isHebuSystem) {
            mHebuDrivingBroadcastHandler = new HebuDrivingBroadcastHandler(this);
            mHebuDrivingBroadcastHandler.start();
        }
        // Mirror builds get rearview broadcasts and the external navigation guidance handler here,
        // while the HUD BLE block further down runs only when isRearview is false, so at most one
        // of the two set-ups is done.
        if (mLocalRoute.isRearview()) {
            RearviewBroadcastManager.onDrivingStart(this);
            // The mirror's navigation app's guidance goes to the route (the index page shows it)
            // until guidance stops, and to the HUD when the vehicle has one.
            mAutoNaviBroadcastHandler = new AutoNaviBroadcastHandler(this);
            mAutoNaviBroadcastHandler.setAutoNaviListener(new AutoNaviBroadcastHandler.AutoNaviListener() {
                @Override
                public void onAutoNaviStateChanged(boolean state) {
                    // Clearing the navi info when guidance stops means the route stops carrying
                    // the last guidance it received.
                    if (!state) {
                        mLocalRoute.getLocalRouteNavi().setNaviInfo(null);
                    }
                }

                @Override
                public void onAutoNaviChanged(AutoNaviBroadcastHandler.NaviInfo naviInfo) {
                    mLocalRoute.getLocalRouteNavi().setNaviInfo(naviInfo);
                }
            });
            mAutoNaviBroadcastHandler.onCreate();
            // The handler's HUD navi controller is enabled only for vehicles with an OBD HUD;
            // onDestroy closes it under the same condition before destroying the handler.
            if (mLocalRoute.getVehicle().hasObdHUDDevice()) {
                mAutoNaviBroadcastHandler.enableHudNaviController();
            }
        }

        // This listener feeds GPS speed, altitude, bearing, satellite state and GPS voice prompts
        // into the trip; per-fix storage, camera and recommender updates are added later through
        // setOnGpsLocationChangedListener in startDriving.
        mDeviceLocationHelper = new DeviceLocationHelper(this, new DeviceLocationHelper.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(LocationData location) {
                mLocalRoute.getLocalRouteLocation().setGpsSpeed(location.getSpeed());
                mLocalRoute.getLocalRouteLocation().setGpsAltitude(location.getAltitude());
                // Bearing is refreshed only above a speed of 8.0 in LocationData's units, so at
                // lower speeds the last stored bearing is kept.
                if (location.getSpeed() > 8.0f) {
                    mLocalRoute.getLocalRouteLocation().setGpsBearing(location.getBearing());
                }
            }

            @Override
            public void onGpsStatusChanged(int count) {
                // The count from DeviceLocationHelper is stored unchanged as the GPS state.
                mLocalRoute.getLocalRouteLocation().setGpsState(count);
            }

            @Override
            public void onVoiceGps(int type) {
                mDrivingVoice.getGPSHandler().playGPS(type);
            }
        });
        mDeviceLocationHelper.startListener();

        // Phone builds with an OBD HUD close any HUD controller still enabled for another vehicle,
        // point the firmware controller at this vehicle, enable the controller in mode 1 and start
        // BLE scanning.
        if (!mLocalRoute.isRearview() && mLocalRoute.getVehicle().hasObdHUDDevice()) {

            // isTheSameVehicle is checked before setVehicle below, so it compares against whatever
            // vehicle the firmware controller held from an earlier trip.
            if (HudNaviController.getInstance().isEnabled() && !HudFirmwareUpdateControler.getInstance()
                    .isTheSameVehicle(mLocalRoute.getVehicle().getUV_ID())) {
                HudNaviController.getInstance().closeController();
            }

            HudFirmwareUpdateControler.getInstance().setVehicle(mLocalRoute.getVehicle());
            HudNaviController.getInstance().enableController();
            HudNaviController.getInstance().setCurrentMode(1);
            HudNaviController.getInstance().startScanHudBle();
        }

        // Order matters here. initNavi creates mDrivingNaviUpdate and mDrivingRoadRecommend,
        // autoNaviCal's callbacks use both, and initVehicle starts the OBD scan whose result
        // begins the trip.
        initNavi();

        autoNaviCal();

        initVehicle();

        // Subclass hook called last, so the subclass sees a fully initialised service.
        onDrivingServiceCreate(mLocalRoute);
    }

    @Override
    public void onDestroy() {
        // For devices bound to the web or 4G service, an app log upload starts. If the vehicle's
        // protocol fails ELM327_AT_SP.checkProtocol, the protocol saved in VehicleConfig is also
        // uploaded as UV_ATSP.
        if (mLocalRoute.getVehicle().getDEVICE() != null &&
                (mLocalRoute.getVehicle().getDEVICE().isbindWebDevice() || mLocalRoute.getVehicle().getDEVICE().isbindWeb4GDevice())) {
            new AppLogUploadTask().start();

            if (!ELM327_AT_SP.checkProtocol(mLocalRoute.getVehicle().getProtocol())) {
                ELM327_AT_SP elm327AtSp = ELM327_AT_SP.getProtocol(VehicleConfig.getProtocol(getContext(), mLocalRoute.getVehicle().getUV_ID()));
                // A null lookup or protocol 0 uploads nothing.
                if (elm327AtSp != null && elm327AtSp.getProtocol() != 0) {
                    LogHelper.write("upload UV_ATSP " + elm327AtSp.getCommand());
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("UV_ATSP", elm327AtSp.getCommand());
                    new VehicleDataUploadTask(mLocalRoute.getVehicle(), params).start();
                }
            }
        }

        // Stopping DrivingState makes the send listener's isCancel return true if the OBD chain is
        // still running.
        if (mDrivingState != null) {
            mDrivingState.stopDriving();
            mDrivingState = null;
        }

        releaseVoice();

        if (mDrivingPhoneHelper != null) {
            mDrivingPhoneHelper.stopListener();
            mDrivingPhoneHelper = null;
        }

        if (mDeviceLocationHelper != null) {
            mDeviceLocationHelper.stopListener();
            mDeviceLocationHelper = null;
        }

        if (mDrivingRoadRecommend != null) {
            mDrivingRoadRecommend.destroy();
        }

        if (mDrivingNaviUpdate != null) {
            mDrivingNaviUpdate.destroy();
        }

        if (mHebuDrivingBroadcastHandler != null) {
            mHebuDrivingBroadcastHandler.destroy();
            mHebuDrivingBroadcastHandler = null;
        }

        // The HUD navi controller is closed before the handler's onDestroy, using the same
        // hasObdHUDDevice condition that enabled it in onCreate.
        if (mAutoNaviBroadcastHandler != null) {
            if (mLocalRoute.getVehicle().hasObdHUDDevice()) {
                mAutoNaviBroadcastHandler.closeHudNaviController();
            }
            mAutoNaviBroadcastHandler.onDestroy();
            mAutoNaviBroadcastHandler = null;
        }

        // Phone builds choose the HUD's next state from the stored firmware update info. State 1
        // switches the controller to mode 4 and keeps it enabled; any other state, a missing
        // record or a vehicle without an OBD HUD closes it.
        if (mLocalRoute.isRearview()) {
            RearviewBroadcastManager.onDrivingStop(this, mLocalRoute.getVehicle());
        } else {
            if (mLocalRoute.getVehicle().hasObdHUDDevice()) {
                USER_VEHICLE vehicle = mLocalRoute.getVehicle();
                // The lookup is keyed by user id, vehicle id and the HUD's P_ID and D_MARK_CODE,
                // so getHUD must be non-null whenever hasObdHUDDevice is true.
                HudUpdateInfo hudUpdateInfo = HudFirmwareDatabaseAgent.getHudUpdateInfo
                        (UserControler.getUserId(), vehicle.getUV_ID(), vehicle.getHUD().getP_ID(), vehicle.getHUD().getD_MARK_CODE());

                if(hudUpdateInfo != null){
                    if(hudUpdateInfo.getState() == 1){
                        HudNaviController.getInstance().setCurrentMode(4);
                        HudNaviController.getInstance().enableController();
                    }else {
                        HudNaviController.getInstance().closeController();
                    }
                }else {
                    HudNaviController.getInstance().closeController();
                }
            } else {
                HudNaviController.getInstance().closeController();
            }
            // Only phone builds schedule a route upload, posted through DelayBroadcastReceiver
            // with a 30000 ms delay.
            DelayBroadcastReceiver.postUploadRoute(this, null, 30000L);
        }

        // cancenWait on DrivingControler runs before the stop broadcast and the subclass hook.
        DrivingControler.getInstance().cancenWait();
        DrivingBroadcastManager.onDrivingStop(this);
        // The subclass hook runs before stopForeground and super.onDestroy, while mLocalRoute and
        // the listener fields are still set.
        onDrivingServiceDestroy(mLocalRoute);

        stopForeground(true);
        super.onDestroy();
        _WriteLog("DrivingService onDestroy");
    }

    // 初始化导航相关功能
    private void initNavi() {
        // The navi updater reports guidance figures, spoken text and events for whichever NaviRoad
        // it is running; the callbacks below copy them into LocalRouteNavi, the voice queue and
        // the recommender.
        mDrivingNaviUpdate = new DrivingNaviUpdate(this);
        mDrivingNaviUpdate.setVehicle(getLocalRoute().getVehicle());
        mDrivingNaviUpdate.setOnDrivingNaviUpdateListener(new DrivingNaviUpdate.OnDrivingNaviUpdateListener() {

            @Override
            public void onNaviUpdate(NaviRoad road, NaviInfo naviInfo) {
                // Updates without an active road are ignored, so the stored figures always
                // describe a calculated route.
                if (road == null) {
                    return;
                }

                // Remaining whole-path distance and time go to AllLength and AllTime; the refresh
                // caches and the recommender's getDistance and getTime later read these values as
                // the remaining length and time.
                mLocalRoute.getLocalRouteNavi().setAllLength(naviInfo.getPathRetainDistance());
                mLocalRoute.getLocalRouteNavi().setAllTime(naviInfo.getPathRetainTime());
                mLocalRoute.getLocalRouteNavi().setRoadIconType(naviInfo.getIconType());
                mLocalRoute.getLocalRouteNavi().setRoadLength(naviInfo.getCurStepRetainDistance());
                mLocalRoute.getLocalRouteNavi().setRoadTime(naviInfo.getCurStepRetainTime());
                mLocalRoute.getLocalRouteNavi().setRoadName(naviInfo.getNextRoadName());
            }

            @Override
            public void onNaviText(NaviRoad road, String text) {
                _WriteLog("DrivingService 高德语音播报：" + text);
                // Text arriving without a road is parsed into a UserNaviRoad. If parsing succeeds,
                // it becomes the current road info and is spoken only when the config allows
                // aimless announcements; text that does not parse is neither stored nor spoken.
                if (road == null) {
                    UserNaviRoad userNaviRoad = UserNaviRoad.formatUserNaviRoad(text);
                    if (userNaviRoad != null) {
                        mLocalRoute.getLocalRouteNavi().setUserNaviRoad(userNaviRoad);
                        if (mLocalRoute.getLocalRouteConfig().isAllowAimless()) {
                            _tts(text);
                        }
                    }
                } else {
                    // With a road, text goes to the normal voice queue when the road is a navi
                    // type or the trip is in navi mode; road-type text in any other mode is not
                    // spoken from here.
                    if (road.isTypeNavi() || mLocalRoute.getLocalRouteNavi().isModeNavi()) {
                        mDrivingVoice.enqueue(text);
                    }
                }
            }

            @Override
            public void onNaviEvent(NaviRoad road, int eventType) {
                if (road == null) {
                    return;
                }

                // Event 3 turns camera playback on, and events 6 and 7 on a road-type route call
                // onRoadYaw(true) on the recommender; other event types, and any event without a
                // road, are ignored.
                switch (eventType) {
                    case 3:
                        mDrivingVoice.getCameraHandler().setPlay(true);
                        break;
                    case 6:
                    case 7:
                        if (road.isTypeRoad()) {
                            mDrivingRoadRecommend.onRoadYaw(true);
                        }
                        break;
                }
            }

            /**
             * 播报
             *
             * @param text
             */
            private void _tts(String text) {
                // Unlike the recommend listener's own _tts further down, this sends straight to
                // enqueueRoad, without checking isAllowRoad or resetting the refresh notice time.
                mDrivingVoice.enqueueRoad(text);
            }
        });

        //路况推荐
        mDrivingRoadRecommend = new DrivingRoadRecommend(this) {
            // The recommender pulls live trip state through these overrides: remaining distance
            // and time from LocalRouteNavi, the running road from the navi updater, and the stop
            // flag and vehicle id from LocalRoute.
            @Override
            protected int getDistance() {
                return mLocalRoute.getLocalRouteNavi().getAllLength();
            }

            @Override
            protected int getTime() {
                return mLocalRoute.getLocalRouteNavi().getAllTime();
            }

            @Override
            protected NaviRoad getNaviRoad() {
                // Reads mDrivingNaviUpdate, which is assigned at the top of initNavi, so this
                // subclass must be built after it.
                return mDrivingNaviUpdate.getNaviRoad();
            }

            @Override
            protected boolean isDrivingStop() {
                return mLocalRoute.isDrivingStop();
            }

            @Override
            protected int getVehicleId() {
                return mLocalRoute.getVehicle().getUV_ID();
            }
        };

        // Every recommendation outcome arrives here. Each path ends in _onNavi, which stores the
        // chosen road and restarts navi updates, or in a cruising reset that sets mode 1; either
        // way the UI listeners are notified.
        mDrivingRoadRecommend.setOnDrivingRoadRecommendListener(new DrivingRoadRecommend.OnDrivingRoadRecommendListener() {

            // One refresh cache per refresh kind: recommend refresh, road refresh and line switch.
            // Each is created only right after clearRefreshCache, so at most one is non-null at a
            // time.
            private RefreshCache mRefreshCache4Recommend;

            private RefreshCache mRefreshCache4Road;

            private RefreshCache mRefreshCache4SwitchLine;

            // Tracks announcement times. isNeedPlayRoad, isNeedNoticeAfterRefresh and the similar
            // checks decide whether repeated messages are spoken, and _tts resets the notice time
            // on every spoken text.
            private final RefreshTime mRefreshTime = new RefreshTime();

            // 上次偏航播报的路线
            private NaviRoad gaode = null;

            // 上次切换路线播报的路线
            private NaviRoad switchFromGaode = null;

            // Dropping the caches also tells the recommender, by passing null, that no refresh
            // result is pending.
            private void clearRefreshCache() {
                mRefreshCache4Recommend = null;
                mRefreshCache4Road = null;
                mRefreshCache4SwitchLine = null;
                mDrivingRoadRecommend.onRefreshResult(null);
            }

            @Override
            public void onAimless(boolean isUserClick) {
                // _onAimless(false) already clears the navi data, sets mode 1, stops the updater
                // and notifies both listeners; the lines after it run that same sequence a second
                // time.
                clearRefreshCache();

                _onAimless(false);

                mLocalRoute.getLocalRouteNavi().clearData();
                mLocalRoute.getLocalRouteNavi().setMode(1);
                mDrivingNaviUpdate.stop();

                if (mRecommendListener != null) {
                    mRecommendListener.onAimless();
                    showSimulationLine();
                }

                if (mNaviListener != null) {
                    mNaviListener.onAimless();
                }

                // Only a switch the user triggered is announced.
                if (isUserClick) {
                    _tts("进入路况雷达模式");
                }
            }

            @Override
            public void onRecommend(NowGrid nowPoint, USER_COMMON_LINE personLine) {
                clearRefreshCache();
                _onRecommend(DrivingNaviControler.getNaviRoad(null, nowPoint, personLine), false, true);
            }

            @Override
            public void onRecommend(NowGrid nowPoint, USER_COMMON_LINE_GROUP group) {
                clearRefreshCache();
                _onRecommendGroup(null, nowPoint, group, false, true);
            }

            @Override
            public void onRoad(DrivingRoadRecommend drivingRoadRecommend, NaviRoad naviRoad) {
                clearRefreshCache();

                drivingRoadRecommend.clearRoadNaviList();
                final List<NaviRoad> calList = DrivingNaviControler.getCalNaviRoadList(naviRoad);

                // calList.remove(0) takes the first leg, and the callback passes itself back to
                // _startNaviCal, so the remaining legs are calculated strictly in sequence rather
                // than in parallel.
                _startNaviCal(calList.remove(0), new Callback<NaviRoad>() {

                    @Override
                    public void callback(NaviRoad result) {
                        drivingRoadRecommend.addRoadNavi(result);

                        if(!calList.isEmpty()){
                            _startNaviCal(calList.remove(0), this);
                        }else {

                            List<NaviRoad> naviRoadList = drivingRoadRecommend.getRoadNaviList();
                            // Only the last calculated leg is run by the navi updater; the whole
                            // list becomes the DrivingNaviControler tag.
                            _onNavi(naviRoadList, result);

                            // The yaw message is spoken only when isSameYawRoad says the result
                            // differs from the previous one; gaode then holds the latest result
                            // whether or not it was announced.
                            if (!DrivingNaviPlayHelper.isSameYawRoad(gaode, result)) {
                                _tts(DrivingNaviPlayHelper.getYawMessage(result));
                            } else {
                                RecommendLog.writeLog("偏航路线与上次高德推荐的一样，不播报");
                            }

                            gaode = result;
                        }
                    }
                });
            }

            @Override
            public void onArriveDestination(NowGrid nowPoint) {
                // Same reset and notifications as entering cruising, followed by a fixed arrival
                // message; unlike onAimless, the refresh caches are not cleared here.
                mLocalRoute.getLocalRouteNavi().clearData();
                mLocalRoute.getLocalRouteNavi().setMode(1);
                mDrivingNaviUpdate.stop();

                if (mRecommendListener != null) {
                    mRecommendListener.onAimless();
                    showSimulationLine();
                }

                if (mNaviListener != null) {
                    mNaviListener.onAimless();
                }

                _tts("到达目的地附近");
            }

            // A decision point needs no action in this listener.
            @Override
            public void onArriveDecisionPoint(List<NowGrid> nowPoints, NowGrid nowPoint, USER_COMMON_LINE_GROUP nowGroup, USER_COMMON_LINE userCommonLine) {

            }

            @Override
            public void onNewGroup(List<NowGrid> nowPoints, NowGrid nowPoint, USER_COMMON_LINE_GROUP group, boolean newEnd) {
                clearRefreshCache();
                _onRecommendGroup(nowPoints, nowPoint, group, true, newEnd);
            }

            @Override
            public void onSwitchLine(final List<NowGrid> nowPoints, final NowGrid nowPoint, final USER_COMMON_LINE_GROUP group, USER_COMMON_LINE naviLine, final USER_COMMON_LINE toLine) {
                if (naviLine == null) {
                    clearRefreshCache();
                    final List<USER_COMMON_LINE> calList = new ArrayList<>();
                    // The extra line is queued first and the pass lines after it; clearNaviData
                    // runs only after both have been read from the group.
                    calList.add(group.createExtraLine());
                    calList.addAll(group.getPassLines(toLine));
                    group.clearNaviData();

                    // This chain is shared with _onRecommendGroup and onRefresh. Each result
                    // starts the next queued line; when the queue is empty, findNaviLine picks the
                    // group's preferred line. If that is a different object from the last result,
                    // it is recalculated once, and isRecalLine makes its result go straight to
                    // _onSucceed.
                    _startRecommendCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                        private boolean isRecalLine = false;

                        @Override
                        public void callback(USER_COMMON_LINE result) {

                            if (isRecalLine) {
                                _onSucceed(result);
                            } else {
                                if(!calList.isEmpty()){
                                    _startRecommendCal(nowPoints, nowPoint, calList.remove(0), this);
                                }else {
                                    USER_COMMON_LINE otherLine = group.findNaviLine(result);
                                    // A reference comparison: a different object means the group
                                    // prefers another line than the one just calculated.
                                    if (otherLine != result) {
                                        isRecalLine = true;
                                        _startRecommendCal(nowPoints, nowPoint, otherLine, this);
                                    } else {
                                        _onSucceed(result);
                                    }
                                }
                            }
                        }

                        private void _onSucceed(USER_COMMON_LINE result) {
                            _onNavi(group, result, result.getNaviRoad());

                            // Announced only when isSameSwitchRoad says the new road differs from
                            // the last switch; switchFromGaode is updated either way.
                            if (!DrivingNaviPlayHelper.isSameSwitchRoad(switchFromGaode, result.getNaviRoad())) {
                                _tts(DrivingNaviPlayHelper.getSwitchLineMessage(result.getNaviRoad()));
                            } else {
                                RecommendLog.writeLog("推荐路线与上次推荐的一样，不播报");
                            }

                            switchFromGaode = result.getNaviRoad();
                        }

                    });
                } else {
                    // This local hides the listener's gaode field, so the yaw deduplication state
                    // is untouched in this branch.
                    final NaviRoad gaode = toLine.getNaviRoad();

                    // On the first switch request, a cache is opened if toLine already has a
                    // calculated road; if it has none, the group's navi data is cleared and the
                    // full queue is used instead.
                    if (mRefreshCache4SwitchLine == null) {
                        if (gaode != null) {
                            final NaviRoad other = naviLine.getNaviRoad();

                            clearRefreshCache();
                            // The cached length is gaode's length minus the difference between the
                            // current line's length and the remaining AllLength. For example, with
                            // other at 10000, AllLength at 6000 and gaode at 9000, it is 9000 -
                            // (10000 - 6000) = 5000. Time is derived the same way.
                            mRefreshCache4SwitchLine = new RefreshCache("切换路线",
                                    gaode.getLength() - (other.getLength() - mLocalRoute.getLocalRouteNavi().getAllLength()),
                                    gaode.getTime() - (other.getTime() - mLocalRoute.getLocalRouteNavi().getAllTime()),
                                    nowPoint.getBaiduLatLng(),
                                    mLocalRoute.getLocalRouteCal().getCurrentMileage());
                        } else {
                            group.clearNaviData();
                        }
                    } else {
                        // A repeated request moves the cache to the new position and mileage, then
                        // writes its adjusted length and time back into LocalRouteNavi.
                        mRefreshCache4SwitchLine.updateLocation(nowPoint.getBaiduLatLng());
                        mRefreshCache4SwitchLine.updateMileage(mLocalRoute.getLocalRouteCal().getCurrentMileage());

                        mLocalRoute.getLocalRouteNavi().setAllLength(mRefreshCache4SwitchLine.getAllLength());
                        mLocalRoute.getLocalRouteNavi().setAllTime(mRefreshCache4SwitchLine.getAllTime());
                    }

                    // With an active cache only toLine is recalculated; without one, the same
                    // extra-line-plus-pass-lines queue as the first branch is built.
                    final List<USER_COMMON_LINE> calList = new ArrayList<>();
                    if (mRefreshCache4SwitchLine != null) {
                        calList.add(toLine);
                    } else {
                        calList.add(group.createExtraLine());
                        calList.addAll(group.getPassLines(toLine));
                        group.clearNaviData();
                    }

                    _startRecommendCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                        private boolean isRecalLine = false;

                        @Override
                        public void callback(USER_COMMON_LINE result) {
                            // A pending cache turns the first result into a comparison. When
                            // isDistanceBigger accepts the result, the old road is kept if
                            // isNeedRefresh allows; otherwise the trip falls back to cruising from
                            // the result's last start point. The callback returns in both cases.
                            if (mRefreshCache4SwitchLine != null) {

                                if (mRefreshCache4SwitchLine.isDistanceBigger(result.getNaviRoad())) {

                                    if (mRefreshCache4SwitchLine.isNeedRefresh()) {
                                        // Keeping the old road means the result line gets the
                                        // earlier gaode road, is marked as the navi line, and the
                                        // cache is reported to the recommender.
                                        result.setNaviRoad(gaode);
                                        result.markNaviLine(true);
                                        mDrivingRoadRecommend.onRefreshResult(mRefreshCache4SwitchLine);
                                    } else {
                                        mRefreshCache4SwitchLine = null;
                                        mDrivingRoadRecommend.onRefreshResult(null);
                                        NaviPoint naviPoint = result.getNaviRoad().getLastStartPoint();
                                        _onError(naviPoint);
                                    }
                                    return;
                                }

                                // Otherwise the cache is dropped and the extra line and pass lines
                                // are appended to the now-empty queue, so the chain continues with
                                // them.
                                mRefreshCache4SwitchLine = null;
                                mDrivingRoadRecommend.onRefreshResult(null);

                                calList.add(group.createExtraLine());
                                calList.addAll(group.getPassLines(toLine));
                                group.clearNaviData();
                            }


                            if (isRecalLine) {
                                _onSucceed(result);
                            } else {
                                if(!calList.isEmpty()){
                                    _startRecommendCal(nowPoints, nowPoint, calList.remove(0), this);
                                } else {
                                    USER_COMMON_LINE otherLine = group.findNaviLine(result);
                                    if (otherLine != result) {
                                        isRecalLine = true;
                                        _startRecommendCal(nowPoints, nowPoint, otherLine, this);
                                    }else {
                                        _onSucceed(result);
                                    }
                                }
                            }
                        }

                        // Unlike the first branch, this success path always announces the switch,
                        // with no check against switchFromGaode.
                        private void _onSucceed(USER_COMMON_LINE result) {
                            _onNavi(group, result, result.getNaviRoad());
                            _tts(DrivingNaviPlayHelper.getSwitchLineMessage(result.getNaviRoad()));
                        }
                    });
                }
            }

            @Override
            public void onNewRoad(NaviRoad naviRoad, boolean newEnd) {
                clearRefreshCache();
                _onRecommend(naviRoad, true, newEnd);
            }

            // Builds a queue of the group's extra line followed by all its pass lines
            // (getPassLines with null) and runs the chained calculation; isDriving and newEnd only
            // shape the announcement.
            private void _onRecommendGroup(final List<NowGrid> nowPoints, final NowGrid nowPoint, final USER_COMMON_LINE_GROUP group, final boolean isDriving, final boolean newEnd) {
                final List<USER_COMMON_LINE> calList = new ArrayList<>();
                calList.add(group.createExtraLine());
                calList.addAll(group.getPassLines(null));
                group.clearNaviData();

                _startRecommendCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                    private boolean isRecalLine = false;

                    @Override
                    public void callback(USER_COMMON_LINE result) {
                        if (isRecalLine) {
                            _onSucceed(result);
                        } else {
                            if (!calList.isEmpty()) {
                                _startRecommendCal(nowPoints, nowPoint, calList.remove(0), this);
                            } else {
                                USER_COMMON_LINE otherLine = group.findNaviLine(result);
                                if (otherLine != result) {
                                    isRecalLine = true;
                                    _startRecommendCal(nowPoints, nowPoint, otherLine, this);
                                } else {
                                    _onSucceed(result);
                                }
                            }
                        }
                    }

                    private void _onSucceed(USER_COMMON_LINE result) {
                        _onNavi(group, result, result.getNaviRoad());

                        // newEnd false means the destination has not changed, so only a log line
                        // is written; otherwise the message also depends on isNeedPlayRoad, and
                        // markPlayRoad records the time.
                        if (newEnd) {
                            _tts(DrivingNaviPlayHelper.getRecommendMessage(result.getNaviRoad(),
                                    mRefreshTime.isNeedPlayRoad(), isDriving));
                            mRefreshTime.markPlayRoad();
                        } else {
                            _WriteLog("前后目的地一样，不播报");
                        }

                        // When the group has an extra line while navigating and a new-line notice
                        // is due, the difference result minus extra is announced; for naviTimes of
                        // 1500 and 1200, the value passed is 300.
                        USER_COMMON_LINE extraLine = group.findExtraLineWhileNavi(result);
                        if (extraLine != null
                                && mRefreshTime.isNeedNoticeAfterNewLine()) {
                            int time = result.getNaviTime() - extraLine.getNaviTime();
                            _tts(DrivingNaviPlayHelper.getAnotherLineMessage(extraLine.getNaviRoad(), time));
                        }
                    }
                });
            }

            // Single-road version of the chain: the recommender's road list is cleared, each leg
            // is calculated and added in turn, and the last leg becomes the active route.
            private void _onRecommend(NaviRoad naviRoad, final boolean isDriving, final boolean newEnd) {
                mDrivingRoadRecommend.clearRoadNaviList();
                final List<NaviRoad> calList = DrivingNaviControler.getCalNaviRoadList(naviRoad);

                _startNaviCal(calList.remove(0), new Callback<NaviRoad>() {
                    @Override
                    public void callback(NaviRoad result) {
                        mDrivingRoadRecommend.addRoadNavi(result);

                        if (!calList.isEmpty()) {
                            _startNaviCal(calList.remove(0), this);
                        } else {
                            List<NaviRoad> naviRoadList = mDrivingRoadRecommend.getRoadNaviList();
                            _onNavi(naviRoadList, result);

                            if (newEnd) {
                                _tts(DrivingNaviPlayHelper.getRoadMessage(result,
                                        mRefreshTime.isNeedPlayRoad(), isDriving));
                                mRefreshTime.markPlayRoad();
                            } else {
                                _WriteLog("前后目的地一样，不播报");
                            }
                        }
                    }
                });
            }

            // On failure, the recommender is told to go aimless at the given point, then the trip
            // enters cruising without restarting the navi updater.
            private void _onError(NaviPoint naviPoint) {
                mDrivingRoadRecommend.onAimless(naviPoint);
                _onAimless(false);
            }

            // needToast is passed through to _startAimless, where true restarts the updater with a
            // null road.
            private void _onAimless(boolean needToast) {
                _startAimless(needToast);
            }

            // Marks both the line and its road as the navi line and replaces LocalRouteNavi's data
            // with the road. It then regenerates the group's extra-line grid, tags the group on
            // DrivingNaviControler and restarts navi updates, all before the UI listener is told.
            private void _onNavi(USER_COMMON_LINE_GROUP group, USER_COMMON_LINE result, NaviRoad naviRoad) {
                result.markNaviLine(true);
                naviRoad.markNaviLine(true);
                RecommendLog.writeLog("推荐组合ID" + result.getGroupId() + result.lineMessage());

                mLocalRoute.getLocalRouteNavi().clearData();
                mLocalRoute.getLocalRouteNavi().setNaviRoad(naviRoad);

                group.genExtraLineGridList();
                DrivingNaviControler.setTag(group);

                startNaviUpdate(naviRoad);

                if (mRecommendListener != null) {
                    mRecommendListener.onRecommend(group, result);
                    showSimulationLine();
                }
            }

            // Road-list variant of the method above; the list, rather than a group, becomes the
            // tag.
            private void _onNavi(List<NaviRoad> naviRoadList, NaviRoad naviRoad) {
                naviRoad.markNaviLine(true);
                mLocalRoute.getLocalRouteNavi().clearData();
                mLocalRoute.getLocalRouteNavi().setNaviRoad(naviRoad);

                DrivingNaviControler.setTag(naviRoadList);

                startNaviUpdate(naviRoad);

                if (mRecommendListener != null) {
                    mRecommendListener.onRecommend(naviRoadList, naviRoad);
                    showSimulationLine();
                }
            }

            /**
             * 播报
             *
             * @param text
             */
            private void _tts(String text) {
                // Null messages from the message helpers are skipped entirely. A non-null one
                // resets the refresh notice time and is logged even when isAllowRoad is false and
                // nothing is spoken.
                if (text != null) {
                    mRefreshTime.resetRefreshNoticeTime();
                    _WriteLog("DrivingService 路况语音播报：" + text);
                    if (mLocalRoute.getLocalRouteConfig().isAllowRoad()) {
                        mDrivingVoice.enqueueRoad(text);
                    }
                }
            }

            // Builds the road for calLine from the current points. On success, the calculated road
            // is stored on calLine and calLine itself is passed on; on failure the listener is
            // never called.
            private void _startRecommendCal(List<NowGrid> nowPoints, NowGrid nowPoint, final USER_COMMON_LINE calLine, final Callback<USER_COMMON_LINE> listener) {
                _startNaviCal(DrivingNaviControler.getNaviRoad(nowPoints, nowPoint, calLine), new Callback<NaviRoad>() {
                    @Override
                    public void callback(NaviRoad result) {
                        calLine.setNaviRoad(result);
                        RecommendLog.writeLog(calLine.toCalLogString());
                        listener.callback(calLine);
                    }
                });
            }

            // 开始算路
            private void _startNaviCal(NaviRoad naviRoad, final Callback<NaviRoad> listener) {
                // A failed calculation ends the whole chain: _onError switches to cruising, and
                // any lines still queued are never calculated.
                startNaviCal(naviRoad, new DrivingNaviUpdate.OnDrivingNaviCalListener() {
                    @Override
                    public void onCalStart(NaviRoad naviRoad) {

                    }

                    @Override
                    public void onCalSucceed(NaviRoad naviRoad) {
                        RecommendLog.writeLog("算路时间" + naviRoad.getTime() + "距离" + naviRoad.getLength());
                        listener.callback(naviRoad);
                    }

                    @Override
                    public void onCalFailed(NaviRoad naviRoad) {

                        _WriteLog("算路失败，启动巡航模式");

                        NaviPoint naviPoint = naviRoad.getLastStartPoint();
                        _onError(naviPoint);

                        // The failed road's points and strategy are written to the log only when
                        // it has a point list.
                        if (naviRoad.getNaviPoints() != null) {

                            StringBuilder stringBuilder = new StringBuilder();
                            for(NaviPoint item : naviRoad.getNaviPoints()){
                                stringBuilder.append(item);
                            }

                            _WriteLog("算路失败：" + stringBuilder.toString() + "策略" + naviRoad.getStrategy());
                        }
                    }
                });
            }

            @Override
            public void onRefresh(List<NowGrid> nowPoints, NowGrid nowPoint, USER_COMMON_LINE_GROUP group, USER_COMMON_LINE old) {
                // Captured before recalculation, because _startRecommendCal overwrites old's road
                // with the new result.
                final NaviRoad oldNaviRoad = old.getNaviRoad();

                if (mRefreshCache4Recommend == null) {
                    clearRefreshCache();
                    mRefreshCache4Recommend = new RefreshCache("推荐算路刷新",
                            mLocalRoute.getLocalRouteNavi().getAllLength(),
                            mLocalRoute.getLocalRouteNavi().getAllTime(),
                            nowPoint.getBaiduLatLng(),
                            mLocalRoute.getLocalRouteCal().getCurrentMileage());
                } else {
                    mRefreshCache4Recommend.updateLocation(nowPoint.getBaiduLatLng());
                    mRefreshCache4Recommend.updateMileage(mLocalRoute.getLocalRouteCal().getCurrentMileage());

                    mLocalRoute.getLocalRouteNavi().setAllLength(mRefreshCache4Recommend.getAllLength());
                    mLocalRoute.getLocalRouteNavi().setAllTime(mRefreshCache4Recommend.getAllTime());
                }

                final List<USER_COMMON_LINE> calList = new ArrayList<>();
                calList.add(old);

                _startRecommendCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                    private boolean isRecalLine = false;

                    @Override
                    public void callback(USER_COMMON_LINE result) {
                        if (mRefreshCache4Recommend != null) {

                            if (mRefreshCache4Recommend.isDistanceBigger(result.getNaviRoad())) {

                                if (mRefreshCache4Recommend.isNeedRefresh()) {
                                    // Restores the captured road onto old, undoing the overwrite
                                    // done by _startRecommendCal.
                                    result.setNaviRoad(oldNaviRoad);
                                    result.markNaviLine(true);
                                    mDrivingRoadRecommend.onRefreshResult(mRefreshCache4Recommend);
                                } else {
                                    mRefreshCache4Recommend = null;
                                    mDrivingRoadRecommend.onRefreshResult(null);
                                    NaviPoint naviPoint = result.getNaviRoad().getLastStartPoint();
                                    _onError(naviPoint);
                                }
                                return;
                            }

                            mRefreshCache4Recommend = null;
                            mDrivingRoadRecommend.onRefreshResult(null);

                            // getPassLines(old) is queued after the extra line, so the chain goes
                            // on to calculate the alternatives to old.
                            calList.add(group.createExtraLine());
                            calList.addAll(group.getPassLines(old));
                            group.clearNaviData();
                        }

                        // A recalculated preferred line is announced as a new recommendation,
                        // followed by the extra-line notice when one is due.
                        if (isRecalLine) {

                            _onSucceed(result);

                            _tts(DrivingNaviPlayHelper.getRecommendLineMessage(result.getNaviRoad()));

                            USER_COMMON_LINE extraLine = group.findExtraLineWhileNavi(result);
                            if (extraLine != null
                                    && mRefreshTime.isNeedNoticeAfterNewLine()) {
                                int time = result.getNaviTime() - extraLine.getNaviTime();
                                _tts(DrivingNaviPlayHelper.getAnotherLineMessage(extraLine.getNaviRoad(), time));
                            }
                        } else {
                            if(!calList.isEmpty()){
                                _startRecommendCal(nowPoints, nowPoint, calList.remove(0), this);
                            }else {

                                USER_COMMON_LINE otherLine = group.findNaviLine(result);
                                if (otherLine != result) {
                                    _WriteLog("推荐算路定时刷新，找到时间更短的路线");
                                    isRecalLine = true;
                                    _startRecommendCal(nowPoints, nowPoint, otherLine, this);

                                } else {

                                    _onSucceed(result);

                                    // When the group keeps the same line, a refresh message is
                                    // spoken if the notice interval is due or the congested roads
                                    // differ from those of oldNaviRoad.
                                    if (mRefreshTime.isNeedNoticeAfterRefresh()
                                            || !UserNaviRoad.isSameRoads(
                                            oldNaviRoad.getCongestionRoads4Road(),
                                            result.getNaviRoad().getCongestionRoads4Road())) {
                                        _tts(DrivingNaviPlayHelper.getRecommendRefreshMessage(result.getNaviRoad()));
                                    }

                                    USER_COMMON_LINE extraLine = group.findExtraLineWhileNavi(result);
                                    if (extraLine != null
                                            && mRefreshTime.isNeedNoticeAfterNewLine()) {
                                        int time = result.getNaviTime() - extraLine.getNaviTime();
                                        _tts(DrivingNaviPlayHelper.getAnotherLineMessage(extraLine.getNaviRoad(), time));
                                    }
                                }

                            }
                        }

                    }

                    private void _onSucceed(USER_COMMON_LINE result) {
                        _onNavi(group, result, result.getNaviRoad());
                    }
                });
            }

            @Override
            public void onRefresh(NaviRoad naviRoad) {
                if (mRefreshCache4Road == null) {
                    NaviRoad oldRoad = mDrivingRoadRecommend.getRoadNavi(4);
                    NaviRoad newRoad = mDrivingRoadRecommend.getRoadNavi(0);

                    clearRefreshCache();

                    mRefreshCache4Road = new RefreshCache("高德算路刷新",
                            newRoad.getLength() - (oldRoad.getLength() - mLocalRoute.getLocalRouteNavi().getAllLength()),
                            newRoad.getTime() - (oldRoad.getTime() - mLocalRoute.getLocalRouteNavi().getAllTime()),
                            naviRoad.getLastStartPoint().toAmap().toBaidu(),
                            mLocalRoute.getLocalRouteCal().getCurrentMileage());
                } else {

                    mRefreshCache4Road.updateLocation(naviRoad.getLastStartPoint().toAmap().toBaidu());
                    mRefreshCache4Road.updateMileage(mLocalRoute.getLocalRouteCal().getCurrentMileage());

                    mLocalRoute.getLocalRouteNavi().setAllLength(mRefreshCache4Road.getAllLength());
                    mLocalRoute.getLocalRouteNavi().setAllTime(mRefreshCache4Road.getAllTime());
                }

                // Congestion is captured before recalculation so the final leg's congestion can be
                // compared with it.
                final List<UserNaviRoad> congestionRoads = naviRoad.getCongestionRoads4Road();

                final List<NaviRoad> calList = DrivingNaviControler.getCalNaviRoadList(naviRoad);

                _startNaviCal(calList.remove(0), new Callback<NaviRoad>() {
                    @Override
                    public void callback(NaviRoad result) {

                        // Only the first leg meets a live cache. Once that leg passes, the road
                        // list is cleared and the cache dropped, so later legs skip this block.
                        if (mRefreshCache4Road != null) {
                            if (mRefreshCache4Road.isDistanceBigger(result)) {

                                // Unlike the recommend refresh, keeping the old route here only
                                // reports the cache to the recommender; no road is restored.
                                if (mRefreshCache4Road.isNeedRefresh()) {
                                    mDrivingRoadRecommend.onRefreshResult(mRefreshCache4Road);
                                } else {
                                    mRefreshCache4Road = null;
                                    mDrivingRoadRecommend.onRefreshResult(null);
                                    NaviPoint naviPoint = result.getLastStartPoint();
                                    _onError(naviPoint);
                                }
                                return;
                            }

                            mDrivingRoadRecommend.clearRoadNaviList();
                            mRefreshCache4Road = null;
                            mDrivingRoadRecommend.onRefreshResult(null);
                        }

                        mDrivingRoadRecommend.addRoadNavi(result);

                        if (!calList.isEmpty()) {
                            _startNaviCal(calList.remove(0), this);
                        } else {

                            List<NaviRoad> naviRoadList = mDrivingRoadRecommend.getRoadNaviList();
                            _onNavi(naviRoadList, result);

                            // A refresh message is spoken when the notice interval is due or the
                            // congested roads changed from those captured before recalculation.
                            if (mRefreshTime.isNeedNoticeAfterRefresh()
                                    || !UserNaviRoad.isSameRoads(congestionRoads, result.getCongestionRoads4Road())) {
                                _tts(DrivingNaviPlayHelper.getRoadRefreshMessage(result));
                            }
                        }
                    }
                });
            }

            @Override
            public void onSimulationStart() {
                mDrivingNaviUpdate.getAMapNavi().setIsUseExtraGPSData(true);
            }

            @Override
            public void onSimulationLocationChanged(Location location) {
                // Simulated fixes replace mNowLocation and reach the UI listener and the camera,
                // but they are not saved with the trip, which only the real GPS listener in
                // startDriving does.
                mNowLocation = location;
                mDrivingNaviUpdate.getAMapNavi().setExtraGPSData(1, location);


                if (mLocationListener != null) {
                    mLocationListener.onLocationChanged(location);
                }

                if (mDrivingCamera != null) {
                    mDrivingCamera.onLocationChanged(LocationData.fromLocation(location));
                }
            }

            @Override
            public void onSimulationStop() {

            }

            @Override
            public void onShowSimulation() {

                if (mDrivingListener != null) {
                    mDrivingListener.onDataEvent(-1);
                }

            }

            @Override
            public void onShowSimulationRoute(List<LocationData> locationDatas) {
                if (mRecommendListener != null) {
                    mRecommendListener.onShowSimulationRoute(locationDatas);
                }
            }

            @Override
            public void onShowSimulationGroup(USER_COMMON_LINE_GROUP group) {
                if (mRecommendListener != null) {
                    mRecommendListener.onShowSimulationGroup(group);
                }
            }

            @Override
            public void onShowSimulationGrid(List<USER_COMMON_LINE_GRID> lineGridList) {
                if (mRecommendListener != null) {
                    mRecommendListener.onShowSimulationGrid(lineGridList);
                }
            }

            @Override
            public void onAimless(List<NowGrid> nowPoints, NowGrid nowPoint, final USER_COMMON_LINE_CACHE cache, final List<USER_COMMON_LINE> lineList) {
                clearRefreshCache();

                cache.setCal(true);

                // The queue is a copy, so removing from it leaves lineList whole for the listener
                // call at the end.
                final List<USER_COMMON_LINE> calList = new ArrayList<>();
                calList.addAll(lineList);

                List<NaviRoad> lst = new ArrayList<>();
                for (USER_COMMON_LINE line : calList) {
                    if (line.getNaviRoad() != null) {
                        lst.add(line.getNaviRoad());
                    }
                }
                // The old merged roads come only from lines that already had a road; lst is then
                // cleared and reused to collect the new results.
                final List<UserNaviRoad> oldRoads = UserNaviRoad.getMergeUserNaviRoads(lst);
                lst.clear();


                _startAimlessCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                    @Override
                    public void callback(USER_COMMON_LINE result) {
                        lst.add(result.getNaviRoad());

                        if (!calList.isEmpty()) {
                            _startAimlessCal(nowPoints, nowPoint, calList.remove(0), this);
                        } else {
                            List<UserNaviRoad> newRoads = UserNaviRoad.getMergeUserNaviRoads(lst);

                            if (!UserNaviRoad.isSameRoads(oldRoads, newRoads)) {
                                _tts(DrivingNaviPlayHelper.getRecommendAimlessMessage(newRoads));
                            }

                            // setCal(false) runs only after the last line has been calculated
                            // successfully.
                            cache.setCal(false);
                            if (mRecommendListener != null) {
                                mRecommendListener.onAimless(cache, lineList);
                                showSimulationLine();
                            }
                        }
                    }
                });
            }

            @Override
            public void onAimless(USER_COMMON_LINE_CACHE cache) {
                _onAimless(true);
            }

            @Override
            public void onRefresh(List<NowGrid> nowPoints, NowGrid nowPoint, USER_COMMON_LINE_CACHE cache, final List<USER_COMMON_LINE> lineList) {
                cache.setCal(true);

                final List<USER_COMMON_LINE> calList = new ArrayList<>();
                calList.addAll(lineList);

                List<NaviRoad> lst = new ArrayList<>();
                for (USER_COMMON_LINE line : calList) {
                    if (line.getNaviRoad() != null) {
                        lst.add(line.getNaviRoad());
                    }
                }
                final List<UserNaviRoad> oldRoads = UserNaviRoad.getMergeUserNaviRoads(lst);
                lst.clear();

                _startAimlessCal(nowPoints, nowPoint, calList.remove(0), new Callback<USER_COMMON_LINE>() {
                    @Override
                    public void callback(USER_COMMON_LINE result) {
                        lst.add(result.getNaviRoad());

                        if (!calList.isEmpty()) {
                            _startAimlessCal(nowPoints, nowPoint, calList.remove(0), this);
                        } else {
                            List<UserNaviRoad> newRoads = UserNaviRoad.getMergeUserNaviRoads(lst);

                            if (mRefreshTime.isNeedNoticeAfterRefresh4Aimless()
                                    || !UserNaviRoad.isSameRoads(oldRoads, newRoads)) {
                                _tts(DrivingNaviPlayHelper.getRecommendAimlessMessage(newRoads));
                            }

                            cache.setCal(false);
                            if (mRecommendListener != null) {
                                mRecommendListener.onAimless(cache, lineList);
                                showSimulationLine();
                            }
                        }
                    }
                });
            }

            @Override
            public void onUpdate(USER_COMMON_LINE_CACHE cache, List<USER_COMMON_LINE> lineList) {
                if (mRecommendListener != null) {
                    mRecommendListener.onAimless(cache, lineList);
                    showSimulationLine();
                }
            }

            /**
             * 巡航路线算路
             */
            private void _startAimlessCal(List<NowGrid> nowPoints, NowGrid nowPoint,
                                          final USER_COMMON_LINE naviLine,
                                          final Callback<USER_COMMON_LINE> listener) {
                // Marks the line as a pass line and forces the built road to type 3 before
                // calculating; on success the road is stored on the line and the line is passed
                // on.
                naviLine.markPassLine(true);

                NaviRoad naviRoad = DrivingNaviControler.getNaviRoad(nowPoints, nowPoint, naviLine);
                naviRoad.setType(3);

                _startNaviCal(naviRoad, new Callback<NaviRoad>() {
                    @Override
                    public void callback(NaviRoad result) {
                        naviLine.setNaviRoad(result);

                        listener.callback(naviLine);
                    }
                });
            }
        });

        // Extra recommendation logging follows the vehicle's private params isLogMore flag, and is
        // off when the connection has no private params.
        VehiclePrivateParams vehiclePrivateParams = mLocalRoute.getDeviceConnect().getVehicleParams().getVehiclePrivateParams();
        if (vehiclePrivateParams != null) {
            RecommendLog.setIsWriteLog(vehiclePrivateParams.isLogMore());
        } else {
            RecommendLog.setIsWriteLog(false);
        }
    }

    /**
     * Asks the recommender to load its simulation line; called after each recommend-listener
     * notification and when a new recommend listener is set.
     */
    private void showSimulationLine() {
        mDrivingRoadRecommend.loadSimulationLine();
    }

    /**
     * When UserAnalysisDataLoadTask reports onPostExecute, a background task loads the learned
     * line groups into the recommender and reads the last user navigation. A navigation saved less
     * than 30 minutes ago is resumed; otherwise the recommender starts.
     */
    private void autoNaviCal() {
        new UserAnalysisDataLoadTask(UserControler.getUserId())
                .start(new WebRequestListenerAdapter() {
                    @Override
                    public void onPostExecute() {

                        new CommonAsyncTask<USER_NAVI>() {

                            @Override
                            protected USER_NAVI doInBackground() {
                                USER_NAVI userNavi = TempConfig.getLastUserNavi(getContext());
                                if (userNavi != null) {
                                    long intervalTime = System.currentTimeMillis() - userNavi.getTime();
                                    // 30 * 60 * 1000 = 1800000 ms. A navigation saved 31 minutes
                                    // ago (1860000 ms) is discarded, while one saved 29 minutes
                                    // ago is resumed.
                                    if (intervalTime > 30 * 60 * 1000) {
                                        userNavi = null;
                                    }
                                }

                                // The learned groups are set in the background step, before
                                // onPostExecute can call start, so the recommender has them when
                                // it begins.
                                mDrivingRoadRecommend.setLearnGroup(NaviRoadGroupControler.getLearnGroups(mLocalRoute.getVehicle().getU_ID()));
                                return userNavi;
                            }

                            @Override
                            protected void onPostExecute(USER_NAVI result) {
                                if (result != null) {
                                    _WriteLog("已设置预设导航，使用导航模式");
                                    startNaviCal(result);
                                } else {
                                    mDrivingRoadRecommend.start();
                                }
                            }
                        }.execute();

                    }
                });
    }

    /**
     * Public entry for user navigation. It calculates the route; on success it saves the route as
     * the last navigation, makes it the active road and announces it, and on failure it reports
     * the failure and enters cruising without restarting the updater.
     */
    public void startNaviCal(final USER_NAVI userNavi) {

        startNaviCal(NaviRoad.fromUserNavi(userNavi), new DrivingNaviUpdate.OnDrivingNaviCalListener() {
            @Override
            public void onCalStart(NaviRoad naviRoad) {
                if (mNaviListener != null) {
                    // The navi listener receives event 1 when calculation starts, 3 on success and
                    // 2 on failure.
                    mNaviListener.onNaviEvent(naviRoad, 1);
                }
            }

            @Override
            public void onCalSucceed(NaviRoad naviRoad) {
                // Saving with the current time is what lets autoNaviCal resume this navigation if
                // the service restarts within 30 minutes.
                userNavi.setTime(System.currentTimeMillis());
                TempConfig.setLastUserNavi(getContext(), userNavi);

                // For a preset navigation with UN_AUTO set, a separate thread clears the flag,
                // uploads the updated navigation and calls UserNaviOperation.setPreNavi(0).
                if (userNavi.getUN_TYPE() == USER_NAVI.UN_TYPE_PRE) {
                    new Thread() {
                        @Override
                        public void run() {
                            if (userNavi.getUN_AUTO()) {
                                userNavi.setUN_AUTO(false);

                                new UserNaviAddOrUpdTask(userNavi).start();

                                UserNaviOperation.setPreNavi(0);
                            }
                        }
                    }.start();
                }

                // Camera announcements are on only when the road's broadcast type is 0.
                mDrivingVoice.getCameraHandler().setPlay(naviRoad.getBroadcastType() == 0);
                mLocalRoute.getLocalRouteNavi().clearData();
                mLocalRoute.getLocalRouteNavi().setNaviRoad(naviRoad);
                if (mNaviListener != null) {
                    mNaviListener.onNaviEvent(naviRoad, 3);
                }

                // Stops whatever is playing, so the success message is the next thing heard.
                mVoiceEngine.stopPlay();
                mDrivingVoice.enqueue("导航路径规划成功");

                startNaviUpdate(naviRoad);

                if (mRecommendListener != null) {
                    mRecommendListener.onRecommend(naviRoad);
                    showSimulationLine();
                }
                if (mNaviListener != null) {
                    mNaviListener.onNavi(naviRoad);
                }
            }

            @Override
            public void onCalFailed(NaviRoad naviRoad) {
                if (mNaviListener != null) {
                    mNaviListener.onNaviEvent(naviRoad, 2);
                }
                _startAimless(false);
            }
        });
    }

    /**
     * 启动算路
     */
    private void startNaviCal(NaviRoad naviRoad, DrivingNaviUpdate.OnDrivingNaviCalListener listener) {
        // Sets the trip mode from the road type before calculating: 2 for road, 3 for navi and -1
        // for aimless, with any other type leaving the mode unchanged. The end address is stored
        // only for road and navi.
        if (naviRoad.isTypeRoad()) {
            mLocalRoute.getLocalRouteNavi().setMode(2);
            mLocalRoute.getLocalRouteNavi().setAddress(naviRoad.getEndAddress());
        } else if (naviRoad.isTypeNavi()) {
            mLocalRoute.getLocalRouteNavi().setMode(3);
            mLocalRoute.getLocalRouteNavi().setAddress(naviRoad.getEndAddress());
        } else if (naviRoad.isTypeAimless()) {
            mLocalRoute.getLocalRouteNavi().setMode(-1);
        }

        // Any running update is stopped before the new calculation starts.
        mDrivingNaviUpdate.stop();
        mDrivingNaviUpdate.startCal(naviRoad, listener);
    }

    // 开始导航
    public void startNaviUpdate(NaviRoad naviRoad) {
        // Same mode mapping as startNaviCal, except that any type other than road or navi becomes
        // -1.
        if (naviRoad.isTypeRoad()) {
            mLocalRoute.getLocalRouteNavi().setMode(2);
        } else if (naviRoad.isTypeNavi()) {
            mLocalRoute.getLocalRouteNavi().setMode(3);
        } else {
            mLocalRoute.getLocalRouteNavi().setMode(-1);
        }

        mDrivingNaviUpdate.stop();
        mDrivingNaviUpdate.start(naviRoad);
    }

    /**
     * 进入巡航模式
     *
     * @param needToast 是否重新启动无路线的导航更新
     */
    private void _startAimless(boolean needToast) {
        // Mode 1 marks cruising. With needToast true the updater restarts with a null road; with
        // false it stays stopped.
        mLocalRoute.getLocalRouteNavi().clearData();
        mLocalRoute.getLocalRouteNavi().setMode(1);
        mDrivingNaviUpdate.stop();

        if (needToast) {
            mDrivingNaviUpdate.start(null);
        }

        if (mRecommendListener != null) {
            mRecommendListener.onAimless();
            showSimulationLine();
        }

        if (mNaviListener != null) {
            mNaviListener.onAimless();
        }
    }

    /**
     * Public entry that always restarts the updater with no road.
     */
    public void startAimless() {
        _startAimless(true);
    }

    public DrivingObdSend getDrivingObdSend() {
        return mDrivingObdSend;
    }

    public DrivingNaviUpdate getDrivingNaviUpdate() {
        return mDrivingNaviUpdate;
    }

    public DrivingRoadRecommend getDrivingRoadRecommend() {
        return mDrivingRoadRecommend;
    }

    /**
     * True only between startDriving creating DrivingState and that state being stopped by
     * stopDriving, onSendStop or onDestroy.
     */
    public boolean isDriving() {
        return mDrivingState != null && mDrivingState.isDriving();
    }

    /**
     * Stopping the state makes the send listener's isCancel return true for DrivingObdSend; the
     * field is then cleared, so later calls do nothing.
     */
    public void stopDriving() {
        if (mDrivingState != null) {
            mDrivingState.stopDriving();
            mDrivingState = null;
        }
    }

    /**
     * Forwarded only while a sender exists; mDrivingObdSend is null before startDriving and after
     * onSendStop.
     */
    public void onFireOff() {
        if (mDrivingObdSend != null) {
            mDrivingObdSend.onFireOff();
        }

    }

    // 初始化车辆相关信息
    private void initVehicle() {
        // 执行初始化操作前需要做的一些操作
        if (mDrivingListener != null) {
            // Event 0 goes out before the OBD scan is created.
            mDrivingListener.onDrivingEvent(mLocalRoute, 0);
        }

        // 是否需要语音播放检测结果
        final boolean needPlayVoice = mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceDetect()
                && TempConfig.isNeedVoiceDrivingDetect(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID());

        // DrivingObdInit scans the vehicle. onStart loads per-vehicle settings, onResult creates
        // or merges the stored route and calls startDriving, and onError stops the service without
        // starting the trip.
        DrivingObdInit drivingObdInit = new DrivingObdInit(mLocalRoute);
        drivingObdInit.setOnDrivingInitListener(new DrivingObdInit.OnDrivingInitListener() {

            @Override
            public void onStart() {
                onDrivingStart(mLocalRoute);

                List<VEHICLE_SYSTEM_DETECT> vehicle_system_detect = VehicleDetectOperation
                        .getVehicleDetect(mLocalRoute.getVehicle().getUV_ID());
                if (vehicle_system_detect != null) {
                    for (VEHICLE_SYSTEM_DETECT item : vehicle_system_detect) {
                        // The max of the detect item numbered 4 becomes the water abnormal
                        // threshold; if several items have number 4, the last one wins.
                        if (item.getNum() == 4) {
                            mLocalRoute.getLocalRouteConfig().setWaterUnNormalValue(item.getMax());
                        }
                    }
                }

                // This saved calibration is what startDriving later checks before enabling
                // lane-change detection.
                mLocalRoute.getLocalRouteConfig().setAccAdjust(VehicleDataControler.getDeviceSensorAdjust(mLocalRoute.getContext(), mLocalRoute.getVehicle()));

                mLocalRoute.setDictVehicle(VehicleDataControler.getDICT_VEHICLE_NEW(mLocalRoute.getVehicle()));

                mLocalRoute.getLocalRouteTire().setLastWeekMaxPressure(ANALYZE_ROUTE_TIRE.getLastWeekMaxPressures
                        (VehicleTireOperation.getVehicleRouteTire(mLocalRoute.getVehicle().getUV_ID())));
                mLocalRoute.getLocalRouteTire().setTireFactor(UVP_TIRE_FACTOR.newInstance(mLocalRoute.getVehicle().getUVP_TIRE_FACTOR()));
            }

            @Override
            public void onResult(DrivingObdInit.CommandScanResult result) {
                // For simulated connections, lr_id stays -1 and preRoute stays null, so no route
                // row is inserted or merged.
                int lr_id = -1;
                ROUTE preRoute = null;

                if (!mLocalRoute.getDeviceConnect().isTypeSimulation()) {
                    // Merging with the previous trip requires the same VIN, the user's US_ROUTE
                    // merge setting on, and a previous route that ended less than MERGE_TIMELENGTH
                    // minutes before this start.
                    if (mLocalRoute.getLocalRouteObd().isSameVin()) {
                        US_ROUTE us_route = US_ROUTE.fromUserSetting();
                        if (us_route != null && us_route.getMERGE()) {

                            long nowRouteStartTime = mLocalRoute.getStartTime();
                            ROUTE tempRoute;

                            // Mirror builds look for the last route with local data before this
                            // start time; phone builds take the vehicle's last local route.
                            if (mLocalRoute.isRearview()) {
                                tempRoute = VehicleRouteDatabaseOperation.getLastHasLocalDataRoute(
                                        mLocalRoute.getVehicle().getUV_ID(), nowRouteStartTime);
                            } else {
                                tempRoute = VehicleRouteDatabaseOperation.getLastLocalRoute(mLocalRoute.getVehicle().getUV_ID());
                            }

                            if (tempRoute != null) {
                                long timeLength = nowRouteStartTime - tempRoute.getR_END_TIME().getTime();

                                // For example, with MERGE_TIMELENGTH 10 the window is 600000 ms. A
                                // route that ended 240000 ms before this start is merged; one
                                // whose end is at or after this start (timeLength <= 0) is not.
                                if (timeLength > 0
                                        && timeLength < us_route.getMERGE_TIMELENGTH() * 60 * 1000) {
                                    preRoute = tempRoute;
                                }
                            }
                        }
                    }

                    // A merged trip reuses the previous LR_ID; otherwise a new row is inserted
                    // with the user, vehicle, VIN, DVN_PL and UV_GAS.
                    if (preRoute != null) {
                        lr_id = preRoute.getLR_ID();
                    } else {
                        lr_id = DrivingRouteDataBaseOperation.insertDrivingRoute(
                                mLocalRoute.getVehicle().getU_ID(), mLocalRoute.getVehicle().getUV_ID(),
                                mLocalRoute.getLocalRouteObd().getVin(),
                                mLocalRoute.getDictVehicle().getDVN_PL(),
                                mLocalRoute.getVehicle().getUV_GAS());
                    }
                }

                startDriving(lr_id, result, preRoute);
            }

            @Override
            public void onError(ConnectError error) {
                if (mDrivingListener != null) {
                    mDrivingListener.onDrivingEvent(mLocalRoute, 4);
                }
                stopSelf();
                onDrivingStop(mLocalRoute);
            }

            @Override
            public void onDetectEvent(int type, Object data) {
                switch (type) {
                    case -2:
                        break;
                    case -1:
                        if (needPlayVoice) {
                            mDrivingVoice.getVoiceHandler().playDetectResult(1, 0);
                        }
                        break;
                    case 1: // 故障码检测结果
                        handleTroubleCode((VEHICLE_ROUTE_TROUBLE) data);
                        break;
                    case 2:
                        mDrivingVoice.getVoiceHandler().playDetectResult(3, (float) data);
                        break;
                    case 4:
                        mDrivingVoice.getVoiceHandler().playDetectResult(5, (float) data);
                        break;
                    case 5:
                        if (needPlayVoice) {
                            mDrivingVoice.getVoiceHandler().playDetectResult(2, (int) data);
                        }
                        break;
                    case 6:
                        mDrivingVoice.getTireHandler().onAlarmTire((VehicleTireResultSet) data);
                        break;
                }
            }

            @Override
            public void onStop() {

            }
        });
        drivingObdInit.start();
    }

    /**
     * 根据故障码等级，检测需要播放的语音和提示动画
     *
     * @param route_trouble
     */
    private void handleTroubleCode(VEHICLE_ROUTE_TROUBLE route_trouble) {
        // 根据故障码错误，显示或播报相应语音
        if (route_trouble.isError()) {
            // 根据检测结果决定是否播报语音
            if (route_trouble.isLevelVoice()) {
                // Voice and popup are decided independently, and the voice depends only on
                // isLevelVoice; a result that is not an error triggers neither.
                mDrivingVoice.getVoiceHandler().onAlarmTrouble(route_trouble);
            }
            // The popup is raised as data event 0 unless the UI config ignores DTC errors.
            if (route_trouble.isLevelShow() && !mLocalRoute.getLocalRouteUIConfig().isIgnoreDtcError()) {
                // 需要显示的故障码弹出提示
                if (mDrivingListener != null) {
                    mDrivingListener.onDataEvent(0);
                }
            }
        }
    }

    // 开始行车，各个模块的启动
    private void startDriving(int lr_id, DrivingObdInit.CommandScanResult commandScanResult, ROUTE preRoute) {
        // Creates a new DrivingState, which the send listener's isCancel and onSendStop share, and
        // copies any merged route's totals into LocalRoute. It then builds the seven OBD stages,
        // wires each stage's output into the next and starts them all.
        _WriteLog("开始驾驶，手机电量" + BatteryManager.getInstance().getBattery()
                + "，使用方案" + commandScanResult.getMode());
        // 初始化各个模块
        final DrivingState drivingState = mDrivingState = new DrivingState();

        if (mDrivingListener != null) {
            // Event 1 is sent before any route fields are set.
            mDrivingListener.onDrivingEvent(mLocalRoute, 1);
        }

        mLocalRoute.setLR_ID(lr_id);
        // R_ID is 0 for a new trip; a merged trip continues the previous route's id, times and
        // totals.
        mLocalRoute.setR_ID(preRoute == null ? 0 : preRoute.getR_ID());
        if (preRoute != null) {
            mLocalRoute.setR_START_TIME(preRoute.getR_START_TIME().getTime());
            mLocalRoute.setPreEndTime(preRoute.getR_END_TIME().getTime());
            mLocalRoute.setPreFuel_L(preRoute.getR_FUEL());
            // R_MILEAGE is divided by 1000 into km, so 12345 becomes 12.345.
            mLocalRoute.setPreMileage_KM(preRoute.getR_MILEAGE() / 1000.0f);
            mLocalRoute.setPreTimeLength(preRoute.getR_END_TIME().getTime() - preRoute.getR_START_TIME().getTime());

            mLocalRoute.getLocalRouteLocation().setStartPoint(BaiduLatLng.fromLatLng(preRoute.getLR_START_POINT()));
            mLocalRoute.getLocalRouteLocation().setEndPoint(BaiduLatLng.fromLatLng(preRoute.getLR_END_POINT()));
            mLocalRoute.getLocalRouteObd().setMaxSpeed(preRoute.getR_MAX_SPEED());

            mLocalRoute.getLocalRouteCal().setAvgSpeed(preRoute.getR_AVG_SPEED());
            mLocalRoute.getLocalRouteCal().setGold(preRoute.getR_GOLD());
            mLocalRoute.getLocalRouteCal().setExperience(preRoute.getR_EXP_VALUE());
            mLocalRoute.getLocalRouteCal().setMileage(preRoute.getR_MILEAGE() / 1000.0f);
            mLocalRoute.getLocalRouteCal().setFuel(preRoute.getR_FUEL());
            mLocalRoute.getLocalRouteCal().setCost(preRoute.getR_COST());
            // R_TIMELENGTH is multiplied by 60000 into milliseconds, so 12.5 becomes 750000.
            mLocalRoute.getLocalRouteCal().setTimeLength((long) (preRoute.getR_TIMELENGTH() * 1000 * 60));

            // 油耗
            mLocalRoute.getLocalRouteCal().setAvgFuel_lp100km(preRoute.getR_AVG_FUEL_CONSUMPTION_KM());
            mLocalRoute.getLocalRouteCal().setAvgFuel_lph(preRoute.getR_AVG_FUEL_CONSUMPTION_H());

            mLocalRoute.getLocalRouteCal().setWaitAllCount(preRoute.getLR_WAIT_COUNT()); // 等待总次数
            mLocalRoute.getLocalRouteCal().setWaitAllSecond(preRoute.getLR_WAIT_TIME()); // 总等待时间
            mLocalRoute.getLocalRouteCal().setWaitAllFuel_ml(preRoute.getLR_WAIT_FUEL()); // 总等待油耗
            mLocalRoute.getLocalRouteCal().setWaitAllCost(preRoute.getLR_WAIT_COST()); // 总等待花费

            // When parseObject returns null, the three driving style types are reset to 0 rather
            // than carried over.
            VoiceReport voiceReport = BaseJson.parseObject(preRoute.getR_VOICE_REPORT(), VoiceReport.class);
            if (voiceReport == null) {
                mLocalRoute.getLocalRouteCal().setDrivingFRType(0);
                mLocalRoute.getLocalRouteCal().setDrivingSpeedType(0);
                mLocalRoute.getLocalRouteCal().setDrivingFuelType(0);
            } else {
                mLocalRoute.getLocalRouteCal().setDrivingFRType(voiceReport.getFierceRefuel());
                mLocalRoute.getLocalRouteCal().setDrivingSpeedType(voiceReport.getAvgSpeed());
                mLocalRoute.getLocalRouteCal().setDrivingFuelType(voiceReport.getAvgFuelConsumption());
            }
        } else {
            // A new trip starts its route at LocalRoute's own start time.
            mLocalRoute.setR_START_TIME(mLocalRoute.getStartTime());
        }

        // The end time begins equal to this trip's start time for both new and merged trips.
        mLocalRoute.setR_END_TIME(mLocalRoute.getStartTime());

        // 分配器
        final DrivingObdDistribute drivingObdDistribute = new DrivingObdDistribute(mLocalRoute);
        // Low-level commands go to the distributor and high-level ones to the sender, and both
        // also receive the CAN config commands.
        drivingObdDistribute.setObdCommands(commandScanResult.getLevelLowList());
        drivingObdDistribute.setConfigCommands(mLocalRoute.getLocalRouteCan().getConfigCommands());
        // 发送器
        final DrivingObdSend drivingObdSend = new DrivingObdSend(mLocalRoute);
        // Stored in the field so onFireOff and getDrivingObdSend can reach it; onSendStop clears
        // it again.
        mDrivingObdSend = drivingObdSend;
        drivingObdSend.setCommandList(commandScanResult.getLevelHighList());
        drivingObdSend.setConfigCommandList(mLocalRoute.getLocalRouteCan().getConfigCommands());
        // 分析器
        final DrivingObdAnalyze drivingObdAnalyze = new DrivingObdAnalyze(mLocalRoute);
        // 拟合器
        final DrivingObdFit drivingObdFit = new DrivingObdFit(mLocalRoute, commandScanResult.getMode());
        // 计算器
        final DrivingObdCal drivingObdCal = new DrivingObdCal(mLocalRoute, commandScanResult.getMode(),
                drivingObdFit.getFitResult());
        // 显示器
        final DrivingObdShow drivingObdShow = new DrivingObdShow(mLocalRoute);
        // 存储器
        final DrivingObdSave drivingObdSave = new DrivingObdSave(mLocalRoute);

        // Call data is saved with the trip, and HudNaviController.haveCall is told about each
        // incoming number and each call end.
        mDrivingPhoneHelper.setOnReceiveDrivingCallDataListener(new DrivingCallManager.OnReceiveDrivingCallDataListener() {

            @Override
            public void onReceiveDrivingCallData(DrivingCallData data) {
                drivingObdSave.add2Save(data);
            }

            @Override
            public void onReceiveDrivingCallDataPhonNum(String phoneNum) {
                HudNaviController.getInstance().haveCall(true,phoneNum);
            }

            @Override
            public void onEndDrivingCall() {
                HudNaviController.getInstance().haveCall(false,"");
            }
        });

        DrivingCamera drivingCamera = null;

        // 实时变道检测
        DrivingAcc drivingAcc;
        // Lane-change detection needs both device acc support and a saved sensor calibration; the
        // two log lines below record which condition failed.
        float[] adjust = mLocalRoute.getLocalRouteConfig().getAccAdjust();
        if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAcc() && adjust != null) {
            drivingAcc = new DrivingAcc(adjust, mLocalRoute.getVehicle().getUV_MIN_APP_D(),
                    mLocalRoute.getVehicle().getUV_MIN_TP(),
                    UVP_CL.from(mLocalRoute.getVehicle().getUVP_CL()),
                    new UVS_VPRS().setData(mLocalRoute.getVehicleSetting().getUvsVprs()).isAccOpp());
            drivingAcc.setOnAccListener(new DrivingAcc.OnAccListener() {
                @Override
                public void onOpp(boolean opp) {
                    // A fresh UVS_VPRS is built from the current settings, its acc flag is
                    // changed, and the result is uploaded for the vehicle.
                    UVS_VPRS uvs_vprs = new UVS_VPRS().setData(mLocalRoute.getVehicleSetting().getUvsVprs());
                    uvs_vprs.setAccOpp(opp);
                    uvs_vprs.upload(getContext(), mLocalRoute.getVehicle());
                }

                @Override
                public void onAcc(int type) {
                    // Acc and turn alerts are spoken, and their type and elapsedRealtime play time
                    // stored, only when the VPRS handler has that type switched on.
                    if (mDrivingVoice.getVPRSHandler().isAccPlayOn(type)) {
                        mLocalRoute.getLocalRouteVPRS().setAccType(type);
                        mLocalRoute.getLocalRouteVPRS().setAccPlayTime(SystemClock.elapsedRealtime());
                        mDrivingVoice.getVPRSHandler().playAcc(type);
                    }
                }

                @Override
                public void onTurn(int type, int accData, int yawData) {
                    if (mDrivingVoice.getVPRSHandler().isTurnPlayOn(type)) {
                        mLocalRoute.getLocalRouteVPRS().setAccType(type);
                        mLocalRoute.getLocalRouteVPRS().setAccPlayTime(SystemClock.elapsedRealtime());
                        mDrivingVoice.getVPRSHandler().playTurn(type, accData, yawData);
                    }
                }
            });
        } else {
            if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAcc()) {
                _WriteLog("未启动实时变道引擎，VPRS未校准");
            } else {
                _WriteLog("未启动实时变道引擎，不是优驾高级版");
            }
            drivingAcc = null;
        }
        // drivingAcc may be null; it is handed to the saver in either case.
        drivingObdSave.setDrivingAcc(drivingAcc);

        // The camera module starts only when the camera search database file exists; without it,
        // mDrivingCamera stays null.
        File cameraDB = DictVersion.getDictCamera4Search(mLocalRoute.getContext());

        if (cameraDB != null && cameraDB.exists()) {
            drivingCamera = new DrivingCamera(mLocalRoute, cameraDB);
            drivingCamera.setCameraListener(new CameraHandler.CameraListener() {
                @Override
                public void onNewCameraData(CameraData data) {
                    _WriteLog("CameraData=" + data);
                    drivingObdSave.add2Save(data);
                }

                @Override
                public void onCloseToCamera(CameraData data) {
                }

                @Override
                public void onPassCamera(CameraData data) {

                }

                @Override
                public void onCameraUpdate(int count, int minDistance, int minSpeed) {
                    // When voice is off for the camera type derived from count, the display is
                    // reset to 0, 0, 0 instead of the real figures.
                    if (mLocalRoute.getLocalRouteCamera().isCameraVoiceOn(CameraType.getCustomType(count))) {
                        mLocalRoute.getLocalRouteCamera().update(count, minDistance, minSpeed);
                    } else {
                        mLocalRoute.getLocalRouteCamera().update(0, 0, 0);
                    }
                }

                @Override
                public void onVoiceCameraData(int type, String content) {
                    mDrivingVoice.getCameraHandler().playCamera(type, content);
                }
            });

            drivingCamera.start();
            mDrivingCamera = drivingCamera;
        } else {
            _WriteLog("电子眼数据库不存在，请下载电子眼数据");
        }

        // drivingCamera is assigned twice, so it cannot be captured by the listeners below; this
        // final copy can.
        final DrivingCamera drivingCamera1 = drivingCamera;

        // For simulated connections no GPS listener is installed, so no fixes are saved and GPS
        // does not update mNowLocation.
        if (!mLocalRoute.getDeviceConnect().isTypeSimulation()) {
            mDeviceLocationHelper.setOnGpsLocationChangedListener(new DeviceLocationHelper.OnGpsLocationChangedListener() {
                private LocationData lastLocation = null;

                @Override
                public void onLocationChanged(LocationData location) {
                    // Fixes at the same point as the previous saved one (per
                    // LocationUtils.isSamePoint) are skipped before anything else, so the camera
                    // and recommender skip them too.
                    if (lastLocation != null &&
                            LocationUtils.isSamePoint(lastLocation.getLat(), lastLocation.getLng(), location.getLat(), location.getLng())) {
                        return;
                    }

                    // A copy is changed and saved, so the fix handed to the camera and recommender
                    // keeps its original time.
                    LocationData temp = new LocationData(location);

                    // fixRouteStartTime receives the fix's own time before it is overwritten
                    // below.
                    drivingObdSave.fixRouteStartTime(temp.getTime());
                    // 首次定位成功时提交点火事件
                    if ((mLocalRoute.getVehicle().getDEVICE() == null
                            || (!mLocalRoute.getVehicle().getDEVICE().isbindWebDevice()
                            && !mLocalRoute.getVehicle().getDEVICE().isbindWeb4GDevice()))
                            && !drivingObdSave.getIsPostFireOnEvent()) {
                        LogHelper.write("驾驶事件提交：首次定位成功，提交点火事件");
                        // Only for devices not bound to the web or 4G service, and skipped once
                        // getIsPostFireOnEvent reports that the event was posted.
                        drivingObdSave.addDrivingFireOnEvent(location, mLocalRoute.getStartTime());
                    }

                    // The saved copy is restamped with elapsedRealtime, the same clock used for
                    // the VPRS play times.
                    temp.setTime(SystemClock.elapsedRealtime());
                    drivingObdSave.add2Save(temp);

                    lastLocation = temp;

                    if (drivingCamera1 != null) {
                        drivingCamera1.onLocationChanged(location);
                    }

                    if (mDrivingRoadRecommend != null) {
                        mDrivingRoadRecommend.onLocationChanged(location);
                    }
                }

                @Override
                public void onLocationChanged(Location location) {
                    // This Location overload only updates mNowLocation and the UI listener;
                    // nothing is saved from it.
                    mNowLocation = location;
                    if (mLocationListener != null) {
                        mLocationListener.onLocationChanged(location);
                    }
                }
            });
        }

        drivingObdSend.setOnDrivingSendListener(new DrivingObdSend.OnDrivingSendListener() {
            @Override
            public void onSendStart() {

            }

            @Override
            public void onSend(DATA_ALL result) {
                // Each sent result is passed on to the analyzer.
                drivingObdAnalyze.add2Analyze(result);
            }

            @Override
            public void onTroubleCode(VEHICLE_ROUTE_TROUBLE routeTrouble) {
                handleTroubleCode(routeTrouble);
            }

            @Override
            public void onBeforeStop(int type) {
                // The auto-connect rule time is reset to 0 and the last route time recorded. Only
                // stop type 3 with the rule enabled sets a new rule time, converted from minutes
                // (5 gives 300000 ms).
                ConnectManager.getInstance().setAutoConnectRuleTime(0);
                ConnectManager.getInstance().setLastRouteTime(SystemClock.elapsedRealtime());
                if (type == 3 && mLocalRoute.getVehicleSetting().getUvsConnect().isAutoConnectRule()) {
                    ConnectManager.getInstance().setAutoConnectRuleTime(mLocalRoute.getVehicleSetting().getUvsConnect().getAutoConnectRuleTime() * 60 * 1000); // 设置新的过滤时间
                }

                boolean playVoice = false;

                // The wait path needs a simulated connection without command 4096, no guide flag 1
                // for the vehicle, no error trouble code, a missing or expired mileage history, a
                // stop that is not type 1 on a mirror, and a driving listener.
                if (mLocalRoute.getDeviceConnect().isTypeSimulation()
                        && !mLocalRoute.getLocalRouteObd().isCommandSupport(4096)
                        && !VehicleGuideConfig.getInstance(mLocalRoute.getContext())
                        .containFlags(mLocalRoute.getVehicle().getUV_ID(), 1)) {

                    VEHICLE_ROUTE_TROUBLE vehicle_route_trouble = mLocalRoute.getLocalRouteTrouble().getRouteTrouble();
                    // 没有故障码才提示
                    if (vehicle_route_trouble == null || !vehicle_route_trouble.isError()) {

                        USER_MILEAGE_HISTORY userMileageHistory = VehicleMileageHistoryOperation.getLastHistory(mLocalRoute.getVehicle().getUV_ID());
                        if ((userMileageHistory == null || userMileageHistory.isTimeOver(System.currentTimeMillis()))
                                && (!mLocalRoute.isRearview() || type != 1)
                                && mDrivingListener != null) {
                            try {
                                // Waits 2000 ms on this callback's thread, then sets playVoice,
                                // which suppresses the closing voice below.
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                            }
                            playVoice = true;
                        }
                    }
                }

                // The closing driving voice with type -1 plays unless the path above set
                // playVoice.
                if (!playVoice) {
                    mDrivingVoice.getVoiceHandler().onDrivingVoice(-1, 0);
                }

                if (mDrivingListener != null) {
                    mDrivingListener.onDrivingEvent(mLocalRoute, 2);
                }

                // Stop types 2 and 3 hold this callback for a further 3000 ms after event 2 is
                // sent.
                if (type == 2 || type == 3) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
            }

            @Override
            public void onEvent(int type) {

            }

            // Shutdown starts here. The distributor and analyzer stop, and the analyzer's stop
            // cascades through the fitter, calculator, display and saver, whose stop finally
            // releases the connection and stops the service.
            @Override
            public void onSendStop() {
                // 结束时停止
                drivingObdDistribute.stop();
                drivingObdAnalyze.stop();
                if (drivingCamera1 != null) {
                    drivingCamera1.stop();
                    mDrivingCamera = null;
                }
                if (mDrivingRoadRecommend != null) {
                    mDrivingRoadRecommend.destroy();
                }
                // drivingState is the local captured at start, so this stops this trip's state
                // even after mDrivingState has been cleared.
                drivingState.stopDriving();
                mDrivingObdSend = null;
            }

            @Override
            public boolean isCancel() {
                // Becomes true once stopDriving has run on this trip's state, whether from the
                // service or from onSendStop.
                return !drivingState.isDriving();
            }
        });

        drivingObdDistribute.setOnDrivingDistributeListener(new DrivingObdDistribute.OnDrivingDistributeListener() {
            @Override
            public void onDistributeStart() {

            }

            @Override
            public void onDistribute(DATA_ALL result) {
                // Distributed OBD and CAN config commands are both queued on the sender.
                drivingObdSend.add2Send(result);
            }

            @Override
            public void onDistribute(CONFIG_DATA_COMMAND result) {
                drivingObdSend.add2Send(result);
            }

            @Override
            public void onDistributeStop() {

            }
        });

        drivingObdAnalyze.setOnDrivingAnalyzeListener(new DrivingObdAnalyze.OnDrivingAnalyzeListener() {
            @Override
            public void onAnalyzeStart() {
            }

            @Override
            public void onAnalyzeUpdate(DATA_ALL result) {
                // Only OBD_MODE1 results are fitted and shown; every result, of any type, is
                // saved.
                if (result instanceof OBD_MODE1) {
                    OBD_MODE1 obd_mode1 = (OBD_MODE1) result;
                    // 每次处理完数据之后会更新最新数据，这个时候调用更新更新UI
                    drivingObdFit.add2Fit(obd_mode1);
                    drivingObdShow.onShow();
                }
                drivingObdSave.add2Save(result);
            }

            @Override
            public void onEvent(int type) {
                // Analyzer event 1 resets the sender, 2 reports fire off and posts the device
                // events, and 3 calls onOffSet.
                switch (type) {
                    case 1:
                        drivingObdSend.onReset();
                        break;
                    case 2:
                        drivingObdSend.onFireOff();

                        if (mLocalRoute.getVehicle().getDEVICE() == null
                                || (!mLocalRoute.getVehicle().getDEVICE().isbindWebDevice()
                                && !mLocalRoute.getVehicle().getDEVICE().isbindWeb4GDevice())) {
                            // 熄火时还没提交点火事件，先提交点火事件
                            if (!drivingObdSave.getIsPostFireOnEvent()) {
                                LogHelper.write("驾驶事件提交：熄火时检测到还没提交点火事件，提交点火事件");
                                drivingObdSave.addDrivingFireOnEvent(null, mLocalRoute.getStartTime());
                            }

                            if (!drivingObdSave.getIsPostFireOffEvent()) {
                                // The fire-off event uses the location helper's last fix when
                                // there is one, with its time taken from
                                // UserControler.currentTimeMillis.
                                if (mDeviceLocationHelper.getLastLocation() != null) {
                                    LogHelper.write("驾驶事件提交：提交熄火事件（有GPS）");
                                    LocationData location = LocationData.fromLocation(mDeviceLocationHelper.getLastLocation());
                                    drivingObdSave.addDrivingFireOffEvent(location, UserControler.currentTimeMillis());
                                } else {
                                    LogHelper.write("驾驶事件提交：提交熄火事件（无GPS）");
                                    drivingObdSave.addDrivingFireOffEvent(null, UserControler.currentTimeMillis());
                                }
                            }
                        }
                        break;
                    case 3:
                        drivingObdSend.onOffSet();
                        break;
                }
            }

            @Override
            public void onAnalyzeStop() {
                // The analyzer's stop cascades into the fitter.
                drivingObdFit.stop();
            }
        });

        drivingObdFit.setOnDrivingFitListener(new DrivingObdFit.OnDrivingFitListener() {
            @Override
            public void onFitStart() {
            }

            @Override
            public void onFit(OBD_MODE1 result) {
                // Fitted samples feed the calculator, which was built with the fitter's result
                // object.
                drivingObdCal.add2Cal(result);
            }

            @Override
            public void onFitStop() {
                // The fitter's stop cascades into the calculator.
                drivingObdCal.stop();
            }
        });
        drivingObdCal.setOnDrivingCalListener(new DrivingObdCal.OnDrivingCalListener() {
            @Override
            public void onCalStart() {

            }

            @Override
            public void onCal(LocalRoute result) {
                // 计算完成后更新存储并刷新显示
                drivingObdSave.onRouteUpdate();
                drivingObdShow.onShow();
            }

            @Override
            public void onCalStop() {
                // The calculator's stop cascades into the display.
                drivingObdShow.stop();
            }
        });
        drivingObdShow.setOnDrivingShowListener(new DrivingObdShow.OnDrivingShowListener() {
            @Override
            public void onShowStart() {

            }

            @Override
            public void onPlay(int type, float result) {
                mDrivingVoice.getVoiceHandler().onDrivingVoice(type, result);
            }

            @Override
            public void onPlayCustom(UVS_VOI_CUSTOM.UVS_CT custom_result) {
                mDrivingVoice.getVoiceHandler().playCustom(custom_result);
            }

            @Override
            public void onVoiceTire(VehicleTireResultSet result) {
                mDrivingVoice.getTireHandler().onAlarmTire(result);
            }

            @Override
            public void onVoiceEventWhileDrivingStop(int event, Object result) {
                // Event 1 needs a VEHICLE_ROUTE_TROUBLE and event 2 an Integer result, or the
                // casts throw; other events do nothing.
                switch (event) {
                    case 1:
                        mDrivingVoice.getVoiceHandler().onVoiceTroubleWhileDrivingStop((VEHICLE_ROUTE_TROUBLE) result);
                        break;
                    case 2:
                        mDrivingVoice.getTireHandler().onVoicePowerLowWhileDrivingStop((int) result);
                        break;
                }
            }

            @Override
            public void onEvent(int event) {
                switch (event) {
                    case 1:
                        if (!mLocalRoute.getLocalRouteUIConfig().isIgnoreEctError() && mDrivingListener != null) {
                            mDrivingListener.onDataEvent(1);
                        }
                        break;
                    case -1:

                        // A FLI mileage strictly between 0 and 150 is read out with
                        // formatLeftMileage, so 86 gives the remaining-range message. A value of 0
                        // or less, or of 150 or more, gives the generic low-fuel message.
                        if (mLocalRoute.getVehicleSetting().getUvsVoiCustom().isVoiceFli()) {
                            if (mLocalRoute.getLocalRouteCal().getFLIMileage() > 0
                                    && mLocalRoute.getLocalRouteCal().getFLIMileage() < 150) {
                                mDrivingVoice.enqueue("续航里程仅剩"
                                        + DataFormatControler.formatLeftMileage(mLocalRoute.getLocalRouteCal().getFLIMileage())
                                        + "公里。");
                            } else {
                                mDrivingVoice.enqueue("剩余油量不足。");
                            }
                        }

                        break;
                    case 2:
                        if (mDrivingListener != null) {
                            mDrivingListener.onDataEvent(2);
                        }
                        break;
                }
            }

            @Override
            public void onShow(LocalRoute result) {
                // 显示时会更新显示
                if (mDrivingListener != null) {
                    mDrivingListener.onDrivingUpdate(result);
                }
                if (mDrivingUpdateListener != null) {
                    mDrivingUpdateListener.onUpdate(result);
                }
                // Every display update reaches both UI listeners first and then the subclass hook.
                DrivingService.this.onDrivingUpdate(result);
            }

            @Override
            public void onShowStop() {
                // The display's stop sends event 3, ends call listening and stops the saver, the
                // last stage.
                if (mDrivingListener != null) {
                    mDrivingListener.onDrivingEvent(mLocalRoute, 3);
                }
                // 停止电话监听并结束存储
                if (mDrivingPhoneHelper != null) {
                    mDrivingPhoneHelper.stopListener();
                    mDrivingPhoneHelper = null;
                }
                drivingObdSave.stop();
            }
        });
        drivingObdSave.setOnDrivingSaveListener(new DrivingObdSave.OnDrivingSaveListener() {

            @Override
            public void onSaveStart() {
            }

            @Override
            public void onResult(ROUTE result) {
                // 广播新的行程数据并触发自动上传
                if (result != null) {
                    // A non-null saved route is broadcast as ROUTE_NEW and triggers the auto
                    // upload action; event 4 is sent even when result is null.
                    MessageBroadcast.getInstance(getContext()).onRouteDataChanged(result, "com.prirevan.gooddriver.ROUTE_NEW");

                    BroadcastHelper.sendBroadcast(getContext(), "com.prirevan.gooddriver.ACTION_AUTO_UPLOAD_ROUTE");
                }
                if (mDrivingListener != null) {
                    mDrivingListener.onDrivingEvent(mLocalRoute, 4);
                }
            }

            @Override
            public void onSaveStop() {
                // Last step of shutdown. The connection is unlocked, then kept for auto reconnect
                // only if auto connect is active and the device is still connected, otherwise
                // fully released, before the service stops itself.
                DrivingService.this.mLocalRoute.getDeviceConnect().unLock();
                if ((ConnectAgent.getInstance(DrivingService.this.mLocalRoute.getContext()).isNowAutoConnect()
                        && DrivingService.this.mLocalRoute.getDeviceConnect().isConnected())) {
                    DrivingService.this.mLocalRoute.getDeviceConnect().setAutoConnect(true);
                    ConnectManager.getInstance().releaseVehicleConnect();
                } else {
                    ConnectManager.getInstance().release();
                }
                _WriteLog("驾驶结束，手机电量" + BatteryManager.getInstance().getBattery());
                DrivingService.this.stopSelf();
                onDrivingStop(DrivingService.this.mLocalRoute);
            }
        });

        // 启动各个模块
        drivingObdDistribute.start();
        // Every listener is set before any stage starts, so each stage's first output already has
        // a receiver; the stages start in pipeline order.
        drivingObdSend.start();
        drivingObdAnalyze.start();
        drivingObdFit.start();
        drivingObdCal.start();
        drivingObdShow.start();
        drivingObdSave.start();

    }

    // 绑定服务
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new DrivingServiceBinder wrapping this service.
        return new DrivingServiceBinder(this);
    }

    /**
     * These fields are set by bound clients through the setters below, and every use in this class
     * checks them for null first.
     */
    private DrivingListener mDrivingListener = null;

    private DrivingUpdateListener mDrivingUpdateListener = null;

    private LocationUpdateListener mLocationListener;
    private DrivingRecommendListener mRecommendListener;
    private DrivingNaviListener mNaviListener;

    public void setDrivingListener(DrivingListener listener) {
        mDrivingListener = listener;
    }

    public void setDrivingRecommendListener(DrivingRecommendListener listener) {
        // Setting a non-null recommend listener immediately reloads the simulation line, so the
        // new listener gets current data.
        mRecommendListener = listener;
        if(listener != null)
            showSimulationLine();
    }

    public void setDrivingNaviListener(DrivingNaviListener listener) {
        mNaviListener = listener;
    }

    public void setLocationUpdateListener(LocationUpdateListener listener) {
        mLocationListener = listener;
    }

    public void setDrivingUpdateListener(DrivingUpdateListener listener) {
        mDrivingUpdateListener = listener;
    }

    /**
     * Empty subclass hooks. onDrivingStart runs in DrivingObdInit.onStart, onDrivingUpdate on each
     * display refresh, onDrivingStop after a scan error or after the saver stops, and the create
     * and destroy hooks at the ends of the service lifecycle.
     */
    protected void onDrivingStart(LocalRoute localRoute) {

    }

    protected void onDrivingUpdate(LocalRoute localRoute) {

    }

    protected void onDrivingStop(LocalRoute localRoute) {

    }

    protected void onDrivingServiceCreate(LocalRoute localRoute) {

    }

    protected void onDrivingServiceDestroy(LocalRoute localRoute) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it; the
        // intent and start id are not used.
        return START_NOT_STICKY;   //让服务确定被结束
    }

}
