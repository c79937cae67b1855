/*
 * Opens the camera dictionary SQLite file at the given file's absolute path as schema version 1.
 */
package com.prirevan.gooddriver.camera.data.db;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;

import java.io.File;

public class DictCameraDatabase extends BaseDatabase
{
    public DictCameraDatabase(File file)
    {
        super(file.getAbsolutePath(), 1);
    }

    /**
     * Creation, upgrade and downgrade hooks all do nothing, so this class builds and migrates no
     * tables and uses the file's contents as they are.
     */
    @Override
    protected void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    @Override
    protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }
}
