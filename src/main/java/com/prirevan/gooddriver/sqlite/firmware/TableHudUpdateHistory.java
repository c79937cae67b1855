/*
 * Maps HudUpdateHistory objects onto the HUD_UPDATE_HISTORY table: lookup keys go into their own
 * columns, and the whole model is stored as JSON in INFO_JSON. addOrUpdateHisoty finds a row by
 * U_ID, UV_ID and D_MARK_CODE and updates it in place instead of inserting a second one. Reads
 * rebuild the model from the JSON plus the row's L_ID.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;

public class TableHudUpdateHistory extends BaseTable<HudUpdateHistory>
{
    /**
     * Returns a new instance on each call; the agent class uses one per operation.
     */
    static TableHudUpdateHistory getAgent()
    {
        return new TableHudUpdateHistory();
    }

    private TableHudUpdateHistory()
    {
        super("HUD_UPDATE_HISTORY");
    }

    @Override
    public String[] getColumns()
    {
        // Order matters: getModelByCursor reads L_ID at index 0 and INFO_JSON at index 1.
        return new String[]{"L_ID",
                "INFO_JSON"
        };
    }

    @Override
    public HudUpdateHistory getModelByCursor(Cursor cursor)
    {
        // The stored JSON also carries a localId, but L_ID is set after fromJson, so the row id
        // wins.
        int L_ID = cursor.getInt(0);
        HudUpdateHistory hudUpdateHistory = new HudUpdateHistory();
        hudUpdateHistory.fromJson(cursor.getString(1));
        hudUpdateHistory.setLocalId(L_ID);
        return hudUpdateHistory;
    }

    @Override
    public ContentValues getContentValues(HudUpdateHistory model)
    {
        ContentValues cv = new ContentValues();

        cv.put("UFHUH_ID", model.getUFHUH_ID());
        cv.put("U_ID", model.getU_ID());
        cv.put("UV_ID", model.getUV_ID());
        cv.put("D_MARK_CODE", model.getD_MARK_CODE());
        // The INFO_JSON column holds this model's own JSON, whose INFO_JSON key in turn holds the
        // stored record text.
        cv.put("INFO_JSON", model.toJson());

        return cv;
    }

    int updateHistory(SQLiteDatabase db,HudUpdateHistory hudUpdateHistory)
    {
        return update(db,hudUpdateHistory,"L_ID=?",
                new String[]{hudUpdateHistory.getLocalId()+""});
    }

    int addOrUpdateHisoty(SQLiteDatabase db,HudUpdateHistory hudUpdateHistory)
    {
        // UFHUH_ID is not part of the match, so a record with a different UFHUH_ID but the same
        // three keys overwrites the existing row.
        HudUpdateHistory historyTemp=findOne(db,"U_ID=? and UV_ID=? and D_MARK_CODE=?",
                new String[]{hudUpdateHistory.getU_ID()+"", hudUpdateHistory.getUV_ID()+"",
                        hudUpdateHistory.getD_MARK_CODE()});

        // Example: the first save for a key triple returns the inserted id, say 3, and sets
        // localId to 3; saving the same triple again finds row 3, updates it by L_ID and returns
        // 0.
        if(historyTemp==null)
        {
            int lId=insert(db,hudUpdateHistory);
            hudUpdateHistory.setLocalId(lId);
            return lId;
        }
        else
        {
            hudUpdateHistory.setLocalId(historyTemp.getLocalId());
            updateHistory(db,hudUpdateHistory);
            return 0;
        }
    }

    HudUpdateHistory getHudUpdateHistory(SQLiteDatabase db,int U_ID,int UV_ID,String D_MARK_CODE)
    {
        return findOne(db,"U_ID=? and UV_ID=? and D_MARK_CODE=?",
                new String[]{U_ID+"", UV_ID+"",
                        D_MARK_CODE});
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE [HUD_UPDATE_HISTORY] ("
                + " [L_ID] INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " [UFHUH_ID] INTEGER,"
                + " [U_ID] INTEGER,"
                + " [UV_ID] INTEGER,"
                + " [D_MARK_CODE] TEXT,"
                + " [INFO_JSON] TEXT"
                + ");";
    }
}
