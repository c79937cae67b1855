/*
 * Action data that opens a screen of the app named by a class name, with TYPE choosing the route.
 * Both fields come from a nested android object, while the iOS object is kept as it is and written
 * back untouched. Each route first looks for a static start method on the named class. Only when
 * there is none does it fall back to an explicit Intent for activities, or to a fragment shown in
 * a host activity that is found by reflection. Only the vehicle route forwards UV_ID.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.common.CommonTopFragmentActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtraDataGooddriver extends BaseMessageExtraData
{
	/**
	 * These are the TYPE values read from the android object; any other value makes handAction
	 * return false.
	 */
	public static final int TYPE_ACTIVITY = 1;

	public static final int TYPE_FRAGMENT_USER = 2;
	public static final int TYPE_FRAGMENT_SETTING = 3;
	public static final int TYPE_FRAGMENT_VEHICLE = 4;

	private String name;
	private int type;
	private JSONObject iOS;

	@Override
	public boolean handAction(Context context)
	{
		if (name == null) return false;
		try
		{
			// A known type returns true once its route returns, even if the route only printed an
			// error; an exception that escapes a route ends in false.
			switch (type)
			{
				case TYPE_ACTIVITY:
					toActivity(context, name);
					return true;
				case TYPE_FRAGMENT_USER:
					toUser(context, name);
					return true;
				case TYPE_FRAGMENT_SETTING:
					toSetting(context, name);
					return true;
				case TYPE_FRAGMENT_VEHICLE:
					toVehicle(context, name, getUV_ID());
					return true;
			}
		} catch (Exception e)
		{
		}
		return false;
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		super.fromJson(jsonObject);
		try
		{
			// If the android object is missing, the call throws before name, type or iOS are read,
			// so all three keep their values. If only iOS is missing, the android fields are
			// already set.
			JSONObject jsonObjectAndroid = jsonObject.getJSONObject("android");
			name = getString(jsonObjectAndroid, "NAME");
			type = getInt(jsonObjectAndroid, "TYPE", type);

			iOS = jsonObject.getJSONObject("iOS");

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		super.toJson(jsonObject);
		try
		{
			JSONObject jsonObjectAndroid = new JSONObject();
			jsonObjectAndroid.put("NAME", name);
			jsonObjectAndroid.put("TYPE", type);

			jsonObject.put("android", jsonObjectAndroid);

			jsonObject.put("iOS", iOS);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets type and name directly, bypassing JSON, and returns this for chaining.
	 */
	MessageExtraDataGooddriver test(int type, String name)
	{
		this.type = type;
		this.name = name;
		return this;
	}

	// ###########################################################

	private static void toActivity(Context context, String className)
	{
		// This call returns false only when the class loads but declares no static start, so
		// setClassName then targets a class known to exist.
		if (invokeStartMethod(className, context, 0)) return;

		Intent intent = new Intent();
		intent.setClassName(context, className);
		ActivityHelper.startActivity(context, intent);
	}

	private static void toUser(Context context, String className)
	{
		if (invokeStartMethod(className, context, 0)) return;

		Fragment fragment = toFragment(className);
		if (fragment == null) return;
		try
		{
			// The host is looked up as the app's package name plus a fixed suffix. Its static
			// toUserActivity receives the fragment's class, not the instance, and any reflection
			// failure is printed and swallowed.
			Class clazz = Class.forName(context.getPackageName() + ".ui.activity.user.UserCommonActivity");
			Method method = clazz.getMethod("toUserActivity", Context.class, Class.class);
			method.invoke(null, context, fragment.getClass());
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
	}

	private static void toSetting(Context context, String className)
	{
		if (invokeStartMethod(className, context, 0)) return;

		Fragment fragment = toFragment(className);
		if (fragment == null) return;
		try
		{
			Class clazz = Class.forName(context.getPackageName() + ".ui.activity.setting.SettingCommonActivity");
			Method method = clazz.getMethod("toSettingActivity", Context.class, Class.class);
			method.invoke(null, context, fragment.getClass());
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
	}

	private static void toVehicle(Context context, String className, int uv_id)
	{
		// UV_ID is passed on here, so a positive value selects start(Context, int) on the target
		// class.
		if (invokeStartMethod(className, context, uv_id)) return;

		Fragment fragment = toFragment(className);
		if (fragment == null) return;
		try
		{
			Class clazz = Class.forName(context.getPackageName() + ".ui.activity.vehicle.VehicleCommonActivity");
			Method method = clazz.getMethod("toVehicleActivity", Context.class, Class.class, int.class);
			method.invoke(null, context, fragment.getClass(), uv_id);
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
	}

	/**
	 * Only methods declared by the class itself are checked, not inherited ones, and parameter
	 * types are ignored, so any static method named start counts.
	 */
	private static boolean hasStaticMethodStart(Class<?> clazz)
	{
		for (Method method : clazz.getDeclaredMethods())
			if (Modifier.isStatic(method.getModifiers()) && "start".equals(method.getName())) return true;
		return false;
	}

	/**
	 * Returns false only when the class loads and declares no static start. A missing class
	 * returns true, and so does a found start, whether it was invoked or failed to invoke; either
	 * way the caller's fallback is skipped.
	 */
	private static boolean invokeStartMethod(String className, Context context, int uv_id)
	{
		Class<?> clazz;
		try
		{
			clazz = Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			e.printStackTrace();
			// 如果找不到类，则返回true，不执行后面的步骤了
			return true;
		}

		if (hasStaticMethodStart(clazz))
		{
			try
			{
				// Example: uv_id 5 calls start(context, 5), while uv_id 0 calls start(context). A
				// class that declares only the other overload ends in a printed
				// NoSuchMethodException.
				if (uv_id > 0) clazz.getMethod("start", Context.class, int.class).invoke(null, context, uv_id);
				else clazz.getMethod("start", Context.class).invoke(null, context);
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
			return true;
		} else return false;
	}

	private static Fragment toFragment(String className)
	{
		return CommonTopFragmentActivity.newInstance(className);
	}

	@Override
	public String getAction()
	{
		return MessageExtra.ACTION_OPEN_GOODDRIVER;
	}
}
