/*
 * Stores and reads picture rows of the USER_OIL_COST_SHOOT_SLAVE SQLite table and maps each row to
 * and from a UserOilCostShootSlave. Each public method first calls the inherited lock(), opens a
 * writable database from the base helper and does its work. A finally block then closes the cursor
 * and database and calls unlock(), so calls run one at a time. Rows are addressed locally by
 * LUOCSS_ID, grouped by LUOCS_ID or UOCS_ID, and matched to server data by UOCSS_ID. Caught
 * exceptions are printed and reported as -1, false or a possibly empty list rather than thrown.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirevan.gooddriver.task.model.UserOilCostShootSlave;

import java.util.ArrayList;
import java.util.List;

public class UserOilCostShootSlaveDataBaseOperation extends GooddriverBaseHelper {
    private final static String TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE = "USER_OIL_COST_SHOOT_SLAVE";

    /**
     * Index 0, LUOCSS_ID, is only read back by getCursorValue and never written, so inserts leave
     * it to the database and updates never change it.
     */
    private static final String[] COLUMNS = new String[]{
            "LUOCSS_ID",
            "UOCSS_ID",
            "UOCS_ID",
            "LUOCS_ID",
            "UOCSS_PICTURE_PATH",
            "LUOCSS_PICTURE_PATH",};

    /**
     * Puts columns 1 to 5, both picture paths included, so an update built from these values
     * overwrites the stored local path with whatever the object holds.
     */
    private static ContentValues getContentValues(UserOilCostShootSlave obj) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], obj.getUOCSS_ID());
        values.put(COLUMNS[2], obj.getUOCS_ID());
        values.put(COLUMNS[3], obj.getLUOCS_ID());
        values.put(COLUMNS[4], obj.getUOCSS_PICTURE_PATH());
        values.put(COLUMNS[5], obj.getLUOCSS_PICTURE_PATH());
        return values;
    }

    /**
     * 不包含本地图片路径, 更新时保留本地路径
     */
    private static ContentValues getKeepLocalPathContentValues(UserOilCostShootSlave obj) {
        // Columns are named literally here rather than through COLUMNS, so renaming a column in
        // COLUMNS must be repeated in this method.
        ContentValues values = new ContentValues();
        values.put("UOCSS_ID", obj.getUOCSS_ID());
        values.put("UOCS_ID", obj.getUOCS_ID());
        values.put("LUOCS_ID", obj.getLUOCS_ID());
        values.put("UOCSS_PICTURE_PATH", obj.getUOCSS_PICTURE_PATH());
        return values;
    }

    /**
     * Looks up each column by name, so the cursor must carry all six columns; both queries pass a
     * null projection, which returns every column.
     */
    private static UserOilCostShootSlave getCursorValue(Cursor cursor) {
        UserOilCostShootSlave userOilCostShootSlave = new UserOilCostShootSlave();
        userOilCostShootSlave.setLUOCSS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
        userOilCostShootSlave.setUOCSS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[1])));
        userOilCostShootSlave.setUOCS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[2])));
        userOilCostShootSlave.setLUOCS_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[3])));
        userOilCostShootSlave.setUOCSS_PICTURE_PATH(cursor.getString(cursor.getColumnIndex(COLUMNS[4])));
        userOilCostShootSlave.setLUOCSS_PICTURE_PATH(cursor.getString(cursor.getColumnIndex(COLUMNS[5])));
        return userOilCostShootSlave;
    }

    /**
     * 插入一条数据
     *
     * @return >0 成功, =-1 失败
     */
    public static long insertLocalRecord(UserOilCostShootSlave user) {
        // Taken before opening the database; the finally block releases it even when
        // getWritableDatabase or insert throws.
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 when the row can't be written;
            // the finally block still closes the database after this value is computed.
            return writableDatabase.insert(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, null, getContentValues(user));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        // Reached only after an exception was caught above.
        return -1;
    }

    /**
     * 更新一条本地数据
     */
    public static boolean updateLocalRecord(UserOilCostShootSlave user) {
        lock();
        SQLiteDatabase writableDatabase = null;
        // Stays -1 if opening or updating throws, which makes the result false.
        int effectedNumbers = -1;
        try {
            writableDatabase = getWritableDatabase();
            effectedNumbers = writableDatabase.update(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, getContentValues(user), "LUOCSS_ID=?", new String[]{String.valueOf(user.getLUOCSS_ID())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        // True only when exactly one row matched the local id; an unknown LUOCSS_ID updates zero
        // rows and gives false.
        return (effectedNumbers == 1);
    }

    /**
     * 批量更新本地数据
     */
    public static boolean updateLocalRecord(List<UserOilCostShootSlave> userList) {
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            // No transaction wraps this loop, so rows updated before an exception stay changed
            // even though false is returned. A record whose LUOCSS_ID matches no row changes
            // nothing and still counts as success.
            for (UserOilCostShootSlave user : userList) {
                writableDatabase.update(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, getContentValues(user), "LUOCSS_ID=?", new String[]{String.valueOf(user.getLUOCSS_ID())});
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        return true;
    }

    /**
     * 删除本地记录
     */
    public static boolean deleteRecord(long luocs_id) {
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            // Deletes every row whose parent local id equals the argument, not a single row, and
            // returns true even when none matched.
            writableDatabase.delete(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, "LUOCS_ID=?", new String[]{String.valueOf(luocs_id)});
        } catch (Exception e) {
            Log.e("TAG", e.toString());
            e.printStackTrace();
            return false;
        } finally {
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        return true;
    }

    /**
     * 通过本地记录id获取记录
     */
    public static List<UserOilCostShootSlave> getRecordByLuocsId(long LUOCS_ID) {
        lock();
        List<UserOilCostShootSlave> userList = new ArrayList<UserOilCostShootSlave>();
        SQLiteDatabase writableDatabase = null;
        Cursor cursor = null;
        try {
            writableDatabase = getWritableDatabase();
            // Reads through the writable database; a null projection keeps all columns for
            // getCursorValue.
            cursor = writableDatabase.query(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, null, "LUOCS_ID=?", new String[]{String.valueOf(LUOCS_ID)}, null, null, null);

            while (cursor.moveToNext()) {
                userList.add(getCursorValue(cursor));
            }
        } catch (Exception e) {
            // The list is returned anyway, holding whatever rows were read before the failure, so
            // callers get an empty list rather than null.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        return userList;
    }

    /**
     * 通过记录id获取记录
     */
    public static List<UserOilCostShootSlave> getRecordByUocsId(long UOCS_ID) {
        lock();
        List<UserOilCostShootSlave> userList = new ArrayList<UserOilCostShootSlave>();
        SQLiteDatabase writableDatabase = null;
        Cursor cursor = null;
        try {
            writableDatabase = getWritableDatabase();
            // Same flow as getRecordByLuocsId, but filtered by the server parent id UOCS_ID.
            cursor = writableDatabase.query(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, null, "UOCS_ID=?", new String[]{String.valueOf(UOCS_ID)}, null, null, null);

            while (cursor.moveToNext()) {
                userList.add(getCursorValue(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (writableDatabase != null)
                writableDatabase.close();
            unlock();
        }
        return userList;
    }

    /**
     * 批量插入
     *
     * @return 是否成功
     */
    public static boolean insertRecord(List<UserOilCostShootSlave> recordList) {
        // An empty or null list returns false without taking the lock, so callers can't tell it
        // apart from a failed write.
        if (recordList == null || recordList.size() == 0)
            return false;
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            // insertOrThrow throws on any failed row, jumping past setTransactionSuccessful, so
            // one bad record rolls back the whole batch.
            writableDatabase.beginTransaction();
            for (UserOilCostShootSlave record : recordList) {
                writableDatabase.insertOrThrow(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, null, getContentValues(record));
            }
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                // Must run before close: it commits only if setTransactionSuccessful was reached,
                // otherwise it rolls back every insert in the batch.
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            unlock();
        }
        return false;
    }

    /**
     * 批量更新或添加
     */
    public static boolean insertOrUpdateRecord(List<UserOilCostShootSlave> recordList) {
        if (recordList == null || recordList.size() == 0)
            return false;
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            for (UserOilCostShootSlave record : recordList) {
                // Matches by server id with values that omit LUOCSS_PICTURE_PATH. For example, a
                // stored row with UOCSS_ID 7 and a local path gets its server path refreshed while
                // keeping that local path. A record with UOCSS_ID 8 that isn't stored updates zero
                // rows and falls through to the insert. If several rows share one UOCSS_ID, all of
                // them are updated.
                int update = writableDatabase.update(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, getKeepLocalPathContentValues(record), "UOCSS_ID=?", new String[]{String.valueOf(record.getUOCSS_ID())});
                if (update == 0) {
                    // The insert uses the full values, so a new row also takes the record's
                    // LUOCSS_PICTURE_PATH; a failure here rolls back the earlier updates too.
                    writableDatabase.insertOrThrow(TABLE_NAME_USER_OIL_COST_SHOOT_SLAVE, null, getContentValues(record));
                }
            }
            writableDatabase.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writableDatabase != null) {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            unlock();
        }
        return false;
    }
}
