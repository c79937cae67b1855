/*
 * Reads and writes individual OBD readings in the USER_VEHICLE_PERFORM_DATA_OBD table, grouped by
 * the LUVP_ID column. Methods that take a SQLiteDatabase use the caller's connection and leave
 * opening, closing and locking to it. The one-argument deleteData wraps its delete in lock(), a
 * writable database and unlock(). getVssDatas returns one reading type with consecutive repeats
 * dropped, and getLines flattens a whole group into text lines carrying time deltas.
 */
package com.prirevan.gooddriver.sqlite.vehicle.perform;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE_PERFORM_DATA_OBD;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class VehiclePerformObdTableOperation extends VehicleBaseHelper
{
    private static final String TABLE_USER_VEHICLE_PERFORM_DATA_OBD = "USER_VEHICLE_PERFORM_DATA_OBD";
    private static final String TAG = VehiclePerformObdTableOperation.class.getSimpleName();

    /**
     * The UVP_ID argument is written to LUVP_ID, the column every query here filters on, and the
     * float value is stored as its decimal text.
     */
    private static ContentValues getContentValues(int UVP_ID, String UVPDO_TYPE, int UVPDO_TIME, float UVPDO_VALUE)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("LUVP_ID", UVP_ID);
        contentValues.put("UVPDO_TYPE", UVPDO_TYPE);
        contentValues.put("UVPDO_TIME", UVPDO_TIME);
        contentValues.put("UVPDO_VALUE", "" + UVPDO_VALUE);

        return contentValues;
    }

    public static void insertData(SQLiteDatabase sqLiteDatabase, int UVP_ID, String UVPDO_TYPE, int UVPDO_TIME, float UVPDO_VALUE)
    {
        sqLiteDatabase.insert(TABLE_USER_VEHICLE_PERFORM_DATA_OBD, null, getContentValues(UVP_ID, UVPDO_TYPE, UVPDO_TIME, UVPDO_VALUE));
    }

    public static int deleteData(SQLiteDatabase sqLiteDatabase, int LUVP_ID)
    {
        // Returns the number of rows removed, 0 when the group has none.
        return sqLiteDatabase.delete(TABLE_USER_VEHICLE_PERFORM_DATA_OBD, "LUVP_ID=?", new String[]{"" + LUVP_ID});
    }

    public static List<USER_VEHICLE_PERFORM_DATA_OBD> getVssDatas(SQLiteDatabase sqLiteDatabase, int LUVP_ID)
    {
        List<USER_VEHICLE_PERFORM_DATA_OBD> mList = new ArrayList<>();

        Cursor mCursor = null;
        try
        {
            // Only rows of type '0D' are read, in ascending UVPDO_ID order, so the readings come
            // back in that id order.
            mCursor = sqLiteDatabase.query(TABLE_USER_VEHICLE_PERFORM_DATA_OBD,   //表名
                    new String[]{"UVPDO_TIME", "UVPDO_VALUE"},   //要查询的字段，不设置则返回所有字段
                    "LUVP_ID=? and UVPDO_TYPE='0D'", new String[]{"" + LUVP_ID},   //where子句
                    null, null,
                    "UVPDO_ID asc", null);
            // A value is kept only when it differs from the last kept one, so runs of equal
            // readings collapse: values 10, 10, 12, 10 give 10, 12, 10, each with the time of the
            // first row of its run.
            float oldValue = -1;// 取前将后去重复
            //从返回的Cursor中遍历数据，解析出来
            while (mCursor.moveToNext())
            {
                int UVPDO_TIME = mCursor.getInt(0);
                float UVPDO_VALUE = mCursor.getFloat(1);
                //如果前值不等于现在的值则保存
                if (UVPDO_VALUE != oldValue)
                {
                    USER_VEHICLE_PERFORM_DATA_OBD mData = new USER_VEHICLE_PERFORM_DATA_OBD();
                    mData.setUVPDO_TIME(UVPDO_TIME);
                    mData.setUVPDO_VALUE(UVPDO_VALUE);
                    mList.add(mData);
                    oldValue = UVPDO_VALUE;
                }
            }
        } finally
        {
            closeCursor(mCursor);
        }

        return mList;
    }

    public static List<String> getLines(SQLiteDatabase sqLiteDatabase, int LUVP_ID)
    {
        List<String> lineList = new ArrayList<>();

        int index = 0;
        int LeftTime = 0;
        // Rows are read in pages of maxIndex through SQLite's "offset,count" limit, with index as
        // the offset, so no single cursor holds the whole group.
        int maxIndex = 5000;

        while (true)
        {
            Cursor mCursor
                    = sqLiteDatabase.query(TABLE_USER_VEHICLE_PERFORM_DATA_OBD,
                    new String[]{"UVPDO_TYPE", "UVPDO_TIME", "UVPDO_VALUE"},
                    "LUVP_ID=?", new String[]{"" + LUVP_ID},
                    null, null,
                    "UVPDO_ID ASC", index + "," + maxIndex);

            //从返回的Cursor中遍历数据，解析出来
            while (mCursor.moveToNext())
            {
                int UVPDO_TIME = mCursor.getInt(1);

                // Each line is type, time since the previous row, value; LeftTime starts at 0 and
                // carries across pages, so times 100, 150, 175 give deltas 100, 50, 25.
                String string = mCursor.getString(0)
                        + "," + (UVPDO_TIME - LeftTime)
                        + "," + mCursor.getString(2);

                lineList.add(string);
                LeftTime = UVPDO_TIME;
            }

            int size = mCursor.getCount();
            mCursor.close();
            // A page shorter than maxIndex is the last one; when the row count is an exact
            // multiple of 5000, one further empty page is read before the loop stops.
            if (size != maxIndex)
            {
                break;
            }

            index += size;
        }

        return lineList;
    }

    /**
     * Returns the rows removed, or -1 when opening the database or the delete throws, in which
     * case the exception is only logged.
     */
    public static int deleteData(int LUVP_ID)
    {
        lock();
        SQLiteDatabase mDB = null;
        try
        {
            mDB = getWritableDatabase();
            return deleteData(mDB, LUVP_ID);
        } catch (Exception e)
        {
            LogHelper.write(TAG + " deleteData " + e);
            e.printStackTrace();
        } finally
        {
            // closeDB and unlock sit in finally so the lock is released on the return, the
            // exception and the fall-through paths alike.
            closeDB(mDB);
            unlock();
        }
        return -1;
    }
}
