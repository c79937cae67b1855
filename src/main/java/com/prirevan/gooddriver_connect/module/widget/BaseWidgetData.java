/*
 * Common widget state serialized to JSON under short keys: an integer state, refresh flags, the
 * refresh image resource and the refresh time. Flags move through start, refreshing and stop via
 * the package-private lifecycle methods. fromJson reads back exactly what toJson writes.
 */
package com.prirevan.gooddriver_connect.module.widget;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWidgetData extends BaseJson
{
	// 是否在刷新
	static final int FLAG_REFRESH_ING = 1;
	// 正准备刷新
	static final int FLAG_REFRESH_START = 3;

	private static final String KEY_STATE = "_S";
	private int state;

	private static final String KEY_FLAGS = "_F";
	private static final String KEY_RESID = "_R";
	// 刷新时的图片
	private int refreshResId;

	private static final String KEY_REFRESH_TIME = "_T";
	// 刷新时间
	private Date refreshTime = null;

	@Override
	protected void toJson(JSONObject json)
	{
		try
		{
			// fromJson reads this key with getInt, so a missing state throws and the remaining
			// fields keep their previous values.
			json.put(KEY_STATE, state);

			// The flags key is written only when nonzero, and the image id only while refreshing;
			// fromJson uses the same conditions, so an absent key means no flags.
			if (getFlags() != 0)
			{
				json.put(KEY_FLAGS, getFlags());
				if (containFlags(FLAG_REFRESH_ING))
				{
					json.put(KEY_RESID, refreshResId);
				}
			}

			// The format must match the one in fromJson, or the time will not parse back.
			putTime(json, KEY_REFRESH_TIME, refreshTime, "yyyy-MM-dd HH:mm:ss");
		} catch (JSONException e)
		{
		}
	}

	@Override
	protected void fromJson(JSONObject json)
	{
		try
		{
			state = json.getInt(KEY_STATE);

			int flags = getInt(json, KEY_FLAGS, 0);
			if (flags != 0)
			{
				addFlags(flags);
				if (containFlags(FLAG_REFRESH_ING))
				{
					refreshResId = json.getInt(KEY_RESID);
				}
			}

			refreshTime = getTime(json, KEY_REFRESH_TIME, "yyyy-MM-dd HH:mm:ss");
		} catch (JSONException e)
		{
		}
	}

	final boolean isRefreshing()
	{
		return containFlags(FLAG_REFRESH_ING);
	}

	final boolean isRefreshStart()
	{
		return containFlags(FLAG_REFRESH_START);
	}

	/**
	 * Refresh lifecycle: onRefreshStart marks a pending refresh, onRefreshing swaps it for the
	 * in-progress flag, and onRefreshStop clears both.
	 */
	final void onRefreshStart()
	{
		addFlags(FLAG_REFRESH_START);
	}

	final void onRefreshing()
	{
		clearFlags(FLAG_REFRESH_START);
		addFlags(FLAG_REFRESH_ING);
	}

	final void onRefreshStop()
	{
		clearFlags(FLAG_REFRESH_START);
		clearFlags(FLAG_REFRESH_ING);
	}

	public final int getState()
	{
		return state;
	}

	final void setState(int state)
	{
		this.state = state;
	}

	final int getRefreshResId()
	{
		return refreshResId;
	}

	final void setRefreshResId(int refreshResId)
	{
		this.refreshResId = refreshResId;
	}

	final Date getRefreshTime()
	{
		return refreshTime;
	}

	final void setRefreshTime(Date refreshTime)
	{
		this.refreshTime = refreshTime;
	}
}
