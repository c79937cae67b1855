/*
 * Reads province and city dictionary data from the DICT_PROVINCE and DICT_CITY tables of the
 * database that GooddriverDictBaseHelper provides. Every public method wraps its work in lock(),
 * and in finally it closes the cursor and database and then calls unlock(), while the private
 * helper getCitys reuses the caller's open database. getProvinces nests a city list under each
 * province by DP_ID, getCity looks up one city by name, and setCitiesDetail fills fields on city
 * objects the caller already holds, matched by DC_CODE. Errors are caught and logged through
 * LogHelper; setCitiesDetail then just returns, and the other public methods return null.
 */
package com.prirevan.gooddriver.sqlite.dict.gooddriver;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.dict.model.DICT_CITY;
import com.prirevan.gooddriver.sqlite.dict.model.DICT_PROVINCE;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class DictCityDatabaseOperation extends GooddriverDictBaseHelper
{
    private static final String TABLE_DICT_PROVINCE = "DICT_PROVINCE";// 省
    private static final String TABLE_DICT_CITY = "DICT_CITY";// 市
    private static final String TAG = "DictCityDatabaseOperation";

    /**
     * This order must match indexes 0 to 3 read in getProvinceByCursor.
     */
    private static String[] getProvinceColumns()
    {
        return new String[] { "DP_ID", "DP_CODE", "DP_NAME", "DP_SORT" };
    }

    /**
     * Maps the current province row without moving the cursor, reading DP_CODE and DP_SORT as
     * strings.
     */
    private static DICT_PROVINCE getProvinceByCursor(Cursor cursor)
    {
        DICT_PROVINCE model = new DICT_PROVINCE();
        model.setDP_ID(cursor.getInt(0));
        model.setDP_CODE(cursor.getString(1));
        model.setDP_NAME(cursor.getString(2));
        model.setDP_SORT(cursor.getString(3));
        return model;
    }

    /**
     * This order must match indexes 0 to 10 read in getCityByCursor, which getProvinces, getCity
     * and setCitiesDetail all go through.
     */
    private static String[] getCityColumns()
    {
        return new String[] { "DC_ID", "DP_ID", "DC_CODE", "DC_NAME", "DC_ABBR", "DC_ENGINE", "DC_ENGINENO", "DC_CLASSA", "DC_CLASSANO", "DC_REGIST", "DC_REGISTNO" };
    }

    /**
     * Maps the current city row by position: DC_CODE, DC_NAME and DC_ABBR are read as strings, and
     * the last six columns as ints.
     */
    private static DICT_CITY getCityByCursor(Cursor cursor)
    {
        DICT_CITY model = new DICT_CITY();
        model.setDC_ID(cursor.getInt(0));
        model.setDP_ID(cursor.getInt(1));
        model.setDC_CODE(cursor.getString(2));
        model.setDC_NAME(cursor.getString(3));
        model.setDC_ABBR(cursor.getString(4));
        model.setDC_ENGINE(cursor.getInt(5));
        model.setDC_ENGINENO(cursor.getInt(6));
        model.setDC_CLASSA(cursor.getInt(7));
        model.setDC_CLASSANO(cursor.getInt(8));
        model.setDC_REGIST(cursor.getInt(9));
        model.setDC_REGISTNO(cursor.getInt(10));
        return model;
    }

    /**
     * Returns the DP_SORT value of each province, one string per row in ascending DP_CODE order.
     * An empty table gives an empty list, and any failure gives null.
     */
    public static ArrayList<String> getProvinceShorts()
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DICT_PROVINCE, new String[] { "DP_SORT" }, null, null, null, null, "DP_CODE asc");
            ArrayList<String> shorts = new ArrayList<String>();
            while (cursor.moveToNext()) shorts.add(cursor.getString(0));
            return shorts;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getProvinceShorts " + e);
            return null;
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }

    /**
     * 获取省份列表
     */
    public static List<DICT_PROVINCE> getProvinces()
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DICT_PROVINCE, getProvinceColumns(), null, null, null, null, "DP_CODE asc");
            List<DICT_PROVINCE> provinces = new ArrayList<DICT_PROVINCE>();
            while (cursor.moveToNext())
            {
                DICT_PROVINCE province = getProvinceByCursor(cursor);
                // getCitys runs a second query on the same open database while this province
                // cursor is still being read. An exception there escapes getCitys and makes the
                // whole method return null rather than a partial list.
                province.setDICT_CITYs(getCitys(db, province.getDP_ID()));
                provinces.add(province);
            }
            return provinces;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getProvinces" + e);
            return null;
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }

    /**
     * Does not lock or close db, since the caller owns both. For example, DP_ID 5 builds the
     * selection DP_ID=5 and returns that province's cities in ascending DC_CODE order, or an empty
     * list when none match.
     */
    private static ArrayList<DICT_CITY> getCitys(SQLiteDatabase db, int DP_ID)
    {
        Cursor cursor = null;
        try
        {
            cursor = db.query(TABLE_DICT_CITY, getCityColumns(), "DP_ID=" + DP_ID, null, null, null, "DC_CODE asc");
            ArrayList<DICT_CITY> citys = new ArrayList<DICT_CITY>();
            while (cursor.moveToNext()) citys.add(getCityByCursor(cursor));
            return citys;
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
        }
    }

    public static DICT_CITY getCity(String DC_NAME)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DICT_CITY, getCityColumns(), "DC_NAME=?", new String[] { DC_NAME }, null, null, null);
            // When several rows share the name, only the first row the cursor yields is returned,
            // and the query sets no order. No match returns null, the same value an error returns.
            if (cursor.moveToNext()) return getCityByCursor(cursor);
            return null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getName " + e);
            return null;
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }

    /**
     * Updates the given objects in place and returns nothing. For each city, the first DICT_CITY
     * row with the same DC_CODE supplies DC_ENGINE, DC_ENGINENO, DC_CLASSA and DC_CLASSANO, and
     * the other fields are left untouched. A city with no matching row keeps its values.
     */
    public static void setCitiesDetail(List<DICT_CITY> citys)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            for (DICT_CITY city : citys)
            {
                cursor = db.query(TABLE_DICT_CITY, getCityColumns(), "DC_CODE=?", new String[] { city.getDC_CODE() }, null, null, null);
                if (cursor.moveToNext())
                {
                    DICT_CITY p_city = getCityByCursor(cursor);
                    city.setDC_ENGINE(p_city.getDC_ENGINE());
                    city.setDC_ENGINENO(p_city.getDC_ENGINENO());
                    city.setDC_CLASSA(p_city.getDC_CLASSA());
                    city.setDC_CLASSANO(p_city.getDC_CLASSANO());
                }
                // Closed on each pass, so only the cursor from an interrupted pass is left for the
                // finally block.
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // An exception stops the loop, so cities before the failing one keep their new values
            // and later ones are not updated. A null list also ends up here, since iterating it
            // throws inside try.
            e.printStackTrace();
            LogHelper.write(TAG + " setCitiesDetail " + e);
        }
        finally
        {
            if (cursor != null) try
            {
                cursor.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            if (db != null) try
            {
                db.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }
            unlock();
        }
    }
}
