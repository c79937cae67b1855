/*
 * Adapts an OnVehicleScanListener so its start, stop, progress, update and result callbacks reach
 * the wrapped listener on BaseUIListener's handler thread, in the order they were posted. Each
 * callback sends an event code with its argument, and handleMessage switches on the code and casts
 * the payload back. isCancel bypasses the queue and answers on the caller's thread.
 */
package com.prirevan.gooddriver.obd.vehicle.listener;

import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleScan;

public class VehicleScanUIListener extends BaseUIListener implements VehicleScan.OnVehicleScanListener {

    private static final int EVENT_START = 0x01;
    private static final int EVENT_STOP = 0x02;
    private static final int EVENT_PROGRESS = 0x03;
    private static final int EVENT_UPDATE = 0x04;

    private static final int EVENT_RESULT = 0x05;

    /**
     * Wrapped target; isCancel and handleMessage call it without a null check.
     */
    private VehicleScan.OnVehicleScanListener mListener;

    public VehicleScanUIListener(VehicleScan.OnVehicleScanListener listener) {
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
    public void onScanProgress(int count) {
        // The int is boxed to Integer to travel as the message payload and is unboxed by the cast
        // in handleMessage.
        sendMessage(EVENT_PROGRESS, count);
    }

    @Override
    public void onUpdate(DATA_BUS_OBD dataBus) {
        sendMessage(EVENT_UPDATE, dataBus);
    }

    @Override
    public void onResult(ConnectError error) {
        sendMessage(EVENT_RESULT, error);
    }

    /**
     * Runs on the handler thread; an unknown code matches no case and is ignored.
     */
    @Override
    protected void handleMessage(int what, Object data) {
        switch (what) {
            case EVENT_START:
                mListener.onStart((VehicleChannel) data);
                break;
            case EVENT_STOP:
                mListener.onStop((VehicleChannel) data);
                break;
            case EVENT_PROGRESS:
                mListener.onScanProgress((Integer) data);
                break;
            case EVENT_UPDATE:
                mListener.onUpdate((DATA_BUS_OBD) data);
                break;
            case EVENT_RESULT:
                mListener.onResult((ConnectError) data);
                break;
        }
    }
}
