/*
 * Models a single fuel-receipt photo and maps it to and from JSON. Only the server photo id, the
 * UOCS_ID record id and the remote picture path cross into JSON; the local ids and
 * LUOCSS_PICTURE_PATH are kept only through the setters. getPictureUrl turns the remote path into
 * a full address with BaseWebTask.formatUrl.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseWebTask;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOilCostShootSlave extends BaseJson implements Serializable
{

    private long LUOCSS_ID; // 本地加油单照片id
    private long UOCSS_ID; //INT(11)加油单照片id
    private long UOCS_ID;//INT(11)加油单图片记录
    private long LUOCS_ID;//INT(11)本地加油单图片记录id
    private String UOCSS_PICTURE_PATH;//TEXT 加油单照片
    /**
     * Never serialized, so a freshly parsed photo has this null until it is set.
     */
    private String LUOCSS_PICTURE_PATH;//TEXT 本地图片路径


    @Override
    protected void toJson(JSONObject jObj)
    {
        try
        {
            jObj.put("UOCSS_ID", UOCSS_ID); //INT(11)加油单照片id
            jObj.put("UOCS_ID", UOCS_ID);//INT(11)加油单图片记录
            jObj.put("UOCSS_PICTURE_PATH", UOCSS_PICTURE_PATH);//TEXT 加油单照片
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void fromJson(JSONObject jObj)
    {
        UOCSS_ID = getLong(jObj, "UOCSS_ID", 0); //INT(11)加油单照片id
        UOCS_ID = getLong(jObj, "UOCS_ID", 0);//INT(11)加油单图片记录
        UOCSS_PICTURE_PATH = getString(jObj, "UOCSS_PICTURE_PATH");//TEXT 加油单照片

    }

    public long getLUOCSS_ID()
    {
        return LUOCSS_ID;
    }

    public void setLUOCSS_ID(long LUOCSS_ID)
    {
        this.LUOCSS_ID = LUOCSS_ID;
    }

    public long getUOCSS_ID()
    {
        return UOCSS_ID;
    }

    public void setUOCSS_ID(long UOCSS_ID)
    {
        this.UOCSS_ID = UOCSS_ID;
    }

    public long getUOCS_ID()
    {
        return UOCS_ID;
    }

    public void setUOCS_ID(long UOCS_ID)
    {
        this.UOCS_ID = UOCS_ID;
    }

    public long getLUOCS_ID()
    {
        return LUOCS_ID;
    }

    public void setLUOCS_ID(long LUOCS_ID)
    {
        this.LUOCS_ID = LUOCS_ID;
    }

    public String getUOCSS_PICTURE_PATH()
    {
        return UOCSS_PICTURE_PATH;
    }

    public void setUOCSS_PICTURE_PATH(String UOCSS_PICTURE_PATH)
    {
        this.UOCSS_PICTURE_PATH = UOCSS_PICTURE_PATH;
    }

    public String getLUOCSS_PICTURE_PATH()
    {
        return LUOCSS_PICTURE_PATH;
    }

    public void setLUOCSS_PICTURE_PATH(String LUOCSS_PICTURE_PATH)
    {
        this.LUOCSS_PICTURE_PATH = LUOCSS_PICTURE_PATH;
    }

    /**
     * Built from the remote path only, never from LUOCSS_PICTURE_PATH; being final, subclasses
     * cannot change this.
     */
    public final String getPictureUrl()
    {
        return BaseWebTask.formatUrl(UOCSS_PICTURE_PATH);
    }
}
