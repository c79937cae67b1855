/*
 * Opens the Csp_main.db SQLite file through BaseSqlite with the app context and runs the create
 * SQL for six tables when the database is created. One lazily built instance is shared within the
 * package.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

public class CspMainDatabase extends BaseSqlite
{
    private static final int DB_VERSION = 1;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CspMainDatabase instance;

    private CspMainDatabase()
    {
        super(MainApp.mApp, "Csp_main.db", DB_VERSION);
    }

    @Override
    protected void onCreate(SQLiteDatabase db)
    {
        db.execSQL(TableMember.getInstance().getCreateSQL());
        db.execSQL(TableTicket.getInstance().getCreateSQL());
        db.execSQL(TableNotice.getInstance().getCreateSQL());
        db.execSQL(TableIntegralHistory.getInstance().getCreateSQL());
        db.execSQL(TableMessage.getInstance().getCreateSQL());
        db.execSQL(TableRecord.getInstance().getCreateSQL());
    }

    /**
     * The upgrade and downgrade hooks are empty, so any schema change after version 1 needs code
     * added here.
     */
    @Override
    protected void onUpgrade(SQLiteDatabase db, int OldVersion,
                             int NewVersion)
    {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    static CspMainDatabase getInstance()
    {
        if (instance == null)
        {
            synchronized (CspMainDatabase.class)
            {
                if (instance == null)
                {
                    instance = new CspMainDatabase();
                }
            }
        }
        return instance;
    }
}
