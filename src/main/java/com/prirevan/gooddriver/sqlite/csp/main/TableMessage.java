/*
 * Maps SERVICE_CARD_MESSAGE beans to and from rows of the SERVICE_CARD_MESSAGE SQLite table for
 * the BaseTable base class. getColumns fixes the column order that _getModelByCursor reads by
 * index, _getContentValues builds the row to write, and getCreateSQL defines the schema. Each bean
 * passes through a MessageAgent wrapper on the way in and out.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.SERVICE_CARD_MESSAGE;

import java.util.Date;

class TableMessage extends BaseTable<MessageAgent>
{
    /**
     * Builds a new instance on every call; nothing is cached, so callers share no state through
     * it.
     */
    static TableMessage getInstance()
    {
        return new TableMessage();
    }

    private TableMessage()
    {
        super("SERVICE_CARD_MESSAGE");
    }

    // 获取所有
    public static final int TYPE_All = 0;
    public static final int TYPE_CARE = 1;
    // 交易服务
    public static final int TYPE_DEAL = 2;
    // 活动
    public static final int TYPE_ACTIVITY = 3;
    // 优惠券
    public static final int TYPE_COUPONS = 4;
    // 保养
    public static final int TYPE_MAINTAIN = 5;
    // 道路救援
    public static final int TYPE_ROAD_HELP = 6;
    // 保险
    public static final int TYPE_BAOXIAN = 7;

    /**
     * SCM_ID holds the bean's message id; the table's own key is LSCM_ID, which getColumns leaves
     * out, so rows read back carry only this id.
     */
    private static final String SCM_ID = "SCM_ID";
    private static final String SC_ID = "SC_ID";
    @Override
    public String[] getColumns()
    {
        // The position of each name here is the index _getModelByCursor passes to the cursor
        // getters, so reordering or inserting a column must be mirrored there.
        String[] columns = {
                SCM_ID,                             //0
                "S_ID",                             //1
                "SCM_TITLE",                        //2
                "SCM_CONTENT",                      //3
                "SCM_SEND_TIME",                    //4
                "SCM_TYPE",                         //5
                "SCM_TYPE_NAME",                    //6
                SC_ID,                              //7
                "SCM_STATE",                        //8
                "LSCM_STATE"
        };
        return columns;
    }

    private ContentValues _getContentValues(SERVICE_CARD_MESSAGE model)
    {
        ContentValues cv = new ContentValues();

        cv.put(SCM_ID, model.getID());
        cv.put("S_ID", model.getSP_ID());
        cv.put("SCM_TITLE", model.getTITLE());
        cv.put("SCM_CONTENT", model.getCONTENT());
        // SEND_TIME must be non-null because getTime() is called on it directly; it is stored as
        // epoch milliseconds, e.g. a Date 1000 ms after the epoch is stored as 1000.
        cv.put("SCM_SEND_TIME", model.getSEND_TIME().getTime());
        cv.put("SCM_TYPE", model.getTYPE());
        cv.put("SCM_TYPE_NAME", model.getTYPE_NAME());
        // The bean's receiver id goes into SC_ID, while SCM_STATE and LSCM_STATE keep the bean's
        // two state integers unchanged.
        cv.put("SC_ID", model.getRECEIVER());
        cv.put("SCM_STATE", model.getSTATE());
        cv.put("LSCM_STATE", model.getLSCM_STATE());
        return cv;
    }

    @Override
    public ContentValues getContentValues(MessageAgent model)
    {
        return _getContentValues(model.get());
    }

    private SERVICE_CARD_MESSAGE _getModelByCursor(Cursor cursor)
    {
        SERVICE_CARD_MESSAGE model = new SERVICE_CARD_MESSAGE();

        // Reads by position, relying on the getColumns order; index 9 is LSCM_STATE even though
        // that entry has no index comment.
        model.setID(cursor.getLong(0));
        model.setSP_ID(cursor.getLong(1));
        model.setTITLE(cursor.getString(2));
        model.setCONTENT(cursor.getString(3));
        model.setSEND_TIME(new Date(cursor.getLong(4)));
        model.setTYPE(cursor.getInt(5));
        model.setTYPE_NAME(cursor.getString(6));
        model.setRECEIVER(cursor.getLong(7));
        model.setSTATE(cursor.getInt(8));
        model.setLSCM_STATE(cursor.getInt(9));
        return model;
    }

    @Override
    public MessageAgent getModelByCursor(Cursor cursor)

    {
        return new MessageAgent(_getModelByCursor(cursor));
    }

    @Override
    public String getCreateSQL()
    {

        // LSCM_ID is a local autoincrement key that no mapper method reads or writes, so SQLite
        // assigns it on every insert.
        return "CREATE TABLE [SERVICE_CARD_MESSAGE] (\n" +
                "  [LSCM_ID] integer PRIMARY KEY AUTOINCREMENT, \n" +
                "  [SCM_ID] BIGINT, \n" +
                "  [S_ID] BIGINT, \n" +
                "  [SCM_TITLE] VARCHAR(100), \n" +
                "  [SCM_CONTENT] text, \n" +
                "  [SCM_SEND_TIME] BIGINT, \n" +
                "  [SCM_TYPE] INTEGER, \n" +
                "  [SCM_TYPE_NAME] VARCHAR(20), \n" +
                "  [SC_ID] BIGINT, \n" +
                "  [SCM_STATE] INTEGER, \n" +
                "  [LSCM_STATE] INTEGER" +
                ");";
    }
}
