package com.prirevan.gooddriver.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database file that a subclass copies from assets. The file carries no schema version of
 * its own; the version of each copy is kept in preferences under a key of the subclass.
 */
public abstract class DataBaseHelper extends SQLiteOpenHelper {

    private static final String PREFERENCES_NAME = "database_version";

    private final Context mContext;

    protected DataBaseHelper(Context context, String name) {
        super(context, name, null, 1);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return the stored version for the key, 0 when none was stored
     */
    public int getVersion(String key) {
        return getPreferences().getInt(key, 0);
    }

    public void setVersion(String key, int version) {
        getPreferences().edit().putInt(key, version).apply();
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the tables come with the copied file
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // a new schema comes as a new copy from assets
    }
}
