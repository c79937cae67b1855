/*
 * Looks up trouble-code definitions in the DICT_OBD_FAULT table and maps each row to a DOF. The
 * two public lookups take the lock and open a readable database. They hand that database to a
 * private helper, then close it and unlock in finally. When a vehicle string is given, a helper
 * first keeps only the rows whose DOF_CAR is the all-manufacturers value or contains that string.
 * If nothing matches, it calls itself with null and returns every row for the code or codes.
 * searchTroubleCode returns the distinct code names that start with a prefix.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DictTroubleCodeDatabaseOperation extends GooddriverDictBaseHelper {
	private final static String TAG = "DictTroubleCodeDatabaseOperation";

	// 表名
	private static final String TABLE_DICT_OBD_FAULT = "DICT_OBD_FAULT";

	// 表字段
	private static final String[] getColumns() {
		// getModelByCursor reads these by position. The first seven are read as strings and
		// DOF_ADVICE_ID as an int.
		return new String[] { "DOF_NAME", "DOF_DEFINITION_CN", "DOF_DEFINITION_EN", "DOF_CATEGORY", "DOF_INFORMATION", "DOF_CAR", "DOF_ADVICE", "DOF_ADVICE_ID" };
	}

	// 通过游标获取对象
	private static DOF getModelByCursor(Cursor cursor) {
		DOF dict = new DOF();
		int index = 0;
		dict.setDOF_NAME(cursor.getString(index++));
		dict.setDOF_DEFINITION_CN(cursor.getString(index++));

		dict.setDOF_DEFINITION_EN(cursor.getString(index++));
		dict.setDOF_CATEGORY(cursor.getString(index++));
		dict.setDOF_INFORMATION(cursor.getString(index++));
		dict.setDOF_CAR(cursor.getString(index++));

		dict.setDOF_ADVICE(cursor.getString(index++));
		dict.setDOF_ADVICE_ID(cursor.getInt(index++));
		return dict;
	}

	private static List<DOF> getDOFsByPid(final SQLiteDatabase db, String vin_car, String pid) {
		Cursor cursor = null;
		Cursor cursor_car = null;
		try {
			// A null vin_car means no vehicle filter. This branch always returns a list, which may
			// be empty.
			if (vin_car == null) {
				cursor = db.query(TABLE_DICT_OBD_FAULT, getColumns(), "DOF_NAME=?", new String[] { pid }, null, null, null);
				List<DOF> dofs = new ArrayList<>();
				while (cursor.moveToNext()) {
					dofs.add(getModelByCursor(cursor));
				}
				return dofs;
			} else {
				// dofs stays null until a row is read, so a null after the loop means the
				// vehicle-filtered query found nothing.
				List<DOF> dofs = null;
				// Matches rows for the code where DOF_CAR equals the all-manufacturers value or
				// contains vin_car anywhere. For example, vin_car "X" becomes the pattern "%X%".
				cursor_car = db.query(TABLE_DICT_OBD_FAULT, getColumns(), "DOF_NAME=? and (DOF_CAR='所有汽车制造商' or DOF_CAR like ?)", new String[] { pid, "%" + vin_car + "%" }, null, null, null);
				while (cursor_car.moveToNext()) {
					if (dofs == null) dofs = new ArrayList<>();
					dofs.add(getModelByCursor(cursor_car));
				}
				if (dofs != null) return dofs;

				// 没有该车型的记录时,不区分车型再查一次
				cursor_car.close();
				// The recursive call takes the null branch, so the recursion stops after one
				// level.
				return getDOFsByPid(db, null, pid);
			}
		} finally {
			closeCursor(cursor_car);
			closeCursor(cursor);
		}
	}

	private static List<DOF> getDOFsByPids(final SQLiteDatabase db, String vin_car, String pids) {
		Cursor cursor = null;
		Cursor cursor_car = null;
		try {
			if (vin_car == null) {
				// pids is put into the in(...) text as given, so it must already be a
				// comma-separated list of SQL values, such as 'P0100','P0101'.
				cursor = db.query(TABLE_DICT_OBD_FAULT, getColumns(), "DOF_NAME in(" + pids + ")", null, null, null, null);
				List<DOF> dofs = new ArrayList<>();
				while (cursor.moveToNext()) {
					dofs.add(getModelByCursor(cursor));
				}
				return dofs;
			} else {
				List<DOF> dofs = null;
				// Only the vehicle pattern is bound as an argument. The code list comes from the
				// pids text.
				cursor_car = db.query(TABLE_DICT_OBD_FAULT, getColumns(), "DOF_NAME in(" + pids + ") and (DOF_CAR='所有汽车制造商' or DOF_CAR like ?)", new String[] { "%" + vin_car + "%" }, null, null, null);
				while (cursor_car.moveToNext()) {
					if (dofs == null) dofs = new ArrayList<>();
					dofs.add(getModelByCursor(cursor_car));
				}
				if (dofs != null) return dofs;

				// 没有该车型的记录时,不区分车型再查一次
				cursor_car.close();
				return getDOFsByPids(db, null, pids);
			}
		} finally {
			closeCursor(cursor_car);
			closeCursor(cursor);
		}
	}

	/**
	 * Returns the helper's list, or null if opening or querying throws. The database is closed and
	 * the lock released in finally either way.
	 */
	public static List<DOF> getDOFsByPidWithVehicle(String vin, String pid) {
		lock();
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			return getDOFsByPid(db, vin, pid);
		} catch (final Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " getDOFsByPidWithVehicle " + e);
			return null;
		} finally {
			closeDb(db);
			unlock();
		}
	}

	/**
	 * Same flow as the single-code lookup, but for a list of codes in pids.
	 */
	public static List<DOF> getDOFsByPidsWithVehicle(String vin, String pids) {
		lock();
		SQLiteDatabase db = null;
		try {
			db = getReadableDatabase();
			return getDOFsByPids(db, vin, pids);
		} catch (final Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " getDOFsByPidsWithVehicle " + e);
			return null;
		} finally {
			closeDb(db);
			unlock();
		}
	}

	public static List<String> searchTroubleCode(String like) {
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			// "distinct" in the column gives each matching DOF_NAME once. The trailing "%" makes
			// this a prefix match, so "P01" matches "P0100".
			cursor = db.query(TABLE_DICT_OBD_FAULT, new String[] { "distinct DOF_NAME" }, "DOF_NAME like ?", new String[] { like + "%" }, null, null, null);
			List<String> dofs = new ArrayList<>();
			while (cursor.moveToNext()) {
				// Only one column is selected, so it is always at index 0.
				dofs.add(cursor.getString(0));
			}
			return dofs;
		} catch (final Exception e) {
			LogHelper.write(TAG + " searchTroubleCode " + e);
			e.printStackTrace();
			return null;
		} finally {
			closeCursor(cursor);
			closeDb(db);
			unlock();
		}
	}
}
