/*
 * Stores timestamped OBD readings, each a type string and a value, in DRIVING_OBD_DATA keyed by
 * LR_ID, and exports the rows of one LR_ID in OD_ID order as "type,time,value" lines into a list
 * or a zip stream. Insert, delete and count use the caller's database handle. The two exporters
 * call lock(), open a readable database and release all of it in finally. Both page 5000 rows at a
 * time and share one time encoding chosen by the type's first character, with two running
 * reference times that persist across pages.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingOBDDatabaseOperation extends VehicleBaseHelper {
    private final static String TAG = "DrivingOBDDatabaseOperation";

    private final static String TABLE_DRIVING_OBD_DATA = "DRIVING_OBD_DATA";

    private static String[] getColumns() {
        return new String[]{
                "OD_TYPE", "OD_TIME", "OD_VALUE",
        };
    }

    /**
     * Column names are taken from getColumns() by index, so its order of type, time, value must
     * stay in step; the value is stored as the float's string form.
     */
    private static ContentValues getContentValues(int lr_id, String type, int time, float value) {
        ContentValues cv = new ContentValues();
        String[] columns = getColumns();
        cv.put("LR_ID", lr_id);
        cv.put(columns[0], type);
        cv.put(columns[1], time);
        cv.put(columns[2], value + "");
        return cv;
    }

    public static void insertData(SQLiteDatabase db, int lr_id, String type, int time, float value) {
        db.insert(TABLE_DRIVING_OBD_DATA, null, getContentValues(lr_id, type, time, value));
    }

    public static int deleteData(SQLiteDatabase db, int lr_id) {
        return db.delete(TABLE_DRIVING_OBD_DATA, "LR_ID=?", new String[]{lr_id + ""});
    }
    
    /**
     * Counts the rows of lr_id on the caller's handle and closes only the cursor; -1 comes back
     * only if the count query yields no row.
     */
    public static int count(SQLiteDatabase db, int lr_id) {
        Cursor c = null;
        try {
            c = db.query(TABLE_DRIVING_OBD_DATA, new String[]{"count(*)"},
                    "LR_ID=" + lr_id, null, null, null, null);
            if (!c.moveToNext()) return -1;
            return c.getInt(0);
        } finally {
            closeCursor(c);
        }
    }

    /**
     * Returns null after any exception, which includes a null OD_TYPE failing on type.length().
     */
    public static List<String> getLines(int lr_id) {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getReadableDatabase();

            List<String> result = new ArrayList<>();
            int offset = 0;
            int lastXTime = 0;
            int lastOtherTime = 0;
            do {
                c = db.query(TABLE_DRIVING_OBD_DATA, getColumns(),
                        "LR_ID=?", new String[]{lr_id + ""}, null, null, "OD_ID ASC", offset + "," + 5000);
                offset += c.getCount();
                while (c.moveToNext()) {
                    final String type = c.getString(0);
                    // An empty type maps to char 0 and so falls to the last branch.
                    char ch = type.length() > 0 ? type.charAt(0) : 0;
                    if (ch == 'H') {
                        // H rows keep their absolute time, cut the value to an int by the cast
                        // (3.9 becomes 3), and move neither reference time.
                        result.add(type + "," + c.getInt(1) + "," + (int) c.getFloat(2));

                    } else if (ch == 'X') {
                        int tempTime = c.getInt(1);
                        // X time is relative to the previous X or other row. Example: rows A@10,
                        // X@12, X@15, H@16, B@20 give 10, 2, 3, absolute 16, then 10 for B,
                        // measured from A.
                        result.add(type + "," + (tempTime - lastXTime) + "," + c.getString(2));
                        lastXTime = tempTime;
                    } else {
                        // other rows also reset the reference time of the following X rows
                        lastXTime = c.getInt(1);
                        result.add(type + "," + (lastXTime - lastOtherTime) + "," + c.getString(2));
                        lastOtherTime = lastXTime;
                    }
                }
                if (c.getCount() != 5000) {
                    return result;
                }
                c.close();
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            return null;
        } finally {
            closeCursor(c);
            closeDB(db);
            unlock();
        }
    }
    /**
     * Produces the same lines as getLines, each ending in CRLF, written to the current zip entry
     * with bytes from the platform default charset. There is no catch here, so any exception
     * reaches the caller unlogged and unwrapped once finally has released cursor, database and
     * lock.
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
            int lastXTime = 0;
            int lastOtherTime = 0;
            do {
                c = db.query(TABLE_DRIVING_OBD_DATA, getColumns(),
                        "LR_ID=?", new String[]{lr_id + ""}, null, null, "OD_ID ASC", offset + "," + 5000);
                while (c.moveToNext()) {
                    final String type = c.getString(0);
                    char ch = type.length() > 0 ? type.charAt(0) : 0;
                    if (ch == 'H') {
                        builder.append(type).append(",").append(c.getInt(1)).append(",").append((int) c.getFloat(2));

                    } else if (ch == 'X') {
                        int tempTime = c.getInt(1);
                        builder.append(type).append(",").append(tempTime - lastXTime).append(",").append(c.getString(2));
                        lastXTime = tempTime;

                    } else {
                        // As in getLines, the delta runs from the last row that was neither H nor
                        // X, and both reference times then move to this row's time.
                        int tempTime = c.getInt(1);
                        builder.append(type).append(",").append(tempTime - lastOtherTime).append(",").append(c.getString(2));
                        lastOtherTime = tempTime;
                        lastXTime = lastOtherTime;
                    }
                    builder.append("\r\n");
                }
                // write out each page of up to 5000 rows
                if (builder.length() > 0) {
                    zos.write(builder.toString().getBytes());
                    zos.flush();
                    builder.delete(0, builder.length());
                }
                // Offset and the stop check follow the write, so the last short page is written
                // before returning.
                final int count = c.getCount();
                offset += count;
                if (count != 5000) {
                    return;
                }
                c.close();
            } while (true);
        } finally {
            closeCursor(c);
            closeDB(db);
            unlock();
        }
    }
}
