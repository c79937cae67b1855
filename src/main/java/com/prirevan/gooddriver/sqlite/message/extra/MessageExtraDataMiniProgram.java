/*
 * Action data that asks the app's WeixinOpen class, found by reflection, to open the program ID at
 * PATH. FLAG decides whether the user ID, UV_ID and token are appended to the path as query
 * parameters when the action runs.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtraDataMiniProgram extends BaseMessageExtraData
{
	/**
	 * Bits read from FLAG; UVID and TOKEN only take effect together with WITH_UID.
	 */
	private static final int FLAG_WITH_UID = 0x1;
	private static final int FLAG_WITH_UVID = 0x02;
	private static final int FLAG_WITH_TOKEN = 0x04;

	private String id;
	private String path;

	private int flags = 0;

	/**
	 * U_ID and token come from JSON or the setters. They are written back only when U_ID is
	 * positive and the token is non-null.
	 */
	private int U_ID;

	private int getU_ID()
	{
		return U_ID;
	}

	public final void setU_ID(int u_id)
	{
		this.U_ID = u_id;
	}

	private String token = null;

	private String getToken()
	{
		return token;
	}

	public final void setToken(String token)
	{
		this.token = token;
	}

	private boolean _containFlags(int flag)
	{
		return containFlags(flags, flag);
	}

	@Override
	public boolean handAction(Context context)
	{
		return openMiniProgram(context, id, getPath());
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		super.fromJson(jsonObject);

		id = getString(jsonObject, "ID");
		path = getString(jsonObject, "PATH");
		flags = getInt(jsonObject, "FLAG", flags);
		U_ID = getInt(jsonObject, "U_ID", U_ID);
		token = getString(jsonObject, "_token");
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		super.toJson(jsonObject);

		try
		{
			jsonObject.put("ID", id);
			jsonObject.put("PATH", path);
			jsonObject.put("FLAG", flags);
			if (U_ID > 0) jsonObject.put("U_ID", U_ID);
			if (token != null) jsonObject.put("_token", token);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private String getPath()
	{
		// With no path, or with FLAG at zero or below, the stored path is returned unchanged.
		if (path == null || flags <= 0) return this.path;
		String path = this.path;
		// Example: path pages/home, U_ID 7, UV_ID 9 and token t, with the UID and UVID flags
		// reported but not TOKEN, gives pages/home?uid=7&uvid=9. With U_ID 0, nothing is added.
		if (_containFlags(FLAG_WITH_UID) && getU_ID() > 0)
		{
			path += "?uid=" + getU_ID();

			if (_containFlags(FLAG_WITH_UVID) && getUV_ID() > 0) path += "&uvid=" + getUV_ID();
			if (_containFlags(FLAG_WITH_TOKEN) && getToken() != null) path += "&token=" + getToken();
		}
		return path;
	}

	// ###########################################################

	private static boolean openMiniProgram(Context context, String id, String path)
	{
		// A null ID fails before any reflection. Otherwise the target's Boolean result is
		// returned, and any reflection error gives false.
		if (id == null) return false;
		try
		{
			Class clazz = Class.forName(context.getPackageName() + ".share.weixin.WeixinOpen");
			Method method = clazz.getMethod("openMiniProgram", Context.class, String.class, String.class);
			return (Boolean) method.invoke(null, context, id, path);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		} catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		} catch (InvocationTargetException e)
		{
			e.printStackTrace();
		} catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	MessageExtraDataMiniProgram test(String id, String path)
	{
		this.id = id;
		this.path = path;
		return this;
	}

	@Override
	public String getAction()
	{
		return MessageExtra.ACTION_OPEN_MINI_PROGRAM;
	}
}
