/*
 * Stores integer time, LAC and CID samples per LR_ID and reads them back as delta-encoded text
 * lines. insertData and deleteData use the caller's database handle, while getLines opens its own
 * under the base class lock and releases it in finally. The class is marked @Deprecated.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.module.phone.cell.DrivingCellData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DrivingCellDatabaseOperation extends VehicleBaseHelper
{
    private static final String TABLE_DRIVING_CELL_DATA = "DRIVING_CELL_DATA";
    private static final String TAG = "DrivingCellDatabaseOperation";

    private static String[] getColumns()
    {
        return new String[]{"CD_TIME", "CD_LAC", "CD_CID"};
    }

    /**
     * LR_ID is added outside getColumns because the reader never selects it.
     */
    private static ContentValues getContentValues(int LR_ID, DrivingCellData cellData)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("LR_ID", LR_ID);

        String[] columns = getColumns();
        contentValues.put(columns[0], cellData.getTime());
        contentValues.put(columns[1], cellData.getLac());
        contentValues.put(columns[2], cellData.getCid());
        return contentValues;
    }

    /**
     * Uses the caller's database handle and takes no lock.
     */
    public static void insertData(SQLiteDatabase db, int LR_ID, DrivingCellData cellData)
    {
        db.insert(TABLE_DRIVING_CELL_DATA, null, getContentValues(LR_ID, cellData));
    }

    public static int deleteData(SQLiteDatabase db, int LR_ID)
    {
        return db.delete(TABLE_DRIVING_CELL_DATA, "LR_ID=?", new String[]
                {LR_ID + ""});
    }

    /**
     * Returns an empty list when there are no rows and null on any exception. A non-empty list
     * starts with the "bs" header and has no end marker.
     */
    public static List<String> getLines(int LR_ID)
    {
        lock();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            cursor = db.query(TABLE_DRIVING_CELL_DATA, getColumns(), "LR_ID=?", new String[]{LR_ID + ""}, null, null,
                    "CD_ID ASC");
            List<String> list = new ArrayList<String>();

            // Each of the three values is written as its difference from the previous row, and the
            // first line holds raw values because the previous values start at 0. Rows (100, 4100,
            // 2001) then (105, 4100, 2003) become "100,4100,2001" and "5,0,2".
            int timeV = 0;
            int lacV = 0;
            int cidV = 0;
            while (cursor.moveToNext())
            {
                int index = 0;
                int time = cursor.getInt(index);
                int lac = cursor.getInt(++index);
                int cid = cursor.getInt(++index);

                StringBuilder sb = new StringBuilder();
                sb.append(time - timeV);
                sb.append(",");
                sb.append(lac - lacV);
                sb.append(",");
                sb.append(cid - cidV);
                list.add(sb.toString());

                timeV = time;
                lacV = lac;
                cidV = cid;
            }
            // Nulling after close hands null to closeCursor in finally.
            cursor.close();
            cursor = null;
            if (!list.isEmpty())
            {
                list.add(0, "bs");
            }
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " getLines " + e);
            return null;
        } finally
        {
            closeCursor(cursor);
            closeDB(db);

            unlock();
        }
    }
}
