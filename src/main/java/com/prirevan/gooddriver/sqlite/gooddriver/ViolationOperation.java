/*
 * Stores a user's vehicle violation data in three SQLite tables and reads it back as a nested
 * object tree. The tables are a vehicle table, a per-city child table keyed by UVV_ID and DC_CODE,
 * and a record table whose rows carry each whole record as JSON. Private mappers turn entities
 * into ContentValues and cursor rows into entities by column position, and private add, update and
 * query helpers run single statements on a database handle passed in. Each public method wraps its
 * work in lock() and unlock(), opens its own database, closes it in finally, and reports failure
 * as -1 or null instead of throwing.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.TRAFFIC_VIOLATION_RECORD;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_VIOLATION;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_VIOLATION_CITY;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViolationOperation extends GooddriverBaseHelper {

    private static final String TAG = "ViolationOperation";

    // 违章信息主表
    private static final String TABLE_USER_VEHICLE_VIOLATION = "USER_VEHICLE_VIOLATION";
    /**
     * Column order here must match the index order in getMainByCursor, which reads the first
     * twelve columns by position; LUVV_JSON is selected but not read there.
     */
    private static String[] getMainColumns() {
        return new String[]{"UVV_ID", "U_ID", "UV_ID", "UVV_TYPE", "UVV_NUMBER", "UVV_ENGINENO",
                "UVV_CLASSNO", "UVV_REGISTNO", "UVV_STATUS", "UVV_FENS", "UVV_TIMES", "UVV_FINES",
                "LUVV_JSON"};
    }

    // 违章信息城市子表
    private static final String TABLE_USER_VEHICLE_VIOLATION_CITY = "USER_VEHICLE_VIOLATION_CITY";
    /**
     * Order matches getCityByCursor, which reads all ten columns by position.
     */
    private static String[] getCityColumns() {
        return new String[]{"UVVC_ID", "U_ID", "UV_ID", "UVV_ID", "DC_NAME", "DC_CODE", "UVVC_STATUS",
                "UVVC_CODE", "UVVC_CODE_REASON", "UVV_NUMBER"};
    }

    /**
     * 违章车辆
     *
     * @return
     */
    private static USER_VEHICLE_VIOLATION getMainByCursor(Cursor cursor) {
        // Index i advances once per column, so inserting or reordering a name in getMainColumns
        // shifts every later field.
        int i = 0;
        USER_VEHICLE_VIOLATION entity = new USER_VEHICLE_VIOLATION();
        entity.setUVV_ID(cursor.getInt(i++));
        entity.setU_ID(cursor.getInt(i++));
        entity.setUV_ID(cursor.getInt(i++));
        entity.setUVV_TYPE(cursor.getString(i++));
        entity.setUVV_NUMBER(cursor.getString(i++));
        entity.setUVV_ENGINENO(cursor.getString(i++));
        entity.setUVV_CLASSNO(cursor.getString(i++));
        entity.setUVV_REGISTNO(cursor.getString(i++));
        entity.setUVV_STATUS(cursor.getInt(i++));
        entity.setUVV_FENS(cursor.getInt(i++));
        entity.setUVV_TIMES(cursor.getInt(i++));
        entity.setUVV_FINES(cursor.getString(i++));

        return entity;
    }

    /**
     * 违章车辆
     *
     * @param entity
     * @return
     */
    private static ContentValues getMainContentValues(USER_VEHICLE_VIOLATION entity) {
        // UVV_ID is put as well, so updateMain rewrites the key with its own value and addMain
        // inserts the row under the entity's own id.
        ContentValues contentValues = new ContentValues();
        contentValues.put("UVV_ID", entity.getUVV_ID());
        contentValues.put("U_ID", entity.getU_ID());
        contentValues.put("UV_ID", entity.getUV_ID());
        contentValues.put("UVV_TYPE", entity.getUVV_TYPE());
        contentValues.put("UVV_NUMBER", entity.getUVV_NUMBER());
        contentValues.put("UVV_ENGINENO", entity.getUVV_ENGINENO());
        contentValues.put("UVV_CLASSNO", entity.getUVV_CLASSNO());
        contentValues.put("UVV_REGISTNO", entity.getUVV_REGISTNO());
        contentValues.put("UVV_STATUS", entity.getUVV_STATUS());
        contentValues.put("UVV_FENS", entity.getUVV_FENS());
        contentValues.put("UVV_TIMES", entity.getUVV_TIMES());
        contentValues.put("UVV_FINES", entity.getUVV_FINES());

        return contentValues;
    }

    /**
     * 城市违章
     *
     * @return
     */
    private static USER_VEHICLE_VIOLATION_CITY getCityByCursor(Cursor cursor) {
        // Same positional scheme as getMainByCursor; UVVC_CODE is read as an int while
        // UVVC_CODE_REASON is read as text.
        int i = 0;
        USER_VEHICLE_VIOLATION_CITY entity = new USER_VEHICLE_VIOLATION_CITY();

        entity.setUVVC_ID(cursor.getInt(i++));
        entity.setU_ID(cursor.getInt(i++));
        entity.setUV_ID(cursor.getInt(i++));
        entity.setUVV_ID(cursor.getInt(i++));
        entity.setDC_NAME(cursor.getString(i++));
        entity.setDC_CODE(cursor.getString(i++));
        entity.setUVVC_STATUS(cursor.getInt(i++));
        entity.setUVVC_CODE(cursor.getInt(i++));
        entity.setUVVC_CODE_REASON(cursor.getString(i++));
        entity.setUVV_NUMBER(cursor.getString(i++));

        return entity;
    }

    /**
     * 城市违章
     *
     * @param entity
     * @return
     */
    private static ContentValues getCityContentValues(USER_VEHICLE_VIOLATION_CITY entity) {
        ContentValues contentValues = new ContentValues();
        // UVV_ID and UVV_NUMBER are taken from the entity as they stand; addVehicle and
        // addVehicles copy them from the parent vehicle before this is called.
        contentValues.put("UVVC_ID", entity.getUVVC_ID());
        contentValues.put("U_ID", entity.getU_ID());
        contentValues.put("UV_ID", entity.getUV_ID());
        contentValues.put("UVV_ID", entity.getUVV_ID());
        contentValues.put("DC_NAME", entity.getDC_NAME());
        contentValues.put("DC_CODE", entity.getDC_CODE());
        contentValues.put("UVVC_STATUS", entity.getUVVC_STATUS());
        contentValues.put("UVVC_CODE", entity.getUVVC_CODE());
        contentValues.put("UVVC_CODE_REASON", entity.getUVVC_CODE_REASON());
        contentValues.put("UVV_NUMBER", entity.getUVV_NUMBER());

        return contentValues;
    }

    // 违章信息城市子表-单城市多记录
    private static final String TABLE_USER_VEHICLE_VIOLATION_RECORD = "USER_VEHICLE_VIOLATION_RECORD";
    private static String[] getRecordColumns() {
        // Only the JSON column is selected, because getRecordByCursor rebuilds the whole record
        // from it.
        return new String[]{"LUVVR_JSON"};
    }

    /**
     * 城市记录
     *
     * @return
     */
    private static TRAFFIC_VIOLATION_RECORD getRecordByCursor(Cursor cursor) {
        int i = 0;
        // BaseControler.getObject parses the stored JSON back into a TRAFFIC_VIOLATION_RECORD; the
        // other record columns are used for filtering, sorting and matching.
        return BaseControler.getObject(cursor.getString(i++), TRAFFIC_VIOLATION_RECORD.class);
    }

    /**
     * 城市记录
     *
     * @param entity
     * @return
     */
    private static ContentValues getRecordContentValues(TRAFFIC_VIOLATION_RECORD entity) {
        ContentValues contentValues = new ContentValues();

        // These scalar columns duplicate fields that are also inside LUVVR_JSON; queryRecord
        // filters on UVV_ID and DC_CODE and sorts on TVR_DATE, and updateRecord matches on TVR_ID.
        contentValues.put("TVR_ID", entity.getTVR_ID());
        contentValues.put("U_ID", entity.getU_ID());
        contentValues.put("UV_ID", entity.getUV_ID());
        contentValues.put("UVV_ID", entity.getUVV_ID());
        contentValues.put("DC_CODE", entity.getDC_CODE());
        // A missing date is stored as 0 milliseconds, so under queryRecord's TVR_DATE desc order
        // such records come after every dated one; for example, dates 1000 and null sort as 1000,
        // then 0.
        contentValues.put("TVR_DATE", entity.getTVR_DATE() == null ? 0 : entity.getTVR_DATE().getTime());
        contentValues.put("TVR_DATE_AREA", entity.getTVR_DATE_AREA());
        contentValues.put("TVR_CODE", entity.getTVR_CODE());
        contentValues.put("TVR_HANDLED_STATUS", entity.getTVR_HANDLED_STATUS());
        contentValues.put("LUVVR_JSON", JsonHelper.toJSON(entity));

        return contentValues;
    }

    private static int addMain(SQLiteDatabase writableDatabase, USER_VEHICLE_VIOLATION entity) {
        // insertOrThrow throws on a failed insert instead of returning -1, so the public caller's
        // catch handles it; the long row id is narrowed to int, and the shown callers ignore it.
        return (int) writableDatabase.insertOrThrow(TABLE_USER_VEHICLE_VIOLATION, null, getMainContentValues(entity));
    }

    private static int addCity(SQLiteDatabase writableDatabase, USER_VEHICLE_VIOLATION_CITY entity) {
        return (int) writableDatabase.insertOrThrow(TABLE_USER_VEHICLE_VIOLATION_CITY, null, getCityContentValues(entity));
    }

    private static int addRecord(SQLiteDatabase writableDatabase, TRAFFIC_VIOLATION_RECORD entity) {
        return (int) writableDatabase.insertOrThrow(TABLE_USER_VEHICLE_VIOLATION_RECORD, null, getRecordContentValues(entity));
    }

    /**
     * 查询车辆违章
     *
     * @param readableDatabase
     * @param U_ID
     * @return
     */
    private static ArrayList<USER_VEHICLE_VIOLATION> queryMain(SQLiteDatabase readableDatabase, int U_ID) {
        Cursor cursor = null;
        try {
            // Returns only this user's rows with UVV_STATUS 1, in UVV_ID order; exceptions are not
            // caught here and reach the calling public method.
            cursor = readableDatabase.query(TABLE_USER_VEHICLE_VIOLATION, getMainColumns(),
                    "U_ID=? and UVV_STATUS=?", new String[]{"" + U_ID, "1"},
                    null, null, "UVV_ID asc");

            ArrayList<USER_VEHICLE_VIOLATION> entitys = new ArrayList<>();

            while (cursor.moveToNext()) {
                entitys.add(getMainByCursor(cursor));
            }

            return entitys;
        } finally {
            // Close errors are swallowed so they cannot replace the returned list or the exception
            // already in flight.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 查询城市违章
     *
     * @param readableDatabase
     * @param UVV_ID
     * @return
     */
    private static ArrayList<USER_VEHICLE_VIOLATION_CITY> queryCity(SQLiteDatabase readableDatabase, int UVV_ID) {
        Cursor cursor = null;
        try {
            // Children are selected by parent UVV_ID, not by user, and only rows with UVVC_STATUS
            // 1 are returned.
            cursor = readableDatabase.query(TABLE_USER_VEHICLE_VIOLATION_CITY, getCityColumns(),
                    "UVV_ID=? and UVVC_STATUS=?", new String[]{"" + UVV_ID, "1"},
                    null, null, "UVVC_ID asc");

            ArrayList<USER_VEHICLE_VIOLATION_CITY> entitys = new ArrayList<>();

            while (cursor.moveToNext()) {
                entitys.add(getCityByCursor(cursor));
            }

            return entitys;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 查询城市违章记录
     *
     * @param readableDatabase
     * @param UVV_ID
     * @param DC_CODE
     * @return
     */
    private static ArrayList<TRAFFIC_VIOLATION_RECORD> queryRecord(SQLiteDatabase readableDatabase, int UVV_ID, String DC_CODE) {
        Cursor cursor = null;
        try {
            // No status filter applies to records; addRecords keeps this table in step by deleting
            // a city's rows before inserting the new ones.
            cursor = readableDatabase.query(TABLE_USER_VEHICLE_VIOLATION_RECORD, getRecordColumns(),
                    "UVV_ID=? and DC_CODE=?", new String[]{"" + UVV_ID, DC_CODE},
                    null, null, "TVR_DATE desc");

            ArrayList<TRAFFIC_VIOLATION_RECORD> entitys = new ArrayList<>();

            while (cursor.moveToNext()) {
                entitys.add(getRecordByCursor(cursor));
            }

            return entitys;
        } catch (Exception e) {
            LogHelper.write(TAG + " queryRecord " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        // Reached only after an exception, so callers get null rather than an empty list.
        return null;
    }

    private static int updateMain(SQLiteDatabase writableDatabase, USER_VEHICLE_VIOLATION entity) {
        // Returns the number of rows changed; a 0 tells callers that no row has this UVV_ID and
        // the vehicle must be inserted.
        return writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION, getMainContentValues(entity),
                "UVV_ID=?", new String[]{"" + entity.getUVV_ID()});
    }

    private static int updateCity(SQLiteDatabase writableDatabase, USER_VEHICLE_VIOLATION_CITY entity) {
        // City rows are matched by parent UVV_ID and DC_CODE rather than by UVVC_ID, so one row
        // per vehicle and city code is kept, and the entity's UVVC_ID is written over the stored
        // one.
        return writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION_CITY, getCityContentValues(entity),
                "UVV_ID=? and DC_CODE=?", new String[]{"" + entity.getUVV_ID(), entity.getDC_CODE()});
    }

    private static int updateRecord(SQLiteDatabase writableDatabase, TRAFFIC_VIOLATION_RECORD entity) {
        // Matches a single record row by TVR_ID and rewrites all its columns, including the JSON
        // copy.
        return writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION_RECORD, getRecordContentValues(entity),
                "TVR_ID=?", new String[]{"" + entity.getTVR_ID()});
    }

    /**
     * 添加车辆
     *
     * @param entity
     * @return 新增返回1，更新返回0，失败返回-1
     */
    public static int addVehicle(USER_VEHICLE_VIOLATION entity) {
        // lock() is paired with unlock() in finally, after the database is closed, so every return
        // and exception path releases it.
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();

            // Update-then-insert: a 0 from updateMain means no row has this UVV_ID, so the vehicle
            // is inserted and the result becomes 1, matching the documented return.
            int count = updateMain(writableDatabase, entity);
            if (count == 0) {
                addMain(writableDatabase, entity);
                count = 1;
            } else {
                // 清空城市数据
                ContentValues contentValues = new ContentValues();
                // Every stored city of this vehicle is set to status 0 before the incoming cities
                // are written; cities absent from the new list keep 0 and so drop out of
                // queryCity.
                contentValues.put("UVVC_STATUS", 0);
                writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION_CITY, contentValues,
                        "UVV_ID=?", new String[]{"" + entity.getUVV_ID()});
                count = 0;
            }

            if (entity.getUSER_VEHICLE_VIOLATION_CITYs() != null) {
                USER_VEHICLE_VIOLATION_CITY city;
                Iterator<USER_VEHICLE_VIOLATION_CITY> iterator = entity.getUSER_VEHICLE_VIOLATION_CITYs().iterator();
                while (iterator.hasNext()) {
                    city = iterator.next();
                    // Each child takes the parent's UVV_ID and UVV_NUMBER so updateCity matches
                    // the right vehicle; the city's own UVVC_STATUS is written as given, whereas
                    // addVehicles forces it to 1.
                    city.setUVV_ID(entity.getUVV_ID());
                    city.setUVV_NUMBER(entity.getUVV_NUMBER());
                    if (updateCity(writableDatabase, city) == 0) {
                        addCity(writableDatabase, city);
                    }
                }
            }

            return count;
        } catch (Exception e) {
            LogHelper.write(TAG + " addVehicle " + e);
            e.printStackTrace();
            // Any failure, including an insertOrThrow error, is logged and reported as -1.
            return -1;
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }
    }

    /**
     * 修改车辆
     *
     * @param entity
     * @return
     */
    public static int updVehicle(USER_VEHICLE_VIOLATION entity) {
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();

            // Returns the number of vehicle rows changed, so 0 when no row has the entity's
            // UVV_ID; city rows are not touched and nothing is inserted.
            return updateMain(writableDatabase, entity);
        } catch (Exception e) {
            LogHelper.write(TAG + " addVehicle " + e);
            e.printStackTrace();
            return -1;
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }
    }

    /**
     * 添加车辆
     *
     * @param entitys
     * @return
     */
    public static int addVehicles(ArrayList<USER_VEHICLE_VIOLATION> entitys) {
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();

            // The user id comes from UserControler, not from the entities, so the reset below
            // covers every stored vehicle and city of the current user.
            int U_ID = UserControler.getUserId();

            // 将该用户的车辆和城市数据置为无效
            ContentValues contentValues = new ContentValues();
            contentValues.put("UVV_STATUS", 0);
            // After this reset and the loop, vehicles and cities missing from the list keep status
            // 0 and vanish from getVehicles; listed vehicles get the UVV_STATUS they carry, and
            // listed cities are forced to 1.
            writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION, contentValues, "U_ID=?", new String[]{"" + U_ID});

            contentValues = new ContentValues();
            contentValues.put("UVVC_STATUS", 0);
            writableDatabase.update(TABLE_USER_VEHICLE_VIOLATION_CITY, contentValues, "U_ID=?", new String[]{"" + U_ID});

            // Counts only inserted vehicles; for example, a list of three where two already exist
            // returns 1.
            int addCount = 0;
            USER_VEHICLE_VIOLATION entity;
            Iterator<USER_VEHICLE_VIOLATION> iterator = entitys.iterator();
            while (iterator.hasNext()) {
                entity = iterator.next();

                // 先更新，失败再添加
                int count = updateMain(writableDatabase, entity);
                if (count == 0) {
                    addMain(writableDatabase, entity);
                    addCount++;
                }

                USER_VEHICLE_VIOLATION_CITY city;
                // A vehicle whose city list is null keeps all of its cities at the 0 set above.
                if (entity.getUSER_VEHICLE_VIOLATION_CITYs() == null) {
                    continue;
                }
                Iterator<USER_VEHICLE_VIOLATION_CITY> iterator_city = entity.getUSER_VEHICLE_VIOLATION_CITYs().iterator();
                while (iterator_city.hasNext()) {
                    city = iterator_city.next();
                    city.setUVVC_STATUS(1);
                    city.setUVV_ID(entity.getUVV_ID());
                    city.setUVV_NUMBER(entity.getUVV_NUMBER());
                    if (updateCity(writableDatabase, city) == 0) {
                        addCity(writableDatabase, city);
                    }
                }
            }

            return addCount;
        } catch (Exception e) {
            LogHelper.write(TAG + " addVehicles " + e);
            e.printStackTrace();
            return -1;
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }
    }

    /**
     * 读取车辆
     *
     * @return
     */
    public static List<USER_VEHICLE_VIOLATION> getVehicles() {
        lock();
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = getReadableDatabase();

            int U_ID = UserControler.getUserId();

            // Builds the tree top-down on one open database: status-1 vehicles, then each
            // vehicle's status-1 cities, then each city's records newest first.
            ArrayList<USER_VEHICLE_VIOLATION> entitys = queryMain(readableDatabase, U_ID);

            ArrayList<USER_VEHICLE_VIOLATION_CITY> citys;
            ArrayList<TRAFFIC_VIOLATION_RECORD> records;

            Iterator<USER_VEHICLE_VIOLATION> iterator = entitys.iterator();
            while (iterator.hasNext()) {
                USER_VEHICLE_VIOLATION entity = iterator.next();
                citys = queryCity(readableDatabase, entity.getUVV_ID());
                entity.setUSER_VEHICLE_VIOLATION_CITYs(citys);

                Iterator<USER_VEHICLE_VIOLATION_CITY> iterator_city = citys.iterator();
                while (iterator_city.hasNext()) {
                    USER_VEHICLE_VIOLATION_CITY city = iterator_city.next();
                    // queryRecord returns null on error, in which case that city gets a null
                    // record list while the rest of the read goes on.
                    records = queryRecord(readableDatabase, entity.getUVV_ID(), city.getDC_CODE());
                    city.setTRAFFIC_VIOLATION_RECORDs(records);
                }
            }

            return entitys;
        } catch (Exception e) {
            LogHelper.write(TAG + " getVehicles " + e);
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }

        // Reached only after an exception; a successful read, even with no vehicles, returns a
        // list.
        return null;
    }

    /**
     * 读取城市违章记录
     *
     * @param UVV_ID
     * @param DC_CODE
     * @return
     */
    public static ArrayList<TRAFFIC_VIOLATION_RECORD> getRecords(int UVV_ID, String DC_CODE) {
        lock();
        SQLiteDatabase readableDatabase = null;
        try {
            readableDatabase = getReadableDatabase();

            // Passes on queryRecord's null on a query failure; a null result can also come from
            // the database open failing.
            return queryRecord(readableDatabase, UVV_ID, DC_CODE);
        } catch (Exception e) {
            LogHelper.write(TAG + " getRecords " + e);
            e.printStackTrace();
        } finally {
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }

        return null;
    }

    /**
     * 替换城市违章记录
     *
     * @param city
     * @param entitys
     * @return
     */
    public static int addRecords(USER_VEHICLE_VIOLATION_CITY city, ArrayList<TRAFFIC_VIOLATION_RECORD> entitys) {
        lock();
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();

            int addCount = 0;
            // Deletes every record for the city's UVV_ID and DC_CODE, then inserts the given list;
            // the delete keys come from city, while the records are inserted with the UVV_ID and
            // DC_CODE they carry.
            writableDatabase.delete(TABLE_USER_VEHICLE_VIOLATION_RECORD, "UVV_ID=? and DC_CODE=?",
                    new String[]{"" + city.getUVV_ID(), city.getDC_CODE()});

            TRAFFIC_VIOLATION_RECORD entity;
            Iterator<TRAFFIC_VIOLATION_RECORD> iterator = entitys.iterator();
            while (iterator.hasNext()) {
                entity = iterator.next();
                addRecord(writableDatabase, entity);
                addCount++;
            }

            // On success the count equals the list size; an empty list just clears the city's
            // records and returns 0.
            return addCount;
        } catch (Exception e) {
            LogHelper.write(TAG + " addRecords " + e);
            e.printStackTrace();
            return -1;
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }
    }

    /**
     * 获取违章次数
     *
     * @return
     */
    public static int getViolationCount() {
        lock();
        SQLiteDatabase readableDatabase = null;
        Cursor cursor = null;
        try {
            readableDatabase = getReadableDatabase();

            int count = 0;

            // Sums UVV_TIMES over this user's vehicles whose status is anything but 0, so unlike
            // queryMain any non-zero status counts; for example, two such vehicles with 2 and 3
            // give 5.
            cursor = readableDatabase.query(TABLE_USER_VEHICLE_VIOLATION, new String[]{"sum(UVV_TIMES)"},
                    "U_ID=? and UVV_STATUS<>?", new String[]{"" + UserControler.getUserId(), "0"},
                    null, null, null);

            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }

            return count;
        } catch (Exception e) {
            LogHelper.write(TAG + " getViolationCount " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            unlock();
        }

        // -1 marks a failure, distinct from a real total of 0.
        return -1;
    }

}
