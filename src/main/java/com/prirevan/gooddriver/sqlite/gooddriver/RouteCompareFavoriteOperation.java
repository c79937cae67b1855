/*
 * Stores route-comparison favorites in ROUTE_COMPARE_FAVORITE and their route items in
 * ROUTE_COMPARE_FAVORITE_DATA, linked by RCF_ID. Each public method calls lock(), opens a database
 * through the inherited helpers, then closes it and calls unlock() in finally, so the lock is
 * released on every path. Dates are stored as epoch milliseconds, with 0 standing for null in both
 * directions. Rows are read by column index, so getMainColumns and getItemColumns must list
 * columns in the order the cursor mappers expect. Writes go through the private insert, update and
 * updateOrInsert helpers, which share the caller's open database.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE_COMPARE_FAVORITE;
import com.prirevan.gooddriver.model.bean.ROUTE_COMPARE_FAVORITE_DATA;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 轨迹对比收藏 数据操作
 */

public class RouteCompareFavoriteOperation extends GooddriverBaseHelper {

    private static final String TAG = "VehicleCompareFavoriteOperation";

    private static final String TABLE_ROUTE_COMPARE_FAVORITE = "ROUTE_COMPARE_FAVORITE";
    /**
     * Index order must match getMainByCursor, e.g. index 3 is RCF_ADD_TIME and index 6 is
     * RCF_STATE.
     */
    private static String[] getMainColumns() {
        String RCF_ID = "RCF_ID"; // int 轨迹收藏ID 主键
        String U_ID = "U_ID"; // int 轨迹用户ID
        String UV_ID = "UV_ID"; // int 轨迹车辆ID
        String RCF_ADD_TIME = "RCF_ADD_TIME"; // Date 收藏加入时间
        String RCF_LAST_TIME = "RCF_LAST_TIME"; // Date 收藏最后对比时间
        String RCF_NOTE = "RCF_NOTE"; // String 备注
        String RCF_STATE = "RCF_STATE"; // int 状态, 0: 已删除, 1: 正常
        return new String[]{RCF_ID, U_ID, UV_ID, RCF_ADD_TIME, RCF_LAST_TIME, RCF_NOTE, RCF_STATE};
    }

    private static final String TABLE_ROUTE_COMPARE_FAVORITE_DATA = "ROUTE_COMPARE_FAVORITE_DATA";
    /**
     * Index order must match getItemByCursor, e.g. index 2 is R_ID, read as a long.
     */
    private static String[] getItemColumns() {
        String RCFD_ID = "RCFD_ID"; // int 轨迹收藏数据ID 主键
        String RCF_ID = "RCF_ID"; // int 轨迹收藏ID
        String R_ID = "R_ID"; // long 轨迹ID
        String R_START_TIME = "R_START_TIME"; //  Date 开始时间
        String R_END_TIME = "R_END_TIME"; // Date 结束时间
        String R_START_ADDRESS = "R_START_ADDRESS"; // String 起点详细地址
        String R_END_ADDRESS = "R_END_ADDRESS"; // String 终点详细地址
        return new String[]{RCFD_ID, RCF_ID, R_ID, R_START_TIME, R_END_TIME, R_START_ADDRESS, R_END_ADDRESS};
    }

    private static ROUTE_COMPARE_FAVORITE getMainByCursor(Cursor cursor) {
        ROUTE_COMPARE_FAVORITE rof = new ROUTE_COMPARE_FAVORITE();

        rof.setRCF_ID(cursor.getInt(0));
        rof.setU_ID(cursor.getInt(1));
        rof.setUV_ID(cursor.getInt(2));
        // A stored 0 becomes null, so a real time of exactly epoch 0 also reads back as null.
        long RCF_ADD_TIME = cursor.getLong(3); rof.setRCF_ADD_TIME(RCF_ADD_TIME == 0 ? null : new Date(RCF_ADD_TIME));
        long RCF_LAST_TIME = cursor.getLong(4); rof.setRCF_LAST_TIME(RCF_LAST_TIME == 0 ? null : new Date(RCF_LAST_TIME));
        rof.setRCF_NOTE(cursor.getString(5));
        rof.setRCF_STATE(cursor.getInt(6));

        return rof;
    }

    private static ROUTE_COMPARE_FAVORITE_DATA getItemByCursor(Cursor cursor) {
        ROUTE_COMPARE_FAVORITE_DATA rofd = new ROUTE_COMPARE_FAVORITE_DATA();

        rofd.setRCFD_ID(cursor.getInt(0));
        rofd.setRCF_ID(cursor.getInt(1));
        rofd.setR_ID(cursor.getLong(2));
        // Same 0-to-null rule as the main row, applied to both route times.
        long R_START_TIME = cursor.getLong(3); rofd.setR_START_TIME(R_START_TIME == 0 ? null : new Date(R_START_TIME));
        long R_END_TIME = cursor.getLong(4); rofd.setR_END_TIME(R_END_TIME == 0 ? null : new Date(R_END_TIME));
        rofd.setR_START_ADDRESS(cursor.getString(5));
        rofd.setR_END_ADDRESS(cursor.getString(6));

        return rofd;
    }

    private static ContentValues getMainContentValues(ROUTE_COMPARE_FAVORITE rcf) {
        ContentValues cv = new ContentValues();

        cv.put("RCF_ID", rcf.getRCF_ID());
        cv.put("U_ID", rcf.getU_ID());
        cv.put("UV_ID", rcf.getUV_ID());
        // A null date is written as 0, the value the cursor mappers turn back into null.
        Date RCF_ADD_TIME = rcf.getRCF_ADD_TIME(); cv.put("RCF_ADD_TIME", RCF_ADD_TIME == null ? 0 : RCF_ADD_TIME.getTime());
        Date RCF_LAST_TIME = rcf.getRCF_LAST_TIME(); cv.put("RCF_LAST_TIME", RCF_LAST_TIME == null ? 0 : RCF_LAST_TIME.getTime());
        cv.put("RCF_NOTE", rcf.getRCF_NOTE());
        cv.put("RCF_STATE", rcf.getRCF_STATE());

        return cv;
    }

    private static ContentValues getItemContentValues(ROUTE_COMPARE_FAVORITE_DATA rcfd) {
        ContentValues cv = new ContentValues();

        cv.put("RCFD_ID", rcfd.getRCFD_ID());
        cv.put("RCF_ID", rcfd.getRCF_ID());
        cv.put("R_ID", rcfd.getR_ID());
        // Null route times are written as 0, mirroring getItemByCursor.
        Date R_START_TIME = rcfd.getR_START_TIME(); cv.put("R_START_TIME", R_START_TIME == null ? 0 : R_START_TIME.getTime());
        Date R_END_TIME = rcfd.getR_END_TIME(); cv.put("R_END_TIME", R_END_TIME == null ? 0 : R_END_TIME.getTime());
        cv.put("R_START_ADDRESS", rcfd.getR_START_ADDRESS());
        cv.put("R_END_ADDRESS", rcfd.getR_END_ADDRESS());

        return cv;
    }

    /**
     * insertOrThrow makes a failed main insert throw, and the caller then returns -1; item rows
     * use insert, which does not throw on failure. Each item takes its RCF_ID from the favorite
     * bean, not from the returned row id, so the bean's RCF_ID must already be set. The item list
     * must be non-null. The result is the new row id cast to int.
     */
    private static int insert(SQLiteDatabase db, ROUTE_COMPARE_FAVORITE rcf) {
        int result = (int) db.insertOrThrow(TABLE_ROUTE_COMPARE_FAVORITE, null, getMainContentValues(rcf));

        ContentValues cv;

        for (ROUTE_COMPARE_FAVORITE_DATA rcfd : rcf.getROUTE_COMPARE_FAVORITE_DATAs()) {
            rcfd.setRCF_ID(rcf.getRCF_ID());
            cv = getItemContentValues(rcfd);
            db.insert(TABLE_ROUTE_COMPARE_FAVORITE_DATA, null, cv);
        }

        return result;
    }

    private static int update(SQLiteDatabase db, ROUTE_COMPARE_FAVORITE rcf) {
        // State is forced to 1 on the bean itself, so an updated row is restored from 0, and if no
        // row matches, updateOrInsert inserts it with state 1 too.
        rcf.setRCF_STATE(1);
        ContentValues cv = getMainContentValues(rcf);
        // Returns the number of rows changed, which is 0 when no row has this RCF_ID.
        return db.update(TABLE_ROUTE_COMPARE_FAVORITE, cv, "RCF_ID=?", new String[]{rcf.getRCF_ID() + ""});
    }

    /**
     * Returns 0 when an existing row was updated and the new row id when a row was inserted. Item
     * rows are written only on insert, so an update leaves the stored items unchanged.
     */
    private static int updateOrInsert(SQLiteDatabase db, ROUTE_COMPARE_FAVORITE rcf) {
        // 更新对应的数据
        int updateRet = update(db, rcf);
        // 如果有数据更新, 不在进行插入
        if (updateRet > 0) return 0;
        // 如果没有数据被更新，则进行插入
        return insert(db, rcf);
    }

    /**
     * Returns the new row id, or -1 if any exception is thrown while inserting.
     */
    public static int insertFavorite(ROUTE_COMPARE_FAVORITE favorite) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            return insert(db, favorite);
        } catch (Exception e) {
            LogHelper.write(TAG + " insertFavorite " + e);
            e.printStackTrace();
            return -1;
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            unlock();
        }

    }

    /**
     * With two or more favorites, first marks every row whose RCF_ID lies between the first and
     * last ids as state 0, then upserts each one back to state 1. Example: ids 9, 7, 3 mark 3..9
     * as 0 and restore 9, 7 and 3, so 4, 5, 6 and 8 stay 0. The range is matched on RCF_ID within
     * the first favorite's U_ID and UV_ID.
     * An empty list returns 0.
     */
    public static int insertFavoritesIfNeed(List<ROUTE_COMPARE_FAVORITE> favorites) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            if (favorites.size() > 1) {
                int seRCF_ID = favorites.get(0).getRCF_ID(); int beRCF_ID = favorites.get(favorites.size() - 1).getRCF_ID();
                // Whatever order the list is in, seRCF_ID ends up the larger id, e.g. first 3 and
                // last 9 give se 9 and be 3, so the range below is always low..high.
                if (beRCF_ID > seRCF_ID) {
                    int temp = seRCF_ID; seRCF_ID = beRCF_ID; beRCF_ID = temp;
                }

                ContentValues cv = new ContentValues();
                cv.put("RCF_STATE", 0);
                ROUTE_COMPARE_FAVORITE first = favorites.get(0);
                // A list with one favorite skips this step, so no rows are marked 0 before its
                // upsert.
                db.update(TABLE_ROUTE_COMPARE_FAVORITE, cv, "RCF_ID>=? and RCF_ID<=? and U_ID=? and UV_ID=?",
                        new String[]{beRCF_ID + "", seRCF_ID + "", first.getU_ID() + "", first.getUV_ID() + ""});
            }

            int updateCount = 0;
            for (ROUTE_COMPARE_FAVORITE favorite : favorites) {
                // updateOrInsert returns 0 for updates, so this counts only newly inserted
                // favorites.
                if (updateOrInsert(db, favorite) > 0) updateCount++;
            }
            return updateCount;
        } catch (Exception e) {
            LogHelper.write(TAG + " insertFavoritesIfNeed " + e);
            e.printStackTrace();
            // No transaction is opened, so rows written before the exception stay written.
            return -1;
        } finally {
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            unlock();
        }
    }

    /**
     * Uses the current user from UserControler.getUserId and returns only state 1 favorites,
     * newest RCF_ID first, each with its items in RCFD_ID ascending order; returns null on any
     * exception.
     */
    public static List<ROUTE_COMPARE_FAVORITE> getFavorites(int UV_ID) {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            int userId = UserControler.getUserId();
            db = getReadableDatabase();
            cursor = db.query(TABLE_ROUTE_COMPARE_FAVORITE,
                    getMainColumns(),
                    "U_ID=? and UV_ID=? and RCF_STATE=?",
                    new String[]{userId + "", UV_ID + "", 1 + ""},
                    null, null,
                    "RCF_ID desc",
                    null);
            List<ROUTE_COMPARE_FAVORITE> favorites = new ArrayList<>();
            while (cursor.moveToNext()) favorites.add(getMainByCursor(cursor));
            // Closed here because the variable is reused for each item query; finally closes only
            // the last one.
            cursor.close();

            for (ROUTE_COMPARE_FAVORITE favorite : favorites) {
                cursor = db.query(TABLE_ROUTE_COMPARE_FAVORITE_DATA,
                        getItemColumns(),
                        "RCF_ID=?",
                        new String[]{favorite.getRCF_ID() + ""},
                        null, null,
                        "RCFD_ID asc",
                        null);

                ArrayList<ROUTE_COMPARE_FAVORITE_DATA> rcfds = new ArrayList<>();
                // The list is attached before it is filled, so a favorite with no item rows still
                // gets an empty, non-null list.
                favorite.setROUTE_COMPARE_FAVORITE_DATAs(rcfds);

                while (cursor.moveToNext()) rcfds.add(getItemByCursor(cursor));

                cursor.close();
            }
            return favorites;
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " getFavorites " + e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (db != null)
                try {
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            unlock();
        }
        // Reached only after an exception, so null means failure and an empty list means no
        // favorites.
        return null;
    }

}
