/*
 * Stores and reads fuel-purchase records in a local SQLite table, keyed by user and vehicle, and
 * builds per-month, per-year and overall fuel summaries from them. Every public operation takes
 * the lock inherited from GooddriverBaseHelper, opens a writable database, and in its finally
 * block closes the cursor and database and then releases the lock. getContentValues and
 * getCursorValue convert between the model and a table row, and all the queries return whole rows
 * through getCursorValue. Failures are caught, logged through _WriteLog, and reported as -1 or
 * null instead of being thrown.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.task.model.UserOilCostHistory;
import com.prirevan.gooddriver.task.model.UserOilCostSummary;
import com.prirevan.gooddriver.task.model.UserOilCostYearSummary;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserOilCostHistoryDataBaseOperation extends GooddriverBaseHelper {
    /**
     * Table that every query and write in this class goes to.
     */
    private static final String TABLE_NAME_USER_OIL_COST_HISTORY = "USER_OIL_COST_HISTORY";
    /**
     * Column names by position. Index 0 is the local row id, index 1 the record id tested with >0
     * and !=0 checks, 2 and 3 are the user and vehicle filters, and 9 holds the purchase time in
     * epoch milliseconds.
     */
    private static final String[] COLUMNS = new String[]{"LUOCH_ID",
            "UOCH_ID",
            "U_ID",
            "UV_ID",
            "UOCH_GAS_TYPE",
            "UOCH_GAS_PRICE",
            "UOCH_COST",
            "UOCH_VOLUM",
            "UOCH_MILE",
            "UOCH_TIME",
            "UOCH_GAS_STATION",
            "UOCH_GS_BAIDU_LNG",
            "UOCH_GS_BAIDU_LAT",
            "UOCH_GAS_FILL",
            "UOCH_WARNING_LIGHT"};

    /**
     * Prints the stack trace and writes the method name and message to the app log, so callers
     * only see the -1 or null return.
     */
    private static void _WriteLog(String methodName, Exception e) {
        e.printStackTrace();
        LogHelper.write("HistoryDataBaseOperation " + methodName + "  Exception: " + e.getMessage());
    }

    /**
     * Maps columns 1 to 14 from the record. Column 0 is never put, so inserts leave the local id
     * to the table and updates never change it.
     */
    private static ContentValues getContentValues(UserOilCostHistory uoch) {
        ContentValues values = new ContentValues();
        values.put(COLUMNS[1], uoch.getUOCH_ID());
        values.put(COLUMNS[2], uoch.getU_ID());
        values.put(COLUMNS[3], uoch.getUV_ID());
        values.put(COLUMNS[4], uoch.getUOCH_GAS_TYPE());
        values.put(COLUMNS[5], uoch.getUOCH_GAS_PRICE());
        values.put(COLUMNS[6], uoch.getUOCH_COST());
        values.put(COLUMNS[7], uoch.getUOCH_VOLUM());
        values.put(COLUMNS[8], uoch.getUOCH_MILE());
        // A null purchase time is stored as 0. getYearList excludes such rows with its time>0
        // filter.
        long time = 0;
        if (uoch.getUOCH_TIME() != null) {
            time = uoch.getUOCH_TIME().getTime();
        }
        values.put(COLUMNS[9], time);
        values.put(COLUMNS[10], uoch.getUOCH_GAS_STATION());
        values.put(COLUMNS[11], uoch.getUOCH_GS_BAIDU_LNG());
        values.put(COLUMNS[12], uoch.getUOCH_GS_BAIDU_LAT());
        values.put(COLUMNS[13], uoch.getUOCH_GAS_FILL());
        values.put(COLUMNS[14], uoch.getUOCH_WARNING_LIGHT());
        return values;
    }

    /**
     * Reads every column by name, so the cursor must come from a query that selects all columns.
     * The callers pass a null projection.
     */
    private static UserOilCostHistory getCursorValue(Cursor cursor) {
        UserOilCostHistory uoch = new UserOilCostHistory();
        uoch.setLUOCH_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[0])));
        uoch.setUOCH_ID(cursor.getLong(cursor.getColumnIndex(COLUMNS[1])));
        uoch.setU_ID(cursor.getInt(cursor.getColumnIndex(COLUMNS[2])));
        uoch.setUV_ID(cursor.getInt(cursor.getColumnIndex(COLUMNS[3])));
        uoch.setUOCH_GAS_TYPE(cursor.getString(cursor.getColumnIndex(COLUMNS[4])));
        uoch.setUOCH_GAS_PRICE(cursor.getFloat(cursor.getColumnIndex(COLUMNS[5])));
        uoch.setUOCH_COST(cursor.getFloat(cursor.getColumnIndex(COLUMNS[6])));
        uoch.setUOCH_VOLUM(cursor.getFloat(cursor.getColumnIndex(COLUMNS[7])));
        uoch.setUOCH_MILE(cursor.getFloat(cursor.getColumnIndex(COLUMNS[8])));
        // A stored 0 comes back as the epoch Date, not null, so a record saved without a time does
        // not round-trip to null.
        uoch.setUOCH_TIME(new Date(cursor.getLong(cursor.getColumnIndex(COLUMNS[9]))));
        uoch.setUOCH_GAS_STATION(cursor.getString(cursor.getColumnIndex(COLUMNS[10])));
        uoch.setUOCH_GS_BAIDU_LNG(cursor.getDouble(cursor.getColumnIndex(COLUMNS[11])));
        uoch.setUOCH_GS_BAIDU_LAT(cursor.getDouble(cursor.getColumnIndex(COLUMNS[12])));
        uoch.setUOCH_GAS_FILL(cursor.getInt(cursor.getColumnIndex(COLUMNS[13])));
        uoch.setUOCH_WARNING_LIGHT(cursor.getInt(cursor.getColumnIndex(COLUMNS[14])));
        return uoch;
    }

    /**
     * Returns the row id that SQLite assigned. insertOrThrow raises an exception on failure, which
     * is logged, and -1 is returned.
     */
    public static long addRecord(UserOilCostHistory record) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.insertOrThrow(TABLE_NAME_USER_OIL_COST_HISTORY, null, getContentValues(record));
        } catch (Exception e) {
            _WriteLog("addRecord", e);
        } finally {
            if (db != null) db.close();
            unlock();
        }
        return -1;
    }

    /**
     * Inserts the whole list in one transaction and skips entries whose record id is 0, so the
     * returned count can be smaller than the list size. For example, a list of three with one zero
     * id inserts two rows and returns 2. Null or empty input returns 0 without opening the
     * database.
     */
    public static int addRecordList(List<UserOilCostHistory> list) {
        if (list == null || list.isEmpty()) return 0;
        int successCount = 0;
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            for (UserOilCostHistory temp : list) {
                if (temp.getUOCH_ID() != 0) {
                    db.insertOrThrow(TABLE_NAME_USER_OIL_COST_HISTORY, null, getContentValues(temp));
                    successCount++;
                }
            }
            // Only this line commits. An exception in any insert jumps past it, so endTransaction
            // in the finally block rolls back every insert and the method returns -1.
            db.setTransactionSuccessful();
            return successCount;
        } catch (Exception e) {
            _WriteLog("addRecordList", e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
            unlock();
        }
        return -1;
    }

    /**
     * Deletes the vehicle's rows whose record id is above 0. Rows with a record id of 0 or less
     * survive. Returns the number of rows deleted.
     */
    public static int deleteAllRecord(int userId, int vehicleId) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.delete(TABLE_NAME_USER_OIL_COST_HISTORY, COLUMNS[2] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[1] + ">0",
                    new String[]{String.valueOf(userId), String.valueOf(vehicleId)});
        } catch (Exception e) {
            _WriteLog("deleteAllRecord", e);
        } finally {
            if (db != null) db.close();
            unlock();
        }
        return -1;
    }

    /**
     * Deletes by local row id alone, without a user or vehicle check. Returns 0 if no row matches.
     */
    public static int deleteRecord(long rowId) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.delete(TABLE_NAME_USER_OIL_COST_HISTORY, COLUMNS[0] + "=?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            _WriteLog("deleteRecord", e);
        } finally {
            if (db != null) db.close();
            unlock();
        }
        return -1;
    }

    /**
     * Overwrites columns 1 to 14 of the row whose local id equals the record's LUOCH_ID. Returns
     * the number of rows changed, so 0 means no row had that id.
     */
    public static int updateRecord(UserOilCostHistory record) {
        lock();
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            return db.update(TABLE_NAME_USER_OIL_COST_HISTORY, getContentValues(record),
                    COLUMNS[0] + "=?", new String[]{String.valueOf(record.getLUOCH_ID())});
        } catch (Exception e) {
            _WriteLog("updateRecord", e);
        } finally {
            if (db != null) db.close();
            unlock();
        }
        return -1;
    }

    /**
     * Returns the newest record by purchase time for the user and vehicle, including rows whose
     * record id is 0. Returns null when there are none.
     */
    public static UserOilCostHistory getLastRecord(long userId, long vehicleId) {
        lock();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY,
                    null,
                    COLUMNS[2] + "=? and " + COLUMNS[3] + "=?", new String[]{String.valueOf(userId), String.valueOf(vehicleId)},
                    null, null, COLUMNS[9] + " DESC");
            if (c.moveToFirst()) return getCursorValue(c);
        } catch (Exception e) {
            _WriteLog("getLastRecord", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }

    /**
     * Uses the same newest-first ordering as getLastRecord and returns the record just before the
     * newest one. Returns null unless at least two rows match.
     */
    public static UserOilCostHistory getSecondRecord(long userId, long vehicleId) {
        lock();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY,
                    null,
                    COLUMNS[2] + "=? and " + COLUMNS[3] + "=?", new String[]{String.valueOf(userId), String.valueOf(vehicleId)},
                    null, null, COLUMNS[9] + " DESC");
            if (c.getCount() > 1) {
                // A fresh cursor sits before the first row, so two moves are needed to land on the
                // second row.
                c.moveToNext();//第一条
                c.moveToNext();//第二条
                return getCursorValue(c);
            }
        } catch (Exception e) {
            _WriteLog("getSecondRecord", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }

    /**
     * Returns the largest record id for the user and vehicle, -1 on error, and 0 if the aggregate
     * produced no row. The ids are ints, so they are appended straight into the SQL text.
     */
    public static long getMaxId(int userId, int vehicleId) {
        StringBuilder sql = new StringBuilder();
        sql.append("select max(" + COLUMNS[1] + ") as maxValue from ").append(TABLE_NAME_USER_OIL_COST_HISTORY);
        sql.append(" where ").append(COLUMNS[2]).append("=").append(userId);
        sql.append(" and ").append(COLUMNS[3]).append("=").append(vehicleId);
        lock();
        Cursor c = null;
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            c = db.rawQuery(sql.toString(), null);
            // An aggregate over zero matching rows still returns one row whose value is NULL, so
            // the empty case reaches the getLong call, not the return 0.
            if (c.moveToFirst())
                return c.getLong(c.getColumnIndex("maxValue"));
            return 0;
        } catch (Exception e) {
            _WriteLog("getMaxId", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return -1;
    }

    /**
     * All three of user, vehicle and local id must match. A local id that belongs to another user
     * or vehicle gives null.
     */
    public static UserOilCostHistory getRecordByLocalId(long userId, long vId, long luochId) {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getWritableDatabase();
            c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY, null,
                    COLUMNS[2] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[0] + "=?",
                    new String[]{String.valueOf(userId), String.valueOf(vId), String.valueOf(luochId)}, null, null, null);
            if (c.moveToFirst()) {
                return getCursorValue(c);
            }
        } catch (Exception e) {
            _WriteLog("getRecordByLocalId", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }


    /**
     * 获取年份加油信息
     */
    static List<UserOilCostYearSummary> getRecordYearSummary(int userId, int vehicleId, int year) {
        // Walks backwards through the year one calendar month at a time. Each month is queried
        // separately, and only months that have records are kept, so the list runs from December
        // down to January and may hold fewer than 12 entries.
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            Calendar monthCalendar = Calendar.getInstance();
            // clear() zeroes the time-of-day fields, so the boundaries fall exactly at local
            // midnight on the first day of each month.
            monthCalendar.clear();
            monthCalendar.set(Calendar.YEAR, year + 1);
            monthCalendar.set(Calendar.MONTH, Calendar.JANUARY);
            monthCalendar.set(Calendar.DAY_OF_MONTH, 1);

            db = getWritableDatabase();
            List<UserOilCostYearSummary> userOilSummaryList = new ArrayList<>();
            // In the first pass, end is the start of January of year+1, and stepping back one
            // month makes start the beginning of December of year, labelled 12. In the last pass,
            // start is the beginning of January of year, labelled 1.
            for (int month = 12; month > 0; month--) {
                long end = monthCalendar.getTimeInMillis();
                monthCalendar.add(Calendar.MONTH, -1);
                long start = monthCalendar.getTimeInMillis();

                // The range is half-open, from start inclusive to end exclusive, so a record
                // exactly on a month boundary is counted only in the later month.
                c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY, null,
                        COLUMNS[2] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[9] + " <? and " + COLUMNS[9] + ">=?",
                        new String[]{String.valueOf(userId), String.valueOf(vehicleId), String.valueOf(end), String.valueOf(start)}, null, null, COLUMNS[9] + " DESC");
                List<UserOilCostHistory> uochList = new ArrayList<>();
                while (c.moveToNext()) uochList.add(getCursorValue(c));

                if (!uochList.isEmpty()) {
                    final UserOilCostYearSummary uocys = new UserOilCostYearSummary();
                    uocys.setUserOilCostHistoryList(uochList);
                    uocys.setYear(year);
                    uocys.setMonth(month);
                    userOilSummaryList.add(uocys);
                }

                // Each month's cursor is closed before c is reassigned. Otherwise only the last
                // cursor would reach the finally block.
                if (c != null) c.close();
            }
            return userOilSummaryList;
        } catch (Exception e) {
            _WriteLog("getRecordYearSummary", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }

    /**
     * Returns the distinct years, in ascending order and in local time, in which the vehicle has
     * records with a nonzero time.
     */
    public static List<Integer> getYearList(int userId, int vId) {
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getWritableDatabase();
            c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY, new String[]{COLUMNS[9]},
                    COLUMNS[2] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[9] + ">0",
                    new String[]{String.valueOf(userId), String.valueOf(vId)}, null, null, COLUMNS[9] + " ASC");
            List<Integer> yearList = new ArrayList<>();
            // 0 serves as the "no year yet" marker, so the first row always adds its year.
            int curYear = 0;

            while (c.moveToNext()) {
                Calendar monthCalendar = Calendar.getInstance();
                monthCalendar.setTimeInMillis(c.getLong(0));
                int year = monthCalendar.get(Calendar.YEAR);
                if (curYear != year) {
                    yearList.add(year);
                    curYear = year;
                }
            }
            return yearList;
        } catch (Exception e) {
            _WriteLog("getYearList", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }

    public static UserOilCostSummary getUserOilSummary(int userId, int vId) {
        StringBuilder sql = new StringBuilder();
        // TOTAL_MILE is the span of odometer readings, the highest minus the lowest, not a sum of
        // distances. Only rows with a record id above 0 are counted.
        sql.append("select sum(" + COLUMNS[7] + ") as TOTAL_VOLUM,count(*) as TOTAL_COUNT,sum(" + COLUMNS[6] + ") as TOTAL_COST,max(" + COLUMNS[8] + ")-min(" + COLUMNS[8] + ") as TOTAL_MILE");
        sql.append(" from ").append(TABLE_NAME_USER_OIL_COST_HISTORY);
        sql.append(" where ").append(COLUMNS[2]).append("=").append(userId);
        sql.append(" and ").append(COLUMNS[3]).append("=").append(vId);
        sql.append(" and ").append(COLUMNS[1]).append(">0");
        lock();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = getWritableDatabase();
            c = db.rawQuery(sql.toString(), null);
            if (c.moveToFirst()) {
                float totalMile = c.getFloat(c.getColumnIndex("TOTAL_MILE"));
                float totalCost = c.getFloat(c.getColumnIndex("TOTAL_COST"));
                float totalVolum = c.getFloat(c.getColumnIndex("TOTAL_VOLUM"));
                int totalCount = c.getInt(c.getColumnIndex("TOTAL_COUNT"));
                final UserOilCostSummary uocs = new UserOilCostSummary();
                uocs.setTotalMile(totalMile);
                uocs.setTotalVolum(totalVolum);
                uocs.setTotalCount(totalCount);
                uocs.setTotalCost(totalCost);
                c.close();
                // The same rows are read again, ordered oldest first, to find the earliest
                // purchase.
                c = db.query(TABLE_NAME_USER_OIL_COST_HISTORY,
                        null,
                        COLUMNS[2] + "=? and " + COLUMNS[3] + "=? and " + COLUMNS[1] + ">0",
                        new String[]{String.valueOf(userId), String.valueOf(vId)},
                        null, null, COLUMNS[9] + " ASC");
                if (c.moveToFirst()) {
                    UserOilCostHistory firstUOCH = getCursorValue(c);
                    // The earliest record's volume and cost are subtracted from the totals before
                    // the averages are computed, while totalCount and the stored totals keep it.
                    // For example, fills of 40 L at odometer readings 1000, 1500 and 2000 give
                    // 1000 in mileage and 120 - 40 = 80 L, so averageVolum = 80 / (1000 / 100) = 8
                    // per 100 units.
                    totalVolum = totalVolum - firstUOCH.getUOCH_VOLUM();
                    totalCost = totalCost - firstUOCH.getUOCH_COST();
                }
                // If any total is 0 or less, as with a single record, the averages are not set and
                // stay at whatever the summary object defaults to.
                if (totalMile > 0 && totalVolum > 0 && totalCost > 0) {
                    uocs.setAverageVolum(totalVolum / (totalMile / 100));
                    uocs.setAverageCost(totalCost / totalMile);
                }
                return uocs;
            }
        } catch (Exception e) {
            _WriteLog("getUserOilSummary", e);
        } finally {
            if (c != null) c.close();
            if (db != null) db.close();
            unlock();
        }
        return null;
    }

}
