/*
 * Holds seven float parameters with built-in defaults and maps each one to a JSON key of the same
 * name in both directions. fromJson passes each field's current value to the getter helper as the
 * fallback argument, so a freshly parsed object starts from the initialisers shown here. toJson
 * writes all seven keys unconditionally. from returns null for null input and otherwise the object
 * parseJson yields, cast to this type.
 */
package com.prirevan.gooddriver.model.json.params;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UVP_CL extends BaseJson {
    private float BMGVT = 2f;
    private float BGZT = 1f;
    private float BSVT = 200f;
    private float BPDSVT = 2000f;
    private float BICLD1 = 4000f;
    private float BICLD2 = 3000f;
    private float BICLD3 = 12000f;

    @Override
    protected void fromJson(JSONObject jsonObject) {

        this.BMGVT = getFloat(jsonObject, "BMGVT", BMGVT);
        this.BGZT = getFloat(jsonObject, "BGZT", BGZT);
        this.BSVT = getFloat(jsonObject, "BSVT", BSVT);
        this.BPDSVT = getFloat(jsonObject, "BPDSVT", BPDSVT);
        this.BICLD1 = getFloat(jsonObject, "BICLD1", BICLD1);
        this.BICLD2 = getFloat(jsonObject, "BICLD2", BICLD2);
        this.BICLD3 = getFloat(jsonObject, "BICLD3", BICLD3);

    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("BMGVT", BMGVT);
            jsonObject.put("BGZT", BGZT);
            jsonObject.put("BSVT", BSVT);
            jsonObject.put("BPDSVT", BPDSVT);
            jsonObject.put("BICLD1", BICLD1);
            jsonObject.put("BICLD2", BICLD2);
            jsonObject.put("BICLD3", BICLD3);
        } catch (JSONException e) {
            // A put failure is only printed; keys already written before it stay in the object.
            e.printStackTrace();
        }
    }

    public float getBMGVT() {
        return BMGVT;
    }

    public float getBGZT() {
        return BGZT;
    }

    public float getBSVT() {
        return BSVT;
    }

    public float getBPDSVT() {
        return BPDSVT;
    }

    public float getBICLD1() {
        return BICLD1;
    }

    public float getBICLD2() {
        return BICLD2;
    }

    public float getBICLD3() {
        return BICLD3;
    }

    public static UVP_CL from(String json) {
        return (json == null ? null : (UVP_CL) new UVP_CL().parseJson(json));
    }

}
