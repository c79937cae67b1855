package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.sqlite.vehicle2.BaseVehicleDatabase;

/**
 * Lock statics shared by the agents of "vehicle_trouble.db": the trouble records, their codes,
 * the ignored codes and the clear history.
 */
abstract class BaseTroubleDatabaseAgent {

    private static BaseDatabase getDatabase() {
        return TroubleDatabase.INSTANCE;
    }

    static SQLiteDatabase readLock() {
        return getDatabase().readLock();
    }

    static SQLiteDatabase writeLock() {
        return getDatabase().writeLock();
    }

    static void unlockDb() {
        getDatabase().unlockDb();
    }

    static void error(String function, Exception e) {
        BaseSqlite.error("TroubleDatabaseAgent", function, e);
    }

    private static class TroubleDatabase extends BaseVehicleDatabase {

        /**
         * Raising this calls onUpgrade, which must then carry the schema change.
         */
        private static final int DB_VERSION = 1;

        /**
         * Made once, when getDatabase first reads it.
         */
        static final TroubleDatabase INSTANCE = new TroubleDatabase();

        private TroubleDatabase() {
            super("vehicle_trouble.db", DB_VERSION);
        }

        @Override
        protected void onCreate(SQLiteDatabase db) {
            db.execSQL(TableVehicleRouteTrouble.getInstance().getCreateSQL());
            db.execSQL(TableVehicleRouteTroubleCode.getInstance().getCreateSQL());
            db.execSQL(TableVehicleRouteTroubleCodeIgnore.getInstance().getCreateSQL());
            db.execSQL(TableTroubleClear.getInstance().getCreateSQL());
        }

        @Override
        protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
