/*
 * Keeps short-lived app state in the TEMPCONFIG preferences file, reached through the application
 * context so any Context works. The log switch, last fire time, selected uv_id and last known
 * location are global. The route plan, debug rid and debug config append the current user id from
 * UserControler to the key, so they read and write whichever user is active at call time. The
 * route plan is stored as JSON, and the location through AmapLatLng's string form.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.util.TimeUtils;

public class TempConfig
{
	private static final String TEMPCONFIG_VOLTAGE_LAST_FIRE_KEY = "VOLTAGE_LAST_FIRE_KEY";
	private static final String TEMPCONFIG_NAVI_LAST_KEY = "NAVI_LAST_KEY";
	private static final String TEMPCONFIG_UV_ID_KEY = "UV_ID_KEY";
	private static final String TEMPCONFIG_DRIVING_DETECT_VOICETIME_KEY = "DRIVING_DETECT_VOICETIME_KEY";
	private static final String KEY_LOG = "LOG_KEY";
	private static final String KEY_LAST_KNOWN_LOCATION = "NAVI_LATLNG_KEY";
	private static final String KEY_DEBUG_RID = "DEBUG_RID_KEY";
	private static final String KEY_DEBUG_CONFIG = "DEBUG_CONFIG_KEY";

	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getApplicationContext().getSharedPreferences("TEMPCONFIG", Context.MODE_PRIVATE);
	}

	/**
	 * Checking also records. The first call on a new calendar day for this uv_id stores now and
	 * returns true, and later calls that day return false. Calling it only to test therefore uses
	 * up that day's reminder.
	 */
	public static boolean isNeedVoiceDrivingDetect(Context context, int uv_id)
	{
		long nowTime = System.currentTimeMillis();
		SharedPreferences sp = getSharedPreferences(context);
		// Each uv_id has its own timestamp; for example, uv_id 7 uses
		// "DRIVING_DETECT_VOICETIME_KEY_7".
		String key = TEMPCONFIG_DRIVING_DETECT_VOICETIME_KEY + "_" + uv_id;
		long ltime = sp.getLong(key, 0);
		if (!TimeUtils.isSameDate(ltime, nowTime))// 不是同一天
		{
			sp.edit().putLong(key, nowTime).commit();
			return true;
		} else
		{
			return false;
		}
	}

	public static int getOperationUVID(Context context)
	{
		// Returns 0 when no uv_id has been stored.
		return getSharedPreferences(context).getInt(TEMPCONFIG_UV_ID_KEY, 0);
	}

	public static void setOperationUVID(Context context, int uv_id)
	{
		getSharedPreferences(context).edit().putInt(TEMPCONFIG_UV_ID_KEY, uv_id).commit();
	}

	/* ***************************************记录 log span**************************************************************************** */
	public static boolean isLog(Context context)
	{
		return getSharedPreferences(context).getBoolean(KEY_LOG, false);
	}

	public static void setLog(Context context, boolean isLog)
	{
		getSharedPreferences(context).edit().putBoolean(KEY_LOG, isLog).commit();
	}

	/* ***************************************记录上次电压通知点火的时间**************************************************************************** */
	public static long getLastFireTime(Context context)
	{
		return getSharedPreferences(context).getLong(TEMPCONFIG_VOLTAGE_LAST_FIRE_KEY, 0);
	}

	public static boolean setLastFireTime(Context context, long time)
	{
		return getSharedPreferences(context).edit().putLong(TEMPCONFIG_VOLTAGE_LAST_FIRE_KEY, time).commit();
	}

	/* ***************************************记录上次的路线规划**************************************************************************** */
	public static USER_NAVI getLastUserNavi(Context context)
	{
		int user_id = UserControler.getUserId();
		// The user id is appended with no separator, so user 42 reads "NAVI_LAST_KEY42". A missing
		// key passes null to BaseControler.getObject.
		String cacheJson = getSharedPreferences(context).getString(TEMPCONFIG_NAVI_LAST_KEY + user_id, null);
		return BaseControler.getObject(cacheJson, USER_NAVI.class);
	}

	public static boolean setLastUserNavi(Context context, USER_NAVI userNavi)
	{
		int user_id = UserControler.getUserId();
		// A null route removes this user's saved entry instead of storing text.
		if (userNavi == null)
		{
			return getSharedPreferences(context).edit().remove(TEMPCONFIG_NAVI_LAST_KEY + user_id).commit();
		} else
		{
			return getSharedPreferences(context).edit().putString(TEMPCONFIG_NAVI_LAST_KEY + user_id, JsonHelper.toJSON(userNavi)).commit();
		}
	}

	/* ***************************************记录上次已知的位置**************************************************************************** */
	public static AmapLatLng getLastKnownLocation(Context context)
	{
		String latlng = getSharedPreferences(context).getString(KEY_LAST_KNOWN_LOCATION, null);
		return AmapLatLng.fromLatLng(latlng);
	}

	public static boolean setLastKnownLocation(Context context, AmapLatLng latLng)
	{
		// latLng must not be null, since toLatLng() is called on it.
		return getSharedPreferences(context).edit().putString(KEY_LAST_KNOWN_LOCATION, latLng.toLatLng()).commit();
	}

	/* ***************************************记录上次DEBUG的RID**************************************************************************** */
	public static long getLastDebugRid(Context context)
	{
		int user_id = UserControler.getUserId();
		// Returns 0 when this user has no stored rid.
		return getSharedPreferences(context).getLong(KEY_DEBUG_RID + user_id, 0);
	}

	public static boolean setLastDebugRid(Context context, long rid)
	{
		int user_id = UserControler.getUserId();
		return getSharedPreferences(context).edit().putLong(KEY_DEBUG_RID + user_id, rid).commit();
	}

	/* ***************************************记录上次DEBUG的配置**************************************************************************** */
	public static String getLastDebugConfig(Context context)
	{
		int user_id = UserControler.getUserId();
		// Returns null when this user has no stored config.
		return getSharedPreferences(context).getString(KEY_DEBUG_CONFIG + user_id, null);
	}

	public static boolean setLastDebugConfig(Context context, String config)
	{
		int user_id = UserControler.getUserId();
		return getSharedPreferences(context).edit().putString(KEY_DEBUG_CONFIG + user_id, config).commit();
	}
}
