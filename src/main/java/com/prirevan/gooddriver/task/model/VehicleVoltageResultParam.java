/*
 * Collects the values of one voltage measurement through setters and writes them out as JSON;
 * there are no getters, so toJson is the only way the values leave the object.
 */
package com.prirevan.gooddriver.task.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电压参数
 */
public class VehicleVoltageResultParam extends BaseJsonParam {

    /**
     * All numbers start at 0 and are written even if never set, so an unset value looks the same
     * as a real zero in the output.
     */
    private float ORIGINAL = 0;// 原始电压
    private float MIN = 0;// 最小电压
    private float MAX = 0;// 最大电压
    private float STABLE = 0;// 稳定电压
    private float S_DURATION = 0;// 稳定持续时间
    private Date TIME = null;// 开始
    private String LINE = null;// 电压线数据

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("ORIGINAL", ORIGINAL);
            jsonObject.put("MIN", MIN);
            jsonObject.put("MAX", MAX);
            jsonObject.put("STABLE", STABLE);
            jsonObject.put("S_DURATION", S_DURATION);
            // A null LINE leaves no LINE key, since org.json's put with a null value removes the
            // mapping.
            jsonObject.put("LINE", LINE);
            putTime(jsonObject, "TIME", TIME);
        } catch (JSONException e) {
        }
    }

    public void setORIGINAL(float ORIGINAL) {
        this.ORIGINAL = ORIGINAL;
    }

    public void setMIN(float MIN) {
        this.MIN = MIN;
    }

    public void setMAX(float MAX) {
        this.MAX = MAX;
    }

    public void setSTABLE(float STABLE) {
        this.STABLE = STABLE;
    }

    public void setS_DURATION(float s_DURATION) {
        S_DURATION = s_DURATION;
    }

    public void setTIME(Date TIME) {
        this.TIME = TIME;
    }

    public void setLINE(String LINE) {
        this.LINE = LINE;
    }

}
