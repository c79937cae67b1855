package com.prirevan.gooddriver.sqlite.vehicle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Shared statics of the operations on the vehicle database. A caller takes lock(), opens the
 * database, and in finally closes its cursor and database and calls unlock().
 */
public abstract class VehicleBaseHelper {

    public static void lock() {
        VehicleDatabase.getInstance().lock();
    }

    public static void unlock() {
        VehicleDatabase.getInstance().unlock();
    }

    public static SQLiteDatabase getWritableDatabase() {
        return VehicleDatabase.getInstance().getWritableDatabase();
    }

    public static SQLiteDatabase getReadableDatabase() {
        return VehicleDatabase.getInstance().getReadableDatabase();
    }

    public static Context getContext() {
        return VehicleDatabase.getInstance().getContext();
    }

    public static void closeDB(SQLiteDatabase db) {
        if (db != null && db.isOpen()) db.close();
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }
}
