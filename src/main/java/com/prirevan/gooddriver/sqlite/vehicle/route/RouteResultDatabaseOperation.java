/*
 * Stores per-route analysis results as text in the ROUTE_RESULT table, one value for each
 * combination of four id columns and a KEY_ constant. Public setters pick a key and pass a raw
 * string to updateOrInsertData; public getters fetch the string through getData and mostly parse
 * it into model objects. Each call without a database argument runs lock(), opens the database,
 * runs the query, then closes the database and unlocks in finally. The overloads that take a
 * SQLiteDatabase leave locking and closing to the caller.
 */
package com.prirevan.gooddriver.sqlite.vehicle.route;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.ANALYZE_CHANGE_LINES;
import com.prirevan.gooddriver.model.bean.ANALYZE_DRIVEMODEL;
import com.prirevan.gooddriver.model.bean.ANALYZE_FEATURES;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_CAMERA;
import com.prirevan.gooddriver.model.bean.ROUTE_LINE;
import com.prirevan.gooddriver.model.bean.ROUTE_PEDAL;
import com.prirevan.gooddriver.model.bean.ROUTE_VEHICLE_PARAMETER;
import com.prirevan.gooddriver.model.bean.R_POWER_CONSUMPTION;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

public class RouteResultDatabaseOperation extends VehicleBaseHelper
{
    private static final String TAG = "RouteResultDatabaseOperation";

    /**
     * Each KEY_ value is written to the LRR_KEY column, so renumbering one leaves rows stored
     * under the old number unreachable.
     */
    private static final int KEY_GPS_SIMPLE = -1;// 缩略GPS
    private static final int KEY_IMPROVE = 1;// 驾驶提高
    private static final int KEY_LINE = 2;// 路线
    private static final int KEY_DRIVING_MODEL = 3;//  驾驶模型
    private static final int KEY_PEDAL = 4;// 踏板
    private static final int KEY_CHANGELINES = 5;// 变道
    private static final int KEY_CAMERA = 6;// 电子眼
    private static final int KEY_VEHICLE_PARAMETER = 7;// 车辆性能
    private static final int KEY_FEATURES = 8;// 专题数据
    private static final int KEY_MOBILE = 9;
    private static final int KEY_TIRE = 10;//  胎压
    private static final int KEY_CONSUMPTION_LOCAL = 11;// 本地耗电量

    private static final int KEY_LINE_SIMPLE = 13;//  缩略图路线

    /**
     * Removes every key stored for this id in R_ID with the other id columns 0; rows written by
     * setLocalRouteConsumption, which use LR_ID, are not touched.
     */
    public static int deleteRouteData(long U_ID)
    {
        return deleteData(U_ID);
    }

    /**
     * Rows are addressed by U_ID, UV_ID, LR_ID, R_ID and LRR_KEY together and hold one string in
     * LRR_VALUE.
     */
    private static final String TABLE_ROUTE_RESULT = "ROUTE_RESULT";

    public static int setRouteSimpleGPS(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_GPS_SIMPLE, LRR_VALUE);
    }

    public static String getRouteSimpleGPS(long U_ID)
    {
        return getData(U_ID, KEY_GPS_SIMPLE);
    }

    /**
     * Uses the caller's open database without taking the lock, so the caller owns the connection
     * and its locking.
     */
    public static String getRouteSimpleLine(SQLiteDatabase mDB, long R_ID)
    {
        return getData(mDB, 0, 0, 0, R_ID, KEY_LINE_SIMPLE);
    }

    public static int setRouteSimpleLine(SQLiteDatabase mDB, ROUTE mRoute)
    {
        // The route's R_LINE text is stored under its R_ID and KEY_LINE_SIMPLE; returns 1 for an
        // insert and 0 for an update.
        return updateOrInsertData(mDB, 0, 0, 0, mRoute.getR_ID(), KEY_LINE_SIMPLE, mRoute.getR_LINE());
    }

    public static int setRouteLine(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_LINE, LRR_VALUE);
    }

    public static ROUTE_LINE getRouteLine(long U_ID)
    {
        // getData yields null both when no row matches and after an error, and that null is what
        // gets handed to the parser.
        return BaseControler.getObject(getData(U_ID, KEY_LINE), ROUTE_LINE.class);
    }

    public static int setDrivingModels(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_DRIVING_MODEL, LRR_VALUE);
    }

    public static List<ANALYZE_DRIVEMODEL> getDrivingModels(long U_ID)
    {
        return BaseControler.getList(getData(U_ID, KEY_DRIVING_MODEL), ANALYZE_DRIVEMODEL.class);
    }

    public static int setRoutePedals(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_PEDAL, LRR_VALUE);
    }

    public static List<ROUTE_PEDAL> getRoutePedals(long U_ID)
    {
        return BaseControler.getList(getData(U_ID, KEY_PEDAL), ROUTE_PEDAL.class);
    }

    public static int setChangelines(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_CHANGELINES, LRR_VALUE);
    }

    public static List<ANALYZE_CHANGE_LINES> getChangelines(long U_ID)
    {
        return BaseControler.getList(getData(U_ID, KEY_CHANGELINES), ANALYZE_CHANGE_LINES.class);
    }

    public static int setRouteCameras(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_CAMERA, LRR_VALUE);
    }

    public static List<ROUTE_CAMERA> getRouteCameras(long U_ID)
    {
        return BaseControler.getList(getData(U_ID, KEY_CAMERA), ROUTE_CAMERA.class);
    }

    public static int setVehicleParameter(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_VEHICLE_PARAMETER, LRR_VALUE);
    }

    public static ROUTE_VEHICLE_PARAMETER getVehicleParameter(long U_ID)
    {
        return BaseControler.getObject(getData(U_ID, KEY_VEHICLE_PARAMETER), ROUTE_VEHICLE_PARAMETER.class);
    }

    public static int setFeature(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_FEATURES, LRR_VALUE);
    }

    public static ANALYZE_FEATURES getFeature(long U_ID)
    {
        return BaseControler.getObject(getData(U_ID, KEY_FEATURES), ANALYZE_FEATURES.class);
    }

    public static int setRouteTires(long U_ID, String LRR_VALUE)
    {
        return updateOrInsertData(U_ID, KEY_TIRE, LRR_VALUE);
    }

    public static List<ANALYZE_ROUTE_TIRE> getRouteTires(long U_ID)
    {
        return ANALYZE_ROUTE_TIRE.parseList(getData(U_ID, KEY_TIRE), ANALYZE_ROUTE_TIRE.class);
    }

    public static int setLocalRouteConsumption(int R_LINE_ID, String LRR_VALUE)
    {
        return updateOrInsertData(0, 0, R_LINE_ID, 0, KEY_CONSUMPTION_LOCAL, LRR_VALUE);
    }

    public static R_POWER_CONSUMPTION getLocalRouteConsumption(int R_LINE_ID)
    {
        return BaseControler.getObject(getData(0, 0, R_LINE_ID, 0, KEY_CONSUMPTION_LOCAL), R_POWER_CONSUMPTION.class);
    }

    public static int setRouteConsumption(long U_ID, String LRR_VALUE)
    {
        // Same key as the local variant, but the id sits in R_ID with LR_ID 0.
        return updateOrInsertData(0, 0, 0, U_ID, KEY_CONSUMPTION_LOCAL, LRR_VALUE);
    }

    public static R_POWER_CONSUMPTION getRouteConsumption(long U_ID)
    {
        return BaseControler.getObject(getData(0, 0, 0, U_ID, KEY_CONSUMPTION_LOCAL), R_POWER_CONSUMPTION.class);
    }

    /**
     * The short forms put the given id into R_ID and zeros into U_ID, UV_ID and LR_ID, so despite
     * the parameter name the U_ID column is 0 for all of these calls.
     */
    private static int updateOrInsertData(long U_ID, int LRR_KEY, String LRR_VALUE)
    {
        return updateOrInsertData(0, 0, 0, U_ID, LRR_KEY, LRR_VALUE);
    }

    private static int deleteData(long U_ID)
    {
        return deleteData(0, 0, 0, U_ID);
    }

    private static String getData(long U_ID, int LRR_KEY)
    {
        return getData(0, 0, 0, U_ID, LRR_KEY);
    }

    /**
     * Returns 1 after an insert, 0 after an update, or -1 when opening or writing fails; the lock
     * is held from before the open until the database is closed.
     */
    private static int updateOrInsertData(int U_ID, int UV_ID, int R_LINE_ID, long R_ID, int LRR_KEY, String LRR_VALUE)
    {
        lock();
        SQLiteDatabase mDB = null;
        try
        {
            mDB = getWritableDatabase();
            return updateOrInsertData(mDB, U_ID, UV_ID, R_LINE_ID, R_ID, LRR_KEY, LRR_VALUE);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " updateOrInsertData " + getNameBykey(LRR_KEY) + e);
        } finally
        {
            closeDB(mDB);
            unlock();
        }
        return -1;
    }

    private static int deleteData(int U_ID, int UV_ID, int R_LINE_ID, long R_ID)
    {
        lock();
        SQLiteDatabase mDB = null;
        try
        {
            mDB = getWritableDatabase();
            return deleteData(mDB, U_ID, UV_ID, R_LINE_ID, R_ID);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " deleteData " + R_ID + " " + e);
        } finally
        {
            closeDB(mDB);
            unlock();
        }
        return -1;
    }

    /**
     * U_ID2 is matched against R_ID. The result is null both when no row matches and after a
     * logged exception, so callers cannot tell the two apart.
     */
    private static String getData(int U_ID, int UV_ID, int R_LINE_ID, long U_ID2, int LRR_KEY)
    {
        lock();
        SQLiteDatabase mDB = null;
        try
        {
            mDB = getReadableDatabase();
            return getData(mDB, U_ID, UV_ID, R_LINE_ID, U_ID2, LRR_KEY);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getData " + getNameBykey(LRR_KEY) + e);
        } finally
        {
            closeDB(mDB);
            unlock();
        }
        return null;
    }

    /**
     * R_LINE_ID is written to LR_ID; on update all five address columns are rewritten with the
     * same values as the where arguments, so only LRR_VALUE actually changes.
     */
    private static ContentValues getContentValues(int U_ID, int UV_ID, int R_LINE_ID, long R_ID, int LRR_KEY, String LRR_VALUE)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("U_ID", U_ID);
        contentValues.put("UV_ID", UV_ID);
        contentValues.put("LR_ID", R_LINE_ID);
        contentValues.put("R_ID", R_ID);
        contentValues.put("LRR_KEY", LRR_KEY);
        contentValues.put("LRR_VALUE", LRR_VALUE);
        return contentValues;
    }

    private static String getData(SQLiteDatabase mDB, int U_ID, int UV_ID, int R_LINE_ID, long U_ID2, int LRR_KEY)
    {
        String mData = null;
        Cursor mCursor = null;
        try
        {
            // The "0,1" limit returns at most the first matching row.
            mCursor = mDB.query(TABLE_ROUTE_RESULT,
                    new String[]{"LRR_VALUE"},
                    "U_ID=? and UV_ID=? and LR_ID=? and R_ID=? and LRR_KEY=?",
                    new String[]{"" + U_ID, "" + UV_ID, "" + R_LINE_ID, "" + U_ID2, "" + LRR_KEY},
                    null, null, null, "0,1");
            if (mCursor.moveToNext())
            {
                mData = mCursor.getString(0);
            }
        } finally
        {
            closeCursor(mCursor);
        }

        return mData;
    }

    private static int updateOrInsertData(SQLiteDatabase mDB, int U_ID, int UV_ID, int R_LINE_ID, long U_ID2, int LRR_KEY, String LRR_VALUE)
    {
        Cursor mCursor = null;
        try
        {
            // Existence is checked with the same five-column filter the update uses, so an update
            // rewrites exactly the rows getData can find.
            String[] whereArgs = new String[]{"" + U_ID, "" + UV_ID, "" + R_LINE_ID, "" + U_ID2, "" + LRR_KEY};
            mCursor = mDB.query(TABLE_ROUTE_RESULT,
                    new String[]{"LRR_ID"},
                    "U_ID=? and UV_ID=? and LR_ID=? and R_ID=? and LRR_KEY=?",
                    whereArgs, null, null, null, "0,1");

            ContentValues contentValues = getContentValues(U_ID, UV_ID, R_LINE_ID, U_ID2, LRR_KEY, LRR_VALUE);
            // No matching row means insert; a failed insertOrThrow propagates to the locking
            // wrapper, which logs it and returns -1.
            if (mCursor.getCount() == 0)
            {
                mDB.insertOrThrow(TABLE_ROUTE_RESULT, null, contentValues);
                return 1;
            } else
            {
                // The update's row count is not returned; this path reports 0.
                mDB.update(TABLE_ROUTE_RESULT, contentValues,
                        "U_ID=? and UV_ID=? and LR_ID=? and R_ID=? and LRR_KEY=?",
                        whereArgs);
            }
        } finally
        {
            closeCursor(mCursor);
        }
        return 0;
    }

    private static int deleteData(SQLiteDatabase mDB, int U_ID, int UV_ID, int R_LINE_ID, long U_ID2)
    {
        // LRR_KEY is not in the filter, so every key stored under these four ids is removed;
        // returns the removed row count.
        return mDB.delete(TABLE_ROUTE_RESULT, "U_ID=? and UV_ID=? and LR_ID=? and R_ID=?",
                new String[]{"" + U_ID, "" + UV_ID, "" + R_LINE_ID, "" + U_ID2});
    }

    /**
     * Gives the log label for a key; KEY_GPS_SIMPLE, KEY_MOBILE and any other unlisted key yield
     * null, which the log concatenation prints as "null".
     */
    private static String getNameBykey(int key)
    {
        switch (key)
        {
            case KEY_LINE:
                return " 路线";
            case KEY_LINE_SIMPLE:
                return "缩略图路线";
            case KEY_IMPROVE:
                return "驾驶提高";
            case KEY_DRIVING_MODEL:
                return "驾驶操作";
            case KEY_PEDAL:
                return "踏板操作";
            case KEY_CHANGELINES:
                return "变道";
            case KEY_CAMERA:
                return "电子眼";
            case KEY_VEHICLE_PARAMETER:
                return "车辆性能";
            case KEY_FEATURES:
                return "专题数据";
            case KEY_TIRE:
                return "胎压数据";
            case KEY_CONSUMPTION_LOCAL:
                return "耗电统计";
        }
        return null;
    }
}
