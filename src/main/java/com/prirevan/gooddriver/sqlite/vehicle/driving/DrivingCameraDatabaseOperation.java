/*
 * Writes camera rows for a record into DRIVING_CAMERA_DATA, keyed by LR_ID. It can also delete
 * those rows, or read them back as comma-separated text lines wrapped in begin/end markers. Insert
 * and delete work on a database handle the caller passes in. The two readers open their own
 * readable database under the base class lock and release both in finally. Rows with DC_ID greater
 * than 0 and rows with DC_ID equal to 0 are read by separate methods with separate markers, and
 * only the first set is written to the zip stream.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.model.CameraData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingCameraDatabaseOperation extends VehicleBaseHelper
{
    private static final String TABLE_DRIVING_CAMERA_DATA = "DRIVING_CAMERA_DATA";
    private static final String TAG = "DrivingCameraDatabaseOperation";

    /**
     * Column order matters: the readers fetch by position. Index 0 is DC_ID and indexes 1 to 5 are
     * the values that go into each text line, so reordering this array changes every output line.
     */
    private static String[] getColumns()
    {
        return new String[]{
                "DC_ID", "DC_TYPE", "DC_LNG", "DC_LAT", "DC_ANGLE", "DC_SPEEDLIMIT"};
    }

    /**
     * LR_ID is not in getColumns, so it is added separately. Longitude and latitude pass through
     * StringUtils.formatN6 and are stored as strings, while the other values keep the types
     * CameraData returns.
     */
    private static ContentValues getContentValues(int LR_ID, CameraData cameraData)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("LR_ID", LR_ID);

        String[] columns = getColumns();
        contentValues.put(columns[0], cameraData.getId());
        contentValues.put(columns[1], cameraData.getType());
        contentValues.put(columns[2], StringUtils.formatN6(cameraData.getLng()));
        contentValues.put(columns[3], StringUtils.formatN6(cameraData.getLat()));
        contentValues.put(columns[4], cameraData.getDirection());
        contentValues.put(columns[5], cameraData.getSpeedLimit());
        return contentValues;
    }

    /**
     * Uses the caller's database handle and takes no lock; the row id returned by insert is not
     * passed on.
     */
    public static void insertData(SQLiteDatabase db, int lr_id, CameraData cameraData)
    {
        db.insert(TABLE_DRIVING_CAMERA_DATA, null, getContentValues(lr_id, cameraData));
    }

    /**
     * Returns how many rows were removed for this LR_ID, 0 when there were none.
     */
    public static int deleteData(SQLiteDatabase db, int LR_ID)
    {
        return db.delete(TABLE_DRIVING_CAMERA_DATA, "LR_ID=?", new String[]
                {LR_ID + ""});
    }

    /**
     * Builds one line per row as type,lng,lat,direction,speedlimit, with both coordinates
     * re-formatted through formatN6. Returns an empty list with no markers when no row matches,
     * and null when anything throws, so callers must handle both.
     */
    public static List<String> getLines(int LR_ID)
    {
        lock();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DRIVING_CAMERA_DATA, getColumns(), "LR_ID=? and DC_ID>0",
                    new String[]{LR_ID + ""}, null, null, "CD_ID ASC");
            List<String> list = new ArrayList<String>();
            while (cursor.moveToNext())
            {
                // index starts at 0 and is pre-incremented, so the first read is column 1 and
                // DC_ID at column 0 is skipped.
                int index = 0;
                StringBuilder builder = new StringBuilder();
                builder.append(cursor.getInt(++index));// type
                builder.append(",");
                builder.append(StringUtils.formatN6(cursor.getDouble(++index)));// lng
                builder.append(",");
                builder.append(StringUtils.formatN6(cursor.getDouble(++index)));// lat
                builder.append(",");
                builder.append(cursor.getInt(++index));// direction
                builder.append(",");
                builder.append(cursor.getInt(++index));// speedlimit

                list.add(builder.toString());
            }
            // Nulling the reference after closing hands null to closeCursor in finally instead of
            // the already closed cursor.
            cursor.close();
            cursor = null;
            if (!list.isEmpty())
            {
                list.add(0, "CMR_BEGIN");
                list.add("CMR_END");
            }
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            return null;
        } finally
        {
            closeCursor(cursor);
            closeDB(db);

            // unlock runs last, after the database is closed, and pairs with the lock() at the top
            // on every path, including the null return.
            unlock();
        }
    }

    /**
     * Writes only the DC_ID>0 lines. Each line gets CRLF and is encoded by getBytes() with the
     * platform default charset. Nothing is written when getLines returns null or an empty list, so
     * a failed read and an empty record look the same in the zip.
     */
    public static void write2ZipFile(int LR_ID, ZipOutputStream z) throws IOException
    {
        List<String> list = getLines(LR_ID);
        if (list == null || list.isEmpty()) return;
        for (String line : list)
        {
            z.write((line + "\r\n").getBytes());
            z.flush();
        }
        list.clear();
    }

    /**
     * Same line layout as getLines, but it selects rows whose DC_ID is 0 and wraps them in
     * CMRU_BEGIN/CMRU_END. write2ZipFile does not call it.
     */
    public static List<String> getULines(int LR_ID)
    {
        lock();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DRIVING_CAMERA_DATA, getColumns(), "LR_ID=? and DC_ID=0",
                    new String[]{LR_ID + ""}, null, null, "CD_ID ASC");
            List<String> list = new ArrayList<String>();
            while (cursor.moveToNext())
            {
                int index = 0;
                StringBuilder builder = new StringBuilder();
                builder.append(cursor.getInt(++index));// type
                builder.append(",");
                builder.append(StringUtils.formatN6(cursor.getDouble(++index)));// lng
                builder.append(",");
                builder.append(StringUtils.formatN6(cursor.getDouble(++index)));// lat
                builder.append(",");
                builder.append(cursor.getInt(++index));// direction
                builder.append(",");
                builder.append(cursor.getInt(++index));// speedlimit
                list.add(builder.toString());
            }
            cursor.close();
            cursor = null;
            if (!list.isEmpty())
            {
                list.add(0, "CMRU_BEGIN");
                list.add("CMRU_END");
            }
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getULines " + e);
            return null;
        } finally
        {
            closeCursor(cursor);
            closeDB(db);

            unlock();
        }
    }
}
