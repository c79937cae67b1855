package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared statics of the operations on Gooddriver_DICT.db: one lock around each use of the database.
 */
public abstract class GooddriverDictBaseHelper {

    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        if (LOCK.isHeldByCurrentThread()) LOCK.unlock();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return GooddriverDictDatabase.getInstance().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDatabase() {
        return GooddriverDictDatabase.getInstance().getReadableDatabase();
    }

    public static void closeDb(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
