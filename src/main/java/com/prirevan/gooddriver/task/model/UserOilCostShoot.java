/*
 * Models one fuel-receipt photo record and converts it to and from JSON through the BaseJson
 * hooks. fromJson fills the server ids, upload time, station address and coordinates. It then
 * rebuilds the child photo list by parsing each element of the "children" array as a
 * UserOilCostShootSlave. toJson writes the same keys and nests each child through its own
 * toJsonObject. The local ids LUOCS_ID and LUOCH_ID take part in neither direction, so they are
 * kept only through the setters, and hasShoot reads the child list to decide whether enough photos
 * exist.
 */
package com.prirevan.gooddriver.task.model;

import com.prirevan.gooddriver.model.BaseJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行车记录加油单照片
 */
public class UserOilCostShoot extends BaseJson implements Serializable
{
    /**
     * LUOCS_ID and LUOCH_ID are never read or written by the JSON methods, so parsing never resets
     * them and they are never sent.
     */
    private long LUOCS_ID; // 本地ID
    private long UOCS_ID; // INT(11) 加油单照片记录id
    private long UOCH_ID;//INT(11) 加油单记录
    private long LUOCH_ID;//INT(11) 本地加油单记录id
    private int U_ID; // INT(11) 用户id
    private int UV_ID;//INT(11) 车辆id

    private Date UOCS_TIME; // DATETIME 上传加油单时间
    private String UOCS_GAS_STATIONS; // VARCHAR(50) 获取加油单详细地址
    private double UOCS_GS_BAIDU_LNG;//DOUBLE 加油单时间地点获取百度lng
    private double UOCS_GS_BAIDU_LAT;//DOUBLE 加油单时间地点获取百度lat

    /**
     * Stays null until fromJson parses a "children" array or setChildren is called; while it is
     * null, toJson leaves the key out entirely.
     */
    private List<UserOilCostShootSlave> children;

    public boolean hasShoot()
    {
        // True only with two or more child photos; a null, empty or single-photo list all give
        // false.
        return getChildren() != null && getChildren().size() >= 2;
    }

    @Override
    protected void fromJson(JSONObject jObj)
    {

        UOCS_ID = getLong(jObj, "UOCS_ID", 0);// INT(11) 加油单照片记录id
        UOCH_ID = getLong(jObj, "UOCH_ID", 0);//INT(11) 加油单记录
        U_ID = getInt(jObj, "U_ID", 0); // INT(11) 用户id
        UV_ID = getInt(jObj, "UV_ID", 0);//INT(11) 车辆id

        UOCS_TIME = getTime(jObj, "UOCS_TIME"); // DATETIME 上传加油单时间
        UOCS_GAS_STATIONS = getString(jObj, "UOCS_GAS_STATIONS"); // VARCHAR(50) 获取加油单详细地址
        UOCS_GS_BAIDU_LNG = getDouble(jObj, "UOCS_GS_BAIDU_LNG", 0);//DOUBLE 加油单时间地点获取百度lng
        UOCS_GS_BAIDU_LAT = getDouble(jObj, "UOCS_GS_BAIDU_LAT", 0);//DOUBLE 加油单时间地点获取百度lat

        try
        {
            // getJSONArray throws JSONException when "children" is missing or not an array; the
            // catch then leaves children unchanged, while the scalar fields above are already
            // assigned.
            JSONArray jAry = jObj.getJSONArray("children");
            // Children go into a fresh list that is assigned only after every element parses, so a
            // JSONException part way (such as a non-object element) keeps the previous list rather
            // than a partial one.
            List<UserOilCostShootSlave> slaveList = new ArrayList<>();
            for (int i = 0; i < jAry.length(); i++)
                slaveList.add((UserOilCostShootSlave) new UserOilCostShootSlave().parseJson(jAry.getJSONObject(i)));
            this.children = slaveList;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void toJson(JSONObject jObj)
    {
        try
        {
            jObj.put("UOCS_ID", UOCS_ID);// INT(11) 加油单照片记录id
            jObj.put("UOCH_ID", UOCH_ID);//INT(11) 加油单记录
            jObj.put("U_ID", U_ID); // INT(11) 用户id
            jObj.put("UV_ID", UV_ID);//INT(11) 车辆id

            putTime(jObj, "UOCS_TIME", UOCS_TIME); // DATETIME 上传加油单时间
            jObj.put("UOCS_GAS_STATIONS", UOCS_GAS_STATIONS); // VARCHAR(50) 获取加油单详细地址
            // org.json rejects a NaN or infinite double with a JSONException, which skips every
            // later key, including children.
            jObj.put("UOCS_GS_BAIDU_LNG", UOCS_GS_BAIDU_LNG);//DOUBLE 加油单时间地点获取百度lng
            jObj.put("UOCS_GS_BAIDU_LAT", UOCS_GS_BAIDU_LAT);//DOUBLE 加油单时间地点获取百度lat
            // An empty list still writes an empty array, which fromJson reads back as an empty
            // list.
            if (children != null)
            {
                JSONArray jAry = new JSONArray();
                for (UserOilCostShootSlave slave : children)
                    jAry.put(slave.toJsonObject());
                jObj.put("children", jAry);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public long getLUOCS_ID()
    {
        return LUOCS_ID;
    }

    public void setLUOCS_ID(long LUOCS_ID)
    {
        this.LUOCS_ID = LUOCS_ID;
    }

    public long getUOCS_ID()
    {
        return UOCS_ID;
    }

    public void setUOCS_ID(long UOCS_ID)
    {
        this.UOCS_ID = UOCS_ID;
    }

    public long getUOCH_ID()
    {
        return UOCH_ID;
    }

    public void setUOCH_ID(long UOCH_ID)
    {
        this.UOCH_ID = UOCH_ID;
    }

    public long getLUOCH_ID()
    {
        return LUOCH_ID;
    }

    public void setLUOCH_ID(long LUOCH_ID)
    {
        this.LUOCH_ID = LUOCH_ID;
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

    public Date getUOCS_TIME()
    {
        return UOCS_TIME;
    }

    public void setUOCS_TIME(Date UOCS_TIME)
    {
        this.UOCS_TIME = UOCS_TIME;
    }

    public String getUOCS_GAS_STATIONS()
    {
        return UOCS_GAS_STATIONS;
    }

    public void setUOCS_GAS_STATIONS(String UOCS_GAS_STATIONS)
    {
        this.UOCS_GAS_STATIONS = UOCS_GAS_STATIONS;
    }

    public double getUOCS_GS_BAIDU_LNG()
    {
        return UOCS_GS_BAIDU_LNG;
    }

    public void setUOCS_GS_BAIDU_LNG(double UOCS_GS_BAIDU_LNG)
    {
        this.UOCS_GS_BAIDU_LNG = UOCS_GS_BAIDU_LNG;
    }

    public double getUOCS_GS_BAIDU_LAT()
    {
        return UOCS_GS_BAIDU_LAT;
    }

    public void setUOCS_GS_BAIDU_LAT(double UOCS_GS_BAIDU_LAT)
    {
        this.UOCS_GS_BAIDU_LAT = UOCS_GS_BAIDU_LAT;
    }

    public List<UserOilCostShootSlave> getChildren()
    {
        return children;
    }

    public void setChildren(List<UserOilCostShootSlave> children)
    {
        this.children = children;
    }
}
