/*
 * Declares the callback contract for connect attempts: progress as CONNECT_DEVICE (1) or
 * CONNECT_VEHICLE (2), success for a device or vehicle, failure with a ConnectError, and a polled
 * cancel flag.
 */
package com.prirevan.gooddriver.obd.manager;

import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;

public abstract class ConnectManager_ {
    public interface OnConnectListener {
        int CONNECT_DEVICE = 1;
        int CONNECT_VEHICLE = 2;

        void onConnectState(int connectType);

        void onConnectSucceed(DeviceConnect deviceConnect);

        void onConnectSucceed(VehicleConnect vehicleConnect);

        void onConnectFailed(ConnectError error);

        boolean isCancel();
    }
}
