/*
 * Stores the data gathered during one local route in the vehicle SQLite database and keeps that
 * route's summary row up to date. Producers append OBD, GPS, camera, cell and sensor records to
 * queues through the add2Save overloads, and each append wakes the worker. The worker, started
 * through doTask, either throws the queued data away (simulated connection or web-bound device) or
 * drains every queue under the database lock, rebasing timestamps with the boot start time and
 * adjustTime and feeding DrivingAcc along the way. stop() switches the state so the worker drains
 * what is left, writes calls, SMS and the final route, and then starts the address lookup and the
 * last-location upload. The listener gets onSaveStart, onResult with the ROUTE, and then
 * onSaveStop.
 */
package com.prirevan.gooddriver.module.driving.obd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.SMART_ORANGE_DATA;
import com.prirevan.gooddriver.model.json.VoiceReport;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.module.driving.route.DrivingAcc;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.phone.call.DrivingCallData;
import com.prirevan.gooddriver.module.phone.cell.DrivingCellData;
import com.prirevan.gooddriver.module.phone.sensor.DrivingSensorData;
import com.prirevan.gooddriver.module.phone.sms.DrivingSmsData;
import com.prirevan.gooddriver.module.phone.wifi.WifiHelper;
import com.prirevan.gooddriver.obd.command.ACC_AT_ACC;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleDatabase;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingCameraDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingCanDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingCellDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingDeviceSensorData;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingDeviceSensorDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingGPSDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingOBDDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingPhoneDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingSMSDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingSensorDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingTireDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltageData;
import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VoltageDatabaseAgent;
import com.prirevan.gooddriver.task.model.LastCarLocation;
import com.prirevan.gooddriver.task.model.UserVehicleDrivingEvent;
import com.prirevan.gooddriver.task.model.VehicleVoltageResultParam;
import com.prirevan.gooddriver.task.web.AmapRouteAddressLoadTask;
import com.prirevan.gooddriver.task.web.UserVehicleDrivingEventAddTask;
import com.prirevan.gooddriver.task.web.VehicleLastLocationUpdateTask;
import com.prirevan.gooddriver.task.web.VehicleSubHealthyUploadTask;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Extends AbsDrivingObd; the queues fed by add2Save are Vectors so producers can append while the
 * worker removes from index 0, while call and SMS records go to plain lists that are only read
 * once saving stops.
 */
public class DrivingObdSave extends AbsDrivingObd {
    /**
     * Log tag; _log writes through LogHelper.write while _D writes a LogHelper.d debug line.
     */
    private static final String TAG = "DrivingSave";
    private static void _log(String text) {
        LogHelper.write(TAG + " " + text);
    }
    private static void _D(String text) {
        LogHelper.d(TAG, text);
    }

    /**
     * NONE before _doTask and after it ends, DOING while a save or clear loop runs, CANCELING once
     * stop() is called; a stop before _doTask leaves CANCELING in place so the loop makes a single
     * pass.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    /**
     * Callbacks are only made from the worker thread in _doTask, doSaveTask and doClearTask.
     */
    public interface OnDrivingSaveListener {
        void onSaveStart();

        void onResult(ROUTE route);

        void onSaveStop();
    }

    /**
     * Milliseconds from the route's R_START_TIME to this session's start time, added to every
     * boot-relative stamp so stored times count from R_START_TIME; e.g. start 1,010,000 and
     * R_START_TIME 1,000,000 give 10,000, and a fix 3,000 ms after boot start is stored as 13,000.
     * It is an int, so the gap must stay within about 24.8 days.
     */
    private int adjustTime;

    private final ROUTE mRoute;

    /**
     * Counted up by onRouteUpdate; the save loop writes the route row once it reaches 10 and then
     * resets it to 0.
     */
    private int updateCount = 0;

    /**
     * Optional; while null no GPS, OBD or acceleration value is passed on, and no calibration row
     * is written.
     */
    private DrivingAcc mDrivingAcc = null;

    /**
     * Changed under mEmptyObject by _doTask and stop, and read by both loops and onEmpty to decide
     * whether to keep waiting.
     */
    private int mState = STATE_NONE;

    /**
     * Monitor for the worker's idle wait: isEmpty is true only while onEmpty is inside wait, and
     * isNotified keeps a wake-up that came when nobody was waiting.
     */
    private final Object mEmptyObject = new Object();
    private boolean isEmpty = false;
    private boolean isNotified = false;

    /**
     * Copies the ids and both route times from the LocalRoute into the ROUTE row that the save
     * loop keeps updating.
     */
    public DrivingObdSave(LocalRoute localRoute) {
        super(TAG, localRoute);
        isPostFireOnEvent = false;

        // Zero means this session starts the route itself; nonzero makes the loop write the "HB"
        // gap row and the early voltage rows on this offset.
        adjustTime = (int) (localRoute.getStartTime() - localRoute.getR_START_TIME());

        mRoute = new ROUTE();
        mRoute.setLR_ID(localRoute.getLR_ID());
        mRoute.setR_START_TIME(new Date(localRoute.getR_START_TIME()));
        mRoute.setR_END_TIME(new Date(localRoute.getR_END_TIME()));
        mRoute.setR_ID(localRoute.getR_ID());
    }

    public void setDrivingAcc(DrivingAcc drivingAcc) {
        mDrivingAcc = drivingAcc;
    }

    public void setR_MCC(String r_mcc) {
        mRoute.setR_MCC(r_mcc);
    }

    /**
     * Queued OBD-side records; the loop sorts them by subclass and drops any other DATA_ALL type.
     */
    private final List<DATA_ALL> mObdDataList = new Vector<>();

    /**
     * Every queued overload wakes the worker through onNoEmpty so it does not sleep the full 10 s
     * wait.
     */
    public void add2Save(DATA_ALL obdData) {
        mObdDataList.add(obdData);
        onNoEmpty();
    }

    private final List<LocationData> mLocationDataList = new Vector<>();

    public void add2Save(LocationData locationData) {
        mLocationDataList.add(locationData);
        onNoEmpty();
    }

    private List<CameraData> mCameraDataList = new Vector<>();

    public void add2Save(CameraData locationData) {
        mCameraDataList.add(locationData);
        onNoEmpty();
    }

    private List<DrivingCellData> mCellDataList = new Vector<>();

    public void add2Save(DrivingCellData drivingCellData) {
        mCellDataList.add(drivingCellData);
        onNoEmpty();
    }

    private List<DrivingSensorData> mDrivingSensorDataList = new Vector<>();

    public void add2Save(DrivingSensorData drivingSensorData) {
        mDrivingSensorDataList.add(drivingSensorData);
        onNoEmpty();
    }

    /**
     * Created on first use and read only after stop, so these overloads do not wake the worker.
     */
    private List<DrivingCallData> mDrivingCallDataList;

    public void add2Save(DrivingCallData drivingCallData) {
        if (mDrivingCallDataList == null) mDrivingCallDataList = new ArrayList<>();
        mDrivingCallDataList.add(drivingCallData);
    }

    private List<DrivingSmsData> mDrivingSmsDataList;

    public void add2Save(DrivingSmsData drivingSmsData) {
        if (mDrivingSmsDataList == null) mDrivingSmsDataList = new ArrayList<>();
        mDrivingSmsDataList.add(drivingSmsData);
    }

    /**
     * Called once per route update; ten calls make the next loop pass write the route row.
     */
    public void onRouteUpdate() {
        updateCount++;
    }

    /**
     * True only when the vehicle has a device bound as a web or web 4G device; _doTask then
     * discards the data instead of saving it.
     */
    private boolean isWebDevice() {
        if (mLocalRoute.getVehicle().getDEVICE() == null) return false;
        mLocalRoute.getVehicle().getDEVICE().getType();
        return mLocalRoute.getVehicle().getDEVICE().isbindWebDevice()
                || mLocalRoute.getVehicle().getDEVICE().isbindWeb4GDevice();
    }

    /**
     * Runs on the worker thread; all work is in _doTask, wrapped by start and stop log lines.
     */
    @Override
    protected void doTask() {
        _log("start");
        _D("start");

        _doTask();

        _D("stop");
        _log("stop");
    }

    /**
     * Set true by addDrivingFireOnEvent, so the five-minute fallback in the save loop posts at
     * most one fire-on event.
     */
    private boolean isPostFireOnEvent = false;
    private boolean isPostFireOffEvent = false;

    /**
     * Saves the whole session: optional device JSON, the route row before driving, the voltage
     * event, then the drain loop with up to three tries, and finally the address lookup,
     * last-location upload and onResult.
     */
    private void doSaveTask() {
        // On that phone type, the Wi-Fi MAC (looked up with a 10 * 1000 argument) and the device
        // number go into the route's JSON; if either is null the JSON is left unset.
        if (PhoneHelper.isSmartOrange) {
            Context mContext = mLocalRoute.getContext();
            String wifiMac = new WifiHelper(mContext).getMacAddress(10 * 1000);
            if (wifiMac != null) {
                DEVICE device = mLocalRoute.getVehicle().getDEVICE();
                if (device != null) {
                    String d_number = device.getD_NUMBER();
                    if (d_number != null) {
                        SMART_ORANGE_DATA smartOrange = new SMART_ORANGE_DATA();
                        smartOrange.setD_NUMBER(d_number);
                        smartOrange.setWIFI_MAC(wifiMac);
                        mRoute.setLR_SO_JSON(JsonHelper.toJSON(smartOrange));
                    }
                }
            }
        }
        // Runs before the database lock is taken, as opposed to the later route writes, which use
        // the worker's open connection.
        DrivingRouteDataBaseOperation.updateRouteBeforeDriving(mRoute);

        {
            // The connection may be null, in which case no voltage event is made and no voltage
            // rows are written.
            VehicleConnect vehicleConnect = ConnectManager.getInstance().getVehicleConnect();
            // 记录电瓶数据
            List<ELM327_AT_RV> voltages = vehicleConnect == null ? null : vehicleConnect.getVoltages();
            recordVoltages(voltages);

            VehicleDatabase vdb = VehicleDatabase.getInstance();
            SQLiteDatabase sdb = null;
            // isFirst keeps the header rows from being written again when a failed pass is
            // retried.
            boolean isFirst = true;
            // OBD and acceleration data are passed to DrivingAcc only after GPS data has been passed to it
            boolean isGpsReceived = false;
            boolean isAAdjust = false;
            // Three failed passes in a row end the save; failCount goes back to 0 after every pass
            // that gets through the updates, so only back-to-back failures count.
            int failCount = 0;
            while (failCount < 3) {
                try {
                    // The lock and writable database stay held across the whole session, including
                    // every wait in onEmpty, and are only released in finally when the loop ends
                    // or throws.
                    vdb.lock();
                    sdb = vdb.getWritableDatabase();
                    if (isFirst) {
                        isFirst = false;
                        // For a route carried on from an earlier session: the "HB" row stores the
                        // earlier end as an offset from R_START_TIME and the gap from that end to
                        // this start.
                        if (adjustTime != 0) {
                            DrivingOBDDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), "HB",
                                    (int) (mLocalRoute.getPreEndTime() - mLocalRoute.getR_START_TIME()),
                                    (int) (mLocalRoute.getStartTime() - mLocalRoute.getPreEndTime()));
                        }
                        // Each buffered voltage becomes a "42" row at its own rebased time; when
                        // none were buffered, one current reading is stored at adjustTime, and
                        // only if it reports isSupport.
                        if (voltages != null && voltages.size() > 0) {
                            for (ELM327_AT_RV elm327_at_rv : voltages) {
                                DrivingOBDDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), "42",
                                        (int) (elm327_at_rv.getSystemTime() - mLocalRoute.getBootStartTime() + adjustTime),
                                        elm327_at_rv.getValue());
                            }
                            voltages.clear();
                        } else {
                            ELM327_AT_RV elm327_at_rv = (vehicleConnect == null) ? null : vehicleConnect.getVoltage();
                            if (elm327_at_rv != null && elm327_at_rv.isSupport()) {
                                DrivingOBDDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), "42", adjustTime, elm327_at_rv.getValue());
                            }
                        }
                    }

                    // Each pass moves one GPS fix and starts again, so queued fixes always drain
                    // before OBD, sensor, cell and camera data in that pass.
                    while (true) {
                        if (!mLocationDataList.isEmpty()) {
                            // Removing index 0 keeps queue order, so rows and DrivingAcc input
                            // follow arrival order.
                            LocationData locationData = mLocationDataList.remove(0);

                            // The first fix sets both the start and end point; every later fix
                            // moves only the end point.
                            if (mLocalRoute.getLocalRouteLocation().getStartPoint() == null) {
                                mLocalRoute.getLocalRouteLocation().setStartPoint(new BaiduLatLng(locationData.getLat(), locationData.getLng()));
                                mLocalRoute.getLocalRouteLocation().setEndPoint(mLocalRoute.getLocalRouteLocation().getStartPoint());
                            } else {
                                mLocalRoute.getLocalRouteLocation().setEndPoint(new BaiduLatLng(locationData.getLat(), locationData.getLng()));
                            }
                            // The fix is rebased in place, so the stored row and the value passed
                            // to DrivingAcc carry the same time.
                            locationData.setTime(locationData.getTime() - mLocalRoute.getBootStartTime() + adjustTime);
                            DrivingGPSDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), locationData);
                            // isGpsReceived only turns true when DrivingAcc exists, so without it
                            // the OBD and acceleration feeds below never run.
                            if (mDrivingAcc != null) {
                                isGpsReceived = true;
                                // Speed is scaled by 1/3.6, the km/h to m/s factor, so 36 becomes
                                // 10.0.
                                mDrivingAcc.insertGPSData(locationData.getBearing(), (locationData.getSpeed()) / 3.6d, (int) locationData.getTime());
                            }
                            continue;
                        }

                        // Mode-1 values already carry boot-relative times, so only adjustTime is
                        // added; TIRE_AT_T and DATA_BUS_CAN get the same treatment.
                        while (!mObdDataList.isEmpty()) {
                            DATA_ALL obdData = mObdDataList.remove(0);
                            if (obdData instanceof OBD_MODE1) {
                                OBD_MODE1 mode1 = (OBD_MODE1) obdData;
                                DrivingOBDDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), mode1.getPid(),
                                        mode1.getTime() + adjustTime, mode1.getValue());
                                if (isGpsReceived && mDrivingAcc != null) {
                                    // Only these three type values reach DrivingAcc; any other
                                    // mode-1 value is just stored.
                                    switch (mode1.getType()) {
                                        case 269:
                                            mDrivingAcc.insertVSS(mode1.getValue() / 3.6d, mode1.getTime() + adjustTime);
                                            break;
                                        case 273:
                                            mDrivingAcc.insertTP(mode1.getValue(), mode1.getTime() + adjustTime);
                                            break;
                                        case 329:
                                            mDrivingAcc.insertAPP_D(mode1.getValue(), mode1.getTime() + adjustTime);
                                            break;
                                    }
                                }
                            } else if (obdData instanceof ACC_AT_ACC) {
                                // 角加速度矫正数据
                                if (!isAAdjust) {
                                    // Once per session: a new route with DrivingAcc gets one
                                    // calibration row at DSD_TIME -1 holding getAccAdjust's six
                                    // floats times one million, e.g. 0.0123 becomes 12300;
                                    // carried-on routes skip it.
                                    isAAdjust = true;
                                    if (adjustTime == 0 && mDrivingAcc != null) {
                                        DrivingDeviceSensorData drivingDeviceSensorData = new DrivingDeviceSensorData();
                                        drivingDeviceSensorData.setDSD_TIME(-1);
                                        float[] f = mDrivingAcc.getAccAdjust();
                                        drivingDeviceSensorData.setDSD_GRA_X((int) (f[0] * (1000 * 1000)));
                                        drivingDeviceSensorData.setDSD_GRA_Y((int) (f[1] * (1000 * 1000)));
                                        drivingDeviceSensorData.setDSD_GRA_Z((int) (f[2] * (1000 * 1000)));
                                        drivingDeviceSensorData.setDSD_GY_X((int) (f[3] * (1000 * 1000)));
                                        drivingDeviceSensorData.setDSD_GY_Y((int) (f[4] * (1000 * 1000)));
                                        drivingDeviceSensorData.setDSD_GY_Z((int) (f[5] * (1000 * 1000)));
                                        DrivingDeviceSensorDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), drivingDeviceSensorData);
                                    }
                                }
                                // Each sample is stored at its rebased time with the first three
                                // values times 1000 and the last three cut to int, e.g. 9.81
                                // becomes 9810 and 3.7 becomes 3.
                                DrivingDeviceSensorData drivingDeviceSensorData = new DrivingDeviceSensorData();
                                drivingDeviceSensorData.setDSD_TIME(obdData.getTime() + adjustTime);
                                double[] values = ((ACC_AT_ACC) obdData).getValues();
                                drivingDeviceSensorData.setDSD_GRA_X((int) (values[0] * 1000));
                                drivingDeviceSensorData.setDSD_GRA_Y((int) (values[1] * 1000));
                                drivingDeviceSensorData.setDSD_GRA_Z((int) (values[2] * 1000));
                                drivingDeviceSensorData.setDSD_GY_X((int) values[3]);
                                drivingDeviceSensorData.setDSD_GY_Y((int) values[4]);
                                drivingDeviceSensorData.setDSD_GY_Z((int) values[5]);
                                DrivingDeviceSensorDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), drivingDeviceSensorData);
                                // DrivingAcc gets the unscaled doubles, together with the rebased
                                // time taken from the stored row.
                                if (isGpsReceived && mDrivingAcc != null) {
                                    mDrivingAcc.insertAccData(values, drivingDeviceSensorData.getDSD_TIME());
                                }
                            } else if (obdData instanceof TIRE_AT_T) {
                                DrivingTireDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), (TIRE_AT_T) obdData,
                                        obdData.getTime() + adjustTime);
                            } else if (obdData instanceof DATA_BUS_CAN) {
                                DATA_BUS_CAN busCan = (DATA_BUS_CAN) obdData;
                                DrivingCanDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), busCan.getDataCode(),
                                        busCan.getTime() + adjustTime, busCan.getValue());
                            }
                        }

                        while (!mDrivingSensorDataList.isEmpty()) {
                            DrivingSensorData sensorData = mDrivingSensorDataList.remove(0);
                            // Sensor and cell data use boot-relative stamps like GPS, so they are
                            // rebased in place before insert; camera data is stored unchanged.
                            sensorData.setTime(sensorData.getTime() - mLocalRoute.getBootStartTime() + adjustTime);
                            DrivingSensorDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), sensorData);
                        }

                        while (!mCellDataList.isEmpty()) {
                            DrivingCellData cellData = mCellDataList.remove(0);
                            cellData.setTime(cellData.getTime() - mLocalRoute.getBootStartTime() + adjustTime);
                            DrivingCellDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), cellData);
                        }

                        while (!mCameraDataList.isEmpty()) {
                            CameraData cameraData = mCameraDataList.remove(0);
                            DrivingCameraDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), cameraData);
                        }

                        // Set by fixRouteStartTime on another thread and used here so the route
                        // start time is written on the worker's own open connection.
                        if (fixTimeFlag) {
                            fixTimeFlag = false;
                            _log("检测到需要修正行程开始时间");
                            _D("检测到需要修正行程开始时间");
                            DrivingRouteDataBaseOperation.updateRouteStartTimeByGpsFix(sdb, mRoute);
                        }

                        // If no fire-on event has gone out five minutes after boot start, one is
                        // posted with the session start time and 0,0 coordinates; elapsedRealtime
                        // is the clock boot start is measured on.
                        if (!isPostFireOnEvent && SystemClock.elapsedRealtime() - mLocalRoute.getBootStartTime() > 5 * 60 * 1000) {
                            LogHelper.write("驾驶事件提交：开始驾驶5分钟没有定位成功，提交点火事件");
                            addDrivingFireOnEvent(null, mLocalRoute.getStartTime());
                        }

                        // The in-memory route takes fresh totals on every pass, but they reach the
                        // database only at the 10-update mark or at the end.
                        mRoute.setR_FUEL(mLocalRoute.getLocalRouteCal().getFuel());
                        // Mileage times 1000, rounded half up: 12.3456 becomes 12346.
                        mRoute.setR_MILEAGE((int) (mLocalRoute.getLocalRouteCal().getMileage() * 1000f + 0.5f));
                        mRoute.setR_COST(mLocalRoute.getLocalRouteCal().getCost());
                        mRoute.setR_AVG_FUEL_CONSUMPTION_KM(mLocalRoute.getLocalRouteCal().getAvgFuel_lp100km());
                        mRoute.setR_AVG_FUEL_CONSUMPTION_H(mLocalRoute.getLocalRouteCal().getAvgFuel_lph());
                        mRoute.setR_AVG_SPEED(mLocalRoute.getLocalRouteCal().getAvgSpeed());
                        mRoute.setR_MAX_SPEED(mLocalRoute.getLocalRouteObd().getMaxSpeed());
                        mRoute.setR_END_TIME(new Date(mLocalRoute.getR_END_TIME()));
                        // Time length divided by 60,000, so 90,000 becomes 1.5.
                        mRoute.setR_TIMELENGTH(mLocalRoute.getLocalRouteCal().getTimeLength() / 1000f / 60f);
                        mRoute.setR_EXP_VALUE(mLocalRoute.getLocalRouteCal().getExperience());
                        mRoute.setR_GOLD(mLocalRoute.getLocalRouteCal().getGold());
                        mRoute.setLR_WAIT_COUNT(mLocalRoute.getLocalRouteCal().getWaitAllCount());
                        mRoute.setLR_WAIT_TIME(mLocalRoute.getLocalRouteCal().getWaitAllSecond());
                        mRoute.setLR_WAIT_FUEL(mLocalRoute.getLocalRouteCal().getWaitAllFuel_ml());
                        mRoute.setLR_WAIT_COST(mLocalRoute.getLocalRouteCal().getWaitAllCost());
                        // The start point is copied only once, while the end point and the voice
                        // report are refreshed on each of these writes.
                        if (updateCount >= 10) {
                            VoiceReport voiceReport = new VoiceReport();
                            voiceReport.setAvgSpeed(mLocalRoute.getLocalRouteCal().getDrivingSpeedType());
                            voiceReport.setAvgFuelConsumption(mLocalRoute.getLocalRouteCal().getDrivingFuelType());
                            mRoute.setR_VOICE_REPORT(voiceReport.toJson());

                            if (mRoute.getLR_START_POINT() == null) {
                                BaiduLatLng startPoint = mLocalRoute.getLocalRouteLocation().getStartPoint();
                                if (startPoint != null) mRoute.setLR_START_POINT(startPoint.toLatLng());
                            }

                            BaiduLatLng endPoint = mLocalRoute.getLocalRouteLocation().getEndPoint();
                            if (endPoint != null) mRoute.setLR_END_POINT(endPoint.toLatLng());
                            DrivingRouteDataBaseOperation.updateRouteWhileDriving(sdb, mRoute);
                            updateCount = 0;
                        }
                        // This pass worked, so earlier failures stop counting toward the three-try
                        // limit.
                        failCount = 0;

                        // While saving continues, wait up to 10 s or until a producer or stop()
                        // wakes the worker, then go round again; once the state has left DOING the
                        // pass has already drained every queue, so the final steps below see no
                        // backlog.
                        if (mState == STATE_DOING) {
                            onEmpty();
                            continue;
                        }

                        // Saving has been stopped: write the remaining data and the final route
                        if (mDrivingCallDataList != null) {
                            // Both call times are rebased from boot time like the other records;
                            // SMS gets the same treatment below.
                            while (!mDrivingCallDataList.isEmpty()) {
                                DrivingCallData callData = mDrivingCallDataList.remove(0);
                                callData.setPD_START_TIME(callData.getPD_START_TIME() - mLocalRoute.getBootStartTime() + adjustTime);
                                callData.setPD_END_TIME(callData.getPD_END_TIME() - mLocalRoute.getBootStartTime() + adjustTime);
                                DrivingPhoneDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), callData);
                            }
                        }
                        if (mDrivingSmsDataList != null) {
                            while (!mDrivingSmsDataList.isEmpty()) {
                                DrivingSmsData smsData = mDrivingSmsDataList.remove(0);
                                smsData.setTime(smsData.getTime() - mLocalRoute.getBootStartTime() + adjustTime);
                                DrivingSMSDatabaseOperation.insertData(sdb, mRoute.getLR_ID(), smsData);
                            }
                        }
                        // The final route write runs whatever updateCount is, so the last totals
                        // and end point are always stored.
                        VoiceReport voiceReport = new VoiceReport();
                        voiceReport.setAvgSpeed(mLocalRoute.getLocalRouteCal().getDrivingSpeedType());
                        voiceReport.setAvgFuelConsumption(mLocalRoute.getLocalRouteCal().getDrivingFuelType());
                        mRoute.setR_VOICE_REPORT(voiceReport.toJson());

                        if (mRoute.getLR_START_POINT() == null) {
                            BaiduLatLng startPoint = mLocalRoute.getLocalRouteLocation().getStartPoint();
                            if (startPoint != null) mRoute.setLR_START_POINT(startPoint.toLatLng());
                        }

                        BaiduLatLng endPoint = mLocalRoute.getLocalRouteLocation().getEndPoint();
                        if (endPoint != null) mRoute.setLR_END_POINT(endPoint.toLatLng());
                        DrivingRouteDataBaseOperation.updateRouteWhileDriving(sdb, mRoute);
                        // The first break leaves the drain loop and the second one leaves the
                        // retry loop.
                        break;
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    _log("Exception " + CrashHandler.getErrorMessage(e));
                    // The next pass reopens the database and skips the header rows because isFirst
                    // is already false.
                    failCount++;
                } finally {
                    // Runs after every pass, even a failed one, so the lock is never held across a
                    // retry.
                    if (sdb != null) {
                        try {
                            sdb.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        sdb = null;
                    }
                    vdb.unlock();
                }
            }

            // A carried-on route has its stored addresses set to empty strings before any new
            // lookup is started.
            if (adjustTime != 0) {
                VehicleRouteDatabaseOperation.updateAddressById(mRoute.getLR_ID(), "", "");
            }
            // The last known location is saved whenever an end point exists; the address lookup
            // and the last-location upload also need a start point.
            BaiduLatLng endPoint = mLocalRoute.getLocalRouteLocation().getEndPoint();
            if (endPoint != null) {
                TempConfig.setLastKnownLocation(mLocalRoute.getContext(), endPoint.toAmap());
                BaiduLatLng startPoint = mLocalRoute.getLocalRouteLocation().getStartPoint();
                if (startPoint != null) {
                    new AmapRouteAddressLoadTask(startPoint.toAmap(), endPoint.toAmap(), mRoute.getLR_ID()).start();

                    LastCarLocation lastCarLocation = new LastCarLocation();
                    lastCarLocation.setU_ID(mLocalRoute.getVehicle().getU_ID());
                    lastCarLocation.setUV_ID(mLocalRoute.getVehicle().getUV_ID());
                    lastCarLocation.setUV_LAST_STATION(endPoint, 0);
                    lastCarLocation.setUV_LAST_STAYTIME(mRoute.getR_END_TIME());
                    // Rearview sessions give the upload a 60 s wait for the network; others give
                    // 0.
                    new VehicleLastLocationUpdateTask(lastCarLocation).setWaitNetworkSecond(mLocalRoute.isRearview() ? 60 : 0).start();
                }
            }

        }
        // Runs even after three failed passes, passing the route as it stands in memory.
        if (mOnDrivingSaveListener != null) mOnDrivingSaveListener.onResult(mRoute);
    }

    /**
     * CANCELING is not overwritten, so a stop() that came before the start still makes the chosen
     * loop end after at most one pass.
     */
    private void _doTask() {
        synchronized (mEmptyObject) {
            if (mState != STATE_CANCELING) mState = STATE_DOING;
        }
        if (mOnDrivingSaveListener != null) mOnDrivingSaveListener.onSaveStart();

        // Simulated connections and web-bound devices discard data; every other case is saved.
        if (mLocalRoute.getDeviceConnect().isTypeSimulation() || isWebDevice())
            doClearTask();
        else
            doSaveTask();

        // DrivingAcc is released after either path, once it can get no more input.
        if (mDrivingAcc != null) mDrivingAcc.release();


        // From here on isAlive is false, and onEmpty returns without waiting.
        mState = STATE_NONE;
        if (mOnDrivingSaveListener != null) mOnDrivingSaveListener.onSaveStop();
    }


    /**
     * Turns the buffered readings into one voltage event: times are moved from boot time to wall
     * time, min and max are found, the restore time is measured, everything is stored locally, and
     * a sub-health report is uploaded.
     */
    private void recordVoltages(List<ELM327_AT_RV> voltages) {
        if (voltages == null || voltages.isEmpty())
            return;

        long startTime = voltages.get(0).getSystemTime();

        // 开机时间转现在时间
        long newStartTime = mLocalRoute.getStartTime() - (mLocalRoute.getBootStartTime() - startTime);

        VehicleVoltage voltage = new VehicleVoltage();
        voltage.setU_ID(mLocalRoute.getVehicle().getU_ID());
        voltage.setUV_ID(mLocalRoute.getVehicle().getUV_ID());
        voltage.setLVV_STATE(-1);
        voltage.setVV_TIME(new Date(newStartTime));
        voltage.setVV_START_TIME(voltage.getVV_TIME());// 开始波动时间
        // The end time is the start time plus the span from the first sample to the last one.
        long lastTime = newStartTime + (voltages.get(voltages.size() - 1).getSystemTime() - startTime);
        voltage.setVV_END_TIME(new Date(lastTime));// 结束波动时间
        voltage.setVV_START_VALUE(voltages.get(0).getValue());
        voltage.setVV_END_VALUE(voltages.get(voltages.size() - 1).getValue());

        List<VehicleVoltageData> voltageDatas = new ArrayList<>();
        // Starts at the extremes so the first sample always sets both max and min.
        float max = -Float.MAX_VALUE;
        float min = Float.MAX_VALUE;
        VehicleVoltageData minVoltageData = null;
        for (ELM327_AT_RV voltageValue : voltages) {
            VehicleVoltageData voltageData = new VehicleVoltageData();
            voltageData.setVVD_TIME((int) (voltageValue.getSystemTime() - startTime));
            voltageData.setVVD_VALUE(voltageValue.getValue());
            voltageDatas.add(voltageData);

            if (max < voltageValue.getValue()) {
                max = voltageValue.getValue();
            }

            // Strict comparison keeps the first sample among equal minima, so the restore search
            // starts at that earliest low point.
            if (min > voltageValue.getValue()) {
                min = voltageValue.getValue();
                minVoltageData = voltageData;
            }
        }

        voltage.setVV_MAX_VALUE(max);
        voltage.setVV_MIN_VALUE(min);

        if (minVoltageData != null) {
            // Restore time is measured from the minimum to the first later sample at or above
            // 10.0; e.g. samples 0:12.1, 200:9.4, 900:9.8, 2600:10.3 give 2600 - 200 = 2400. If
            // the minimum itself is at or above 10.0 the result is 0.
            for (int i = voltageDatas.indexOf(minVoltageData); i < voltageDatas.size(); i++) {
                VehicleVoltageData voltageData = voltageDatas.get(i);
                if (voltageData.getVVD_VALUE() >= 10.0f) {
                    // 稳定时间
                    voltage.setVV_RESTORE_TIME(voltageData.getVVD_TIME() - minVoltageData.getVVD_TIME());
                    break;
                }
            }
        }

        // The local voltage id is set on the event and used as the parent id for the sample rows.
        int lvvid = VoltageDatabaseAgent.insertVoltage(voltage);
        voltage.setLVV_ID(lvvid);
        VoltageDatabaseAgent.insertVoltageDatas(lvvid, voltageDatas);

        // A restore time of 2000 ms or more sends the full details, including time,value pairs
        // joined by semicolons; anything shorter sends an empty report.
        if (voltage.getVV_RESTORE_TIME() >= 2000) {
            VehicleVoltageResultParam param = new VehicleVoltageResultParam();
            param.setORIGINAL(voltage.getVV_START_VALUE());
            param.setMIN(voltage.getVV_MIN_VALUE());
            param.setMAX(voltage.getVV_MAX_VALUE());
            param.setSTABLE(voltage.getVV_END_VALUE());
            param.setS_DURATION(voltage.getVV_RESTORE_TIME());
            param.setTIME(voltage.getVV_TIME());

            StringBuilder stringBuilder = null;
            for (VehicleVoltageData voltageData : voltageDatas) {
                if (stringBuilder == null)
                    stringBuilder = new StringBuilder();
                else
                    stringBuilder.append(";");
                stringBuilder.append(voltageData.getVVD_TIME()).append(",").append(StringUtils.format1(voltageData.getVVD_VALUE()));
            }

            param.setLINE(stringBuilder == null ? null : stringBuilder.toString());
            uploadVehicleSubHealthy(param);
        } else {
            uploadVehicleSubHealthy(null);
        }
    }

    /**
     * Sends nothing when the vehicle has no user service port; when the end point is known, it is
     * added as coordinates.
     */
    private void uploadVehicleSubHealthy(VehicleVoltageResultParam param) {
        if (UserControler.getUserServicePort(mLocalRoute.getVehicle()) != null) {
            VehicleSubHealthyUploadTask.VehicleSubHealthyParam uploadParam = new VehicleSubHealthyUploadTask.VehicleSubHealthyParam();
            // Status 1 with JSON for a slow recovery, status 0 with null JSON otherwise.
            uploadParam.setVRSC_STATUS(param == null ? 0 : 1);
            uploadParam.setU_ID(mLocalRoute.getVehicle().getU_ID());
            uploadParam.setUV_ID(mLocalRoute.getVehicle().getUV_ID());
            uploadParam.setVRSC_CODE("BP02");
            uploadParam.setVRSC_TIME(new Date());
            uploadParam.setVRSC_JSON(param == null ? null : param.toJson());

            BaiduLatLng endPoint = mLocalRoute.getLocalRouteLocation().getEndPoint();
            if (endPoint != null) {
                uploadParam.setVRSC_LAT((float) endPoint.getLat());
                uploadParam.setVRSC_LNG((float) endPoint.getLng());
            }
            new VehicleSubHealthyUploadTask(uploadParam).start();
        }
    }

    /**
     * Calls onNoEmpty after changing the state so a waiting worker wakes now, finishes its pass
     * and ends; the clear loop ends the same way.
     */
    @Override
    public void stop() {
        synchronized (mEmptyObject) {
            mState = STATE_CANCELING;
        }
        onNoEmpty();
    }

    /**
     * False during CANCELING even while the worker is still writing its final data.
     */
    @Override
    public boolean isAlive() {
        return mState == STATE_DOING;
    }

    /**
     * Returns at once when saving is not running, and uses up a pending wake-up instead of
     * waiting, so data queued between passes is never left waiting.
     */
    private void onEmpty() {
        synchronized (mEmptyObject) {
            if (mState != STATE_DOING) return;
            if (isNotified) {
                isNotified = false;
                return;
            }
            isEmpty = true;
            try {
                // Waits at most 10 s, so the loop still refreshes route totals and checks the
                // five-minute fallback with no new data; an interrupt only ends the wait early.
                mEmptyObject.wait(10000);
            } catch (InterruptedException e) {
            }
            isEmpty = false;
        }
    }

    /**
     * Every producer calls this after enqueueing, and stop() calls it after changing state, so the
     * saving thread wakes early instead of sleeping the full timeout; a call while it is not
     * waiting makes the next wait be skipped once.
     */
    private void onNoEmpty() {
        synchronized (mEmptyObject) {
            if (isEmpty) mEmptyObject.notify();
            else isNotified = true;
        }
    }

    /**
     * Empties every queued list each pass, leaving call and SMS lists alone, until the state
     * leaves DOING; the route that is reported carries only the constructor values and any MCC.
     */
    private void doClearTask() {
        while (mState == STATE_DOING) {
            while (!mObdDataList.isEmpty()) mObdDataList.remove(0);
            while (!mDrivingSensorDataList.isEmpty()) mDrivingSensorDataList.remove(0);
            while (!mLocationDataList.isEmpty()) mLocationDataList.remove(0);
            while (!mCellDataList.isEmpty()) mCellDataList.remove(0);
            while (!mCameraDataList.isEmpty()) mCameraDataList.remove(0);
            onEmpty();
        }
        if (mOnDrivingSaveListener != null) mOnDrivingSaveListener.onResult(mRoute);
    }

    /**
     * Set only by fixRouteStartTime when the start time is moved; the save loop clears it after
     * writing the new start.
     */
    private boolean fixTimeFlag = false;

    /**
     * 修复当前行程的时间
     */
    public void fixRouteStartTime(long fixDate) {
        // 取小于2012年9月1日时间时，表示时间不正常，修改无意义，直接退出
        Date minTime = TimeUtils.string2Date("2012-09-01", "yyyy-MM-dd");
        // Times below the fixed minimum are treated as invalid and ignored.
        if (fixDate < minTime.getTime()) {
            LogHelper.write("gps时间比2012年9月1日要早，不进行修正");
            return;
        }

        // A fix is needed only if the start is over one day before fixDate or over 30 days after
        // it; e.g. a start two days before fixDate is fixed.
        boolean needFix = false;
        if (mLocalRoute.getStartTime() < fixDate - 24 * 60 * 60 * 1000) {// 比gps时间小1天
            Date crDate = new Date(mLocalRoute.getStartTime());
            Date crFixDate = new Date(fixDate);
            LogHelper.write("检测出当前行程开始时间比gps时间小1天，行程时间为" + crDate.toString() + ",gps时间为" + crFixDate.toString());
            needFix = true;
        } else if (mLocalRoute.getStartTime() > fixDate + 30 * 24 * 60 * 60 * 1000l) {// 比gps时间大1个月
            Date crDate = new Date(mLocalRoute.getStartTime());
            Date crFixDate = new Date(fixDate);
            LogHelper.write("检测出当前行程开始时间比gps时间大1个月，行程时间为" + crDate.toString() + ",gps时间为" + crFixDate.toString());
            needFix = true;
        }

        // The session start always takes fixDate; a carried-on route with a positive offset only
        // gets a new adjustTime, while otherwise R_START_TIME moves and the save loop is flagged
        // to store it.
        if (needFix) {
            mLocalRoute.setStartTime(fixDate);
            if (adjustTime > 0) {
                adjustTime = (int) (mLocalRoute.getStartTime() - mLocalRoute.getR_START_TIME());
            } else {
                mRoute.setR_START_TIME(new Date(fixDate));
                fixTimeFlag = true;
            }
        }
    }

    public boolean getIsPostFireOnEvent() {
        return isPostFireOnEvent;
    }

    public boolean getIsPostFireOffEvent() {
        return isPostFireOffEvent;
    }

    /**
     * Builds an event of type 1 (addDrivingFireOffEvent uses 2) with 0,0 coordinates when there is
     * no fix.
     */
    public void addDrivingFireOnEvent(LocationData locationData, long time) {
        UserVehicleDrivingEvent event = new UserVehicleDrivingEvent();
        event.setU_ID(mLocalRoute.getVehicle().getU_ID());
        event.setUV_ID(mLocalRoute.getVehicle().getUV_ID());
        event.setUVDE_TYPE(1);
        event.setUVDE_TIME(new Date(time));

        if (locationData != null) {
            event.setUVDE_LAT(locationData.getLat());
            event.setUVDE_LNG(locationData.getLng());
        } else {
            event.setUVDE_LAT(0.0);
            event.setUVDE_LNG(0.0);
        }

        // The flag is set before the upload starts, so the save loop's fallback check sees it on
        // its next pass.
        isPostFireOnEvent = true;

        new UserVehicleDrivingEventAddTask(event).start();
    }

    /**
     * Same as addDrivingFireOnEvent except for the type and the flag it sets, which is only read
     * through getIsPostFireOffEvent.
     */
    public void addDrivingFireOffEvent(LocationData locationData, long time) {
        UserVehicleDrivingEvent event = new UserVehicleDrivingEvent();
        event.setU_ID(mLocalRoute.getVehicle().getU_ID());
        event.setUV_ID(mLocalRoute.getVehicle().getUV_ID());
        event.setUVDE_TYPE(2);
        event.setUVDE_TIME(new Date(time));
        if (locationData != null) {
            event.setUVDE_LAT(locationData.getLat());
            event.setUVDE_LNG(locationData.getLng());
        } else {
            event.setUVDE_LAT(0.0);
            event.setUVDE_LNG(0.0);

        }

        isPostFireOffEvent = true;

        new UserVehicleDrivingEventAddTask(event).start();
    }


    /**
     * May stay null; every callback site checks for that first.
     */
    private OnDrivingSaveListener mOnDrivingSaveListener = null;

    public void setOnDrivingSaveListener(OnDrivingSaveListener onDrivingSaveListener) {
        this.mOnDrivingSaveListener = onDrivingSaveListener;
    }
}
