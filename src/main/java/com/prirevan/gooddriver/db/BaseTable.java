package com.prirevan.gooddriver.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of a BaseDatabase. Rows are read with getColumns() as the projection, in that order,
 * so getModelByCursor may read by position. The methods take a database the caller has already
 * locked, and let SQLite exceptions through to the caller.
 */
public abstract class BaseTable<M> {

    private final String mTableName;

    protected BaseTable(String tableName) {
        mTableName = tableName;
    }

    public abstract String[] getColumns();

    public abstract M getModelByCursor(Cursor cursor);

    public abstract ContentValues getContentValues(M model);

    public abstract String getCreateSQL();

    public String getTableName() {
        return mTableName;
    }

    /**
     * Called by the database on a version rise; the base table has nothing to change.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Called by the database on a version fall; the base table keeps its rows.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the new row id
     */
    public int insert(SQLiteDatabase db, M model) {
        return insert(db, getContentValues(model));
    }

    public int insert(SQLiteDatabase db, ContentValues values) {
        return (int) db.insertOrThrow(mTableName, null, values);
    }

    /**
     * @return the number of rows changed
     */
    public int update(SQLiteDatabase db, M model, String where, String[] whereArgs) {
        return update(db, getContentValues(model), where, whereArgs);
    }

    public int update(SQLiteDatabase db, ContentValues values, String where, String[] whereArgs) {
        return db.update(mTableName, values, where, whereArgs);
    }

    public int delete(SQLiteDatabase db, String where, String[] whereArgs) {
        return db.delete(mTableName, where, whereArgs);
    }

    /**
     * Deletes the rows whose column holds one of the values; nothing for a null or empty array.
     */
    public int delete(SQLiteDatabase db, String column, int[] values) {
        if (values == null || values.length == 0) return 0;
        StringBuilder where = new StringBuilder(column).append(" in (");
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            if (i > 0) where.append(",");
            where.append("?");
            args[i] = String.valueOf(values[i]);
        }
        where.append(")");
        return db.delete(mTableName, where.toString(), args);
    }

    public List<M> find(SQLiteDatabase db, String where, String[] whereArgs) {
        return find(db, where, whereArgs, null);
    }

    /**
     * @return the matching rows, an empty list when none match
     */
    public List<M> find(SQLiteDatabase db, String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = db.query(mTableName, getColumns(), where, whereArgs, null, null, orderBy);
            List<M> list = new ArrayList<>();
            while (cursor.moveToNext())
                list.add(getModelByCursor(cursor));
            return list;
        } finally {
            closeCursor(cursor);
        }
    }

    public M findOne(SQLiteDatabase db, String where, String[] whereArgs) {
        return findOne(db, where, whereArgs, null);
    }

    /**
     * @return the first matching row, or null
     */
    public M findOne(SQLiteDatabase db, String where, String[] whereArgs, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = db.query(mTableName, getColumns(), where, whereArgs, null, null, orderBy, "1");
            return cursor.moveToNext() ? getModelByCursor(cursor) : null;
        } finally {
            closeCursor(cursor);
        }
    }

    public int count(SQLiteDatabase db, String where, String[] whereArgs) {
        Cursor cursor = null;
        try {
            cursor = db.query(mTableName, new String[]{"count(*)"}, where, whereArgs, null, null, null);
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } finally {
            closeCursor(cursor);
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}
