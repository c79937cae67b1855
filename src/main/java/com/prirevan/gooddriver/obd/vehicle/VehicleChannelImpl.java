/*
 * Abstract vehicle channel that takes a device connection, locks it, and supplies a device handler
 * backed by the user's vehicle record. The handler looks up that record once, by the channel's
 * vehicle parameter id, and answers every device callback from it. Building a channel from a raw
 * DeviceConnect also asks ConnectManager to release its current vehicle connection. Building it
 * from an existing VehicleConnect reuses that connection's device connection and releases nothing.
 * Subclasses supply start, stop and isDoing.
 */
package com.prirevan.gooddriver.obd.vehicle;

import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.params.DevicePrivateParams;
import com.prirevan.gooddriver.task.web.DeviceUpdateTask;

public abstract class VehicleChannelImpl extends VehicleChannel {

    /**
     * Private so callers use one of the two public forms. The flag decides whether the manager's
     * current vehicle connection is released, and that happens only after the lock has been
     * requested.
     */
    private VehicleChannelImpl(DeviceConnect deviceConnect, boolean isClearVehicleConnect) {
        super(deviceConnect);
        // 申请连接锁定
        deviceConnect.lock();
        // 释放原来通道
        if (isClearVehicleConnect) ConnectManager.getInstance().releaseVehicleConnect();
    }

    public VehicleChannelImpl(DeviceConnect deviceConnect) {
        this(deviceConnect, true);
    }

    /**
     * The flag is false here because the device connection belongs to the given VehicleConnect, so
     * releasing the manager's vehicle connection could undo the very connection being reused.
     */
    public VehicleChannelImpl(VehicleConnect vehicleConnect) {
        this(vehicleConnect.getDeviceConnect(), false);
    }

    /**************************************************
     *
     * 设备处理
     *
     **************************************************/

    @Override
    VehicleChannelDeviceHandler getVehicleChannelDeviceHandler() {
        // Each call builds a new handler, so the vehicle lookup reflects the record as it stands
        // at that call.
        return new VehicleChannelDeviceHandlerImpl(this);
    }

    static class VehicleChannelDeviceHandlerImpl extends VehicleChannelDeviceHandler {

        /**
         * Null when the channel has no vehicle parameters. Every callback checks for this and
         * returns early or a default.
         */
        private USER_VEHICLE mVehicle;

        VehicleChannelDeviceHandlerImpl(VehicleChannel vehicleChannel) {
            mVehicle = vehicleChannel.getVehicleParams() == null ? null : VehicleControler.getVehicleById(vehicleChannel.getVehicleParams().getUvId());
        }

        @Override
        protected void onInitDeviceParams(DevicePrivateParams devicePrivateParams) {
            // With no vehicle the version passed is 0, so the device parameters are still set up.
            DeviceControler.setDevicePrivateParams(devicePrivateParams, mVehicle == null ? 0 : DeviceControler.getDeviceVersion(mVehicle.getDEVICE()));
        }

        @Override
        void onNewVersion(ELM327_AT_I elm327_at_i) {
            if (mVehicle == null) return;
            DEVICE device = mVehicle.getDEVICE();
            if (device == null) return;

            String VERSION_NAME = elm327_at_i.getVersionName();
            // A null or unchanged name ends the call, so the server is contacted only when the
            // reported version differs from the stored one.
            if (VERSION_NAME == null || VERSION_NAME.equals(device.getD_ATI_VERSION())) return;
            // The local record is updated first, so a repeated report of the same name from this
            // handler sends nothing.
            device.setD_ATI_VERSION(VERSION_NAME);
            new DeviceUpdateTask(new DeviceUpdateTask.DeviceUpdateParam()
                    .setU_ID(mVehicle.getU_ID())
                    .setD_MARK_CODE(device.getD_MARK_CODE())
                    .setD_ATI_VERSION(VERSION_NAME)
            ).start();
        }

        @Override
        boolean onCheckDeviceMarkCode(String markCode) {
            if (mVehicle == null) return false;
            DEVICE device = mVehicle.getDEVICE();
            // For example, a stored code of length 15 is compared from index 4 to its end.
            if (device == null || device.getD_MARK_CODE() == null || device.getD_MARK_CODE().length() < 11) return false;
            // Only the last 11 characters of the stored mark code are compared with the one read
            // from the device; a shorter stored code never matches.
            return device.getD_MARK_CODE().substring(device.getD_MARK_CODE().length() - 11).equals(markCode);
        }

        @Override
        String onGetDeviceMarkCode() {
            if (mVehicle == null) return null;
            DEVICE device = mVehicle.getDEVICE();
            if (device == null) return null;
            // This returns the whole stored code, while the check above uses only its last 11
            // characters.
            return device.getD_MARK_CODE();
        }
    }

    /**************************************************
     *
     * 功能处理
     *
     **************************************************/

    public abstract boolean start();

    public abstract boolean stop();

    public abstract boolean isDoing();

}
