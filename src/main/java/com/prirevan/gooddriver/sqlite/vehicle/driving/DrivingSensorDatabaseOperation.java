/*
 * Stores per-LR_ID driving sensor samples, with the gravity and gyroscope axes saved as
 * StringUtils.formatN4 strings, and turns one id's samples into comma-separated delta lines.
 * getLines reads the first 20 rows in scaled form and writes full seven-field deltas for each. It
 * then pages the remaining rows 5000 at a time, rotating the gravity XY component onto the X axis
 * and deriving a Rot value, and writes either five-field or two-field deltas. The output is
 * wrapped in ACC_BEGIN/ACC_END. insertData and deleteData use the caller's open database, while
 * getLines opens and closes its own between lock() and unlock().
 */
package com.prirevan.gooddriver.sqlite.vehicle.driving;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.module.phone.sensor.DrivingSensorData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleBaseHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class DrivingSensorDatabaseOperation
		extends VehicleBaseHelper {
	private final static String TAG = "DrivingSensorDatabaseOperation";
	/**
	 * 驾驶传感器数据库
	 */
	private final static String TABLE_DRIVING_SENSOR_DATA = "DRIVING_SENSOR_DATA";

	private static String[] getColumns() {
		return new String[]{"SD_TIME", "SD_GRA_X", "SD_GRA_Y", "SD_GRA_Z", "SD_GY_X", "SD_GY_Y", "SD_GY_Z"};
	}

	/**
	 * 转化为实际的数值：重力分量取反并换算为mg（除以9.80665），陀螺仪数值乘以1000
	 */
	private static String[] getZoomColumns() {
		return new String[]{"SD_TIME", "-SD_GRA_X*1000/9.80665", "-SD_GRA_Y*1000/9.80665", "-SD_GRA_Z*1000/9.80665", "SD_GY_X*1000", "SD_GY_Y*1000", "SD_GY_Z*1000"};
	}

	private static ContentValues getContentValues(int linerId, DrivingSensorData data) {
		ContentValues cv = new ContentValues();
		String[] colums = getColumns();
		cv.put("LR_ID", linerId);
		cv.put(colums[0], data.getTime());
		cv.put(colums[1], StringUtils.formatN4(data.getGravityX()));
		cv.put(colums[2], StringUtils.formatN4(data.getGravityY()));
		cv.put(colums[3], StringUtils.formatN4(data.getGravityZ()));
		cv.put(colums[4], StringUtils.formatN4(data.getGyroscopeX()));
		cv.put(colums[5], StringUtils.formatN4(data.getGyroscopeY()));
		cv.put(colums[6], StringUtils.formatN4(data.getGyroscopeZ()));
		return cv;
	}

	public static void insertData(SQLiteDatabase db, int linerId, DrivingSensorData data) {
		db.insert(TABLE_DRIVING_SENSOR_DATA, null, getContentValues(linerId, data));
	}

	public static int deleteData(SQLiteDatabase db, int linerId) {
		return db.delete(TABLE_DRIVING_SENSOR_DATA, "LR_ID=?", new String[]{linerId + ""});
	}

	/**
	 * 前rows条记录原始数值的差值，其余数据按重力在XY平面的方向旋转后以差值压缩，每次分页读取5000行；
	 * 不足rows条数据时返回空列表
	 * 
	 * @param linerId
	 * @return
	 */
	public static List<String> getLines(int linerId) {
		lock();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getReadableDatabase();
			int rows = 20;
			// Limit "0,20" reads at most the first 20 rows by SD_ID; with fewer than 20 rows
			// nothing is emitted and an empty list is returned.
			cursor = db.query(TABLE_DRIVING_SENSOR_DATA, getZoomColumns(), "LR_ID=?", new String[]{linerId + ""}, null, null, "SD_ID ASC", "0," + rows);

			List<String> strings = new ArrayList<String>();

			if (cursor.getCount() == rows)// 少于rows条数据时不返回数据
			{
				int t_time = 0;
				int t_gX = 0, t_gY = 0, t_gZ = 0;// 加速度
				int t_gagX = 0, t_gagY = 0, t_gagZ = 0;// 陀螺仪
				while (cursor.moveToNext()) {
					float gagX = cursor.getFloat(4);
					float gagY = cursor.getFloat(5);
					float gagZ = cursor.getFloat(6);
					int time = cursor.getInt(0);
					// "%1.0f" rounds to the nearest whole number before parsing, e.g. 12.6 becomes
					// 13.
					int gX = Integer.parseInt(String.format("%1.0f", cursor.getFloat(1)));
					int gY = Integer.parseInt(String.format("%1.0f", cursor.getFloat(2)));
					int gZ = Integer.parseInt(String.format("%1.0f", cursor.getFloat(3)));
					int gagXI = Integer.parseInt(String.format("%1.0f", cursor.getFloat(4)));
					int gagYI = Integer.parseInt(String.format("%1.0f", cursor.getFloat(5)));
					int gagZI = Integer.parseInt(String.format("%1.0f", cursor.getFloat(6)));
					// Each field is the difference from the previous row, so the first row,
					// compared against zeros, carries absolute values; times 1000 then 1040 give
					// 1000 then 40.
					strings.add((time - t_time) + "," + (gX - t_gX) + "," + (gY - t_gY) + "," + (gZ - t_gZ) + "," + (gagXI - t_gagX) + "," + (gagYI - t_gagY) + "," + (gagZI - t_gagZ));
					t_time = time;
					t_gX = gX;
					t_gY = gY;
					t_gZ = gZ;
					t_gagX = gagXI;
					t_gagY = gagYI;
					t_gagZ = gagZI;
				}
				cursor.close();

				// Paging resumes at row 20. t_time keeps the last head row's time, but the gravity
				// baselines restart from zero, so the first paged row is written in full.
				int offset = rows;
				int t_Rot = 0;
				boolean isFirst = true;// 第一条总是写入完整数据
				t_gX = 0;
				t_gY = 0;
				t_gZ = 0;
				while (true) {
					cursor = db.query(TABLE_DRIVING_SENSOR_DATA, getZoomColumns(), "LR_ID=?", new String[]{linerId + ""}, null, null, "SD_ID ASC", offset + ",5000");

					while (cursor.moveToNext()) {
						int time = cursor.getInt(0);

						float finalGX = cursor.getFloat(1);
						float finalGY = cursor.getFloat(2);
						float finalGZ = cursor.getFloat(3);
						float gagX = cursor.getFloat(4);
						float gagY = cursor.getFloat(5);
						float gagZ = cursor.getFloat(6);

						// {{ 按重力在XY平面的方向旋转
						if (finalGX != 0 || finalGY != 0) {
							double finalG = Math.sqrt(finalGX * finalGX + finalGY * finalGY);
							double finalSin = -finalGY / finalG;
							// After rotation Y becomes 0 and X becomes the XY magnitude, negated
							// when X was positive. For example, X=-300 and Y=400 give g=500,
							// sin=-0.8 and cos=-0.6, so X'=500 and Y'=0.
							double finalCos = finalGX / finalG;

							if (finalGX > 0) {
								finalSin = -finalSin;
								finalCos = -finalCos;
							}

							// Gyroscope X is turned by the same angle; gagY is not updated because
							// it is no longer read.
							gagX = (float) (gagX * finalCos - gagY * finalSin);
							float rotGY = (float) (finalGY * finalCos + finalGX * finalSin);
							finalGX = (float) (finalGX * finalCos - finalGY * finalSin);
							finalGY = rotGY;
						}
						// }}
						// 最终Rot
						float finalRot = gagZ * (-finalGZ / 1000) - gagX * (finalGX / 1000);
						int gX = Integer.parseInt(String.format("%1.0f", finalGX));
						int gY = Integer.parseInt(String.format("%1.0f", finalGY));
						int gZ = Integer.parseInt(String.format("%1.0f", finalGZ));
						int Rot = Integer.parseInt(String.format("%1.0f", finalRot));

						// 加速度变化较小时只记录时间和Rot的差值
						if ((((gX - t_gX) * (gX - t_gX)) + ((gY - t_gY) * (gY - t_gY)) + ((gZ - t_gZ) * (gZ - t_gZ))) < 100 && !isFirst)
							strings.add((time - t_time) + "," + (Rot - t_Rot));
						else {
							strings.add((time - t_time) + "," + (gX - t_gX) + "," + (gY - t_gY) + "," + (gZ - t_gZ) + "," + (Rot - t_Rot));
							t_gX = gX;
							t_gY = gY;
							t_gZ = gZ;
							isFirst = false;
						}

						t_Rot = Rot;
						t_time = time;
					}
					int readCount = cursor.getCount();
					cursor.close();

					// A full page triggers another query; if the rows end on an exact multiple of
					// 5000, the loop stops on the following empty page.
					if (readCount == 5000) {
						offset += readCount;
					} else {
						// Cleared so the finally block is not handed the cursor already closed
						// above.
						cursor = null;
						break;
					}
				}
			}
			// The markers are added only when there is data, so a short track still returns an
			// empty list; any exception returns null.
			if (!strings.isEmpty()) {
				strings.add(0, "ACC_BEGIN");
				strings.add("ACC_END");
			}
			return strings;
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
}
