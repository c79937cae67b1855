/*
 * Stores vehicle maintenance records for the local SQLite database in three tables: a main record,
 * its line items keyed by DMI_CODE, and its uploaded files. Each public method takes lock(), opens
 * a database from the base helper, and in finally closes it and calls unlock(). Errors are logged
 * and turn into -1 or null. Rows are not removed: deletion and replacement set the *_STATE columns
 * to 0, and reads return only active rows. Writes go through insertMaintain and updateMaintain,
 * which fill in each child's link fields from its parent before writing it.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_MAINTAIN;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_MAINTAIN_ITEM;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_MAINTAIN_UPLOAD;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserMaintainDatabaseOperation extends GooddriverBaseHelper
{
    private static final String TAG = "UserMaintainDatabaseOperation";

    private static final String TABLE_USER_VEHICLE_MAINTAIN = "USER_VEHICLE_MAINTAIN";
    private static final String TABLE_USER_VEHICLE_MAINTAIN_ITEM = "USER_VEHICLE_MAINTAIN_ITEM";
    private static final String TABLE_USER_VEHICLE_MAINTAIN_UPLOAD = "USER_VEHICLE_MAINTAIN_UPLOAD";

    /**
     * The order here must match the indexes read in getMainByCursor. A column added or moved in
     * one place without the other shifts every later field.
     */
    private static String[] getMainColumns()
    {
        return new String[]{"UVM_ID", "U_ID", "UV_ID", "UVM_TYPE", "UMC_MONTH", "UMC_MILEAGE", "UVM_MONTH", "UVM_MILEAGE",
                "UVM_TIME", "UVM_COST", "UVM_PRICE", "UVM_NOTE", "UVM_STATE", "S_ID", "S_NAME"};
    }

    /**
     * The order must match the indexes read in getItemByCursor.
     */
    private static String[] getItemColumns()
    {
        return new String[]{"UVMI_ID", "UVM_ID", "U_ID", "UV_ID", "UMC_MONTH", "UMC_MILEAGE", "DMI_CODE", "DMI_NAME",
                "DMI_SORT", "UVMI_PRICE", "UVMI_COST", "UVMI_STATE"};
    }

    /**
     * The order must match the indexes read in getUploadByCursor. LUVMU_ID is last, at index 6.
     */
    private static String[] getUploadColumns()
    {
        return new String[]{"UVMU_ID", "UVM_ID", "UVMU_PATH", "UVMU_STATE", "LUVMU_PATH", "LUVMU_STATE", "LUVMU_ID"};
    }

    /**
     * Reads the current row by position, so the cursor must come from a query that used
     * getMainColumns().
     */
    private static USER_VEHICLE_MAINTAIN getMainByCursor(Cursor cursor)
    {
        USER_VEHICLE_MAINTAIN maintain = new USER_VEHICLE_MAINTAIN();
        maintain.setUVM_ID(cursor.getInt(0));
        maintain.setU_ID(cursor.getInt(1));
        maintain.setUV_ID(cursor.getInt(2));
        maintain.setUVM_TYPE(cursor.getInt(3));
        maintain.setUMC_MONTH(cursor.getInt(4));
        maintain.setUMC_MILEAGE(cursor.getInt(5));
        maintain.setUVM_MONTH(cursor.getInt(6));
        maintain.setUVM_MILEAGE(cursor.getInt(7));
        // UVM_TIME is stored as epoch milliseconds, and 0 stands for no date. A stored 0 comes
        // back as null, which mirrors how getMainContentValues writes a null date.
        long time = cursor.getLong(8);
        maintain.setUVM_TIME(time == 0 ? null : new Date(time));
        maintain.setUVM_COST(cursor.getFloat(9));
        maintain.setUVM_PRICE(cursor.getFloat(10));
        maintain.setUVM_NOTE(cursor.getString(11));
        maintain.setUVM_STATE(cursor.getInt(12));
        maintain.setS_ID(cursor.getLong(13));
        maintain.setS_NAME(cursor.getString(14));
        return maintain;
    }

    /**
     * Reads the current row by position, so the cursor must come from a query that used
     * getItemColumns().
     */
    private static USER_VEHICLE_MAINTAIN_ITEM getItemByCursor(Cursor cursor)
    {
        USER_VEHICLE_MAINTAIN_ITEM item = new USER_VEHICLE_MAINTAIN_ITEM();
        item.setUVMI_ID(cursor.getInt(0));
        item.setUVM_ID(cursor.getInt(1));
        item.setU_ID(cursor.getInt(2));
        item.setUV_ID(cursor.getInt(3));
        item.setUMC_MONTH(cursor.getInt(4));
        item.setUMC_MILEAGE(cursor.getInt(5));
        item.setDMI_CODE(cursor.getString(6));
        item.setDMI_NAME(cursor.getString(7));
        item.setDMI_SORT(cursor.getInt(8));
        item.setUVMI_PRICE(cursor.getFloat(9));
        item.setUVMI_COST(cursor.getFloat(10));
        item.setUVMI_STATE(cursor.getInt(11));
        return item;
    }

    /**
     * Reads the current row by position, so the cursor must come from a query that used
     * getUploadColumns().
     */
    private static USER_VEHICLE_MAINTAIN_UPLOAD getUploadByCursor(Cursor cursor)
    {
        USER_VEHICLE_MAINTAIN_UPLOAD upload = new USER_VEHICLE_MAINTAIN_UPLOAD();
        upload.setUVMU_ID(cursor.getInt(0));
        upload.setUVM_ID(cursor.getInt(1));
        upload.setUVMU_PATH(cursor.getString(2));
        upload.setUVMU_STATE(cursor.getInt(3));
        upload.setLUVMU_PATH(cursor.getString(4));
        upload.setLUVMU_STATE(cursor.getInt(5));
        upload.setLUVMU_ID(cursor.getInt(6));
        return upload;
    }

    /**
     * Builds the full main row, with no fields skipped, so an update overwrites every column with
     * the bean's values.
     */
    private static ContentValues getMainContentValues(USER_VEHICLE_MAINTAIN maintain)
    {
        ContentValues values = new ContentValues();
        // UVM_ID is always written. An insert therefore stores the caller's id, and an update
        // rewrites it with the same value used in the WHERE clause.
        values.put("UVM_ID", maintain.getUVM_ID());
        values.put("U_ID", maintain.getU_ID());
        values.put("UV_ID", maintain.getUV_ID());
        values.put("UVM_TYPE", maintain.getUVM_TYPE());
        values.put("UMC_MONTH", maintain.getUMC_MONTH());
        values.put("UMC_MILEAGE", maintain.getUMC_MILEAGE());
        values.put("UVM_MONTH", maintain.getUVM_MONTH());
        values.put("UVM_MILEAGE", maintain.getUVM_MILEAGE());
        // A null date is stored as 0 so that getMainByCursor can read it back as null.
        Date time = maintain.getUVM_TIME();
        values.put("UVM_TIME", time == null ? 0 : time.getTime());
        values.put("UVM_COST", maintain.getUVM_COST());
        values.put("UVM_PRICE", maintain.getUVM_PRICE());
        values.put("UVM_NOTE", maintain.getUVM_NOTE());
        values.put("UVM_STATE", maintain.getUVM_STATE());
        values.put("S_ID", maintain.getS_ID());
        values.put("S_NAME", maintain.getS_NAME());
        return values;
    }

    private static ContentValues getItemContentValues(USER_VEHICLE_MAINTAIN_ITEM item)
    {
        ContentValues values = new ContentValues();
        // An item id of 0 leaves UVMI_ID out entirely. An insert then doesn't write a 0 id, and an
        // update by UVM_ID and DMI_CODE keeps the row's existing UVMI_ID.
        if (item.getUVMI_ID() != 0)
        {
            values.put("UVMI_ID", item.getUVMI_ID());
        }
        values.put("UVM_ID", item.getUVM_ID());
        values.put("U_ID", item.getU_ID());
        values.put("UV_ID", item.getUV_ID());
        values.put("UMC_MONTH", item.getUMC_MONTH());
        values.put("UMC_MILEAGE", item.getUMC_MILEAGE());
        values.put("DMI_CODE", item.getDMI_CODE());
        values.put("DMI_NAME", item.getDMI_NAME());
        values.put("DMI_SORT", item.getDMI_SORT());
        values.put("UVMI_PRICE", item.getUVMI_PRICE());
        values.put("UVMI_COST", item.getUVMI_COST());
        values.put("UVMI_STATE", item.getUVMI_STATE());
        return values;
    }

    /**
     * LUVMU_ID is never included. That column is only set by insert and used as a match key in
     * updateMaintain and updateMaintainUpload.
     */
    private static ContentValues getUploadContentValues(USER_VEHICLE_MAINTAIN_UPLOAD upload)
    {
        ContentValues values = new ContentValues();
        values.put("UVMU_ID", upload.getUVMU_ID());
        values.put("UVM_ID", upload.getUVM_ID());
        values.put("UVMU_PATH", upload.getUVMU_PATH());
        values.put("UVMU_STATE", upload.getUVMU_STATE());
        // A null local path is left out, so an update keeps the stored LUVMU_PATH rather than
        // clearing it.
        if (upload.getLUVMU_PATH() != null)
            values.put("LUVMU_PATH", upload.getLUVMU_PATH());
        values.put("LUVMU_STATE", upload.getLUVMU_STATE());
        return values;
    }

    /**
     * Returns the new main row id from insertMaintain, or -1 if any step threw. Items and uploads
     * are written through the same open database.
     */
    public static int addMaintain(USER_VEHICLE_MAINTAIN maintain)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            return insertMaintain(db, maintain);
        } catch (Exception e)
        {
            LogHelper.write(TAG + " addMaintain " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // unlock() runs after the close attempt on every path, including when
            // getWritableDatabase throws.
            unlock();
        }
        return -1;
    }

    /**
     * Soft-deletes one record by setting the state to 0 in all three tables for this UVM_ID. The
     * reads then skip it, because they require UVM_STATE=1.
     */
    public static int deleteMaintain(USER_VEHICLE_MAINTAIN maintain)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("UVM_STATE", 0);
            int count = db.update(TABLE_USER_VEHICLE_MAINTAIN, values, "UVM_ID=?", new String[]{maintain.getUVM_ID() + ""});
            values = new ContentValues();
            values.put("UVMI_STATE", 0);
            db.update(TABLE_USER_VEHICLE_MAINTAIN_ITEM, values, "UVM_ID=?", new String[]{maintain.getUVM_ID() + ""});
            values = new ContentValues();
            values.put("UVMU_STATE", 0);
            db.update(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, values, "UVM_ID=?", new String[]{maintain.getUVM_ID() + ""});
            // Only the main-table count is returned. A result of 0 means no record had this
            // UVM_ID, although the child updates still ran.
            return count;
        } catch (Exception e)
        {
            LogHelper.write(TAG + " deleteRecord " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Returns the number of main rows matched by UVM_ID. A result of 0 means neither the items nor
     * the uploads were touched.
     */
    public static int updateMaintain(USER_VEHICLE_MAINTAIN maintain)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            return updateMaintain(db, maintain);
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateMaintain " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Returns 0 when an existing row was updated. Otherwise it returns the row id from the insert,
     * or -1 on error. A caller cannot tell an update from an insert that returned row id 0.
     */
    public static int updateOrAddMaintain(USER_VEHICLE_MAINTAIN maintain)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            // Both the update and the fallback insert use the same open database under one lock,
            // so no other locked call runs between them.
            if (updateMaintain(db, maintain) > 0)
                return 0;
            else
                return insertMaintain(db, maintain);
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateOrAddMaintain " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Soft-deletes every main record of the current user by setting UVM_STATE to 0. The item and
     * upload rows keep their states, but the reads filter on the main state first, so those rows
     * stop showing up.
     */
    public static int deleteMaintains()
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("UVM_STATE", 0);
            // The user id comes from UserControler at call time, not from a parameter.
            return db.update(TABLE_USER_VEHICLE_MAINTAIN, values, "U_ID=?", new String[]{UserControler.getUserId() + ""});
        } catch (Exception e)
        {
            LogHelper.write(TAG + " deleteAll " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Returns how many records were inserted; updated records are not counted. For example, a list
     * of three where two already exist gives 1. An exception part way through returns -1, even
     * though earlier records were already written.
     */
    public static int updateOrAddMaintains(List<USER_VEHICLE_MAINTAIN> list)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            int count = 0;
            for (USER_VEHICLE_MAINTAIN maintain : list)
            {
                // Every upload is marked LUVMU_STATE 1 before writing. The local state column in
                // each saved row then holds 1 for all uploads in the list.
                for (USER_VEHICLE_MAINTAIN_UPLOAD upload : maintain.getUSER_VEHICLE_MAINTAIN_UPLOADs())
                {
                    upload.setLUVMU_STATE(1);
                }
                // A record is inserted only when the update matched no row, so a UVM_ID that
                // already exists is never inserted twice.
                if (updateMaintain(db, maintain) == 0)
                {
                    insertMaintain(db, maintain);
                    count++;
                }
            }
            return count;
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateOrAddMaintains " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Inserts the main row and then one row per item and per upload. It returns the main row id
     * cast to int. The caller must hold the lock and own the database.
     */
    private static int insertMaintain(SQLiteDatabase db, USER_VEHICLE_MAINTAIN maintain)
    {
        // insertOrThrow makes a failed main insert throw, so the public caller returns -1 and no
        // children are written. The child inserts below use insert, which signals failure by
        // returning -1 instead.
        int maintainUVM_ID = (int) db.insertOrThrow(TABLE_USER_VEHICLE_MAINTAIN, null, getMainContentValues(maintain));
        for (USER_VEHICLE_MAINTAIN_ITEM item : maintain.getUSER_VEHICLE_MAINTAIN_ITEMs())
        {
            item.setU_ID(maintain.getU_ID());
            item.setUV_ID(maintain.getUV_ID());
            // Children are linked by the bean's UVM_ID, the same value getMainContentValues wrote
            // into the main row.
            item.setUVM_ID(maintain.getUVM_ID());
            item.setUVMI_STATE(1);
            db.insert(TABLE_USER_VEHICLE_MAINTAIN_ITEM, null, getItemContentValues(item));
        }
        for (USER_VEHICLE_MAINTAIN_UPLOAD upload : maintain.getUSER_VEHICLE_MAINTAIN_UPLOADs())
        {
            upload.setU_ID(maintain.getU_ID());
            upload.setUVM_ID(maintain.getUVM_ID());
            upload.setUVMU_STATE(1);
            // The new upload row id is stored back on the bean as LUVMU_ID. A later
            // updateMaintainUpload or updateMaintain can then find the row by that local id.
            upload.setLUVMU_ID((int) db.insert(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, null, getUploadContentValues(upload)));
        }
        return maintainUVM_ID;
    }

    /**
     * 修改的记录ID必须有效
     */
    private static int updateMaintain(SQLiteDatabase db, USER_VEHICLE_MAINTAIN maintain)
    {
        // Updates the main row and, only if it exists, replaces its item and upload sets in place.
        int count = db.update(TABLE_USER_VEHICLE_MAINTAIN, getMainContentValues(maintain),
                "UVM_ID=?", new String[]{maintain.getUVM_ID() + ""});
        if (count > 0)
        {
            // All items of the record go to state 0 first, and each item in the bean's list is
            // then set back to 1. Items missing from the list stay at 0. For example, stored A, B
            // and C with a list of A and D leave A active, insert D, and hide B and C.
            ContentValues values = new ContentValues();
            values.put("UVMI_STATE", 0);
            db.update(TABLE_USER_VEHICLE_MAINTAIN_ITEM, values, "UVM_ID=?", new String[]{maintain.getUVM_ID() + ""});
            for (USER_VEHICLE_MAINTAIN_ITEM item : maintain.getUSER_VEHICLE_MAINTAIN_ITEMs())
            {
                item.setU_ID(maintain.getU_ID());
                item.setUV_ID(maintain.getUV_ID());
                item.setUVM_ID(maintain.getUVM_ID());
                item.setUVMI_STATE(1);
                // Items are matched by record and DMI_CODE, not by UVMI_ID, so at most one active
                // entry per code is kept for each record.
                int itemCount = db.update(TABLE_USER_VEHICLE_MAINTAIN_ITEM, getItemContentValues(item),
                        "UVM_ID=? and DMI_CODE=?", new String[]{item.getUVM_ID() + "", item.getDMI_CODE()});
                // A code that is not yet stored for this record is inserted as a new item row.
                if (itemCount <= 0)
                {
                    db.insert(TABLE_USER_VEHICLE_MAINTAIN_ITEM, null, getItemContentValues(item));
                }
            }
            values = new ContentValues();
            values.put("UVMU_STATE", 0);
            // Only uploads with a positive UVMU_ID are reset here. Rows with UVMU_ID 0 or below
            // keep their state. An upload passed with such an id updates its row by LUVMU_ID below,
            // and is inserted only when no row matches.
            db.update(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, values, "UVM_ID=? and UVMU_ID>0", new String[]{maintain.getUVM_ID() + ""});
            for (USER_VEHICLE_MAINTAIN_UPLOAD upload : maintain.getUSER_VEHICLE_MAINTAIN_UPLOADs())
            {
                upload.setU_ID(maintain.getU_ID());
                upload.setUVM_ID(maintain.getUVM_ID());
                upload.setUVMU_STATE(1);
                // A positive UVMU_ID identifies the upload row directly. If no row has that id,
                // the upload is inserted and its new local row id is kept in LUVMU_ID.
                if (upload.getUVMU_ID() > 0)
                {
                    int uploadCount = db.update(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, getUploadContentValues(upload),
                            "UVMU_ID=?", new String[]{upload.getUVMU_ID() + ""});
                    if (uploadCount <= 0)
                    {
                        upload.setLUVMU_ID((int) db.insert(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, null, getUploadContentValues(upload)));
                    }
                } else
                {
                    int uploadCount = 0;
                    // When UVMU_ID is not positive, the match is tried by LUVMU_ID. The update
                    // only runs if a local id was recorded; otherwise uploadCount stays 0 and the
                    // upload is inserted.
                    if (upload.getLUVMU_ID() > 0)
                    {
                        uploadCount = db.update(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, getUploadContentValues(upload),
                                "LUVMU_ID=?", new String[]{upload.getLUVMU_ID() + ""});
                    }
                    if (uploadCount <= 0)
                    {
                        upload.setLUVMU_ID((int) db.insert(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, null, getUploadContentValues(upload)));
                    }
                }
            }
        }
        return count;
    }

    /**
     * Matches the row by LUVMU_ID, so the bean must carry the local id assigned when it was
     * inserted. Returns the number of rows changed, or -1 on error. UVMU_ID, the path and both
     * states are overwritten from the bean.
     */
    public static int updateMaintainUpload(USER_VEHICLE_MAINTAIN_UPLOAD USER_VEHICLE_MAINTAIN_UPLOAD)
    {
        lock();
        SQLiteDatabase db = null;
        try
        {
            db = getWritableDatabase();
            return db.update(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, getUploadContentValues(USER_VEHICLE_MAINTAIN_UPLOAD),
                    "LUVMU_ID=?", new String[]{USER_VEHICLE_MAINTAIN_UPLOAD.getLUVMU_ID() + ""});
        } catch (Exception e)
        {
            LogHelper.write(TAG + " updateMaintainUpload " + e);
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return -1;
    }

    /**
     * Returns the current user's active records for one vehicle, each with its active items and
     * uploads. Returns an empty list when none match and null on error.
     */
    public static List<USER_VEHICLE_MAINTAIN> getRecordsWithDetail(int vehicleId)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            int userId = UserControler.getUserId();
            db = getReadableDatabase();
            // Records are sorted newest first by mileage, then by time, then by UVM_ID to break
            // ties. For example, two records at 12000 sort by their UVM_TIME.
            cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN, getMainColumns(), "U_ID=? and UV_ID=? and UVM_STATE=?",
                    new String[]{userId + "", vehicleId + "", "1"},
                    null, null, "UVM_MILEAGE desc,UVM_TIME desc, UVM_ID desc", null);
            List<USER_VEHICLE_MAINTAIN> list = new ArrayList<>();
            while (cursor.moveToNext())
            {
                list.add(getMainByCursor(cursor));
            }
            cursor.close();
            for (USER_VEHICLE_MAINTAIN maintain : list)
            {
                // Only items with state 1 are loaded, in DMI_SORT order. Items that updateMaintain
                // hid by setting state 0 don't appear.
                cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN_ITEM, getItemColumns(), "UVM_ID=? and UVMI_STATE=?",
                        new String[]{maintain.getUVM_ID() + "", "1"}, null, null, "DMI_SORT asc", null);
                List<USER_VEHICLE_MAINTAIN_ITEM> itemList = new ArrayList<>();
                maintain.setUSER_VEHICLE_MAINTAIN_ITEMs(itemList);
                while (cursor.moveToNext())
                {
                    itemList.add(getItemByCursor(cursor));
                }
                cursor.close();
                // Uploads are kept when their state is anything but 0, so values other than 1 are
                // returned as well.
                cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, getUploadColumns(), "UVM_ID=? and UVMU_STATE<>? ",
                        new String[]{maintain.getUVM_ID() + "", "0"}, null, null, null, null);
                List<USER_VEHICLE_MAINTAIN_UPLOAD> uploadList = new ArrayList<>();
                maintain.setUSER_VEHICLE_MAINTAIN_UPLOADs(uploadList);
                while (cursor.moveToNext())
                {
                    uploadList.add(getUploadByCursor(cursor));
                }
                cursor.close();
            }
            // Each cursor was already closed in the loop. The finally block closes the last one
            // again, wrapped in its own try.
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getRecordsWithDetail " + e);
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return null;
    }

    /**
     * Looks up a single active record by id, with no user filter. Returns null if it is missing,
     * soft-deleted, or an error occurs.
     */
    public static USER_VEHICLE_MAINTAIN getRecordById(int maintainId)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN, getMainColumns(), "UVM_ID=? and UVM_STATE=?",
                    new String[]{maintainId + "", "1"}, null, null, null, null);
            USER_VEHICLE_MAINTAIN maintain = null;
            if (cursor.moveToNext())
            {
                maintain = getMainByCursor(cursor);
            }
            cursor.close();
            // Children are queried only when an active main row was found, so an unknown id costs
            // one query.
            if (maintain != null)
            {
                cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN_ITEM, getItemColumns(), "UVM_ID=? and UVMI_STATE=?",
                        new String[]{maintain.getUVM_ID() + "", "1"}, null, null, "DMI_SORT asc", null);
                List<USER_VEHICLE_MAINTAIN_ITEM> itemList = new ArrayList<>();
                maintain.setUSER_VEHICLE_MAINTAIN_ITEMs(itemList);
                while (cursor.moveToNext())
                {
                    itemList.add(getItemByCursor(cursor));
                }
                cursor.close();
                cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN_UPLOAD, getUploadColumns(), "UVM_ID=? and UVMU_STATE<>? ",
                        new String[]{maintain.getUVM_ID() + "", "0"}, null, null, null, null);
                List<USER_VEHICLE_MAINTAIN_UPLOAD> uploadList = new ArrayList<>();
                maintain.setUSER_VEHICLE_MAINTAIN_UPLOADs(uploadList);
                while (cursor.moveToNext())
                {
                    uploadList.add(getUploadByCursor(cursor));
                }
                cursor.close();
            }
            return maintain;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getRecordById " + e);
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return null;
    }

    /**
     * Returns only the main fields of the current user's top record for one vehicle; its item and
     * upload lists are not loaded. Returns null when there is none or an error occurs.
     */
    public static USER_VEHICLE_MAINTAIN getLastRecord(int vehicleId)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            int userId = UserControler.getUserId();
            db = getReadableDatabase();
            // The limit "0,1" takes one row from offset 0. Unlike getRecordsWithDetail, there is
            // no UVM_ID tie-breaker, so SQLite decides between records with equal mileage and
            // time.
            cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN, getMainColumns(), "U_ID=? and UV_ID=? and UVM_STATE=?",
                    new String[]{userId + "", vehicleId + "", "1"},
                    null, null, "UVM_MILEAGE DESC, UVM_TIME DESC ", "0,1");
            if (cursor.moveToNext())
            {
                return getMainByCursor(cursor);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLastRecord " + e);
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return null;
    }

    /**
     * Collects the current user's active items for one vehicle across all of its records. Returns
     * an empty list when none match and null on error.
     */
    public static List<USER_VEHICLE_MAINTAIN_ITEM> getUploadMaintainItems(int vehicleId)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            int userId = UserControler.getUserId();
            db = getReadableDatabase();
            List<USER_VEHICLE_MAINTAIN_ITEM> list = new ArrayList<>();
            // Grouping by DMI_CODE returns one row per code. The other columns in that row come
            // from whichever row of the group SQLite picks, so its price, cost and record id may
            // belong to any record that has the code.
            cursor = db.query(TABLE_USER_VEHICLE_MAINTAIN_ITEM, getItemColumns(), "U_ID=? and UV_ID=? and UVMI_STATE=?",
                    new String[]{userId + "", vehicleId + "", "1"},
                    "DMI_CODE", null, "DMI_SORT asc");
            while (cursor.moveToNext())
            {
                list.add(getItemByCursor(cursor));
            }
            // The cursor is left open here and closed by the finally block.
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLastRecord " + e);
        } finally
        {
            if (cursor != null)
            {
                try
                {
                    cursor.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            if (db != null)
            {
                try
                {
                    db.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            unlock();
        }
        return null;
    }
}
