/*
 * Action data that opens a URL through IntentAgent, but only when the app named by PACKAGE is
 * reported installed.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;

import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.util.AppTool;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtraDataOtherApp extends BaseMessageExtraData
{
	private String packageName;
	private String url;

	@Override
	public boolean handAction(Context context)
	{
		// A null URL gives false before the install check.
		return url == null ? false : openApp(context, packageName, url);
	}

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		super.fromJson(jsonObject);

		packageName = getString(jsonObject, "PACKAGE");
		url = getString(jsonObject, "URL");
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		super.toJson(jsonObject);

		try
		{
			jsonObject.put("PACKAGE", packageName);
			jsonObject.put("URL", url);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Sets both fields directly, bypassing JSON, and returns this.
	 */
	MessageExtraDataOtherApp test(String packageName, String url)
	{
		this.packageName = packageName;
		this.url = url;
		return this;
	}

	// ############################################################

	private static boolean openApp(Context context, String packageName, String url)
	{
		// When AppTool.isAppInstall says no, false is returned without building an intent;
		// otherwise the result is whatever IntentAgent.startIntent returns.
		if (AppTool.isAppInstall(context, packageName)) return IntentAgent.startIntent(context, IntentAgent.fromUrl(url));
		return false;
	}

	@Override
	public String getAction()
	{
		return MessageExtra.ACTION_OPEN_OTHER;
	}
}
