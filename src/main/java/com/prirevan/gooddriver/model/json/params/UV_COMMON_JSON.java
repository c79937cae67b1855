/*
 * Holds general vehicle settings with defaults of 5, null, 60, 3.0f and 0.36f, and converts them
 * to and from JSON. newInstance never returns null: null input or a null parse result gives an
 * object holding the defaults. toJson omits any field still equal to its default, so an unchanged
 * object serialises to an empty JSON object. fromJson passes each numeric field's current value to
 * the getter as its fallback.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UV_COMMON_JSON extends BaseJson {
    private int UV_SPEED_ADJUST = 5;
    private String UV_GEAR_CHANGE_RULES = null;

    private int UV_LOAD_WEIGHT = 60;
    private float UV_WINDWARD_AREA = 3.0f;
    private float UV_AIR_RESISTANCE = 0.36f;

    public static UV_COMMON_JSON newInstance(String json) {
        UV_COMMON_JSON uvj = (json == null ? null : (UV_COMMON_JSON) new UV_COMMON_JSON().parseJson(json));
        if (uvj == null) {
            uvj = new UV_COMMON_JSON();
        }
        return uvj;
    }

    public int getUV_SPEED_ADJUST() {
        return UV_SPEED_ADJUST;
    }

    public void setUV_SPEED_ADJUST(int UV_SPEED_ADJUST) {
        this.UV_SPEED_ADJUST = UV_SPEED_ADJUST;
    }

    public String getUV_GEAR_CHANGE_RULES() {
        return UV_GEAR_CHANGE_RULES;
    }

    public void setUV_GEAR_CHANGE_RULES(String UV_GEAR_CHANGE_RULES) {
        this.UV_GEAR_CHANGE_RULES = UV_GEAR_CHANGE_RULES;
    }

    public int getUV_LOAD_WEIGHT() {
        return UV_LOAD_WEIGHT;
    }

    public float getUV_WINDWARD_AREA() {
        return UV_WINDWARD_AREA;
    }

    public void setUV_LOAD_WEIGHT(int UV_LOAD_WEIGHT) {
        this.UV_LOAD_WEIGHT = UV_LOAD_WEIGHT;
    }

    public void setUV_WINDWARD_AREA(float UV_WINDWARD_AREA) {
        this.UV_WINDWARD_AREA = UV_WINDWARD_AREA;
    }

    public float getUV_AIR_RESISTANCE() {
        return UV_AIR_RESISTANCE;
    }

    public void setUV_AIR_RESISTANCE(float UV_AIR_RESISTANCE) {
        this.UV_AIR_RESISTANCE = UV_AIR_RESISTANCE;
    }

    @Override
    protected void fromJson(JSONObject jsonObject) {
        this.UV_SPEED_ADJUST = getInt(jsonObject, "UV_SPEED_ADJUST", UV_SPEED_ADJUST);
        // Read without a fallback, so the field takes whatever getString yields even when the key
        // is absent.
        this.UV_GEAR_CHANGE_RULES = getString(jsonObject, "UV_GEAR_CHANGE_RULES");

        this.UV_LOAD_WEIGHT = getInt(jsonObject, "UV_LOAD_WEIGHT", UV_LOAD_WEIGHT);
        this.UV_WINDWARD_AREA = getFloat(jsonObject, "UV_WINDWARD_AREA", UV_WINDWARD_AREA);
        this.UV_AIR_RESISTANCE = getFloat(jsonObject, "UV_AIR_RESISTANCE", UV_AIR_RESISTANCE);
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            if (UV_SPEED_ADJUST != 5) {
                jsonObject.put("UV_SPEED_ADJUST", UV_SPEED_ADJUST);
            }
            if (UV_GEAR_CHANGE_RULES != null) {
                jsonObject.put("UV_GEAR_CHANGE_RULES", UV_GEAR_CHANGE_RULES);
            }

            if (UV_LOAD_WEIGHT != 60) {
                jsonObject.put("UV_LOAD_WEIGHT", UV_LOAD_WEIGHT);
            }
            // Exact float comparison against the same literal used for initialisation, so an
            // unchanged value matches and is omitted.
            if (UV_WINDWARD_AREA != 3.0f) {
                jsonObject.put("UV_WINDWARD_AREA", UV_WINDWARD_AREA);
            }
            if (UV_AIR_RESISTANCE != 0.36f) {
                jsonObject.put("UV_AIR_RESISTANCE", UV_AIR_RESISTANCE);
            }
        } catch (JSONException e) {
            // A put failure is only printed, and keys written before it remain.
            e.printStackTrace();
        }
    }

}
