/*
 * Creates and updates the ROUTE row that describes one trip, with the LR_ID row key returned by an
 * insert and used by every update. insertDrivingRoute and insertGooddriver5Route add a row with
 * LR_UPLOAD -1 and LR_TYPE 0 or 2. The update methods rewrite times, statistics and upload state
 * by LR_ID, some on the caller's open connection and some on their own. Methods that open their
 * own database take the helper's lock and close and unlock in finally, returning -1 when an
 * exception is caught.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

public class DrivingRouteDataBaseOperation extends VehicleRouteBaseHelper {
    private static final String TAG = "DrivingRouteDataBaseOperation";

	/**
	 * Tries at most twice: if the first insert with the VIN throws or yields no positive row id,
	 * the second stores the row with a null VIN. Each attempt takes and releases the lock on its
	 * own, and -1 is returned when both fail.
	 */
	public static int insertDrivingRoute(int userId, int userVehicleId, String vin, int displacement, String gas) {
		int i_vin = 0;
		int rid = -1;
		while (i_vin < 2) {// 尝试二次
			lock();
			SQLiteDatabase db = null;
			rid = -1;
			try {
				db = getWritableDatabase();
				// 建
				ContentValues values = new ContentValues();
				values.put("U_ID", userId);
				values.put("UV_ID", userVehicleId);
				values.put("UV_VIN", vin);
                values.put("UV_DISPLACEMENT", displacement);
				values.put("UV_GAS", gas);
				values.put("LR_UPLOAD", -1);
                values.put("LR_TYPE", 0);

				// insertOrThrow raises on a failed insert instead of returning -1, so the catch
				// logs the VIN involved and rid stays -1.
				rid = (int) db.insertOrThrow("ROUTE", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.write(TAG + " insertDrivingRoute " + e + ";VIN=" + vin);
			} finally {
				closeDB(db);
				unlock();
			}

            // Only a positive row id counts as success; anything else leads to the next attempt.
            if (rid > 0)
                return rid;

			++i_vin;
			// retry without the VIN
			vin = null;
		}

		return rid;
	}
	
	/**
	 * Returns the updated row count, 0 when no row has this LR_ID, or -1 if anything throws,
	 * including a null start or end time on the route.
	 */
	public static int updateRouteBeforeDriving(ROUTE route) {
		lock();
		
		SQLiteDatabase db = null;
		int i = -1;
		try {
			db = getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("LR_UPLOAD", 0);
			
			values.put("R_START_TIME", route.getR_START_TIME().getTime());
			values.put("R_END_TIME", route.getR_END_TIME().getTime());
			
			// Optional fields are written only when set, so a null leaves the stored column
			// unchanged rather than clearing it.
			if (route.getR_MCC() != null) {
				values.put("R_MCC", route.getR_MCC());
			}
			if (route.getLR_SO_JSON() != null) {
				values.put("LR_SO_JSON", route.getLR_SO_JSON());
			}

            // A positive R_ID on the route is stored as -1; zero or a negative value leaves the
            // column as it is.
            if (route.getR_ID() > 0) {
                values.put("R_ID", -1);
            }
			
			i = db.update("ROUTE", values, "LR_ID=?", new String[] { route.getLR_ID() + "" });
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " updateRouteBeforeDriving " + e);
		} finally {
			closeDB(db);
			unlock();
		}

		return i;
	}

	/**
	 * Works on the caller's open connection without locking, closing or catching, so exceptions
	 * reach the caller; only R_START_TIME is rewritten.
	 */
	public static int updateRouteStartTimeByGpsFix(SQLiteDatabase sdb, ROUTE route) {
		int i = -1;

		ContentValues values = new ContentValues();
		values.put("R_START_TIME", route.getR_START_TIME().getTime());

		i = sdb.update("ROUTE", values, "LR_ID=?", new String[] { route.getLR_ID() + "" });

		return i;
	}

    /**
     * Most numeric statistics are stored in their string form through + "", while mileage, gold,
     * voice report and wait count and time keep their own types. The end time is dereferenced
     * without a null check, so a route lacking it throws here. Null start or end points keep their
     * stored values.
     */
    private static ContentValues getContentValues4DrivingUpdate(ROUTE route) {
        ContentValues values = new ContentValues();

        values.put("R_FUEL", route.getR_FUEL() + "");
        values.put("R_MILEAGE", route.getR_MILEAGE());
        values.put("R_COST", route.getR_COST() + "");
        values.put("R_AVG_FUEL_CONSUMPTION_KM",
                route.getR_AVG_FUEL_CONSUMPTION_KM() + "");
        values.put("R_AVG_FUEL_CONSUMPTION_H",
                route.getR_AVG_FUEL_CONSUMPTION_H() + "");

        values.put("R_AVG_SPEED", route.getR_AVG_SPEED() + "");
        values.put("R_MAX_SPEED", route.getR_MAX_SPEED() + "");

        values.put("R_END_TIME", route.getR_END_TIME().getTime());
        values.put("R_TIMELENGTH", route.getR_TIMELENGTH() + "");

        values.put("R_EXP_VALUE", route.getR_EXP_VALUE() + "");
        values.put("R_GOLD", route.getR_GOLD());

        values.put("R_VOICE_REPORT", route.getR_VOICE_REPORT());

        values.put("LR_WAIT_COUNT", route.getLR_WAIT_COUNT());
        values.put("LR_WAIT_TIME", route.getLR_WAIT_TIME());
        values.put("LR_WAIT_FUEL", route.getLR_WAIT_FUEL() + "");
        values.put("LR_WAIT_COST", route.getLR_WAIT_COST() + "");

        String lr_start_point = route.getLR_START_POINT();
        if (lr_start_point != null) {
            values.put("LR_START_POINT", lr_start_point);
        }
        String lr_end_point = route.getLR_END_POINT();
        if (lr_end_point != null) {
            values.put("LR_END_POINT", lr_end_point);
        }

        return values;
    }

    /**
     * Differs from the driving update by also writing the user and vehicle ids, the start time and
     * LR_UPLOAD, and by storing 0 for a null start or end time instead of throwing.
     */
    private static ContentValues getContentValues4Gooddriver5Update(ROUTE route) {
        ContentValues values = new ContentValues();

        values.put("U_ID", route.getU_ID());
        values.put("UV_ID", route.getUV_ID());

        values.put("R_FUEL", route.getR_FUEL() + "");
        values.put("R_MILEAGE", route.getR_MILEAGE());
        values.put("R_COST", route.getR_COST() + "");
        values.put("R_AVG_FUEL_CONSUMPTION_KM",
                route.getR_AVG_FUEL_CONSUMPTION_KM() + "");
        values.put("R_AVG_FUEL_CONSUMPTION_H",
                route.getR_AVG_FUEL_CONSUMPTION_H() + "");

        values.put("R_AVG_SPEED", route.getR_AVG_SPEED() + "");
        values.put("R_MAX_SPEED", route.getR_MAX_SPEED() + "");

        values.put("R_START_TIME",
                route.getR_START_TIME() != null ? route.getR_START_TIME().getTime() : 0);
        values.put("R_END_TIME",
                route.getR_END_TIME() != null ? route.getR_END_TIME().getTime() : 0);
        values.put("R_TIMELENGTH", route.getR_TIMELENGTH() + "");

        values.put("R_EXP_VALUE", route.getR_EXP_VALUE() + "");
        values.put("R_GOLD", route.getR_GOLD());

        values.put("R_VOICE_REPORT", route.getR_VOICE_REPORT());

        values.put("LR_WAIT_COUNT", route.getLR_WAIT_COUNT());
        values.put("LR_WAIT_TIME", route.getLR_WAIT_TIME());
        values.put("LR_WAIT_FUEL", route.getLR_WAIT_FUEL() + "");
        values.put("LR_WAIT_COST", route.getLR_WAIT_COST() + "");

        String lr_start_point = route.getLR_START_POINT();
        if (lr_start_point != null) {
            values.put("LR_START_POINT", lr_start_point);
        }
        String lr_end_point = route.getLR_END_POINT();
        if (lr_end_point != null) {
            values.put("LR_END_POINT", lr_end_point);
        }

        values.put("LR_UPLOAD", route.getLR_UPLOAD());

        return values;
    }

    /**
     * Uses the caller's connection with no lock, close or catch, so a failed update or a null end
     * time throws to the caller; the row count is discarded.
     */
    public static void updateRouteWhileDriving(SQLiteDatabase sdb, ROUTE route) {
        ContentValues values = getContentValues4DrivingUpdate(route);

        sdb.update("ROUTE", values, "LR_ID=?", new String[]{route.getLR_ID() + ""});
    }

	/**
	 * Writes the same values as updateRouteWhileDriving, but under its own lock and connection,
	 * returning the updated row count or -1 after an exception.
	 */
	public static int updateRouteAfterDriving(ROUTE route) {
		lock();
		
		SQLiteDatabase db = null;
		int i = -1;
		try {
			db = getWritableDatabase();
			
			ContentValues values = getContentValues4DrivingUpdate(route);
			
			i = db.update("ROUTE", values, "LR_ID=?", new String[] { route.getLR_ID() + "" });
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.write(TAG + " updateRouteAfterDriving " + e);
		} finally {
			closeDB(db);
			unlock();
		}

		return i;
	}

    /**
     * Unlike insertDrivingRoute there is no VIN, no retry and no log entry; a failed insert
     * returns -1.
     */
    public static int insertGooddriver5Route(int userId, int userVehicleId, int displacement, String gas) {
        lock();
        SQLiteDatabase db = null;

        int rid = -1;
        try {
            db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("U_ID", userId);
            values.put("UV_ID", userVehicleId);
            values.put("UV_DISPLACEMENT", displacement);
            values.put("UV_GAS", gas);

            values.put("LR_UPLOAD", -1);
            values.put("LR_TYPE", 2);

            rid = (int) db.insertOrThrow("ROUTE", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDB(db);
            unlock();
        }

        return rid;
    }

    /**
     * Returns the number of rows matched by LR_ID, or -1 when an exception is caught and logged.
     */
    public static int updateGooddriver5Route(ROUTE route) {
        lock();

        int i = -1;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            ContentValues values = getContentValues4Gooddriver5Update(route);

            i = db.update("ROUTE", values, "LR_ID=?", new String[]{route.getLR_ID() + ""});
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.write(TAG + " updateGooddriver5Route " + e);
        } finally {
            closeDB(db);
            unlock();
        }

        return i;
    }
}
