/*
 * Concrete vehicle connection that reuses the channel's device handler and adds a connection
 * handler driven by the device record of the channel's vehicle. That handler decides whether the
 * stored pair of encryption keys is offered for writing. It records the outcome of the write and
 * fills in an invalid Bluetooth address from the live connection. It also sets the active vehicle
 * id, sending changes to the server with DeviceUpdateTask.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.connect.BluetoothUtil;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.task.web.DeviceUpdateTask;

public final class VehicleConnectImpl extends VehicleConnect {

    public VehicleConnectImpl(DeviceConnect deviceConnect, boolean isUnlockVehicleConnect) {
        super(deviceConnect, isUnlockVehicleConnect);
    }

    public VehicleConnectImpl(DeviceConnect deviceConnect) {
        // isUnlockVehicleConnect defaults to false.
        this(deviceConnect, false);
    }

    /**************************************************
     *
     * 设备处理
     *
     **************************************************/

    @Override
    VehicleChannelDeviceHandler getVehicleChannelDeviceHandler() {
        // This is the same handler VehicleChannelImpl uses, with this connection acting as its
        // channel.
        return new VehicleChannelImpl.VehicleChannelDeviceHandlerImpl(this);
    }

    @Override
    VehicleConnectDeviceHandler getVehicleConnectDeviceHandler() {
        return new VehicleConnectDeviceHandlerImpl(this);
    }

    private static class VehicleConnectDeviceHandlerImpl extends VehicleConnectDeviceHandler {

        private VehicleChannel mChannel;
        private USER_VEHICLE mVehicle;
        /**
         * Taken once at construction, whereas uploadDeviceActiveId reads the device from mVehicle
         * again.
         */
        private DEVICE mDevice;

        private VehicleConnectDeviceHandlerImpl(VehicleChannel channel) {
            mChannel = channel;
            mVehicle = mChannel.getVehicleParams() == null ? null : VehicleControler.getVehicleById(mChannel.getVehicleParams().getUvId());
            mDevice = mVehicle == null ? null : mVehicle.getDEVICE();
        }

        @Override
        String[] getSafeKeyIfUnWritten() {
            if (mDevice == null) return null;
            // The keys qualify when the encrypt flag is 0, or on version 7 devices whose sync flag
            // for this mark code is 0. For example, flag 1 with version 7 and sync flag 0
            // qualifies, but flag 1 with version 6 returns null.
            boolean isStored = (mDevice.getD_ENCRYPT_FLAG() == 0);
            if (!isStored && DeviceControler.getDeviceVersion(mDevice) == 7 && CommonConfig.getSyncAtpidFlag(mChannel.getContext(), mDevice.getD_MARK_CODE()) == 0)
                isStored = true;
            // Null means there is nothing to write. Both keys must be present and are returned in
            // the order key, then key2.
            if (!isStored || mDevice.getD_ENCRYPT_KEY() == null || mDevice.getD_ENCRYPT_KEY2() == null)
                return null;
            return new String[]{mDevice.getD_ENCRYPT_KEY(), mDevice.getD_ENCRYPT_KEY2()};
        }

        @Override
        void handleResult(boolean isSet) {
            if (mVehicle == null || mDevice == null) return;
            boolean isChanged = false;
            if (isSet) {
                // The flag moves to 1 only when the write succeeded; a false result leaves it as
                // it was.
                if (mDevice.getD_ENCRYPT_FLAG() != 1) {
                    mDevice.setD_ENCRYPT_FLAG(1);
                    isChanged = true;
                }
            }
            // This runs regardless of isSet, replacing an address that fails the check with the
            // connection's own address.
            if (!BluetoothUtil.checkBluetoothAddress(mDevice.getD_MAC_ADDRESS())) {
                mDevice.setD_MAC_ADDRESS(mChannel.getDeviceConnect().getAddress());
                isChanged = true;
            }
            // At most one update task is sent, carrying the mark code, address and flag together,
            // and only when something changed.
            if (!isChanged) return;
            new DeviceUpdateTask(new DeviceUpdateTask.DeviceUpdateParam()
                    .setU_ID(mVehicle.getU_ID())
                    .setD_MARK_CODE(mDevice.getD_MARK_CODE()).setD_MAC_ADDRESS(mDevice.getD_MAC_ADDRESS())
                    .setD_ENCRYPT_FLAG(mDevice.getD_ENCRYPT_FLAG())
            ).start();
        }

        @Override
        void uploadDeviceActiveId() {
            if (mVehicle == null) return;
            DEVICE device = mVehicle.getDEVICE();
            if (device == null) return;

            // The active id becomes this vehicle's UV_ID and is sent every time, even when
            // unchanged.
            device.setD_ACTIVE_ID(mVehicle.getUV_ID());
            new DeviceUpdateTask(new DeviceUpdateTask.DeviceUpdateParam()
                    .setU_ID(mVehicle.getU_ID()).setD_MARK_CODE(device.getD_MARK_CODE())
                    .setD_ACTIVE_ID(device.getD_ACTIVE_ID())
            ).start();
        }
    }
}
