/*
 * Adapts an OnVehicleDeviceSendListener so its callbacks, raised on whatever thread reports them,
 * reach the wrapped listener on BaseUIListener's handler thread. Each callback posts an event code
 * with its argument, and handleMessage switches on the code and casts the payload back to the
 * parameter type. isCancel is not posted: it queries the wrapped listener directly on the calling
 * thread.
 */
package com.prirevan.gooddriver.obd.vehicle.listener;

import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleDeviceSend;

public class VehicleDeviceSendUIListener extends BaseUIListener implements VehicleDeviceSend.OnVehicleDeviceSendListener {

    /**
     * Codes only need to be distinct within this class; a code without a case in handleMessage
     * would be dropped silently.
     */
    private static final int EVENT_START = 0x01;
    private static final int EVENT_STOP = 0x02;
    private static final int EVENT_UPDATE = 0x03;
    private static final int EVENT_END_QUEUE = 0x04;

    private static final int EVENT_RESULT = 0x05;

    /**
     * isCancel and handleMessage use this without a null check, so a non-null listener is
     * expected.
     */
    private VehicleDeviceSend.OnVehicleDeviceSendListener mListener;

    public VehicleDeviceSendUIListener(VehicleDeviceSend.OnVehicleDeviceSendListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isCancel() {
        return mListener.isCancel();
    }

    @Override
    public void onStart(VehicleChannel channel) {
        sendMessage(EVENT_START, channel);
    }

    @Override
    public void onStop(VehicleChannel channel) {
        sendMessage(EVENT_STOP, channel);
    }

    @Override
    public void onUpdate(DATA_ALL data) {
        sendMessage(EVENT_UPDATE, data);
    }

    @Override
    public void onEndQueue() {
        sendMessage(EVENT_END_QUEUE, null);
    }

    @Override
    public void onResult(ConnectError error) {
        sendMessage(EVENT_RESULT, error);
    }

    @Override
    protected void handleMessage(int what, Object data) {
        switch (what) {
            case EVENT_START:
                mListener.onStart((VehicleChannel) data);
                break;
            case EVENT_STOP:
                mListener.onStop((VehicleChannel) data);
                break;
            case EVENT_UPDATE:
                mListener.onUpdate((DATA_ALL) data);
                break;
            case EVENT_END_QUEUE:
                mListener.onEndQueue();
                break;
            case EVENT_RESULT:
                mListener.onResult((ConnectError) data);
                break;
        }
    }

}
