/*
 * Maps the USER_COMMON table, where each row holds one JSON text keyed by user id, vehicle id and
 * a type name, and offers an upsert and a lookup on that key. A write first tries an update on the
 * three-column key and falls back to an insert. Repeated saves therefore normally rewrite one row
 * instead of adding new ones. A read fetches a single matching row and returns only its JSON
 * column.
 */
package com.prirevan.gooddriver.sqlite.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;

public class TableUserCommon extends BaseTable<UserCommonData> {

    static TableUserCommon getInstance() {
        return new TableUserCommon();
    }

    private TableUserCommon() {
        super("USER_COMMON");
    }

    @Override
    public String[] getColumns() {
        return new String[]{"U_ID", "UV_ID", "UC_TYPE", "UC_JSON"};
    }

    @Override
    public ContentValues getContentValues(UserCommonData model) {

        ContentValues values = new ContentValues();
        String[] columns = getColumns();

        // Each value is put under the name at the same index of getColumns, so reordering that
        // array would store fields under the wrong columns.
        values.put(columns[0], model.getU_ID());// U_ID
        values.put(columns[1], model.getUV_ID());// UV_ID
        values.put(columns[2], model.getUC_TYPE());// UC_TYPE
        values.put(columns[3], model.getUC_JSON());// UC_JSON

        return values;
    }

    @Override
    public UserCommonData getModelByCursor(Cursor cursor) {

        UserCommonData model = new UserCommonData();

        // Reads by position, which holds only while the cursor's columns come in getColumns order;
        // the autoincrement ID column is not among them.
        model.setU_ID(cursor.getInt(0));// U_ID
        model.setUV_ID(cursor.getInt(1));// UV_ID
        model.setUC_TYPE(cursor.getString(2));// UC_TYPE
        model.setUC_JSON(cursor.getString(3));// UC_JSON

        return model;
    }

    // Returns the insert result when no row was updated, otherwise 0
    int updateOrInsertData(SQLiteDatabase db, int uId, int uvId, String ucType, String json) {
        String where = "U_ID = ? and UV_ID = ? and UC_TYPE = ?";
        String[] whereValue = new String[]{uId + "", uvId + "", ucType + ""};

        UserCommonData model = new UserCommonData(uId, uvId, ucType, json);
        if (update(db, model, where, whereValue) == 0) {
            return insert(db, model);
        }

        return 0;
    }

    String getData(SQLiteDatabase db, int uId, int uvId, String ucType) {

        String where = "U_ID = ? and UV_ID = ? and UC_TYPE = ?";
        String[] whereValue = new String[]{uId + "", uvId + "", ucType + ""};

        UserCommonData model = findOne(db, where, whereValue);

        // Returns null both when no row matches and when the matching row's JSON was saved as
        // null.
        return model == null ? null : model.getUC_JSON();
    }

    @Override
    public String getCreateSQL() {
        return "CREATE TABLE [USER_COMMON] ( [ID] INTEGER PRIMARY KEY AUTOINCREMENT, [U_ID] BIGINT, [UV_ID] BIGINT, [UC_TYPE] VARCHAR(20), [UC_JSON] TEXT);";
    }
}
