/*
 * Stores SERVICE_NOTICE beans in the SERVICE_NOTICE table and runs the notice queries and
 * read-state updates built on it. getColumns and _getModelByCursor share one 22-column order, and
 * NoticeAgent wraps each bean for the BaseTable helpers. Adds look a notice up by its ID, update
 * it if present and insert it otherwise. LSTATE tracks local reading: it is 1 once VIEW_TIME is
 * set or the notice is marked read here, and addServiceNotice(s) never lower a stored 1. Lists and
 * counts filter by MB_ID, SP_ID and fixed sets of TYPE codes.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class TableNotice extends BaseTable<NoticeAgent>
{
    private TableNotice()
    {
        super("SERVICE_NOTICE");
    }

    @Override
    public String[] getColumns()
    {
        // Index order here drives _getModelByCursor; LID, the local autoincrement key, is not
        // selected.
        String[] columns = {
                "ID",                   //0
                "TYPE",                 //1
                "TITLE",                //2
                "SUB_TITLE",            //3
                "CONTENT",              //4
                "IMG",                  //5
                "URL",                  //6
                "SEND_TIME",            //7
                "SP_ID",                //8
                "U_ID",                 //9
                "VIEW_TIME",            //10
                "STATE",                //11
                "SN_LEVEL",             //12
                "DOMAIN_ID",            //13
                "LSTATE",               //14
                "LEXTRA",               //15
                "SENDER",               //16
                "MB_ID",                //17
                "FD_NAME",              //18
                "FD_HEAD_PIC",          //19
                "HX",                   //20
                "FD_MOBILEPHONE"        //21

        };
        return columns;
    }

    private ContentValues _getContentValues(SERVICE_NOTICE model)
    {
        ContentValues cv = new ContentValues();

        cv.put("ID", model.getID());
        cv.put("TYPE", model.getTYPE());
        cv.put("TITLE", model.getTITLE());
        cv.put("SUB_TITLE", model.getSUB_TITLE());
        cv.put("CONTENT", model.getCONTENT());
        cv.put("IMG", model.getIMG());
        cv.put("URL", model.getURL());
        // SEND_TIME is required to be non-null since getTime() is called on it directly.
        cv.put("SEND_TIME", model.getSEND_TIME().getTime());
        cv.put("SP_ID", model.getSP_ID());
        cv.put("U_ID", model.getU_ID());
        // A missing VIEW_TIME is stored as 0, which _getModelByCursor turns back into null and
        // getUnReadNoticeCount treats as not viewed online.
        cv.put("VIEW_TIME", model.getVIEW_TIME() != null ? model.getVIEW_TIME().getTime() : 0);
        cv.put("STATE", model.getSTATE());
        cv.put("SN_LEVEL", model.getSN_LEVEL());
        cv.put("DOMAIN_ID", model.getDOMAIN_ID());
        cv.put("LSTATE", model.getLSTATE());

        cv.put("SENDER", model.getSENDER());
        cv.put("MB_ID", model.getMB_ID());
        cv.put("FD_NAME", model.getFD_NAME());
        cv.put("FD_HEAD_PIC", model.getFD_HEAD_PIC());
        cv.put("HX", model.getHX());
        cv.put("FD_MOBILEPHONE", model.getFD_MOBILEPHONE());
        return cv;
    }

    @Override
    public ContentValues getContentValues(NoticeAgent model)
    {
        return _getContentValues(model.get());
    }

    private SERVICE_NOTICE _getModelByCursor(Cursor cursor)
    {
        SERVICE_NOTICE model = new SERVICE_NOTICE();

        model.setID(cursor.getLong(0));
        model.setTYPE(cursor.getInt(1));
        model.setTITLE(cursor.getString(2));
        model.setSUB_TITLE(cursor.getString(3));
        model.setCONTENT(cursor.getString(4));
        model.setIMG(cursor.getString(5));
        model.setURL(cursor.getString(6));
        model.setSEND_TIME(new Date(cursor.getLong(7)));
        model.setSP_ID(cursor.getLong(8));
        model.setU_ID(cursor.getInt(9));
        // 0 is the stored marker for no view time, so it maps back to null rather than to a Date
        // at the epoch.
        long viewTime = cursor.getLong(10);
        model.setVIEW_TIME(viewTime == 0 ? null : new Date(viewTime));
        model.setSTATE(cursor.getInt(11));
        model.setSN_LEVEL(cursor.getInt(12));
        model.setDOMAIN_ID(cursor.getLong(13));
        model.setLSTATE(cursor.getInt(14));
        model.setLEXTRA(cursor.getString(15));

        model.setSENDER(cursor.getLong(16));
        model.setMB_ID(cursor.getLong(17));
        model.setFD_NAME(cursor.getString(18));
        model.setFD_HEAD_PIC(cursor.getString(19));
        model.setHX(cursor.getString(20));
        model.setFD_MOBILEPHONE(cursor.getString(21));

        return model;
    }

    @Override
    public NoticeAgent getModelByCursor(Cursor cursor)

    {
        return new NoticeAgent(_getModelByCursor(cursor));
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE [SERVICE_NOTICE] (\n" +
                "  [LID] integer PRIMARY KEY AUTOINCREMENT, \n" +
                "  [ID] BIGINT, \n" +
                "  [TYPE] INT, \n" +
                "  [TITLE] varchar (200), \n" +
                "  [SUB_TITLE] varchar (200), \n" +
                "  [CONTENT] varchar (1000), \n" +
                "  [IMG] varchar (200), \n" +
                "  [URL] varchar (200), \n" +
                "  [SEND_TIME] BIGINT, \n" +
                "  [SP_ID] BIGINT, \n" +
                "  [U_ID] BIGINT, \n" +
                "  [VIEW_TIME] BIGINT, \n" +
                "  [STATE] int, \n" +
                "  [SN_LEVEL] INT(1), \n" +
                "  [DOMAIN_ID] BIGINT, \n" +
                "  [LSTATE] int, \n" +
                "  [LEXTRA] VARCHAR(200), \n" +

                "  [SENDER] BIGINT, \n" +
                "  [MB_ID] BIGINT, \n" +
                "  [FD_NAME] VARCHAR(20), \n" +
                "  [FD_HEAD_PIC] VARCHAR(120), \n" +
                "  [HX] VARCHAR(20), \n" +
                "  [FD_MOBILEPHONE] VARCHAR(20)" +

                ");";
    }

    /**
     * insert, update, findOne, find and count are inherited BaseTable helpers; each call here
     * wraps the bean in a fresh NoticeAgent for them.
     */
    private int addMain(SQLiteDatabase db, SERVICE_NOTICE model)
    {
        return insert(db, new NoticeAgent(model));
    }

    private SERVICE_NOTICE query(SQLiteDatabase db, long id)
    {
        // The id is passed as a string bind argument; null comes back when no row has that ID.
        NoticeAgent agent = findOne(db, "ID=?", new String[]{id + ""});
        return agent == null ? null : agent.get();

    }

    private int updateMain(SQLiteDatabase db, SERVICE_NOTICE model)
    {
        // Matches on the notice's ID column, not the local LID, so every stored row with that ID
        // is rewritten.
        return update(db, new NoticeAgent(model), "ID=?", new String[]{model.getID() + ""});
    }

    /**
     * Returns how many notices were newly inserted, not how many were written: for three notices
     * of which one is already stored, one update and two inserts give 2. Each bean in datas is
     * changed in place (U_ID and LSTATE).
     */
    int addServiceNotices(SQLiteDatabase db, List<SERVICE_NOTICE> datas)
    {
        int i = 0;
        // The current user id is read once and stamped on every notice before it is stored.
        int u_id = UserControler.getUserId();
        for (SERVICE_NOTICE data : datas)
        {
            data.setU_ID(u_id);
            // A notice that already has a VIEW_TIME starts as locally read; otherwise it starts at
            // 0.
            if (data.getVIEW_TIME() != null)
                data.setLSTATE(1);
            else
                data.setLSTATE(0);

            SERVICE_NOTICE db_notice = this.query(db, data.getID());
            if (db_notice != null)
            {// 有，则更新
                if (db_notice.getLSTATE() == 1)// 本地不更新Lstate==1，因为本地已阅读
                    data.setLSTATE(1);

                this.updateMain(db, data);
            } else
            {// 没有则添加
                this.addMain(db, data);
                i++;
            }
        }
        return i;
    }

    /**
     * Same upsert rule as addServiceNotices for one notice; returns 1 when it inserted and 0 when
     * it updated an existing row.
     */
    int addServiceNotice(SQLiteDatabase db, SERVICE_NOTICE notice)
    {
        notice.setU_ID(UserControler.getUserId());
        if (notice.getVIEW_TIME() != null)
            notice.setLSTATE(1);
        else
            notice.setLSTATE(0);

        SERVICE_NOTICE db_notice = this.query(db, notice.getID());
        if (db_notice != null)
        {// 有，则更新
            if (db_notice.getLSTATE() == 1)// 本地不更新Lstate==1，因为本地已阅读
                notice.setLSTATE(1);

            this.updateMain(db, notice);

            return 0;
        } else
        {// 没有则添加
            this.addMain(db, notice);
            return 1;
        }
    }

    List<SERVICE_NOTICE> getServiceNotices(SQLiteDatabase db, long MB_ID, long U_ID)
    {
        // Lists rows whose MB_ID matches the first argument and whose SP_ID matches the second
        // (U_ID), limited to the fixed TYPE set, newest SEND_TIME first; an empty list when none
        // match.
        String noticeType = " TYPE in(0,259,260,269,279,274,281)";// 通知type
        List<NoticeAgent> datas = find(db, "MB_ID=? and SP_ID=? and " + noticeType, new String[]{MB_ID + "", U_ID + ""}, "SEND_TIME desc");
        List<SERVICE_NOTICE> notices = new ArrayList<SERVICE_NOTICE>();
        for (NoticeAgent data : datas)
        {
            notices.add(data.get());
        }

        return notices;
    }

    SERVICE_NOTICE getServiceNotice(SQLiteDatabase db, long id)
    {
        return this.query(db, id);
    }

    //标记本地通知已读
    int markNoticesReadLocal(SQLiteDatabase db, long MB_ID, long U_ID)
    {
        // Only LSTATE is set, so VIEW_TIME keeps its value; the row filter is the same one
        // getServiceNotices uses, and the result is whatever update returns.
        ContentValues cv = new ContentValues();
        cv.put("LSTATE", 1);// 本地阅读后，Lstate=1
        String noticeType = " TYPE in(0,259,260,269,279,274,281)";// 通知type
        return this.update(db, cv, "MB_ID=? and SP_ID=? and " + noticeType, new String[]{MB_ID + "", U_ID + ""});
    }

    //标记单个通知已读
    int markNoticeReadLocal(SQLiteDatabase db, long notice_id)
    {
        ContentValues cv = new ContentValues();
        cv.put("LSTATE", 1);// 本地阅读后，Lstate=1

        // Matches on the notice ID alone, so rows of any TYPE with that ID are marked.
        return this.update(db, cv, "ID = ?", new String[]{notice_id + ""});
    }

    int markNoticesReadWeb(SQLiteDatabase db, String strIds)
    {
        // strIds is placed verbatim inside the IN list, so it must already be ids joined by
        // commas, such as "3,7"; no bind arguments are passed. VIEW_TIME takes the current time in
        // milliseconds, which also drops these rows from getUnReadNoticeCount.
        ContentValues cv = new ContentValues();
        cv.put("VIEW_TIME", System.currentTimeMillis());// 在线阅读后
        cv.put("LSTATE", 1);
        return this.update(db, cv, "ID in( " + strIds + " )", null);
    }

    int markNoticeLiked(SQLiteDatabase db, long notice_id)
    {

        ContentValues cv = new ContentValues();
        // Sets LEXTRA to 1 on every row with that notice ID; no other column changes.
        cv.put("LEXTRA", 1);
        return this.update(db, cv, "ID=?", new String[]{notice_id + ""});
    }

    int getUnReadNoticeCount(SQLiteDatabase db, long MB_ID, long U_ID)
    {
        String noticeType = " TYPE in(0,259,260,269,279,274,281)";// 通知type
        // A notice counts as unread only if LSTATE is 0 or NULL and VIEW_TIME is 0; e.g. LSTATE 0
        // with VIEW_TIME 1500 is not counted, and neither is LSTATE 1 with VIEW_TIME 0.
        return this.count(db, "MB_ID=? and SP_ID=? and (LSTATE=? or LSTATE is NULL) and VIEW_TIME=0 and " + noticeType, new String[]{MB_ID + "", U_ID + "", "0"});
    }

    SERVICE_NOTICE getSaLastServiceNotice(SQLiteDatabase db, long mb_id, long u_id)
    {
        // Uses its own TYPE set, separate from the notice lists, and picks the row with the
        // highest ID rather than the latest SEND_TIME; null when none match.
        String noticeType = " TYPE in(197,198)";
        NoticeAgent agent = findOne(db, "MB_ID=? and SP_ID=? and " + noticeType, new String[]{mb_id + "", u_id + ""}, "ID desc");
        return agent == null ? null : agent.get();
    }

    static TableNotice getInstance()
    {
        // Builds a new instance on every call; no instance is cached.
        return new TableNotice();
    }
}
