/*
 * Runs the home page of the connect app. It shows the vehicle brand, a condition summary with
 * fault, tire, detect and ECT icons, remaining mileage, the phone battery, the OBD connection
 * state and two route panes. Tapping the connect area starts a Bluetooth scan or connect. Shows
 * call onShowVehicle, which loads brand data and the condition summary; the condition task renders
 * its result and then reports a vehicle card through the HiCar SDK. Most data comes from the live
 * route while DrivingControler reports driving, and from stored records otherwise. Listeners on
 * singleton managers are set in initView and onShow and cleared in onDestroyView.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.DICT_VEHICLE_NEW;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.local.COMMON_KEY_VALUE;
import com.prirevan.gooddriver.module.driving.DrivingBroadcastManager;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.manager.ConnectStateManager;
import com.prirevan.gooddriver.obd.manager.ScanManager;
import com.prirevan.gooddriver.obd.model.ObdDevice;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.common.VehicleDetectOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.common.CommonProgressTask;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.task.web.AppLogUploadTask;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.ClassConfig;
import com.prirevan.gooddriver.util.ImageTool;
import com.prirevan.gooddriver.util.StringUtils;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver.voice.play.AbsPlayEngine;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.VehicleConditionFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.view.HomeRouteConditionView;
import com.prirevan.gooddriver_connect.ui.fragment.view.HomeRouteDataView;
import com.prirevan.gooddriver_connect.ui.handler.HomeDataHandler;
import com.prirevan.gooddriver_connect.ui.textclock.GDTextClock;
import com.prirevan.gooddriver_connect.ui.textview.GradientTextView;
import com.huawei.hicarsdk.capability.atomservice.AtomCapabilityReportMgr;
import com.huawei.hicarsdk.capability.response.RequestCallBack;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * All UI work lives in the inner FragmentView returned below; its overridden onShow, onHide,
 * onDestroyView and onDestroy hooks hold the lifecycle logic.
 */
public class HomeMainFragment extends BaseMainFragment {
    public static Fragment newInstance() {
        return new HomeMainFragment();
    }

    @Override
    protected MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds every view reference and the shared state for the page, and is itself the click
     * listener for the tappable views that initView wires up.
     */
    private class FragmentView extends BaseMainFragment.MainFragmentView implements View.OnClickListener {
        /**
         * Makes onShowVehicle call startRunRefresh on the first show that has a vehicle; later
         * shows use startRunShow or a route refresh instead. It stays true as long as getVehicle()
         * returns null.
         */
        private boolean isFirstLoad = true;
        private ImageView mVehicleImageView;
        private TextView mVehicleTextView;
        /**
         * Created and given its listener in initView; the listener is cleared in onDestroyView and
         * the handler is destroyed in onDestroy.
         */
        private HomeDataHandler mHomeDataHandler = null;
        private HomeRouteConditionView mRouteConditionView = null;
        private View mConnectView;
        private ImageView mConnectLight;
        private TextView mVehicleStatusTextView; //车辆状态
        private TextView mCheckTimeTextView; //检测时间
        private ImageView mDtcImageView;//故障码
        private ImageView mTireImageView; //胎压
        private ImageView mDetectImageView; //健康检测
        private ImageView mVehicleStatusIcon; //车况正常或者车况报警图标
        private View mVehConditionView; //车况
        private View mFaultView; //故障码View
        private View mSystemView; //整车系统
        private View mTireStatusView; //胎压
        private View mEctView; //ect
        private TextView mEctTextView; //ect
        private View mVehConditionParentView; //车况View 和 ect View 的父View
        private View mHeaderView2; //头部Header 2
        private View mAddDeviceView;//添加设备
        private View mRightVehView; //车辆和车况整体
        private View mRestMileageView; // 车辆剩余里程
        private GradientTextView mRestMileageTextView; //车辆剩余里程
        private View mBatteryCurrent;//电池电量
        private ImageView mConnectIcon;//连接设备
        private TextView mConnectTextView;//连接设备
        private GDTextClock mTextClock;
        private HomeRouteDataView mRouteDataView = null;
        /**
         * Plays the connect click sound; created in initView and released in onDestroyView.
         */
        private SoundPool mSoundPool = null;
        //鸿蒙接口回传使用-----------------------------------------------------
        private int mHiCarWaterTemperature;
        /**
         * Last positive rounded remaining mileage, written by loadVehicleDetect and sent as the
         * card's range; 0 until one is found.
         */
        private int mHiCarRestMileage;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The base class inflates fragment_main_home, so initView can only run after this
            // call, because every lookup in it goes through findViewById.
            super(inflater, container, savedInstanceState, R.layout.fragment_main_home);

            initView();
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Reloads brand, condition and route data on each show, so the page reflects whatever
            // changed while it was hidden.
            onShowVehicle(getVehicle());
            // mListener only renders while isShow() is true; it is set again on every show and
            // cleared in onDestroyView.
            DrivingControler.getInstance().setHomeRefreshListener(mListener);
            BatteryManager.getInstance().setBatteryListener(new BatteryManager.BatteryListener() {
                @Override
                public void onRefershBattery(int battery) {
                    setBattery(battery);
                }
            });
            // Draws the current level at once instead of waiting for the next battery callback.
            setBattery(BatteryManager.getInstance().getBattery());
            // Asks the state manager to refresh, which can bring the connect text and icon up to
            // date through the listener registered in initView.
            ConnectStateManager.getInstance().refreshState();
            //更新时间启动
            mTextClock.startRefresh();
        }

        /**
         * 传输车况数据给鸿蒙
         */
        private void testHicar() {
            // Gathers the card data: fault codes from getLoadFault, fuel from the FLI record,
            // water temperature and range cached by loadVehicleDetect, and tire values from
            // getTire. It then reports them in one call. Runs after every condition render, so
            // each report carries the values just shown.
            ArrayList<Bundle> alarmCodeList = new ArrayList<Bundle>();
            String des = "";
            // getLoadFault refills mTroubleCodeList, and the body reads that same list by index. A
            // code is added only while a vehicle is bound. Its text is the first DOF definition
            // cached for that code in the vehicle's database, or empty when none is found.
            for (int i = 0; i < getLoadFault().size(); i++) //传输多个故障码
            {
                Bundle alarmCode = new Bundle();
                if (getVehicle() != null) {
                    des = "";
                    String TroubleCode = mTroubleCodeList.get(i).getKey();
                    List<DOF> dofList = DOF.getCache(mTroubleCodeList.get(i).getKey(), getVehicle().getDB_NAME());
                    if (dofList != null && !dofList.isEmpty()) {
                        des = dofList.get(0).getDOF_DEFINITION_CN();
                    }
                    alarmCode.putString("alarmCode", TroubleCode);
                    alarmCode.putString("alarmTips", des);
                    alarmCodeList.add(alarmCode);
                    Log.d("hicar", "故障码code：:" + TroubleCode + "  描述:" + des);
                }
            }
            // Remaining fuel is sent as the volume cast to int, so 23.8 becomes 23, next to the
            // value from getVehicleVolume.
            VehicleFLI_OBD_CAN vehicleFLI_obd_can = VehicleDataControler.getVehicleFli(getContext(), getVehicle());
            Bundle oil = new Bundle();
            oil.putInt("remainOil", (int) vehicleFLI_obd_can.getVolume());
            oil.putInt("capacity", vehicleFLI_obd_can.getVehicleVolume());
            Log.d("hicar", "剩余油量:" + (int) vehicleFLI_obd_can.getVolume() + " 容量:" + vehicleFLI_obd_can.getVehicleVolume());
            // The card carries one fixed shortcut entry with the app icon, a title, state 1 and
            // the click action "index".
            ArrayList<Bundle> shortcutSwitch = new ArrayList<Bundle>();
            Bundle shortcutSwitchList = new Bundle();
            shortcutSwitchList.putInt("imageUrl", R.drawable.main_icon);
            shortcutSwitchList.putString("name", "首页");
            shortcutSwitchList.putInt("typ", -1);
            shortcutSwitchList.putString("description", "");
            shortcutSwitchList.putInt("state", 1);
            shortcutSwitchList.putString("singleClickAction", "index");
            shortcutSwitch.add(shortcutSwitchList);
            Bundle waterTemperature = new Bundle();
            // Holds the last valid ECT cached by loadVehicleDetect; a later reading that is
            // missing does not reset it.
            waterTemperature.putInt("temperature", getHicarWaterTemperature());
            Log.d("hicar", "水温：" + getHicarWaterTemperature());
            Bundle tirePressure = new Bundle();
            // Each getTire call rereads the current tire result set into mTireMap. The Float and
            // Integer casts rely on the value types that setSingleTireData and the initializer put
            // into the map.
            tirePressure.putFloat("leftFrontTp", (float) getTire().get("leftFrontTp"));
            tirePressure.putInt("leftFrontAlarm", (int) getTire().get("leftFrontAlarm"));
            tirePressure.putFloat("rightFrontTp", (float) getTire().get("rightFrontTp"));
            tirePressure.putInt("rightFrontAlarm", (int) getTire().get("rightFrontAlarm"));
            tirePressure.putFloat("leftRearTp", (float) getTire().get("leftRearTp"));
            tirePressure.putInt("leftRearAlarm", (int) getTire().get("leftRearAlarm"));
            tirePressure.putFloat("rightRearTp", (float) getTire().get("rightRearTp"));
            tirePressure.putInt("rightRearAlarm", (int) getTire().get("rightRearAlarm"));
            Log.d("hicar", "左前胎压信息:" + (float) getTire().get("leftFrontTp") + " 是否正常:"+(int) getTire().get("leftFrontAlarm"));
            Log.d("hicar", "右前胎压信息:" + (float) getTire().get("rightFrontTp") + " 是否正常:"+(int) getTire().get("rightFrontAlarm"));
            Log.d("hicar", "左后胎压信息:" + (float) getTire().get("leftRearTp") + " 是否正常:"+(int) getTire().get("leftRearAlarm"));
            Log.d("hicar", "右后胎压信息:" + (float) getTire().get("rightRearTp") + " 是否正常:"+(int) getTire().get("rightRearAlarm"));
            Bundle data = new Bundle();
            Bundle content = new Bundle();
            // Stamps the card with the current wall-clock time in milliseconds.
            content.putLong("updateTime", System.currentTimeMillis());
            content.putParcelableArrayList("alarmCodes", alarmCodeList);
            content.putParcelableArrayList("shortcutSwitch", shortcutSwitch);
            content.putString("cardOnclickAction", "");
            content.putInt("carPictureRes", R.drawable.main_icon);
            // Range is the cached remaining mileage, so a page that has shown "--" from the start
            // still reports 0.
            content.putInt("range", getHicaRrestMileage());
            content.putBundle("oil", oil);
            content.putBundle("waterTemperature", waterTemperature);
            content.putBundle("tirePressure", tirePressure);
            //打印data值
            Log.d("hicar", "水温------：" + waterTemperature.getInt("temperature"));
            Log.d("hicar", "续航里程----：" + content.getInt("range"));
            Log.d("hicar", "故障码列表：" + content.getBundle("alarmCodes"));
            Log.d("hicar", "左前胎压信息---:" + content.getBundle("tirePressure").get("leftFrontTp") + " 是否正常:"+content.getBundle("tirePressure").get("leftFrontAlarm"));
            Log.d("hicar", "右前胎压信息---:" + content.getBundle("tirePressure").get("rightFrontTp")+ " 是否正常:"+content.getBundle("tirePressure").get("rightFrontAlarm"));
            Log.d("hicar", "左后胎压信息---:" + content.getBundle("tirePressure").get("leftRearTp")+ " 是否正常:"+content.getBundle("tirePressure").get("leftRearAlarm"));
            Log.d("hicar", "右后胎压信息---:" + content.getBundle("tirePressure").get("rightRearTp")+ " 是否正常:"+content.getBundle("tirePressure").get("rightRearAlarm"));

            // The card payload is nested under content; the outer bundle adds a 60 lifespan, the
            // source label and a version string.
            data.putBundle("content", content);
            data.putInt("lifespan", 60);
            data.putString("from", "驾驶助手");
            data.putString("version", "V1.0.0");
            // Sends the bundle for the given capability id; the callback only logs the errorCode
            // field of the reply.
            AtomCapabilityReportMgr.getInstance().reportAtomCapability(getContext(), 1003001001, data, new RequestCallBack<Bundle>(
            ) {
                @Override
                public void onResult(Bundle bundle) {
                    //返回推送结果
                    LogHelper.d("hicar-----","Hicar返回推送结果"+bundle.getInt("errorCode"));
                }
            });
        }

        @Override
        protected void onHide() {
            super.onHide();
            // Stops the clock started in onShow.
            mTextClock.stopRefresh();
        }

        @Override
        protected void onDestroyView() {
            super.onDestroyView();
            // Nulling after unregistering keeps a repeated call from unregistering the same
            // receiver twice, which Context rejects with IllegalArgumentException.
            if (mBroadcastReceiver != null) {
                getContext().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            // Clears the listeners held by singleton managers so they stop calling into views that
            // no longer exist.
            ConnectStateManager.getInstance().setOnConnectStateChangedListener(null);
            mHomeDataHandler.setOnHomeDataListener(null);
            DrivingControler.getInstance().setHomeRefreshListener(null);
            BatteryManager.getInstance().setBatteryListener(null);
            // Frees the loaded click sound; the pool is not used after this.
            if (mSoundPool != null) {
                mSoundPool.release();
            }
        }

        /**
         * Binds every view, routes the tappable ones to onClick, and registers the home-data,
         * broadcast and connect-state listeners. It runs once from the constructor, and
         * onDestroyView undoes its registrations.
         */
        private void initView() {
            // The left pane shows route conditions and the right pane shows route data; both wrap
            // existing frames from the layout.
            mRouteConditionView = new HomeRouteConditionView(findViewById(R.id.home_left_fl));

            mRouteDataView = new HomeRouteDataView(findViewById(R.id.home_right_fl));

            mHeaderView2 = findViewById(R.id.home_header2_fl);

            mVehicleImageView = (ImageView) findViewById(R.id.home_brand_logo_iv);
            mVehicleTextView = (TextView) findViewById(R.id.home_brand_series_tv);
            mVehicleStatusIcon = (ImageView) findViewById(R.id.home_veh_condition_icon);
            mVehicleStatusTextView = (TextView) findViewById(R.id.home_veh_condition_tv);
            mCheckTimeTextView = (TextView) findViewById(R.id.home_veh_condition_time_tv);
            mVehConditionParentView = findViewById(R.id.home_veh_condition_parent_ll);
            mAddDeviceView = findViewById(R.id.home_add_device_fl);
            mAddDeviceView.setOnClickListener(this);
            mTireStatusView = findViewById(R.id.home_veh_condition_tp_fl);
            mTireStatusView.setOnClickListener(this);
            mRestMileageView = findViewById(R.id.home_rest_mileage_ll);
            mVehConditionView = findViewById(R.id.home_veh_condition_ll);
            mVehConditionView.setOnClickListener(this);
            mFaultView = findViewById(R.id.home_veh_condition_fault_fl);
            mFaultView.setOnClickListener(this);
            mSystemView = findViewById(R.id.home_veh_condition_system_fl);
            mSystemView.setOnClickListener(this);
            mEctView = findViewById(R.id.home_veh_condition_ect_fl);
            mEctView.setOnClickListener(this);
            mDtcImageView = (ImageView) findViewById(R.id.home_veh_condition_dtc_iv);
            mTireImageView = (ImageView) findViewById(R.id.home_veh_condition_tp_iv);
            mDetectImageView = (ImageView) findViewById(R.id.home_veh_condition_detect_iv);
            mEctTextView = (TextView) findViewById(R.id.home_veh_condition_ect_tv);
            mRightVehView = findViewById(R.id.home_right_veh_fl);
            mRightVehView.setOnClickListener(this);
            mRestMileageTextView = (GradientTextView) findViewById(R.id.home_rest_mileage_tv);
            mBatteryCurrent = findViewById(R.id.home_battery_current);
            mConnectIcon = (ImageView) findViewById(R.id.home_connect_icon_iv);
            mConnectTextView = (TextView) findViewById(R.id.home_ble_status_tv);
            TextView timeTextView = (TextView) findViewById(R.id.home_time_tv);
            mTextClock = new GDTextClock(timeTextView);
            mConnectView = findViewById(R.id.device_connect_ll);
            mConnectView.setOnClickListener(this);
            mConnectLight = (ImageView) findViewById(R.id.home_connect_light_iv);
            // The scan light stays hidden until startConnectAnimation shows it.
            mConnectLight.setVisibility(View.INVISIBLE);

            mHomeDataHandler = new HomeDataHandler();
            // Pairs with onDestroy in this view's onDestroy.
            mHomeDataHandler.onCreate(getContext());
            // When the handler finishes a load, the left pane gets the current navigation road and
            // the condition summary is recomputed.
            mHomeDataHandler.setOnHomeDataListener(new HomeDataHandler.OnHomeDataListener() {
                @Override
                public void onCompleteLoad() {
                    if (mRouteConditionView != null) {
                        mRouteConditionView.refreshView(mHomeDataHandler.getCurrentNaviRoad());
                    }
                    loadVehicleDetect(getVehicle());
                }
            });

            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Only the driving-stop action passes this test; the auto-connect action fails
                    // the first clause, so it is registered but changes nothing here. On stop the
                    // right pane and the handler's cache time are reset, and with a vehicle bound
                    // the stored data is shown again.
                    if (!action.equals(ConnectManager.getAutoConnectSucceedAction(context))
                            && action.equals(DrivingBroadcastManager.getDrivingStopAction(context))) {
                        mRouteDataView.clear();
                        mHomeDataHandler.clearCacheTime();
                        if (getVehicle() != null) mHomeDataHandler.startRunShow(getVehicle());
                    }
                }

            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectManager.getAutoConnectSucceedAction(getContext()));
            filter.addAction(DrivingBroadcastManager.getDrivingStopAction(getContext()));
            getContext().registerReceiver(mBroadcastReceiver, filter);

            // Keeps the connect text, icon and scan light in step with the manager's state;
            // cleared in onDestroyView.
            ConnectStateManager.getInstance().setOnConnectStateChangedListener(new ConnectStateManager.OnConnectStateChangedListener() {
                @Override
                public void onConnectStateChanged(int beforeState, int currentState) {
                    final int connectState = currentState;
                    final String message = getConnectMessage(currentState);
                    // The message is worked out before posting, and views are only changed on the
                    // UI thread. A null message, for any state getConnectMessage does not list,
                    // leaves the old text in place.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (message != null)
                                mConnectTextView.setText(message);
                            refreshConnectIcon(connectState);
                            // States 21 and 31, the ones getConnectMessage labels 连接中, run the
                            // light animation; every other state stops it.
                            switch (connectState) {
                                case 21:
                                case 31:
                                    startConnectAnimation();
                                    break;
                                default:
                                    stopConnectAnimation();
                                    break;
                            }
                        }
                    });
                }
            });

            // One stream at a time on the music stream. RawControler loads the click sound into
            // this pool and returns its id.
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            mClickRes = RawControler.getClickSound(getContext(), mSoundPool);
        }

        /**
         * Sound id played by the connect click; 0 until initView loads it.
         */
        private int mClickRes = 0;

        @Override
        public void onClick(View v) {
            // Tapping the connect area only plays the click and starts a connection when no device
            // is connected; while connected the tap does nothing.
            if (v == mConnectView) {
                if (!ConnectManager.getInstance().isConnected()) {
                    AbsPlayEngine.play(mSoundPool, mClickRes);

                    startConnect();
                }
            } else if (v == mVehConditionView || v == mRightVehView) {
                VehicleConditionFragment.start(getContext(), getVehicle().getUV_ID(), 1);
            } else if (v == mFaultView) {
                VehicleConditionFragment.start(getContext(), getVehicle().getUV_ID(), 1);
            } else if (v == mTireStatusView) {
                VehicleConditionFragment.start(getContext(), getVehicle().getUV_ID(), 3);
            } else if (v == mSystemView) {
                VehicleConditionFragment.start(getContext(), getVehicle().getUV_ID(), 2);
            } else if (v == mEctView) {
                VehicleConditionFragment.start(getContext(), getVehicle().getUV_ID(), 2);
            } else if (v == mAddDeviceView) {
                // The add-device view opens the bind scan for this vehicle with the flag set to
                // false.
                DeviceBoxBindScanFragment.start(getContext(), getVehicle().getUV_ID(), false);
            }
        }

        private void onShowVehicle(USER_VEHICLE uservehicle) {
            // A null vehicle leaves the whole page untouched, including isFirstLoad.
            if (uservehicle != null) {
                loadVehicleInfo(uservehicle);
                // With an OBD device the condition block and second header show and the add-device
                // entry hides. Without one it is the reverse, and remaining mileage is hidden too.
                if (uservehicle.hasObdDevice()) {
                    mVehConditionParentView.setVisibility(View.VISIBLE);
                    mHeaderView2.setVisibility(View.VISIBLE);
                    mAddDeviceView.setVisibility(View.GONE);
                    // The tire row shows only for device versions that DeviceControler reports as
                    // containing ATT.
                    if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(uservehicle.getDEVICE()))) {
                        mTireStatusView.setVisibility(View.VISIBLE);
                    } else {
                        mTireStatusView.setVisibility(View.GONE);
                    }
                    // Remaining-mileage visibility follows the live route's OBD FLI support while
                    // driving, and otherwise the stored FLI record's isSupport; a missing record
                    // hides it.
                    if (DrivingControler.getInstance().isDriving()) {
                        if (DrivingControler.getInstance().getDrivingService().getLocalRoute().getLocalRouteObd().isOBDSupportFLI()) {
                            mRestMileageView.setVisibility(View.VISIBLE);
                        } else {
                            mRestMileageView.setVisibility(View.GONE);
                        }
                    } else {
                        VehicleFLI_OBD_CAN vehicleFli = VehicleDataControler.getVehicleFli(getContext(), uservehicle);
                        if (vehicleFli != null && vehicleFli.isSupport()) {
                            mRestMileageView.setVisibility(View.VISIBLE);
                        } else {
                            mRestMileageView.setVisibility(View.GONE);
                        }
                    }
                    loadVehicleDetect(uservehicle);
                } else {
                    mVehConditionParentView.setVisibility(View.GONE);
                    mAddDeviceView.setVisibility(View.VISIBLE);
                    mRestMileageView.setVisibility(View.GONE);
                    mHeaderView2.setVisibility(View.GONE);
                }
                // The vehicle is bound before either start call below, which both take the same
                // vehicle.
                mHomeDataHandler.bindVehicle(uservehicle);
                if (isFirstLoad) {
                    isFirstLoad = false;
                    mHomeDataHandler.startRunRefresh(uservehicle);
                } else {
                    // Later shows while driving only redraw the left pane from the live route;
                    // when not driving the handler shows stored data again.
                    if (DrivingControler.getInstance().isDriving()) {
                        if (mRouteConditionView != null) {
                            mRouteConditionView.refreshView(DrivingControler.getInstance().getDrivingService().getLocalRoute());
                        }
                    } else {
                        mHomeDataHandler.startRunShow(uservehicle);
                    }
                }
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Releases what mHomeDataHandler.onCreate set up in initView.
            mHomeDataHandler.onDestroy();
        }

        /**
         * Looks up the vehicle's dictionary entry in doInBackground. With no entry it falls back
         * to the logo and brand-series text stored on the vehicle; otherwise it shows brand and
         * series joined by a space.
         */
        public final void loadVehicleInfo(final USER_VEHICLE vehicle) {
            new CommonAsyncTask<DICT_VEHICLE_NEW>() {

                @Override
                protected DICT_VEHICLE_NEW doInBackground() {
                    return VehicleDataControler.getDICT_VEHICLE_NEW(vehicle);
                }

                @Override
                protected void onPostExecute(DICT_VEHICLE_NEW result) {
                    String logoUrl = null;
                    String text = null;
                    if (result == null) {
                        logoUrl = vehicle.getDB_LOGO_NEW();
                        text = vehicle.getBrandSeries();
                    } else {
                        logoUrl = result.getDVN_BRAND_LOGO();
                        text = result.getDVN_BRAND() + " " + result.getDVN_SERIES();
                    }

                    ImageParams.loadVehicleImage(logoUrl, mVehicleImageView);
                    mVehicleTextView.setText(text);
                }

            }.execute();
        }

        /**
         * Computes the condition summary in doInBackground into the task's own fields and renders
         * them in onPostExecute. It is called from onShowVehicle, the handler's load callback and
         * each driving refresh, so several tasks may be running at once; whichever finishes last
         * sets the views.
         */
        private void loadVehicleDetect(final USER_VEHICLE vehicle) {
            if (vehicle == null) return;
            new CommonAsyncTask<Void>() {

                private int alertCount = 0; //车辆健康检测报警项目个数
                private int dtcCount = 0; //故障码数量
                private boolean dtcLightOn = false; // 是否故障灯点亮
                private boolean isSupportAtt = false; //是否支持胎压
                private Date checkTime = null; //检测时间
                private boolean isTireException = false; //胎压是否异常
                // The -999999 markers mean no reading; onPostExecute compares against them to show
                // "--".
                private float ectValue = -999999.0f; //ECT
                private boolean isEctHigh = false; //engHot是否过高
                private int restMileage = -999999; //剩余里程数

                @Override
                protected Void doInBackground() {
                    // alertCount counts error-level detect entries and checkTime becomes the
                    // latest entry time. The first entry seeds checkTime so the later ones have
                    // something to compare against.
                    List<VEHICLE_SYSTEM_DETECT> healthDetectList = VehicleDetectOperation.getVehicleDetect(vehicle.getUV_ID());
                    if (healthDetectList != null) {
                        for (VEHICLE_SYSTEM_DETECT detect : healthDetectList) {
                            if (detect.isLevelError()) {
                                alertCount++;
                            }

                            if (checkTime == null) {
                                checkTime = detect.getTime();
                                continue;
                            }

                            if (detect.getTime().getTime() > checkTime.getTime()) {
                                checkTime = detect.getTime();
                            }
                        }
                    }

                    // While driving, live route data replaces the stored records. The trouble
                    // time, when present, overwrites checkTime instead of being compared, and the
                    // DTC count and light flag come from the route.
                    if (DrivingControler.getInstance().isDriving()) {
                        LocalRoute localRoute = DrivingControler.getInstance().getDrivingService().getLocalRoute();

                        if (localRoute.getLocalRouteTrouble().getRouteTrouble().getVRT_TIME() != null)
                            checkTime = localRoute.getLocalRouteTrouble().getRouteTrouble().getVRT_TIME();
                        dtcCount = localRoute.getLocalRouteTrouble().getDtcCount();
                        dtcLightOn = localRoute.getLocalRouteTrouble().getRouteTrouble().isLightOn();

                        isSupportAtt = localRoute.getLocalRouteDevice().isDeviceSupportAtt();
                        // A tire check time replaces checkTime only when it is later, or when no
                        // time was found yet; the same rule applies in the stored branch below.
                        if (isSupportAtt) {
                            VehicleTireResultSet tireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
                            if (tireResultSet != null) {
                                isTireException = tireResultSet.isError();
                                Date tireCheckTime = tireResultSet.getCheckTime();
                                if (tireCheckTime != null) {
                                    if (checkTime == null) {
                                        checkTime = tireCheckTime;
                                    } else if (tireCheckTime.getTime() > checkTime.getTime()) {
                                        checkTime = tireCheckTime;
                                    }
                                }
                            }
                        }

                        // The ECT reading comes from the route's OBD values under id 261, and the
                        // route config's isWaterHigh judges it.
                        ectValue = localRoute.getLocalRouteObd().getValue(261);
                        isEctHigh = localRoute.getLocalRouteConfig().isWaterHigh(ectValue);
                        // Positive mileage is rounded half up: 87.5 becomes 88 and 87.4 becomes
                        // 87. Zero or negative keeps the -999999 marker.
                        if (localRoute.getLocalRouteCal().getFLIMileage() > 0) {
                            restMileage = (int) (localRoute.getLocalRouteCal().getFLIMileage() + 0.5f);
                        }
                    } else {
                        // When not driving, the last simple check report is used, or else one
                        // built from the last trouble record. Its time overwrites checkTime even
                        // when detect entries were later.
                        VehicleCheckReport vehicleCheckReport = CheckDatabaseAgent.getLastSimpleReport(vehicle.getUV_ID());
                        if (vehicleCheckReport == null) {
                            vehicleCheckReport = VehicleDataControler.toVehicleCheckReport(getContext(), vehicle, TroubleDatabaseAgent.getLastTrouble(vehicle.getUV_ID()));
                        }
                        if (vehicleCheckReport != null)
                            checkTime = vehicleCheckReport.getUVCR_TIME();
                        if (vehicleCheckReport != null) {
                            dtcCount = vehicleCheckReport.getTroubleCodeCount();
                        }
                        isSupportAtt = DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(vehicle.getDEVICE()));
                        if (isSupportAtt) {
                            VehicleTireResultSet tireResultSet = VehicleDataControler.getVehicleTireResultSet(getContext(), vehicle);
                            if (tireResultSet != null) {
                                isTireException = tireResultSet.isError();
                                Date tireCheckTime = tireResultSet.getCheckTime();
                                if (tireCheckTime != null) {
                                    if (checkTime == null) {
                                        checkTime = tireCheckTime;
                                    } else if (tireCheckTime.getTime() > checkTime.getTime()) {
                                        checkTime = tireCheckTime;
                                    }
                                }
                            }
                        }

                        // The first detect entry numbered 4 supplies both the ECT value and its
                        // error flag; without one, ECT stays unset.
                        if (healthDetectList != null) {
                            for (VEHICLE_SYSTEM_DETECT detect : healthDetectList) {
                                if (detect.getNum() == 4) {
                                    ectValue = detect.getCurrent();
                                    isEctHigh = detect.isLevelError();
                                    break;
                                }
                            }
                        }

                        // Remaining mileage is taken from the stored FLI record only when the
                        // record exists and reports support.
                        VehicleFLI_OBD_CAN vehicleFli = VehicleDataControler.getVehicleFli(getContext(), vehicle);
                        if (vehicleFli != null && vehicleFli.isSupport()) {
                            float leftMileage = vehicleFli.getLeftMileage();
                            if (leftMileage > 0) {
                                restMileage = (int) (leftMileage + 0.5f);
                            }
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The checks run in order, so a tire fault wins over everything else. For
                    // example, dtcCount 2 and alertCount 0 with no light and normal ECT gives
                    // 车况一般, while dtcCount 3 or a lit light gives 车况较差.
                    if (isSupportAtt && isTireException) { //支持胎压并且胎压异常
                        setVehicleConditionIcon(false);
                        mVehicleStatusTextView.setText("需要处理");
                    } else if (dtcCount >= 3 || alertCount >= 3 || dtcLightOn || isEctHigh) {
                        setVehicleConditionIcon(false);
                        mVehicleStatusTextView.setText("车况较差");
                    } else if (dtcCount >= 1 || alertCount >= 1) {
                        setVehicleConditionIcon(false);
                        mVehicleStatusTextView.setText("车况一般");
                    } else {
                        setVehicleConditionIcon(true);
                        mVehicleStatusTextView.setText("车况正常");
                    }

                    mCheckTimeTextView.setText(getCheckTimeStr(checkTime));
                    // The DTC icon alerts on any code or a lit light. The tire icon changes only
                    // when ATT is supported, so otherwise it keeps its previous image. The detect
                    // icon alerts on any error entry.
                    setVehicleStatus(dtcCount <= 0 && !dtcLightOn, mDtcImageView);
                    if (isSupportAtt) {
                        setVehicleStatus(!isTireException, mTireImageView);
                    }
                    setVehicleStatus(alertCount <= 0, mDetectImageView);

                    // Only a real reading updates the cached HiCar value, truncated so 92.7
                    // becomes 92.
                    if (ectValue != -999999.0f) {
                        mEctTextView.setText(StringUtils.format0(ectValue));
                        mHiCarWaterTemperature = (int) ectValue;
                    } else {
                        mEctTextView.setText("--");
                    }

                    if (restMileage != -999999) {
                        mRestMileageTextView.setText(StringUtils.format0(restMileage));
                        mHiCarRestMileage = restMileage;
                    } else {
                        mRestMileageTextView.setText("--");
                    }
                    // Pushes the HiCar card after every render, using the values cached just
                    // above.
                    testHicar();
                }

                private void setVehicleConditionIcon(boolean isNormal) {
                    if (isNormal) {
                        mVehicleStatusIcon.setImageResource(R.drawable.home_veh_condition_normal);
                    } else {
                        mVehicleStatusIcon.setImageResource(R.drawable.home_veh_condition_alert);
                    }
                }

                private void setVehicleStatus(boolean isNormal, ImageView imageView) {
                    if (isNormal) {
                        imageView.setImageResource(R.drawable.vehicle_condition_normal);
                    } else {
                        imageView.setImageResource(R.drawable.vehicle_condition_alert);
                    }
                }

                private String getCheckTimeStr(Date time) {
                    // Compares TimeUtils.getDate of the check time with that of now: 0 gives 今天
                    // HH:mm, 1 gives 昨天 HH:mm, and any other difference gives MM-dd HH:mm. A null
                    // time gives an empty string.
                    if (time != null) {
                        int startDate = TimeUtils.getDate(time.getTime());
                        int currentDate = TimeUtils.getDate(System.currentTimeMillis());
                        int diff = currentDate - startDate;
                        if (diff == 0) {
                            return "今天 " + TimeUtils.date2String(time, "HH:mm");
                        } else if (diff == 1) {
                            return "昨天 " + TimeUtils.date2String(time, "HH:mm");
                        } else {
                            return TimeUtils.date2String(time, "MM-dd HH:mm");
                        }
                    }
                    return "";
                }

            }.execute();
        }

        private void setBattery(int battery) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBatteryCurrent.getLayoutParams();
            // Scales the bar to the battery percent of 12 dp: 50 gives 6 dp and 100 gives 12 dp,
            // which DensityUtil then converts to pixels.
            layoutParams.height = DensityUtil.dip2px(getContext(), (float) (battery * 1.0d / 100 * 12));
            mBatteryCurrent.setLayoutParams(layoutParams);
        }

        private void startConnect() {
            // Stops with a toast when the phone has no Bluetooth adapter or the vehicle has no OBD
            // device. A device with a valid address is connected at once with discover true, so
            // connection-level failures can fall back to a scan; otherwise the scan runs first.
            if (BluetoothAdapter.getDefaultAdapter() == null) {
                ShowHelper.toast("您的手机不支持蓝牙，无法使用优驾盒子");
                return;
            }

            final USER_VEHICLE vehicle = getVehicle();
            final ObdDevice obdDevice = ConnectControler.getObdDevice(vehicle);
            if (obdDevice == null) {
                ShowHelper.toast("您还没有绑定优驾盒子！");
                return;
            }

            if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {
                onConnect(obdDevice, vehicle, true);
            } else {
                onScan(obdDevice, vehicle);
            }
        }

        private void onScan(final ObdDevice obdDevice, final USER_VEHICLE vehicle) {
            // Every path out of the scan connects with discover false, so a failure there never
            // starts another scan; this keeps scan and connect from looping.
            ScanManager.getInstance().startScan(ConnectControler.getDeviceScan(getContext(), obdDevice), new ScanManager.OnScanListener() {
                private static final String TAG = "HomeMainFragment";

                @Override
                public boolean isCancel() {
                    // The scan is abandoned once isFinishing() reports true.
                    return isFinishing();
                }

                @Override
                public void onScanError(final ConnectError connectError) {
                    // A scan error with a valid stored address still tries that address directly.
                    // Otherwise the error title is toasted on the UI thread.
                    if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {
                        onConnect(obdDevice, vehicle, false);
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowHelper.toast(ConnectError.getErrorTitle(connectError));
                            }
                        });
                    }
                }

                @Override
                public void onScanResult(List<String> list) {
                    // When the device already has a valid address, the first found address is only
                    // logged beside it and the log is uploaded, and the stored address is kept.
                    // Without one, the first found address is adopted.
                    if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {
                        LogHelper.write(TAG + "连接" + obdDevice.getAddress() + "失败，搜索到MAC地址为" + list.get(0));
                        new AppLogUploadTask().start();
                    } else {
                        LogHelper.write(TAG + "未设置MAC地址，搜索到的MAC地址为" + list.get(0));
                        obdDevice.setAddress(list.get(0));
                    }
                    onConnect(obdDevice, vehicle, false);
                }

                @Override
                public void onScanResult(String address) {
                    // A single found address always replaces the stored one before connecting.
                    obdDevice.setAddress(address);
                    onConnect(obdDevice, vehicle, false);
                }

            });
        }

        private void onConnect(final ObdDevice obdDevice, final USER_VEHICLE vehicle, final boolean discover) {
            // Connects in two stages through ConnectManager, device first and then vehicle, with
            // this same listener receiving the results of both.
            final DeviceConnect deviceConnect = ConnectControler.getDeviceConnect(getContext(), obdDevice, ConnectControler.getVehicleParams(vehicle));

            ConnectManager.getInstance().connectDevice(deviceConnect, new ConnectManager.OnConnectListener() {
                private VehicleConnect mVehicleConnect = null;

                @Override
                public void onConnectState(int state) {

                }

                @Override
                public void onConnectSucceed(DeviceConnect deviceConnect) {
                    // On device success the vehicle stage starts with this listener. The
                    // VehicleConnect is kept so a later failure can report battery voltage.
                    ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect), this);
                    mVehicleConnect = ConnectManager.getInstance().getVehicleConnect();
                }

                @Override
                public void onConnectSucceed(VehicleConnect vehicleConnect) {
                    // Once the vehicle link is up, the device connection is locked and the driving
                    // service is started.
                    vehicleConnect.getDeviceConnect().lock();
                    startDrivingService();
                }

                //连接失败
                @Override
                public void onConnectFailed(final ConnectError connectError) {
                    // Connection-level errors start a scan only when discover is true. With
                    // discover false they fall through to the generic toast in the second switch.
                    switch (connectError) {
                        case ConnectFailed:
                        case ConnectPermissionDenied:
                        case ConnectBluetoothOff:
                        case ConnectBluetoothError:
                        case ConnectFailedNormal:
                        case ConnectServiceFailed:
                        case ConnectScanFailed:
                            if (discover) {
                                onScan(obdDevice, vehicle);
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    switch (connectError) {
                        // Vehicle-side errors append the battery voltage with one decimal, such as
                        // 12.4V on a new line, when the kept VehicleConnect has a supported RV
                        // reading.
                        case VehicleOff:
                        case VehicleRPMZero:
                        case VehicleNoSupport:
                            String voltageMessage = null;
                            if (mVehicleConnect != null) {
                                ELM327_AT_RV voltage = mVehicleConnect.getVoltage();
                                if (voltage != null && voltage.isSupport()) {
                                    voltageMessage = "汽车蓄电池电压为" + StringUtils.format1(voltage.getValue()) + "V";
                                }
                            }
                            final String finalVoltageMessage = voltageMessage;
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowHelper.toast(ConnectError.getErrorTitle(connectError) + (finalVoltageMessage != null ? "\n" + finalVoltageMessage : ""));
                                }
                            });
                            break;
                        // Cancellation shows nothing.
                        case CanceledException:
                            break;
                        default:
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ShowHelper.toast(ConnectError.getErrorTitle(connectError));
                                }
                            });
                            break;
                    }
                }

                @Override
                public boolean isCancel() {
                    // The connect is abandoned once isFinishing() reports true.
                    return isFinishing();
                }

            });
        }

        private void startDrivingService() {
            // Starting the service before binding lets it keep running after the bind is released.
            getContext().startService(new Intent(getContext(), ClassConfig.getDrivingService()));
            DrivingControler.getInstance().startBindDrivingService();
        }

        private void refreshConnectIcon(int state) {
            // States not listed leave the icon as it is.
            switch (state) {
                case 0:
                case 12:
                case 22:
                case 32:
                case 34:
                case 51:
                case 52:
                case 53:
                    mConnectIcon.setImageResource(R.drawable.ibox_icon_none);
                    break;
                case 21:
                case 23:
                case 31:
                case 33:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                    mConnectIcon.setImageResource(R.drawable.ibox_icon);
                    break;
            }
        }

        private String getConnectMessage(int state) {
            // Any state not listed returns null, which the caller treats as keeping the current
            // text.
            String message = null;
            switch (state) {
                case 0:
                case 12:
                case 22:
                case 32:
                case 34:
                case 47:
                    message = "未连接";
                    break;
                case 21:
                case 31:
                    message = "连接中";
                    break;
                case 33:
                case 43:
                    message = "已连接";
                    break;
                case 44:
                    message = "未点火";
                    break;
                case 45:
                    message = "不支持";
                    break;
                case 46:
                    message = "已熄火";
                    break;
                case 51:
                    message = "未绑定";
                    break;
                case 52:
                    message = "等待中";
                    break;
                case 53:
                    message = "电量低";
                    break;
            }
            return message;
        }


        private volatile boolean isPlayingAnimation = false;
        /**
         * Every new loop bumps this value, and a loop exits as soon as its own value is no longer
         * current. A stop followed by a quick start therefore never leaves two loops publishing
         * frames.
         */
        private volatile int mAnimationGeneration = 0;

        private void startConnectAnimation() {
            // Repeated starts while playing do nothing, so a run of connecting states keeps one
            // loop.
            if (!isPlayingAnimation) {
                isPlayingAnimation = true;
                mConnectLight.setVisibility(View.VISIBLE);
                doConnectAnimaton();
            }
        }

        private void stopConnectAnimation() {
            // Hiding the light here is immediate; the loop notices the cleared flag on its next
            // check.
            if (isPlayingAnimation) {
                isPlayingAnimation = false;
                mConnectLight.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The background loop and the UI share isPlayingAnimation. The loop publishes a frame
         * every 300 ms until the flag is cleared or a newer loop starts, so after a stop it may
         * still run for up to one more sleep.
         */
        private void doConnectAnimaton() {
            new CommonProgressTask<Integer>() {

                private int animateIndex = 1;
                // Captured once when the task is created and compared on every pass of the loop.
                private final int generation = ++mAnimationGeneration;

                @Override
                protected void doInBackground() {
                    while (isPlayingAnimation && generation == mAnimationGeneration) {
                        publishProgress(animateIndex);
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Frames cycle 1, 2, 0, 1, and so on, picking ibox_icon_scan_1, _2 and _0
                        // in turn.
                        animateIndex = (animateIndex + 1) % 3;
                    }
                }

                @Override
                protected void onProgressUpdate(Integer values) {
                    // Frames that arrive after a stop are dropped, so the hidden light is not
                    // redrawn.
                    if (!isPlayingAnimation) return;
                    mConnectLight.setImageResource(ImageTool.getImageResId(getContext(), "ibox_icon_scan_" + values));
                }

            }.execute();
        }

        private DrivingControler.RefreshListener mListener = new DrivingControler.RefreshListener() {
            @Override
            public void onRefreshView(LocalRoute route) {
                // Driving refreshes update both panes and rerun the condition load only while the
                // page is shown; a hidden page catches up in onShow.
                if (isShow()) {
                    if (mRouteDataView != null) {
                        mRouteDataView.refreshView(route);
                    }
                    if (mRouteConditionView != null) {
                        mRouteConditionView.refreshView(route);
                    }
                    loadVehicleDetect(getVehicle());
                }
            }
        };

        /**
         * Registered in initView, then unregistered and set to null in onDestroyView.
         */
        private BroadcastReceiver mBroadcastReceiver = null;

        /**
         * Keys are the four tire names with a Tp or Alarm suffix, holding Float and Integer
         * values. setSingleTireData overwrites them in place and getTire returns the map itself.
         */
        private Map<String, Object> mTireMap = new ArrayMap<>();
        // testHicar unboxes all eight entries; before any tire data they read 0 (no pressure, no alarm).
        {
            for (String tire : new String[]{"leftFront", "rightFront", "leftRear", "rightRear"}) {
                mTireMap.put(tire + "Tp", 0f);
                mTireMap.put(tire + "Alarm", 0);
            }
        }
        /**
         * Shared list that getLoadFault clears and refills on every call; testHicar reads it by
         * index.
         */
        private List<COMMON_KEY_VALUE<String, String>> mTroubleCodeList = new ArrayList<>();

        private int getHicarWaterTemperature() {
            return mHiCarWaterTemperature;
        }

        private int getHicaRrestMileage() {
            return mHiCarRestMileage;
        }

        private Map getTire() {
            // Takes the live route's tire set while driving and the stored one otherwise. With a
            // set, tires 0 to 3 update leftFront, rightFront, leftRear and rightRear; without one,
            // the map keeps its earlier values.
            VehicleTireResultSet tireResultSet;
            if (DrivingControler.getInstance().isDriving()) {
                tireResultSet = DrivingControler.getInstance().getDrivingService().getLocalRoute().getLocalRouteTire().getVehicleTireResultSet();
            } else {
                tireResultSet = VehicleDataControler.getVehicleTireResultSet(getContext(), getVehicle());
            }
            if (tireResultSet != null) {
                setSingleTireData(0, tireResultSet.getLastTire(0));
                setSingleTireData(1, tireResultSet.getLastTire(1));
                setSingleTireData(2, tireResultSet.getLastTire(2));
                setSingleTireData(3, tireResultSet.getLastTire(3));
            }

            return mTireMap;
        }


        private List<COMMON_KEY_VALUE<String, String>> getLoadFault() {
            // Each call starts from an empty list, so codes from the previous call never carry
            // over.
            mTroubleCodeList.clear();
            if (DrivingControler.getInstance().isDriving()) {
                LocalRoute localRoute = DrivingControler.getInstance().getDrivingService().getLocalRoute();
                // While driving, codes are read only when the DTC count is positive, and each
                // becomes a key with no value.
                if (localRoute.getLocalRouteTrouble().getDtcCount() > 0) {
                    List<COMMON_KEY_VALUE<String, String>> troubleCodeList = new ArrayList<>();
                    for (String troubleCode : localRoute.getLocalRouteTrouble().getAllList()) {
                        COMMON_KEY_VALUE<String, String> commonKeyValue = new COMMON_KEY_VALUE<>();
                        commonKeyValue.setKey(troubleCode);
                        troubleCodeList.add(commonKeyValue);
                    }
                    mTroubleCodeList.addAll(troubleCodeList);
                }
            } else {

                // When not driving, codes come from the last check report, each paired with the
                // name of its DTC entry. This needs a bound vehicle, and entries with a null code
                // list are skipped.
                VehicleCheckReport vehicleCheckReport = CheckDatabaseAgent.getLastSimpleReport(getVehicle().getUV_ID());
                if (vehicleCheckReport != null && vehicleCheckReport.getDTCList() != null) {
                    List<COMMON_KEY_VALUE<String, String>> troubleCodeList = new ArrayList<>();
                    for (VehicleCheckReport.UVCR_DTC uvcr_dtc : vehicleCheckReport.getDTCList()) {
                        if (uvcr_dtc.getCodeList() != null) {
                            for (String troubleCode : uvcr_dtc.getCodeList()) {
                                COMMON_KEY_VALUE<String, String> commonKeyValue = new COMMON_KEY_VALUE<>();
                                commonKeyValue.setKey(troubleCode);
                                commonKeyValue.setValue(uvcr_dtc.getName());
                                troubleCodeList.add(commonKeyValue);
                            }
                        }
                    }
                    mTroubleCodeList.addAll(troubleCodeList);
                }
            }

            return mTroubleCodeList;
        }

        private void setSingleTireData(int tireIndex, VehicleLastTire singleTire) {
            // The alarm is 1 only for valid data whose temperature is too high; invalid data or a
            // normal temperature gives 0. The pressure from getTirePressureByKm_Cm2 is stored in
            // every case, singleTire must be non-null, and an index outside 0 to 3 changes
            // nothing.
            switch (tireIndex) {
                case 0:
                    if (singleTire.isInvalidData()) {
                        mTireMap.put("leftFrontAlarm", 0);
                    } else if (singleTire.isTemperatureTooHigh()) {
                        mTireMap.put("leftFrontAlarm", 1);
                    } else {
                        mTireMap.put("leftFrontAlarm", 0);
                    }
                    mTireMap.put("leftFrontTp", singleTire.getTirePressureByKm_Cm2());
                    break;
                case 1:
                    if (singleTire.isInvalidData()) {
                        mTireMap.put("rightFrontAlarm", 0);
                    } else if (singleTire.isTemperatureTooHigh()) {
                        mTireMap.put("rightFrontAlarm", 1);
                    } else {
                        mTireMap.put("rightFrontAlarm", 0);
                    }
                    mTireMap.put("rightFrontTp", singleTire.getTirePressureByKm_Cm2());
                    break;
                case 2:
                    if (singleTire.isInvalidData()) {
                        mTireMap.put("leftRearAlarm", 0);
                    } else if (singleTire.isTemperatureTooHigh()) {
                        mTireMap.put("leftRearAlarm", 1);
                    } else {
                        mTireMap.put("leftRearAlarm", 0);
                    }
                    mTireMap.put("leftRearTp", singleTire.getTirePressureByKm_Cm2());
                    break;
                case 3:
                    if (singleTire.isInvalidData()) {
                        mTireMap.put("rightRearAlarm", 0);
                    } else if (singleTire.isTemperatureTooHigh()) {
                        mTireMap.put("rightRearAlarm", 1);
                    } else {
                        mTireMap.put("rightRearAlarm", 0);
                    }
                    mTireMap.put("rightRearTp", singleTire.getTirePressureByKm_Cm2());
                    break;
                default:
                    break;
            }
        }
    }
}
