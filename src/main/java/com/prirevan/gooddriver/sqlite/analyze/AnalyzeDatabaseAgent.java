/*
 * Static access to one private SQLite database. Each public method takes the read or write lock of
 * the single AnalyzeDatabase, runs one insert, delete or query, and releases the lock in a finally
 * block. Writes turn a model into JSON, copy a few of its fields into plain columns, and convert
 * times to milliseconds with toTime. Reads select only the JSON column and rebuild each row with
 * BaseJson.parseObject. Failures are printed, logged through BaseSqlite.error and returned as -1
 * or null, so callers must tell a failure apart from a result of 0 or an empty list.
 */
package com.prirevan.gooddriver.sqlite.analyze;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GROUP_SIMPLE;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_SIMPLE;
import com.prirevan.gooddriver.module.analyze.model.RouteSimple;
import com.prirevan.gooddriver.module.analyze.model.USER_ADDRESS_STAT;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.tool.JsonHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What the server learned of a user's driving, kept in "user_analyze.db" for the line
 * recommendation: the address statistics (USER_ADDRESS_STAT), the simple routes (ROUTE_SIMPLE)
 * and the learned commute lines (USER_COMMON_LINE). Each row keeps the server's JSON whole; the
 * columns beside it, read from the JSON's keys, are for lookups.
 */
public class AnalyzeDatabaseAgent {

    /**
     * The same names are used in the CREATE TABLE statements of AnalyzeDatabase.
     */
    private static final String TABLE_ADDRESS_STAT = "USER_ADDRESS_STAT";
    private static final String TABLE_ROUTE_SIMPLE = "ROUTE_SIMPLE";
    private static final String TABLE_COMMON_LINE = "USER_COMMON_LINE";

    /**
     * UAS_TYPE of the home and the company address
     */
    private static final int UAS_TYPE_HOME = 1;
    private static final int UAS_TYPE_COMPANY = 2;

    /**
     * Every method here goes through this one instance, so all of them share its lock.
     */
    private static BaseDatabase getDatabase() {
        return AnalyzeDatabase.INSTANCE;
    }

    private static void error(String function, Exception e) {
        BaseSqlite.error("AnalyzeDatabaseAgent", function, e);
    }

    // ------------------------------------ 地址统计 ------------------------------------

    /**
     * Adds the statistics in one transaction; returns the number added, -1 on error (then none).
     */
    public static int addAddressStatList(List<USER_ADDRESS_STAT> list) {
        // Returns 0 for empty input without taking the lock.
        if (list == null || list.isEmpty()) return 0;
        try {
            // From here on, the outer finally releases the lock on every path.
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                for (USER_ADDRESS_STAT stat : list) {
                    JSONObject json = new JSONObject(stat.toJson());
                    ContentValues values = new ContentValues();
                    values.put("U_ID", json.optInt("U_ID"));
                    values.put("UAS_TYPE", json.optInt("UAS_TYPE"));
                    // A time that is missing or null is stored as 0.
                    values.put("UAS_TIME", toTime(json.opt("UAS_TIME")));
                    values.put("UAS_JSON", json.toString());
                    // insertOrThrow turns a failed row into an exception, so endTransaction rolls
                    // back every row of the list and -1 is returned.
                    db.insertOrThrow(TABLE_ADDRESS_STAT, null, values);
                }
                // Without this mark, endTransaction below would roll back all the inserts.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only after the commit, so the count matches the rows added.
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            error("addAddressStatList", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    public static int deleteAllStat(int U_ID) {
        return delete("deleteAllStat", TABLE_ADDRESS_STAT, U_ID);
    }

    /**
     * The newest UAS_TIME of the user's statistics, null when none is kept.
     */
    public static Date getLastStatUpdateTime(int U_ID) {
        return getMaxTime("getLastStatUpdateTime", TABLE_ADDRESS_STAT, "UAS_TIME", U_ID);
    }

    /**
     * Null on error.
     */
    public static List<USER_ADDRESS_STAT> getAddressStatList(int U_ID) {
        // LUAS_ID counts up with each insert, so the list comes back in the order it was stored.
        return findList("getAddressStatList", TABLE_ADDRESS_STAT, "UAS_JSON", "U_ID=?",
                new String[]{"" + U_ID}, "LUAS_ID asc", null, USER_ADDRESS_STAT.class);
    }

    public static USER_ADDRESS_STAT getHome(int U_ID) {
        return getAddressStat("getHome", U_ID, UAS_TYPE_HOME);
    }

    public static USER_ADDRESS_STAT getCompany(int U_ID) {
        return getAddressStat("getCompany", U_ID, UAS_TYPE_COMPANY);
    }

    private static USER_ADDRESS_STAT getAddressStat(String function, int U_ID, int type) {
        // The newest UAS_TIME wins, ties go to the row inserted last, and the limit "1" keeps a
        // single row.
        List<USER_ADDRESS_STAT> list = findList(function, TABLE_ADDRESS_STAT, "UAS_JSON", "U_ID=? and UAS_TYPE=?",
                new String[]{"" + U_ID, "" + type}, "UAS_TIME desc, LUAS_ID desc", "1", USER_ADDRESS_STAT.class);
        // Null both when nothing is kept and when the query failed.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    // ------------------------------------ 简单行程 ------------------------------------

    /**
     * Keeps the routes loaded from the server: appended to the user's kept routes, or (append
     * false) in place of them. Returns the number added, -1 on error (then nothing changed).
     */
    public static int addRouteList(List<RouteSimple> list, boolean append) {
        // A null list returns 0; an empty list clears nothing, because routes are cleared per user
        // of the given routes.
        if (list == null) return 0;
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                if (!append) {
                    // Runs one delete per route, repeating it for the same user, inside the same
                    // transaction, so a failed insert below brings the old routes back.
                    for (RouteSimple route : list)
                        db.delete(TABLE_ROUTE_SIMPLE, "U_ID=?", new String[]{"" + route.getU_ID()});
                }
                for (RouteSimple route : list) {
                    JSONObject json = new JSONObject(route.toJson());
                    ContentValues values = new ContentValues();
                    // The user id comes from the getter, while the other columns are read from the
                    // JSON.
                    values.put("U_ID", route.getU_ID());
                    // A missing R_ID is stored as 0.
                    values.put("R_ID", json.optLong("R_ID"));
                    values.put("R_START_TIME", toTime(json.opt("R_START_TIME")));
                    values.put("RS_JSON", json.toString());
                    db.insertOrThrow(TABLE_ROUTE_SIMPLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            error("addRouteList", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * The highest R_ID kept for the user, 0 when none, -1 on error.
     */
    public static long getLastRouteId(int U_ID) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().readLock().query(TABLE_ROUTE_SIMPLE, new String[]{"max(R_ID)"}, "U_ID=?",
                    new String[]{"" + U_ID}, null, null, null);
            // max() over no rows still returns one row holding NULL, which this maps to 0.
            return cursor.moveToNext() && !cursor.isNull(0) ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            error("getLastRouteId", e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * The user's routes that started before the given time, newest first; null on error.
     */
    public static List<RouteSimple> getRouteList(int U_ID, long beforeTime) {
        // The time is passed as text, but the column's integer affinity makes SQLite compare it as
        // a number; passing the oldest start time already seen gives the next older page.
        return findList("getRouteList", TABLE_ROUTE_SIMPLE, "RS_JSON", "U_ID=? and R_START_TIME<?",
                new String[]{"" + U_ID, "" + beforeTime}, "R_START_TIME desc", null, RouteSimple.class);
    }

    // ------------------------------------ 常用路线 ------------------------------------

    /**
     * Keeps one learned line; returns its local id, -1 on error.
     */
    public static int addLine(USER_COMMON_LINE_SIMPLE line) {
        try {
            JSONObject json = new JSONObject(line.toJson());
            ContentValues values = new ContentValues();
            values.put("U_ID", json.optInt("U_ID"));
            values.put("UCL_ID", line.getUCL_ID());
            values.put("UCLG_ID", line.getGroupId());
            values.put("UCL_UPDATE_TIME", toTime(json.opt("UCL_UPDATE_TIME")));
            values.put("UCL_JSON", json.toString());
            // The insert returns the new LUCL_ID row id, narrowed to int.
            return (int) getDatabase().writeLock().insertOrThrow(TABLE_COMMON_LINE, null, values);
        } catch (Exception e) {
            e.printStackTrace();
            error("addLine", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    public static int deleteAllLine(int U_ID) {
        return delete("deleteAllLine", TABLE_COMMON_LINE, U_ID);
    }

    /**
     * Null when no line is kept for the user.
     */
    public static Date getLastLineUpdateTime(int U_ID) {
        return getMaxTime("getLastLineUpdateTime", TABLE_COMMON_LINE, "UCL_UPDATE_TIME", U_ID);
    }

    /**
     * The lines of one group, in the order kept; null on error.
     */
    public static List<USER_COMMON_LINE> getGroupLines(int U_ID, int groupId) {
        return findList("getGroupLines", TABLE_COMMON_LINE, "UCL_JSON", "U_ID=? and UCLG_ID=?",
                new String[]{"" + U_ID, "" + groupId}, "LUCL_ID asc", null, USER_COMMON_LINE.class);
    }

    /**
     * One entry per group of the user, read from the group's first line; null on error.
     */
    public static List<USER_COMMON_LINE_GROUP_SIMPLE> getAllGroups(int U_ID) {
        // The subquery picks the smallest LUCL_ID of each UCLG_ID for this user, so each group is
        // read from its earliest kept line, parsed as the group type.
        return findList("getAllGroups", TABLE_COMMON_LINE, "UCL_JSON",
                "LUCL_ID in (select min(LUCL_ID) from " + TABLE_COMMON_LINE + " where U_ID=? group by UCLG_ID)",
                new String[]{"" + U_ID}, "LUCL_ID asc", null, USER_COMMON_LINE_GROUP_SIMPLE.class);
    }

    // ------------------------------------ 内部 ------------------------------------

    private static int delete(String function, String table, int U_ID) {
        try {
            // Returns the number of rows removed, 0 when the user had none.
            return getDatabase().writeLock().delete(table, "U_ID=?", new String[]{"" + U_ID});
        } catch (Exception e) {
            e.printStackTrace();
            error(function, e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    private static Date getMaxTime(String function, String table, String column, int U_ID) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().readLock().query(table, new String[]{"max(" + column + ")"}, "U_ID=?",
                    new String[]{"" + U_ID}, null, null, null);
            // Times stored as 0 by toTime are treated as missing, so a user whose rows have no
            // time gets null.
            if (cursor.moveToNext() && !cursor.isNull(0) && cursor.getLong(0) > 0)
                return new Date(cursor.getLong(0));
        } catch (Exception e) {
            e.printStackTrace();
            error(function, e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return null;
    }

    private static <T extends BaseJson> List<T> findList(String function, String table, String jsonColumn, String where,
                                                         String[] args, String orderBy, String limit, Class<T> cls) {
        Cursor cursor = null;
        try {
            // A null limit returns all matching rows.
            cursor = getDatabase().readLock().query(table, new String[]{jsonColumn}, where, args, null, null, orderBy, limit);
            List<T> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                T item = BaseJson.parseObject(cursor.getString(0), cls);
                // Rows for which parseObject returns null are left out instead of failing the
                // whole list.
                if (item != null) list.add(item);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            error(function, e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return null;
    }

    /**
     * Milliseconds of a JSON time (milliseconds or text), 0 for none.
     */
    private static long toTime(Object value) {
        // opt() returns JSONObject.NULL for a JSON null, and that is handled like a missing value.
        Date date = value == null || value == JSONObject.NULL ? null : JsonHelper.toDate(value);
        return date == null ? 0 : date.getTime();
    }

    private static class AnalyzeDatabase extends BaseSqlite {

        /**
         * Raising this calls onUpgrade, which must then carry the schema change.
         */
        private static final int DB_VERSION = 1;

        /**
         * Made once, when getDatabase first reads it.
         */
        static final AnalyzeDatabase INSTANCE = new AnalyzeDatabase();

        /**
         * The file lives in the app's databases directory under this name.
         */
        private AnalyzeDatabase() {
            super(MainApp.mApp, "user_analyze.db", DB_VERSION);
        }

        @Override
        protected void onCreate(SQLiteDatabase db) {
            // The tables have no indexes, so the U_ID lookups scan the table.
            db.execSQL("CREATE TABLE [" + TABLE_ADDRESS_STAT + "] ("
                    + " [LUAS_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [U_ID] INTEGER"
                    + ", [UAS_TYPE] INTEGER"
                    + ", [UAS_TIME] BIGINT"
                    + ", [UAS_JSON] TEXT"
                    + ");");
            db.execSQL("CREATE TABLE [" + TABLE_ROUTE_SIMPLE + "] ("
                    + " [LRS_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [U_ID] INTEGER"
                    + ", [R_ID] BIGINT"
                    + ", [R_START_TIME] BIGINT"
                    + ", [RS_JSON] TEXT"
                    + ");");
            db.execSQL("CREATE TABLE [" + TABLE_COMMON_LINE + "] ("
                    + " [LUCL_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [U_ID] INTEGER"
                    + ", [UCL_ID] INTEGER"
                    + ", [UCLG_ID] INTEGER"
                    + ", [UCL_UPDATE_TIME] BIGINT"
                    + ", [UCL_JSON] TEXT"
                    + ");");
        }

        /**
         * Empty: at version 1 there is nothing to migrate.
         */
        @Override
        protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
