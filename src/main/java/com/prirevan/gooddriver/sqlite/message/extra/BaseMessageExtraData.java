/*
 * Abstract base for the data behind a message action: each subclass names its action, carries it
 * out with a Context, and extends the JSON round trip by calling these methods first, so UV_ID is
 * shared.
 */
package com.prirevan.gooddriver.sqlite.message.extra;

import android.content.Context;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMessageExtraData extends BaseJson
{
	private int UV_ID;

	final int getUV_ID()
	{
		return UV_ID;
	}

	public final void setUV_ID(int uv_id)
	{
		this.UV_ID = uv_id;
	}

	public abstract String getAction();

	public abstract boolean handAction(Context context);

	@Override
	protected void fromJson(JSONObject jsonObject)
	{
		UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
	}

	@Override
	protected void toJson(JSONObject jsonObject)
	{
		try
		{
			// A UV_ID of zero or below is left out of the JSON.
			if (UV_ID > 0) jsonObject.put("UV_ID", UV_ID);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

}
