/*
 * Public entry point for message storage. Each method takes the shared database's read or write
 * lock, delegates to a new TableMessage, and releases the lock in finally. Exceptions are printed,
 * passed to BaseSqlite.error and turned into a sentinel: -1 for counts and ids, null for lookups.
 * Callers must therefore check the result rather than catch. Writes use writeLock and queries use
 * readLock, and unlockDb runs after both.
 */
package com.prirevan.gooddriver.sqlite.message;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

import java.util.List;

public class MessageDatabaseAgent {


    private static BaseDatabase getDatabase() {
        return MessageDatabase.getInstance();
    }

    private static SQLiteDatabase readLock() {
        return getDatabase().readLock();
    }

    private static SQLiteDatabase writeLock() {
        return getDatabase().writeLock();
    }

    private static void unlockDb() {
        getDatabase().unlockDb();
    }

    /**
     * Tags the report with this class name so a failure can be traced to the method given.
     */
    private static void error(String method, Exception ex) {
        BaseSqlite.error("MessageDatabaseAgent", method, ex);
    }

    /**
     * Returns the new row id on insert, 0 when an existing row for the same user, source and
     * childId was updated, or -1 on failure. On insert, the id is also set on message.
     */
    public static int addOrUpdateMessage(BaseMessage message) {
        try {
            return TableMessage.getAgent().addOrUpdateMessage(writeLock(), message);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("addOrUpdateMessage", ex);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * UPMId is matched against LM_TYPE_ID, the childId a PushMessage gets from UPM_ID; rows marked
     * deleted are skipped.
     */
    public static BaseMessage getPushMessage(int userId, int UPMId) {
        try {
            return TableMessage.getAgent().getPushMessage(readLock(), userId, UPMId);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getPushMessage", ex);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * Removes the row by local id outright, unlike setHidden, which only marks it deleted when
     * saved.
     */
    public static int deleteMessage(BaseMessage message) {
        try {
            return TableMessage.getAgent().deleteMessage(writeLock(), message);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("deleteMessage", ex);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * Rewrites the row whose LM_ID equals message's local id, so the message must already have
     * been stored.
     */
    public static int updateMessage(BaseMessage message) {
        try {
            return TableMessage.getAgent().updateMessage(writeLock(), message);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("updateMessage", ex);
        } finally {
            unlockDb();
        }
        return -1;
    }

    /**
     * Newest first, leaving out hidden and launch-screen messages; it returns null on failure, not
     * an empty list.
     */
    public static List<BaseMessage> getMessageList(int userId) {
        try {
            return TableMessage.getAgent().getMessageList(readLock(), userId);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getMessageList", ex);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * -1 means failure or no result row; otherwise the value is the count of unread, non-hidden,
     * non-launch messages.
     */
    public static int getUnReadCount(int userId) {
        try {
            return TableMessage.getAgent().getUnReadCount(readLock(), userId);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getUnReadCount", ex);
        } finally {
            unlockDb();
        }
        return -1;
    }

    public static BaseMessage getLastMessage(int userId) {
        try {
            return TableMessage.getAgent().getLastMessage(readLock(), userId);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getLastMessage", ex);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * position must be a bottom-bar slot or SHOW_POSITION_POP; any other value yields null without
     * a query.
     */
    public static PushMessage getLastPushMessage(int userId, int position) {
        try {
            return TableMessage.getAgent().getLastPushMessage(readLock(), userId, position);
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getLastPushMessage", ex);
        } finally {
            unlockDb();
        }
        return null;
    }

    /**
     * Newest launch-screen push message for any user, not filtered by user.
     */
    public static LoadingMessage getLastAppLoadingMessage() {
        try {
            return TableMessage.getAgent().getLastAppLoadingMessage(readLock());
        } catch (Exception ex) {
            ex.printStackTrace();
            error("getLastAppLoadingMessage", ex);
        } finally {
            unlockDb();
        }
        return null;
    }

}
