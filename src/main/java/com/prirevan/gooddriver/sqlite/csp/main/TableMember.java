/*
 * Maps SERVICE_MEMBER beans to the SERVICE_MEMBER table, storing MB_ID, SP_ID and SS_ID in their
 * own columns next to the whole bean as JSON. addServiceMember upserts by MB_ID, and
 * getServiceMember finds the row by MB_ID and rebuilds the bean from the JSON.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.tool.JsonHelper;

class TableMember extends BaseTable<MemberAgent>
{
    static TableMember getInstance()
    {
        return new TableMember();
    }

    private TableMember()
    {
        super("SERVICE_MEMBER");
    }

    @Override
    public String[] getColumns()
    {
        // Only LSM_JSON is selected, which is why _getModelByCursor can read column index 0.
        return new String[]{"LSM_JSON"};
    }

    private ContentValues _getContentValues(SERVICE_MEMBER item)
    {
        ContentValues cv = new ContentValues();
        cv.put("MB_ID", item.getMB_ID());
        // getSERVICE_PORT() is dereferenced twice, so a member without a service port fails here
        // with a NullPointerException.
        cv.put("SP_ID", item.getSERVICE_PORT().getSP_ID());
        cv.put("SS_ID", item.getSERVICE_PORT().getSS_ID());
        cv.put("LSM_JSON", JsonHelper.toJSON(item));
        return cv;
    }

    @Override
    public ContentValues getContentValues(MemberAgent model)
    {
        return _getContentValues(model.get());
    }

    private SERVICE_MEMBER _getModelByCursor(Cursor cursor)
    {
        return BaseControler.getObject(cursor.getString(0), SERVICE_MEMBER.class);
    }

    @Override
    public MemberAgent getModelByCursor(Cursor cursor)
    {
        return new MemberAgent(_getModelByCursor(cursor));
    }

    public int addServiceMember(SQLiteDatabase sqLiteDatabase, SERVICE_MEMBER serviceMember)
    {
        MemberAgent agent = new MemberAgent(serviceMember);
        // The row is updated first and inserted only if no row matched. For example, saving MB_ID
        // 42 twice updates the row the second time and returns 0 instead of the insert result.
        if (update(sqLiteDatabase, agent, "MB_ID=?", new String[]{serviceMember.getMB_ID() + ""}) > 0)
        {
            return 0;
        } else
        {
            return insert(sqLiteDatabase, agent);
        }
    }

    public SERVICE_MEMBER getServiceMember(SQLiteDatabase sqLiteDatabase, long userId)
    {
        // A null agent from findOne is passed on as null.
        MemberAgent userDriveStateAgent = findOne(sqLiteDatabase, "MB_ID=?", new String[]{userId + ""});
        return userDriveStateAgent == null ? null : userDriveStateAgent.get();
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE SERVICE_MEMBER (\n" +//
                "  ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +//
                "  MB_ID   BIGINT ,\n" +//
                "  SP_ID BIGINT ,\n" +//
                "  SS_ID BIGINT,\n" +//
                "  LSM_JSON text\n " +//
                ");";
    }
}
