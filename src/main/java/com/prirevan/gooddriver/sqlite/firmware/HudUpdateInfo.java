/*
 * Row model for one HUD firmware update, identified by U_ID, UV_ID, P_ID and D_MARK_CODE, holding
 * the current version, two FirmwareHudConfig values, an upgrade state and a process value. toJson
 * and fromJson convert it to and from one JSON object, which the info table stores whole in its
 * JSON column. Each config is written through its own toJson and read back by
 * FirmwareHudConfig.parseJson on the stored string.
 */
package com.prirevan.gooddriver.sqlite.firmware;

import com.prirevan.gooddriver.db.BaseTableModel;
import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.firmware.FirmwareHudConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HudUpdateInfo extends BaseTableModel
{
    /**
     * Allowed values for process; a new object starts at 0, PROCESS_NONE.
     */
    public static final int PROCESS_NONE=0;
    public static final int PROCESS_APPLICATION=1;
    public static final int PORCESS_UI=2;

    /**
     * Allowed values for state; a new object starts at 0, STATE_NONE.
     */
    public static final int STATE_NONE=0;
    public static final int STATE_UPDATING=1;
    public static final int STATE_FINISH=2;
    public static final int STATE_PAUSE=3;
    public static final int STATE_CANCEL=4;

    private int localId;
    private int U_ID;
    private int UV_ID;
    private int P_ID;
    private String D_MARK_CODE;
    private String CURRENT_VERSION; //当前更新软件的版本
    private FirmwareHudConfig FIRMWARE_APPLICATION; //主程序的固件信息
    private FirmwareHudConfig FIRMARE_UI; //UI的固件信息

    private int state;  //升级状态

    private int process;  //当前升级过程


    /**
     * 转成Json
     */
    public final String toJson()
    {
        JSONObject jObject = new JSONObject();
        toJson(jObject);
        return jObject.toString();
    }

    private void toJson(JSONObject jObject)
    {
        try
        {
            jObject.put("localId", localId);
            jObject.put("U_ID", U_ID);
            jObject.put("UV_ID", UV_ID);
            jObject.put("P_ID", P_ID);
            jObject.put("D_MARK_CODE", D_MARK_CODE);
            jObject.put("CURRENT_VERSION", CURRENT_VERSION);

            // A null config writes no key at all, so the JSON text omits it instead of storing a
            // null value.
            if(FIRMWARE_APPLICATION!=null)
            {
                jObject.put("FIRMWARE_APPLICATION", FIRMWARE_APPLICATION.toJson());
            }

            if(FIRMARE_UI!=null)
            {
                jObject.put("FIRMARE_UI", FIRMARE_UI.toJson());
            }

            jObject.put("state", state);
            jObject.put("process", process);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns this after filling the fields, or null for null input or unparseable text;
     * unparseable text changes nothing because the JSONObject constructor throws before any field
     * is set.
     */
    public final HudUpdateInfo fromJson(String json)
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
        // Int fields pass their current values to BaseJson.getInt as the third argument.
        this.localId = BaseJson.getInt(jObject, "localId", this.localId);
        this.U_ID = BaseJson.getInt(jObject, "U_ID", this.U_ID);
        this.UV_ID = BaseJson.getInt(jObject, "UV_ID", this.UV_ID);
        this.P_ID = BaseJson.getInt(jObject, "P_ID", this.P_ID);
        this.D_MARK_CODE = BaseJson.getString(jObject, "D_MARK_CODE");
        this.CURRENT_VERSION = BaseJson.getString(jObject, "CURRENT_VERSION");

        String tempStr=null;

        // Both configs are replaced on every successful parse by a fresh FirmwareHudConfig's
        // parseJson result on the stored text, including when toJson omitted the key because the
        // config was null.
        tempStr=BaseJson.getString(jObject, "FIRMWARE_APPLICATION");
        this.FIRMWARE_APPLICATION = FirmwareHudConfig.class.cast(new FirmwareHudConfig().parseJson(tempStr));

        tempStr=BaseJson.getString(jObject, "FIRMARE_UI");
        this.FIRMARE_UI = FirmwareHudConfig.class.cast(new FirmwareHudConfig().parseJson(tempStr));

        this.state = BaseJson.getInt(jObject, "state", this.state);
        this.process = BaseJson.getInt(jObject, "process", this.process);
    }

    public int getLocalId()
    {
        return localId;
    }

    public void setLocalId(int localId)
    {
        this.localId = localId;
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

    public int getP_ID()
    {
        return P_ID;
    }

    public void setP_ID(int p_ID)
    {
        P_ID = p_ID;
    }

    public String getD_MARK_CODE()
    {
        return D_MARK_CODE;
    }

    public void setD_MARK_CODE(String d_MARK_CODE)
    {
        D_MARK_CODE = d_MARK_CODE;
    }

    public String getCURRENT_VERSION()
    {
        return CURRENT_VERSION;
    }

    public void setCURRENT_VERSION(String CURRENT_VERSION)
    {
        this.CURRENT_VERSION = CURRENT_VERSION;
    }

    public FirmwareHudConfig getFIRMWARE_APPLICATION()
    {
        return FIRMWARE_APPLICATION;
    }

    public void setFIRMWARE_APPLICATION(FirmwareHudConfig FIRMWARE_APPLICATION)
    {
        this.FIRMWARE_APPLICATION = FIRMWARE_APPLICATION;
    }

    public FirmwareHudConfig getFIRMARE_UI()
    {
        return FIRMARE_UI;
    }

    public void setFIRMARE_UI(FirmwareHudConfig FIRMARE_UI)
    {
        this.FIRMARE_UI = FIRMARE_UI;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getProcess()
    {
        return process;
    }

    public void setProcess(int process)
    {
        this.process = process;
    }
}
