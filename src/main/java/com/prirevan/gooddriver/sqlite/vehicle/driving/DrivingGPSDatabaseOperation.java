/*
 * Stores GPS fixes in the DRIVING_GPS_DATA table keyed by LR_ID, and reads the fixes of one LR_ID
 * back in GD_ID order, either as LocationData objects or as comma-separated text lines in a list
 * or a zip stream. The insert, delete and update methods work on a database handle the caller
 * passes in and take no lock. The three readers call lock(), open their own readable database, and
 * release cursor, database and lock in finally. Readers page through rows 5000 at a time with an
 * SQL LIMIT offset,count and stop at the first page shorter than 5000.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingGPSDatabaseOperation extends VehicleBaseHelper {
    private final static String TAG = "DrivingGPSDatabaseOperation";

    private final static String TABLE_DRIVING_GPS_DATA = "DRIVING_GPS_DATA";

    private static String[] getColumns() {
        return new String[]{
                "GD_TIME", "GD_LONGITUDE", "GD_LATITUDE", "GD_BEARING", "GD_SPEED",};
    }

    /**
     * GD_TIME is put as getTime() returns it, while coordinates, bearing and speed are put as
     * their Java string form by concatenation; the readers parse them back with getDouble and
     * getFloat.
     */
    private static ContentValues getContentValues(int lr_id, LocationData ld) {
        ContentValues cv = new ContentValues();
        cv.put("LR_ID", lr_id);
        cv.put("GD_TIME", ld.getTime());
        cv.put("GD_LONGITUDE", ld.getLng() + "");
        cv.put("GD_LATITUDE", ld.getLat() + "");
        cv.put("GD_BEARING", ld.getBearing() + "");
        cv.put("GD_SPEED", ld.getSpeed() + "");

        return cv;
    }

    /**
     * Uses the caller's database handle without locking or closing it, and the row id that insert
     * returns is not passed on.
     */
    public static void insertData(SQLiteDatabase db, int lr_id, LocationData ld) {
        db.insert(TABLE_DRIVING_GPS_DATA, null, getContentValues(lr_id, ld));
    }

    /**
     * Removes every GPS row of lr_id on the caller's handle and returns how many rows went, 0 if
     * none matched.
     */
    public static int deleteData(SQLiteDatabase db, int lr_id) {
        return db.delete(TABLE_DRIVING_GPS_DATA, "LR_ID=?", new String[]{lr_id + ""});
    }

    /**
     * Subtracts offsets taken from the decimal digits of encode from both coordinates of every row
     * of lr_id in one UPDATE. Integer division runs before the float division, so for encode
     * 123456 longitude loses 3456/100 = 34, then 0.34, and latitude loses 56/100.0 = 0.56. Digits
     * above the fourth are ignored, a negative encode yields negative offsets that add instead,
     * and SQLException from execSQL reaches the caller.
     */
    public static void encodeDatas(SQLiteDatabase db, int lr_id, int encode) throws SQLException {
        db.execSQL("update " + TABLE_DRIVING_GPS_DATA + " set GD_LONGITUDE=GD_LONGITUDE-" + (encode % 10000 / 100 / 100.0f)
                + ",GD_LATITUDE=GD_LATITUDE-" + (encode % 100 / 100.0f) + " where LR_ID=" + lr_id);
    }

    /**
     * Returns all fixes of lr_id in GD_ID order, an empty list when there are none, or null after
     * any exception, which is logged first.
     */
    public static List<LocationData> getLocationList(int lr_id) {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();

            List<LocationData> result = new ArrayList<>();
            int offset = 0;
            do {
                // Offset grows by the rows actually read, so 12000 rows take pages at 0, 5000 and
                // 10000, the last holding 2000 and ending the loop; exactly 10000 rows cost one
                // more query that returns nothing.
                c = db.query(TABLE_DRIVING_GPS_DATA, new String[]{"GD_TIME", "GD_LONGITUDE", "GD_LATITUDE", "GD_BEARING", "GD_SPEED"},
                        "LR_ID=?", new String[]{lr_id + ""}, null, null, "GD_ID ASC", offset + "," + 5000);
                offset += c.getCount();
                while (c.moveToNext()) {
                    LocationData ld = new LocationData();
                    ld.setTime(c.getInt(0));
                    ld.setLng(c.getDouble(1));
                    ld.setLat(c.getDouble(2));
                    ld.setBearing(c.getFloat(3));
                    ld.setSpeed(c.getFloat(4));
                    result.add(ld);
                }
                if (c.getCount() != 5000) {
                    // Returning here leaves c open; the finally block closes it, then the
                    // database, then releases the lock.
                    return result;
                }
                // Each full page's cursor is closed before the next query replaces c, because
                // finally only closes the last one.
                c.close();
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getLocationList " + e);
            return null;
        } finally {
            closeCursor(c);
            closeDB(db);
            unlock();
        }
    }

    /**
     * Builds one line per fix: time delta, longitude, latitude, bearing through format0 and speed
     * through format1. Because lastTime, lastLng and lastLat start at 0, the first line's deltas
     * equal the row's own values.
     */
    public static List<String> getLines(int lr_id) {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();

            List<String> result = new ArrayList<>();
            int offset = 0;
            int lastTime = 0;
            double lastLng = 0.0;
            double lastLat = 0.0;
            // the first row is written as absolute values, later rows as deltas in 1E-6 degrees
            boolean doEncode = true;
            do {
                c = db.query(TABLE_DRIVING_GPS_DATA, new String[]{"GD_TIME", "GD_LONGITUDE", "GD_LATITUDE", "GD_BEARING", "GD_SPEED"},
                        "LR_ID=?", new String[]{lr_id + ""}, null, null, "GD_ID ASC", offset + "," + 5000);
                offset += c.getCount();
                while (c.moveToNext()) {
                    int time = c.getInt(0);
                    double lng = c.getDouble(1);
                    double lat = c.getDouble(2);
                    if (doEncode) {
                        doEncode = false;
                        result.add((time - lastTime) + "," + StringUtils.formatN6(lng - lastLng) + "," + StringUtils.formatN6(lat - lastLat) + "," + StringUtils.format0(c.getFloat(3)) + "," + StringUtils.format1(c.getFloat(4)));
                    } else {
                        // Example: after a fix at time 100, lng 116.500000, lat 39.900000, a fix
                        // at 101, 116.500012, 39.899995 gives time 1 and scaled deltas of about 12
                        // and -5 before format0 formats them.
                        result.add((time - lastTime) + "," + StringUtils.format0((lng - lastLng) * 1E6) + "," + StringUtils.format0((lat - lastLat) * 1E6) + "," + StringUtils.format0(c.getFloat(3)) + "," + StringUtils.format1(c.getFloat(4)));
                    }
                    // The previous values are updated after every row and survive across pages, so
                    // the first row of a later page is still written as a delta.
                    lastTime = time;
                    lastLng = lng;
                    lastLat = lat;
                }
                if (c.getCount() != 5000) {
                    return result;
                }
                c.close();
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            // On failure the rows gathered so far are dropped and the caller only sees null.
            return null;
        } finally {
            closeCursor(c);
            closeDB(db);
            unlock();
        }
    }

    /**
     * Writes the same lines as getLines, each ending in CRLF, with one zip write and flush per
     * page. getBytes() uses the platform default charset. IOException is rethrown, while any other
     * error is logged and rethrown wrapped in an IOException.
     */
    public static void write2ZipFile(int lr_id, ZipOutputStream zos) throws IOException {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        StringBuilder builder;
        try {
            db = getReadableDatabase();

            builder = new StringBuilder();
            int offset = 0;
            int lastTime = 0;
            double lastLng = 0.0;
            double lastLat = 0.0;
            boolean doEncode = true;
            do {
                c = db.query(TABLE_DRIVING_GPS_DATA, new String[]{"GD_TIME", "GD_LONGITUDE", "GD_LATITUDE", "GD_BEARING", "GD_SPEED"},
                        "LR_ID=?", new String[]{lr_id + ""}, null, null, "GD_ID ASC", offset + "," + 5000);
                // Rows are encoded as in getLines, with bearing, speed and CRLF appended once
                // after either branch.
                while (c.moveToNext()) {
                    int time = c.getInt(0);
                    double lng = c.getDouble(1);
                    double lat = c.getDouble(2);
                    if (doEncode) {
                        doEncode = false;
                        builder.append(time - lastTime).append(",").append(StringUtils.formatN6(lng - lastLng)).append(",").append(StringUtils.formatN6(lat - lastLat));

                    } else {
                        builder.append(time - lastTime).append(",").append(StringUtils.format0((lng - lastLng) * 1E6)).append(",").append(StringUtils.format0((lat - lastLat) * 1E6));
                    }
                    builder.append(",").append(StringUtils.format0(c.getFloat(3))).append(",").append(StringUtils.format1(c.getFloat(4))).append("\r\n");
                    lastTime = time;
                    lastLng = lng;
                    lastLat = lat;
                }
                if (builder.length() > 0) {
                    // zos must already have an open entry from putNextEntry, as ZipOutputStream
                    // rejects writes otherwise; this method neither starts nor closes an entry or
                    // the stream.
                    zos.write(builder.toString().getBytes());
                    zos.flush();
                    builder.delete(0, builder.length());
                }
                // The page size is checked only after the write, so the last short page is written
                // out before returning.
                final int count = c.getCount();
                offset += count;
                if (count != 5000) {
                    return;
                }
                c.close();
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " write2ZipFile " + e);
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        } finally {
            closeCursor(c);
            closeDB(db);
            unlock();
        }
    }
}
