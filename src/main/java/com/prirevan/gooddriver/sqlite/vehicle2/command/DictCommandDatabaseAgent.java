/*
 * Keeps the command dictionary in the same database file as the per-vehicle commands. Each
 * DICT_DATA_COMMAND is written with its DDC_ID and DDC_CODE as lookup columns and the whole
 * command as JSON, so one row is kept per DDC_ID.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.command;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.obd.can.DICT_DATA_COMMAND;
import com.prirevan.gooddriver.obd.can.DictCommandTables;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

/**
 * The command dictionary in "vehicle_command.db": one DICT_DATA_COMMAND row per DDC_ID, the
 * command kept as JSON.
 */
public class DictCommandDatabaseAgent {

    /**
     * Shares the database and its lock with VehicleCommandDatabaseAgent, whose onCreate also
     * creates the DICT_DATA_COMMAND table.
     */
    private static BaseDatabase getDatabase() {
        return VehicleCommandDatabaseAgent.getDatabase();
    }

    /**
     * Adds the dictionary's commands in one transaction; a command already kept (same DDC_ID) is
     * overwritten. Returns the number written, -1 on error (then none).
     */
    public static int addDictCommandList(DictCommandTables tables) {
        // A null holder or list returns 0 without opening the database; an empty list still opens
        // it and returns 0.
        if (tables == null || tables.getDICT_DATA_COMMANDs() == null) return 0;
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                for (DICT_DATA_COMMAND command : tables.getDICT_DATA_COMMANDs()) {
                    ContentValues values = new ContentValues();
                    values.put("DDC_ID", command.getDDC_ID());
                    values.put("DDC_CODE", command.getDDC_CODE());
                    values.put("DDC_JSON", command.toJson());
                    // The schema has no unique key on DDC_ID, so one row per DDC_ID is kept by
                    // updating first and inserting only when no row matched.
                    if (db.update(VehicleCommandDatabaseAgent.TABLE_DICT_DATA_COMMAND, values, "DDC_ID=?",
                            new String[]{"" + command.getDDC_ID()}) == 0)
                        db.insertOrThrow(VehicleCommandDatabaseAgent.TABLE_DICT_DATA_COMMAND, null, values);
                }
                // Any exception in the loop skips this line, so endTransaction rolls back every
                // command written so far.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Counts overwritten and added commands alike.
            return tables.getDICT_DATA_COMMANDs().size();
        } catch (Exception e) {
            e.printStackTrace();
            BaseSqlite.error("DictCommandDatabaseAgent", "addDictCommandList", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }
}
