/*
 * Looks up the distinct DVT_TIRE values in DICT_VEHICLE_TIRE that contain a given fragment and
 * returns them in ascending order. The query runs between the inherited lock() and unlock(). The
 * finally block closes the cursor and the database before unlocking, so the lock is released even
 * when the query throws.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DictVehicleTireDatabaseOperation extends GooddriverDictBaseHelper
{
    private static final String TABLE_DICT_VEHICLE_TIRE = "DICT_VEHICLE_TIRE";

    private static final String TAG = "VehicleTireDatabaseOperation";

    public static List<String> getVehicleTires(String tire)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            // Wrapping the fragment in % makes a substring match. Putting "distinct" inside the
            // column name makes SQLite return each tire once. A null fragment becomes the pattern
            // "%null%".
            cursor = db.query(TABLE_DICT_VEHICLE_TIRE, new String[]{"distinct DVT_TIRE"}, "DVT_TIRE like ?",
                new String[]{"%" + tire + "%"}, null, null, "DVT_TIRE ASC");
            List<String> t = new ArrayList<>();
            while (cursor.moveToNext())
                t.add(cursor.getString(0));
            return t;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getVehicleTires " + e);
        }
        finally
        {
            closeCursor(cursor);
            closeDb(db);
            unlock();
        }
        // This is reached only when the query threw, so null means failure and an empty list means
        // no match.
        return null;
    }
}
