/*
 * Keeps one lazily created helper for the dictionary database file. When the helper is built, it
 * overwrites that file with the copy bundled in the app's assets if the stored version is below
 * VERSION. getInstance creates the helper with double-checked locking, using the application
 * context. The constructor reads the stored version through the base class and calls
 * createDatabase. It records VERSION only if the copy succeeded, so a failed copy is tried again
 * the next time the helper is constructed.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.DataBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GooddriverDictDatabase extends DataBaseHelper
{
    private static final String TAG = "GooddriverDictDatabase";

    /**
     * Volatile so that double-checked locking never hands a partly constructed helper to another
     * thread.
     */
    private static volatile GooddriverDictDatabase instance;

    private static final String GOODDRIVER_DICT_DATABASE_NAME = "Gooddriver_DICT.db";
    /**
     * assets中自带数据库的版本，本地记录的版本低于此值时从assets重新复制数据库
     */
    private static final int VERSION = 7;
    private static final String GOODDRIVER_DICT_DATABASE_VERSION_KEY = "GOODDRIVER_DICT_VERSION";// GooddriverDict数据库版本在键值对中的键名

    private GooddriverDictDatabase(Context context)
    {
        super(context.getApplicationContext(), GOODDRIVER_DICT_DATABASE_NAME);
        // Example: a stored version of 6 against VERSION 7 triggers the copy, and once 7 is stored
        // later constructions skip it. Raising VERSION makes a newly bundled file replace the
        // local one.
        if (getVersion(GOODDRIVER_DICT_DATABASE_VERSION_KEY) < VERSION)
        {
            if (createDatabase())
                setVersion(GOODDRIVER_DICT_DATABASE_VERSION_KEY, VERSION);
        }
    }

    public static GooddriverDictDatabase getInstance()
    {
        // The outer check avoids taking the lock once the helper exists. The inner check stops two
        // threads that both saw null from building two helpers.
        if (instance == null)
            synchronized (GooddriverDictDatabase.class)
            {
                if (instance == null)
                    instance = new GooddriverDictDatabase(MainApp.mApp);
            }
        return instance;
    }

    // 用assets/databases中的数据库文件覆盖本地数据库文件
    private boolean createDatabase()
    {
        InputStream input = null;
        OutputStream output = null;
        try
        {
            File dataBaseFile = getContext().getDatabasePath(GOODDRIVER_DICT_DATABASE_NAME);
            File parentFile = dataBaseFile.getParentFile();
            if (parentFile != null && !parentFile.exists())
                parentFile.mkdirs();
            // Any existing file is removed and recreated, so the copy starts from an empty file.
            if (dataBaseFile.exists())
                dataBaseFile.delete();
            dataBaseFile.createNewFile();
            input = getContext().getAssets().open("databases/" + GOODDRIVER_DICT_DATABASE_NAME);
            output = new FileOutputStream(dataBaseFile);
            byte[] bs = new byte[1024];
            int i = 0;
            // Streams the asset into the file 1024 bytes at a time until read reports end of
            // stream.
            while ((i = input.read(bs)) > 0)
            {
                output.write(bs, 0, i);
                output.flush();
            }
            return true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " createDatabase " + e);
        }
        finally
        {
            if (output != null)
                try
                {
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            if (input != null)
                try
                {
                    input.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
        }
        // Returning false leaves the stored version unchanged, so the constructor will attempt the
        // copy again.
        return false;
    }
}
