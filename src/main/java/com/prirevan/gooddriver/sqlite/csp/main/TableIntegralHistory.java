/*
 * Maps integral-history beans to the SERVICE_CARD_INTEGRAL table. Writes copy the id and time
 * fields into their own columns next to a full JSON copy of the bean, and reads rebuild the bean
 * from the JSON column alone. CspMainDatabase runs the create SQL.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.SERVICE_CARD_INTEGRAL_HISTORY;
import com.prirevan.gooddriver.tool.JsonHelper;

class TableIntegralHistory extends BaseTable<IntegralAgent>
{
    /**
     * Builds a new instance on every call; nothing is cached here.
     */
    static TableIntegralHistory getInstance()
    {
        return new TableIntegralHistory();
    }

    private TableIntegralHistory()
    {
        super("SERVICE_CARD_INTEGRAL");
    }

    @Override
    public String[] getColumns()
    {
        return new String[]{"LSCI_ID", "MACH_ID", "MC_ID", "MACH_OPERATE_TIME", "LSCI_JSON"};
    }

    private ContentValues _getContentValues(SERVICE_CARD_INTEGRAL_HISTORY item)
    {
        ContentValues cv = new ContentValues();
        cv.put("MACH_ID", item.getMACH_ID());
        cv.put("MC_ID", item.getMC_ID());
        // The time is stored as epoch milliseconds and is skipped when null, so an insert leaves
        // the column NULL and an update leaves its old value.
        if (item.getMACH_OPERATE_TIME() != null)
        {
            cv.put("MACH_OPERATE_TIME", item.getMACH_OPERATE_TIME().getTime());
        }
        cv.put("LSCI_JSON", JsonHelper.toJSON(item));
        return cv;
    }

    @Override
    public ContentValues getContentValues(IntegralAgent model)
    {
        return _getContentValues(model.get());
    }

    private SERVICE_CARD_INTEGRAL_HISTORY _getModelByCursor(Cursor cursor)
    {
        // Only LSCI_JSON is read back, so LSCI_ID, MACH_ID, MC_ID and the time column never feed
        // the rebuilt bean.
        return BaseControler.getObject(cursor.getString(cursor.getColumnIndex("LSCI_JSON")), SERVICE_CARD_INTEGRAL_HISTORY.class);
    }

    @Override
    public IntegralAgent getModelByCursor(Cursor cursor)
    {
        return new IntegralAgent(_getModelByCursor(cursor));
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE [SERVICE_CARD_INTEGRAL] (\n" +//
                "  [LSCI_ID] integer PRIMARY KEY AUTOINCREMENT, \n" +//
                "  [MACH_ID] BIGINT, \n" +//
                "  [MC_ID] BIGINT, \n" +//
                "  [MACH_OPERATE_TIME] BIGINT, \n" +//
                "  [LSCI_JSON] text" +//
                ");\n";
    }
}
