/*
 * Persists the calls recorded during one drive in the DRIVING_PHONE_DATA table, keyed by the route
 * id LR_ID, and later reads them back as compact text lines for a zip export. insertPhoneDatas
 * moves call times onto the GPS-fixed clock and writes each row through insertData under the
 * helper's lock. getLines queries the rows in PD_ID order and turns absolute times into deltas,
 * and write2ZipFile streams those lines out. Methods that take an SQLiteDatabase use the caller's
 * connection and neither lock nor close it, while the others lock, open and close their own.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.module.phone.call.DrivingCallData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingPhoneDatabaseOperation extends VehicleBaseHelper {
    private static final String TAG = "DrivingPhoneDatabaseOperation";

    private static final String TABLE_DRIVING_PHONE_DATA = "DRIVING_PHONE_DATA";

    /**
     * Column order fixes the cursor indices read in getLines (0 type, 1 start, 2 end, 3 audio) and
     * the keys written by getContentValues, so reordering it changes both.
     */
    private static String[] getColumns() {
        return new String[] {"PD_TYPE", "PD_START_TIME", "PD_END_TIME", "PD_AUDIO"};
    }

    private static ContentValues getContentValues(int lrId, DrivingCallData data) {
        ContentValues cv = new ContentValues();
        String[] columns = getColumns();

        cv.put("LR_ID", lrId);
        cv.put(columns[0], data.getPD_TYPE());
        cv.put(columns[1], data.getPD_START_TIME());
        cv.put(columns[2], data.getPD_END_TIME());
        cv.put(columns[3], data.getPD_AUDIO());

        return cv;
    }

    // Stores copies of the calls with their times shifted by (gpsFix_time - current_time).
    public static int insertPhoneDatas(int lr_id, List<DrivingCallData> pdList, long current_time, long gpsFix_time) {
        int i = 0;
        SQLiteDatabase sdb = null;
        lock();
        try {
            sdb = getWritableDatabase();

            // Each call is copied so the caller's objects keep their original times. Example:
            // start 10,000 with current_time 12,000 and gpsFix_time 15,000 is stored as 13,000.
            for (DrivingCallData obj : pdList) {
                DrivingCallData temp = new DrivingCallData();
                temp.setPD_TYPE(obj.getPD_TYPE());
                temp.setPD_START_TIME(obj.getPD_START_TIME() - current_time + gpsFix_time);
                temp.setPD_END_TIME(obj.getPD_END_TIME() - current_time + gpsFix_time);
                temp.setPD_AUDIO(obj.getPD_AUDIO());
                insertData(sdb, lr_id, temp);
                ++i;
            }
        } catch (Exception e) {
            i = -1;
            LogHelper.write(TAG + " insertPhoneDatas " + e);
            e.printStackTrace();
        } finally {
            // Runs in finally so the connection and lock are released even after a failed insert,
            // when the count has been set to -1.
            closeDB(sdb);
            unlock();
        }

        return i;
    }

    /**
     * Uses the caller's connection without locking or closing it, and returns the row id from
     * SQLiteDatabase.insert, which is -1 on failure.
     */
    public static long insertData(SQLiteDatabase sdb, int lr_id, DrivingCallData data) {
        return sdb.insert(TABLE_DRIVING_PHONE_DATA, null, getContentValues(lr_id, data));
    }

    /**
     * Removes every call row of the route and returns how many were deleted; the connection stays
     * open for the caller.
     */
    public static int deleteData(SQLiteDatabase sdb, int lr_id) {
        return sdb.delete(TABLE_DRIVING_PHONE_DATA, "LR_ID=?", new String[] {lr_id + ""});
    }

    public static List<String> getLines(int lr_id) {
        lock();

        List<String> list = null;
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        try {
            sdb = getReadableDatabase();
            cursor = sdb.query(TABLE_DRIVING_PHONE_DATA, getColumns(), "LR_ID=?", new String[] {lr_id + ""}, null, null, "PD_ID ASC");

            list = new ArrayList<String>();
            // Each line stores the difference from the previous row, and the first row differs
            // from 0, so it carries absolute times. Example: starts 100, 250 and 400 become 100,
            // 150 and 150 in lines of the form type,startDelta,endDelta,audio.
            long last_start_time = 0;
            long last_end_time = 0;
            while (cursor.moveToNext()) {
                long start_time = cursor.getLong(1);
                long end_time = cursor.getLong(2);
                list.add(cursor.getString(0) + "," + (start_time - last_start_time) + "," + (end_time - last_end_time) + "," + cursor.getInt(3));
                last_start_time = start_time;
                last_end_time = end_time;
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            // A null result marks a failed query, distinct from an empty list for a route with no
            // calls.
            list = null;
        } finally {
            closeCursor(cursor);
            closeDB(sdb);
            unlock();
        }

        return list;
    }

    /**
     * Each line gets a CRLF ending in the platform default charset. A null or empty result writes
     * nothing, and IOException from the stream reaches the caller.
     */
    public static void write2ZipFile(int lr_id, ZipOutputStream zos) throws IOException {
        List<String> pdList = getLines(lr_id);
        if (pdList != null && !pdList.isEmpty()) {
            for (String pd : pdList) {
                zos.write((pd + "\r\n").getBytes());
                zos.flush();
            }

            pdList.clear();
        }
    }
}
