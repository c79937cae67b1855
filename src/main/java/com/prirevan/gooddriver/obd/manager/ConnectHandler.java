/*
 * Starts Bluetooth connections to a vehicle's OBD box along two paths. The automatic path is
 * connectRightNow, or connectOnReceiver after its setting, battery and time checks. Both go
 * through onConnect, which connects the device, then the vehicle, locks the device, starts the
 * driving service and may open the driving screen. onConnect reports progress as auto-connect
 * broadcasts and gives up whenever ConnectAgent is no longer started. The manual path,
 * handleConnectAction, checks the user's setup with toasts, scans for the box when no valid
 * address is stored, and sends connect-start and connect-stop broadcasts around the attempt.
 */
package com.prirevan.gooddriver.obd.manager;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_CONNECT;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.model.ObdDevice;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.ClassConfig;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.voice.play.SimplePlayer;

import java.util.List;

// 连接时的处理，更加直观
public class ConnectHandler {
    private static final String TAG = "ConnectReceiver";

    private static void _WriteLog(String log) {
        LogAgent.writeLog(TAG + log);
    }

    private static void _D(String msg) {
        LogAgent.d(TAG, msg);
    }

    private static void _W(String msg) {
        LogAgent.w(TAG, msg);
    }

    // 立即连接
    public static boolean connectRightNow(Context context, USER_VEHICLE user_vehicle) {
        // Unlike connectOnReceiver, this skips the auto-connect setting, battery and time checks.
        // It returns true once onConnect is called, even if onConnect then returns early because
        // it got no usable DeviceConnect.
        if (user_vehicle != null) {
            ObdDevice obdDevice = ConnectControler.getObdDevice(user_vehicle);
            if (obdDevice != null) {
                // Only a well-formed MAC address goes on; an invalid one is logged and the method
                // returns false.
                if (BluetoothAdapter.checkBluetoothAddress(obdDevice.getAddress())) {
                    VehicleParams vehicleParams = ConnectControler.getVehicleParams(user_vehicle);
                    onConnect(context.getApplicationContext(), obdDevice, vehicleParams);
                    return true;
                } else {
                    _W("illegal mac " + obdDevice.getAddress());
                    _WriteLog("没有MAC地址");
                }
            } else {
                ConnectStateManager.getInstance().onStateChanged(51);
                _W("device is null,cancel auto connect");
                _WriteLog("未绑定盒子");
            }
        } else {
            _W("vehicle is null,cancel auto connect");
            // 没有车辆信息
            _WriteLog("没有默认车辆？？？");
        }
        return false;
    }

    static boolean connectOnReceiver(Context context, USER_VEHICLE user_vehicle) {
        if (user_vehicle == null) {
            //没有车辆信息
            _WriteLog("未找到车辆信息");
            return false;
        }

        // Returns false when the vehicle's settings turn auto-connect off or when it has no
        // connect settings.
        if (!UVS.isAutoConnect(context, user_vehicle)) return false;

        UVS_CONNECT uvs_connect = UVS_CONNECT.getUvsConnect(context, user_vehicle);
        if (uvs_connect == null) return false;

        boolean isConnect = true;
        // A rearview device skips both the battery check and the time-window check.
        if (RearviewDeviceManager.isRearview(context)) isConnect = true;
        else {
            if (uvs_connect.isBatteryLowCancelAutoConnect()) {// 低电量判断
                // The limit is inclusive: with a warn value of 20, a battery reading of 20 already
                // cancels and 21 does not. The time check below runs only if this one passed, so
                // at most one state code is reported.
                if (BatteryManager.getInstance().getBattery() <= uvs_connect.getBatteryLowWarmValue()) {
                    isConnect = false;
                    ConnectStateManager.getInstance().onStateChanged(53);
                    //低电量取消自动连接
                    _WriteLog("低电量取消自动连接");
                }
            }
            if (isConnect && !uvs_connect.isCurrentTimeAutoConnect()) {
                isConnect = false;
                ConnectStateManager.getInstance().onStateChanged(52);
                //当前时间设置为非自动连接
                _WriteLog("当前时间设置为非自动连接");
            }
        }

        if (isConnect) {
            ObdDevice obdDevice = ConnectControler.getObdDevice(user_vehicle);
            if (obdDevice != null) {
                if (BluetoothAdapter.checkBluetoothAddress(obdDevice.getAddress())) {
                    VehicleParams vehicleParams = ConnectControler.getVehicleParams(user_vehicle);
                    onConnect(context.getApplicationContext(), obdDevice, vehicleParams);
                    return true;
                } else {
                    _W("illegal mac " + obdDevice.getAddress());
                    _WriteLog("没有MAC地址");
                }
            } else {
                ConnectStateManager.getInstance().onStateChanged(51);
                _W("device is null,cancel auto connect");
                //未绑定盒子
                _WriteLog("未绑定盒子");
            }
        }


        return false;
    }

    // 立即连接
    private static void onConnect(final Context context, ObdDevice obdDevice, final VehicleParams vehicleParams) {

        // A simulation connect is turned away like a null one, so nothing connects and
        // ConnectAgent is not told.
        final DeviceConnect connect = ConnectControler.getDeviceConnect(context, obdDevice, vehicleParams);
        if (connect == null || connect.isTypeSimulation()) {
            Log.e(TAG, "deviceConnect is null");
            _WriteLog(" deviceConnect is null");
            return;
        }
        // Marks the agent as started before connecting, so isCancel below sees a running
        // auto-connect and does not stop the attempt at once.
        ConnectAgent.getInstance(context).feedback(true);
        connect.setAutoConnect(true);

        ConnectManager.getInstance().connectDevice(connect,
                new ConnectManager.OnConnectListener() {
                    @Override
                    public void onConnectSucceed(DeviceConnect deviceConnect) {
                        // A device already locked by another task is left alone, and the vehicle
                        // stage is not started.
                        if (deviceConnect.isLock()) return;
                        _WriteLog(" DeviceConnect onConnectSucceed");
                        deviceConnect.setAutoConnect(true);
                        // The same listener is passed on, so the vehicle stage reports back to the
                        // callbacks below.
                        ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect, true), this);
                    }

                    @Override
                    public void onConnectSucceed(VehicleConnect vehicleConnect) {
                        DeviceConnect deviceConnect = vehicleConnect.getDeviceConnect();
                        // If the lock cannot be taken, no service, screen or success broadcast
                        // follows.
                        if (!deviceConnect.lock()) {//连接成功，锁定
                            return;
                        }
                        _WriteLog(" VehicleConnect  onConnectSucceed");

                        deviceConnect.setAutoConnect(true);

                        // 发送服务
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // From Android 8 (API 26) a background app must use
                            // startForegroundService, and the service must then call
                            // startForeground soon after it starts.
                            context.startForegroundService(new Intent(context, ClassConfig.getDrivingService()));
                        } else {
                            context.startService(new Intent(context, ClassConfig.getDrivingService()));
                        }

                        // 判断是否是后台运行
                        VehicleSettingParams vehicleSettingParams = deviceConnect.getVehicleParams().getVehicleSettingParams();
                        // With run-on-background on, only the service runs; otherwise the driving
                        // screen opens as well.
                        if (vehicleSettingParams != null && vehicleSettingParams.isRunOnBackground()) {
                            _WriteLog(" start DrivingService on background");
                        } else {

                            // 打开页面
                            _WriteLog(" start DrivingActivity on background");
                            Intent intent = new Intent(context, ClassConfig.getDrivingActivity());
                            // context is the application context, and starting an activity from a
                            // non-activity context needs the new-task flag.
                            IntentAgent.addNewTaskFlag(intent);
                            ActivityHelper.startActivity(context, intent);

                        }
                        //启动车辆服务
                        DrivingControler.getInstance().startBindDrivingService();

                        context.sendBroadcast(new Intent(ConnectManager.getAutoConnectSucceedAction(context)));
                    }

                    @Override
                    public void onConnectState(int state) {
                        // Only states 1 (device broadcast) and 2 (vehicle broadcast) are
                        // forwarded; other values are ignored.
                        switch (state) {
                            case 2:
                                context.sendBroadcast(new Intent(ConnectManager.getAutoConnectVehicleAction(context)));
                                break;
                            case 1:
                                context.sendBroadcast(new Intent(ConnectManager.getAutoConnectDeviceAction(context)));
                                break;
                        }
                    }

                    @Override
                    public void onConnectFailed(ConnectError connectError) {
                        context.sendBroadcast(new Intent(ConnectManager.getAutoConnectFailedAction(context)));
                    }

                    @Override
                    public boolean isCancel() {
                        // Polled during the attempt. Any state but START cancels it, such as
                        // WAITING after a failed feedback or STOP after cancelAutoConnect.
                        ConnectAgent connectAgent = ConnectAgent.getInstance(context);
                        return !connectAgent.isNowAutoConnect();
                    }
                });
    }

    // 点击处理
    public static void handleConnectAction(Context context, USER_VEHICLE uservehicle) {

        // The click sound plays before any check, so it also plays when the action is refused.
        new SimplePlayer(context).play(RawControler.getListOfClick());

        if (uservehicle == null) {
            ShowHelper.toast("未登录");
            // With no vehicle, the app is launched after the toast instead of connecting.
            AppTool.startApp(context, context.getPackageName());
            return;
        }

        if (BluetoothAdapter.getDefaultAdapter() == null) {
            //没有蓝牙
            ShowHelper.toast("您的手机不支持蓝牙，无法使用优驾盒子");
            return;
        }

        ObdDevice obdDevice = ConnectControler.getObdDevice(uservehicle);

        if (obdDevice == null) {
            ShowHelper.toast("未绑定设备");
            return;
        }

        // 已连接，直接打开行车页面，否则执行连接
        if (ConnectManager.getInstance().isConnected()) {
            Intent intent = new Intent(context, ClassConfig.getDrivingActivity());
            IntentAgent.addNewTaskFlag(intent);
            ActivityHelper.startActivity(context, intent);
            return;
        }

        DeviceConnect connect = ConnectManager.getInstance().getDeviceConnect();
        // A manual attempt in progress blocks a new one; an auto-connect attempt in progress does
        // not.
        if (connect != null && !connect.isAutoConnect()) {
            _D("正在连接中");
            return;
        }

        // On this path the connect-start broadcast is sent before connecting. On the scan path it
        // is sent only if startScan returns true.
        if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {// 已有地址
            onConnectStart(context);
            _onConnect(context, obdDevice, uservehicle);
        } else {
            if (_onScan(context, obdDevice, uservehicle)) onConnectStart(context);
        }
    }

    private static void onConnectStart(Context context) {
        context.sendBroadcast(new Intent(ConnectManager.getConnectStartAction(context)));
    }

    private static void onConnectStop(Context context, ConnectError connectError) {
        // The failure-message extra is added only when there is an error. A null error means a
        // normal stop, as sent after a manual success.
        Intent intent = new Intent(ConnectManager.getConnectStopAction(context));
        if (connectError != null)
            intent.putExtra(ConnectManager.getConnectFailedExtra(context), ConnectError.getMessage(connectError));
        context.sendBroadcast(intent);
    }

    private static boolean _onScan(final Context context, final ObdDevice obdDevice, final USER_VEHICLE uservehicle) {
        _D("_onScan");
        return ScanManager.getInstance().startScan(ConnectControler.getDeviceScan(context, obdDevice), new ScanManager.OnScanListener() {
            @Override
            public void onScanResult(final String address) {
                _connect(address);
            }

            @Override
            public void onScanResult(List<String> addressList) {
                // When several addresses come back, only the first is used.
                _connect(addressList.get(0));
            }

            private void _connect(String address) {
                // Writes the found address into the caller's ObdDevice, then connects with it.
                obdDevice.setAddress(address);
                _onConnect(context, obdDevice, uservehicle);
            }

            @Override
            public void onScanError(ConnectError connectError) {
                onConnectStop(context, connectError);
                _D("_onScan error " + ConnectError.getErrorCode(connectError));
            }

            @Override
            public boolean isCancel() {
                // Manual scans are never cancelled through this listener; the same holds for the
                // manual connect listener below.
                return false;
            }
        });
    }

    private static void _onConnect(final Context context, ObdDevice obdDevice, final USER_VEHICLE uservehicle) {
        // On the manual path autoConnect is not set and ConnectAgent takes no part.
        DeviceConnect connect = ConnectControler.getDeviceConnect(context, obdDevice, ConnectControler.getVehicleParams(uservehicle));
        ConnectManager.getInstance().connectDevice(connect, new ConnectManager.OnConnectListener() {
            @Override
            public void onConnectSucceed(DeviceConnect deviceConnect) {
                // Uses the one-argument VehicleConnectImpl, while the automatic path passes true.
                ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect), this);
            }

            @Override
            public void onConnectSucceed(VehicleConnect vehicleConnect) {
                // The service starts only if the lock is taken; the stop broadcast below is sent
                // either way.
                if (vehicleConnect.getDeviceConnect().lock()) {// 请求锁定，表示没有其他任务操作盒子
                    context.startService(new Intent(context, ClassConfig.getDrivingService()));
                }
                onConnectStop(context, null);
            }

            @Override
            public void onConnectState(int state) {

            }

            @Override
            public void onConnectFailed(ConnectError connectError) {
                onConnectStop(context, connectError);
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
    }

}
