/*
 * Stores navigation records and their route points in two SQLite tables, and reads them back with
 * their points attached. Each public method takes the inherited lock, opens a database and runs
 * private helpers that turn beans into ContentValues and cursor rows back into beans; it then
 * closes the database and releases the lock in a finally block. A navigation row has a UN_ID
 * supplied by the caller and a LUN_ID assigned by the database, and each point stores its parent's
 * LUN_ID in the point table's UN_ID column. Nothing is deleted: navigations are hidden by setting
 * UN_STATUS to 0 and points by setting LUNP_STATE to -1, and the readers return only navigations
 * with UN_STATUS 1 (or non-zero) and points with LUNP_STATE 0. Failures are logged and reported as
 * -1 or null instead of being thrown.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Every public method calls lock() before its try block and unlock() in finally, after closeDb, so
 * the lock is released on a return and on a caught exception; the private helpers work on a
 * database that is already open and never lock on their own.
 */
public class UserNaviOperation extends GooddriverBaseHelper {
    private final static String TAG = "UserNaviOperation";

    /**
     * Navigation table, one row per navigation; hidden rows stay in it with UN_STATUS 0.
     */
    private final static String TABLE_USER_NAVI = "USER_NAVI";
    /**
     * Point table; besides the points linked to a navigation it also holds history points with
     * UNP_TYPE 0, which addHistoryPoint writes and getHistoryPoints reads by U_ID.
     */
    private final static String TABLE_USER_NAVI_POINT = "USER_NAVI_POINT";

    /**
     * This order fixes the indexes that getMainByCursor reads, so a column that is added or moved
     * must be changed in both places; queryMain, queryMainById, getNavis and addNaviHistory all
     * query with this list.
     */
    private static String[] getMainColumns() {
        return new String[]{"LUN_ID", "UN_ID", "U_ID",
                "UN_TYPE", "UN_NAME", "UN_STRATEGY",
                "UN_AUTO", "UN_AUTO_START", "UN_AUTO_END",
                "UN_REPEAT", "UN_STATUS", "UN_TRAFFIC",
                "UN_BROADCAST",
                "UN_ADD_TIME", "UN_UPDATE_TIME"};
    }

    //获取主导航结果集的所有数
    private static USER_NAVI getMainByCursor(Cursor cursor) {
        // Reads by position against getMainColumns; a flag stored as an integer becomes true only
        // when it is exactly 1, so a stored UN_AUTO of 2 reads back as false.
        USER_NAVI userNavi = new USER_NAVI();
        userNavi.setLUN_ID(cursor.getInt(0));
        userNavi.setUN_ID(cursor.getInt(1));
        userNavi.setU_ID(cursor.getInt(2));
        userNavi.setUN_TYPE(cursor.getInt(3));
        userNavi.setUN_NAME(cursor.getString(4));
        userNavi.setUN_STRATEGY(cursor.getInt(5));
        userNavi.setUN_AUTO(cursor.getInt(6) == 1);
        userNavi.setUN_AUTO_START(cursor.getString(7));
        userNavi.setUN_AUTO_END(cursor.getString(8));
        userNavi.setUN_REPEAT(cursor.getString(9));
        userNavi.setUN_STATUS(cursor.getInt(10));
        userNavi.setUN_TRAFFIC(cursor.getInt(11) == 1);
        userNavi.setUN_BROADCAST(cursor.getInt(12));

        // 0 is what getMainContentValues writes for a null date, so a null add time comes back as
        // null after a write and a read; a real date at the epoch itself would also come back as
        // null.
        long addTime = cursor.getLong(13);
        userNavi.setUN_ADD_TIME(addTime == 0 ? null : new Date(addTime));
        long updateTime = cursor.getLong(14);
        userNavi.setUN_UPDATE_TIME((updateTime == 0) ? null : new Date(updateTime));

        return userNavi;
    }

    /**
     * Builds the row for both insert and update; LUN_ID is left out, so an insert lets the
     * database assign it and updateMain never changes it.
     */
    private static ContentValues getMainContentValues(USER_NAVI userNavi) {
        ContentValues values = new ContentValues();
        values.put("UN_ID", userNavi.getUN_ID());
        values.put("U_ID", userNavi.getU_ID());
        values.put("UN_TYPE", userNavi.getUN_TYPE());
        values.put("UN_NAME", userNavi.getUN_NAME());
        values.put("UN_STRATEGY", userNavi.getUN_STRATEGY());
        // Stored as 1 or 0 to match the == 1 test in getMainByCursor.
        values.put("UN_AUTO", userNavi.getUN_AUTO() ? 1 : 0);
        values.put("UN_AUTO_START", userNavi.getUN_AUTO_START());
        values.put("UN_AUTO_END", userNavi.getUN_AUTO_END());
        values.put("UN_REPEAT", userNavi.getUN_REPEAT());
        values.put("UN_STATUS", userNavi.getUN_STATUS());
        values.put("UN_TRAFFIC", userNavi.getUN_TRAFFIC() ? 1 : 0);
        values.put("UN_BROADCAST", userNavi.getUN_BROADCAST());

        // A null date is stored as 0, which getMainByCursor turns back into null.
        values.put("UN_ADD_TIME", (userNavi.getUN_ADD_TIME() == null ? 0 : userNavi.getUN_ADD_TIME().getTime()));
        values.put("UN_UPDATE_TIME", (userNavi.getUN_UPDATE_TIME() != null ? userNavi.getUN_UPDATE_TIME().getTime() : 0));
        return values;
    }

    /**
     * The order here fixes the indexes that getPointByCursor reads. The point table's LUNP_ID
     * column is not in this list; it appears only in the ordering in getHistoryPoints and in the
     * join in addNaviHistory.
     */
    public static String[] getPointColumns() {
        return new String[]{"UNP_ID", "UN_ID", "U_ID",
                "UNP_NAME", "UNP_ADDRESS",
                "UNP_LAT", "UNP_LNG",
                "UNP_TYPE", "UNP_SORT", "LUNP_STATE"};
    }

    //获取点结果集的所有数
    private static USER_NAVI_POINT getPointByCursor(Cursor cursor) {
        USER_NAVI_POINT userNaviPoint = new USER_NAVI_POINT();
        userNaviPoint.setUNP_ID(cursor.getInt(0));
        // The point table's UN_ID column holds the parent navigation's LUN_ID, not its UN_ID,
        // which is why it goes into setLUN_ID; queryPoint and updatePoint match on it the same
        // way.
        userNaviPoint.setLUN_ID(cursor.getInt(1));
        userNaviPoint.setU_ID(cursor.getInt(2));
        userNaviPoint.setUNP_NAME(cursor.getString(3));
        userNaviPoint.setUNP_ADDRESS(cursor.getString(4));
        userNaviPoint.setUNP_LAT(cursor.getDouble(5));
        userNaviPoint.setUNP_LNG(cursor.getDouble(6));
        userNaviPoint.setUNP_TYPE(cursor.getInt(7));
        userNaviPoint.setUNP_SORT(cursor.getInt(8));
        userNaviPoint.setLUNP_STATE(cursor.getInt(9));
        return userNaviPoint;
    }

    /**
     * Unlike the navigation row, the point row includes its own UNP_ID and the bean's LUNP_STATE,
     * so every insert or update also sets the point's visibility to whatever state the bean
     * carries.
     */
    private static ContentValues getPointContentValues(USER_NAVI_POINT userNaviPoint) {
        ContentValues values = new ContentValues();
        values.put("UNP_ID", userNaviPoint.getUNP_ID());
        // Writes the parent link: the bean's LUN_ID goes into the UN_ID column, the reverse of
        // getPointByCursor.
        values.put("UN_ID", userNaviPoint.getLUN_ID());
        values.put("U_ID", userNaviPoint.getU_ID());
        values.put("UNP_NAME", userNaviPoint.getUNP_NAME());
        values.put("UNP_ADDRESS", userNaviPoint.getUNP_ADDRESS());
        values.put("UNP_LAT", userNaviPoint.getUNP_LAT());
        values.put("UNP_LNG", userNaviPoint.getUNP_LNG());
        values.put("UNP_TYPE", userNaviPoint.getUNP_TYPE());
        values.put("UNP_SORT", userNaviPoint.getUNP_SORT());
        values.put("LUNP_STATE", userNaviPoint.getLUNP_STATE());
        return values;
    }

    //添加主导航
    private static int addMain(SQLiteDatabase db, USER_NAVI userNavi) {
        // insertOrThrow raises an exception on failure instead of returning -1, so the public
        // callers end up in their catch blocks; the returned row ID, cast to int, is what they
        // store as the navigation's LUN_ID.
        return (int) db.insertOrThrow(TABLE_USER_NAVI, null, getMainContentValues(userNavi));
    }

    //添加点
    private static int addPoint(SQLiteDatabase db, USER_NAVI_POINT userNaviPoint) {
        // Returns the new row ID as an int; addHistoryPoint passes it on to its own caller.
        return (int) db.insertOrThrow(TABLE_USER_NAVI_POINT, null, getPointContentValues(userNaviPoint));
    }

    /**
     * Shared reader for navigation rows. limit uses SQLite's "offset,count" form, so "0,1" returns
     * at most the first row, and a null orderBy or limit adds no ORDER BY or LIMIT clause. No
     * matches give an empty list, never null.
     */
    private static ArrayList<USER_NAVI> queryMain(SQLiteDatabase db, String selection, String[] selectionArgs, String orderBy, String limit) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_USER_NAVI, getMainColumns(), selection, selectionArgs, null, null, orderBy, limit);
            ArrayList<USER_NAVI> resultList = new ArrayList<>();
            while (cursor.moveToNext()) {
                resultList.add(getMainByCursor(cursor));
            }
            return resultList;
        } finally {
            // Errors from close are printed and swallowed, so they cannot replace the list being
            // returned or an exception already thrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks a navigation up by the caller's UN_ID, not by LUN_ID, and returns the first matching
     * row or null; the upsert methods use a null result to choose between insert and update.
     */
    private static USER_NAVI queryMainById(SQLiteDatabase db, int UN_ID) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_USER_NAVI, getMainColumns(), "UN_ID=?", new String[]{UN_ID + ""}, null, null, null, "0,1");
            // The body returns on its first pass, so this loop acts as an if.
            while (cursor.moveToNext()) {
                return getMainByCursor(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the visible points of one navigation. LUN_ID is matched against the point table's
     * UN_ID column, rows with a LUNP_STATE other than 0 are skipped, and so are rows with a zero
     * latitude or longitude, the same test the navigation writers apply. Results come in ascending
     * UNP_ID order.
     */
    private static ArrayList<USER_NAVI_POINT> queryPoint(SQLiteDatabase db, int LUN_ID) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_USER_NAVI_POINT, getPointColumns(), "UN_ID=? and LUNP_STATE=?" +
                    " and UNP_LAT<>0 and UNP_LNG<>0", new String[]{LUN_ID + "", 0 + ""}, null, null, "UNP_ID asc");
            ArrayList<USER_NAVI_POINT> resultList = new ArrayList<>();
            while (cursor.moveToNext()) {
                resultList.add(getPointByCursor(cursor));
            }
            return resultList;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches on UN_ID, so the caller must already have found the row by UN_ID; LUN_ID is not in
     * the values and keeps its stored value. Returns the number of rows changed.
     */
    private static int updateMain(SQLiteDatabase db, USER_NAVI userNavi) {
        return db.update(TABLE_USER_NAVI, getMainContentValues(userNavi), "UN_ID=?", new String[]{userNavi.getUN_ID() + ""});
    }

    /**
     * A point is identified by its parent link, UNP_TYPE and UNP_NAME, not by its own ID. String
     * concatenation turns a null name into the text "null", which matches a stored "null" text but
     * never a SQL NULL. The return value is 0 when nothing matched, and the callers then insert
     * the point.
     */
    private static int updatePoint(SQLiteDatabase db, USER_NAVI_POINT userNaviPoint) {
        return db.update(TABLE_USER_NAVI_POINT, getPointContentValues(userNaviPoint), "UN_ID=? and UNP_TYPE=? and UNP_NAME=?", new String[]{userNaviPoint.getLUN_ID() + "", userNaviPoint.getUNP_TYPE() + "", userNaviPoint.getUNP_NAME() + ""});
    }

    //添加导航记录
    public static int addNavi(USER_NAVI userNavi) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The record is always assigned to the current user before the lookup, so any U_ID in
            // the caller's bean is replaced; the batch methods below do not do this.
            userNavi.setU_ID(UserControler.getUserId()); //设置用ID
            // Whether the record exists is decided by UN_ID alone, for any user, since
            // queryMainById does not filter on U_ID.
            USER_NAVI query_userHis = queryMainById(db, userNavi.getUN_ID()); //查询该ID是否存在

            if (query_userHis == null) {

                // New record: insert the row, copy the new LUN_ID into the bean so the caller sees
                // it, then insert the points.
                int LUN_ID = addMain(db, userNavi);
                userNavi.setLUN_ID(LUN_ID);
                if (userNavi.getUSER_NAVI_POINTs() != null) {
                    for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                        // A point with a latitude or longitude of exactly 0 is never written; for
                        // example lat 31.2 with lng 0 is skipped.
                        if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                        userNaviPoint.setLUN_ID(LUN_ID);
                        userNaviPoint.setU_ID(userNavi.getU_ID());
                        addPoint(db, userNaviPoint);
                    }
                }
                // 1 means a new record was inserted, 0 below means an existing record was
                // rewritten, and -1 means an exception occurred.
                return 1;
            }

            // Existing record: the stored LUN_ID is kept, so the points already linked to it stay
            // attached after updateMain rewrites the other columns.
            int lun_id = query_userHis.getLUN_ID();
            userNavi.setLUN_ID(lun_id);
            updateMain(db, userNavi);

            // Every current point of the navigation is hidden first. Each incoming point then
            // either updates its matching row or is inserted, and both write the bean's
            // LUNP_STATE. Points missing from the new list stay at -1, so readers see only the new
            // points when the beans carry state 0.
            ContentValues values = new ContentValues();
            values.put("LUNP_STATE", -1);
            db.update(TABLE_USER_NAVI_POINT, values, "UN_ID=?", new String[]{userNavi.getLUN_ID() + ""});

            if (userNavi.getUSER_NAVI_POINTs() != null) {
                for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                    if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                    userNaviPoint.setLUN_ID(userNavi.getLUN_ID());
                    userNaviPoint.setU_ID(userNavi.getU_ID());
                    // 0 rows matched means this parent has no point with that type and name yet.
                    if (updatePoint(db, userNaviPoint) == 0) {
                        addPoint(db, userNaviPoint);
                    }
                }
            }
            return 0;
        } catch (Exception ex) {
            LogHelper.write(TAG + " addNavi " + ex);
            ex.printStackTrace();
            // An exception from the lookup, an insert or an update ends here, and the caller sees
            // only -1.
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //添加多个导航记录
    public static int addNavis(List<USER_NAVI> userNavis) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // The current user's ID is used only for the reset below; each record is written with
            // the U_ID its bean already carries.
            int U_ID = UserControler.getUserId();
            // Counts only the records that already existed and were updated; inserts add nothing.
            // For example, three records with one already stored return 1.
            int result = 0;
            //将该用户所有非历史导航的状态置为0
            ContentValues contentValues = new ContentValues();
            contentValues.put("UN_STATUS", 0);
            // Listed records are then written with the UN_STATUS their beans carry, so any
            // non-history navigation of the user that is missing from the list stays hidden; an
            // empty list only hides.
            db.update(TABLE_USER_NAVI, contentValues, "U_ID=? and UN_TYPE<>-1", new String[]{U_ID + ""});

            // A null list throws here after the reset has already run, and the method returns -1.
            for (USER_NAVI userNavi : userNavis) {
                USER_NAVI query_userHis = queryMainById(db, userNavi.getUN_ID());

                if (query_userHis == null) {
                    int LUN_ID = addMain(db, userNavi);

                    userNavi.setLUN_ID(LUN_ID);
                    if (userNavi.getUSER_NAVI_POINTs() != null) {
                        for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                            if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                            userNaviPoint.setLUN_ID(LUN_ID);
                            userNaviPoint.setU_ID(userNavi.getU_ID());
                            addPoint(db, userNaviPoint);
                        }
                    }
                } else {
                    ++result;
                    int lun_id = query_userHis.getLUN_ID();
                    userNavi.setLUN_ID(lun_id);
                    updateMain(db, userNavi);

                    ContentValues values = new ContentValues();
                    values.put("LUNP_STATE", -1);
                    // As in addNavi, every existing point of the navigation is hidden first, then
                    // the listed points are updated or inserted.
                    db.update(TABLE_USER_NAVI_POINT, values, "UN_ID=?", new String[]{userNavi.getLUN_ID() + ""});

                    if (userNavi.getUSER_NAVI_POINTs() != null) {
                        for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                            if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                            userNaviPoint.setLUN_ID(userNavi.getLUN_ID());
                            userNaviPoint.setU_ID(userNavi.getU_ID());
                            if (updatePoint(db, userNaviPoint) == 0) {
                                addPoint(db, userNaviPoint);
                            }
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            LogHelper.write(TAG + " addNavis " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //添加多个导航记录
    public static int addNavisByType(int UN_TYPE, List<USER_NAVI> userNavis) {
        lock();
        SQLiteDatabase db = null;
        int result = 0;
        try {
            db = getWritableDatabase();
            int U_ID = UserControler.getUserId();

            //将该用户该类型导航的状态置为0
            ContentValues contentValues = new ContentValues();
            contentValues.put("UN_STATUS", 0);
            // Unlike addNavis, only rows of the given UN_TYPE are hidden, so other types, history
            // included, keep their status. The listed records are not checked against UN_TYPE.
            db.update(TABLE_USER_NAVI, contentValues, "U_ID=? and UN_TYPE=?", new String[]{U_ID + "", UN_TYPE + ""});

            for (USER_NAVI userNavi : userNavis) {
                USER_NAVI query_userHis = queryMainById(db, userNavi.getUN_ID());

                if (query_userHis == null) {
                    int LUN_ID = addMain(db, userNavi);

                    userNavi.setLUN_ID(LUN_ID);
                    if (userNavi.getUSER_NAVI_POINTs() != null) {
                        for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                            if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                            userNaviPoint.setLUN_ID(LUN_ID);
                            userNaviPoint.setU_ID(userNavi.getU_ID());
                            addPoint(db, userNaviPoint);
                        }
                    }
                } else {
                    // Same result as in addNavis: the number of listed records that already
                    // existed, or -1 on an exception.
                    ++result;
                    int lun_id = query_userHis.getLUN_ID();
                    userNavi.setLUN_ID(lun_id);
                    updateMain(db, userNavi);

                    ContentValues values = new ContentValues();
                    values.put("LUNP_STATE", -1);
                    db.update(TABLE_USER_NAVI_POINT, values, "UN_ID=?", new String[]{userNavi.getLUN_ID() + ""});

                    if (userNavi.getUSER_NAVI_POINTs() != null) {
                        for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                            if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                            userNaviPoint.setLUN_ID(userNavi.getLUN_ID());
                            userNaviPoint.setU_ID(userNavi.getU_ID());
                            if (updatePoint(db, userNaviPoint) == 0) {
                                addPoint(db, userNaviPoint);
                            }
                        }
                    }
                }
            }

            return result;
        } catch (Exception ex) {
            LogHelper.write(TAG + " addNavisByType " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //添加导航记录
    public static int addNaviHistory(USER_NAVI userNavi) {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            String placeName = null;
            String endName = null;
            // Takes the names of the UNP_TYPE 1 and UNP_TYPE 3 points; if several points share a
            // type, the last one wins. For example, points of type 1 "Home", 2 "Mall" and 3
            // "Office" give placeName "Home" and endName "Office", so the join branch runs. A null
            // point list throws here and the method returns -1.
            for (USER_NAVI_POINT p : userNavi.getUSER_NAVI_POINTs()) {
                if (p.getUNP_TYPE() == 1) {
                    placeName = p.getUNP_NAME();
                } else if (p.getUNP_TYPE() == 3) {
                    endName = p.getUNP_NAME();
                }
            }

            // Without an end name nothing is written, and -1 is returned, the same value as for an
            // exception.
            if (endName == null) return -1;
            if (placeName == null) {
                // Without a start point, the duplicate check looks for a visible history
                // navigation (UN_TYPE -1) whose UN_NAME equals the end name. The query is limited
                // to the navigation's U_ID.
                cursor = db.query(TABLE_USER_NAVI, getMainColumns(),
                        "U_ID=? and UN_TYPE=? and UN_STATUS=? and UN_NAME=?",
                        new String[]{userNavi.getU_ID() + "", "-1", "1", endName}, null, null, null);
                // 0 means a matching history entry already exists and nothing is written; the
                // finally block closes the cursor.
                if (cursor.moveToNext()) return 0;

                // The new row is written with the bean's own U_ID, UN_TYPE and UN_STATUS, so a
                // later call finds it as a duplicate only if the bean carried type -1 and status
                // 1.
                int LUN_ID = addMain(db, userNavi);
                userNavi.setLUN_ID(LUN_ID);
                if (userNavi.getUSER_NAVI_POINTs() != null) {
                    for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                        if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                        userNaviPoint.setLUN_ID(LUN_ID);
                        userNaviPoint.setU_ID(userNavi.getU_ID());
                        // Points are stored visible whatever state the bean carried, so queryPoint
                        // and the duplicate join can find them.
                        userNaviPoint.setLUNP_STATE(0);
                        addPoint(db, userNaviPoint);
                    }
                }
            } else {
                // With a start point, the self-join finds any visible history navigation of the
                // same U_ID that has a visible type-1 point named placeName and a visible type-3
                // point named endName.
                cursor = db.query(TABLE_USER_NAVI_POINT + " p1" + "," + TABLE_USER_NAVI_POINT + " p2" + "," + TABLE_USER_NAVI + " n",
                        new String[]{"p1.LUNP_ID"},
                        "n.LUN_ID = p1.UN_ID and n.UN_TYPE=? and n.UN_STATUS=? and n.U_ID=? and " +
                                "p1.LUNP_STATE=? and p2.LUNP_STATE=? and " +
                                "p1.UN_ID = p2.UN_ID and (p1.UNP_TYPE=? and p1.UNP_NAME =?) and " +
                                "(p2.UNP_TYPE=? and p2.UNP_NAME=?)",
                        new String[]{"-1", "1", userNavi.getU_ID() + "", "0", "0", "1", placeName, "3", endName}, null, null, null);
                // Any row from the join is a duplicate; only whether a row exists is checked,
                // never the selected value.
                if (cursor.moveToNext()) return 0;

                int LUN_ID = addMain(db, userNavi);
                userNavi.setLUN_ID(LUN_ID);
                if (userNavi.getUSER_NAVI_POINTs() != null) {
                    for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                        if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                        userNaviPoint.setLUN_ID(LUN_ID);
                        userNaviPoint.setU_ID(userNavi.getU_ID());
                        userNaviPoint.setLUNP_STATE(0);
                        addPoint(db, userNaviPoint);
                    }
                }
            }
            // 1 means a new history entry was stored.
            return 1;
        } catch (Exception ex) {
            LogHelper.write(TAG + " addNaviHistory " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeCursor(cursor);
            closeDb(db);
            unlock();
        }
    }

    //添加多个导航记录
    public static int addNaviHistorys(List<USER_NAVI> userNavis) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            for (USER_NAVI userNavi : userNavis) {
                // No duplicate check and no reset: every record is inserted as a new row even if
                // its UN_ID is already stored, and its points keep the LUNP_STATE their beans
                // carry.
                int LUN_ID = addMain(db, userNavi);

                userNavi.setLUN_ID(LUN_ID);
                if (userNavi.getUSER_NAVI_POINTs() != null) {
                    for (USER_NAVI_POINT userNaviPoint : userNavi.getUSER_NAVI_POINTs()) {
                        if (userNaviPoint.getUNP_LAT() == 0 || userNaviPoint.getUNP_LNG() == 0) continue;
                        userNaviPoint.setLUN_ID(LUN_ID);
                        userNaviPoint.setU_ID(userNavi.getU_ID());
                        addPoint(db, userNaviPoint);
                    }
                }
            }
            // Since every record is inserted, the list size is the number of navigations written;
            // an empty list returns 0.
            return userNavis.size();
        } catch (Exception ex) {
            LogHelper.write(TAG + " addNaviHistorys " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获得指定用户所有有效导航
    public static List<USER_NAVI> getNavis(int U_ID) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            List<USER_NAVI> userNaviList = new ArrayList<>();
            Cursor cursor = null;
            try {
                // Filters on the U_ID argument, not on the current user, and on UN_STATUS exactly
                // 1, with the highest UN_ID first.
                cursor = db.query(TABLE_USER_NAVI, getMainColumns(), "U_ID=? and UN_STATUS=?",
                        new String[]{U_ID + "", "1"}, null, null, "UN_ID desc");

                while (cursor.moveToNext()) {
                    userNaviList.add(getMainByCursor(cursor));
                }
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Points are loaded after the navigation cursor is closed, on the same open database,
            // with one queryPoint call per navigation.
            for (USER_NAVI userNavis : userNaviList) {
                userNavis.setUSER_NAVI_POINTs(queryPoint(db, userNavis.getLUN_ID()));
            }
            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNavis " + ex);
            ex.printStackTrace();
            // null means an error, while no matches give an empty list, so callers must handle
            // both.
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //根据类型获得最近一条导航
    public static USER_NAVI getNaviByType(int UN_TYPE) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();

            // UN_STATUS<>0 accepts any non-zero status, which is wider than the = 1 used by
            // getNavis and the type readers; "0,1" keeps only the row with the highest UN_ID.
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS<>? and UN_TYPE=?",
                    new String[]{U_ID + "", 0 + "", UN_TYPE + ""}, "UN_ID desc", "0,1");

            // No matching navigation returns null, the same value as an error.
            if (userNaviList.isEmpty()) return null;

            USER_NAVI userHis = userNaviList.get(0);
            userHis.setUSER_NAVI_POINTs(queryPoint(db, userHis.getLUN_ID()));
            return userHis;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNaviByType " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获取当前登陆用户的家和公司导航
    public static List<USER_NAVI> getNaviHomeCompany() {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();

            // Types 1 and 2 with any non-zero status; there is no ORDER BY, so the list comes in
            // whatever order SQLite returns.
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS<>?" +
                            " and (UN_TYPE=? or UN_TYPE=?)",
                    new String[]{U_ID + "", 0 + "", "1", "2"}, null, null);

            for (USER_NAVI userNavis : userNaviList) {
                userNavis.setUSER_NAVI_POINTs(queryPoint(db, userNavis.getLUN_ID()));
            }
            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNaviHomeCompany " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //设置首要点
    public static int setPreNavi(int UN_ID) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int U_ID = UserControler.getUserId();

            // A non-zero UN_ID makes that navigation the only visible type-4 record of the user:
            // every type-4 row is hidden first, then the chosen row is retyped to 4 and shown. The
            // return value is the number of rows changed by the second update; it is 0 if the user
            // has no row with that UN_ID, and all type-4 rows then stay hidden.
            if (UN_ID != 0) {
                ContentValues values2 = new ContentValues();
                values2.put("UN_STATUS", 0);
                db.update(TABLE_USER_NAVI, values2, "U_ID=? and UN_TYPE=?", new String[]{U_ID + "", "4"});

                ContentValues values = new ContentValues();
                values.put("UN_TYPE", 4);
                values.put("UN_STATUS", 1);
                return db.update(TABLE_USER_NAVI, values, "U_ID=? and UN_ID=?", new String[]{U_ID + "", UN_ID + ""});
            } else {
                // UN_ID 0 leaves type and status alone, clears UN_AUTO on the user's type-4 rows
                // and returns how many rows were changed.
                ContentValues values3 = new ContentValues();
                values3.put("UN_AUTO", 0);
                return db.update(TABLE_USER_NAVI, values3, "U_ID=? and UN_TYPE=?", new String[]{U_ID + "", "4"});
            }
        } catch (Exception ex) {
            LogHelper.write(TAG + " setPreNavi " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获取当前登陆用户类型为1、2、4的导航
    public static List<USER_NAVI> getNavisWithType() {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();
            // UN_STATUS 1 with type 1, 2 or 4, lowest UN_ID first.
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS=? and " +
                            "(UN_TYPE=? or UN_TYPE=? or UN_TYPE =?)",
                    new String[]{U_ID + "", "1", "1", "2", "4"}, "UN_ID asc", null);
            for (USER_NAVI userNavis : userNaviList) {
                userNavis.setUSER_NAVI_POINTs(queryPoint(db, userNavis.getLUN_ID()));
            }
            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNavisWithType " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获取当前登陆用户类型为3、4的导航
    public static List<USER_NAVI> getNavisWithTypeOftenPre() {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();
            // Sorting by UN_TYPE descending puts type 4 before type 3, each group highest UN_ID
            // first; rows (type 3, UN_ID 10), (4, 5) and (3, 12) come back as (4, 5), (3, 12), (3,
            // 10).
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS=? and"
                            + " (UN_TYPE=? or UN_TYPE=?)",
                    new String[]{U_ID + "", "1", "3", "4"}, "UN_TYPE desc, UN_ID desc", null);

            for (USER_NAVI userNavis : userNaviList) {
                userNavis.setUSER_NAVI_POINTs(queryPoint(db, userNavis.getLUN_ID()));
            }

            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNavisWithTypeOftenPre " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获取固定数量的历史导航
    public static List<USER_NAVI> getHistoryNavisByLimit(int limitNum) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();
            // History rows (type -1, status 1), highest LUN_ID first. The limit string "0," +
            // limitNum keeps the first limitNum rows, so 5 gives "0,5"; in SQLite a limit of 0
            // returns no rows and a negative limit returns all rows.
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS=? and UN_TYPE=?"
                    , new String[]{"" + U_ID, "1", "-1"}, "LUN_ID desc", "0," + limitNum);

            for (USER_NAVI userNavi : userNaviList) {
                userNavi.setUSER_NAVI_POINTs(queryPoint(db, userNavi.getLUN_ID()));
            }

            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNavisWithTypeHistoryByLimit " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //根据UN_TYPE获得导航
    public static List<USER_NAVI> getNavisByType(int UN_TYPE) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();

            // Requires UN_STATUS exactly 1, unlike getNaviByType, which accepts any non-zero
            // status; highest LUN_ID first.
            List<USER_NAVI> userNaviList = queryMain(db, "U_ID=? and UN_STATUS=? and UN_TYPE=?",
                    new String[]{"" + U_ID, "1", "" + UN_TYPE}, "LUN_ID desc", null);

            for (USER_NAVI userNavis : userNaviList) {
                userNavis.setUSER_NAVI_POINTs(queryPoint(db, userNavis.getLUN_ID()));
            }

            return userNaviList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getNavisByType " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //清空历史记录
    public static int clearHistoryNavis() {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int U_ID = UserControler.getUserId();
            // Only hides history navigations: the rows and their points stay in the tables, and
            // the return value is the number of rows hidden.
            ContentValues values = new ContentValues();
            values.put("UN_STATUS", 0);

            return db.update(TABLE_USER_NAVI, values, "U_ID=? and UN_TYPE=?", new String[]{U_ID + "", "-1"});
        } catch (Exception ex) {
            LogHelper.write(TAG + " clearHistoryNavis " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }


    //添加历史点
    public static int addHistoryPoint(USER_NAVI_POINT userNaviPoint) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int U_ID = UserControler.getUserId();

            // The point is forced to the current user and to UNP_TYPE 0, the type that
            // getHistoryPoints and clearHistoryPoints work on.
            userNaviPoint.setU_ID(U_ID);
            userNaviPoint.setUNP_TYPE(0);

            ContentValues values = getPointContentValues(userNaviPoint);
            // Looks for an existing history point with the same name and address. ifnull turns SQL
            // NULL into '' and the arguments turn null into "", so null and empty text count as
            // equal: name null with address "A" matches a stored row whose name is NULL or '' and
            // whose address is "A". There is no LUNP_STATE filter, so a cleared point is
            // rewritten, with the bean's state, instead of a new one being added.
            int updSize = db.update(TABLE_USER_NAVI_POINT, values, "U_ID=? and UNP_TYPE=? and ifnull(UNP_NAME,'')=? and ifnull(UNP_ADDRESS,'')=?", new String[]{U_ID + "", "0", userNaviPoint.getUNP_NAME() == null ? "" : userNaviPoint.getUNP_NAME(), userNaviPoint.getUNP_ADDRESS() == null ? "" : userNaviPoint.getUNP_ADDRESS()});
            // Returns 0 when one or more rows were updated and the new row ID when the point was
            // inserted; an exception gives -1.
            return updSize > 0 ? 0 : addPoint(db, userNaviPoint);
        } catch (Exception ex) {
            LogHelper.write(TAG + " addPoint " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

    //获取历史点
    public static List<USER_NAVI_POINT> getHistoryPoints() {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            int U_ID = UserControler.getUserId();
            // Visible history points of the current user, highest LUNP_ID first; unlike
            // queryPoint, points with zero coordinates are not filtered out.
            cursor = db.query(TABLE_USER_NAVI_POINT, getPointColumns(), "U_ID=?  and UNP_TYPE=? and LUNP_STATE=?",
                    new String[]{U_ID + "", "0", 0 + ""}, null, null, "LUNP_ID desc");

            List<USER_NAVI_POINT> userHisList = new ArrayList<>();
            while (cursor.moveToNext()) {
                userHisList.add(getPointByCursor(cursor));
            }
            return userHisList;
        } catch (Exception ex) {
            LogHelper.write(TAG + " getHistoryPoints " + ex);
            ex.printStackTrace();
            return null;
        } finally {
            closeCursor(cursor);
            closeDb(db);
            unlock();
        }
    }

    //清空历史点
    public static int clearHistoryPoints() {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            int U_ID = UserControler.getUserId();
            ContentValues values = new ContentValues();
            values.put("LUNP_STATE", -1);

            // Hides rather than deletes: every UNP_TYPE 0 point of the user gets LUNP_STATE -1,
            // and the return value is the number of rows changed; addHistoryPoint can later show
            // such a row again by rewriting its state.
            return db.update(TABLE_USER_NAVI_POINT, values, "U_ID=? and UNP_TYPE=?", new String[]{U_ID + "", "0"});
        } catch (Exception ex) {
            LogHelper.write(TAG + " clearHistoryPoints " + ex);
            ex.printStackTrace();
            return -1;
        } finally {
            closeDb(db);
            unlock();
        }
    }

}
