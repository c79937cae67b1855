/*
 * Static entry point for the USER_CAPTURE table. Each method obtains a read or write handle from
 * the shared CaptureDatabase inside its try block and delegates to a fresh TableCapture. It calls
 * unlockDb in finally, so the release runs even if obtaining the handle throws. Failures are
 * printed, reported through BaseSqlite.error under a method name, and returned as -1 or null
 * instead of being thrown.
 */
package com.prirevan.gooddriver.sqlite.capture;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.task.model.UserCapture;

import java.util.List;

public class CaptureDatabaseAgent {
    private static BaseDatabase getDatabase() {
        return CaptureDatabase.getInstance();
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

    private static void error(String function, Exception e) {
        BaseSqlite.error("CaptureDatabaseAgent", function, e);
    }

    /**
     * Removes every capture of one vehicle and returns the deleted row count; errors are reported
     * under the name delete, the same name the array overload uses.
     */
    public static int deleteVehicle(int uvId) {
        try {
            return TableCapture.getAgent().deleteVehicle(writeLock(), uvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("delete", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    public static int delete(int[] arrId) {
        try {
            return TableCapture.getAgent().delete(writeLock(), arrId);
        } catch (Exception e) {
            e.printStackTrace();
            error("delete", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 添加列表数据
     */
    public static int addList(List<UserCapture> list) {
        // TableCapture runs the whole list in one transaction, so on failure nothing from the list
        // is kept and -1 is returned; otherwise the result counts only new captures.
        try {
            return TableCapture.getAgent().addList(writeLock(), list);
        } catch (Exception e) {
            e.printStackTrace();
            error("addList", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 添加一条抓拍信息
     */
    public static int addUserCapture(UserCapture userCapture) {
        // Returns 0 when a capture with the same UC_ID was updated, otherwise the value of
        // TableCapture's insert, or -1 on failure.
        try {
            return TableCapture.getAgent().addUserCapture(writeLock(), userCapture);
        } catch (Exception e) {
            e.printStackTrace();
            error("addUserCapture", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * Overwrites all mapped fields of rows whose UC_ID matches and returns how many changed; 0
     * means no such capture is stored locally.
     */
    public static int updateUserCapture(UserCapture userCapture) {
        try {
            return TableCapture.getAgent().updateUserCapture(writeLock(), userCapture);
        } catch (Exception e) {
            e.printStackTrace();
            error("updateUserCapture", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 更新本地的抓拍地址信息
     */
    public static int updateAddress(UserCapture userCapture) {
        try {
            return TableCapture.getAgent().updateAddress(writeLock(), userCapture);
        } catch (Exception e) {
            e.printStackTrace();
            error("updateAddress", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 根据车辆ID获取本地抓拍列表（从大到小）
     */
    public static List<UserCapture> getLocalListOfVehicle(int vehicleId) {
        // Null signals failure; a vehicle with no captures gives an empty list.
        try {
            return TableCapture.getAgent().getLocalListOfVehicle(readLock(), vehicleId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLocalListOfVehicle", e);
            return null;
        } finally {
            unlockDb();
        }
    }

    /**
     * 获取未读的抓拍数量
     */
    public static int getUnReadCount(int uvId) {
        // A count(*) query always yields one row, so -1 here in practice means the query failed.
        try {
            return TableCapture.getAgent().getUnReadCount(readLock(), uvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("getUnReadCount", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 标记所有已读
     */
    public static int markAllRead(int uvId) {
        // Returns the number of the vehicle's rows touched, which includes rows already marked
        // read.
        try {
            return TableCapture.getAgent().markAllRead(writeLock(), uvId);
        } catch (Exception e) {
            e.printStackTrace();
            error("markAllRead", e);
            return -1;
        } finally {
            unlockDb();
        }
    }
}
