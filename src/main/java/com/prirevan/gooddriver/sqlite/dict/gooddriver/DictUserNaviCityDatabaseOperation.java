/*
 * Builds a province list, with each province's cities attached, from the single
 * DICT_USER_NAVI_CITY table. getProvinces groups the rows so there is one row per province name,
 * sorted by short code. For each province it calls getCitys with that province's id before adding
 * it to the list. The lock is held for the whole nested read. Everything is closed in finally, and
 * the method returns null on failure.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DICT_CITY;
import com.prirevan.gooddriver.sqlite.dict.model.DICT_PROVINCE;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;

public class DictUserNaviCityDatabaseOperation extends GooddriverDictBaseHelper {
	private final static String TAG = "DictUserNaviCityDatabaseOperation";
	// 表名
	private static final String TABLE_DICT_USER_NAVI_CITY = "DICT_USER_NAVI_CITY";

	// 表字段
	private static final String[] getProvinceColumns() {
		// getProvinceByCursor reads these by position into DP_ID, DP_CODE and DP_NAME.
		return new String[] { "DUNC_PROVINCE_ID", "DUNC_PROVINCE_SHORT", "DUNC_PROVINCE_NAME" };
	}

	// 通过游标获取对象
	private static DICT_PROVINCE getProvinceByCursor(Cursor cursor) {
		DICT_PROVINCE dict = new DICT_PROVINCE();
		int index = 0;
		dict.setDP_ID(cursor.getInt(index++));
		dict.setDP_CODE(cursor.getString(index++));
		dict.setDP_NAME(cursor.getString(index++));
		return dict;
	}

	// 表字段
	private static final String[] getCityColumns() {
		// getCityByCursor reads these by position into DC_ID, DP_ID, DC_CODE and DC_NAME.
		return new String[] { "DUNC_ID", "DUNC_PROVINCE_ID", "DUNC_CITY_CODE", "DUNC_CITY_NAME" };
	}

	// 通过游标获取对象
	private static DICT_CITY getCityByCursor(Cursor cursor) {
		DICT_CITY dict = new DICT_CITY();
		int index = 0;
		dict.setDC_ID(cursor.getInt(index++));
		dict.setDP_ID(cursor.getInt(index++));
		dict.setDC_CODE(cursor.getString(index++));
		dict.setDC_NAME(cursor.getString(index++));
		return dict;
	}

	/**
	 * 获取省份列表,每个省份带有其城市列表
	 */
	public static ArrayList<DICT_PROVINCE> getProvinces() {
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Grouping by DUNC_PROVINCE_NAME collapses the many city rows of each province into
			// one row. The id and short code in that row come from one row of the group.
			cursor = db.query(TABLE_DICT_USER_NAVI_CITY, getProvinceColumns(), null, null, "DUNC_PROVINCE_NAME", null, "DUNC_PROVINCE_SHORT asc");
			ArrayList<DICT_PROVINCE> modelList = new ArrayList<>();
			while (cursor.moveToNext()) {
				DICT_PROVINCE model = getProvinceByCursor(cursor);
				// The cities are loaded while the province cursor is still open and the lock is
				// still held.
				model.setDICT_CITYs(getCitys(db, model.getDP_ID()));
				modelList.add(model);
			}
			return modelList;
		} catch (final Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " getProvinces" + e);
			// On any exception the caller gets null, not a partial list.
			return null;
		} finally {
			if (cursor != null) try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (db != null) try {
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			unlock();
		}
	}

	/**
	 * Does not catch exceptions, so a failure goes up to getProvinces. Only the cursor is closed
	 * here.
	 */
	private static ArrayList<DICT_CITY> getCitys(SQLiteDatabase db, int pid) {
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// Selects the cities whose province id matches, ordered by DUNC_ID. A province with no
			// cities gets an empty list.
			cursor = db.query(TABLE_DICT_USER_NAVI_CITY, getCityColumns(), "DUNC_PROVINCE_ID=" + pid, null, null, null, "DUNC_ID asc");
			ArrayList<DICT_CITY> modelList = new ArrayList<>();
			while (cursor.moveToNext()) {
				modelList.add(getCityByCursor(cursor));
			}
			return modelList;
		} finally {
			if (cursor != null) try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
