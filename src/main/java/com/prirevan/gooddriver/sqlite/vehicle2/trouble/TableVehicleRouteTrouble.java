package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.tool.JsonHelper;

import org.json.JSONException;

import java.util.Date;

/**
 * VEHICLE_ROUTE_TROUBLE: one row per trouble check. The bean is kept whole as JSON in
 * LVRT_JSON; the columns beside it are for lookups. Its codes live in VEHICLE_ROUTE_TROUBLE_CODE
 * under LVRT_ID.
 */
class TableVehicleRouteTrouble extends BaseTable<TroubleAgent> {

    static TableVehicleRouteTrouble getInstance() {
        return new TableVehicleRouteTrouble();
    }

    private TableVehicleRouteTrouble() {
        super("VEHICLE_ROUTE_TROUBLE");
    }

    @Override
    public String[] getColumns() {
        // getModelByCursor reads by these positions.
        return new String[]{"LVRT_ID", "VRT_ID", "U_ID", "UV_ID", "VRT_TIME", "LVRT_STATE", "LVRT_JSON"};
    }

    @Override
    public TroubleAgent getModelByCursor(Cursor cursor) {
        VEHICLE_ROUTE_TROUBLE trouble;
        try {
            trouble = JsonHelper.parseObject(cursor.getString(6), VEHICLE_ROUTE_TROUBLE.class);
        } catch (JSONException e) {
            throw new IllegalStateException("VEHICLE_ROUTE_TROUBLE " + cursor.getInt(0) + ": " + e.getMessage(), e);
        }
        if (trouble == null) trouble = new VEHICLE_ROUTE_TROUBLE();
        trouble.setLVRT_ID(cursor.getInt(0));
        return new TroubleAgent(trouble).setLVRT_STATE(cursor.getInt(5));
    }

    /**
     * LVRT_ID is left to SQLite.
     */
    @Override
    public ContentValues getContentValues(TroubleAgent model) {
        VEHICLE_ROUTE_TROUBLE trouble = model.get();
        ContentValues values = new ContentValues();
        values.put("VRT_ID", trouble.getVRT_ID());
        values.put("U_ID", trouble.getU_ID());
        values.put("UV_ID", trouble.getUV_ID());
        Date time = trouble.getVRT_TIME();
        values.put("VRT_TIME", time == null ? 0 : time.getTime());
        values.put("LVRT_STATE", model.getLVRT_STATE());
        values.put("LVRT_JSON", JsonHelper.toJSON(trouble));
        return values;
    }

    /**
     * Keeps a trouble loaded from the server as uploaded: a row with the same VRT_ID is
     * overwritten, otherwise one is added. Either way the bean gets the row's LVRT_ID.
     *
     * @return 1 when a row was added, 0 when one was overwritten
     */
    int addLastTrouble(SQLiteDatabase db, VEHICLE_ROUTE_TROUBLE trouble) {
        TroubleAgent agent = new TroubleAgent(trouble).setLVRT_STATE(TroubleAgent.LVRT_STATE_UPLOAD);
        TroubleAgent stored = findOne(db, "VRT_ID=? and VRT_ID>0", new String[]{"" + trouble.getVRT_ID()});
        if (stored != null) {
            trouble.setLVRT_ID(stored.get().getLVRT_ID());
            update(db, agent, "LVRT_ID=?", new String[]{"" + trouble.getLVRT_ID()});
            return 0;
        }
        trouble.setLVRT_ID(insert(db, agent));
        return 1;
    }

    /**
     * The vehicle's newest trouble that is not deleted, or null.
     */
    VEHICLE_ROUTE_TROUBLE getLastTrouble(SQLiteDatabase db, int UV_ID) {
        TroubleAgent agent = findOne(db, "UV_ID=? and LVRT_STATE<>?", new String[]{"" + UV_ID, "" + TroubleAgent.LVRT_STATE_DELETE}, "VRT_TIME desc, LVRT_ID desc");
        return agent == null ? null : agent.get();
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE [VEHICLE_ROUTE_TROUBLE] ("
                + " [LVRT_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [VRT_ID] INTEGER"
                + ", [U_ID] INTEGER"
                + ", [UV_ID] INTEGER"
                + ", [VRT_TIME] BIGINT"
                + ", [LVRT_STATE] INTEGER"
                + ", [LVRT_JSON] TEXT"
                + ");";
    }
}
