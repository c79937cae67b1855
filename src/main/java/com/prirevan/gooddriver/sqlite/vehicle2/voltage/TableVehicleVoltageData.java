/*
 * Stores and reads the sample rows of VEHICLE_VOLTAGE_DATA, each tied to its parent record by
 * LVV_ID. insertVoltageDatas writes a whole sample list under one parent inside a transaction, and
 * getLines reads them back in time order as text through VehicleVoltageData.getLine.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * VEHICLE_VOLTAGE_DATA: the samples of each VEHICLE_VOLTAGE row, linked by LVV_ID.
 */
class TableVehicleVoltageData extends BaseTable<VehicleVoltageData> {

    static TableVehicleVoltageData getInstance() {
        return new TableVehicleVoltageData();
    }

    private TableVehicleVoltageData() {
        super("VEHICLE_VOLTAGE_DATA");
    }

    @Override
    public String[] getColumns() {
        return new String[]{"LVVD_ID", "LVV_ID", "VVD_TIME", "VVD_VALUE"};
    }

    @Override
    public VehicleVoltageData getModelByCursor(Cursor cursor) {
        VehicleVoltageData data = new VehicleVoltageData();
        // Positions 0 to 3 follow getColumns; keep the two in step.
        data.setLVVD_ID(cursor.getInt(0));
        data.setLVV_ID(cursor.getInt(1));
        data.setVVD_TIME(cursor.getInt(2));
        data.setVVD_VALUE(cursor.getFloat(3));
        return data;
    }

    @Override
    public ContentValues getContentValues(VehicleVoltageData model) {
        ContentValues values = new ContentValues();
        values.put("LVV_ID", model.getLVV_ID());
        values.put("VVD_TIME", model.getVVD_TIME());
        values.put("VVD_VALUE", model.getVVD_VALUE());
        return values;
    }

    /**
     * Adds the samples under LVV_ID in one transaction; returns the number added.
     */
    int insertVoltageDatas(SQLiteDatabase db, int LVV_ID, List<VehicleVoltageData> list) {
        db.beginTransaction();
        try {
            for (VehicleVoltageData data : list) {
                // Overwrites each sample's own LVV_ID, so after the call every item in the list
                // points to the given parent.
                data.setLVV_ID(LVV_ID);
                data.setLVVD_ID(insert(db, data));
            }
            // Without this mark endTransaction rolls back, so an exception from any insert leaves
            // none of the samples stored.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // An empty list still opens and commits a transaction and returns 0.
        return list.size();
    }

    /**
     * The sample lines of a record in time order, e.g. "500,11.9".
     */
    List<String> getLines(SQLiteDatabase db, int LVV_ID) {
        List<String> lines = new ArrayList<>();
        // LVVD_ID breaks ties between samples at the same VVD_TIME, keeping insert order.
        for (VehicleVoltageData data : find(db, "LVV_ID=?", new String[]{"" + LVV_ID}, "VVD_TIME asc, LVVD_ID asc"))
            lines.add(data.getLine());
        return lines;
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE [VEHICLE_VOLTAGE_DATA] ("
                + " [LVVD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [LVV_ID] INTEGER"
                + ", [VVD_TIME] INTEGER"
                + ", [VVD_VALUE] FLOAT"
                + ");";
    }
}
