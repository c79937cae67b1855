/*
 * Stores per-user timestamps in the TIMECONFIG preferences file, to decide whether daily work is
 * due and to remember first-open and update times. The load check and its setter form a pair.
 * isNeedLoadViolation reports true until setNoNeedLoadViolation records the current time, and
 * becomes true again on the next calendar day.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.util.TimeUtils;

public class TimeConfig
{
	private static final String TIMECONFIG_VIOLATION_LOAD_KEY = "VIOLATION_LOAD_KEY";
	private static final String TIMECONFIG_USER_FIRST_OPEN_TIME_KEY = "USER_FIRST_OPEN_KEY";
	private static final String TIMECONFIG_INDEX_TYPE_VIOLATION_UPDATE_KEY = "TIMECONFIG_INDEX_TYPE_VIOLATION_UPDATE_KEY";

	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getApplicationContext().getSharedPreferences("TIMECONFIG", Context.MODE_PRIVATE);
	}

	public static boolean isNeedLoadViolation(Context context)
	{
		int user_id = UserControler.getUserId();
		long ltime = getSharedPreferences(context).getLong(TIMECONFIG_VIOLATION_LOAD_KEY + user_id, 0);
		long ctime = System.currentTimeMillis();
		// True when nothing was stored (0), or when the stored time falls on a different date from
		// now according to TimeUtils.isSameDate.
		return ltime == 0 || !TimeUtils.isSameDate(ltime, ctime);
	}

	public static boolean setNoNeedLoadViolation(Context context)
	{
		int user_id = UserControler.getUserId();
		long ctime = System.currentTimeMillis();
		return getSharedPreferences(context).edit().putLong(TIMECONFIG_VIOLATION_LOAD_KEY + user_id, ctime).commit();
	}

	/* *************************************获得用户第一次打开APP的时间**************************************************************************** */
	public static long getUserFirstOpenTime(Context context, int user_id)
	{
		// User id 0 has no record and yields 0 without reading storage.
		if (user_id == 0) return 0;
		return getSharedPreferences(context).getLong(TIMECONFIG_USER_FIRST_OPEN_TIME_KEY + user_id, 0);
	}

	/* *************************************用户第一次打开APP时间**************************************************************************** */
	public static boolean setUserFirstOpenTime(Context context, int user_id, long time)
	{
		// Rejects user 0 and time 0, writing nothing and returning false. 0 is what the getter
		// returns for an unset time, so a stored 0 could not be told apart from no record.
		if (user_id == 0 || time == 0) return false;
		return getSharedPreferences(context).edit().putLong(TIMECONFIG_USER_FIRST_OPEN_TIME_KEY + user_id, time).commit();
	}

	/* *************************************获得违章类型违章数量更新时间**************************************************************************** */
	public static long getIndexTypeViolationUpdateTime(Context context, int user_id)
	{
		// Unlike the other keys here, this one puts "_" before the id, as in "..._42". A result of
		// 0 means the time was never recorded.
		return getSharedPreferences(context).getLong(TIMECONFIG_INDEX_TYPE_VIOLATION_UPDATE_KEY + "_" + user_id, 0);
	}

	/* *************************************违章类型违章数量更新时间**************************************************************************** */
	public static boolean setIndexTypeViolationUpdateTime(Context context, int user_id)
	{
		return getSharedPreferences(context).edit().putLong(TIMECONFIG_INDEX_TYPE_VIOLATION_UPDATE_KEY + "_" + user_id, System.currentTimeMillis()).commit();
	}
}
