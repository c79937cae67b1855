/*
 * Saves and reads gas stations that the current user has chosen for navigation, in the
 * USER_NAVI_GAS_STATION SQLite table. Each public method calls lock() first, opens the database,
 * does its work, and then closes the database and calls unlock() in finally. Errors are logged and
 * reported as -1 or null instead of being thrown. Deleting is soft: it sets the status to 0, and
 * reads return only the current user's rows whose status is 1.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI_GAS_STATION;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class UserNaviGasTableOperation extends GooddriverBaseHelper {
    private static final String TAG = "UserNaviGasTableOperation";
    private static final String TABLE_USER_NAVI_GAS_STATION = "USER_NAVI_GAS_STATION";

    private static final String MAIN_C_UNGS_ID = "UNGS_ID";
    private static final String MAIN_C_U_ID = "U_ID";
    private static final String MAIN_C_UNGS_NAME = "UNGS_NAME";
    private static final String MAIN_C_UNGS_ADDRESS = "UNGS_ADDRESS";
    private static final String MAIN_C_UNGS_AGENCY = "UNGS_AGENCY";
    private static final String MAIN_C_UNGS_CODE = "UNGS_CODE";
    private static final String MAIN_C_UNGS_TYPE = "UNGS_TYPE";
    private static final String MAIN_C_UNGS_LAT = "UNGS_LAT";
    private static final String MAIN_C_UNGS_LNG = "UNGS_LNG";
    private static final String MAIN_C_UNGS_STATUS = "UNGS_STATUS";

    /**
     * Column order here fixes the cursor indexes that getMainByCursor reads, from 0 for UNGS_ID to
     * 9 for UNGS_STATUS, so reordering one means reordering the other.
     */
    private static String[] getMainColumns() {
        return new String[]{MAIN_C_UNGS_ID, MAIN_C_U_ID, MAIN_C_UNGS_NAME, MAIN_C_UNGS_ADDRESS,
                MAIN_C_UNGS_AGENCY, MAIN_C_UNGS_CODE, MAIN_C_UNGS_TYPE, MAIN_C_UNGS_LAT,
                MAIN_C_UNGS_LNG, MAIN_C_UNGS_STATUS
        };
    }

    /**
     * Reads columns by position, so it is valid only for cursors queried with getMainColumns().
     */
    private static USER_NAVI_GAS_STATION getMainByCursor(Cursor cursor) {
        USER_NAVI_GAS_STATION ungs = new USER_NAVI_GAS_STATION();
        ungs.setUNGS_ID(cursor.getInt(0));
        ungs.setU_ID(cursor.getInt(1));
        ungs.setUNGS_NAME(cursor.getString(2));
        ungs.setUNGS_ADDRESS(cursor.getString(3));
        ungs.setUNGS_AGENCY(cursor.getString(4));
        ungs.setUNGS_CODE(cursor.getString(5));
        ungs.setUNGS_TYPE(cursor.getInt(6));
        ungs.setUNGS_LAT(cursor.getDouble(7));
        ungs.setUNGS_LNG(cursor.getDouble(8));
        ungs.setUNGS_STATUS(cursor.getInt(9));
        return ungs;
    }

    /**
     * Includes UNGS_ID, so an insert uses the bean's own id rather than one the database assigns,
     * and an update rewrites every column, U_ID included.
     */
    private static ContentValues getMainContentValues(USER_NAVI_GAS_STATION bean) {
        ContentValues values = new ContentValues();
        values.put(MAIN_C_UNGS_ID, bean.getUNGS_ID());
        values.put(MAIN_C_U_ID, bean.getU_ID());
        values.put(MAIN_C_UNGS_NAME, bean.getUNGS_NAME());
        values.put(MAIN_C_UNGS_ADDRESS, bean.getUNGS_ADDRESS());
        values.put(MAIN_C_UNGS_AGENCY, bean.getUNGS_AGENCY());
        values.put(MAIN_C_UNGS_CODE, bean.getUNGS_CODE());
        values.put(MAIN_C_UNGS_TYPE, bean.getUNGS_TYPE());
        // Latitude and longitude are stored as their string form, for example 31.5 becomes "31.5",
        // and getMainByCursor reads them back with getDouble.
        values.put(MAIN_C_UNGS_LAT, bean.getUNGS_LAT() + "");
        values.put(MAIN_C_UNGS_LNG, bean.getUNGS_LNG() + "");
        values.put(MAIN_C_UNGS_STATUS, bean.getUNGS_STATUS());
        return values;
    }

    /**
     * insertOrThrow throws when the insert fails, for example on a duplicate key, instead of
     * returning -1; the returned row id is narrowed to int.
     */
    private static int addMain(SQLiteDatabase database, USER_NAVI_GAS_STATION bean) {
        return (int) database.insertOrThrow(TABLE_USER_NAVI_GAS_STATION, null, getMainContentValues(bean));
    }

    /**
     * Matches on UNGS_ID alone, not on user, and returns how many rows changed, where 0 means no
     * row has that id.
     */
    private static int updateMain(SQLiteDatabase database, USER_NAVI_GAS_STATION bean) {
        ContentValues values = getMainContentValues(bean);
        return database.update(TABLE_USER_NAVI_GAS_STATION, values, MAIN_C_UNGS_ID + "=?",
                new String[]{bean.getUNGS_ID() + ""});
    }

    /**
     * Stamps the bean with the current user id before inserting, then returns the new row id, or
     * -1 if any step threw.
     */
    public static int addGasStation(USER_NAVI_GAS_STATION bean) {
        int rst = -1;
        lock();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            bean.setU_ID(UserControler.getUserId());
            rst = addMain(database, bean);
        } catch (Exception e) {
            LogHelper.write(TAG + " addGasStation " + e);
            e.printStackTrace();
        } finally {
            if (database != null) try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            unlock();
        }
        return rst;
    }

    /**
     * Upserts each bean: it calls updateMain first and calls addMain only when no row matched. It
     * returns the number of newly inserted rows, so 3 beans of which 1 already exists give 2, and
     * an empty list gives 0. Unlike addGasStation, it uses each bean's U_ID as given. An exception
     * stops the loop and returns -1, but rows written before it remain, because no transaction
     * wraps the loop.
     */
    public static int addGasStations(List<USER_NAVI_GAS_STATION> beans) {
        int lineCount = -1;
        lock();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            lineCount = 0;
            for (USER_NAVI_GAS_STATION bean : beans) {
                if (updateMain(database, bean) > 0) continue;//已存在的记录只更新，不计数
                addMain(database, bean);
                lineCount++;
            }
        } catch (Exception e) {
            LogHelper.write(TAG + " addGasStations " + e);
            e.printStackTrace();
            lineCount = -1;
        } finally {
            if (database != null) try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            unlock();
        }
        return lineCount;
    }

    /**
     * Returns the current user's rows with the given type and status 1, newest UNGS_ID first. It
     * returns an empty list when none match and null when the query throws.
     */
    public static List<USER_NAVI_GAS_STATION> getGasStationsByType(int ugns) {
        lock();
        SQLiteDatabase database = null;
        try {
            database = getReadableDatabase();
            int u_id = UserControler.getUserId();

            List<USER_NAVI_GAS_STATION> beans = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Selection arguments are bound as strings, so user 5 and type 2 give {"5", "2",
                // "1"}.
                cursor = database.query(TABLE_USER_NAVI_GAS_STATION, getMainColumns(),
                        MAIN_C_U_ID + "=? and " + MAIN_C_UNGS_TYPE + "=? and " + MAIN_C_UNGS_STATUS + "=?",
                        new String[]{u_id + "", ugns + "", "1"},
                        null, null, MAIN_C_UNGS_ID + " desc");
                while (cursor.moveToNext())
                    beans.add(getMainByCursor(cursor));
            } finally {
                if (cursor != null) try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The outer finally still closes the database and unlocks after this return.
            return beans;
        } catch (Exception e) {
            LogHelper.write(TAG + " getGasStationsByType " + e);
            e.printStackTrace();
        } finally {
            if (database != null) try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            unlock();
        }

        return null;
    }

    /**
     * Soft delete that sets UNGS_STATUS to 0 on the row with the bean's UNGS_ID, so
     * getGasStationsByType stops returning it. It returns the number of rows changed (0 for an
     * unknown id), or -1 on error.
     */
    public static int deleteGasStation(USER_NAVI_GAS_STATION bean) {
        int rst = -1;
        lock();
        SQLiteDatabase database = null;
        try {
            database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(MAIN_C_UNGS_STATUS, 0);
            rst = database.update(TABLE_USER_NAVI_GAS_STATION, values, MAIN_C_UNGS_ID + "=?",
                    new String[]{bean.getUNGS_ID() + ""});
        } catch (Exception e) {
            LogHelper.write(TAG + " deleteGasStation " + e);
            e.printStackTrace();
        } finally {
            if (database != null) try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            unlock();
        }
        return rst;
    }
}
