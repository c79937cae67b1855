/*
 * Holds a vehicle's fuel level at the end of the previous trip and at the start of the current
 * one, plus the current trip's start time. These are converted to and from JSON under UV_ID,
 * PRE_FLI, CUR_FLI and ROUTE_TIME. The setters return this so calls can be chained.
 */
package com.prirevan.gooddriver.model.json.local;

import com.prirevan.gooddriver.model.BaseJson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆油量
 */
public class VehicleFLI extends BaseJson {
    private int UV_ID;
    /**
     * -1 marks a level that is not yet known. toJson leaves out any level that is not above zero,
     * so both -1 and 0 are omitted.
     */
    private float preRouteEnd = -1;//上次行车结束油量

    private float curRouteStart = -1;//本次行车开始油量
    private Date curRouteStartTime;//本次行车开始时间

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("UV_ID", UV_ID);
            if (preRouteEnd > 0) jsonObject.put("PRE_FLI", preRouteEnd);
            if (curRouteStart > 0) jsonObject.put("CUR_FLI", curRouteStart);
            putTime(jsonObject, "ROUTE_TIME", curRouteStartTime);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        preRouteEnd = getFloat(jsonObject, "PRE_FLI", preRouteEnd);
        curRouteStart = getFloat(jsonObject, "CUR_FLI", curRouteStart);
        curRouteStartTime = getTime(jsonObject, "ROUTE_TIME");
    }

    public int getVehicleId() {
        return UV_ID;
    }

    public VehicleFLI setVehicleId(int UV_ID) {
        this.UV_ID = UV_ID;
        return this;
    }

    public VehicleFLI setPreRouteEndFLI(float preRouteEnd) {
        this.preRouteEnd = preRouteEnd;
        return this;
    }

    public VehicleFLI setCurRouteStartFLI(float curRouteStart) {
        this.curRouteStart = curRouteStart;
        return this;
    }

    public VehicleFLI setCurRouteStartTime(Date curRouteStartTime) {
        this.curRouteStartTime = curRouteStartTime;
        return this;
    }

    public float getPreRouteEndFLI() {
        return preRouteEnd;
    }

    public float getCurRouteStartFLI() {
        return curRouteStart;
    }

    public Date getCurRouteStartTime() {
        return curRouteStartTime;
    }

    /**
     * Gives the rise in level between the two trips: ending at 35 and starting at 60 gives 25, and
     * a negative result means the level fell. Unset levels of -1 enter the subtraction as they
     * are.
     */
    public float getAddOilPercent() {
        return curRouteStart - preRouteEnd;
    }

    public boolean isAddOil() {
        return false;
    }
}
