/*
 * Reads the area dictionary table DICT_AREA from the database that GooddriverDictBaseHelper
 * provides. Each public method calls lock() before opening a readable database, and in finally it
 * closes its cursor and database and then calls unlock(), so every query runs between that pair.
 * getAreas returns the direct children of one parent, ordered by DA_SEQUENCE. getProvinces builds
 * a two-level province and city tree from the same table. On any exception the public methods log
 * through LogHelper and return null, while a query with no matching rows yields an empty list.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DICT_AREA;
import com.prirevan.gooddriver.sqlite.dict.model.DICT_CITY;
import com.prirevan.gooddriver.sqlite.dict.model.DICT_PROVINCE;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DictAreaDatabaseOperation extends GooddriverDictBaseHelper
{
    private static final String TAG = "DictAreaDatabaseOperation";
    private static final String TABLE_DICT_AREA = "DICT_AREA";
    /**
     * The column order here fixes the cursor indexes read in getModelByCursor, so adding, removing
     * or reordering a name needs the same change there.
     */
    private static String[] getColumns()
    {
        return new String[] { "DA_ID", "DA_NAME", "DA_PARENT", "DA_FULL", "DA_GRADE", "DA_UNDERLING_FLAG", "DA_SEQUENCE" };
    }

    /**
     * Maps the current row of a cursor built with getColumns into a DICT_AREA by reading indexes 0
     * to 6 in that order. It does not move the cursor.
     */
    private static DICT_AREA getModelByCursor(Cursor cursor)
    {
        DICT_AREA model = new DICT_AREA();
        model.setDA_ID(cursor.getInt(0));
        model.setDA_NAME(cursor.getString(1));
        model.setDA_PARENT(cursor.getInt(2));
        model.setDA_FULL(cursor.getString(3));
        model.setDA_GRADE(cursor.getInt(4));
        model.setDA_UNDERLING_FLAG(cursor.getInt(5));
        model.setDA_SEQUENCE(cursor.getInt(6));
        return model;
    }

    /**
     * 获取地区列表
     */
    public static ArrayList<DICT_AREA> getAreas(int DA_PARENT)
    {
        // lock() is called before try, so the unlock() in finally pairs with it on both success
        // and failure.
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getReadableDatabase();
            return getAreas(db, DA_PARENT);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getAreas " + e);
            // null signals an error, unlike the empty list returned when the parent has no
            // children.
            return null;
        }
        finally
        {
            // Errors from closing are only printed, so unlock() below still runs.
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }

    /**
     * Uses a database opened by the caller and neither locks nor closes it, and query errors
     * propagate to the caller's catch. For example, DA_PARENT 0 builds the selection DA_PARENT=0,
     * which returns the rows whose parent is 0 in ascending DA_SEQUENCE.
     */
    private static ArrayList<DICT_AREA> getAreas(SQLiteDatabase db, int DA_PARENT)
    {
        Cursor cursor = null;
        try
        {
            ArrayList<DICT_AREA> areas = new ArrayList<DICT_AREA>();
            cursor = db.query(TABLE_DICT_AREA, getColumns(), "DA_PARENT=" + DA_PARENT, null, null, null, "DA_SEQUENCE asc");
            while (cursor.moveToNext()) areas.add(getModelByCursor(cursor));
            return areas;
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    /**
     * 获取省份列表
     */
    public static List<DICT_PROVINCE> getProvinces()
    {
        lock();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try
        {
            db = getReadableDatabase();
            // 获取省份列表
            cursor = db.query(TABLE_DICT_AREA, new String[] { "DA_ID", "DA_NAME" }, "DA_PARENT=0 and DA_GRADE=1", null, null, null, "DA_SEQUENCE asc");
            // 省份列表
            List<DICT_PROVINCE> provinces = new ArrayList<DICT_PROVINCE>();
            // Provinces are the grade 1 rows with parent 0, and each row's DA_ID becomes DP_ID,
            // which the city query below binds as the parent id.
            while (cursor.moveToNext())
            {
                DICT_PROVINCE dp = new DICT_PROVINCE();
                dp.setDP_ID(cursor.getInt(0));
                dp.setDP_NAME(cursor.getString(1));
                provinces.add(dp);
            }
            // The cursor is closed here because the loop below reassigns the same variable, which
            // would otherwise leave this first cursor open.
            cursor.close();
            // 获取城市列表
            for (DICT_PROVINCE dict_PROVINCE : provinces)
            {
                // Cities are the grade 2 children of the province, excluding rows whose name
                // equals any of the four bound values. For example, DP_ID 11 binds "11" as the
                // first argument. Only DC_NAME is set on each DICT_CITY, so its other fields keep
                // their defaults.
                cursor = db.query(TABLE_DICT_AREA, new String[] { "DA_ID", "DA_NAME" }, "DA_PARENT=? and DA_GRADE=2 and DA_NAME<>? and DA_NAME<>? and DA_NAME<>? and DA_NAME<>?", new String[] { dict_PROVINCE.getDP_ID() + "", "县", "省直辖县级行政单位", "省直辖行政单位", "市" }, null, null,
                        "DA_SEQUENCE asc");
                ArrayList<DICT_CITY> citys = new ArrayList<DICT_CITY>();
                while (cursor.moveToNext())
                {
                    DICT_CITY dc = new DICT_CITY();
                    dc.setDC_NAME(cursor.getString(1));
                    citys.add(dc);
                }
                dict_PROVINCE.setDICT_CITYs(citys);
                cursor.close();
            }
            return provinces;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getProvinces " + e);
            return null;
        }
        finally
        {
            // Closes whichever cursor was assigned last, which matters when a query inside the
            // loop throws before its own close runs.
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }
}
