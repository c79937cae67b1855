/*
 * Stores a linear temperature-to-pressure model, ParamK as slope and ParamB as intercept, together
 * with the temperature and pressure recorded per tire at TireTime. checkSlowDesc compares a new
 * reading with the stored one for the same position: it subtracts the pressure change the model
 * predicts from the temperature change from the actual change, and logs and reports a shortfall of
 * 3 or more. The JSON mapping reads and writes every field, and newInstance returns null for null
 * input.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVP_TIRE_FACTOR extends BaseJson {
    private double ParamK; //_k
    private double ParamB; //_b
    private String ParamMonths;

    private Date TireTime;
    private float[] Temperatures = null;
    private float[] Pressures = null;

    private boolean InvocationNew = false;

    public static UVP_TIRE_FACTOR newInstance(String json) {
        return (json == null ? null : (UVP_TIRE_FACTOR) new UVP_TIRE_FACTOR().parseJson(json));
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        this.ParamK = getDouble(jsonObject, "ParamK", ParamK);
        this.ParamB = getDouble(jsonObject, "ParamB", ParamB);
        this.ParamMonths = getString(jsonObject, "ParamMonths");
        this.TireTime = getTime(jsonObject, "TireTime");

        // Passes false as the fallback rather than the field's current value.
        this.InvocationNew = getBoolean(jsonObject, "InvocationNew", false);

        // Both arrays are parsed in one try block, so an exception while reading Temperatures
        // leaves Pressures unread, and any failure keeps whatever was assigned up to that point.
        try {
            JSONArray temperatures = jsonObject.getJSONArray("Temperatures");
            if (temperatures != null) {
                this.Temperatures = new float[temperatures.length()];
                for (int i = 0; i < temperatures.length(); i++) {
                    Temperatures[i] = Float.parseFloat(temperatures.getString(i));
                }
            }
            JSONArray pressures = jsonObject.getJSONArray("Pressures");
            if (pressures != null) {
                this.Pressures = new float[pressures.length()];
                for (int i = 0; i < pressures.length(); i++) {
                    Pressures[i] = Float.parseFloat(pressures.getString(i));
                }
            }
        } catch (JSONException e) {
        }

    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("ParamK", ParamK);
            jsonObject.put("ParamB", ParamB);
            jsonObject.put("ParamMonths", ParamMonths);
            putTime(jsonObject, "TireTime", TireTime);
            jsonObject.put("InvocationNew", InvocationNew);

            if (Temperatures != null) {
                JSONArray temperatures = new JSONArray();
                for (int i = 0; i < Temperatures.length; i++) {
                    temperatures.put(Temperatures[i]);
                }
                jsonObject.put("Temperatures", temperatures);
            }
            if (Pressures != null) {
                JSONArray pressures = new JSONArray();
                for (int i = 0; i < Pressures.length; i++) {
                    pressures.put(Pressures[i]);
                }
                jsonObject.put("Pressures", pressures);
            }
        } catch (JSONException e) {
        }
    }

    public boolean isOpenConfig() {
        return InvocationNew;
    }

    public boolean checkSlowDesc(int index, float pressure, float temperature) {
        if (Temperatures != null && Pressures != null) {

            // Only arrays of equal length 4 are used; index must be 0 to 3.
            if (Temperatures.length == Pressures.length && Temperatures.length == 4) {
                float cT = Temperatures[index];
                float nT = temperature;

                float x = (nT - cT);

                // Pressure change the model predicts for the temperature change x.
                float y = (float) (ParamK * x + ParamB);


                float cP = Pressures[index];
                float nP = pressure;
                // Actual change minus predicted change; e.g. K=0.5, B=0, stored temperature 20 and
                // pressure 230, now 30 and 228: x=10, y=5, result=-2-5=-7, which is at most -3, so
                // the reading is logged and true is returned.
                float result = (nP - cP) - y;

                if (result <= -3) {

                    LogHelper.write("TireFactor 位置"+index+" 当前胎压"+nP+" 上次胎压"+cP +" 当前胎温"+nT+" 上次胎温"+cT+" k="+ParamK+" b="+ParamB+" x="+x+" y="+y+" 结果："+result);
                    return true;
                }
            }
        }
        return false;
    }

}
