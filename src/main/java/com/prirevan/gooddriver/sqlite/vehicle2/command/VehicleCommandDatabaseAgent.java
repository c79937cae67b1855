/*
 * Stores OBD commands per vehicle in VEHICLE_COMMAND, one row per command, with VC_TYPE telling
 * the vehicle, brand and clear lists apart. The public methods only pick a VC_TYPE and pass it to
 * addList, deleteList, getList or getSize, which hold the SQL. Each of those takes the database
 * lock and releases it in finally. The same database also holds DICT_DATA_COMMAND, which
 * DictCommandDatabaseAgent reaches through the package-visible getDatabase and table name.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.command;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.can.BRAND_DATA_COMMAND;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.can.VEHICLE_DATA_COMMAND;
import com.prirevan.gooddriver.sqlite.BaseSqlite;
import com.prirevan.gooddriver.sqlite.vehicle2.BaseVehicleDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The OBD commands kept per vehicle in "vehicle_command.db": the vehicle's own commands, its
 * brand's data commands and its brand's trouble clear commands, each command as JSON in
 * VEHICLE_COMMAND.
 */
public class VehicleCommandDatabaseAgent {

    /**
     * Package-visible so DictCommandDatabaseAgent can use the same table names.
     */
    static final String TABLE_VEHICLE_COMMAND = "VEHICLE_COMMAND";
    static final String TABLE_DICT_DATA_COMMAND = "DICT_DATA_COMMAND";

    /**
     * VC_TYPE
     */
    private static final int TYPE_VEHICLE = 1;
    /**
     * TYPE_BRAND and TYPE_CLEAR both hold BRAND_DATA_COMMAND lists; only VC_TYPE separates them.
     */
    private static final int TYPE_BRAND = 2;
    private static final int TYPE_CLEAR = 3;

    /**
     * VC_CLASS: the command class the JSON is parsed back into
     */
    private static final int CLASS_VEHICLE = 0;
    /**
     * Written when the command is a BRAND_DATA_COMMAND; any other command is stored as
     * CLASS_VEHICLE and read back as VEHICLE_DATA_COMMAND.
     */
    private static final int CLASS_BRAND = 1;

    /**
     * Package-visible so DictCommandDatabaseAgent shares this database and its lock.
     */
    static BaseDatabase getDatabase() {
        return CommandDatabase.INSTANCE;
    }

    private static void error(String function, Exception e) {
        BaseSqlite.error("VehicleCommandDatabaseAgent", function, e);
    }

    /**
     * Rows are only appended, so adding the same list twice keeps two copies.
     * deleteVehicleCommandList removes the vehicle's rows of this type.
     */
    public static int addVehicleCommandList(List<? extends CONFIG_DATA_COMMAND> list, USER_VEHICLE vehicle) {
        return addList(TYPE_VEHICLE, list, vehicle);
    }

    public static int addBrandCommandList(List<BRAND_DATA_COMMAND> list, USER_VEHICLE vehicle) {
        return addList(TYPE_BRAND, list, vehicle);
    }

    /**
     * Clear commands are read back here only as a count, through getClearCommandSize.
     */
    public static int addClearCommandList(List<BRAND_DATA_COMMAND> list, USER_VEHICLE vehicle) {
        return addList(TYPE_CLEAR, list, vehicle);
    }

    /**
     * Matches by UV_ID and type alone, whatever U_ID the rows carry. Returns the number of rows
     * removed, or -1 on error.
     */
    public static int deleteVehicleCommandList(USER_VEHICLE vehicle) {
        return deleteList(TYPE_VEHICLE, vehicle);
    }

    public static int deleteBrandCommandList(USER_VEHICLE vehicle) {
        return deleteList(TYPE_BRAND, vehicle);
    }

    public static int deleteClearCommandList(USER_VEHICLE vehicle) {
        return deleteList(TYPE_CLEAR, vehicle);
    }

    /**
     * In the order stored; null on error.
     */
    public static List<CONFIG_DATA_COMMAND> getVehicleCommandList(USER_VEHICLE vehicle) {
        return getList(TYPE_VEHICLE, vehicle);
    }

    /**
     * Each element's class comes from its row's VC_CLASS, so the list can mix brand and vehicle
     * commands.
     */
    public static List<CONFIG_DATA_COMMAND> getBrandCommandList(USER_VEHICLE vehicle) {
        return getList(TYPE_BRAND, vehicle);
    }

    /**
     * -1 on error.
     */
    public static int getBrandCommandSize(USER_VEHICLE vehicle) {
        // Counts the rows with count(*), without parsing any JSON.
        return getSize(TYPE_BRAND, vehicle);
    }

    public static int getClearCommandSize(USER_VEHICLE vehicle) {
        return getSize(TYPE_CLEAR, vehicle);
    }

    /**
     * Adds the commands in one transaction; returns the number added, -1 on error (then none).
     */
    private static int addList(int type, List<? extends CONFIG_DATA_COMMAND> list, USER_VEHICLE vehicle) {
        // A null or empty list returns 0 before the database is opened. A null vehicle fails
        // inside the transaction and returns -1.
        if (list == null || list.isEmpty()) return 0;
        try {
            SQLiteDatabase db = getDatabase().writeLock();
            db.beginTransaction();
            try {
                for (CONFIG_DATA_COMMAND command : list) {
                    ContentValues values = new ContentValues();
                    values.put("U_ID", vehicle.getU_ID());
                    values.put("UV_ID", vehicle.getUV_ID());
                    values.put("VC_TYPE", type);
                    // The class is taken from the object at runtime, not from the type. A
                    // BRAND_DATA_COMMAND added as a vehicle command still reads back as
                    // BRAND_DATA_COMMAND.
                    values.put("VC_CLASS", command instanceof BRAND_DATA_COMMAND ? CLASS_BRAND : CLASS_VEHICLE);
                    values.put("DDC_CODE", command.getDDC_CODE());
                    values.put("VC_JSON", command.toJson());
                    // insertOrThrow throws on failure where insert would only return -1. The
                    // exception skips setTransactionSuccessful, so the whole list is rolled back.
                    db.insertOrThrow(TABLE_VEHICLE_COMMAND, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return list.size();
        } catch (Exception e) {
            e.printStackTrace();
            // The type is added to the logged function name, e.g. "addList 2" for brand commands.
            error("addList " + type, e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    private static int deleteList(int type, USER_VEHICLE vehicle) {
        try {
            return getDatabase().writeLock().delete(TABLE_VEHICLE_COMMAND, "UV_ID=? and VC_TYPE=?",
                    new String[]{"" + vehicle.getUV_ID(), "" + type});
        } catch (Exception e) {
            e.printStackTrace();
            error("deleteList " + type, e);
        } finally {
            getDatabase().unlockDb();
        }
        return -1;
    }

    private static List<CONFIG_DATA_COMMAND> getList(int type, USER_VEHICLE vehicle) {
        Cursor cursor = null;
        try {
            // LVC_ID autoincrements, so ordering by it returns commands in the order they were
            // added.
            cursor = getDatabase().readLock().query(TABLE_VEHICLE_COMMAND, new String[]{"VC_CLASS", "VC_JSON"},
                    "UV_ID=? and VC_TYPE=?", new String[]{"" + vehicle.getUV_ID(), "" + type}, null, null, "LVC_ID asc");
            List<CONFIG_DATA_COMMAND> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                CONFIG_DATA_COMMAND command = cursor.getInt(0) == CLASS_BRAND
                        ? BaseJson.parseObject(cursor.getString(1), BRAND_DATA_COMMAND.class)
                        : BaseJson.parseObject(cursor.getString(1), VEHICLE_DATA_COMMAND.class);
                // Rows whose JSON parses to null are skipped, so the list can be shorter than
                // getSize reports.
                if (command != null) list.add(command);
            }
            // No matching rows gives an empty list; null is returned only on error.
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            error("getList " + type, e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return null;
    }

    private static int getSize(int type, USER_VEHICLE vehicle) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().readLock().query(TABLE_VEHICLE_COMMAND, new String[]{"count(*)"},
                    "UV_ID=? and VC_TYPE=?", new String[]{"" + vehicle.getUV_ID(), "" + type}, null, null, null);
            // count(*) returns one row even when nothing matches, giving 0.
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } catch (Exception e) {
            e.printStackTrace();
            error("getSize " + type, e);
        } finally {
            BaseTable.closeCursor(cursor);
            getDatabase().unlockDb();
        }
        return -1;
    }

    /**
     * "vehicle_command.db": VEHICLE_COMMAND and the command dictionary DICT_DATA_COMMAND.
     */
    private static class CommandDatabase extends BaseVehicleDatabase {

        /**
         * Raising this calls onUpgrade, which must then carry the schema change.
         */
        private static final int DB_VERSION = 1;

        /**
         * Made once, when getDatabase first reads it.
         */
        static final CommandDatabase INSTANCE = new CommandDatabase();

        private CommandDatabase() {
            super("vehicle_command.db", DB_VERSION);
        }

        @Override
        protected void onCreate(SQLiteDatabase db) {
            // No column is unique here, so every add keeps its own rows.
            db.execSQL("CREATE TABLE [" + TABLE_VEHICLE_COMMAND + "] ("
                    + " [LVC_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [U_ID] INTEGER"
                    + ", [UV_ID] INTEGER"
                    + ", [VC_TYPE] INTEGER"
                    + ", [VC_CLASS] INTEGER"
                    + ", [DDC_CODE] VARCHAR(16)"
                    + ", [VC_JSON] TEXT"
                    + ");");
            // DDC_ID is not declared unique; DictCommandDatabaseAgent keeps one row per DDC_ID by
            // updating before it inserts.
            db.execSQL("CREATE TABLE [" + TABLE_DICT_DATA_COMMAND + "] ("
                    + " [LDDC_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", [DDC_ID] INTEGER"
                    + ", [DDC_CODE] VARCHAR(16)"
                    + ", [DDC_JSON] TEXT"
                    + ");");
        }

        /**
         * Empty while DB_VERSION is 1; raising the version without filling this in leaves the old
         * tables as they are.
         */
        @Override
        protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        protected void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
