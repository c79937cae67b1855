/*
 * Single shared SQLite helper for the hud_firmware.db file, creating the update-info and
 * update-history tables at schema version 1.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

class HudFirmwareDatabase extends BaseSqlite
{
    private final static int DB_VERSION = 1;

    @Override
    protected void onCreate(SQLiteDatabase db)
    {
        // Both tables are created only here, and the upgrade and downgrade hooks do nothing, so
        // schema changes in the table classes reach only newly created database files.
        db.execSQL(TableHudUpdateInfo.getAgent().getCreateSQL());
        db.execSQL(TableHudUpdateHistory.getAgent().getCreateSQL());
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    private static volatile HudFirmwareDatabase instance;

    /**
     * Double-checked locking on the volatile field builds one instance lazily, using the
     * application held in MainApp.mApp.
     */
    static HudFirmwareDatabase getInstance()
    {
        if (instance == null)
        {
            synchronized (HudFirmwareDatabase.class)
            {
                if (instance == null)
                {
                    instance = new HudFirmwareDatabase();
                }
            }
        }

        return instance;
    }

    private HudFirmwareDatabase()
    {
        super(MainApp.mApp, "hud_firmware.db", DB_VERSION);
    }

}
