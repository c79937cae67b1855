/*
 * Stores trouble codes that a user has chosen to ignore for a vehicle, keyed by user, vehicle and
 * code. It converts between the VEHICLE_TROUBLE_CODE_IGNORE bean and rows, turning Dates into
 * epoch milliseconds and back. A TroubleCodeIgnoreAgent carries VTCI_STATE. addIgnoreIfNeed makes
 * a single ignore live, by updating a matching row or inserting one when none matches.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;

import java.util.Date;

/**
 * VEHICLE_TROUBLE_CODE_IGNORE忽略故障号列表
 *
 */
public class TableVehicleRouteTroubleCodeIgnore extends BaseTable<TroubleCodeIgnoreAgent> {

    /**
     * Returns a new object on each call rather than a shared one.
     */
    static TableVehicleRouteTroubleCodeIgnore getInstance() {
        return new TableVehicleRouteTroubleCodeIgnore();
    }

    private TableVehicleRouteTroubleCodeIgnore() {
        super("VEHICLE_TROUBLE_CODE_IGNORE");
    }

    @Override
    public String[] getColumns() {
        // The local key LVTCI_ID is left out, so VTCI_ID is stored as a plain column beside it.
        // getModelByCursor reads positions 0 to 7 in this order.
        return new String[]
                {
                        "VTCI_ID"
                        , "U_ID"
                        , "UV_ID"
                        , "VTCI_CODE"
                        , "VTCI_LEVEL"
                        , "VTCI_ADD_TIME"
                        , "VTCI_LAST_TIME"
                        , "VTCI_STATE",
                };
    }

    @Override
    public ContentValues getContentValues(TroubleCodeIgnoreAgent model) {
        VEHICLE_TROUBLE_CODE_IGNORE $model = model.get();
        ContentValues values = new ContentValues();
        String[] columns = getColumns();
        values.put(columns[0], $model.getVTCI_ID());
        values.put(columns[1], $model.getU_ID());
        values.put(columns[2], $model.getUV_ID());
        values.put(columns[3], $model.getVTCI_CODE());
        values.put(columns[4], $model.getVTCI_LEVEL());
        // A null Date is stored as 0, because ContentValues here takes the long value.
        values.put(columns[5], $model.getVTCI_ADD_TIME() == null ? 0 : $model.getVTCI_ADD_TIME().getTime());
        values.put(columns[6], $model.getVTCI_LAST_TIME() == null ? 0 : $model.getVTCI_LAST_TIME().getTime());
        values.put(columns[7], model.getVTCI_STATE());
        return values;
    }

    @Override
    public TroubleCodeIgnoreAgent getModelByCursor(Cursor cursor) {
        VEHICLE_TROUBLE_CODE_IGNORE $cursor = new VEHICLE_TROUBLE_CODE_IGNORE();
        $cursor.setVTCI_ID(cursor.getInt(0));
        $cursor.setU_ID(cursor.getInt(1));
        $cursor.setUV_ID(cursor.getInt(2));
        $cursor.setVTCI_CODE(cursor.getString(3));
        $cursor.setVTCI_LEVEL(cursor.getInt(4));
        long VTCI_ADD_TIME = cursor.getLong(5);
        // A stored 0 becomes null, so a null Date round-trips. A Date of exactly epoch 0 also
        // reads back as null.
        $cursor.setVTCI_ADD_TIME(VTCI_ADD_TIME == 0 ? null : new Date(VTCI_ADD_TIME));
        long VTCI_LAST_TIME = cursor.getLong(6);
        $cursor.setVTCI_LAST_TIME(VTCI_LAST_TIME == 0 ? null : new Date(VTCI_LAST_TIME));
        int VTCI_STATE = cursor.getInt(7);
        // The state read at position 7 goes back onto the agent.
        return new TroubleCodeIgnoreAgent($cursor).setVTCI_STATE(VTCI_STATE);
    }

    /**
     * 添加忽略信息
     */
    int addIgnoreIfNeed(final SQLiteDatabase db, final VEHICLE_TROUBLE_CODE_IGNORE model) {
        // The ignore is forced to state 1, so a row that was soft-deleted (0) becomes live again
        // when the update matches it.
        TroubleCodeIgnoreAgent info = new TroubleCodeIgnoreAgent(model).setVTCI_STATE(TroubleCodeIgnoreAgent.VTCI_STATE_NORMAL);
        // It tries the update first and inserts only when the update reports zero or fewer rows.
        // It returns the insert's result for a new row and 0 when an existing row was updated.
        if (update(db, info, "U_ID=? and UV_ID=? and VTCI_CODE=?", new String[]{"" + model.getU_ID(), "" + model.getUV_ID(), model.getVTCI_CODE()}) <= 0)
            return insert(db, info);
        return 0;
    }

    @Override
    public String getCreateSQL() {
        String TABLE_NAME = "VEHICLE_TROUBLE_CODE_IGNORE";
        // VTCI_ID is a separate column from the autoincrement LVTCI_ID, so several local rows may
        // share a VTCI_ID.
        String sql = "CREATE TABLE [" + TABLE_NAME + "] ("
                + " [LVTCI_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [VTCI_ID] INTEGER"
                + ", [U_ID] INTEGER"
                + ", [UV_ID] INTEGER"
                + ", [VTCI_CODE] varchar(10)"
                + ", [VTCI_LEVEL] INTEGER"
                + ", [VTCI_ADD_TIME] BIGINT"
                + ", [VTCI_LAST_TIME] BIGINT"
                + ", [VTCI_STATE] INTEGER"
                + ");";
        return sql;
    }
}
