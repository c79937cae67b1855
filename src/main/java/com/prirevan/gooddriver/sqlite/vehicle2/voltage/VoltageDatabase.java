/*
 * Gives the app one shared handle to vehicle_voltage.db, made on first use through getInstance,
 * and builds the record and sample tables when the database is new.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.vehicle2.BaseVehicleDatabase;

/**
 * "vehicle_voltage.db": VEHICLE_VOLTAGE and its samples VEHICLE_VOLTAGE_DATA.
 */
class VoltageDatabase extends BaseVehicleDatabase {

    /**
     * Raising this calls onUpgrade, which must then carry the schema change.
     */
    private static final int DB_VERSION = 1;

    private VoltageDatabase() {
        super("vehicle_voltage.db", DB_VERSION);
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Each table's schema comes from its own getCreateSQL, so schema changes belong there.
        db.execSQL(TableVehicleVoltage.getInstance().getCreateSQL());
        db.execSQL(TableVehicleVoltageData.getInstance().getCreateSQL());
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile VoltageDatabase instance;

    static VoltageDatabase getInstance() {
        if (instance == null) {
            synchronized (VoltageDatabase.class) {
                if (instance == null) instance = new VoltageDatabase();
            }
        }
        return instance;
    }
}
