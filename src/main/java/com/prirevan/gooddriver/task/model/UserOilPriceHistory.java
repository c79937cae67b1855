/*
 * Records a user's change to a listed fuel price for a vehicle and maps it to and from JSON.
 * fromJson and toJson cover the server id, the user and vehicle ids, the fuel grade, the price and
 * both timestamps, using the same keys in each direction. LUOPH_ID appears in neither method, so a
 * local id exists only through its setter.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户来修改名牌价格的log日志
 */
public class UserOilPriceHistory extends BaseJson
{

    private int UOPH_ID; // INT(11)ID

    /**
     * Absent from both JSON methods, so parsing never resets it and it is never sent.
     */
    private int LUOPH_ID; // INT(11) 本地ID

    private int U_ID; // INT(11) UID

    private int UV_ID; // INT(11) UVID

    private String UOPH_GAS_TYPE; // VARCHAR(20) 汽油牌号

    private float UOPH_GAS_PRICE; // 汽油价格

    private Date UOPH_TIME; // 填写的时间

    private Date UPOH_CREATE_TIME; // 创建的时间

    @Override
    protected void fromJson(JSONObject jObj)
    {
        UOPH_ID = getInt(jObj, "UOPH_ID", 0);

        U_ID = getInt(jObj, "U_ID", 0);
        UV_ID = getInt(jObj, "UV_ID", 0);
        UOPH_GAS_TYPE = getString(jObj, "UOPH_GAS_TYPE");
        UOPH_GAS_PRICE = getFloat(jObj, "UOPH_GAS_PRICE", 0);
        UOPH_TIME = getTime(jObj, "UOPH_TIME");
        UPOH_CREATE_TIME = getTime(jObj, "UPOH_CREATE_TIME");
    }

    @Override
    protected void toJson(JSONObject jObj)
    {
        try
        {
            jObj.put("UOPH_ID", UOPH_ID);
            jObj.put("U_ID", U_ID);
            jObj.put("UV_ID", UV_ID);
            jObj.put("UOPH_GAS_TYPE", UOPH_GAS_TYPE);
            // The float is widened to double for org.json, so a price set as 7.3f is written as
            // 7.300000190734863 rather than 7.3.
            jObj.put("UOPH_GAS_PRICE", UOPH_GAS_PRICE);
            putTime(jObj, "UOPH_TIME", UOPH_TIME);
            putTime(jObj, "UPOH_CREATE_TIME", UPOH_CREATE_TIME);
        } catch (JSONException e)
        {
            // A JSONException stops the remaining puts, so later keys such as the timestamps can
            // be missing; the error is only printed.
            e.printStackTrace();
        }
    }

    public int getLUOPH_ID()
    {
        return LUOPH_ID;
    }

    public void setLUOPH_ID(int LUOPH_ID)
    {
        this.LUOPH_ID = LUOPH_ID;
    }

    public int getUOPH_ID()
    {
        return UOPH_ID;
    }

    public void setUOPH_ID(int UOPH_ID)
    {
        this.UOPH_ID = UOPH_ID;
    }

    public int getU_ID()
    {
        return U_ID;
    }

    public void setU_ID(int U_ID)
    {
        this.U_ID = U_ID;
    }

    public int getUV_ID()
    {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID)
    {
        this.UV_ID = UV_ID;
    }

    public String getUOPH_GAS_TYPE()
    {
        return UOPH_GAS_TYPE;
    }

    public void setUOPH_GAS_TYPE(String UOPH_GAS_TYPE)
    {
        this.UOPH_GAS_TYPE = UOPH_GAS_TYPE;
    }

    public float getUOPH_GAS_PRICE()
    {
        return UOPH_GAS_PRICE;
    }

    public void setUOPH_GAS_PRICE(float UOPH_GAS_PRICE)
    {
        this.UOPH_GAS_PRICE = UOPH_GAS_PRICE;
    }

    public Date getUOPH_TIME()
    {
        return UOPH_TIME;
    }

    public void setUOPH_TIME(Date UOPH_TIME)
    {
        this.UOPH_TIME = UOPH_TIME;
    }

    public Date getUPOH_CREATE_TIME()
    {
        return UPOH_CREATE_TIME;
    }

    public void setUPOH_CREATE_TIME(Date UPOH_CREATE_TIME)
    {
        this.UPOH_CREATE_TIME = UPOH_CREATE_TIME;
    }

}
