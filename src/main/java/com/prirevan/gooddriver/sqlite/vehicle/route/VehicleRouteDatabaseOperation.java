package com.prirevan.gooddriver.sqlite.vehicle.route;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Queries on the ROUTE table. A row is read into a ROUTE by column name: LR_JSON, the server's
 * copy of an uploaded route, is read first and the columns are laid over it. R_START_TIME and
 * R_END_TIME are kept in milliseconds.
 * <p>
 * LR_UPLOAD: -1 while driving, 0 driven and not uploaded, 1 uploaded (or loaded from the server),
 * 2 uploading.
 */
public class VehicleRouteDatabaseOperation extends VehicleRouteBaseHelper
{
    private static final String TAG = "VehicleRouteDatabaseOperation";

    private static final int LR_UPLOAD_DRIVING = -1;
    private static final int LR_UPLOAD_LOCAL = 0;
    private static final int LR_UPLOAD_UPLOADED = 1;
    private static final int LR_UPLOAD_UPLOADING = 2;

    private static final String LR_JSON = "LR_JSON";

    /**
     * Columns filled from a server route, by the bean's field names.
     */
    private static final String[] ROUTE_COLUMNS = {"R_ID", "U_ID", "UV_ID", "UV_VIN", "UV_DISPLACEMENT", "UV_GAS",
            "R_START_TIME", "R_END_TIME", "R_MCC", "R_FUEL", "R_MILEAGE", "R_COST", "R_AVG_FUEL_CONSUMPTION_KM",
            "R_AVG_FUEL_CONSUMPTION_H", "R_AVG_SPEED", "R_MAX_SPEED", "R_TIMELENGTH", "R_EXP_VALUE", "R_GOLD",
            "R_VOICE_REPORT", "R_TOTALSCORE", "R_GPS_DEAL", "R_START_ADDRESS", "R_END_ADDRESS", "R_MAP_PATH_PHONE",
            "LR_WAIT_COUNT", "LR_WAIT_TIME", "LR_WAIT_FUEL", "LR_WAIT_COST", "LR_START_POINT", "LR_END_POINT"};

    private static final String[] TIME_COLUMNS = {"R_START_TIME", "R_END_TIME"};

    public static ROUTE getRouteById(int LR_ID)
    {
        List<ROUTE> list = findRoutes("LR_ID=?", new String[]{"" + LR_ID}, null, "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Routes of the current user that started on the day of the given time, newest first. Routes
     * still being driven are left out. Null on error.
     */
    public static List<ROUTE> getRouteListByDate(long time)
    {
        long[] day = getDay(time);
        return findRoutes("U_ID=? and R_START_TIME>=? and R_START_TIME<? and LR_UPLOAD<>?",
                new String[]{"" + UserControler.getUserId(), "" + day[0], "" + day[1], "" + LR_UPLOAD_DRIVING},
                "R_START_TIME desc", null);
    }

    /**
     * Routes not yet uploaded (driven, or uploading), newest first: the current user's, or every
     * user's when allUser is true. Null on error.
     */
    public static List<ROUTE> getLocalRouteList(boolean allUser)
    {
        if (allUser)
            return findRoutes("LR_UPLOAD in (?,?)", new String[]{"" + LR_UPLOAD_LOCAL, "" + LR_UPLOAD_UPLOADING},
                    "R_START_TIME desc", null);
        return findRoutes("U_ID=? and LR_UPLOAD in (?,?)",
                new String[]{"" + UserControler.getUserId(), "" + LR_UPLOAD_LOCAL, "" + LR_UPLOAD_UPLOADING},
                "R_START_TIME desc", null);
    }

    /**
     * Start time of the current user's newest uploaded route; null when there is none.
     */
    public static Date getLastUploadRouteDate()
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_ROUTE, new String[]{"max(R_START_TIME)"}, "U_ID=? and LR_UPLOAD=?",
                    new String[]{"" + UserControler.getUserId(), "" + LR_UPLOAD_UPLOADED}, null, null, null);
            if (cursor.moveToNext() && !cursor.isNull(0))
                return new Date(cursor.getLong(0));
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLastUploadRouteDate " + e);
        } finally
        {
            closeCursor(cursor);
            closeDB(db);
            unlock();
        }
        return null;
    }

    /**
     * The vehicle's newest finished route, uploaded or not.
     */
    public static ROUTE getLastRoute(int UV_ID)
    {
        return findOne("UV_ID=? and LR_UPLOAD<>?", new String[]{"" + UV_ID, "" + LR_UPLOAD_DRIVING});
    }

    /**
     * The vehicle's newest finished route that is not uploaded yet, the one a new drive may
     * continue.
     */
    public static ROUTE getLastLocalRoute(int UV_ID)
    {
        return findOne("UV_ID=? and LR_UPLOAD=? and R_END_TIME is not null",
                new String[]{"" + UV_ID, "" + LR_UPLOAD_LOCAL});
    }

    /**
     * The vehicle's newest route that started before the given time and still has recorded
     * driving data on this phone.
     */
    public static ROUTE getLastHasLocalDataRoute(int UV_ID, long beforeTime)
    {
        return findOne("UV_ID=? and R_START_TIME<? and R_END_TIME is not null and LR_UPLOAD<>?"
                        + " and (exists (select 1 from DRIVING_OBD_DATA d where d.LR_ID=ROUTE.LR_ID)"
                        + " or exists (select 1 from DRIVING_GPS_DATA g where g.LR_ID=ROUTE.LR_ID))",
                new String[]{"" + UV_ID, "" + beforeTime, "" + LR_UPLOAD_DRIVING});
    }

    /**
     * Sets the start and end address of a route; returns the rows changed, -1 on error.
     */
    public static int updateAddressById(int LR_ID, String startAddress, String endAddress)
    {
        ContentValues values = new ContentValues();
        values.put("R_START_ADDRESS", startAddress);
        values.put("R_END_ADDRESS", endAddress);
        return update(values, "LR_ID=?", new String[]{"" + LR_ID});
    }

    /**
     * Sets the map image of every stored copy of the server route; returns the rows changed, -1 on
     * error.
     */
    public static int updateMapPathByRId(long R_ID, String mapPath)
    {
        ContentValues values = new ContentValues();
        values.put("R_MAP_PATH_PHONE", mapPath);
        return update(values, "R_ID=?", new String[]{"" + R_ID});
    }

    /**
     * Marks a stored route as uploaded under the server's R_ID; returns the rows changed, -1 on
     * error.
     */
    public static int updateUploadById(int LR_ID, long R_ID)
    {
        ContentValues values = new ContentValues();
        values.put("R_ID", R_ID);
        values.put("LR_UPLOAD", LR_UPLOAD_UPLOADED);
        return update(values, "LR_ID=?", new String[]{"" + LR_ID});
    }

    /**
     * Deletes the current user's uploaded routes of that day, of one vehicle or (UV_ID null) all.
     * Routes not uploaded yet stay. Returns the rows deleted, -1 on error.
     */
    public static int deleteRouteByDate(long time, Integer UV_ID)
    {
        long[] day = getDay(time);
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            String where = "U_ID=? and R_START_TIME>=? and R_START_TIME<? and LR_UPLOAD=?";
            List<String> args = new ArrayList<>();
            args.add("" + UserControler.getUserId());
            args.add("" + day[0]);
            args.add("" + day[1]);
            args.add("" + LR_UPLOAD_UPLOADED);
            if (UV_ID != null)
            {
                where += " and UV_ID=?";
                args.add("" + UV_ID);
            }
            return db.delete(TABLE_ROUTE, where, args.toArray(new String[0]));
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " deleteRouteByDate " + e);
        } finally
        {
            closeDB(db);
            unlock();
        }
        return -1;
    }

    /**
     * Stores routes loaded from the server as uploaded rows in one transaction, and gives each
     * bean its new LR_ID. Returns the number stored, -1 on error (then none is stored).
     */
    public static int addUploadRouteList(List<ROUTE> list)
    {
        if (list == null || list.isEmpty()) return 0;
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            List<Integer> ids = new ArrayList<>();
            db.beginTransaction();
            try
            {
                for (ROUTE route : list)
                    ids.add((int) db.insertOrThrow(TABLE_ROUTE, null, getUploadValues(route)));
                db.setTransactionSuccessful();
            } finally
            {
                db.endTransaction();
            }
            for (int i = 0; i < list.size(); i++)
                list.get(i).setLR_ID(ids.get(i));
            return list.size();
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " addUploadRouteList " + e);
        } finally
        {
            closeDB(db);
            unlock();
        }
        return -1;
    }

    private static ContentValues getUploadValues(ROUTE route) throws JSONException
    {
        String text = JsonHelper.toJSON(route);
        JSONObject json = new JSONObject(text);
        ContentValues values = new ContentValues();
        for (String column : ROUTE_COLUMNS)
        {
            if (!json.has(column) || json.isNull(column)) continue;
            Object value = json.get(column);
            if (isTimeColumn(column))
            {
                Date date = JsonHelper.toDate(value);
                if (date != null) values.put(column, date.getTime());
            } else if (value instanceof Integer || value instanceof Long)
                values.put(column, ((Number) value).longValue());
            else if (value instanceof Number)
                values.put(column, ((Number) value).doubleValue());
            else if (value instanceof Boolean)
                values.put(column, ((Boolean) value) ? 1 : 0);
            else
                values.put(column, value.toString());
        }
        values.put("LR_UPLOAD", LR_UPLOAD_UPLOADED);
        values.put("LR_TYPE", 0);
        values.put(LR_JSON, text);
        return values;
    }

    private static boolean isTimeColumn(String column)
    {
        for (String c : TIME_COLUMNS)
            if (c.equals(column)) return true;
        return false;
    }

    private static ROUTE findOne(String where, String[] args)
    {
        List<ROUTE> list = findRoutes(where, args, "R_START_TIME desc, LR_ID desc", "1");
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private static List<ROUTE> findRoutes(String where, String[] args, String orderBy, String limit)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_ROUTE, null, where, args, null, null, orderBy, limit);
            List<ROUTE> list = new ArrayList<>();
            while (cursor.moveToNext())
                list.add(getRouteByCursor(cursor));
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " findRoutes " + e);
        } finally
        {
            closeCursor(cursor);
            closeDB(db);
            unlock();
        }
        return null;
    }

    private static int update(ContentValues values, String where, String[] args)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            return db.update(TABLE_ROUTE, values, where, args);
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " update " + e);
        } finally
        {
            closeDB(db);
            unlock();
        }
        return -1;
    }

    private static ROUTE getRouteByCursor(Cursor cursor) throws JSONException
    {
        int jsonIndex = cursor.getColumnIndex(LR_JSON);
        JSONObject json = jsonIndex < 0 || cursor.isNull(jsonIndex) ? new JSONObject() : new JSONObject(cursor.getString(jsonIndex));
        for (int i = 0; i < cursor.getColumnCount(); i++)
        {
            String column = cursor.getColumnName(i);
            if (i == jsonIndex || cursor.isNull(i)) continue;
            switch (cursor.getType(i))
            {
                case Cursor.FIELD_TYPE_INTEGER:
                    json.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    json.put(column, cursor.getDouble(i));
                    break;
                default:
                    json.put(column, cursor.getString(i));
                    break;
            }
        }
        return JsonHelper.parseObject(json, ROUTE.class);
    }

    /**
     * [start of the day, start of the next day) in milliseconds, local time.
     */
    private static long[] getDay(long time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, calendar.getTimeInMillis()};
    }
}
