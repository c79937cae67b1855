/*
 * Static entry point for the Csp_main database. Each public method takes a read or write lock from
 * the shared CspMainDatabase instance, passes the locked SQLiteDatabase to a table helper
 * (TableMember, TableTicket or TableNotice), and releases the lock in finally. Any exception is
 * printed, reported to BaseSqlite.error with this class name and the method name, and swallowed.
 * Callers then get -1 from int methods and null from object methods instead of an exception. Each
 * call locks and unlocks on its own, so a sequence of calls is not held under one lock.
 */
package com.prirevan.gooddriver.sqlite.csp.main;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.db.BaseDatabase;
import com.prirevan.gooddriver.model.bean.SERVICE_MEMBER;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;
import com.prirevan.gooddriver.model.bean.TICKET;
import com.prirevan.gooddriver.sqlite.BaseSqlite;

import java.util.List;

public class CspMainDatabaseAgent
{
    /**
     * Returns the singleton typed as BaseDatabase, so the lock methods come from that base, and
     * every helper below goes through it.
     */
    private static BaseDatabase getDatabase()
    {
        return CspMainDatabase.getInstance();
    }

    private static SQLiteDatabase readLock()
    {
        return getDatabase().readLock();
    }

    /**
     * Methods that change data take this lock. The table call runs with the returned
     * SQLiteDatabase, and the lock is held until unlockDb runs in finally.
     */
    private static SQLiteDatabase writeLock()
    {
        return getDatabase().writeLock();
    }

    /**
     * This is called in every finally block, so it also runs when the lock call or the table call
     * threw.
     */
    private static void unlockDb()
    {
        getDatabase().unlockDb();
    }

    /**
     * The first argument fixes the tag under which all failures from this class are reported.
     */
    private static void error(String methodName, Exception ex)
    {
        BaseSqlite.error("CspMainDatabaseAgent", methodName, ex);
    }

    //==========SERVICE_MEMBER========================================================================================================
    public static int addServiceMember(SERVICE_MEMBER serviceMember)
    {
        // The table upserts by MB_ID: 0 means an existing row was updated, otherwise the insert's
        // result is passed on, and -1 means an exception was caught.
        try
        {
            return TableMember.getInstance().addServiceMember(writeLock(), serviceMember);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("addServiceMember", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    /**
     * Reads by member id under the read lock; null means either that no row matched or that a
     * failure was caught.
     */
    public static SERVICE_MEMBER getServiceMember(long sm_id)
    {
        try
        {
            return TableMember.getInstance().getServiceMember(readLock(), sm_id);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getServiceMember", e);
        } finally
        {
            unlockDb();
        }
        return null;
    }

    public static int addServiceTickets(List<TICKET> serviceTicketBeans)
    {
        try
        {
            return TableTicket.getInstance().addServiceTickets(writeLock(), serviceTicketBeans);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("addServiceTickets", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static int useTicket(long tickId)
    {
        try
        {
            return TableTicket.getInstance().useTicket(writeLock(), tickId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("useTicket", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static int deleteAll(long smId, int tackType)
    {
        try
        {
            return TableTicket.getInstance().deleteAll(writeLock(), smId, tackType);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("deleteAll", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    /**
     * Reads tickets for a member id and take type under the read lock; a null result can come from
     * the catch below as well as from the table call.
     */
    public static List<TICKET> getServiceTickets(long smId, int takeType)
    {
        try
        {
            return TableTicket.getInstance().getServiceTickets(readLock(), smId, takeType);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getServiceTickets", e);
        } finally
        {
            unlockDb();
        }
        return null;
    }

    /**
     * A -1 here is the failure value, not a count, so callers must check for it before using the
     * number; failures are logged under the name getCount.
     */
    public static int getTicketCount(long sm_id, int ticket_state)
    {
        try
        {
            return TableTicket.getInstance().getCount(readLock(), sm_id, ticket_state);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getCount", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    //==========SERVICE_NOTICE==============================================================================
    public static int addServiceNotices(List<SERVICE_NOTICE> serviceNoticeBeans)
    {
        // The whole batch is added while one write lock is held.
        try
        {
            return TableNotice.getInstance().addServiceNotices(writeLock(), serviceNoticeBeans);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("addServiceNotices", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static int addServiceNotice(SERVICE_NOTICE serviceNoticeBean)
    {
        try
        {
            return TableNotice.getInstance().addServiceNotice(writeLock(), serviceNoticeBean);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("addServiceNotice", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    /**
     * A null result can come from the catch below as well as from the table call.
     */
    public static List<SERVICE_NOTICE> getServiceNotices(long smId, long svId)
    {
        try
        {
            return TableNotice.getInstance().getServiceNotices(readLock(), smId, svId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getServiceNotices", e);
        } finally
        {
            unlockDb();
        }
        return null;
    }

    public static SERVICE_NOTICE getServiceNotice(long noId)
    {
        try
        {
            return TableNotice.getInstance().getServiceNotice(readLock(), noId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getServiceNotice", e);
        } finally
        {
            unlockDb();
        }
        return null;
    }

    /**
     * Marking notices as read takes the write lock, unlike the count and lookup calls, which take
     * the read lock.
     */
    public static int markNoticesReadLocal(long smId, long svId)
    {
        try
        {
            return TableNotice.getInstance().markNoticesReadLocal(writeLock(), smId, svId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("markNoticesReadLocal", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static int markNoticeReadLocal(long noId)
    {
        try
        {
            return TableNotice.getInstance().markNoticeReadLocal(writeLock(), noId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("markNoticeReadLocal", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    /**
     * ids is passed to the table unchanged, so it must be in whatever format markNoticesReadWeb
     * accepts.
     */
    public static int markNoticesReadWeb(String ids)
    {
        try
        {
            return TableNotice.getInstance().markNoticesReadWeb(writeLock(), ids);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("markNoticesReadWeb", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static int markNoticeLiked(long noId)
    {
        try
        {
            return TableNotice.getInstance().markNoticeLiked(writeLock(), noId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("markNoticeLiked", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    /**
     * As with getTicketCount, -1 signals a caught exception rather than an unread count.
     */
    public static int getUnReadNoticeCount(long smId, long svId)
    {
        try
        {
            return TableNotice.getInstance().getUnReadNoticeCount(readLock(), smId, svId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getUnReadNoticeCount", e);
        } finally
        {
            unlockDb();
        }
        return -1;
    }

    public static SERVICE_NOTICE getSaLastServiceNotice(long smId, long svId)
    {
        try
        {
            return TableNotice.getInstance().getSaLastServiceNotice(readLock(), smId, svId);
        } catch (Exception e)
        {
            e.printStackTrace();
            error("getSaLastServiceNotice", e);
        } finally
        {
            unlockDb();
        }
        return null;
    }
}
