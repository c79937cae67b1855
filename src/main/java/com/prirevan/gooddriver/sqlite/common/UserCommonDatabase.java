/*
 * Opens the user_common.db file at version 1 as one shared instance and creates the USER_COMMON
 * table when the file is first made. The upgrade and downgrade hooks do nothing, so raising the
 * version alone leaves the schema as it is.
 */
package com.prirevan.gooddriver.sqlite.common;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

public class UserCommonDatabase extends BaseSqlite {
	private static final int DB_VERSION = 1;// 数据库版本号
	/**
	 * volatile lets the double-checked getInstance see a fully built instance from any thread.
	 */
	private static volatile UserCommonDatabase instance;

	private UserCommonDatabase() {
		super(MainApp.mApp, "user_common.db", DB_VERSION);
	}

	@Override
	protected void onCreate(SQLiteDatabase db) {
		db.execSQL(TableUserCommon.getInstance().getCreateSQL());
	}

	@Override
	protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	static UserCommonDatabase getInstance() {
		if (instance == null) {
			synchronized (UserCommonDatabase.class) {
				if (instance == null) {
					instance = new UserCommonDatabase();
				}
			}
		}
		return instance;
	}
}
