/*
 * Gives static access to the clear-history table. Writers take the write lock and readers the read
 * lock, and each delegates one call to TableTroubleClear. Every method releases the lock in
 * finally, so a failure still unlocks. A failure is printed, passed to error and reported as -1
 * for int methods or null for list methods, so callers must handle those values.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;

import java.util.List;

/**
 * USER_CLEAR_HISTORY数据库代理
 *
 */
public class TroubleClearDatabaseAgent extends BaseTroubleDatabaseAgent {

    /**
     * 添加清除历史
     */
    public static int addHistory(USER_CLEAR_HISTORY mTroubleClear) {
        // The lock is held until finally, across the whole table call.
        try {
            final SQLiteDatabase db = writeLock();
            // A new table object is created on each call.
            return TableTroubleClear.getInstance().addHistory(db, mTroubleClear);
        } catch (Exception e) {
            e.printStackTrace();
            error("addClear", e);
        } finally {
            unlockDb();
        }
        // -1 is reached only after an exception, because a successful call returns from inside the
        // try block.
        return -1;
    }

    /**
     * 删除清除历史
     */
    public static int deleteUploadHistory(final int LULA_ID) {
        try {
            // writeLock() runs as an argument, inside the try, so unlockDb still runs if taking
            // the lock throws.
            return TableTroubleClear.getInstance().deleteUploadHistory(writeLock(), LULA_ID);
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteUploadHistory", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 更新清除历史
     */
    public static int updateHistory(USER_CLEAR_HISTORY mUserClear) {
        try {
            // The row is matched by its local id, not by any server id.
            return TableTroubleClear.getInstance().updateHistoryByLocalId(writeLock(), mUserClear);
        } catch (Exception e) {
            e.printStackTrace();
            error("updateHistory", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 添加清除历史List
     */
    public static int addHistoryList(List<USER_CLEAR_HISTORY> mUserClears) {
        try {
            // The whole list is written under one write lock, which is held until finally.
            return TableTroubleClear.getInstance().addHistoryList(writeLock(), mUserClears);
        } catch (Exception e) {
            e.printStackTrace();
            error("addHistoryList", e);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * 查询清除历史
     */
    public static List<USER_CLEAR_HISTORY> getHistoryList(int UV_ID) {
        try {
            // Only the read lock is taken, because this call only queries.
            return TableTroubleClear.getInstance().getHistoryList(readLock(), UV_ID);
        } catch (Exception e) {
            e.printStackTrace();
            error("getHistoryList", e);
        } finally {
            unlockDb();
        }
        // Null here means the query failed. It is separate from whatever the table returns when
        // nothing matches.
        return null;
    }

    /**
     * 查询本地清除历史
     */
    public static List<USER_CLEAR_HISTORY> getLocalHistoryList(int UV_ID) {
        try {
            // The read lock is released in finally, even when the query throws.
            return TableTroubleClear.getInstance().getLocalHistoryList(readLock(), UV_ID);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLocalHistoryList", e);
        } finally {
            unlockDb();
        }
        // Callers must check for null before iterating the result.
        return null;
    }
}
