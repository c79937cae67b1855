/*
 * Maps messages to the MESSAGE table. Each row keeps the full message as JSON in LM_JSON, plus
 * copies of the fields that queries need (user, source, child id, time, state, show position) in
 * their own columns. Writes go through getContentValues, and reads go through getModelByCursor,
 * which relies on the order from getColumns. Hidden messages stay as rows with LM_STATE -1 and are
 * filtered out by the queries, while deleteMessage removes rows. Each query method receives an
 * open SQLiteDatabase from MessageDatabaseAgent, which holds the lock.
 */
package com.prirevan.gooddriver.sqlite.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.List;

public class TableMessage extends BaseTable<BaseMessage> {

    /**
     * LM_STATE values; STATE_DELETE marks a hidden message.
     */
    private static final int STATE_DELETE = -1;

    private static final int STATE_UNREAD = 0;

    private static final int STATE_READ = 1;

    /**
     * Returns a new instance on each call.
     */
    static TableMessage getAgent() {
        return new TableMessage();
    }

    private TableMessage() {
        super("MESSAGE");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);
        switch (oldVersion) {
            case 1:
                try {
                    StringBuilder sql = new StringBuilder();
                    sql.append("ALTER TABLE ");
                    sql.append(getTableName());
                    sql.append(" ADD COLUMN ");
                    sql.append("LM_WHERE INTEGER;");
                    db.execSQL(sql.toString());
                    Log.d("TableMessage", "onUpgrade succeed");
                } catch (Exception e) {
                    LogHelper.write("TableMessage onUpgrade failed:" + CrashHandler.getErrorMessage(e));
                }
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("TableMessage", "onDowngrade oldVersion=" + oldVersion + ",newVersion=" + newVersion);
    }

    @Override
    public String[] getColumns() {
        return new String[]{"LM_ID", "LM_TYPE", "LM_JSON"};
    }

    @Override
    public BaseMessage getModelByCursor(Cursor cursor) {
        int localId = cursor.getInt(0);
        int type = cursor.getInt(1);
        BaseMessage baseMessage;
        switch (type) {
            case BaseMessage.FROM_LOCAL:
                baseMessage = new LocalMessage();
                break;
            case BaseMessage.FROM_WEB:
                baseMessage = new WebMessage();
                break;
            case BaseMessage.FROM_PUSH:
                baseMessage = new PushMessage();
                break;
            default:
                throw new RuntimeException("type=" + type);
        }
        baseMessage.fromJson(cursor.getString(2));
        baseMessage.setLocalId(localId);
        return baseMessage;
    }

    @Override
    public ContentValues getContentValues(BaseMessage message) {
        final ContentValues values = new ContentValues();
        values.put("U_ID", message.getU_ID());
        values.put("UV_ID", message.getUV_ID());
        values.put("LM_TIME", (message.getTime() == null ? 0 : message.getTime().getTime()));
        values.put("LM_TYPE", message.getFrom());
        values.put("LM_TYPE_ID", message.getChildId());
        values.put("LM_JSON", message.toJson());
        if (message.isHidden()) {
            values.put("LM_STATE", STATE_DELETE);
        } else {
            values.put("LM_STATE", (message.isRead() ? STATE_READ : STATE_UNREAD));
        }
        values.put("LM_WHERE", message.getWhereShow());
        return values;
    }

    int updateMessage(SQLiteDatabase db, BaseMessage message) {
        return update(db, message, "LM_ID=?", new String[]{message.getLocalId() + ""});
    }

    /**
     * An existing row with the same user, source and childId is updated in place after taking its
     * id, read and hidden state, and 0 is returned. Otherwise, the inserted row id is returned and
     * written back into message.
     */
    int addOrUpdateMessage(SQLiteDatabase db, BaseMessage message) {
        final BaseMessage message2 = findOne(db, "U_ID=? and LM_TYPE=? and LM_TYPE_ID=?", new String[]{message.getU_ID() + "", message.getFrom() + "", message.getChildId() + ""});
        if (message2 != null) {
            message.updateLocalData(message2);
            updateMessage(db, message);
            return 0;
        }
        // 添加
        int ID = insert(db, message);
        message.setLocalId(ID);
        return ID;
    }

    /**
     * UV_ID here is matched against LM_TYPE_ID, not against the UV_ID column.
     */
    BaseMessage getPushMessage(SQLiteDatabase db, int U_ID, int UV_ID) {
        return findOne(db, "U_ID=? and LM_TYPE=? and LM_TYPE_ID=? and LM_STATE<>?", new String[]{U_ID + "", BaseMessage.FROM_PUSH + "", UV_ID + "", STATE_DELETE + ""});
    }

    int deleteMessage(SQLiteDatabase db, BaseMessage message) {
        return delete(db, "LM_ID=?", new String[]{message.getLocalId() + ""});
    }

    List<BaseMessage> getMessageList(SQLiteDatabase db, int U_ID) {
        // The first STATE_DELETE is compared with LM_WHERE, and it equals SHOW_POSITION_LOADING
        // (-1), so launch messages are left out. Rows with a NULL LM_WHERE, stored before version
        // 2, are kept.
        return find(db, "U_ID=? and (LM_WHERE is null or LM_WHERE<>?) and LM_STATE<>?", new String[]{U_ID + "", STATE_DELETE + "", STATE_DELETE + ""}, "LM_TIME desc");
    }

    /**
     * A count(*) query yields one row, so the first row's value is returned; -1 is reached only
     * when no row comes back.
     */
    int getUnReadCount(SQLiteDatabase db, int U_ID) {
        Cursor cursor = null;
        try {
            cursor = db.query(getTableName(), new String[]{"count(*)"}, "U_ID=? and (LM_WHERE is null or LM_WHERE<>?) and LM_STATE=?", new String[]{U_ID + "", STATE_DELETE + "", STATE_UNREAD + ""}, null, null, null);
            while (cursor.moveToNext()) {
                return cursor.getInt(0);
            }
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    /**
     * Same filter as getMessageList, taking only the newest row.
     */
    BaseMessage getLastMessage(SQLiteDatabase db, int U_ID) {
        return findOne(db, "U_ID=? and (LM_WHERE is null or LM_WHERE<>?) and LM_STATE<>?", new String[]{U_ID + "", STATE_DELETE + "", STATE_DELETE + ""}, "LM_TIME desc");
    }

    PushMessage getLastPushMessage(SQLiteDatabase db, int U_ID, int showPosition) {
        // Bottom slots need an exact LM_WHERE match, while the popup also accepts NULL LM_WHERE
        // from rows stored before version 2. The casts hold because rows with LM_TYPE FROM_PUSH
        // are built as PushMessage.
        switch (showPosition) {
            case BaseMessage.SHOW_POSITION_USER_BOTTOM:
            case BaseMessage.SHOW_POSITION_INDEX_BOTTOM:
            case BaseMessage.SHOW_POSITION_ROUTE_BOTTOM:
            case BaseMessage.SHOW_POSITION_VEHICLE_BOTTOM:
                return (PushMessage) findOne(db, "U_ID=? and LM_TYPE=? and LM_WHERE=? and LM_STATE<>?", new String[]{U_ID + "", BaseMessage.FROM_PUSH + "", showPosition + "", STATE_DELETE + ""}, "LM_TIME desc");
            case BaseMessage.SHOW_POSITION_POP:
                return (PushMessage) findOne(db, "U_ID=? and LM_TYPE=? and (LM_WHERE is null or LM_WHERE=?) and LM_STATE<>?", new String[]{U_ID + "", BaseMessage.FROM_PUSH + "", showPosition + "", STATE_DELETE + ""}, "LM_TIME desc");
            default:
                return null;
        }
    }

    LoadingMessage getLastAppLoadingMessage(SQLiteDatabase db) {
        // Ignores user and LM_STATE. The row comes back as a PushMessage, so it is copied into a
        // LoadingMessage through a toJson/fromJson round trip, which also keeps bgUrl and
        // closeTime.
        BaseMessage message = findOne(db, "LM_TYPE=? and LM_WHERE=?", new String[]{BaseMessage.FROM_PUSH + "", BaseMessage.SHOW_POSITION_LOADING + ""}, "LM_TIME desc");
        return message == null ? null : (LoadingMessage) new LoadingMessage().fromJson(message.toJson());
    }

    @Override
    public String getCreateSQL() {
        // LM_WHERE is also added by onUpgrade for version-1 files.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE [").append(getTableName()).append("] (");
        sb.append(" [LM_ID] INTEGER PRIMARY KEY AUTOINCREMENT,");
        sb.append(" [U_ID] INTEGER,");
        sb.append(" [UV_ID] INTEGER,");
        sb.append(" [LM_TIME] BIGINT,");
        sb.append(" [LM_TYPE] INTEGER,");//1=本地，2=web，3=push
        sb.append(" [LM_TYPE_ID] varchar(32),");//额外保存ID
        sb.append(" [LM_JSON] TEXT,");
        sb.append(" [LM_STATE] INTEGER,");//0=未读，1=已读，-1=删除
        sb.append(" [LM_WHERE] INTEGER");//0=首次启动弹框，1=首页页底，2=路线页页底，3=车辆页页底，4=个人中心页底，-1=APP启动时显示
        sb.append(");");
        return sb.toString();
    }

}
