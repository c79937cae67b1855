/*
 * Keeps one shared handle on the bundled database and, when the version stored under
 * GOODDRIVER_DATABASE_VERSION_KEY is below VERSION, replaces the on-device file with the copy
 * packaged in the app's assets. The constructor reads the stored version and may rename the
 * existing file aside. It then calls createDatabase to copy the asset, and records the new version
 * only when that copy succeeds.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.DataBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GooddriverDatabase extends DataBaseHelper {

    private static final String TAG = "GooddriverDatabase";

    /**
     * Raising this number makes the next construction copy the asset database over the device copy
     * again.
     */
    private static final int VERSION = 25;
    private static final String GOODDRIVER_DATABASE_VERSION_KEY = "GOODDRIVER_DATABASE_VERSION"; // 数据版本的KEY
    private static final String GOODDRIVER_DATABASE_VERSION_NAME = "Gooddriver.db"; // 数据库名字注意编译使用的数据库名字

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile GooddriverDatabase instance = null;

    public static GooddriverDatabase getInstance() {
        if (instance == null) {
            synchronized (GooddriverDatabase.class) {
                // The first caller builds the instance under the class lock, so the version check
                // and any asset copy run exactly once per process.
                if (instance == null) instance = new GooddriverDatabase(MainApp.mApp);
            }
        }
        return instance;
    }

    private GooddriverDatabase(Context context) {
        super(context.getApplicationContext(), GOODDRIVER_DATABASE_VERSION_NAME);

        // 旧的数据版本
        int old_version = getVersion(GOODDRIVER_DATABASE_VERSION_KEY);

        // 如果需要更新数据库
        if (old_version < VERSION) {
            File oldDatabaseFile = null;

            // 旧的版本大于等于16, 才需要保留旧的数据库
            if (old_version >= 16) {
                // 旧的数据库
                File oldDatabase = getContext().getDatabasePath(GOODDRIVER_DATABASE_VERSION_NAME);
                // 如果存在，重命名
                if (oldDatabase.exists()) {
                    // The backup name adds the old version and ".old", e.g. version 20 gives
                    // "Gooddriver.db20.old"; any leftover with that name is deleted first so the
                    // rename can succeed.
                    File tempOldFile = getContext().getDatabasePath(GOODDRIVER_DATABASE_VERSION_NAME + old_version + ".old");
                    if (tempOldFile.exists()) tempOldFile.delete();
                    // oldDatabaseFile stays null when the rename fails, when no file exists, or
                    // when the old version is below 16.
                    if (oldDatabase.renameTo(tempOldFile)) oldDatabaseFile = tempOldFile;
                }
            }

            // 复制新的数据库
            if (createDatabase()) {
                // The version is written only after a successful copy, so a failed copy is retried
                // on the next construction and the renamed backup is kept.
                setVersion(GOODDRIVER_DATABASE_VERSION_KEY, VERSION);
                // 删除旧的数据库
                if (oldDatabaseFile != null) oldDatabaseFile.delete();
            }
        }
    }

    /**
     * Deletes any existing file, creates an empty one and streams "databases/Gooddriver.db" from
     * the assets into it; returns false on any IOException during the copy, while errors on close
     * are only printed and still return true.
     */
    private boolean createDatabase() {
        InputStream in = null;
        OutputStream os = null;
        try {
            File database = getContext().getDatabasePath(GOODDRIVER_DATABASE_VERSION_NAME);
            // 如果文件夹不存在，创建文件夹
            File parentFile = database.getParentFile();
            if (parentFile != null && !parentFile.exists()) parentFile.mkdirs();
            // 如果文件存在，删除文件
            if (database.exists()) database.delete();
            // 文件创建
            database.createNewFile();

            in = getContext().getAssets().open("databases" + File.separator + GOODDRIVER_DATABASE_VERSION_NAME);// 得到数据库的输入流
            os = new FileOutputStream(database); // 用输出流写到这个database文件

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                os.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogHelper.write(TAG + " createDatabase " + e);
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
