/*
 * Opens the camera.db database at version 1 through BaseSqlite and creates the USER_CAMERA table
 * from TableUserCamera's schema when the file is new. One shared instance is built lazily by
 * getInstance, and CameraDatabaseAgent reaches the database only through it.
 */
package com.prirevan.gooddriver.sqlite.camera;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

public class CameraDatabase extends BaseSqlite {

    private static final int DB_VERSION = 1;

    private CameraDatabase() {
        super(MainApp.mApp, "camera.db", DB_VERSION);
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        db.execSQL(TableUserCamera.getAgent().getCreateSQL());
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * volatile so that a thread seeing a non-null instance also sees it fully constructed under
     * the double-checked locking in getInstance.
     */
    private static volatile CameraDatabase instance;

    static CameraDatabase getInstance() {
        if (instance == null) {
            synchronized (CameraDatabase.class) {
                if (instance == null) {
                    instance = new CameraDatabase();
                }
            }
        }
        return instance;
    }
}
