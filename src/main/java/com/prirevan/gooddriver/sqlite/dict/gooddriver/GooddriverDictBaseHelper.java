/*
 * Gives the dictionary helpers a shared static lock and a readable handle to the
 * GooddriverDictDatabase singleton.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.gooddriver.GooddriverBaseHelper;

import java.util.concurrent.locks.ReentrantLock;

/**
 * As GooddriverBaseHelper, on Gooddriver_DICT.db with a lock of its own.
 */
public abstract class GooddriverDictBaseHelper extends GooddriverBaseHelper {

    /**
     * Static, so every subclass and thread shares this one lock.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lock() {
        LOCK.lock();
    }

    public static void unlock() {
        // Ignores calls from a thread that does not hold the lock; because the lock is reentrant,
        // each lock() still needs its own unlock().
        if (LOCK.isHeldByCurrentThread()) LOCK.unlock();
    }

    public static SQLiteDatabase getReadableDatabase() {
        return GooddriverDictDatabase.getInstance().getReadableDatabase();
    }
}
