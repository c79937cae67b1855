/*
 * Holds a message's ACTION name and its DATA text, moves both through JSON, and turns them into
 * the matching BaseMessageExtraData subclass. The five constants are the only ACTION values it
 * recognises, and each subclass's getAction returns one of them, so renaming a constant changes
 * both the parsing here and what subclasses report.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtra extends BaseJson
{
	static final String ACTION_OPEN_MINI_PROGRAM = "OpenWeixinMiniProgram";// 微信小程序
	static final String ACTION_OPEN_GOODDRIVER = "OpenGooddriver";// 应用内页面
	static final String ACTION_OPEN_OTHER = "OpenOtherApp";// 其他App
	static final String ACTION_OPEN_WEB_URL = "OpenWebUrl";// H5页面
	static final String ACTION_OPEN_BROWSER = "OpenBrowser";// 浏览器

	private String action = null;
	private String actionData;

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		action = getString(jsonObject, "ACTION");
		actionData = getString(jsonObject, "DATA");
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			jsonObject.put("ACTION", action);
			jsonObject.put("DATA", actionData);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when either field is missing or ACTION matches no constant; otherwise it
	 * returns the result of parsing DATA as the subclass chosen by ACTION.
	 */
	public BaseMessageExtraData getMessageExtraData()
	{
		if (action == null || actionData == null) return null;

		switch (action)
		{
			case ACTION_OPEN_MINI_PROGRAM:
				return parseObject(actionData, MessageExtraDataMiniProgram.class);
			case ACTION_OPEN_GOODDRIVER:
				return parseObject(actionData, MessageExtraDataGooddriver.class);
			case ACTION_OPEN_OTHER:
				return parseObject(actionData, MessageExtraDataOtherApp.class);
			case ACTION_OPEN_WEB_URL:
				return parseObject(actionData, MessageExtraDataUrl.class);
			case ACTION_OPEN_BROWSER:
				return parseObject(actionData, MessageExtraDataBrowser.class);
		}

		return null;
	}

	/**
	 * Parses DATA as URL action data whatever ACTION holds; it only needs both fields to be
	 * non-null.
	 */
	public BaseMessageExtraData getMessageExtraDataUrl()
	{
		return action != null && actionData != null ? parseObject(actionData, MessageExtraDataUrl.class) : null;

	}
}
