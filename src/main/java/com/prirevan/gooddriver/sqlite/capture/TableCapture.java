/*
 * Maps UserCapture objects to USER_CAPTURE rows and back, and holds the queries
 * CaptureDatabaseAgent runs on a handle it already holds. Conversion is by column name in both
 * directions, so column order does not matter, and the autoincrement LUC_ID is never written.
 * Captures are identified by UC_ID, which the schema does not make unique; the add methods look a
 * row up first and then either update it or insert a new one. The read flag exists only locally in
 * LUC_STATE.
 */
package com.prirevan.gooddriver.sqlite.capture;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.task.model.UserCapture;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TableCapture extends BaseTable<CaptureAgent> {
    /**
     * Read-state values stored in LUC_STATE; they are derived from UserCapture.isRead and also
     * embedded in the getUnReadCount SQL.
     */
    private static final int LUC_STATE_UNREAD = 0;
    private static final int LUC_STATE_READ = 1;

    static TableCapture getAgent() {
        return new TableCapture();
    }

    private TableCapture() {
        super("USER_CAPTURE");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The base upgrade runs first; then a version 1 database gains the UC_GROUP_ID column,
        // which getModelByCursor and getContentValues use by name.
        super.onUpgrade(db, oldVersion, newVersion);
        if (oldVersion == 1) {
            try {
                db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN UC_GROUP_ID INTEGER;");
                Log.d("TableCapture", "onUpgrade succeed");
            } catch (Exception e) {
                // A failed ALTER is logged through LogHelper and not rethrown, so onUpgrade still
                // returns normally.
                LogHelper.write("TableCapture onUpgrade failed:" + CrashHandler.getErrorMessage(e));
            }
        }
    }

    @Override
    public String[] getColumns() {
        final String[] columns = {"LUC_ID", "UC_ID", "UCC_ID",
                "U_ID", "UV_ID", "UC_IMG",
                "UC_ADD_TIME", "UC_LAT", "UC_LNG",
                "UC_ADDRESS", "UC_FILESIZE", "UC_TYPE",
                "UC_IS_LOCKED", "UC_GROUP_ID", "LUC_STATE"};
        return columns;
    }

    @Override
    public CaptureAgent getModelByCursor(Cursor cursor) {
        UserCapture userCapture = new UserCapture();
        userCapture.setUC_ID(cursor.getInt(cursor.getColumnIndex("UC_ID")));
        userCapture.setUCC_ID(cursor.getLong(cursor.getColumnIndex("UCC_ID")));
        userCapture.setU_ID(cursor.getInt(cursor.getColumnIndex("U_ID")));
        userCapture.setUV_ID(cursor.getInt(cursor.getColumnIndex("UV_ID")));
        userCapture.setUC_IMG(cursor.getString(cursor.getColumnIndex("UC_IMG")));
        // UC_ADD_TIME holds epoch milliseconds, and 0 stands for no date: a stored 0 becomes a
        // null Date, while 1500 becomes new Date(1500).
        long time = cursor.getLong(cursor.getColumnIndex("UC_ADD_TIME"));
        userCapture.setUC_ADD_TIME(time == 0 ? null : new Date(time));
        userCapture.setUC_LAT(cursor.getDouble(cursor.getColumnIndex("UC_LAT")));
        userCapture.setUC_LNG(cursor.getDouble(cursor.getColumnIndex("UC_LNG")));
        userCapture.setUC_ADDRESS(cursor.getString(cursor.getColumnIndex("UC_ADDRESS")));
        userCapture.setUC_FILESIZE(cursor.getInt(cursor.getColumnIndex("UC_FILESIZE")));
        userCapture.setUC_TYPE(cursor.getInt(cursor.getColumnIndex("UC_TYPE")));
        userCapture.setUC_IS_LOCKED(cursor.getInt(cursor.getColumnIndex("UC_IS_LOCKED")));
        userCapture.setUC_GROUP_ID(cursor.getInt(cursor.getColumnIndex("UC_GROUP_ID")));
        // Only the value LUC_STATE_READ counts as read; 0 or any other value gives an unread
        // capture.
        userCapture.setRead(cursor.getInt(cursor.getColumnIndex("LUC_STATE")) == LUC_STATE_READ);
        return new CaptureAgent(userCapture);
    }

    @Override
    public ContentValues getContentValues(CaptureAgent captureAgent) {
        UserCapture userCapture = captureAgent.get();
        ContentValues cv = new ContentValues();
        cv.put("UC_ID", userCapture.getUC_ID());
        cv.put("UCC_ID", userCapture.getUCC_ID());
        cv.put("U_ID", userCapture.getU_ID());
        cv.put("UV_ID", userCapture.getUV_ID());
        cv.put("UC_IMG", userCapture.getUC_IMG());
        // A null date is stored as 0, the same value that getModelByCursor turns back into null.
        cv.put("UC_ADD_TIME", userCapture.getUC_ADD_TIME() == null ? 0 : userCapture.getUC_ADD_TIME().getTime());
        cv.put("UC_LAT", userCapture.getUC_LAT());
        cv.put("UC_LNG", userCapture.getUC_LNG());
        cv.put("UC_ADDRESS", userCapture.getUC_ADDRESS());
        cv.put("UC_FILESIZE", userCapture.getUC_FILESIZE());
        cv.put("UC_TYPE", userCapture.getUC_TYPE());
        cv.put("UC_IS_LOCKED", userCapture.getUC_IS_LOCKED());
        cv.put("UC_GROUP_ID", userCapture.getUC_GROUP_ID());
        cv.put("LUC_STATE", userCapture.isRead()? LUC_STATE_READ : LUC_STATE_UNREAD);
        return cv;
    }

    /**
     * 删除该用户所有的抓拍记录
     */
    int deleteAll(SQLiteDatabase db, int userId) {
        // Removes every capture of the given user, matching on U_ID rather than UV_ID.
        return delete(db, "U_ID=?", new String[]{String.valueOf(userId)});
    }

    /**
     * 删除一个车辆的抓拍记录
     */
    int deleteVehicle(SQLiteDatabase db, int uvId) {
        return delete(db, "UV_ID=?", new String[]{String.valueOf(uvId)});
    }

    /**
     * 删除列表数据
     */
    int delete(SQLiteDatabase db, int[] arrUCID) {
        // Passes the column name and the id array to the BaseTable overload that deletes by a list
        // of ids.
        return delete(db, "UC_ID", arrUCID);
    }

    /**
     * 添加一组数据
     *
     * @return 新增行的数量
     */
    int addList(SQLiteDatabase db, List<UserCapture> list) {
        // All lookups and writes share one transaction. setTransactionSuccessful is reached only
        // if every item succeeds, so an exception makes endTransaction roll back the whole list
        // before the exception propagates.
        db.beginTransaction();
        try {
            int count = 0;
            for (UserCapture userCapture : list) {
                // Looks the capture up first, then updates or inserts it; for example, a list of
                // three captures where one UC_ID is already stored updates that row and returns 2.
                CaptureAgent captureAgent = findOne(db, "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
                if (captureAgent != null) {
                    update(db, new CaptureAgent(userCapture), "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
                } else {
                    insert(db, new CaptureAgent(userCapture));
                    count++;
                }
            }
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 添加一个数据
     *
     * @return 0:表示更新数据，其它表示新增行
     */
    int addUserCapture(SQLiteDatabase db, UserCapture userCapture) {
        // Same lookup-then-write as addList, but with no transaction; returns 0 for an update,
        // otherwise the result of insert.
        CaptureAgent captureAgent = findOne(db, "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
        if (captureAgent != null) {
            update(db, new CaptureAgent(userCapture), "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
            return 0;
        }
        return insert(db, new CaptureAgent(userCapture));
    }

    /**
     * 更新数据
     *
     * @return 更新的行数
     */
    int updateUserCapture(SQLiteDatabase db, UserCapture userCapture) {
        // Rewrites every mapped column, including LUC_STATE taken from isRead, so the passed
        // object's read flag replaces the stored one.
        return update(db, new CaptureAgent(userCapture), "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
    }

    /**
     * 获取用户的抓拍（从大到小）
     */
    List<UserCapture> getLocalList(SQLiteDatabase db, int userId) {
        // Newest first; null dates are stored as 0, so undated captures come last.
        final String order = "UC_ADD_TIME desc";
        List<CaptureAgent> agents = find(db, "U_ID=?", new String[]{String.valueOf(userId)}, order);
        List<UserCapture> captures = new ArrayList<>();
        for (CaptureAgent ca : agents) {
            captures.add(ca.get());
        }
        return captures;
    }

    /**
     * 获取该车辆的抓拍列表
     */
    List<UserCapture> getLocalListOfVehicle(SQLiteDatabase db, int uvId) {
        final String order = "UC_ADD_TIME desc";
        List<CaptureAgent> agents = find(db, "UV_ID=?", new String[]{String.valueOf(uvId)}, order);
        List<UserCapture> captures = new ArrayList<>();
        for (CaptureAgent ca : agents) {
            captures.add(ca.get());
        }
        return captures;
    }

    /**
     * 根据组合抓拍ID获取组合抓拍
     */
    List<UserCapture> getListByUccId(SQLiteDatabase db, long uccId) {
        // Collects the captures that share one UCC_ID, with no ordering applied.
        List<CaptureAgent> agents = find(db, "UCC_ID=?", new String[]{String.valueOf(uccId)});
        List<UserCapture> captures = new ArrayList<>();
        for (CaptureAgent ca : agents) {
            captures.add(ca.get());
        }
        return captures;
    }

    int getUnReadCount(SQLiteDatabase db, int uvId) {
        Cursor cursor = null;
        try {
            // LUC_STATE_UNREAD is a compile-time int joined into the SQL, while uvId is bound as a
            // parameter; count(*) yields one row, so the -1 below is reached only if no row comes
            // back.
            cursor = db.query(getTableName(), new String[]{"count(*)"}, "UV_ID=? and LUC_STATE=" + LUC_STATE_UNREAD, new String[]{uvId + ""}, null, null, null);
            if (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    int markAllRead(SQLiteDatabase db, int uvId) {
        ContentValues cv = new ContentValues();
        // Only LUC_STATE is set, so the other columns of the vehicle's captures stay as they are;
        // rows already read are matched and counted too.
        cv.put("LUC_STATE", LUC_STATE_READ);
        return update(db, cv, "UV_ID=?", new String[]{uvId + ""});
    }

    /**
     * 更新本地的抓拍地址信息
     */
    int updateAddress(SQLiteDatabase db, UserCapture userCapture) {
        ContentValues cv = new ContentValues();
        // Writes just the address to rows selected by UC_ID; no other field of userCapture is
        // used.
        cv.put("UC_ADDRESS", userCapture.getUC_ADDRESS());
        return update(db, cv, "UC_ID=?", new String[]{"" + userCapture.getUC_ID()});
    }

    @Override
    public String getCreateSQL() {
        // This is the version 2 schema, which already contains UC_GROUP_ID, so a new file created
        // through onCreate needs no upgrade step.
        return "CREATE TABLE [USER_CAPTURE] (" +
                " [LUC_ID] INTEGER PRIMARY KEY AUTOINCREMENT," +
                " [UC_ID] INTEGER," +
                " [UCC_ID] BIGINT," +
                " [U_ID] INTEGER," +
                " [UV_ID] INTEGER," +
                " [UC_IMG] varchar(32)," +
                " [UC_ADD_TIME] BIGINT," +
                " [UC_LAT] double," +
                " [UC_LNG] double," +
                " [UC_ADDRESS] varchar(32)," +
                " [UC_FILESIZE] INTEGER," +
                " [UC_TYPE] INTEGER," +
                " [UC_IS_LOCKED] INTEGER," +
                " [UC_GROUP_ID] INTEGER," +
                " [LUC_STATE] INTEGER" +
                ");";
    }
}
