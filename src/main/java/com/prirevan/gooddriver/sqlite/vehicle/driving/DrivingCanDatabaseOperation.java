/*
 * Stores typed, timed float values per LR_ID and exports them as text, either into a list or
 * straight into a zip stream. Both exporters read the table 5000 rows at a time with an
 * offset,count LIMIT. They carry the previous row's time across pages and write each time as the
 * difference from that previous time. getLines holds the whole result in memory, while
 * write2ZipFile writes each page out as it goes. write2ZipFile emits the CAN_BEGIN header only
 * once a page has produced rows.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingCanDatabaseOperation extends VehicleBaseHelper
{
    private static final String TABLE_DRIVING_CAN_DATA = "DRIVING_CAN_DATA";
    private static final String TAG = "DrivingCanDatabaseOperation";

    /**
     * Readers fetch these by position: 0 is type, 1 is time, 2 is value.
     */
    private static String[] getColumns()
    {
        return new String[]{"CD_TYPE", "CD_TIME", "CD_VALUE"};
    }

    /**
     * The float is stored in its string form through concatenation, e.g. 1.5f becomes "1.5";
     * readers turn it back into a number with getFloat.
     */
    private static ContentValues getContentValues(int LR_ID, String CD_TYPE, int CD_TIME, float CD_VALUE)
    {
        String[] columns = getColumns();

        ContentValues contentValues = new ContentValues();
        contentValues.put("LR_ID", LR_ID);
        contentValues.put(columns[0], CD_TYPE);
        contentValues.put(columns[1], CD_TIME);
        contentValues.put(columns[2], CD_VALUE + "");
        return contentValues;
    }

    /**
     * Uses the caller's database handle and takes no lock.
     */
    public static void insertData(SQLiteDatabase db, int LR_ID, String CD_TYPE, int CD_TIME, float CD_VALUE)
    {
        db.insert(TABLE_DRIVING_CAN_DATA, null, getContentValues(LR_ID, CD_TYPE, CD_TIME, CD_VALUE));
    }

    public static int deleteData(SQLiteDatabase db, int LR_ID)
    {
        return db.delete(TABLE_DRIVING_CAN_DATA, "LR_ID=?", new String[]
                {LR_ID + ""});
    }

    /**
     * Returns an empty list when LR_ID has no rows and null on any exception.
     */
    public static List<String> getLines(int LR_ID)
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            List<String> list = new ArrayList<String>();
            list.add("CAN_BEGIN");
            // limit is the offset of the next page and count is the size of the page just read.
            // timeV holds the previous row's time; it starts at 0, so the first line carries the
            // absolute time.
            int limit = 0;
            int count = 0;
            int timeV = 0;
            // read in pages of 5000 rows: "offset,count"
            do
            {
                cursor = db.query(TABLE_DRIVING_CAN_DATA, getColumns(), "LR_ID=?", new String[]
                        {LR_ID + ""}, null, null, "CD_ID ASC", limit + ",5000");
                while (cursor.moveToNext())
                {
                    int index = 0;
                    String type = cursor.getString(index);
                    int time = cursor.getInt(++index);
                    StringBuilder sb = new StringBuilder();
                    sb.append(type);
                    sb.append(",");
                    // Delta encoding: times 100, 130, 175 are written as 100, 30, 45.
                    sb.append(time - timeV);
                    sb.append(",");
                    sb.append(StringUtils.format3(cursor.getFloat(++index)));
                    list.add(sb.toString());
                    timeV = time;
                }
                count = cursor.getCount();
                cursor.close();
                cursor = null;
                limit += count;
            } while (count == 5000);
            // A size of 1 means only CAN_BEGIN was added, so the list is cleared to report no
            // data.
            if (list.size() > 1)
            {
                list.add("CAN_END");
            } else
            {
                list.clear();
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

    /**
     * Writes the same lines as getLines, each ending in CRLF, but page by page. At most one page
     * of text is held in the StringBuilder at a time. Exceptions reach the caller as IOException.
     */
    public static void write2ZipFile(int LR_ID, ZipOutputStream z) throws IOException
    {
        lock();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            int limit = 0;
            int count = 0;
            int timeV = 0;
            boolean isWriteBegin = false;
            // read in pages of 5000 rows: "offset,count"
            do
            {
                cursor = db.query(TABLE_DRIVING_CAN_DATA, getColumns(), "LR_ID=?", new String[]
                        {LR_ID + ""}, null, null, "CD_ID ASC", limit + ",5000");
                while (cursor.moveToNext())
                {
                    int index = 0;
                    String type = cursor.getString(index);
                    int time = cursor.getInt(++index);
                    float value = cursor.getFloat(++index);
                    sb.append(type);
                    sb.append(",");
                    sb.append(time - timeV);
                    sb.append(",");
                    sb.append(StringUtils.format3(value));
                    sb.append("\r\n");
                    timeV = time;
                }
                // A page with no rows writes nothing, so a record without rows produces no CAN
                // block at all.
                if (sb.length() > 0)
                {
                    if(!isWriteBegin)
                    {
                        z.write(("CAN_BEGIN\r\n").getBytes());
                        z.flush();
                        isWriteBegin = true;
                    }

                    z.write(sb.toString().getBytes());
                    z.flush();
                    // Emptying the builder stops the next page from writing this page's text
                    // again.
                    sb.delete(0, sb.length());
                }
                count = cursor.getCount();
                cursor.close();
                cursor = null;
                limit += count;
            } while (count == 5000);
            // CAN_END is written only if the header was, which keeps the markers paired.
            if (isWriteBegin)
            {
                z.write(("CAN_END\r\n").getBytes());
                z.flush();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogHelper.write(TAG + " write2ZipFile " + e);
            // Any other failure is wrapped in an IOException so it reaches the caller, and
            // whatever was already written stays in the stream without CAN_END.
            if (e instanceof IOException)
            {
                throw (IOException)e;
            }
            throw new IOException(e);
        } finally
        {
            closeCursor(cursor);
            closeDB(db);

            unlock();
        }
    }
}
