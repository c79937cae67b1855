/*
 * Static entry point for the USER_CAMERA table. Each public method takes a read or write handle
 * from the shared CameraDatabase and hands it to a fresh TableUserCamera. It calls unlockDb in
 * finally, so the release runs whether the call returns or throws. Exceptions never reach callers:
 * they are printed, passed to BaseSqlite.error with the method name, and replaced by -1 for counts
 * or null for lists and lookups.
 */
package com.prirevan.gooddriver.sqlite.camera;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.data.UserCamera;
import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.model.bean.ROUTE_CAMERA;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

import java.util.List;

public class CameraDatabaseAgent {
    private static BaseDatabase getDatabase() {
        return CameraDatabase.getInstance();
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
        BaseSqlite.error("CameraDatabaseAgent", function, e);
    }

    /**
     * Returns 1 when a new row was inserted, 0 when a row with the same UC_ID was updated, and -1
     * on failure.
     */
    public static int addUserCamera(UserCamera data) {
        try {
            SQLiteDatabase db = writeLock();
            return TableUserCamera.getAgent().addUserCamera(db, data);
        } catch (Exception e) {
            e.printStackTrace();
            error("addUserCamera", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * 添加一个列表
     */
    public static int addUserCameraList(List<UserCamera> list) {
        // Returns the number of newly inserted cameras, or -1 if anything throws; rows written
        // before the failure are not undone here.
        try {
            SQLiteDatabase db = writeLock();
            return TableUserCamera.getAgent().addUserCameraList(db, list);
        } catch (Exception e) {
            e.printStackTrace();
            error("addUserCameraList", e);
            return -1;
        } finally {
            unlockDb();
        }
    }

    /**
     * Null means failure, since the table method always returns a list, which may be empty.
     */
    public static List<UserCamera> getUserCameraList(int U_ID) {
        try {
            SQLiteDatabase db = readLock();
            return TableUserCamera.getAgent().getUserCameraList(db, U_ID);
        } catch (Exception e) {
            e.printStackTrace();
            error("getUserCameraList", e);
            return null;
        } finally {
            unlockDb();
        }
    }

    public static List<UserCamera> getUserCameraAllList(int U_ID) {
        try {
            SQLiteDatabase db = readLock();
            return TableUserCamera.getAgent().getUserCameraAllList(db, U_ID);
        } catch (Exception e) {
            e.printStackTrace();
            error("getUserCameraAllList", e);
            return null;
        } finally {
            unlockDb();
        }
    }

    /**
     * Null is returned both when no row matches and when the lookup fails, so callers cannot tell
     * these apart.
     */
    public static UserCamera search(ROUTE_CAMERA route_camera) {
        try {
            SQLiteDatabase db = readLock();
            return TableUserCamera.getAgent().search(db, route_camera);
        } catch (Exception e) {
            e.printStackTrace();
            error("search", e);
            return null;
        } finally {
            unlockDb();
        }
    }
}
