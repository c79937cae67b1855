/*
 * Maps VehicleVoltage records to and from the VEHICLE_VOLTAGE table and holds its queries. Dates
 * are stored as epoch milliseconds through toTime and read back through toDate, so a null Date and
 * 0 are the same stored value. insertVoltageList merges server records by VV_ID, while
 * getVoltages, getLastVoltage and getLocalVoltages read one vehicle's rows by UV_ID, and
 * VoltageDatabase runs getCreateSQL to build the table.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * VEHICLE_VOLTAGE: one row per voltage swing. Times are kept in milliseconds, 0 for none.
 */
class TableVehicleVoltage extends BaseTable<VehicleVoltage> {

    /**
     * Each call builds a new, separate object; callers do not share one.
     */
    static TableVehicleVoltage getInstance() {
        return new TableVehicleVoltage();
    }

    private TableVehicleVoltage() {
        super("VEHICLE_VOLTAGE");
    }

    @Override
    public String[] getColumns() {
        // getModelByCursor reads by these positions.
        return new String[]{"LVV_ID", "VV_ID", "R_ID", "U_ID", "UV_ID",
                "VV_TIME", "VV_START_TIME", "VV_END_TIME",
                "VV_START_VALUE", "VV_END_VALUE", "VV_MAX_VALUE", "VV_MIN_VALUE",
                "VV_RESTORE_TIME", "LVV_STATE"};
    }

    @Override
    public VehicleVoltage getModelByCursor(Cursor cursor) {
        // The index walks the columns in getColumns order, so adding or moving a column there
        // needs the same change here.
        int i = 0;
        VehicleVoltage voltage = new VehicleVoltage();
        voltage.setLVV_ID(cursor.getInt(i++));
        voltage.setVV_ID(cursor.getLong(i++));
        voltage.setR_ID(cursor.getLong(i++));
        voltage.setU_ID(cursor.getInt(i++));
        voltage.setUV_ID(cursor.getInt(i++));
        voltage.setVV_TIME(toDate(cursor.getLong(i++)));
        voltage.setVV_START_TIME(toDate(cursor.getLong(i++)));
        voltage.setVV_END_TIME(toDate(cursor.getLong(i++)));
        voltage.setVV_START_VALUE(cursor.getFloat(i++));
        voltage.setVV_END_VALUE(cursor.getFloat(i++));
        voltage.setVV_MAX_VALUE(cursor.getFloat(i++));
        voltage.setVV_MIN_VALUE(cursor.getFloat(i++));
        // VV_RESTORE_TIME is a float, not a stored time, so it skips toDate.
        voltage.setVV_RESTORE_TIME(cursor.getFloat(i++));
        voltage.setLVV_STATE(cursor.getInt(i));
        return voltage;
    }

    /**
     * LVV_ID is left to SQLite.
     */
    @Override
    public ContentValues getContentValues(VehicleVoltage model) {
        ContentValues values = new ContentValues();
        // LVV_ID is not put, so an update through these values leaves the row's local id as it
        // was.
        values.put("VV_ID", model.getVV_ID());
        values.put("R_ID", model.getR_ID());
        values.put("U_ID", model.getU_ID());
        values.put("UV_ID", model.getUV_ID());
        values.put("VV_TIME", toTime(model.getVV_TIME()));
        values.put("VV_START_TIME", toTime(model.getVV_START_TIME()));
        values.put("VV_END_TIME", toTime(model.getVV_END_TIME()));
        values.put("VV_START_VALUE", model.getVV_START_VALUE());
        values.put("VV_END_VALUE", model.getVV_END_VALUE());
        values.put("VV_MAX_VALUE", model.getVV_MAX_VALUE());
        values.put("VV_MIN_VALUE", model.getVV_MIN_VALUE());
        values.put("VV_RESTORE_TIME", model.getVV_RESTORE_TIME());
        values.put("LVV_STATE", model.getLVV_STATE());
        return values;
    }

    /**
     * Stores the server's records: one already kept (same VV_ID) is overwritten, any other is
     * added. Returns the number added.
     */
    int insertVoltageList(SQLiteDatabase db, List<VehicleVoltage> list) {
        int count = 0;
        for (VehicleVoltage voltage : list) {
            // Only a record with a server id (VV_ID > 0) is matched; one with VV_ID 0 always
            // becomes a new row. Example: three records, one with an already stored VV_ID of 7 and
            // two new ones, give one update, two inserts and a result of 2.
            if (voltage.getVV_ID() > 0
                    && update(db, voltage, "VV_ID=?", new String[]{"" + voltage.getVV_ID()}) > 0)
                continue;
            // The value insert returns becomes the model's LVV_ID, so the caller can file samples
            // under it.
            voltage.setLVV_ID(insert(db, voltage));
            count++;
        }
        return count;
    }

    /**
     * The vehicle's newest records, at most size of them, newest first.
     */
    List<VehicleVoltage> getVoltages(SQLiteDatabase db, int UV_ID, int size) {
        Cursor cursor = null;
        try {
            // Size goes in as the SQL LIMIT, so 0 gives no rows. Rows with equal VV_TIME come
            // newest-inserted first, and rows stored with time 0 come last.
            cursor = db.query(getTableName(), getColumns(), "UV_ID=?", new String[]{"" + UV_ID},
                    null, null, "VV_TIME desc, LVV_ID desc", "" + size);
            List<VehicleVoltage> list = new ArrayList<>();
            while (cursor.moveToNext())
                list.add(getModelByCursor(cursor));
            return list;
        } finally {
            // Runs even when the query or a read throws.
            closeCursor(cursor);
        }
    }

    /**
     * The vehicle's records waiting for upload, oldest first.
     */
    List<VehicleVoltage> getLocalVoltages(SQLiteDatabase db, int UV_ID) {
        // Picks state LVV_STATE_LOCAL (0) only; rows in LVV_STATE_LOCAL_ONLY (-1) or
        // LVV_STATE_UPLOAD (1) are left out.
        return find(db, "UV_ID=? and LVV_STATE=?", new String[]{"" + UV_ID, "" + VehicleVoltage.LVV_STATE_LOCAL}, "VV_TIME asc");
    }

    VehicleVoltage getLastVoltage(SQLiteDatabase db, int UV_ID) {
        // Same order as getVoltages, so this is the latest VV_TIME, ties going to the higher
        // LVV_ID.
        return findOne(db, "UV_ID=?", new String[]{"" + UV_ID}, "VV_TIME desc, LVV_ID desc");
    }

    VehicleVoltage findOne(SQLiteDatabase db, int LVV_ID) {
        return findOne(db, "LVV_ID=?", new String[]{"" + LVV_ID});
    }

    private static Date toDate(long time) {
        // 0 stands for no date, so a Date at epoch millisecond 0 also reads back as null.
        return time == 0 ? null : new Date(time);
    }

    private static long toTime(Date date) {
        return date == null ? 0 : date.getTime();
    }

    @Override
    public String getCreateSQL() {
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows, so LVV_ID grows with
        // each insert and can break time ties.
        return "CREATE TABLE [VEHICLE_VOLTAGE] ("
                + " [LVV_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [VV_ID] BIGINT"
                + ", [R_ID] BIGINT"
                + ", [U_ID] INTEGER"
                + ", [UV_ID] INTEGER"
                + ", [VV_TIME] BIGINT"
                + ", [VV_START_TIME] BIGINT"
                + ", [VV_END_TIME] BIGINT"
                + ", [VV_START_VALUE] FLOAT"
                + ", [VV_END_VALUE] FLOAT"
                + ", [VV_MAX_VALUE] FLOAT"
                + ", [VV_MIN_VALUE] FLOAT"
                + ", [VV_RESTORE_TIME] FLOAT"
                + ", [LVV_STATE] INTEGER"
                + ");";
    }
}
