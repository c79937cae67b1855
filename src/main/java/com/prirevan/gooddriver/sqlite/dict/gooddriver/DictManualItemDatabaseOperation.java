/*
 * Reads maintenance-item rows from the DICT_MANUAL_ITEM_NEW table and turns each one into a
 * DICT_MANUAL_ITEM. The public list methods each build a WHERE clause and pass it to getItems,
 * which runs the query sorted by DMI_SORT. getItem looks up a single row by DMI_CODE instead. Each
 * query calls lock() before opening the database and calls unlock() in finally, after the cursor
 * and the database are closed.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DICT_MANUAL_ITEM;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DictManualItemDatabaseOperation extends GooddriverDictBaseHelper {
	private final static String TAG = "DictManualItemDatabaseOperation";

	// 表名
	private static final String TABLE_DICT_MANUAL_ITEM = "DICT_MANUAL_ITEM_NEW";

	// 表字段
	private static final String[] getColumns() {
		// The order here matters because getModelByCursor reads by position: index 0 is DMI_ID and
		// index 7 is DMIC_NAME. Adding or moving a column needs the same change there.
		return new String[] { "DMI_ID", "DMIC_ID", "DMI_CODE", "DMI_NAME", "DMI_SORT", "DMI_OPE", "DMC_ABC", "DMIC_NAME" };
	}

	// 通过游标获取对象
	private static DICT_MANUAL_ITEM getModelByCursor(Cursor cursor) {
		// index goes up by one after each read, so the eight reads cover columns 0 through 7 in
		// getColumns order.
		int index = 0;
		DICT_MANUAL_ITEM dict = new DICT_MANUAL_ITEM();
		dict.setDMI_ID(cursor.getInt(index++));
		dict.setDMIC_ID(cursor.getInt(index++));

		dict.setDMI_CODE(cursor.getString(index++));
		dict.setDMI_NAME(cursor.getString(index++));
		dict.setDMI_SORT(cursor.getInt(index++));
		dict.setDMI_OPE(cursor.getInt(index++));

		dict.setDMC_ABC(cursor.getInt(index++));
		dict.setDMIC_NAME(cursor.getString(index++));
		return dict;
	}

	/**
	 * 根据级别,获取保养项列表
	 * 
	 * @param dmc_abc 级别
	 */
	public static List<DICT_MANUAL_ITEM> getItemList(int dmc_abc) {
		// The level goes straight into the clause, so 3 becomes "DMC_ABC=3".
		return getItems("DMC_ABC=" + dmc_abc);
	}

	/**
	 * 获取AB保养项列表
	 */
	public static List<DICT_MANUAL_ITEM> getItemListAB() {
		return getItems("DMC_ABC=1 or DMC_ABC=2");
	}

	/**
	 * 获取Basic保养项列表
	 */
	public static List<DICT_MANUAL_ITEM> getItemListBasic() {
		return getItems("DMIC_ID = 9");
	}

	/**
	 * 获取DMIC_ID大于9的保养项列表
	 */
	public static List<DICT_MANUAL_ITEM> getItemListExtra() {
		return getItems("DMIC_ID > 9");
	}

	/**
	 * 获取所有保养项列表
	 */
	public static List<DICT_MANUAL_ITEM> getItemListAll() {
		// A null selection means no WHERE clause, so every row comes back, still sorted by
		// DMI_SORT.
		return getItems((String) null);
	}

	/**
	 * 根据Code获取保养项
	 */
	public static DICT_MANUAL_ITEM getItem(String code) {
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// The code is bound as a query argument rather than joined into the SQL text.
			cursor = db.query(TABLE_DICT_MANUAL_ITEM, getColumns(), "DMI_CODE=?", new String[] { code }, null, null, null);
			// Only the first matching row is used. With no match, control goes through finally and
			// reaches the final return null, so the caller gets the same null for "not found" as
			// for an exception.
			if (cursor.moveToNext()) return getModelByCursor(cursor);
		} catch (final Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " getItem" + e);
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
			// unlock runs last, after both closes, whether the query succeeded or threw.
			unlock();
		}
		return null;
	}

	private static List<DICT_MANUAL_ITEM> getItems(String selection) {
		lock();
		List<DICT_MANUAL_ITEM> mMANUAL_ITEM_NEWs = new ArrayList<DICT_MANUAL_ITEM>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// A null selection returns every row, and the rows are always ordered by DMI_SORT
			// ascending.
			cursor = db.query(TABLE_DICT_MANUAL_ITEM, getColumns(), selection, null, null, null, "DMI_SORT asc");
			while (cursor.moveToNext()) {
				mMANUAL_ITEM_NEWs.add(getModelByCursor(cursor));
			}
		} catch (final Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " getItems" + e);
			// On an exception this returns null instead of a partial list, while a query with no
			// matching rows returns an empty list. finally still closes and unlocks.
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
		return mMANUAL_ITEM_NEWs;
	}
}
