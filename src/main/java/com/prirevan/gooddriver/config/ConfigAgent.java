/*
 * Wraps one named SharedPreferences file behind typed get and put calls, with factories for three
 * fixed file names. Every call looks the file up again through the stored Context and name. Every
 * put or remove opens a new editor and commits it synchronously, returning whether the write
 * reached storage.
 */
package com.prirevan.gooddriver.config;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConfigAgent
{
	public static ConfigAgent getUserCommon(Context context)
	{
		return new ConfigAgent(context, "_user_common");
	}

	public static ConfigAgent getVehicleCommon(Context context)
	{
		return new ConfigAgent(context, "_vehicle_common");
	}

	public static ConfigAgent getTempConfig(Context context)
	{
		return new ConfigAgent(context, "_temp");
	}

	private Context mContext;
	private String mName;

	/**
	 * The name picks the preferences file, so two agents built with the same name read and write
	 * the same data.
	 */
	public ConfigAgent(Context context, String name)
	{
		mContext = context;
		mName = name;
	}

	private SharedPreferences _SharedPreferences()
	{
		return mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
	}

	public SharedPreferences getSharedPreferences()
	{
		return _SharedPreferences();
	}

	public boolean remove(String key)
	{
		// commit() blocks until the write finishes; false means the change was not persisted.
		return _SharedPreferences().edit().remove(key).commit();
	}

	public boolean putInt(String key, int value)
	{
		return _SharedPreferences().edit().putInt(key, value).commit();
	}

	public int getInt(String key, int def)
	{
		return _SharedPreferences().getInt(key, def);
	}

	public boolean putBoolean(String key, boolean value)
	{
		return _SharedPreferences().edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean def)
	{
		return _SharedPreferences().getBoolean(key, def);
	}

	public boolean putLong(String key, long value)
	{
		return _SharedPreferences().edit().putLong(key, value).commit();
	}

	public long getLong(String key, long def)
	{
		return _SharedPreferences().getLong(key, def);
	}

	public boolean putString(String key, String value)
	{
		return _SharedPreferences().edit().putString(key, value).commit();
	}

	/**
	 * The second argument is the default returned when the key is absent.
	 */
	public String getString(String key, String value)
	{
		return _SharedPreferences().getString(key, value);
	}

	/**
	 * Returns null when the key is absent.
	 */
	public String getString(String key)
	{
		return getString(key, null);
	}
}
