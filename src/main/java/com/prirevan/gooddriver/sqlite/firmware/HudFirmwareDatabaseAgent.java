/*
 * Static entry points for reading and writing HUD firmware update records in the shared firmware
 * database. Each method takes the database's read or write lock, delegates to a fresh table
 * object, and releases the lock in finally. Any exception is printed, logged through
 * BaseSqlite.error and turned into -1 or null. Update history goes in as a
 * FirmwareHudUpdateHistory, is stored as JSON inside a HudUpdateHistory row, and comes back out
 * parsed into the same class.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.firmware.FirmwareHudUpdateHistory;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

public class HudFirmwareDatabaseAgent
{
    private static BaseDatabase getDatabase()
    {
        return HudFirmwareDatabase.getInstance();
    }

    private static SQLiteDatabase readLock()
    {
        return getDatabase().readLock();
    }

    private static SQLiteDatabase writeLock()
    {
        return getDatabase().writeLock();
    }

    private static void unlockDb()
    {
        getDatabase().unlockDb();
    }

    private static void error(String tag, Exception e)
    {
        BaseSqlite.error("HudFirmwareDatabaseAgent", tag, e);
    }




    /**
     * Returns the new row id when no row matches the info's U_ID, UV_ID, P_ID and D_MARK_CODE, 0
     * when an existing row was overwritten, and -1 on failure; in both success cases the model's
     * localId is set to the row's id.
     */
    public static int addOrUpdateHudUpdateInfo(HudUpdateInfo hudUpdateInfo)
    {
        try
        {
            // The lock is taken inside try, so unlockDb in finally runs whether the table call
            // succeeds or throws.
            return TableHudUpdateInfo.getAgent().addOrUpdateMessage(writeLock(),
                    hudUpdateInfo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error("addOrUpdateHudUpdateInfo", e);
        }
        finally
        {
            unlockDb();
        }
        return -1;
    }

    public static HudUpdateInfo getHudUpdateInfo(int U_ID, int UV_ID, int P_ID, String D_MARK_CODE)
    {
        try
        {
            return TableHudUpdateInfo.getAgent().getHudUpdateInfo(readLock(),
                    U_ID, UV_ID, P_ID, D_MARK_CODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error("getHudUpdateInfo", e);
        }
        finally
        {
            unlockDb();
        }
        return null;
    }

    /**
     * Deletes rows matching all four values and returns the table's result, or -1 on failure.
     */
    public static int deleteHudUpdateInfo(int U_ID, int UV_ID, int P_ID, String D_MARK_CODE)
    {
        try
        {
            return TableHudUpdateInfo.getAgent().deleteHudUpdateInfo(writeLock(),
                    U_ID, UV_ID, P_ID, D_MARK_CODE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error("deleteHudUpdateInfo", e);
        }
        finally
        {
            unlockDb();
        }
        return -1;
    }




    public static int addOrUpdateHudUpdateHistory(FirmwareHudUpdateHistory firmwareHudUpdateHistory)
    {
        try
        {
            // Copies the lookup keys into a row model and stores the whole firmware record's JSON
            // text in INFO_JSON, which getHudUpdateHistory parses back into a
            // FirmwareHudUpdateHistory.
            HudUpdateHistory hudUpdateHistory = new HudUpdateHistory();
            hudUpdateHistory.setUFHUH_ID(firmwareHudUpdateHistory.getUFHUH_ID());
            hudUpdateHistory.setU_ID(firmwareHudUpdateHistory.getU_ID());
            hudUpdateHistory.setUV_ID(firmwareHudUpdateHistory.getUV_ID());
            hudUpdateHistory.setD_MARK_CODE(firmwareHudUpdateHistory.getD_MARK_CODE());
            hudUpdateHistory.setINFO_JSON(firmwareHudUpdateHistory.toJson());
            return TableHudUpdateHistory.getAgent().addOrUpdateHisoty(writeLock(),
                    hudUpdateHistory);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error("addOrUpdateHudUpdateInfo", e);
        }
        finally
        {
            unlockDb();
        }
        return -1;
    }

    public static FirmwareHudUpdateHistory getHudUpdateHistory(int U_ID, int UV_ID, String D_MARK_CODE)
    {
        try
        {
            HudUpdateHistory hudUpdateHistory = TableHudUpdateHistory.getAgent().getHudUpdateHistory(
                    readLock(), U_ID, UV_ID, D_MARK_CODE);
            // No row for this U_ID, UV_ID and D_MARK_CODE gives null, the same value returned on
            // failure.
            if (hudUpdateHistory == null) return null;

            return FirmwareHudUpdateHistory.class.cast(BaseJson.parseObject(
                    hudUpdateHistory.getINFO_JSON(), FirmwareHudUpdateHistory.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            error("getHudUpdateInfo", e);
        }
        finally
        {
            unlockDb();
        }
        return null;
    }

}
