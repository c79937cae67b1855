/*
 * Opens and creates the vehicle database through a single SQLiteOpenHelper, built lazily on first
 * use of getInstance and bound to the application context. On a device with no database file,
 * SQLiteOpenHelper calls onCreate the first time a readable or writable database is requested, and
 * onCreate runs every statement of getCreateSQLs in array order. The reentrant lock here is the
 * one that VehicleBaseHelper's static lock and unlock delegate to, so the operation classes share
 * it through that helper. The expected order is lock, open the database, query or write, close the
 * cursor and database, then unlock in a finally block.
 */
package com.prirevan.gooddriver.sqlite.vehicle;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prirevan.gooddriver.MainApp;

import java.util.concurrent.locks.ReentrantLock;

/**
 * "vehicle.db": the routes (ROUTE, ROUTE_MONTH, ROUTE_RESULT), the data recorded while driving
 * (DRIVING_*_DATA, keyed by the route's LR_ID) and the performance records. One lock serialises
 * every use; whoever holds it may close the database, and the next open reopens it.
 */
public class VehicleDatabase extends SQLiteOpenHelper {

    /**
     * Relative name, so the file lives in the app's default database directory; renaming it makes
     * the next open create a new empty file through onCreate and leaves the old data in place.
     */
    private static final String DB_NAME = "vehicle.db";

    /**
     * Raising this calls onUpgrade, which must then carry the schema change.
     */
    private static final int DB_VERSION = 1;

    /**
     * Volatile so that a thread passing the unsynchronized check in getInstance sees a fully
     * constructed helper and not a partly written reference.
     */
    private static volatile VehicleDatabase instance;

    /**
     * MainApp.mApp must be set before the first call, since the constructor calls
     * getApplicationContext on it; a null there throws and leaves instance null, so a later call
     * tries again.
     */
    public static VehicleDatabase getInstance() {
        // Fast path: once created, the instance is returned without taking the class monitor.
        if (instance == null) {
            synchronized (VehicleDatabase.class) {
                // Checked again under the monitor because two threads can both see null at the
                // outer check; only the first to enter creates the helper, and the second finds it
                // set.
                if (instance == null) instance = new VehicleDatabase(MainApp.mApp);
            }
        }
        return instance;
    }

    /**
     * Always the application context, which lasts as long as the process, so the static singleton
     * keeps no shorter-lived component reachable.
     */
    private final Context mContext;
    /**
     * Reentrant: a thread already holding it can call lock again, for example from a helper called
     * inside a locked section, without blocking itself; each lock call then needs its own unlock
     * before other threads get in. Being a field of the single instance, it is in effect one lock
     * for the process.
     */
    private final ReentrantLock mLock = new ReentrantLock();

    private VehicleDatabase(Context context) {
        // A null cursor factory means default cursors; SQLiteOpenHelper opens or creates nothing
        // here, only on the first getReadableDatabase or getWritableDatabase call.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Blocks until the lock is free; it does not open the database.
     */
    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        // Releases only when this thread holds the lock, so an unlock in a finally block on a
        // thread that never locked does nothing instead of throwing IllegalMonitorStateException.
        // It lowers the hold count by one: after lock was called twice, one unlock still leaves
        // the lock held.
        if (mLock.isHeldByCurrentThread()) mLock.unlock();
    }

    /**
     * SQLiteOpenHelper calls this only when the file has no schema version yet, and runs it inside
     * a transaction, so if any statement fails none of the tables remain and the open that
     * triggered it throws.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Array order matters: each CREATE INDEX comes after the table it names, which must
        // already exist.
        for (String sql : getCreateSQLs())
            db.execSQL(sql);
    }

    /**
     * Empty, so a device that already has the file keeps the tables it was first created with;
     * changes to getCreateSQLs reach only files created afterwards.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Package-private, and builds a new array on each call, so a caller can change the returned
     * array without affecting later calls. The statements use plain CREATE TABLE and CREATE INDEX
     * without IF NOT EXISTS, so running them on a database that already has these objects fails at
     * the first one.
     */
    static String[] getCreateSQLs() {
        // Square brackets quote identifiers in SQLite, and declared types such as VARCHAR(32),
        // BIGINT or FLOAT only set column affinity, so lengths are not enforced. INTEGER PRIMARY
        // KEY AUTOINCREMENT keeps ids rising and never reuses one after a delete. The LR_ID of
        // each DRIVING_* table and the LUVP_ID of USER_VEHICLE_PERFORM_DATA_OBD are plain INTEGER
        // columns with no REFERENCES clause, so the database neither checks them nor removes them
        // with their parent row. Only ROUTE (by U_ID and R_START_TIME) and the GPS and OBD data
        // (by LR_ID) get indexes.
        return new String[]{
                "CREATE TABLE [ROUTE] ("
                        + " [LR_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [R_ID] BIGINT DEFAULT 0"
                        + ", [U_ID] INTEGER"
                        + ", [UV_ID] INTEGER"
                        + ", [UV_VIN] VARCHAR(32)"
                        + ", [UV_DISPLACEMENT] INTEGER"
                        + ", [UV_GAS] VARCHAR(16)"
                        + ", [LR_TYPE] INTEGER DEFAULT 0"
                        + ", [LR_UPLOAD] INTEGER DEFAULT 0"
                        + ", [R_START_TIME] BIGINT"
                        + ", [R_END_TIME] BIGINT"
                        + ", [R_MCC] VARCHAR(16)"
                        + ", [LR_SO_JSON] TEXT"
                        + ", [R_FUEL] FLOAT"
                        + ", [R_MILEAGE] INTEGER"
                        + ", [R_COST] FLOAT"
                        + ", [R_AVG_FUEL_CONSUMPTION_KM] FLOAT"
                        + ", [R_AVG_FUEL_CONSUMPTION_H] FLOAT"
                        + ", [R_AVG_SPEED] FLOAT"
                        + ", [R_MAX_SPEED] FLOAT"
                        + ", [R_TIMELENGTH] FLOAT"
                        + ", [R_EXP_VALUE] INTEGER"
                        + ", [R_GOLD] INTEGER"
                        + ", [R_VOICE_REPORT] TEXT"
                        + ", [R_TOTALSCORE] FLOAT"
                        + ", [R_GPS_DEAL] INTEGER"
                        + ", [R_START_ADDRESS] TEXT"
                        + ", [R_END_ADDRESS] TEXT"
                        + ", [R_MAP_PATH_PHONE] TEXT"
                        + ", [LR_WAIT_COUNT] INTEGER"
                        + ", [LR_WAIT_TIME] INTEGER"
                        + ", [LR_WAIT_FUEL] FLOAT"
                        + ", [LR_WAIT_COST] FLOAT"
                        + ", [LR_START_POINT] TEXT"
                        + ", [LR_END_POINT] TEXT"
                        + ", [LR_JSON] TEXT"
                        + ");",
                "CREATE INDEX [IDX_ROUTE_START] ON [ROUTE] ([U_ID], [R_START_TIME]);",
                "CREATE TABLE [ROUTE_MONTH] ("
                        + " [RM_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [U_ID] INTEGER"
                        + ", [RM_MONTH] VARCHAR(7)"
                        + ", [RM_JSON] TEXT"
                        + ");",
                "CREATE TABLE [ROUTE_RESULT] ("
                        + " [LRR_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [U_ID] INTEGER"
                        + ", [UV_ID] INTEGER"
                        + ", [LR_ID] INTEGER"
                        + ", [R_ID] BIGINT"
                        + ", [LRR_KEY] INTEGER"
                        + ", [LRR_VALUE] TEXT"
                        + ");",
                "CREATE TABLE [DRIVING_GPS_DATA] ("
                        + " [GD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [GD_TIME] INTEGER"
                        + ", [GD_LONGITUDE] DOUBLE"
                        + ", [GD_LATITUDE] DOUBLE"
                        + ", [GD_BEARING] FLOAT"
                        + ", [GD_SPEED] FLOAT"
                        + ");",
                "CREATE TABLE [DRIVING_OBD_DATA] ("
                        + " [OD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [OD_TYPE] VARCHAR(16)"
                        + ", [OD_TIME] INTEGER"
                        + ", [OD_VALUE] TEXT"
                        + ");",
                "CREATE TABLE [DRIVING_CAN_DATA] ("
                        + " [CD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [CD_TYPE] VARCHAR(32)"
                        + ", [CD_TIME] INTEGER"
                        + ", [CD_VALUE] TEXT"
                        + ");",
                "CREATE TABLE [DRIVING_CELL_DATA] ("
                        + " [CD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [CD_TIME] INTEGER"
                        + ", [CD_CID] INTEGER"
                        + ", [CD_LAC] INTEGER"
                        + ");",
                "CREATE TABLE [DRIVING_CAMERA_DATA] ("
                        + " [CD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [DC_ID] INTEGER"
                        + ", [DC_TYPE] INTEGER"
                        + ", [DC_LNG] DOUBLE"
                        + ", [DC_LAT] DOUBLE"
                        + ", [DC_ANGLE] INTEGER"
                        + ", [DC_SPEEDLIMIT] INTEGER"
                        + ");",
                "CREATE TABLE [DRIVING_PHONE_DATA] ("
                        + " [PD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [PD_TYPE] INTEGER"
                        + ", [PD_START_TIME] INTEGER"
                        + ", [PD_END_TIME] INTEGER"
                        + ", [PD_AUDIO] TEXT"
                        + ");",
                "CREATE TABLE [DRIVING_SMS_DATA] ("
                        + " [SD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [SD_TYPE] INTEGER"
                        + ", [SD_TIME] INTEGER"
                        + ");",
                "CREATE TABLE [DRIVING_SENSOR_DATA] ("
                        + " [SD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [SD_TIME] INTEGER"
                        + ", [SD_GRA_X] FLOAT"
                        + ", [SD_GRA_Y] FLOAT"
                        + ", [SD_GRA_Z] FLOAT"
                        + ", [SD_GY_X] FLOAT"
                        + ", [SD_GY_Y] FLOAT"
                        + ", [SD_GY_Z] FLOAT"
                        + ");",
                "CREATE TABLE [DRIVING_DEVICE_SENSOR_DATA] ("
                        + " [DSD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [DSD_TIME] INTEGER"
                        + ", [DSD_GRA_X] INTEGER"
                        + ", [DSD_GRA_Y] INTEGER"
                        + ", [DSD_GRA_Z] INTEGER"
                        + ", [DSD_GY_X] INTEGER"
                        + ", [DSD_GY_Y] INTEGER"
                        + ", [DSD_GY_Z] INTEGER"
                        + ");",
                "CREATE TABLE [DRIVING_TIRE_DATA] ("
                        + " [TD_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LR_ID] INTEGER"
                        + ", [TD_TYPE] INTEGER"
                        + ", [TD_TIME] INTEGER"
                        + ", [TD_PRESSURE] FLOAT"
                        + ", [TD_TEMPERATURE] FLOAT"
                        + ", [TD_BATTERY_LOW] INTEGER"
                        + ", [TD_UPDATE_STATE] INTEGER"
                        + ");",
                "CREATE INDEX [IDX_DRIVING_GPS_DATA] ON [DRIVING_GPS_DATA] ([LR_ID]);",
                "CREATE INDEX [IDX_DRIVING_OBD_DATA] ON [DRIVING_OBD_DATA] ([LR_ID]);",
                "CREATE TABLE [USER_VEHICLE_PERFORM] ("
                        + " [LUVP_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [UVP_ID] INTEGER"
                        + ", [U_ID] INTEGER"
                        + ", [UV_ID] INTEGER"
                        + ", [UVP_TYPE] INTEGER"
                        + ", [UVP_START_TIME] BIGINT"
                        + ", [UVP_START_ADDRESS] TEXT"
                        + ", [UVP_SURROUND] TEXT"
                        + ", [UVP_MAX_VSS] FLOAT"
                        + ", [UVP_ACL_SIXTY] FLOAT"
                        + ", [UVP_ACL_HUNDRED] FLOAT"
                        + ", [UVP_ACL_FORTY] FLOAT"
                        + ", [UVP_ACL_EIGHTY] FLOAT"
                        + ", [UVP_ACL_HUND_TWENTY] FLOAT"
                        + ", [UVP_ACL_FORTY_TO_EIGHTY] FLOAT"
                        + ", [UVP_ACL_EIGHTY_TO_HUND_TWENTY] FLOAT"
                        + ", [UVP_ACL_MILEAGE_HUNDRED] FLOAT"
                        + ", [UVP_ACL_MILEAGE_HUNDRED_VSS] FLOAT"
                        + ", [UVP_ACL_MILEAGE_TWO_HUNDRED] FLOAT"
                        + ", [UVP_ACL_MILEAGE_TWO_HUNDRED_VSS] FLOAT"
                        + ", [UVP_ACL_MILEAGE_THREE_HUNDRED] FLOAT"
                        + ", [UVP_ACL_MILEAGE_THREE_HUNDRED_VSS] FLOAT"
                        + ", [UVP_ACL_MILEAGE_FOUR_HUNDRED] FLOAT"
                        + ", [UVP_ACL_MILEAGE_FOUR_HUNDRED_VSS] FLOAT"
                        + ", [UVP_ARLINE_TIME_LIST] TEXT"
                        + ", [UVP_ARLINE_SPEED_LIST] TEXT"
                        + ", [UVP_ARLINE_G_LIST] TEXT"
                        + ", [DB_NAME] TEXT"
                        + ", [DVS_NAME] TEXT"
                        + ", [DV_MODEL] TEXT"
                        + ", [LUVP_UV_DISPLACEMENT] INTEGER"
                        + ", [LUVP_UV_GAS] TEXT"
                        + ", [LUVP_UPLOAD] INTEGER DEFAULT 0"
                        + ");",
                "CREATE TABLE [USER_VEHICLE_PERFORM_DATA_OBD] ("
                        + " [UVPDO_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                        + ", [LUVP_ID] INTEGER"
                        + ", [UVPDO_TYPE] VARCHAR(16)"
                        + ", [UVPDO_TIME] INTEGER"
                        + ", [UVPDO_VALUE] TEXT"
                        + ");"
        };
    }
}
