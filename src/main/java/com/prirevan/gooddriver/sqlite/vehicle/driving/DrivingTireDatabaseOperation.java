/*
 * Stores tire readings per LR_ID and exports them as comma-separated lines whose time field is the
 * difference from the previous row. getLines collects every line in memory, while write2ZipFile
 * writes each 5000-row page to the zip stream with CRLF endings. Both read in TD_ID order and add
 * ATT_BEGIN/ATT_END only when rows exist. Both run between lock() and unlock() and open and close
 * their own database, whereas insertData and deleteData use the caller's database.
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipOutputStream;

public class DrivingTireDatabaseOperation extends VehicleBaseHelper {
	private final static String TAG = "DrivingTireDatabaseOperation";
	
	private final static String TABLE_DRIVING_TIRE_DATA = "DRIVING_TIRE_DATA";
	
	private static String[] getColumns()
	{
		return new String[]{"TD_TYPE", "TD_TIME", "TD_PRESSURE", "TD_TEMPERATURE", "TD_BATTERY_LOW", "TD_UPDATE_STATE"};
	}
	
	private static ContentValues getContentValues(int LrId, TIRE_AT_T tat, int time)
	{
		ContentValues cv = new ContentValues();
	    String[] columns = getColumns();
	    
	    cv.put("LR_ID", LrId);
	    // The type column holds "T" followed by the index, e.g. index 2 gives "T2".
	    cv.put(columns[0], "T" + tat.getIndex());
	    cv.put(columns[1], time);
	    // Pressure is stored as its string form and read back with getString.
	    cv.put(columns[2], tat.getPressure() + "");
	    cv.put(columns[3], tat.getTemperature());
	    cv.put(columns[4], tat.isBatteryLow() ? 1 : 0);
	    cv.put(columns[5], tat.isUpdate() ? 1 : 0);
	    
	    return cv;
	}
	
	public static void insertData(SQLiteDatabase db, int LrId, TIRE_AT_T tat, int time)
	{
		db.insert(TABLE_DRIVING_TIRE_DATA, null, getContentValues(LrId, tat, time));
	}
	
	public static int deleteData(SQLiteDatabase db, int LrId)
	{
		return db.delete(TABLE_DRIVING_TIRE_DATA, "LR_ID=?", new String[]{LrId + ""});
	}
	
	/**
	 * 分页读取，每次5000行；没有数据时返回空列表
	 * 
	 * @param linerId
	 * @return
	 */
	public static List<String> getLines(int linerId) {
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			List<String> result = null;
			
			db = getReadableDatabase();
			cursor = null;
			int offset = 0;
			int rows = 5000;
			int t_time = 0;
			result = new ArrayList<String>();
			result.add("ATT_BEGIN");
			while(true)
			{
				cursor = db.query(TABLE_DRIVING_TIRE_DATA, getColumns(), "LR_ID=?", new String[]{linerId + ""}, null, null, "TD_ID ASC", offset + "," + rows);
				while(cursor.moveToNext()) {
					String type = cursor.getString(0);
					int time = cursor.getInt(1);
					String pressure = cursor.getString(2);
					int temperature = cursor.getInt(3);
					int batteryLow = cursor.getInt(4);
					int isUpdate = cursor.getInt(5);
					// The first row's delta is taken against 0, so it is absolute; times 500 then
					// 530 yield 500 then 30.
					result.add(type + "," + (time - t_time) + "," + pressure + "," + temperature + "," + batteryLow + "," + isUpdate);
					t_time = time;
				}
				int readCount = cursor.getCount();
				cursor.close();
				// A short page ends the loop; when the rows end exactly on a page boundary, one
				// extra empty query ends it.
				if(readCount == rows)
				{
					offset += readCount;
				}
				else
				{
					break;
				}
			}
			
			cursor = null;
			
			// A size of 1 means only the header is present, so the list is cleared and callers get
			// an empty list with no markers; an exception returns null instead.
			if(result.size() > 1)
			{
				result.add("ATT_END");
			}
			else
			{
				result.clear();
			}
			return result;
		} catch (Exception evt) {
			evt.printStackTrace();
			LogHelper.write(TAG + " getLines " + evt);
		} finally {
			closeCursor(cursor);
			closeDB(db);
			unlock();
		}
		return null;
	}
	
	public static void write2ZipFile(final int linerId, ZipOutputStream zos) throws IOException
	{
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = getReadableDatabase();
			cursor = null;
			int offset = 0;
			int rows = 5000;
			int t_time = 0;
			StringBuilder sb = new StringBuilder();
			boolean isWriteHead = false;// 是否写入过头
			while(true)
			{
				cursor = db.query(TABLE_DRIVING_TIRE_DATA, getColumns(), "LR_ID=?", new String[]{linerId + ""}, null, null, "TD_ID ASC", offset + "," + rows);
				while(cursor.moveToNext()) {
					String type = cursor.getString(0);
					int time = cursor.getInt(1);
					String pressure = cursor.getString(2);
					int temperature = cursor.getInt(3);
					int batteryLow = cursor.getInt(4);
					int isUpdate = cursor.getInt(5);
					sb.append(type);
					sb.append(",");
					sb.append(time - t_time);
					sb.append(",");
					sb.append(pressure);
					sb.append(",");
					sb.append(temperature);
					sb.append(",");
					sb.append(batteryLow);
					sb.append(",");
					sb.append(isUpdate);
					sb.append("\r\n");
					t_time = time;
				}
				
				// The header is written just before the first non-empty page, so when there are no
				// rows nothing at all goes to the stream.
				if(sb.length() > 0)
				{
					if(!isWriteHead)
					{
						zos.write("ATT_BEGIN\r\n".getBytes());
						zos.flush();
						isWriteHead = true;
					}
					
					// getBytes() uses the platform default charset.
					zos.write(sb.toString().getBytes());
					zos.flush();
					// Clearing the builder after each write keeps every page from being written
					// twice.
					sb.delete(0, sb.length());
				}
				
				int readCount = cursor.getCount();
				cursor.close();
				if(readCount == rows)
				{
					offset += readCount;
				}
				else
				{
					break;
				}
			}
			cursor = null;
			// The end marker is written only when the header was, keeping the two paired.
			if(isWriteHead)
			{
				zos.write("ATT_END\r\n".getBytes());
				zos.flush();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LogHelper.write(TAG + " write2ZipFile " + e);
			// Any other failure is wrapped in an IOException so it reaches the caller too.
			if(e instanceof IOException)
			{
				throw (IOException)e;
			}
			throw new IOException(e);
		}
		finally
		{
			// The finally block still runs after the rethrow above, so the cursor, database and
			// lock are released on failure too.
			closeCursor(cursor);
			closeDB(db);
			unlock();
		}
	}
}
