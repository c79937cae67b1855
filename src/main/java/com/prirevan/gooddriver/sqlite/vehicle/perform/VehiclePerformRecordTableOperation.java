/*
 * Maps USER_VEHICLE_PERFORM records to and from rows of one SQLite table and offers static insert,
 * update, delete, query and export operations. Cursor reads depend on getColumns and
 * getModelByCursor sharing one column order, while writes built from a record go through one of
 * two ContentValues builders. Each method that opens its own database first takes the shared lock,
 * then closes the database and unlocks in finally; overloads that receive an SQLiteDatabase do
 * neither and leave that to the caller. Rows with LUVP_UPLOAD below zero are hidden from reads,
 * which is how deleteRecords removes records without deleting rows. Export zips a header line plus
 * per-record lines from VehiclePerformObdTableOperation.
 */
package com.prirevan.gooddriver.sqlite.vehicle.perform;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Holds only static members; the lock, database openers and close helpers it calls unqualified are
 * inherited through VehicleBaseHelper.
 */
public class VehiclePerformRecordTableOperation extends VehicleBaseHelper
{
    /**
     * Prefix for the log messages this class writes.
     */
    private final static String TAG = "VehiclePerformRecordTableOperation";

    /**
     * Every query, insert, update and delete in this class targets this one table; the related
     * per-record lines are handled by VehiclePerformObdTableOperation.
     */
    private static final String TABLE_USER_VEHICLE_PERFORM = "USER_VEHICLE_PERFORM";

    /**
     * Builds a fresh 33-name projection on each call; getModelByCursor reads by position, so index
     * 0 is LUVP_ID and index 32 is LUVP_UPLOAD, and adding, removing or reordering a name here
     * needs the same change there.
     */
    private static String[] getColumns()
    {
        ArrayList<String> columnList = new ArrayList<>();
        columnList.add("LUVP_ID");
        columnList.add("UVP_ID");
        columnList.add("U_ID");
        columnList.add("UV_ID");
        columnList.add("DB_NAME");
        columnList.add("DVS_NAME");
        columnList.add("DV_MODEL");
        columnList.add("UVP_TYPE");
        columnList.add("UVP_START_TIME");
        columnList.add("UVP_ACL_FORTY");
        columnList.add("UVP_ACL_SIXTY");
        columnList.add("UVP_ACL_EIGHTY");
        columnList.add("UVP_ACL_HUNDRED");
        columnList.add("UVP_ACL_HUND_TWENTY");
        columnList.add("UVP_ACL_FORTY_TO_EIGHTY");
        columnList.add("UVP_ACL_EIGHTY_TO_HUND_TWENTY");
        columnList.add("UVP_ACL_MILEAGE_HUNDRED");
        columnList.add("UVP_ACL_MILEAGE_TWO_HUNDRED");
        columnList.add("UVP_ACL_MILEAGE_THREE_HUNDRED");
        columnList.add("UVP_ACL_MILEAGE_FOUR_HUNDRED");
        columnList.add("UVP_ACL_MILEAGE_HUNDRED_VSS");
        columnList.add("UVP_ACL_MILEAGE_TWO_HUNDRED_VSS");
        columnList.add("UVP_ACL_MILEAGE_THREE_HUNDRED_VSS");
        columnList.add("UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS");
        columnList.add("UVP_MAX_VSS");
        columnList.add("UVP_ARLINE_TIME_LIST");
        columnList.add("UVP_ARLINE_SPEED_LIST");
        columnList.add("UVP_ARLINE_G_LIST");
        columnList.add("UVP_START_ADDRESS");
        columnList.add("UVP_SURROUND");
        columnList.add("LUVP_UV_DISPLACEMENT");
        columnList.add("LUVP_UV_GAS");
        columnList.add("LUVP_UPLOAD");
        return columnList.toArray(new String[columnList.size()]);
    }

    /**
     * Reads the current cursor row by position, advancing cursorIndex once per column, so it is
     * only valid for cursors built with the getColumns projection and positioned on a row.
     */
    private static USER_VEHICLE_PERFORM getModelByCursor(Cursor cursor)
    {
        int cursorIndex = 0;
        USER_VEHICLE_PERFORM record = new USER_VEHICLE_PERFORM();
        record.setLUVP_ID(cursor.getInt(cursorIndex++));
        record.setUVP_ID(cursor.getInt(cursorIndex++));
        record.setU_ID(cursor.getInt(cursorIndex++));
        record.setUV_ID(cursor.getInt(cursorIndex++));
        record.setDB_NAME(cursor.getString(cursorIndex++));
        record.setDVS_NAME(cursor.getString(cursorIndex++));
        record.setDV_MODEL(cursor.getString(cursorIndex++));
        record.setUVP_TYPE(cursor.getInt(cursorIndex++));
        // A stored 0 stands for no start time and becomes null, matching getContentValues, which
        // writes 0 for a null date.
        long startTime = cursor.getLong(cursorIndex++);
        record.setUVP_START_TIME(startTime == 0 ? null : new Date(startTime));
        record.setUVP_ACL_FORTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_SIXTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_EIGHTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_HUNDRED(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_HUND_TWENTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_FORTY_TO_EIGHTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_EIGHTY_TO_HUND_TWENTY(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_HUNDRED(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_TWO_HUNDRED(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_THREE_HUNDRED(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_FOUR_HUNDRED(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_HUNDRED_VSS(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_TWO_HUNDRED_VSS(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_THREE_HUNDRED_VSS(cursor.getFloat(cursorIndex++));
        record.setUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS(cursor.getFloat(cursorIndex++));
        record.setUVP_MAX_VSS(cursor.getFloat(cursorIndex++));
        record.setUVP_ARLINE_TIME_LIST(cursor.getString(cursorIndex++));
        record.setUVP_ARLINE_SPEED_LIST(cursor.getString(cursorIndex++));
        record.setUVP_ARLINE_G_LIST(cursor.getString(cursorIndex++));
        record.setUVP_START_ADDRESS(cursor.getString(cursorIndex++));
        record.setUVP_SURROUND(cursor.getString(cursorIndex++));
        record.setLUVP_UV_DISPLACEMENT(cursor.getInt(cursorIndex++));
        record.setLUVP_UV_GAS(cursor.getString(cursorIndex++));
        record.setLUVP_UPLOAD(cursor.getInt(cursorIndex++));
        return record;
    }

    /**
     * Builds the full column set for inserts and for the record-only update paths. LUVP_ID is
     * never put, so the row id is not taken from the record. Null strings and the zero-checked
     * numeric fields are omitted rather than written, so on insert they take the table's default
     * and on update the stored value is kept.
     */
    private static ContentValues getContentValues(USER_VEHICLE_PERFORM record)
    {
        ContentValues values = new ContentValues();
        values.put("UVP_ID", record.getUVP_ID());
        values.put("U_ID", record.getU_ID());
        values.put("UV_ID", record.getUV_ID());
        if (record.getDB_NAME() != null) values.put("DB_NAME", record.getDB_NAME());
        if (record.getDVS_NAME() != null) values.put("DVS_NAME", record.getDVS_NAME());
        if (record.getDV_MODEL() != null) values.put("DV_MODEL", record.getDV_MODEL());
        values.put("UVP_TYPE", record.getUVP_TYPE());
        Date date = record.getUVP_START_TIME();
        values.put("UVP_START_TIME", date == null ? 0 : date.getTime());
        // Acceleration values are put as decimal strings made by string concatenation, e.g. 7.5f
        // becomes "7.5"; getModelByCursor reads them back with getFloat.
        values.put("UVP_ACL_FORTY", "" + record.getUVP_ACL_FORTY());
        values.put("UVP_ACL_SIXTY", "" + record.getUVP_ACL_SIXTY());
        values.put("UVP_ACL_EIGHTY", "" + record.getUVP_ACL_EIGHTY());
        values.put("UVP_ACL_HUNDRED", "" + record.getUVP_ACL_HUNDRED());
        values.put("UVP_ACL_HUND_TWENTY", "" + record.getUVP_ACL_HUND_TWENTY());
        values.put("UVP_ACL_FORTY_TO_EIGHTY", "" + record.getUVP_ACL_FORTY_TO_EIGHTY());
        values.put("UVP_ACL_EIGHTY_TO_HUND_TWENTY", "" + record.getUVP_ACL_EIGHTY_TO_HUND_TWENTY());
        values.put("UVP_ACL_MILEAGE_HUNDRED", "" + record.getUVP_ACL_MILEAGE_HUNDRED());
        values.put("UVP_ACL_MILEAGE_TWO_HUNDRED", "" + record.getUVP_ACL_MILEAGE_TWO_HUNDRED());
        values.put("UVP_ACL_MILEAGE_THREE_HUNDRED", "" + record.getUVP_ACL_MILEAGE_THREE_HUNDRED());
        values.put("UVP_ACL_MILEAGE_FOUR_HUNDRED", "" + record.getUVP_ACL_MILEAGE_FOUR_HUNDRED());
        // Unlike the fields above, a zero here means the field is skipped, so a record with a VSS
        // value of 0 neither writes nor clears that column.
        if (record.getUVP_ACL_MILEAGE_HUNDRED_VSS() != 0)
            values.put("UVP_ACL_MILEAGE_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_HUNDRED_VSS());
        if (record.getUVP_ACL_MILEAGE_TWO_HUNDRED_VSS() != 0)
            values.put("UVP_ACL_MILEAGE_TWO_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_TWO_HUNDRED_VSS());
        if (record.getUVP_ACL_MILEAGE_THREE_HUNDRED_VSS() != 0)
            values.put("UVP_ACL_MILEAGE_THREE_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_THREE_HUNDRED_VSS());
        if (record.getUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS() != 0)
            values.put("UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS());
        if (record.getUVP_MAX_VSS() != 0)
            values.put("UVP_MAX_VSS", "" + record.getUVP_MAX_VSS());
        if (record.getUVP_ARLINE_TIME_LIST() != null) values.put("UVP_ARLINE_TIME_LIST", record.getUVP_ARLINE_TIME_LIST());
        if (record.getUVP_ARLINE_SPEED_LIST() != null) values.put("UVP_ARLINE_SPEED_LIST", record.getUVP_ARLINE_SPEED_LIST());
        if (record.getUVP_ARLINE_G_LIST() != null) values.put("UVP_ARLINE_G_LIST", record.getUVP_ARLINE_G_LIST());
        if (record.getUVP_START_ADDRESS() != null) values.put("UVP_START_ADDRESS", record.getUVP_START_ADDRESS());
        if (record.getUVP_SURROUND() != null) values.put("UVP_SURROUND", record.getUVP_SURROUND());
        if (record.getLUVP_UV_DISPLACEMENT() != 0) values.put("LUVP_UV_DISPLACEMENT", record.getLUVP_UV_DISPLACEMENT());
        if (record.getLUVP_UV_GAS() != null) values.put("LUVP_UV_GAS", record.getLUVP_UV_GAS());
        // Upload state is written unconditionally, including the -1 and 1 values set by
        // deleteRecords and updateOrInsertRecords.
        values.put("LUVP_UPLOAD", record.getLUVP_UPLOAD());
        return values;
    }

    /**
     * Column set used by updateRecord(db, record): the identity columns (UVP_ID, U_ID, UV_ID, the
     * three name columns, type and start time) plus surround, displacement and gas are left out,
     * so an update through it changes only measured results, the curve lists, start address and
     * upload state.
     */
    private static ContentValues getContentValues4Update(USER_VEHICLE_PERFORM record)
    {
        ContentValues values = new ContentValues();
        values.put("UVP_ACL_FORTY", "" + record.getUVP_ACL_FORTY());
        values.put("UVP_ACL_SIXTY", "" + record.getUVP_ACL_SIXTY());
        values.put("UVP_ACL_EIGHTY", "" + record.getUVP_ACL_EIGHTY());
        values.put("UVP_ACL_HUNDRED", "" + record.getUVP_ACL_HUNDRED());
        values.put("UVP_ACL_HUND_TWENTY", "" + record.getUVP_ACL_HUND_TWENTY());
        values.put("UVP_ACL_FORTY_TO_EIGHTY", "" + record.getUVP_ACL_FORTY_TO_EIGHTY());
        values.put("UVP_ACL_EIGHTY_TO_HUND_TWENTY", "" + record.getUVP_ACL_EIGHTY_TO_HUND_TWENTY());
        values.put("UVP_ACL_MILEAGE_HUNDRED", "" + record.getUVP_ACL_MILEAGE_HUNDRED());
        values.put("UVP_ACL_MILEAGE_TWO_HUNDRED", "" + record.getUVP_ACL_MILEAGE_TWO_HUNDRED());
        values.put("UVP_ACL_MILEAGE_THREE_HUNDRED", "" + record.getUVP_ACL_MILEAGE_THREE_HUNDRED());
        values.put("UVP_ACL_MILEAGE_FOUR_HUNDRED", "" + record.getUVP_ACL_MILEAGE_FOUR_HUNDRED());
        // These VSS and max values are written even when zero, unlike in getContentValues, so this
        // path can reset them to 0.
        values.put("UVP_ACL_MILEAGE_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_HUNDRED_VSS());
        values.put("UVP_ACL_MILEAGE_TWO_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_TWO_HUNDRED_VSS());
        values.put("UVP_ACL_MILEAGE_THREE_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_THREE_HUNDRED_VSS());
        values.put("UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS", "" + record.getUVP_ACL_MILEAGE_FOUR_HUNDRED_VSS());
        values.put("UVP_MAX_VSS", "" + record.getUVP_MAX_VSS());
        if (record.getUVP_ARLINE_TIME_LIST() != null) values.put("UVP_ARLINE_TIME_LIST", record.getUVP_ARLINE_TIME_LIST());
        if (record.getUVP_ARLINE_SPEED_LIST() != null) values.put("UVP_ARLINE_SPEED_LIST", record.getUVP_ARLINE_SPEED_LIST());
        if (record.getUVP_ARLINE_G_LIST() != null) values.put("UVP_ARLINE_G_LIST", record.getUVP_ARLINE_G_LIST());
        if (record.getUVP_START_ADDRESS() != null) values.put("UVP_START_ADDRESS", record.getUVP_START_ADDRESS());
        values.put("LUVP_UPLOAD", record.getLUVP_UPLOAD());
        return values;
    }

    /**
     * Uses the caller's open database without locking or closing it; insertOrThrow lets an
     * SQLException propagate, and the return is the new row id.
     */
    public static long insertRecord(SQLiteDatabase db, USER_VEHICLE_PERFORM record)
    {
        return db.insertOrThrow(TABLE_USER_VEHICLE_PERFORM, null, getContentValues(record));
    }

    /**
     * Caller-owned database variant; matches on LUVP_ID, writes only the reduced column set and
     * discards the count of changed rows.
     */
    public static void updateRecord(SQLiteDatabase db, USER_VEHICLE_PERFORM record)
    {
        db.update(TABLE_USER_VEHICLE_PERFORM, getContentValues4Update(record), "LUVP_ID=?", new String[]{record.getLUVP_ID() + ""});
    }

    /**
     * Caller-owned database variant that removes the row with the given LUVP_ID and returns how
     * many rows were deleted, 0 if none matched. It does not touch the related lines;
     * deleteRecord(record) does both.
     */
    public static int deleteRecord(SQLiteDatabase db, int luvpId)
    {
        return db.delete(TABLE_USER_VEHICLE_PERFORM, "LUVP_ID=?", new String[]{luvpId + ""});
    }

    /**
     * Locks, opens a writable database and inserts the full column set; any exception is logged
     * and reported as -1 instead of thrown, and the database is closed before the lock is
     * released.
     */
    public static long insertRecord(USER_VEHICLE_PERFORM record)
    {
        SQLiteDatabase db = null;
        lock();
        try
        {
            db = getWritableDatabase();
            return db.insertOrThrow(TABLE_USER_VEHICLE_PERFORM, null, getContentValues(record));
        } catch (Exception e)
        {
            LogHelper.write(TAG + " insertRecord " + e);
            e.printStackTrace();
            return -1;
        } finally
        {
            closeDB(db);
            unlock();
        }
    }

    /**
     * Removes the performance row and then the related lines stored under the same LUVP_ID, with
     * one database and one lock hold; the returned count covers only the performance table. They
     * are two separate statements, so if the second throws, the first stays applied and -1 is
     * returned.
     */
    public static int deleteRecord(USER_VEHICLE_PERFORM record)
    {
        SQLiteDatabase db = null;
        lock();
        try
        {
            db = getWritableDatabase();
            int r = deleteRecord(db, record.getLUVP_ID());
            VehiclePerformObdTableOperation.deleteData(db, record.getLUVP_ID());
            return r;
        } catch (Exception e)
        {
            LogHelper.write(TAG + " deleteRecord " + e);
            e.printStackTrace();
            return -1;
        } finally
        {
            // Closes directly and swallows close errors so unlock() is reached even when close
            // fails.
            if (db != null)
                try
                {
                    db.close();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            unlock();
        }
    }

    /**
     * Unlike updateRecord(db, record), this writes the full getContentValues set, so identity
     * fields such as UVP_ID, U_ID and UV_ID are overwritten from the record too. Returns the
     * number of matched rows, or -1 on failure.
     */
    public static int updateRecord(USER_VEHICLE_PERFORM record)
    {
        SQLiteDatabase db = null;
        lock();
        try
        {
            db = getWritableDatabase();
            int r = db.update(TABLE_USER_VEHICLE_PERFORM, getContentValues(record), "LUVP_ID=?", new String[]{record.getLUVP_ID() + ""});
            return r;
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateRecord " + e);
            e.printStackTrace();
            return -1;
        } finally
        {
            closeDB(db);
            unlock();
        }
    }

    /**
     * Soft-deletes the current user's uploaded records for one vehicle: rows with LUVP_UPLOAD of 1
     * or more are set to -1 rather than removed, and the LUVP_UPLOAD>=0 filter in the read queries
     * then hides them. Rows below 1 are left as they are. Returns the number of rows marked, or -1
     * on failure.
     */
    public static int deleteRecords(int uvId)
    {
        SQLiteDatabase db = null;
        lock();
        try
        {
            db = getWritableDatabase();
            // The user id is read from UserControler at call time, so only that user's rows are
            // matched.
            int uId = UserControler.getUserId();
            ContentValues values = new ContentValues();
            values.put("LUVP_UPLOAD", -1);
            return db.update(TABLE_USER_VEHICLE_PERFORM, values, "U_ID=? and UV_ID=? and LUVP_UPLOAD>=1", new String[]{uId + "", uvId + ""});
        } catch (Exception e)
        {
            LogHelper.write(TAG + " deleteRecords " + e);
            e.printStackTrace();
            return -1;
        } finally
        {
            if (db != null)
                try
                {
                    db.close();
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            unlock();
        }
    }

    /**
     * Merges records by UVP_ID: each one is marked uploaded (LUVP_UPLOAD 1, which also changes the
     * caller's objects), then inserted if no row has that UVP_ID and updated otherwise. Only
     * inserts are counted, e.g. three records of which one already exists return 2. The first
     * failure stops the loop and returns -1, keeping rows already written.
     */
    public static int updateOrInsertRecords(List<USER_VEHICLE_PERFORM> recordList)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        lock();
        try
        {
            db = getWritableDatabase();
            int count = 0;
            for (USER_VEHICLE_PERFORM record : recordList)
            {
                record.setLUVP_UPLOAD(1);
                // Only the row count is used; the full projection is queried but no column is
                // read.
                cursor = db.query(TABLE_USER_VEHICLE_PERFORM, getColumns(), "UVP_ID=?", new String[]{record.getUVP_ID() + ""}, null, null, null);
                if (cursor.getCount() == 0)
                {
                    db.insertOrThrow(TABLE_USER_VEHICLE_PERFORM, null, getContentValues(record));
                    count++;
                } else
                    db.update(TABLE_USER_VEHICLE_PERFORM, getContentValues(record), "UVP_ID=?", new String[]{record.getUVP_ID() + ""});
                // Closed on each pass so that only the cursor of a failing pass can still be open
                // when the finally block runs.
                cursor.close();
            }
            return count;
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateOrInsertRecords " + e);
            e.printStackTrace();
            return -1;
        } finally
        {
            closeCursor(cursor);
            closeDB(db);
            unlock();
        }
    }

    /**
     * Returns the current user's visible records for one vehicle, newest start time first and, for
     * equal times, highest LUVP_ID first. An empty list means no matching rows; null means the
     * query failed.
     */
    public static List<USER_VEHICLE_PERFORM> getRecords(int uvId)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        lock();
        try
        {
            List<USER_VEHICLE_PERFORM> list = new ArrayList<>();

            int uId = UserControler.getUserId();
            db = getReadableDatabase();
            cursor = db.query(TABLE_USER_VEHICLE_PERFORM, getColumns(), "U_ID=? and UV_ID=? and LUVP_UPLOAD>=0", new String[]{uId + "", uvId + ""}, null, null, "UVP_START_TIME DESC,LUVP_ID DESC", null);
            while (cursor.moveToNext())
                list.add(getModelByCursor(cursor));
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getRecords " + e);
            return null;
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            closeDB(db);
            unlock();
        }
    }

    /**
     * Assembles a record whose 11 acceleration and distance fields each hold the smallest positive
     * value found in any visible row for this user and vehicle, so the values may come from
     * different rows. The record is created only when a first non-zero value appears, so null
     * means either no positive value in any of these columns or a failure; fields not listed keep
     * their defaults.
     */
    public static USER_VEHICLE_PERFORM getBestData(int uvId)
    {
        USER_VEHICLE_PERFORM record = null;
        SQLiteDatabase db = null;
        lock();
        try
        {
            int uId = UserControler.getUserId();
            db = getReadableDatabase();
            float value;

            // Example: UVP_ACL_FORTY values of 0, 3.4 and 3.1 across rows give 3.1, since the
            // query drops the zero and sorts the rest ascending.
            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_FORTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_FORTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_SIXTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_SIXTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_EIGHTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_EIGHTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_HUNDRED");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_HUNDRED(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_HUND_TWENTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_HUND_TWENTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_FORTY_TO_EIGHTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_FORTY_TO_EIGHTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_EIGHTY_TO_HUND_TWENTY");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_EIGHTY_TO_HUND_TWENTY(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_MILEAGE_HUNDRED");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_MILEAGE_HUNDRED(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_MILEAGE_TWO_HUNDRED");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_MILEAGE_TWO_HUNDRED(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_MILEAGE_THREE_HUNDRED");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_MILEAGE_THREE_HUNDRED(value);
            }

            value = getColumnBestValue(db, uId, uvId, "UVP_ACL_MILEAGE_FOUR_HUNDRED");
            if (value != 0)
            {
                if (record == null) record = new USER_VEHICLE_PERFORM();
                record.setUVP_ACL_MILEAGE_FOUR_HUNDRED(value);
            }
        } catch (Exception e)
        {
            // a partially filled result is discarded on failure
            record = null;
            e.printStackTrace();
            LogHelper.write(TAG + " getBestData " + e);
        } finally
        {
            if (db != null)
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            unlock();
        }
        return record;
    }

    /**
     * Returns the smallest strictly positive value of columnName among visible rows, or 0 when
     * there is none, which callers treat as no data. The column name is concatenated into the SQL,
     * so it must be a real column name; here it only receives string constants. The limit "0,1"
     * means offset 0, one row.
     */
    private static float getColumnBestValue(SQLiteDatabase db, int uId, int uvId, String columnName)
    {
        Cursor cursor = db.query(TABLE_USER_VEHICLE_PERFORM, new String[]{columnName}, "U_ID=? and UV_ID=? and LUVP_UPLOAD>=0 and " + columnName + ">0", new String[]{uId + "", uvId + ""}, null, null, columnName + " ASC", "0,1");
        float value = cursor.moveToNext() ? cursor.getFloat(0) : 0;
        cursor.close();
        return value;
    }

    /**
     * Writes the record's header and related lines into a single-entry zip in the app's files
     * directory, named from the current user id, "_pf_" and the formatted start time, and returns
     * that file, or null on any failure after deleting a partial file. A null start time throws
     * before any file is created, which also gives null.
     */
    public static File getZipFile(USER_VEHICLE_PERFORM record)
    {
        File zipFile = null;
        ZipOutputStream zipOutputStream = null;
        try
        {
            {// 创建zip文件文件流
                String fileName = UserControler.getUserId() + "_pf_" + TimeHelper.getSimpleTime(record.getUVP_START_TIME().getTime());
                File rootDir = getContext().getFilesDir();
                if (!rootDir.exists()) rootDir.mkdirs();
                zipFile = new File(rootDir, fileName + ".zip");
                // An earlier file with the same name is replaced rather than appended to.
                if (zipFile.exists()) zipFile.delete();
                zipFile.createNewFile();
                zipOutputStream = new ZipOutputStream(new FileOutputStream(zipFile));
                ZipEntry entry = new ZipEntry(fileName + ".txt");
                zipOutputStream.putNextEntry(entry);
                // getLines returns null on a database failure; iterating it then throws, and the
                // catch deletes the zip and returns null.
                List<String> lines = getLines(record);
                for (String s : lines)
                {
                    // Each line ends with CRLF and is encoded with the platform default charset
                    // through getBytes().
                    zipOutputStream.write((s + "\r\n").getBytes());
                    zipOutputStream.flush();
                }
                lines.clear();
            }
            LogHelper.i(TAG, "getZipFile succeed");
            // The finally block closes the stream before the caller receives the file, which
            // finishes the zip with its central directory, so the returned file is complete.
            return zipFile;
        } catch (Exception e)
        {
            if (zipFile != null) zipFile.delete();
            e.printStackTrace();
            LogHelper.write(TAG + " getZipFile " + e);
        } finally
        {
            if (zipOutputStream != null)
            {
                try
                {
                    zipOutputStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Takes the lock itself because getZipFile does not; reads the lines stored for the record's
     * LUVP_ID and inserts a header at index 0 so it becomes the first line of the text entry.
     */
    private static List<String> getLines(USER_VEHICLE_PERFORM record)
    {
        SQLiteDatabase db = null;
        List<String> list;
        lock();
        try
        {
            db = getReadableDatabase();
            list = VehiclePerformObdTableOperation.getLines(db, record.getLUVP_ID());
            // Header fields are comma-separated: PF, user account, displacement, gas, start time
            // with milliseconds, type and "UV_" plus the vehicle id; for displacement 1600, gas
            // 92, type 1 and vehicle 7 it reads PF,<account>,1600,92,<time>,1,UV_7.
            list.add(0, "PF" + "," + UserControler.getUser().getU_ACCOUNT() + "," + record.getLUVP_UV_DISPLACEMENT() + "," + record.getLUVP_UV_GAS() + "," + TimeUtils.date2String(record.getUVP_START_TIME(), "yyyy-MM-dd HH:mm:ss.SSS") + "," + record.getUVP_TYPE() + ",UV_" + record.getUV_ID());
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            return null;
        } finally
        {
            closeDB(db);
            unlock();
        }
    }
}
