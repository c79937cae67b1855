/*
 * Detects which OBD mode-1 commands a connected adapter supports and programs its automatic
 * polling lists from a chosen fuel-calculation mode. startStudyObdInit finds the vehicle's device
 * and connects directly when a valid address is stored, or scans for one first. After the vehicle
 * link succeeds, the device is locked and start(DeviceConnect) runs the instance start() on a new
 * thread. That run scans the commands, picks a fuel mode (a valid per-vehicle setting overrides
 * the detected one), splits the supported commands into active and passive sets, and writes them
 * to the adapter with autorun switched off meanwhile. Any failure is only written to the log, and
 * the connection manager is released at the end.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.FUEL_CAL_MODE;
import com.prirevan.gooddriver.obd.command.G5_AT_AUTORUN;
import com.prirevan.gooddriver.obd.command.G5_AT_PID_1;
import com.prirevan.gooddriver.obd.command.G5_AT_PID_2;
import com.prirevan.gooddriver.obd.command.G5_AT_RPID;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.manager.ScanManager;
import com.prirevan.gooddriver.obd.model.ObdDevice;
import com.prirevan.gooddriver.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class VehicleWifiCheck extends VehicleChannelImpl {
    /**
     * Log tag; it is also prefixed to the error text logged by start().
     */
    private static final String TAG = "VehicleWifiCheck";

    private static void logDebug(String message) {
        LogAgent.d(TAG, message);
    }

    /**
     * Writes to the persistent log, unlike logDebug, which only emits a debug line.
     */
    private static void _WriteLog(String log) {
        LogAgent.writeLog(log);
    }

    /**
     * Same NONE / DOING / CANCELING states as the voltage check. Every change is made under
     * mStateLock.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_DOING = 1;
    private static final int STATE_CANCELING = 2;

    private volatile int mState = STATE_NONE;
    private final Object mStateLock = new Object();

    public VehicleWifiCheck(DeviceConnect device) {
        super(device);
    }

    /**
     * There is no listener, so cancellation comes only from stop() moving the state off DOING.
     */
    @Override
    protected boolean isCancel() {
        if (mState != STATE_DOING) return true;
        return false;
    }

    /**
     * Returns true only if a run was active. start() resets the state to NONE when it finishes.
     */
    @Override
    public boolean stop() {
        synchronized (mStateLock) {
            if (mState == STATE_DOING) {
                mState = STATE_CANCELING;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isDoing() {
        synchronized (mStateLock) {
            return mState == STATE_DOING;
        }
    }

    /**
     * Runs synchronously and returns false if a run is already active or canceling. No result is
     * returned or called back; outcomes appear only in the log.
     */
    @Override
    public boolean start() {
        _WriteLog("VehicleWifiCheck start study");
        synchronized (mStateLock) {
            if (mState == STATE_NONE) {
                mState = STATE_DOING;
            } else {
                return false;
            }
        }

        // 开始
        try {
            _WriteLog("扫描obd支持命令，计算油耗方案");
            // 扫描支持命令
            List<OBD_MODE1> mCommand_mode1_list = OBD_MODE1.getCommandList();
            // -1 probes each command once in its plain form, without the with-one variant.
            mCommand_mode1_list = scanSupportCommands(mCommand_mode1_list, -1);
            // 设置油耗方案
            FUEL_CAL_MODE fuel_cal_mode = FUEL_CAL_MODE.getMode(mCommand_mode1_list);
            // 产生命令列表
            if (fuel_cal_mode != null) {
                logCommands(mCommand_mode1_list, true);
                // The vehicle's stored support mode, 1 to 5, names an override. Any other value
                // leaves _FUEL_CAL_MODE null.
                int UV_SUPPORT_MODE = VehicleDataControler.getInnerCommonJson(VehicleControler.getVehicleById(getDeviceConnect().getVehicleParams().getUvId())).getUV_SUPPORT_MODE();
                FUEL_CAL_MODE _FUEL_CAL_MODE = null;
                switch (UV_SUPPORT_MODE) {
                    case 1:
                        _FUEL_CAL_MODE = FUEL_CAL_MODE.FUEL_CAL_MODE1;
                        break;
                    case 2:
                        _FUEL_CAL_MODE = FUEL_CAL_MODE.FUEL_CAL_MODE2;
                        break;
                    case 3:
                        _FUEL_CAL_MODE = FUEL_CAL_MODE.FUEL_CAL_MODE3;
                        break;
                    case 4:
                        _FUEL_CAL_MODE = FUEL_CAL_MODE.FUEL_CAL_MODE4;
                        break;
                    case 5:
                        _FUEL_CAL_MODE = FUEL_CAL_MODE.FUEL_CAL_MODE5;
                        break;
                }
                // The override is adopted only when checkMode accepts it for the scanned commands;
                // otherwise the detected mode stays.
                if (FUEL_CAL_MODE.checkMode(mCommand_mode1_list, _FUEL_CAL_MODE)) {
                    fuel_cal_mode = _FUEL_CAL_MODE;
                }
                List<OBD_MODE1> mCommand_mode1_active_list = new ArrayList<>();
                List<OBD_MODE1> mCommand_mode1_passive_list = new ArrayList<>();
                setSupportCommandsByMode(mCommand_mode1_list, fuel_cal_mode, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                // PIDs are concatenated in scan order with no separator to form the argument of
                // each PID command.
                StringBuilder sbActiveCommands = new StringBuilder();
                for (DATA_BUS_OBD data_bus_obd : mCommand_mode1_active_list) {
                    sbActiveCommands.append(((OBD_MODE1) data_bus_obd).getPid());
                }
                StringBuilder sbPassiveCommands = new StringBuilder();
                for (DATA_BUS_OBD data_bus_obd : mCommand_mode1_passive_list) {
                    sbPassiveCommands.append(((OBD_MODE1) data_bus_obd).getPid());
                }
                // Autorun is turned off before the PID lists are rewritten and turned back on only
                // after both are sent. If an exception is thrown in between, autorun is left off.
                sendCommand(G5_AT_AUTORUN.getCommand(false));
                {// 加入高优先级
                    _WriteLog("设置高优先级OBD命令");
                    G5_AT_PID_1 g5_at_pid1 = new G5_AT_PID_1(sbActiveCommands.toString());
                    boolean isSupport = false;
                    // The high-priority list is retried up to ten times. If all attempts fail, the
                    // adapter's current list is read and logged, and a DataATException aborts the
                    // run before the low-priority list is set.
                    for (int i_at = 0; i_at < 10; i_at++) { //设置10次
                        sendCommand(g5_at_pid1);
                        _WriteLog(g5_at_pid1.getMessage());
                        if (g5_at_pid1.isSupport()) {
                            isSupport = true;
                            break;
                        }
                    }
                    if (!isSupport) {
                        G5_AT_RPID g5_at_rpid = new G5_AT_RPID();
                        sendCommand(g5_at_rpid);
                        _WriteLog(g5_at_rpid.getMessage());
                        throw new DataATException(g5_at_pid1);
                    }
                }
                {// 加入低优先级
                    _WriteLog("设置低优先级OBD命令");
                    // Sent once; its support result is logged but not checked.
                    G5_AT_PID_2 g5_at_pid2 = new G5_AT_PID_2(sbPassiveCommands.toString());
                    sendCommand(g5_at_pid2);
                    _WriteLog(g5_at_pid2.getMessage());
                }
                sendCommand(G5_AT_AUTORUN.getCommand(true));
            } else {
                logCommands(mCommand_mode1_list, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            _WriteLog(TAG + ErrorHandler.getErrorMessage(e));
        } finally {
            ConnectManager.getInstance().release();
        }
        synchronized (mStateLock) {
            mState = STATE_NONE;
        }
        logDebug("stop");
        return true;
    }

    /**
     * withOne picks the probe strategy. With 1, the with-one form is tried, and only type 0x0105
     * falls back to the plain form. With -1, only the plain form is used. With any other value,
     * the with-one form is tried and then the plain form for every command. Each command object is
     * mutated by setWithOne, and only those that reply supported are returned, in input order.
     */
    private List<OBD_MODE1> scanSupportCommands(List<OBD_MODE1> commandList, int withOne) throws CanceledChannelException, ChannelTimeOutException, ChannelIOException {
        List<OBD_MODE1> _commandList = new ArrayList<>();
        for (OBD_MODE1 mode1 : commandList) {
            switch (withOne) {
                case 1:
                    mode1.setWithOne(true);
                    sendCommand(mode1);
                    _WriteLog(mode1.getMessage());
                    if (mode1.isSupport()) {
                        _commandList.add(mode1);
                    } else {
                        if (mode1.getType() == 0x0105) {
                            mode1.setWithOne(false);
                            sendCommand(mode1);
                            _WriteLog(mode1.getMessage());
                            if (mode1.isSupport()) {
                                _commandList.add(mode1);
                            }
                        }
                    }
                    break;
                case -1:
                    mode1.setWithOne(false);
                    sendCommand(mode1);
                    _WriteLog(mode1.getMessage());
                    if (mode1.isSupport()) {
                        _commandList.add(mode1);
                    }
                    break;
                default:
                    mode1.setWithOne(true);
                    sendCommand(mode1);
                    _WriteLog(mode1.getMessage());
                    if (mode1.isSupport()) {
                        _commandList.add(mode1);
                    } else {
                        mode1.setWithOne(false);
                        sendCommand(mode1);
                        _WriteLog(mode1.getMessage());
                        if (mode1.isSupport()) {
                            _commandList.add(mode1);
                        }
                    }
                    break;
            }
        }
        return _commandList;
    }

    /**
     * Each fuel mode has its own set of types that go to the active list. Every other supported
     * command goes to the passive list.
     */
    private static void setSupportCommandsByMode(List<OBD_MODE1> commandList, FUEL_CAL_MODE mFuelCalMode, List<OBD_MODE1> mCommand_mode1_active_list, List<OBD_MODE1> mCommand_mode1_passive_list) {
        switch (mFuelCalMode) {
            case FUEL_CAL_MODE1:
                // 主动命令
                splitCommandList(commandList, new int[]{0x0104, 0x0106, 0x0107, 0x010C, 0x010D, 0x0110, 0x0111, 0x0134, 0x013C, 0x0143, 0x0149}, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                break;
            case FUEL_CAL_MODE2:
                // 主动命令
                splitCommandList(commandList, new int[]{0x0104, 0x0106, 0x0107, 0x010C, 0x010D, 0x0111, 0x0134, 0x013C, 0x0143, 0x0149}, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                break;
            case FUEL_CAL_MODE3:
                // 主动命令
                splitCommandList(commandList, new int[]{0x0104, 0x0106, 0x0107, 0x010B, 0x010C, 0x010D, 0x010F, 0x0111, 0x0134, 0x013C, 0x0143, 0x0149}, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                break;
            case FUEL_CAL_MODE4:
                // 主动命令
                splitCommandList(commandList, new int[]{0x0104, 0x0106, 0x0107, 0x010C, 0x010D, 0x0111, 0x0134, 0x013C, 0x0143, 0x0149, 0x0168, 0x016F}, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                break;
            // Type order in this array does not matter, because splitCommandList only tests
            // membership.
            case FUEL_CAL_MODE5:
                splitCommandList(commandList, new int[]{0x0104, 0x0106, 0x0107, 0x010B, 0x010C, 0x010D, 0x0168, 0x0111, 0x0134, 0x013C, 0x0143, 0x0149}, mCommand_mode1_active_list, mCommand_mode1_passive_list);
                break;
        }
    }

    /**
     * Partitions by getType membership in trues and keeps input order. Example: with trues
     * {0x010C}, commands of types 0x010C and 0x0105 go to trueList and falseList respectively. A
     * type in trues that is not in commandList just never appears.
     */
    private static void splitCommandList(List<OBD_MODE1> commandList, int[] trues, List<OBD_MODE1> trueList, List<OBD_MODE1> falseList) {
        for (OBD_MODE1 command : commandList) {
            boolean isTrue = false;
            for (int is : trues) {
                if (command.getType() == is) {
                    isTrue = true;
                    break;
                }
            }
            if (isTrue) {
                trueList.add(command);
            } else {
                falseList.add(command);
            }
        }
    }

    /**
     * Joins each command's text with ";" into one log line. The message depends on whether a fuel
     * mode was found and whether any command was supported.
     */
    private static void logCommands(List<OBD_MODE1> commandList, boolean isSupport) {
        StringBuilder sb = null;
        for (OBD_MODE1 data_bus_OBD : commandList) {
            if (sb == null) {
                sb = new StringBuilder();
            } else {
                sb.append(";");
            }
            sb.append(data_bus_OBD.getCommand());
        }
        if (isSupport) {
            _WriteLog("VehicleWifiCheck 支持的命令为：" + sb);
        } else {
            if (sb != null) {
                _WriteLog("VehicleWifiCheck 不支持油耗计算，支持的命令为：" + sb);
            } else {
                _WriteLog("VehicleWifiCheck 不支持油耗计算，没有支持的命令");
            }
        }
    }

    /**
     * Entry point: returns quietly when the phone has no Bluetooth adapter or the vehicle has no
     * device. A stored address that passes the Bluetooth check is connected directly; otherwise a
     * scan supplies one.
     */
    public static void startStudyObdInit(final Context context, final USER_VEHICLE uservehicle) {
        if (BluetoothAdapter.getDefaultAdapter() == null) {
            logDebug("您的手机不支持蓝牙，无法使用优驾盒子");
            return;
        }
        final ObdDevice obdDevice = ConnectControler.getObdDevice(uservehicle);
        if (obdDevice == null) return;
        _WriteLog("开始学习优驾5车型数据");
        if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {
            onConnect(context, obdDevice, uservehicle);
        } else {
            onScan(context, obdDevice, uservehicle);
        }
    }

    /**
     * The scan cannot be canceled from here. The address found is written into obdDevice before
     * connecting.
     */
    private static void onScan(final Context context, final ObdDevice obdDevice, final USER_VEHICLE uservehicle) {
        ScanManager.getInstance().startScan(ConnectControler.getDeviceScan(context, obdDevice), new ScanManager.OnScanListener() {

            @Override
            public boolean isCancel() {
                return false;
            }

            @Override
            public void onScanResult(String mac) {
                obdDevice.setAddress(mac);
                onConnect(context, obdDevice, uservehicle);
            }

            @Override
            public void onScanResult(List<String> macList) {
                // When several addresses are found, the first one is used.
                _WriteLog("VehicleWifiCheck未设置MAC地址，搜索到的MAC地址为" + macList.get(0));
                obdDevice.setAddress(macList.get(0));
                onConnect(context, obdDevice, uservehicle);
            }

            @Override
            public void onScanError(ConnectError error) {

            }
        });
    }

    /**
     * The same listener instance is passed on to connectVehicle, so the second onConnectSucceed
     * overload receives the vehicle-level result.
     */
    private static void onConnect(final Context context, final ObdDevice obdDevice, final USER_VEHICLE uservehicle) {
        ConnectManager.getInstance().connectDevice(ConnectControler.getDeviceConnect(context, obdDevice, ConnectControler.getVehicleParams(uservehicle)), new ConnectManager.OnConnectListener() {

            @Override
            public boolean isCancel() {
                return false;
            }

            @Override
            public void onConnectState(int nowConnectState) {

            }

            @Override
            public void onConnectFailed(ConnectError error) {

            }

            @Override
            public void onConnectSucceed(DeviceConnect device) {
                ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(device), this);
            }

            @Override
            public void onConnectSucceed(VehicleConnect vehicle) {
                // The device is locked before the check starts.
                vehicle.getDeviceConnect().lock();
                VehicleWifiCheck.start(vehicle.getDeviceConnect());
            }
        });
    }

    /**
     * Creates a new check for the device and runs its start() on a dedicated thread so the connect
     * callback returns at once; the thread logs when the check begins and ends.
     */
    public static void start(DeviceConnect device) {
        final VehicleWifiCheck mVehicleWifiCheck = new VehicleWifiCheck(device);
        new Thread() {
            @Override
            public void run() {
                setName("VehicleWifiCheck Thread");
                _WriteLog(getName() + " start");
                mVehicleWifiCheck.start();
                _WriteLog(getName() + " stop");
            }
        }.start();
    }
}
