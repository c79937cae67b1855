/*
 * A user camera override that is read from and written to JSON. The DC_ keys map to the base
 * camera fields, and the UC_ and U_ keys map to the user fields and the modification fields.
 */
package com.prirevan.gooddriver.camera.data;

import com.prirevan.gooddriver.camera.model.AbsUserCamera;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCamera extends AbsUserCamera {
    /**
     * Both ids start at 0 and are written back by toJson.
     */
    private int UC_ID = 0;
    private int U_ID = 0;

    public int getUC_ID() {
        return UC_ID;
    }

    public void setUC_ID(int UC_ID) {
        this.UC_ID = UC_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    @Override
    protected void fromJson(JSONObject json) {
        // These two pass their current values as the third argument, while the remaining fields
        // below pass 0.
        this.UC_ID = getInt(json, "UC_ID", this.UC_ID);
        this.U_ID = getInt(json, "U_ID", this.U_ID);

        setId(getInt(json,"DC_ID",0));
        setType(getInt(json,"DC_TYPE",0));
        setDirection(getInt(json,"DC_COURSE",0));
        setLng(getDouble(json,"DC_LNG",0));
        setLat(getDouble(json,"DC_LAT",0));
        // UC_MOD_TYPE and UC_LIMIT_SPEED feed the modification fields, and toJson writes them back
        // under the same keys.
        setModType(getInt(json,"UC_MOD_TYPE",0));
        setModSpeedLimit(getInt(json,"UC_LIMIT_SPEED",0));
    }

    @Override
    protected void toJson(JSONObject json) {
        // If one put throws, the exception is printed and the later keys are skipped, so json may
        // be left only partly filled.
        try {
            json.put("UC_ID",UC_ID);
            json.put("U_ID",U_ID);
            json.put("DC_COURSE",getDirection());
            json.put("DC_TYPE",getType());
            json.put("DC_LNG",getLng());
            json.put("DC_LAT",getLat());
            json.put("DC_ID",getId());
            json.put("UC_MOD_TYPE",getModType());
            json.put("UC_LIMIT_SPEED",getModSpeedLimit());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
