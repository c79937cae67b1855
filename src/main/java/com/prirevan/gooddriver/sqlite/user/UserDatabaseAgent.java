package com.prirevan.gooddriver.sqlite.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.tool.JsonHelper;

/**
 * The logged-in user of "user.db": USER_LOGIN keeps each user who logged in on this phone as JSON
 * (with the vehicles), and LOGIN_STATE 1 marks the one logged in now.
 */
public class UserDatabaseAgent {

    private static final String TABLE_USER_LOGIN = "USER_LOGIN";

    private static final int LOGIN_STATE_OUT = 0;
    private static final int LOGIN_STATE_IN = 1;

    private static BaseDatabase getDatabase() {
        return UserDatabase.INSTANCE;
    }

    private static void error(String function, Exception e) {
        BaseSqlite.error("UserDatabaseAgent", function, e);
    }

    /**
     * The user logged in now, null when nobody is or on error.
     */
    public static USER getLoginUser() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase().readLock();
            cursor = db.query(TABLE_USER_LOGIN, new String[]{"U_JSON"}, "LOGIN_STATE=?",
                    new String[]{"" + LOGIN_STATE_IN}, null, null, "LOGIN_TIME desc", "1");
            if (cursor.moveToNext())
                return JsonHelper.parseObject(cursor.getString(0), USER.class);
        } catch (Exception e) {
            e.printStackTrace();
            error("getLoginUser", e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return null;
    }

    /**
     * Stores the user as the one logged in; anyone logged in before is logged out. Returns 1, or
     * -1 on error (then nothing changed).
     */
    public static int login(USER user) {
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                logout(db);
                ContentValues values = getContentValues(user);
                values.put("LOGIN_STATE", LOGIN_STATE_IN);
                values.put("LOGIN_TIME", System.currentTimeMillis());
                if (db.update(TABLE_USER_LOGIN, values, "U_ID=?", new String[]{"" + user.getU_ID()}) == 0) {
                    values.put("U_ID", user.getU_ID());
                    db.insertOrThrow(TABLE_USER_LOGIN, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            error("login", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Nobody is logged in afterwards; the stored users stay. Returns the users logged out, -1 on
     * error.
     */
    public static int logout() {
        try {
            return logout(getDatabase().writeLock());
        } catch (Exception e) {
            e.printStackTrace();
            error("logout", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Rewrites the stored copy of the user, logged in or not. Returns the rows changed (0 for a
     * user never stored), -1 on error.
     */
    public static int updateUser(USER user) {
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            return db.update(TABLE_USER_LOGIN, getContentValues(user), "U_ID=?", new String[]{"" + user.getU_ID()});
        } catch (Exception e) {
            e.printStackTrace();
            error("updateUser", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    private static int logout(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("LOGIN_STATE", LOGIN_STATE_OUT);
        return db.update(TABLE_USER_LOGIN, values, "LOGIN_STATE=?", new String[]{"" + LOGIN_STATE_IN});
    }

    private static ContentValues getContentValues(USER user) {
        ContentValues values = new ContentValues();
        values.put("U_JSON", JsonHelper.toJSON(user));
        return values;
    }

    private static class UserDatabase extends BaseSqlite {

        /**
         * Raising this calls onUpgrade, which must then carry the schema change.
         */
        private static final int DB_VERSION = 1;

        /**
         * Made once, when getDatabase first reads it.
         */
        static final UserDatabase INSTANCE = new UserDatabase();

        private UserDatabase() {
            super(MainApp.mApp, "user.db", DB_VERSION);
        }

        @Override
        protected void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE [" + TABLE_USER_LOGIN + "] ("
                    + " [LU_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [U_ID] INTEGER UNIQUE"
                    + ", [U_JSON] TEXT"
                    + ", [LOGIN_STATE] INTEGER DEFAULT 0"
                    + ", [LOGIN_TIME] BIGINT"
                    + ");");
        }

        @Override
        protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
