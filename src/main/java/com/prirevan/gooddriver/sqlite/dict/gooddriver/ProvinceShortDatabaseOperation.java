/*
 * Reads every row of DICT_PROVINCE_SHORT into DICT_PROVINCE_SHORT objects ordered by DP_SORT.
 * getProvinceColumns fixes the column order, and getProvinceByCursor reads values by position, so
 * the two must change together. getProvinces holds the base class lock for the whole query and
 * closes the cursor and database before unlocking.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DICT_PROVINCE_SHORT;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;

public class ProvinceShortDatabaseOperation extends GooddriverDictBaseHelper
{
    private static final String TABLE_DICT_PROVINCE_SHORT = "DICT_PROVINCE_SHORT";

    private static final String TAG = "DictProvinceDatabaseOperation";

    private static String[] getProvinceColumns()
    {
        // Positions 0 to 4 here must match the getInt and getString indexes in
        // getProvinceByCursor; inserting or reordering a column shifts every read.
        return new String[]{
            "DP_ID", "DP_CODE", "DP_NAME", "DP_SHORT", "DP_SORT",
        };
    }

    private static DICT_PROVINCE_SHORT getProvinceByCursor(Cursor cursor)
    {
        DICT_PROVINCE_SHORT p = new DICT_PROVINCE_SHORT();
        // Reads by column index rather than by name, so it depends on the projection built by
        // getProvinceColumns.
        p.setDP_ID(cursor.getInt(0));
        p.setDP_CODE(cursor.getString(1));
        p.setDP_NAME(cursor.getString(2));
        p.setDP_SHORT(cursor.getString(3));
        p.setDP_SORT(cursor.getInt(4));
        return p;
    }

    public static ArrayList<DICT_PROVINCE_SHORT> getProvinces()
    {
        lock();
        ArrayList<DICT_PROVINCE_SHORT> mlist = new ArrayList<DICT_PROVINCE_SHORT>();
        SQLiteDatabase sdb = null;
        Cursor mCursor = null;
        try
        {
            sdb = getReadableDatabase();
            mCursor = sdb.query(TABLE_DICT_PROVINCE_SHORT, getProvinceColumns(), null, null, null, null, "DP_SORT asc");
            while (mCursor.moveToNext())
                mlist.add(getProvinceByCursor(mCursor));
            // An empty table yields an empty list, not null.
            return mlist;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getDictProvinces" + e);
        }
        finally
        {
            // Each close has its own try block, so a failure closing the cursor still lets the
            // database close and the lock be released.
            if (mCursor != null)
                try
                {
                    mCursor.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            if (sdb != null)
                try
                {
                    sdb.close();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            unlock();
        }
        // Null is returned only when the query or the row reading threw.
        return null;
    }

}
