/*
 * Action data that opens its URL field through IntentAgent, with the base UV_ID carried along in
 * the JSON.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;

import com.prirevan.gooddriver.tool.IntentAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageExtraDataBrowser extends BaseMessageExtraData
{
	private String url;

	public void setUrl(String url)
	{
		this.url = url;
	}

	@Override
	public boolean handAction(Context context)
	{
		// With no URL read or set, this returns false without touching IntentAgent.
		return url == null ? false : openBrowser(context, url);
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

	// ###########################################################

	private static boolean openBrowser(Context context, String url)
	{
		// The action succeeds exactly when IntentAgent.startIntent reports success for the intent
		// built from the URL.
		return IntentAgent.startIntent(context, IntentAgent.fromUrl(url));
	}

	@Override
	public String getAction()
	{
		return MessageExtra.ACTION_OPEN_BROWSER;
	}
}
