package com.prirevan.gooddriver.sqlite.vehicle2.check;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.json.USER_CLEAR_RESULT;
import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.sqlite.vehicle2.BaseVehicleDatabase;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleClearDatabaseAgent;

import org.json.JSONObject;

import java.util.List;

/**
 * The vehicle check reports of "vehicle_check.db". Each report is kept whole as JSON in
 * USER_VEHICLE_CHECK_REPORT; LUVCR_ID is the local key, UVCR_ID the server's (0 until uploaded).
 * UVCR_TYPE 0 is the simple check, higher types the deep checks.
 */
public class CheckDatabaseAgent {

    private static final String TABLE_CHECK_REPORT = "USER_VEHICLE_CHECK_REPORT";

    /**
     * LUVCR_STATE: made on this phone, waiting for upload
     */
    private static final int STATE_LOCAL = 0;
    /**
     * LUVCR_STATE: uploaded, or loaded from the server
     */
    private static final int STATE_UPLOAD = 1;

    private static final String ORDER_NEWEST = "UVCR_TIME desc, LUVCR_ID desc";

    private static BaseDatabase getDatabase() {
        return CheckDatabase.INSTANCE;
    }

    private static void error(String function, Exception e) {
        BaseSqlite.error("CheckDatabaseAgent", function, e);
    }

    /**
     * Keeps a report made on this phone; returns its LUVCR_ID, -1 on error.
     */
    public static int addReport(VehicleCheckReport report) {
        try {
            return (int) getDatabase().writeLock().insertOrThrow(TABLE_CHECK_REPORT, null, getContentValues(report, STATE_LOCAL));
        } catch (Exception e) {
            e.printStackTrace();
            error("addReport", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Rewrites an uploaded report by its LUVCR_ID; returns the rows changed, -1 on error.
     */
    public static int updateReport(VehicleCheckReport report) {
        try {
            return getDatabase().writeLock().update(TABLE_CHECK_REPORT, getContentValues(report, STATE_UPLOAD),
                    "LUVCR_ID=?", new String[]{"" + report.getLUVCR_ID()});
        } catch (Exception e) {
            e.printStackTrace();
            error("updateReport", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Keeps a report loaded from the server: the copy with the same UVCR_ID is overwritten, else
     * one is added. Returns its LUVCR_ID, -1 on error.
     */
    public static int addUploadReport(VehicleCheckReport report) {
        try {
            return addUpload(getDatabase().writeLock(), report);
        } catch (Exception e) {
            e.printStackTrace();
            error("addUploadReport", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Keeps the server's reports in one transaction; returns the number kept, -1 on error (then
     * none).
     */
    public static int addReportList(List<VehicleCheckReport> list) {
        if (list == null || list.isEmpty()) return 0;
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                for (VehicleCheckReport report : list)
                    report.setLUVCR_ID(addUpload(db, report));
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            error("addReportList", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * Deletes the vehicle's uploaded reports; reports waiting for upload stay.
     */
    public static int deleteUploadReport(int UV_ID) {
        try {
            return getDatabase().writeLock().delete(TABLE_CHECK_REPORT, "UV_ID=? and LUVCR_STATE=?",
                    new String[]{"" + UV_ID, "" + STATE_UPLOAD});
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteUploadReport", e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * The vehicle's newest report of any type, or null.
     */
    public static VehicleCheckReport getLastReport(int UV_ID) {
        return findOne("getLastReport", "UV_ID=?", new String[]{"" + UV_ID});
    }

    /**
     * The vehicle's newest simple check (UVCR_TYPE 0), or null. A clear of the codes
     * (TroubleClearDatabaseAgent) made after it stands as a newer check that found the codes left
     * after the clear (UCH_AFTER).
     */
    public static VehicleCheckReport getLastSimpleReport(int UV_ID) {
        VehicleCheckReport report = findOne("getLastSimpleReport", "UV_ID=? and UVCR_TYPE=0", new String[]{"" + UV_ID});
        List<USER_CLEAR_HISTORY> clears = TroubleClearDatabaseAgent.getHistoryList(UV_ID);
        USER_CLEAR_HISTORY clear = clears == null || clears.isEmpty() ? null : clears.get(0);
        if (clear == null || clear.getUCH_TIME() == null) return report;
        if (report != null && report.getUVCR_TIME() != null && !report.getUVCR_TIME().before(clear.getUCH_TIME())) return report;
        USER_CLEAR_RESULT after = (USER_CLEAR_RESULT) new USER_CLEAR_RESULT().parseJson(clear.getUCH_AFTER());
        VehicleCheckReport cleared = new VehicleCheckReport();
        cleared.setU_ID(clear.getU_ID());
        cleared.setUV_ID(UV_ID);
        cleared.setUVCR_TIME(clear.getUCH_TIME());
        cleared.setDTCList(VehicleCheckReport.UVCR_DTC.toList(after == null ? null : after.getCODEs(), null));
        return cleared;
    }

    private static VehicleCheckReport findOne(String function, String where, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().readLock().query(TABLE_CHECK_REPORT, new String[]{"LUVCR_ID", "UVCR_JSON"},
                    where, args, null, null, ORDER_NEWEST, "1");
            if (cursor.moveToNext()) {
                VehicleCheckReport report = (VehicleCheckReport) new VehicleCheckReport().parseJson(cursor.getString(1));
                if (report != null) report.setLUVCR_ID(cursor.getInt(0));
                return report;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(function, e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return null;
    }

    private static int addUpload(SQLiteDatabase db, VehicleCheckReport report) throws Exception {
        ContentValues values = getContentValues(report, STATE_UPLOAD);
        int UVCR_ID = values.getAsInteger("UVCR_ID");
        if (UVCR_ID > 0) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_CHECK_REPORT, new String[]{"LUVCR_ID"}, "UVCR_ID=?",
                        new String[]{"" + UVCR_ID}, null, null, null, "1");
                if (cursor.moveToNext()) {
                    int LUVCR_ID = cursor.getInt(0);
                    db.update(TABLE_CHECK_REPORT, values, "LUVCR_ID=?", new String[]{"" + LUVCR_ID});
                    return LUVCR_ID;
                }
            } finally {
                BaseTable.closeCursor(cursor);
            }
        }
        return (int) db.insertOrThrow(TABLE_CHECK_REPORT, null, values);
    }

    /**
     * UVCR_ID and UVCR_TYPE are read from the report's own JSON, whose keys are its field names.
     */
    private static ContentValues getContentValues(VehicleCheckReport report, int state) throws Exception {
        String json = report.toJson();
        JSONObject object = new JSONObject(json);
        ContentValues values = new ContentValues();
        values.put("UVCR_ID", object.optInt("UVCR_ID", 0));
        values.put("U_ID", report.getU_ID());
        values.put("UV_ID", report.getUV_ID());
        values.put("UVCR_TYPE", object.optInt("UVCR_TYPE", 0));
        values.put("UVCR_TIME", report.getUVCR_TIME() == null ? 0 : report.getUVCR_TIME().getTime());
        values.put("LUVCR_STATE", state);
        values.put("UVCR_JSON", json);
        return values;
    }

    private static class CheckDatabase extends BaseVehicleDatabase {

        /**
         * Raising this calls onUpgrade, which must then carry the schema change.
         */
        private static final int DB_VERSION = 1;

        /**
         * Made once, when getDatabase first reads it.
         */
        static final CheckDatabase INSTANCE = new CheckDatabase();

        private CheckDatabase() {
            super("vehicle_check.db", DB_VERSION);
        }

        @Override
        protected void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE [" + TABLE_CHECK_REPORT + "] ("
                    + " [LUVCR_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [UVCR_ID] INTEGER DEFAULT 0"
                    + ", [U_ID] INTEGER"
                    + ", [UV_ID] INTEGER"
                    + ", [UVCR_TYPE] INTEGER"
                    + ", [UVCR_TIME] BIGINT"
                    + ", [LUVCR_STATE] INTEGER"
                    + ", [UVCR_JSON] TEXT"
                    + ");");
        }

        @Override
        protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
