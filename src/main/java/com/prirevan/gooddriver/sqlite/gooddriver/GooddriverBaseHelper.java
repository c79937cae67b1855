/*
 * Static helpers for Gooddriver.db operations: a process-wide reentrant lock to take before and
 * release after each use, the readable and writable database from
 * GooddriverDatabase.getInstance(), and closing that tolerates null or already closed objects.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Shared statics of the operations on Gooddriver.db: one lock around each use of the database.
 */
public abstract class GooddriverBaseHelper {

    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        // Only the holding thread releases, so an unlock in finally without a matching lock does
        // nothing rather than throw.
        if (LOCK.isHeldByCurrentThread()) LOCK.unlock();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return GooddriverDatabase.getInstance().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDatabase() {
        return GooddriverDatabase.getInstance().getReadableDatabase();
    }

    public static void closeDb(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
