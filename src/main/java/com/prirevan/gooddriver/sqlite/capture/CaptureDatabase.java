/*
 * Opens user_capture.db at version 2 through BaseVehicleDatabase and keeps one lazily built shared
 * instance for CaptureDatabaseAgent. A new file gets the full current USER_CAPTURE schema in
 * onCreate. An existing file at an older version is brought forward by TableCapture.onUpgrade,
 * which adds UC_GROUP_ID when coming from version 1.
 */
package com.prirevan.gooddriver.sqlite.capture;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.vehicle2.BaseVehicleDatabase;

class CaptureDatabase extends BaseVehicleDatabase {
    private static final int DB_VERSION = 2;

    private CaptureDatabase() {
        super("user_capture.db", DB_VERSION);
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL(TableCapture.getAgent().getCreateSQL());
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableCapture.getAgent().onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static volatile CaptureDatabase instance;

    static CaptureDatabase getInstance() {
        if (instance == null) {
            synchronized (CaptureDatabase.class) {
                if (instance == null) {
                    instance = new CaptureDatabase();
                }
            }
        }
        return instance;
    }
}
