package com.prirevan.gooddriver.sqlite;

import android.content.Context;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * A BaseDatabase kept under the app's databases directory by its file name.
 */
public abstract class BaseSqlite extends BaseDatabase {

    protected BaseSqlite(Context context, String name, int version) {
        super(context.getDatabasePath(name).getAbsolutePath(), version);
    }

    /**
     * Writes a database failure to the app log, e.g. "CameraDatabaseAgent addUserCamera: ...".
     */
    public static void error(String cls, String function, Exception e) {
        LogHelper.write(cls + " " + function + ": " + e);
    }
}
