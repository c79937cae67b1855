/*
 * Maps a push message between its compact wire keys and named fields: T is the title, C the
 * content, TY the type, M the message id, S the send time, U the user id, MB the member id and V
 * the value. newInstance hands the raw JSON text to parseObject to build an instance. The getters
 * are named after the wire keys rather than after the fields.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModel extends BaseJson
{
    public static PushModel newInstance(String jsonMessage)
    {
        return parseObject(jsonMessage, PushModel.class);
    }

    private String title;
    private String content;
    private int pushType;
    private long messageId;
    private long sendTime;
    private int userId;
    private long memberId;
    private String value;

    @Override
    protected void fromJson(JSONObject jsonObject)
    {
        // Strings are read without a fallback, while the numeric fields pass their current value,
        // 0 on a new instance, as the fallback argument.
        title = getString(jsonObject, "T");
        content = getString(jsonObject, "C");
        pushType = getInt(jsonObject, "TY", pushType);
        messageId = getLong(jsonObject, "M", messageId);
        sendTime = getLong(jsonObject, "S", sendTime);
        userId = getInt(jsonObject, "U", userId);
        memberId = getLong(jsonObject, "MB", memberId);
        value = getString(jsonObject, "V");
    }

    @Override
    protected void toJson(JSONObject jsonObject)
    {
        try
        {
            jsonObject.put("T", title);
            jsonObject.put("C", content);
            jsonObject.put("TY", pushType);
            jsonObject.put("M", messageId);
            jsonObject.put("S", sendTime);
            jsonObject.put("U", userId);
            jsonObject.put("MB", memberId);
            jsonObject.put("V", value);
        }
        catch (JSONException e)
        {
            // A failed put is only printed, and the keys after it are skipped.
            e.printStackTrace();
        }
    }

    public String getT()
    {
        return title;
    }

    public String getC()
    {
        return content;
    }

    public int getTY()
    {
        return pushType;
    }

    public long getM()
    {
        return messageId;
    }

    public long getS()
    {
        return sendTime;
    }

    public int getU()
    {
        return userId;
    }

    public long getMB()
    {
        return memberId;
    }

    public String getV()
    {
        return value;
    }
}
