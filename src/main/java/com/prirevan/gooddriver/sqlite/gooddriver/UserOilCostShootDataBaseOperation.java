/*
 * Maps UserOilCostShoot objects to and from rows of the USER_OIL_COST_SHOOT SQLite table through
 * static insert, update, delete, count and query methods. Each public method takes the base
 * helper's lock, opens a writable database, does one operation, then closes any cursor and the
 * database and unlocks in finally, so calls run one at a time and no connection is kept between
 * them. getContentValues builds the row for inserts and updates, and getCursorValue rebuilds
 * objects from query results. Rows with UOCS_ID 0 count as not yet synced. Errors are caught and
 * printed, and the method returns -1, false, 0, an empty list or null instead of throwing.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirevan.gooddriver.task.model.UserOilCostShoot;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户油耗照片信息
 */
public class UserOilCostShootDataBaseOperation extends GooddriverBaseHelper {

    // 表的名称
    private static final String TABLE_NAME_USER_OIL_COST_SHOOT = "USER_OIL_COST_SHOOT";

    /**
     * Methods refer to columns by index, so reordering this array changes which column each query
     * uses; index 0, LUOCS_ID, is the local key and is left out of getContentValues, so inserts
     * let the database assign it and updates never change it.
     */
    private static final String[] COLUMNS = new String[]{"LUOCS_ID", "UOCS_ID", "UOCH_ID", "LUOCH_ID", "U_ID", "UV_ID",
            "UOCS_TIME", "UOCS_GAS_STATIONS", "UOCS_GS_BAIDU_LNG", "UOCS_GS_BAIDU_LAT"};

    // 得到一个用户油耗照片信息的ContentValues
    private static ContentValues getContentValues(UserOilCostShoot userOilCostShoot) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], userOilCostShoot.getUOCS_ID());
        values.put(COLUMNS[2], userOilCostShoot.getUOCH_ID());
        values.put(COLUMNS[3], userOilCostShoot.getLUOCH_ID());
        values.put(COLUMNS[4], userOilCostShoot.getU_ID());
        values.put(COLUMNS[5], userOilCostShoot.getUV_ID());
        // A null time is stored as 0, which getCursorValue later reads back as new Date(0), the
        // epoch, rather than null.
        values.put(COLUMNS[6], userOilCostShoot.getUOCS_TIME() == null ? 0 : userOilCostShoot.getUOCS_TIME().getTime());
        values.put(COLUMNS[7], userOilCostShoot.getUOCS_GAS_STATIONS());
        values.put(COLUMNS[8], userOilCostShoot.getUOCS_GS_BAIDU_LNG());
        values.put(COLUMNS[9], userOilCostShoot.getUOCS_GS_BAIDU_LAT());
        return values;
    }

    // 从Cursor里面获取对象
    private static UserOilCostShoot getCursorValue(Cursor cursor) {
        UserOilCostShoot userOilCostShoot = new UserOilCostShoot();
        // Every column is looked up by name, so the cursor must contain all ten COLUMNS entries;
        // the queries in this class pass a null projection, which returns every column.
        userOilCostShoot.setLUOCS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
        userOilCostShoot.setUOCS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[1])));
        userOilCostShoot.setUOCH_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[2])));
        userOilCostShoot.setLUOCH_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[3])));
        userOilCostShoot.setU_ID(cursor.getInt(cursor.getColumnIndex(COLUMNS[4])));
        userOilCostShoot.setUV_ID(cursor.getInt(cursor.getColumnIndex(COLUMNS[5])));
        userOilCostShoot.setUOCS_TIME(new Date(cursor.getLong(cursor.getColumnIndex(COLUMNS[6]))));
        userOilCostShoot.setUOCS_GAS_STATIONS(cursor.getString(cursor.getColumnIndex(COLUMNS[7])));
        userOilCostShoot.setUOCS_GS_BAIDU_LNG(cursor.getDouble(cursor.getColumnIndex(COLUMNS[8])));
        userOilCostShoot.setUOCS_GS_BAIDU_LAT(cursor.getDouble(cursor.getColumnIndex(COLUMNS[9])));
        return userOilCostShoot;
    }

    // 本地保存记录
    public static long insertLocalRecord(UserOilCostShoot userOilCostShoot) {
        lock();
        SQLiteDatabase db = null;
        long _id;
        try {
            db = getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails without
            // throwing; returning here still runs finally, so the database is closed and the lock
            // released.
            _id = db.insert(TABLE_NAME_USER_OIL_COST_SHOOT, null, getContentValues(userOilCostShoot));
            return _id;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            unlock();
        }
        // Reached only when an exception was caught, giving the same -1 that a failed insert
        // returns.
        return -1;
    }

    // 修改照片记录
    public static boolean updateRecord(UserOilCostShoot userOilCostShoot) {
        lock();
        SQLiteDatabase db = null;
        int rows = -1;
        try {
            db = getWritableDatabase();

            // The row is matched by the local LUOCS_ID, and every other column is overwritten from
            // the object, including UOCS_TIME set to 0 when the time is null.
            String whereStr = COLUMNS[0] + "=?";

            rows = db.update(TABLE_NAME_USER_OIL_COST_SHOOT, getContentValues(userOilCostShoot), whereStr,
                    new String[]{String.valueOf(userOilCostShoot.getLUOCS_ID())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            unlock();
        }
        // True only when exactly one row changed; no matching row gives 0 and an exception leaves
        // the initial -1, both false.
        return rows == 1;
    }

    // 获取没有同步过的照片数量
    public static int getLocalRecordCount(int u_id, int uv_id) {
        // The ids are concatenated as ints rather than bound; for example u_id 5 and uv_id 7 give
        // "... WHERE UOCS_ID=0 AND U_ID=5 AND UV_ID=7", counting only unsynced rows for that pair.
        String sql = "SELECT COUNT(" + COLUMNS[1] + ") FROM " + TABLE_NAME_USER_OIL_COST_SHOOT + " WHERE " + COLUMNS[1] + "=0 AND " + COLUMNS[4] + "=" + u_id + " AND " + COLUMNS[5] + "=" + uv_id;
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = 0;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery(sql, null);
            // COUNT always yields one row, so count stays 0 only if the query throws.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            unlock();
        }
        return count;
    }

    // 在一个事务中批量插入照片记录
    public static boolean insertRecord(List<UserOilCostShoot> xList) {
        // Null or empty input returns false without taking the lock or opening the database.
        if (xList == null || xList.size() == 0) {
            return false;
        }
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            db.beginTransaction();
            for (UserOilCostShoot x : xList) {
                // insertOrThrow throws on any failed row, which skips setTransactionSuccessful so
                // the whole batch is rolled back: all rows are saved or none.
                db.insertOrThrow(TABLE_NAME_USER_OIL_COST_SHOOT, null, getContentValues(x));
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                // endTransaction must run before close; it commits only if
                // setTransactionSuccessful was reached, otherwise it rolls back.
                db.endTransaction();
                db.close();
            }
            unlock();
        }
        return false;
    }

    // 删除全部同步过的照片
    public static boolean deleteRecord(long u_id, long uv_id) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Removes only rows with UOCS_ID above 0, keeping unsynced rows; true is returned even
            // when no row matched.
            db.delete(TABLE_NAME_USER_OIL_COST_SHOOT, "U_ID=? and UV_ID=? and UOCS_ID>0",
                    new String[]{String.valueOf(u_id), String.valueOf(uv_id)});
            return true;
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
            unlock();
        }
    }
    // 按本地ID删除一条照片记录
    public static boolean deleteRecord(long luocsId) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // True is returned whether or not a row with this local id existed; false only on an
            // exception.
            db.delete(TABLE_NAME_USER_OIL_COST_SHOOT, "LUOCS_ID=?",
                    new String[]{String.valueOf(luocsId)});
            return true;
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            e.printStackTrace();
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
            unlock();
        }
    }
    // 获取所有没有同步过的照片
    public static List<UserOilCostShoot> getLocalRecordList(int u_id, int uv_id) {
        lock();
        List<UserOilCostShoot> xList = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();

            // Same filter as getLocalRecordCount, so the list size matches that count for the same
            // u_id and uv_id.
            String whereStr = COLUMNS[4] + "=? and " + COLUMNS[5] + "=? and " + COLUMNS[1] + "=0";

            cursor = db.query(TABLE_NAME_USER_OIL_COST_SHOOT, null, whereStr,
                    new String[]{String.valueOf(u_id), String.valueOf(uv_id)}, null, null, COLUMNS[6] + " DESC");
            while (cursor.moveToNext()) {
                xList.add(getCursorValue(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            unlock();
        }
        return xList;
    }

    /**
     * Returns the first row whose LUOCH_ID matches, or null when none matches or the query fails;
     * with no ORDER BY, which row comes first among several matches is not fixed.
     */
    public static UserOilCostShoot getRecordByLuochId(long luochId){
        UserOilCostShoot userOilCostShoot = null;
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String whereStr = "LUOCH_ID=?";
            cursor = db.query(TABLE_NAME_USER_OIL_COST_SHOOT, null, whereStr,
                    new String[]{String.valueOf(luochId)}, null, null, null);
            if (cursor.moveToFirst()) {
                userOilCostShoot = getCursorValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            unlock();
        }
        return userOilCostShoot;
    }

    /**
     * Works like getRecordByLuochId but matches on UOCH_ID, returning null when nothing matches or
     * on error.
     */
    public static UserOilCostShoot getRecordByUochId(long uochId){
        UserOilCostShoot userOilCostShoot = null;
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String whereStr = "UOCH_ID=?";
            cursor = db.query(TABLE_NAME_USER_OIL_COST_SHOOT, null, whereStr,
                    new String[]{String.valueOf(uochId)}, null, null, null);
            if (cursor.moveToFirst()) {
                userOilCostShoot = getCursorValue(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            unlock();
        }
        return userOilCostShoot;
    }


}
