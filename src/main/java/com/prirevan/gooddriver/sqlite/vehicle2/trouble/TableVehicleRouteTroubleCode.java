/*
 * Maps route trouble codes between the VEHICLE_ROUTE_TROUBLE_CODE bean and a SQLite table, with
 * each row tied to a parent trouble record by LVRT_ID. getContentValues and getModelByCursor
 * convert in both directions, passing the extra LVRTC_STATE through a TroubleCodeAgent wrapper.
 * addTroubleCodeList replaces a parent's code set by soft-deleting every stored code and then
 * upserting the new ones as live. findTroubleCodeList reads back only the live codes.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;

import java.util.ArrayList;
import java.util.List;

/**
 * VEHICLE_ROUTE_TROUBLE_CODE号列表
 *
 */
public class TableVehicleRouteTroubleCode extends BaseTable<TroubleCodeAgent> {

    /**
     * Returns a new object on each call rather than a shared one.
     */
    static TableVehicleRouteTroubleCode getInstance() {
        return new TableVehicleRouteTroubleCode();
    }

    private TableVehicleRouteTroubleCode() {
        super("VEHICLE_ROUTE_TROUBLE_CODE");
    }

    @Override
    public String[] getColumns() {
        // getContentValues writes by these indexes and getModelByCursor reads positions 0 to 8 in
        // this same order, so the three must change together. The LVRTC_ID key from getCreateSQL
        // is not listed, so it is never written here and never read back into the bean.
        return new String[]
                {
                        "LVRT_ID"
                        , "VRTC_ID"
                        , "VRT_ID"
                        , "VRTC_CODE"
                        , "VRTC_LEVEL"
                        , "VRTC_LEVEL_CUSTOM"
                        , "VRTC_MODULE"
                        , "VRTC_TYPE"
                        , "LVRTC_STATE",
                };
    }

    @Override
    public ContentValues getContentValues(TroubleCodeAgent model) {
        VEHICLE_ROUTE_TROUBLE_CODE $model = model.get();
        ContentValues values = new ContentValues();
        String[] columns = getColumns();
        values.put(columns[0], $model.getLVRT_ID());
        values.put(columns[1], $model.getVRTC_ID());
        values.put(columns[2], $model.getVRT_ID());
        values.put(columns[3], $model.getVRTC_CODE());
        values.put(columns[4], $model.getVRTC_LEVEL());
        values.put(columns[5], $model.getVRTC_LEVEL_CUSTOM());
        values.put(columns[6], $model.getVRTC_MODULE());
        values.put(columns[7], $model.getVRTC_TYPE());
        // LVRTC_STATE is taken from the wrapping agent, not from the bean.
        values.put(columns[8], model.getLVRTC_STATE());
        return values;
    }

    @Override
    public TroubleCodeAgent getModelByCursor(Cursor cursor) {
        VEHICLE_ROUTE_TROUBLE_CODE $cursor = new VEHICLE_ROUTE_TROUBLE_CODE();
        $cursor.setLVRT_ID(cursor.getInt(0));
        $cursor.setVRTC_ID(cursor.getInt(1));
        $cursor.setVRT_ID(cursor.getInt(2));
        $cursor.setVRTC_CODE(cursor.getString(3));
        $cursor.setVRTC_LEVEL(cursor.getInt(4));
        $cursor.setVRTC_LEVEL_CUSTOM(cursor.getInt(5));
        $cursor.setVRTC_MODULE(cursor.getString(6));
        $cursor.setVRTC_TYPE(cursor.getInt(7));
        int LVRTC_STATE = cursor.getInt(8);
        // The state read at position 8 goes back onto the agent, since the bean is not given it
        // here.
        return new TroubleCodeAgent($cursor).setLVRTC_STATE(LVRTC_STATE);
    }

    /**
     * 添加或者修改
     */
    private void addOrUpdate(final SQLiteDatabase db, final TroubleCodeAgent model) {
        // The upsert key is the pair of parent id and code text. If the input list repeats a code,
        // the second pass finds the row the first pass inserted and updates it, leaving one row
        // per code.
        String[] mWhereArgs = {"" + model.get().getLVRT_ID(), model.get().getVRTC_CODE()};
        TroubleCodeAgent mInfo = findOne(db, "LVRT_ID=? and VRTC_CODE=?", mWhereArgs);
        if (mInfo != null)
            update(db, getContentValues(model), "LVRT_ID=? and VRTC_CODE=?", mWhereArgs);
        else
            insert(db, model);
    }

    /**
     * 添加故障码列表
     */
    void addTroubleCodeList(final SQLiteDatabase db, final int LVRT_ID, final List<VEHICLE_ROUTE_TROUBLE_CODE> VEHICLE_ROUTE_TROUBLE_CODEs) {
        // Every stored code of this parent is first marked -1, so a code missing from the new list
        // stays soft-deleted. For example, with A and B stored and a new list of B and C, A ends
        // at -1, B is updated back to 0 and C is inserted at 0. An empty list leaves every code of
        // the parent deleted. The list itself must not be null, or the loop throws.
        ContentValues values = new ContentValues();
        values.put("LVRTC_STATE", TroubleCodeAgent.LVRTC_STATE_DELETE);
        this.update(db, values, "LVRT_ID=? ", new String[]{"" + LVRT_ID});
        for (VEHICLE_ROUTE_TROUBLE_CODE mVEHICLE_ROUTE_TROUBLE_CODE : VEHICLE_ROUTE_TROUBLE_CODEs) {
            mVEHICLE_ROUTE_TROUBLE_CODE.setLVRT_ID(LVRT_ID);
            // The parent id is written onto the caller's bean, and the state is reset to 0, which
            // reverses the mark above for codes that are still present.
            TroubleCodeAgent mTrouble = new TroubleCodeAgent(mVEHICLE_ROUTE_TROUBLE_CODE).setLVRTC_STATE(TroubleCodeAgent.LVRTC_STATE_NONE);
            addOrUpdate(db, mTrouble);
        }
    }

    /**
     * 查询故障码列表
     */
    List<VEHICLE_ROUTE_TROUBLE_CODE> findTroubleCodeList(final SQLiteDatabase db, final int LVRT_ID) {
        // Soft-deleted rows are skipped, and ordering by the autoincrement key returns codes in
        // the order they were first inserted.
        List<TroubleCodeAgent> mTroubles = find(db, "LVRT_ID=? and LVRTC_STATE=?", new String[]{"" + LVRT_ID, "" + TroubleCodeAgent.LVRTC_STATE_NONE}, "LVRTC_ID asc");
        List<VEHICLE_ROUTE_TROUBLE_CODE> mResults = new ArrayList<>();
        for (TroubleCodeAgent mE : mTroubles)
            mResults.add(mE.get());
        // Clearing the agent list does not affect mResults, which already holds the unwrapped
        // beans.
        mTroubles.clear();
        return mResults;
    }

    @Override
    public String getCreateSQL() {
        String TABLE_NAME = "VEHICLE_ROUTE_TROUBLE_CODE";
        // This is the only place LVRTC_ID is declared. Any column added here also needs a matching
        // entry in getColumns and in both mapping methods.
        return "CREATE TABLE [" + TABLE_NAME + "] ("
                + " [LVRTC_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [LVRT_ID] INTEGER"
                + ", [VRTC_ID] INTEGER"
                + ", [VRT_ID] INTEGER"
                + ", [VRTC_CODE] varchar(10)"
                + ", [VRTC_LEVEL] INTEGER"
                + ", [VRTC_LEVEL_CUSTOM] INTEGER"
                + ", [VRTC_MODULE] varchar(10)"
                + ", [VRTC_TYPE] INTEGER"
                + ", [LVRTC_STATE] INTEGER"
                + ");";
    }
}
