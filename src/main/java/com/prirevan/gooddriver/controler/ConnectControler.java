/*
 * Builds what is needed to talk to an OBD device for a user's vehicle. getObdDevice maps the
 * vehicle's DEVICE record to an ObdDevice, and getVehicleParams assembles identity, private,
 * config and setting parameters. getDeviceConnect and getDeviceScan then pick a connection or scan
 * implementation by the device's type code. When the address check or missing hardware rules a
 * transport out, these factories return null instead of throwing; the exception is that scanning
 * throws for types that cannot be scanned.
 */
package com.prirevan.gooddriver.controler;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.DICT_VEHICLE_NEW;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_CONNECT;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBLE;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBluetooth;
import com.prirevan.gooddriver.obd.connect.DeviceConnectSimulation;
import com.prirevan.gooddriver.obd.connect.DeviceConnectWifi;
import com.prirevan.gooddriver.obd.connect.DeviceScan;
import com.prirevan.gooddriver.obd.connect.DeviceScanBLE;
import com.prirevan.gooddriver.obd.connect.DeviceScanBluetooth;
import com.prirevan.gooddriver.obd.model.ObdDevice;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.params.VehicleConfigParams;
import com.prirevan.gooddriver.obd.params.VehiclePrivateParams;
import com.prirevan.gooddriver.obd.params.VehicleSettingParams;
import com.prirevan.gooddriver.task.web.AppErrorLogAddTask;
import com.prirevan.gooddriver.tool.LogHelper;

public class ConnectControler {

    /**
     * Type -1 gives a simulation, 1 and 2 a classic Bluetooth connection, 3 a BLE connection and 4
     * WiFi by address and port. Returns null when the address fails checkBluetoothAddress, the
     * phone has no Bluetooth adapter, BLE is unsupported in software or hardware, or the type is
     * unknown, so callers must null-check.
     */
    public static DeviceConnect getDeviceConnect(Context context, ObdDevice obdDevice, VehicleParams vehicleParams) {

        DeviceConnect deviceConnect = null;
        switch (obdDevice.getType()) {
            case -1:
                deviceConnect = new DeviceConnectSimulation(context);
                break;
            case 1:// blueTooth
            case 2:
                // An invalid MAC string skips construction without logging, leaving deviceConnect
                // null.
                if (BluetoothAdapter.checkBluetoothAddress(obdDevice.getAddress())) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(obdDevice.getAddress());
                        deviceConnect = new DeviceConnectBluetooth(context, bluetoothAdapter, bluetoothDevice, obdDevice.getPassword(), obdDevice.getPort());
                    } else
                        LogHelper.write("该设备没有蓝牙");
                }
                break;
            case 3:// BLE 4.0
                if (BluetoothAdapter.checkBluetoothAddress(obdDevice.getAddress())) {
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter != null) {
                        if (BluetoothUtil.isSoftwareSupportBLE() && BluetoothUtil.isHardwareSupportBLE(context)) {
                            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(obdDevice.getAddress());
                            // The anonymous subclass reports error data by starting an
                            // AppErrorLogAddTask with code 4002 and the interval in milliseconds,
                            // but only when the vehicle looked up by getVehicleParams().getUvId()
                            // exists; it reads the params attached below.
                            deviceConnect = new DeviceConnectBLE(context, bluetoothAdapter, bluetoothDevice, obdDevice.getPassword()) {
                                @Override
                                protected void onReceiveErrorData(long interval) {
                                    USER_VEHICLE uv = VehicleControler.getVehicleById(getVehicleParams().getUvId());
                                    if (uv != null)
                                        new AppErrorLogAddTask(getContext(), uv, 4002, "0x00:" + interval + "毫秒").start();
                                }
                            };
                        } else
                            LogHelper.write("手机不支持蓝牙4.0，当前手机系统版本号" + Build.VERSION.SDK_INT);
                    } else
                        LogHelper.write("该设备没有蓝牙");
                }
                break;
            case 4:// WIFI

                deviceConnect = new DeviceConnectWifi(context, obdDevice.getAddress(), obdDevice.getPort());
                break;
            default:
                Log.e("getDeviceConnect", "illegal type " + obdDevice.getType());
                break;
        }

        // Params are attached after construction, so every successful branch, including the
        // anonymous BLE subclass, gets the same VehicleParams.
        if (deviceConnect != null)
            deviceConnect.setVehicleParams(vehicleParams);

        return deviceConnect;
    }

    /**
     * Type 1 scans with classic Bluetooth; types 2 and 3 prefer BLE scanning with restart enabled
     * and fall back to classic scanning when BLE is unsupported. Types -1 and 4 throw
     * UnsupportedOperationException; no adapter or an unknown type yields null.
     */
    public static DeviceScan getDeviceScan(Context context, ObdDevice obdDevice) {
        if (obdDevice == null)
            throw new NullPointerException("obdDevice is null");

        DeviceScan deviceScan = null;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        switch (obdDevice.getType()) {
            case -1:
            case 4:
                throw new UnsupportedOperationException("type " + obdDevice.getType() + " no support scan");
            case 1:// blueTooth

                if (bluetoothAdapter != null)
                    deviceScan = new DeviceScanBluetooth(context, bluetoothAdapter, obdDevice.getAddress());
                break;
            case 2:
            case 3:// BLE 4.0
                if (bluetoothAdapter != null) {
                    if (BluetoothUtil.isSoftwareSupportBLE() && BluetoothUtil.isHardwareSupportBLE(context)) {
                        deviceScan = new DeviceScanBLE(context, bluetoothAdapter, obdDevice.getAddress());
                        deviceScan.setRestart(true);
                    } else
                        deviceScan = new DeviceScanBluetooth(context, bluetoothAdapter, obdDevice.getAddress());
                }
                break;
            default:
                Log.e("getDeviceScan", "illegal type " + obdDevice.getType());
                break;
        }

        return deviceScan;
    }

    public static VehicleParams getVehicleParams(USER_VEHICLE uv) {
        if (uv == null)
            return null;

        VehicleParams vp = new VehicleParams();

        vp.setUId(uv.getU_ID());
        vp.setUvId(uv.getUV_ID());
        vp.setDvnId(uv.getDVN_ID());
        vp.setBrand(uv.getDB_NAME());
        vp.setSeries(uv.getDVS_NAME());
        vp.setType(uv.getDV_MODEL());

        vp.setVehiclePrivateParams(getVehiclePrivateParams(uv.getUV_COMMON_JSON_INNER()));
        vp.setVehicleConfigParams(getVehicleConfigParams(uv));
        vp.setVehicleSettingParams(getVehicleSettingParams(MainApp.mApp, uv));

        DICT_VEHICLE_NEW dictVehicle = VehicleDataControler.getDICT_VEHICLE_NEW(uv);
        // Start/stop mode is tri-state: 0 with no dictionary entry, 1 when DVN_START_STOP equals
        // 1, otherwise -1.
        vp.setStartStopMode(dictVehicle != null ? (dictVehicle.getDVN_START_STOP() == 1 ? 1 : -1) : 0);

        return vp;
    }

    /**
     * A stored start/stop mode of 0 falls back to the dictionary value, or to -1 when the vehicle
     * has no dictionary entry.
     */
    private static VehicleSettingParams getVehicleSettingParams(Context context, USER_VEHICLE uv) {
        if (uv == null)
            return null;

        UVS_CONNECT uvsConnect = UVS_CONNECT.getUvsConnect(context, uv);

        VehicleSettingParams vp = new VehicleSettingParams();
        vp.setAutoClose(uvsConnect.isCloseBluetooth());
        vp.setRunOnBackground(uvsConnect.isDrivingOnBackground());
        vp.setAllProtocol(uvsConnect.isUseAllProtocol());
        vp.setMixPower(uvsConnect.isMixPower());

        vp.setStartStopMode(uvsConnect.getStartStopMode());
        if (uvsConnect.getStartStopMode() == 0) {
            DICT_VEHICLE_NEW dictVehicle = VehicleDataControler.getDICT_VEHICLE_NEW(uv);
            vp.setStartStopMode(dictVehicle == null ? -1 : dictVehicle.getDVN_START_STOP());
        }

        vp.setFastOut(uvsConnect.isFastOut());
        // The auto-connect time is stored in minutes and converted to milliseconds, e.g. 5 becomes
        // 5*60*1000 = 300000; with the rule off the setter is not called.
        if (uvsConnect.isAutoConnectRule())
            vp.setAutoConnectRuleTime(uvsConnect.getAutoConnectRuleTime() * 60 * 1000);
        return vp;
    }

    private static VehicleConfigParams getVehicleConfigParams(USER_VEHICLE uv) {
        VehicleConfigParams vp = new VehicleConfigParams();
        // Command scanning is requested only when no supported-command list is stored for the
        // vehicle.
        vp.setScanCommand(uv.getUV_SUPPORT_COMMAND() == null);
        vp.setProtocol(uv.getProtocol());
        vp.setSpeedAdjust(VehicleDataControler.getCommonJson(uv).getUV_SPEED_ADJUST());
        return vp;
    }

    /**
     * Returns null for null JSON or when parseJson yields null. Boolean options become 1 or -1,
     * and updateSkipSafeKey is inverted: -1 when checkSafeKey() is true.
     */
    private static VehiclePrivateParams getVehiclePrivateParams(String uvJson) {
        if (uvJson == null)
            return null;

        UV_COMMON_JSON_INNER uvJsonInner = new UV_COMMON_JSON_INNER();

        UV_COMMON_JSON_INNER json = (UV_COMMON_JSON_INNER) uvJsonInner.parseJson(uvJson);
        if (json == null)
            return null;

        VehiclePrivateParams vp = new VehiclePrivateParams();

        vp.setVssType(json.getUV_VSS_DIVISOR());
        vp.setNoDataCount(json.getUV_MAX_NODATA_COUNT());

        vp.setFuelCalMode(json.getUV_SUPPORT_MODE());

        vp.setTimeOutMode(json.getUV_ATST());

        vp.setTroubleCodeMode(json.isRead03() ? 1 : -1);

        vp.setCheckWithOneMode(json.isUV_CHECK_WITH_ONE() ? 1 : -1);

        vp.setUpdateSkipSafeKey(json.checkSafeKey() ? -1 : 1);

        vp.setFlags(json.getFlags());
        vp.setSupportCommands(json.getConfigCommandList());

        return vp;
    }

    /**
     * Returns null without a vehicle or a bound device. P_MODULE 1 and 3 pass through as types 1
     * and 3, and any other value becomes type 2, so this never yields -1 or 4.
     */
    public static ObdDevice getObdDevice(USER_VEHICLE uv) {
        if (uv == null)
            return null;

        DEVICE device = uv.getDEVICE();
        if (device == null)
            return null;

        ObdDevice obdDevice = new ObdDevice();
        obdDevice.setAddress(device.getD_MAC_ADDRESS());
        obdDevice.setPassword(device.getD_MAC_PASSWORD());
        obdDevice.setPort(device.getD_PORT());
        switch (device.getP_MODULE()) {
            case 1:
                obdDevice.setType(1);
                break;
            case 3:
                obdDevice.setType(3);
                break;
            default:
                obdDevice.setType(2);
                break;
        }
        return obdDevice;
    }

}
