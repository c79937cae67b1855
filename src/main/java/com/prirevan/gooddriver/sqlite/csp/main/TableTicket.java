/*
 * Keeps TICKET beans in the SERVICE_TICKET table as JSON, with T_ID, MB_ID and T_STATE copied into
 * their own columns so queries can filter on them. Reads select only LST_JSON and rebuild the bean
 * from it, and writes go through TicketAgent and the BaseTable helpers. Ticket state lives in the
 * T_STATE column: useTicket sets it to 1, deleteAll sets it to -1 instead of removing rows, and
 * lists and counts select by member id and state.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.TICKET;
import com.prirevan.gooddriver.tool.JsonHelper;

import java.util.ArrayList;
import java.util.List;

class TableTicket extends BaseTable<TicketAgent>
{
    private TableTicket()
    {
        super("SERVICE_TICKET");
    }

    @Override
    public String[] getColumns()
    {
        // Only the JSON column is selected, so _getModelByCursor reads index 0 and the other
        // columns serve only in where clauses.
        String[] columns = {
                "LST_JSON"//0
        };
        return columns;
    }

    private ContentValues _getContentValues(TICKET model)
    {
        ContentValues cv = new ContentValues();
        cv.put("T_ID", model.getT_ID());
        cv.put("MB_ID", model.getMB_ID());
        cv.put("T_STATE", model.getT_STATE());
        // The whole bean is serialized, so at write time the JSON carries the same id, member id
        // and state as the separate columns.
        cv.put("LST_JSON", JsonHelper.toJSON(model));
        return cv;
    }

    @Override
    public ContentValues getContentValues(TicketAgent model)
    {
        return _getContentValues(model.get());
    }

    // 整条记录以 JSON 保存在 LST_JSON 列中
    private TICKET _getModelByCursor(Cursor cursor)
    {
        return BaseControler.getObject(cursor.getString(0), TICKET.class);
    }

    @Override
    public TicketAgent getModelByCursor(Cursor cursor)

    {
        return new TicketAgent(_getModelByCursor(cursor));
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE SERVICE_TICKET (\n" +
                " ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \n" +
                " T_ID   BIGINT ,       \n" +
                " MB_ID   BIGINT ,       \n" +
                " T_STATE   INTEGER ,\n" +
                " LST_JSON text\n" +
                " );";
    }


    /*
    * --------------------------------------------------------------------------------操作 begin
    * */

    int addServiceTickets(SQLiteDatabase db, List<TICKET> datas)
    {
        int i = 0;
        for (TICKET data : datas)
        {
            TicketAgent model = new TicketAgent(data);
            // Update first and insert only when the update reports no rows, so the return value
            // counts inserts; e.g. two known tickets and one new one give 1.
            if (update(db, model, "T_ID=?", new String[]{data.getT_ID() + ""}) <= 0)
            {
                this.insert(db, model);
                i += 1;
            }
        }
        return i;
    }


    int useTicket(SQLiteDatabase db, long id)
    {
        ContentValues cv = new ContentValues();
        cv.put("T_STATE", 1);
        return update(db, cv, "T_ID=?", new String[]{id + "" });
    }

    int deleteAll(SQLiteDatabase db, long MB_ID, int T_STATE)
    {
        ContentValues cv = new ContentValues();
        // Rows in the given state move to -1 rather than being deleted, so a later query for that
        // state no longer returns them.
        cv.put("T_STATE", -1);
        return update(db, cv, "MB_ID=? and T_STATE=?", new String[]{MB_ID + "", T_STATE + ""});
    }


    List<TICKET> getServiceTickets(SQLiteDatabase db, long MB_ID, int T_STATE)
    {
        List<TICKET> models = new ArrayList<TICKET>();
        // No order is passed, so the list keeps whatever row order find returns.
        List<TicketAgent> datas = find(db, "MB_ID=? and T_STATE=?", new String[]{MB_ID + "", T_STATE + ""});
        for (TicketAgent data : datas)
        {
            models.add(data.get());
        }
        return models;
    }

    int getCount(SQLiteDatabase db, long MB_ID, int T_STATE)
    {
        return count(db, "MB_ID=? and T_STATE=?", new String[]{MB_ID + "", T_STATE + ""});
    }
    /*
    * --------------------------------------------------------------------------------操作 end
    * */


    static TableTicket getInstance()
    {
        // Builds a new instance on every call; no instance is cached.
        return new TableTicket();
    }

}
