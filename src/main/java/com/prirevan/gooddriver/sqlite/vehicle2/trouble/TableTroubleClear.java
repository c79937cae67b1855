/*
 * Maps USER_CLEAR_HISTORY beans to the USER_CLEAR_HISTORY table through TroubleClearAgent
 * wrappers, using the BaseTable insert, update, delete and find helpers. Every method takes the
 * SQLiteDatabase from its caller, so locking and transactions are the caller's. getColumns and
 * getModelByCursor must list the columns in the same order. UCH_TIME is stored as epoch
 * milliseconds, with 0 standing for a null time.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseTable;
import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * USER_CLEAR_HISTORY: the trouble code clears of each vehicle. LUCH_ID is the local key; UCH_ID
 * is the server's and stays 0 until the clear is uploaded.
 */
class TableTroubleClear extends BaseTable<TroubleClearAgent> {

    /**
     * Holds no state, so a new instance per call behaves the same as a shared one.
     */
    static TableTroubleClear getInstance() {
        return new TableTroubleClear();
    }

    private TableTroubleClear() {
        super("USER_CLEAR_HISTORY");
    }

    @Override
    public String[] getColumns() {
        // getModelByCursor reads by these positions.
        return new String[]{"LUCH_ID", "UCH_ID", "U_ID", "UV_ID", "DVN_ID", "UCH_TIME", "UCH_BEFORE", "UCH_AFTER"};
    }

    @Override
    public TroubleClearAgent getModelByCursor(Cursor cursor) {
        USER_CLEAR_HISTORY history = new USER_CLEAR_HISTORY();
        history.setLUCH_ID(cursor.getInt(0));
        history.setUCH_ID(cursor.getInt(1));
        history.setU_ID(cursor.getInt(2));
        history.setUV_ID(cursor.getInt(3));
        history.setDVN_ID(cursor.getInt(4));
        long time = cursor.getLong(5);
        // Pairs with getContentValues, which writes 0 for a null time, so a null time round-trips
        // as null. A stored time of exactly 0 ms also reads back as null.
        history.setUCH_TIME(time == 0 ? null : new Date(time));
        history.setUCH_BEFORE(cursor.getString(6));
        history.setUCH_AFTER(cursor.getString(7));
        return new TroubleClearAgent(history);
    }

    /**
     * LUCH_ID is left to SQLite.
     */
    @Override
    public ContentValues getContentValues(TroubleClearAgent model) {
        USER_CLEAR_HISTORY history = model.get();
        ContentValues values = new ContentValues();
        // UCH_ID is written on every insert and update, so an update that sets the server id also
        // marks the clear as uploaded.
        values.put("UCH_ID", history.getUCH_ID());
        values.put("U_ID", history.getU_ID());
        values.put("UV_ID", history.getUV_ID());
        values.put("DVN_ID", history.getDVN_ID());
        values.put("UCH_TIME", history.getUCH_TIME() == null ? 0 : history.getUCH_TIME().getTime());
        values.put("UCH_BEFORE", history.getUCH_BEFORE());
        values.put("UCH_AFTER", history.getUCH_AFTER());
        return values;
    }

    /**
     * @return the new LUCH_ID
     */
    int addHistory(SQLiteDatabase db, USER_CLEAR_HISTORY history) {
        return insert(db, new TroubleClearAgent(history));
    }

    int deleteUploadHistory(SQLiteDatabase db, int LUCH_ID) {
        // Deletes by LUCH_ID alone, whatever its UCH_ID is.
        return delete(db, "LUCH_ID=?", new String[]{"" + LUCH_ID});
    }

    int updateHistoryByLocalId(SQLiteDatabase db, USER_CLEAR_HISTORY history) {
        // Rewrites every column but LUCH_ID. Setting UCH_ID above 0 here removes the clear from
        // getLocalHistoryList.
        return update(db, new TroubleClearAgent(history), "LUCH_ID=?", new String[]{"" + history.getLUCH_ID()});
    }

    /**
     * Keeps the server's clears: one already stored (same UCH_ID) is overwritten, any other is
     * added and gets its LUCH_ID. Returns the number added.
     */
    int addHistoryList(SQLiteDatabase db, List<USER_CLEAR_HISTORY> list) {
        int count = 0;
        for (USER_CLEAR_HISTORY history : list) {
            TroubleClearAgent agent = new TroubleClearAgent(history);
            // A UCH_ID of 0 always inserts, and so does a positive UCH_ID with no stored row. E.g.
            // UCH_IDs 5 (stored) and 7 (new): 5 is overwritten, 7 is inserted, and the method
            // returns 1.
            if (history.getUCH_ID() > 0 && update(db, agent, "UCH_ID=?", new String[]{"" + history.getUCH_ID()}) > 0)
                continue;
            // Only added clears get a LUCH_ID set here; overwritten ones keep whatever LUCH_ID the
            // bean already had.
            history.setLUCH_ID(insert(db, agent));
            count++;
        }
        return count;
    }

    /**
     * The vehicle's clears, newest first.
     */
    List<USER_CLEAR_HISTORY> getHistoryList(SQLiteDatabase db, int UV_ID) {
        // Equal times fall back to the larger LUCH_ID first. Clears with no time are stored as 0
        // and come last.
        return toList(find(db, "UV_ID=?", new String[]{"" + UV_ID}, "UCH_TIME desc, LUCH_ID desc"));
    }

    /**
     * The vehicle's clears not uploaded yet, oldest first.
     */
    List<USER_CLEAR_HISTORY> getLocalHistoryList(SQLiteDatabase db, int UV_ID) {
        // UCH_ID<=0 picks clears without a server id, covering the column's default of 0.
        return toList(find(db, "UV_ID=? and UCH_ID<=0", new String[]{"" + UV_ID}, "UCH_TIME asc, LUCH_ID asc"));
    }

    private static List<USER_CLEAR_HISTORY> toList(List<TroubleClearAgent> agents) {
        List<USER_CLEAR_HISTORY> list = new ArrayList<>();
        for (TroubleClearAgent agent : agents)
            list.add(agent.get());
        return list;
    }

    @Override
    public String getCreateSQL() {
        // UCH_ID has no unique constraint; addHistoryList keeps one row per server id by updating
        // before it inserts.
        return "CREATE TABLE [USER_CLEAR_HISTORY] ("
                + " [LUCH_ID] INTEGER PRIMARY KEY AUTOINCREMENT"
                + ", [UCH_ID] INTEGER DEFAULT 0"
                + ", [U_ID] INTEGER"
                + ", [UV_ID] INTEGER"
                + ", [DVN_ID] INTEGER"
                + ", [UCH_TIME] BIGINT"
                + ", [UCH_BEFORE] TEXT"
                + ", [UCH_AFTER] TEXT"
                + ");";
    }
}
