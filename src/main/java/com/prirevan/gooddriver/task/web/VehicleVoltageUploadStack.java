/*
 * Queues VehicleVoltage records for upload and sends them one at a time, each next upload starting
 * from the previous one's callback. Three lists share one lock: pending, failed and succeeded, and
 * the last two are used only to reject records already handled in this round. When the pending
 * list empties, the round ends by clearing the lists, starting a sync-flag update for the vehicle
 * and dropping the singleton.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.sqlite.vehicle2.voltage.VehicleVoltage;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;

import java.util.ArrayList;
import java.util.List;

public class VehicleVoltageUploadStack {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile VehicleVoltageUploadStack instance;

    public static VehicleVoltageUploadStack getInstance() {
        if (instance == null) {
            synchronized (VehicleVoltageUploadStack.class) {
                if (instance == null) {
                    instance = new VehicleVoltageUploadStack();
                }
            }
        }
        return instance;
    }

    /**
     * After this the next getInstance call builds a new object with empty lists.
     */
    public static void release() {
        if (instance != null) {
            synchronized (VehicleVoltageUploadStack.class) {
                instance = null;
            }
        }
    }

    private final List<VehicleVoltage> mUnuploads;
    private final List<VehicleVoltage> mUploadFaileds;
    private final List<VehicleVoltage> mUploadSucceeds;

    private VehicleVoltageUploadStack() {
        mUnuploads = new ArrayList<VehicleVoltage>();
        mUploadFaileds = new ArrayList<VehicleVoltage>();
        mUploadSucceeds = new ArrayList<VehicleVoltage>();
    }

    /**
     * Returns false for null or for an LVV_ID already pending, failed or succeeded this round.
     * Example: adding A starts its upload at once, adding B only queues it, and B is sent when A's
     * callback removes A.
     */
    public boolean add2Upload(VehicleVoltage vehicleVoltage) {
        if (vehicleVoltage != null) {
            synchronized (this) {
                for (VehicleVoltage item : mUnuploads) {
                    if (vehicleVoltage.getLVV_ID() == item.getLVV_ID()) {
                        return false;
                    }
                }

                for (VehicleVoltage item : mUploadFaileds) {
                    if (vehicleVoltage.getLVV_ID() == item.getLVV_ID()) {
                        return false;
                    }
                }

                for (VehicleVoltage item : mUploadSucceeds) {
                    if (vehicleVoltage.getLVV_ID() == item.getLVV_ID()) {
                        return false;
                    }
                }

                // An empty pending list means no upload is running, so this call must start it;
                // otherwise the running chain will reach the new record.
                if (mUnuploads.isEmpty()) {
                    mUnuploads.add(vehicleVoltage);
                    upload(vehicleVoltage);
                } else {
                    mUnuploads.add(vehicleVoltage);
                }

                return true;
            }
        }
        return false;
    }

    private void upload(final VehicleVoltage vehicleVoltage) {
        new VehicleVoltageUploadTask(vehicleVoltage).start(new WebRequestListenerAdapter() {

            @Override
            public void onSucceed(Object object) {
                synchronized (VehicleVoltageUploadStack.this) {
                    mUploadSucceeds.add(vehicleVoltage);
                    onUploadStop();
                }
            }

            @Override
            public void onFailed(WebResponseMessage errMsg) {
                synchronized (VehicleVoltageUploadStack.this) {
                    mUploadFaileds.add(vehicleVoltage);
                    onUploadStop();
                }
            }

            @Override
            public void onError(AbsWebResponseResult errResult) {
                synchronized (VehicleVoltageUploadStack.this) {
                    mUploadFaileds.add(vehicleVoltage);
                    onUploadStop();
                }
            }

            // Runs under the stack lock from every callback. The next upload takes the head of the
            // pending list, keeping the order of the add2Upload calls.
            private void onUploadStop() {
                mUnuploads.remove(vehicleVoltage);

                if (!mUnuploads.isEmpty()) {
                    upload(mUnuploads.get(0));
                } else {
                    mUploadFaileds.clear();
                    mUploadSucceeds.clear();

                    // Uses the U_ID and UV_ID of the last record handled, not of each record in
                    // the round.
                    new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(vehicleVoltage.getU_ID(), vehicleVoltage.getUV_ID()).addVoltage()).start();

                    VehicleVoltageUploadStack.release();
                }
            }

        });
    }

}
