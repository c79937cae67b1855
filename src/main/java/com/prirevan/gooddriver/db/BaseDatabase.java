package com.prirevan.gooddriver.db;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One database file behind a read/write lock. The file is opened on the first lock and kept open;
 * its user_version is brought to the given version through onCreate, onUpgrade or onDowngrade in
 * one transaction, as SQLiteOpenHelper does.
 * <p>
 * Every readLock() or writeLock() must be paired with unlockDb() in a finally block.
 */
public abstract class BaseDatabase {

    private final String mPath;
    private final int mVersion;
    private final ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();
    private SQLiteDatabase mDatabase;

    /**
     * @param path    absolute path of the database file
     * @param version schema version, at least 1
     */
    protected BaseDatabase(String path, int version) {
        if (version < 1) throw new IllegalArgumentException("Version must be >= 1, was " + version);
        mPath = path;
        mVersion = version;
    }

    protected abstract void onCreate(SQLiteDatabase db);

    protected abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    protected abstract void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Takes the shared lock and returns the open database.
     */
    public SQLiteDatabase readLock() {
        mLock.readLock().lock();
        return open();
    }

    /**
     * Takes the exclusive lock and returns the open database.
     */
    public SQLiteDatabase writeLock() {
        mLock.writeLock().lock();
        return open();
    }

    /**
     * Releases the lock the calling thread took last; does nothing when it holds none.
     */
    public void unlockDb() {
        if (mLock.isWriteLockedByCurrentThread())
            mLock.writeLock().unlock();
        else if (mLock.getReadHoldCount() > 0)
            mLock.readLock().unlock();
    }

    private synchronized SQLiteDatabase open() {
        if (mDatabase != null && mDatabase.isOpen()) return mDatabase;
        File file = new File(mPath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try {
            int version = db.getVersion();
            if (version != mVersion) {
                db.beginTransaction();
                try {
                    if (version == 0)
                        onCreate(db);
                    else if (version < mVersion)
                        onUpgrade(db, version, mVersion);
                    else
                        onDowngrade(db, version, mVersion);
                    db.setVersion(mVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (RuntimeException e) {
            db.close();
            throw e;
        }
        mDatabase = db;
        return db;
    }
}
