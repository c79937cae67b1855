/*
 * Persists the text messages seen during one drive in DRIVING_SMS_DATA, keyed by the route id
 * LR_ID, and exports them as text lines for a zip archive. insertSmsDatas shifts each message time
 * onto the GPS-fixed clock and writes it through insertData under the helper's lock. getLines
 * reads a route's rows in SD_ID order as type and time-delta pairs, and write2ZipFile streams
 * those lines. insertData and deleteData use a connection the caller supplies and leave locking
 * and closing to it.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.module.phone.sms.DrivingSmsData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingSMSDatabaseOperation extends VehicleBaseHelper {
    private static final String TAG = "DrivingSMSDatabaseOperation";

    private static final String TABLE_DRIVING_SMS_DATA = "DRIVING_SMS_DATA";

    /**
     * Index 0 is the type and 1 the time, matching the cursor reads in getLines and the keys in
     * getContentValues.
     */
    private static String[] getColumns() {
        return new String[] {"SD_TYPE", "SD_TIME"};
    }

    private static ContentValues getContentValues(int lrId, DrivingSmsData data) {
        ContentValues cv = new ContentValues();
        String[] columns = getColumns();

        cv.put("LR_ID", lrId);
        cv.put(columns[0], data.getType());
        cv.put(columns[1], data.getTime());

        return cv;
    }

    // Stores copies of the messages with their times shifted by (gpsFix_time - current_time).
    public static int insertSmsDatas(int lr_id, List<DrivingSmsData> smsList, long current_time, long gpsFix_time) {
        int i = 0;
        // A null or empty list returns 0 before any lock or database is taken.
        if (smsList == null || smsList.isEmpty()) return i;

        lock();

        SQLiteDatabase sdb = null;

        try {
            sdb = getWritableDatabase();

            for (DrivingSmsData obj : smsList) {
                // Copies leave the caller's messages untouched. Example: time 5,000 with
                // current_time 6,000 and gpsFix_time 9,000 is stored as 8,000.
                DrivingSmsData temp = new DrivingSmsData();
                temp.setType(obj.getType());
                temp.setTime(obj.getTime() - current_time + gpsFix_time);
                insertData(sdb, lr_id, temp);
                ++i;
            }
        } catch (Exception e) {
            LogHelper.write(TAG + " insertSmsDatas " + e);
            e.printStackTrace();
            // Returning from catch still runs finally, so the connection is closed and the lock
            // released.
            return -1;
        } finally {
            closeDB(sdb);
            unlock();
        }
        return i;
    }

    public static long insertData(SQLiteDatabase sdb, int lr_id, DrivingSmsData data) {
        return sdb.insert(TABLE_DRIVING_SMS_DATA, null, getContentValues(lr_id, data));
    }

    public static int deleteData(SQLiteDatabase sdb, int lr_id) {
        return sdb.delete(TABLE_DRIVING_SMS_DATA, "LR_ID=?", new String[] {lr_id + ""});
    }

    /**
     * 获取行车过程中的短信数据
     */
    public static List<String> getLines(int lr_id) {
        lock();

        List<String> list = null;
        SQLiteDatabase sdb = null;
        Cursor cursor = null;
        try {
            sdb = getReadableDatabase();
            cursor = sdb.query(TABLE_DRIVING_SMS_DATA, getColumns(), "LR_ID=?", new String[] {lr_id + ""}, null, null, "SD_ID ASC");

            list = new ArrayList<String>();
            // The first delta is taken from 0 and so holds the absolute time. Example: times
            // 1,000, 1,300 and 2,000 become deltas of 1000, 300 and 700 in lines of the form
            // type,delta.
            long last_time = 0;
            while (cursor.moveToNext()) {
                long time = cursor.getLong(1);
                list.add(cursor.getString(0) + "," + (time - last_time));
                last_time = time;
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            // A null result means the read failed, while an empty list means the route has no
            // messages.
            list = null;
        } finally {
            closeCursor(cursor);
            closeDB(sdb);
            unlock();
        }

        return list;
    }

    /**
     * Each line gets a CRLF ending in the platform default charset and is flushed. Nothing is
     * written when getLines returns null or an empty list.
     */
    public static void write2ZipFile(int lr_id, ZipOutputStream zos) throws IOException {
        List<String> lines = getLines(lr_id);
        if (lines != null && !lines.isEmpty()) {
            for (String line : lines) {
                zos.write((line + "\r\n").getBytes());
                zos.flush();
            }

            lines.clear();
        }
    }
}
