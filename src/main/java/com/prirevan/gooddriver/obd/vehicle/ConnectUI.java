/*
 * Drives a connection started from the UI. It resolves the vehicle's device, searches for it when
 * the stored address fails the Bluetooth address check, connects the device through
 * ConnectManager, and can go on to the vehicle step. Hooks triggered by manager callbacks are
 * posted to the main looper first, so they run on the UI thread. Hooks fire in this order: onScan,
 * onConnect, then either onConnectSucceed and onSucceed, or onCheckFire, beforeCheckFire,
 * onSucceed and onCheckFireSucceed. A failure ends at onFailed, and the managers poll
 * isConnectCanceled to abandon the work.
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prirevan.gooddriver.controler.ConnectControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.manager.ScanManager;
import com.prirevan.gooddriver.obd.model.ObdDevice;

import java.util.List;

/**
 * 界面发起的连接：与 ConnectHandler 相同的顺序（地址无效时先搜索，再连接设备，需要时再连接车辆），
 * 每一步通过钩子通知界面。钩子在主线程调用（界面在钩子里显示对话框）。
 */
public abstract class ConnectUI {

    /**
     * Bound to the main looper, so every posted hook runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 车辆没有绑定设备
     */
    protected abstract void onNODevice(Context context, USER_VEHICLE vehicle);

    /**
     * 界面已关闭等，取消连接
     */
    protected abstract boolean isConnectCanceled();

    /**
     * 是否需要连接车辆（检查点火）；否则设备连接成功即结束
     */
    protected boolean checkFire() {
        // Defaults to false, so success ends at the device connection.
        return false;
    }

    protected void onScan() {
    }

    protected void onConnect() {
    }

    protected void onCheckFire() {
    }

    protected void beforeCheckFire(VehicleConnect vehicleConnect) {
    }

    protected void onCheckFireSucceed(VehicleConnect vehicleConnect) {
    }

    protected void onConnectSucceed(DeviceConnect deviceConnect) {
    }

    protected void onSucceed() {
    }

    protected void onFailed(ConnectError error) {
    }

    /**
     * 开始连接
     *
     * @return 已开始搜索或连接时返回 true
     */
    public final boolean startConnect(Context context, USER_VEHICLE vehicle) {
        final Context appContext = context.getApplicationContext();
        final ObdDevice obdDevice = ConnectControler.getObdDevice(vehicle);
        // With no bound device, the subclass is told through onNODevice and nothing starts.
        if (obdDevice == null) {
            onNODevice(context, vehicle);
            return false;
        }

        // An address that passes the Bluetooth address check skips the search and connects
        // straight away.
        if (BluetoothUtil.checkBluetoothAddress(obdDevice.getAddress())) {
            return _onConnect(appContext, obdDevice, vehicle);
        }

        onScan();
        boolean started = ScanManager.getInstance().startScan(ConnectControler.getDeviceScan(appContext, obdDevice), new ScanManager.OnScanListener() {
            @Override
            public void onScanResult(String address) {
                _connect(address);
            }

            @Override
            public void onScanResult(List<String> addressList) {
                // When several devices are found, only the first address is used.
                _connect(addressList.get(0));
            }

            private void _connect(final String address) {
                // Posting also moves the device connect onto the main thread, after the scan
                // callback has returned; the found address overwrites the one in obdDevice.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        obdDevice.setAddress(address);
                        _onConnect(appContext, obdDevice, vehicle);
                    }
                });
            }

            @Override
            public void onScanError(final ConnectError connectError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(connectError);
                    }
                });
            }

            @Override
            public boolean isCancel() {
                return isConnectCanceled();
            }
        });
        // If the scan manager refuses to start, the failure is reported at once on the caller's
        // thread instead of through the handler.
        if (!started) onFailed(ConnectError.ConnectScanFailed);
        return started;
    }

    private boolean _onConnect(Context context, ObdDevice obdDevice, USER_VEHICLE vehicle) {
        onConnect();
        // The device connection is built from the resolved device and the vehicle's parameters.
        DeviceConnect connect = ConnectControler.getDeviceConnect(context, obdDevice, ConnectControler.getVehicleParams(vehicle));
        return ConnectManager.getInstance().connectDevice(connect, new ConnectManager.OnConnectListener() {
            @Override
            public void onConnectSucceed(final DeviceConnect deviceConnect) {
                // The same listener is reused for the vehicle step, so its vehicle-success and
                // failure callbacks cover both stages.
                final ConnectManager.OnConnectListener listener = this;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Without checkFire the flow ends here. Otherwise VehicleConnectImpl wraps
                        // the same device connection, and beforeCheckFire lets the subclass
                        // configure it before connectVehicle starts.
                        if (!checkFire()) {
                            ConnectUI.this.onConnectSucceed(deviceConnect);
                            onSucceed();
                            return;
                        }
                        onCheckFire();
                        VehicleConnect vehicleConnect = new VehicleConnectImpl(deviceConnect);
                        beforeCheckFire(vehicleConnect);
                        ConnectManager.getInstance().connectVehicle(vehicleConnect, listener);
                    }
                });
            }

            @Override
            public void onConnectSucceed(final VehicleConnect vehicleConnect) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Here onSucceed runs before onCheckFireSucceed, the reverse of the
                        // device-only path, where onConnectSucceed comes first.
                        onSucceed();
                        onCheckFireSucceed(vehicleConnect);
                    }
                });
            }

            @Override
            public void onConnectState(int state) {
            }

            @Override
            public void onConnectFailed(final ConnectError connectError) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFailed(connectError);
                    }
                });
            }

            @Override
            public boolean isCancel() {
                return isConnectCanceled();
            }
        });
    }
}
