/*
 * Row model for one stored HUD update history, identified by U_ID, UV_ID and D_MARK_CODE, and
 * carrying the full history record as JSON text in INFO_JSON. toJson and fromJson convert every
 * field, localId included, to and from a flat JSON object, which the history table stores in a
 * single column.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import com.prirevan.gooddriver.db.BaseTableModel;
import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class HudUpdateHistory extends BaseTableModel
{
    private int localId;
    private int UFHUH_ID;
    private int U_ID;
    private int UV_ID;
    private String D_MARK_CODE;
    private String INFO_JSON;

    /**
     * 转成Json
     */
    public final String toJson()
    {
        // A JSONException while filling the object is printed and swallowed, so the returned text
        // can lack the keys after the failing put.
        JSONObject jObject = new JSONObject();
        toJson(jObject);
        return jObject.toString();
    }

    private void toJson(JSONObject jObject)
    {
        try
        {
            jObject.put("localId", localId);
            jObject.put("UFHUH_ID", UFHUH_ID);
            jObject.put("U_ID", U_ID);
            jObject.put("UV_ID", UV_ID);
            jObject.put("D_MARK_CODE", D_MARK_CODE);
            jObject.put("INFO_JSON", INFO_JSON);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns this after copying the fields, or null for null input or text that is not a JSON
     * object; in the failing case no field changes, because the JSONObject constructor throws
     * before any field is set.
     */
    public final HudUpdateHistory fromJson(String json)
    {
        if (json == null) return null;
        try
        {
            fromJson(new JSONObject(json));
            return this;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    private void fromJson(JSONObject jObject)
    {
        // Each int read passes the field's current value to BaseJson.getInt as its third argument,
        // while the two strings are read without one.
        this.localId = BaseJson.getInt(jObject, "localId", this.localId);
        this.UFHUH_ID = BaseJson.getInt(jObject, "UFHUH_ID", this.UFHUH_ID);
        this.U_ID = BaseJson.getInt(jObject, "U_ID", this.U_ID);
        this.UV_ID = BaseJson.getInt(jObject, "UV_ID", this.UV_ID);
        this.D_MARK_CODE = BaseJson.getString(jObject, "D_MARK_CODE");
        this.INFO_JSON = BaseJson.getString(jObject, "INFO_JSON");
    }

    public int getLocalId()
    {
        return localId;
    }

    public void setLocalId(int localId)
    {
        this.localId = localId;
    }

    public int getUFHUH_ID()
    {
        return UFHUH_ID;
    }

    public void setUFHUH_ID(int UFHUH_ID)
    {
        this.UFHUH_ID = UFHUH_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int u_ID)
    {
        U_ID = u_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public void setD_MARK_CODE(String d_MARK_CODE)
    {
        D_MARK_CODE = d_MARK_CODE;
    }

    public String getINFO_JSON()
    {
        return INFO_JSON;
    }

    public void setINFO_JSON(String INFO_JSON)
    {
        this.INFO_JSON = INFO_JSON;
    }

}
