/*
 * Runs each USER_COMMON read or write inside the shared database's read or write lock and releases
 * the lock in finally, whether the table call returns or throws. The package-level overloads add
 * the current user id from UserControler, so every stored row is scoped to that user and the given
 * vehicle id. Failures are printed, logged through BaseSqlite.error and turned into -1 for writes
 * or null for reads.
 */
package com.prirevan.gooddriver.sqlite.common;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

class UserCommonDatabaseAgent {

    private static BaseDatabase getDatabase() {
        return UserCommonDatabase.getInstance();
    }

    private static SQLiteDatabase readLock() {
        return getDatabase().readLock();
    }

    private static SQLiteDatabase writeLock() {
        return getDatabase().writeLock();
    }

    private static void unlockDb() {
        getDatabase().unlockDb();
    }

    private static void error(String methodName, Exception e) {
        BaseSqlite.error("UserCommonDatabaseAgent", methodName, e);
    }

    private static int updateOrInsertData(int uId, int uvId, String ucType, String data) {
        try {
            return TableUserCommon.getInstance().updateOrInsertData(writeLock(), uId, uvId, ucType, data);
        } catch (Exception e) {
            e.printStackTrace();
            error("updateOrInsertData", e);
        } finally {
            unlockDb();
        }
        // -1 marks a failed write, apart from the 0 that an ordinary update returns.
        return (int) -1;
    }

    private static String getData(int uId, int uvId, String ucType) {
        try {
            return TableUserCommon.getInstance().getData(readLock(), uId, uvId, ucType);
        } catch (Exception e) {
            e.printStackTrace();
            error("getData", e);
        } finally {
            unlockDb();
        }
        // A failed read also yields null, the same as a missing row.
        return null;
    }

    static int updateOrInsertData(int vehicleId, String ucType, String json) {
        int uId = UserControler.getUserId();
        int uvId = vehicleId;
        return updateOrInsertData(uId, uvId, ucType, json);
    }

    static String getData(int vehicleId, String ucType) {
        int uId = UserControler.getUserId();
        int uvId = vehicleId;
        return getData(uId, uvId, ucType);
    }

}
