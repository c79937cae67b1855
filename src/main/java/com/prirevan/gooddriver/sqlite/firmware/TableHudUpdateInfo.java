/*
 * Maps HudUpdateInfo objects onto HUD_UPDATE_INFO, storing the four lookup keys in their own
 * columns and the whole model as JSON in the JSON column. Lookups, the add-or-update path and
 * deletes all match on U_ID, UV_ID, P_ID and D_MARK_CODE together. Rows read back are rebuilt from
 * that JSON, with L_ID as localId.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;

public class TableHudUpdateInfo extends BaseTable<HudUpdateInfo>
{
    static TableHudUpdateInfo getAgent()
    {
        return new TableHudUpdateInfo();
    }

    private TableHudUpdateInfo()
    {
        super("HUD_UPDATE_INFO");
    }

    @Override
    public String[] getColumns()
    {
        // getModelByCursor relies on this order: L_ID first, JSON second.
        return new String[]{"L_ID",
                "JSON"
        };
    }

    @Override
    public HudUpdateInfo getModelByCursor(Cursor cursor)
    {
        // L_ID is applied after fromJson, so it replaces any localId inside the stored JSON.
        int L_ID = cursor.getInt(0);
        HudUpdateInfo hudUpdateInfo = new HudUpdateInfo();
        hudUpdateInfo.fromJson(cursor.getString(1));
        hudUpdateInfo.setLocalId(L_ID);
        return hudUpdateInfo;
    }

    @Override
    public ContentValues getContentValues(HudUpdateInfo model)
    {
        ContentValues cv = new ContentValues();
        cv.put("U_ID", model.getU_ID());
        cv.put("UV_ID", model.getUV_ID());
        cv.put("P_ID", model.getP_ID());
        cv.put("D_MARK_CODE", model.getD_MARK_CODE());
        // Version, state, process and the firmware configs live only in this JSON, not in columns,
        // so no selection here can filter on them.
        cv.put("JSON", model.toJson());
        return cv;
    }

    int updateMessage(SQLiteDatabase db,HudUpdateInfo hudUpdateInfo)
    {
        // Matches by L_ID alone, so localId must already hold the row id, as addOrUpdateMessage
        // ensures before calling.
        return update(db,hudUpdateInfo,"L_ID=?",
                new String[]{hudUpdateInfo.getLocalId()+""});
    }

    /**
     * Returns the new row id after an insert, or 0 after overwriting the matching row, and in both
     * cases leaves the row id in localId.
     */
    int addOrUpdateMessage(SQLiteDatabase db,HudUpdateInfo hudUpdateInfo)
    {
        // Ids are turned into strings, for example U_ID 7 becomes "7", because selection arguments
        // are passed as a String array.
        HudUpdateInfo updateInfoTemp=findOne(db,"U_ID=? and UV_ID=? and P_ID=? and D_MARK_CODE=?",
                new String[]{hudUpdateInfo.getU_ID()+"", hudUpdateInfo.getUV_ID()+"",
                        hudUpdateInfo.getP_ID()+"",
                        hudUpdateInfo.getD_MARK_CODE()});

        if(updateInfoTemp==null)
        {
            int lId=insert(db,hudUpdateInfo);
            hudUpdateInfo.setLocalId(lId);
            return lId;
        }
        else
        {
            hudUpdateInfo.setLocalId(updateInfoTemp.getLocalId());
            updateMessage(db,hudUpdateInfo);
            return 0;
        }
    }

    HudUpdateInfo getHudUpdateInfo(SQLiteDatabase db,int U_ID,int UV_ID,int P_ID,String D_MARK_CODE)
    {
        return findOne(db,"U_ID=? and UV_ID=? and P_ID=? and D_MARK_CODE=?",
                new String[]{U_ID+"", UV_ID+"",
                P_ID+"",
                D_MARK_CODE});
    }

    int deleteHudUpdateInfo(SQLiteDatabase db,int U_ID,int UV_ID,int P_ID,String D_MARK_CODE)
    {
        // Removes every row matching all four keys.
        return delete(db,"U_ID=? and UV_ID=? and P_ID=? and D_MARK_CODE=?",
                new String[]{U_ID+"", UV_ID+"",
                        P_ID+"",
                        D_MARK_CODE});
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE [HUD_UPDATE_INFO] ("
                + " [L_ID] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " [U_ID] INTEGER,"
                + " [UV_ID] INTEGER,"
                + " [P_ID] INTEGER,"
                + " [D_MARK_CODE] TEXT,"
                + " [JSON] TEXT"
                + ");";
    }
}
