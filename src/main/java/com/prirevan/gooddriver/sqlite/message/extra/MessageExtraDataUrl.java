/*
 * Action data that shows its URL in the app's message web view, found by reflection, and passes
 * along the originating BaseMessage. Only URL and the base UV_ID travel through JSON.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;

import com.prirevan.gooddriver.sqlite.message.BaseMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtraDataUrl extends BaseMessageExtraData
{
	private String url;
	/**
	 * This field is not part of the JSON. It is set by setBaseMessage before handAction and passed
	 * on as null if never set.
	 */
	private BaseMessage mBaseMessage;

	public void setBaseMessage(BaseMessage baseMessage)
	{
		this.mBaseMessage = baseMessage;
	}

	@Override
	public boolean handAction(Context context)
	{
		// A null URL gives false without any reflection.
		return url == null ? false : toWeb(context, url, mBaseMessage);
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		super.fromJson(jsonObject);
		url = getString(jsonObject, "URL");
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		super.toJson(jsonObject);

		try
		{
			jsonObject.put("URL", url);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	MessageExtraDataUrl test(String url)
	{
		this.url = url;
		return this;
	}

	// ############################################################

	private static boolean toWeb(Context context, String url, BaseMessage baseMessage)
	{
		try
		{
			// The web view class is looked up as the app's package name plus a fixed suffix, and
			// it must have a static start(Context, String, BaseMessage).
			Class clazz = Class.forName(context.getPackageName() + ".ui.activity.user.MessageWebViewActivity");
			Method method = clazz.getMethod("start", Context.class, String.class, BaseMessage.class);
			method.invoke(null, context, url, baseMessage);
			// True means start returned; any reflection failure is printed and gives false.
			return true;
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

	@Override
	public String getAction()
	{
		return MessageExtra.ACTION_OPEN_WEB_URL;
	}
}
