/*
 * Keeps one JSON snapshot of ROUTE_MONTH per user and calendar month in the ROUTE_MONTH table.
 * updateRouteDays upserts a list of months for the current user, and getRouteMonths reads them
 * back for a given user, recomputing average consumption from the stored totals. Both hold the
 * helper lock for their whole run and release it together with the cursor and database in finally.
 */
package com.prirevan.gooddriver.sqlite.vehicle.route;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RouteMonthDatabaseOperation extends VehicleBaseHelper
{
    private static final String TAG = "RouteMonthDatabaseOperation";

    private static final String TABLE_ROUTE_MONTH = "ROUTE_MONTH";

    /**
     * Returns how many months were written, 0 for an empty list, or -1 after any exception; months
     * written before the exception stay in the table.
     */
    public static int updateRouteDays(List<ROUTE_MONTH> list)
    {
        lock();
        SQLiteDatabase mDB = null;
        Cursor mCursor = null;
        try
        {
            mDB = getWritableDatabase();
            int U_ID = UserControler.getUserId();
            int i = 0;
            for (ROUTE_MONTH mData : list)
            {
                // The "yyyy-MM" key maps every date of the same month to one row, so a later entry
                // for that month overwrites the earlier one.
                String RM_MONTH = TimeUtils.date2String(mData.getDATE(), "yyyy-MM");
                ContentValues value = new ContentValues();
                value.put("U_ID", U_ID);
                value.put("RM_MONTH", RM_MONTH);
                value.put("RM_JSON", JsonHelper.toJSON(mData));
                int exist_SOL_ID;

                // COUNT(*) yields a single row, so exist_SOL_ID ends up holding how many rows
                // already exist for this user and month, not an id.
                mCursor = mDB.query(TABLE_ROUTE_MONTH,
                        new String[]{"COUNT(*)"},
                        "U_ID=? AND RM_MONTH=?",
                        new String[]{"" + U_ID, RM_MONTH},
                        null, null, null);
                if (mCursor.moveToNext())
                {
                    exist_SOL_ID = mCursor.getInt(0);
                } else
                {
                    exist_SOL_ID = -1;
                }
                // Closed on each pass because mCursor is reassigned in the next iteration.
                mCursor.close();

                // A positive count means update in place; otherwise insertOrThrow turns a failed
                // insert into an exception that ends the loop with -1.
                if (exist_SOL_ID > 0)
                {
                    mDB.update(TABLE_ROUTE_MONTH,
                            value,
                            "U_ID=? AND RM_MONTH=?",
                            new String[]{"" + U_ID, RM_MONTH});
                } else
                {
                    mDB.insertOrThrow(TABLE_ROUTE_MONTH, null, value);
                }
                i++;
            }
            return i;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " updateRouteDays " + e);
        } finally
        {
            closeCursor(mCursor);

            closeDB(mDB);

            unlock();
        }
        return -1;
    }

    /**
     * Returns months in RM_ID order, an empty list when the user has none, or null after a logged
     * exception.
     */
    public static List<ROUTE_MONTH> getRouteMonths(int U_ID)
    {
        lock();
        SQLiteDatabase mDB = null;
        Cursor mCursor = null;
        try
        {
            mDB = getReadableDatabase();
            mCursor = mDB.query(TABLE_ROUTE_MONTH,
                    new String[]{"RM_JSON"},
                    "U_ID=? ",
                    new String[]{"" + U_ID},
                    null, null, "RM_ID ASC");
            List<ROUTE_MONTH> mList = new ArrayList<>();

            while (mCursor.moveToNext())
            {
                String json = mCursor.getString(0);
                ROUTE_MONTH mData = BaseControler.getObject(json, ROUTE_MONTH.class);
                // The average is fuel per 100 units of mileage, e.g. fuel 6 over mileage 80 gives
                // 7.5; a zero mileage keeps whatever value the JSON held and avoids dividing by
                // zero.
                if (mData.getAFCH_T_MILEAGE() != 0F)
                    mData.setAFCH_AVG_FC_KM(mData.getAFCH_T_FUEL() / mData.getAFCH_T_MILEAGE() * 100F);
                mList.add(mData);
            }

            return mList;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getRouteMonths " + e);
        } finally
        {
            closeCursor(mCursor);

            closeDB(mDB);

            unlock();
        }
        return null;
    }
}
