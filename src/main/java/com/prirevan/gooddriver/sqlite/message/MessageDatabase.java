/*
 * Opens user_message.db as a lazily created, process-wide singleton. Table creation and version
 * changes are handed to TableMessage, the only table onCreate sets up.
 */
package com.prirevan.gooddriver.sqlite.message;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

class MessageDatabase extends BaseSqlite {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MessageDatabase instance = null;

    /**
     * Raising this triggers onUpgrade; TableMessage adds LM_WHERE when coming from version 1.
     */
    private static final int DB_VERSION = 2;

    private MessageDatabase() {
        super(MainApp.mApp, "user_message.db", DB_VERSION);
    }

    @Override
    protected void onCreate(SQLiteDatabase db) {
        // Fresh files get the current schema directly, LM_WHERE included.
        db.execSQL(TableMessage.getAgent().getCreateSQL());
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableMessage.getAgent().onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        TableMessage.getAgent().onDowngrade(db, oldVersion, newVersion);
    }

    static MessageDatabase getInstance() {
        if (instance == null)
            synchronized (MessageDatabase.class) {
                if (instance == null)
                    instance = new MessageDatabase();
            }
        return instance;
    }

}
