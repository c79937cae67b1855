package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;

/**
 * DRIVING_DEVICE_SENSOR_DATA: the device's own gravity and gyro samples of a route (LR_ID).
 */
public class DrivingDeviceSensorDatabaseOperation extends VehicleBaseHelper
{
    private static final String TABLE_DRIVING_DEVICE_SENSOR_DATA = "DRIVING_DEVICE_SENSOR_DATA";

    /**
     * Uses the caller's open database and takes no lock.
     */
    public static void insertData(SQLiteDatabase db, int LR_ID, DrivingDeviceSensorData data)
    {
        ContentValues cv = new ContentValues();
        cv.put("LR_ID", LR_ID);
        cv.put("DSD_TIME", data.getDSD_TIME());
        cv.put("DSD_GRA_X", data.getDSD_GRA_X());
        cv.put("DSD_GRA_Y", data.getDSD_GRA_Y());
        cv.put("DSD_GRA_Z", data.getDSD_GRA_Z());
        cv.put("DSD_GY_X", data.getDSD_GY_X());
        cv.put("DSD_GY_Y", data.getDSD_GY_Y());
        cv.put("DSD_GY_Z", data.getDSD_GY_Z());
        db.insert(TABLE_DRIVING_DEVICE_SENSOR_DATA, null, cv);
    }
}
