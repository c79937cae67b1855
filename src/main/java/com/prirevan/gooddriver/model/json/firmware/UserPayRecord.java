/*
 * Maps one payment record to and from a JSON object with upper-case keys, through BaseJson's
 * fromJson and toJson hooks. The getters expose the parsed values, and the record ID, user ID and
 * UV_ID can also be set directly.
 */
package com.prirevan.gooddriver.model.json.firmware;

import com.prirevan.gooddriver.model.BaseJson;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPayRecord extends BaseJson {
    /**
     * UPR_STATE starts at UPR_STATE_PRE, but fromJson stores whatever integer the JSON holds, not
     * only one of these four.
     */
    public static final int UPR_STATE_PRE = 0;//预生成
    public static final int UPR_STATE_SUCCEED = 1;//支付成功
    public static final int UPR_STATE_FAILED = 2;//支付失败
    public static final int UPR_STATE_UNKNOWN = 3;//状态未知，请到订单列表中查看订单状态

    private int UPR_ID;
    private int U_ID;
    private int UV_ID;
    private int UPR_STATE = UPR_STATE_PRE;
    private String UPR_PREPAY_ID;//微信支付使用
    private String UPR_OUT_TRADE_NO;//支付宝，商户订单号，商户网站订单系统中唯一订单号
    private JSONObject ext;

    @Override
    protected void fromJson(JSONObject jsonObject) {
        // Each getInt call gets the field's current value as its default argument, while the two
        // string reads get no default.
        UPR_ID = getInt(jsonObject, "UPR_ID", UPR_ID);
        U_ID = getInt(jsonObject, "U_ID", U_ID);
        UV_ID = getInt(jsonObject, "UV_ID", UV_ID);
        UPR_PREPAY_ID = getString(jsonObject, "UPR_PREPAY_ID");
        UPR_OUT_TRADE_NO = getString(jsonObject, "UPR_OUT_TRADE_NO");
        UPR_STATE = getInt(jsonObject, "UPR_STATE", UPR_STATE);

        // When WEIXIN_RESULT is absent or is not an object, getJSONObject throws. The exception is
        // only printed, and ext keeps whatever it held before.
        try {
            ext = jsonObject.getJSONObject("WEIXIN_RESULT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void toJson(JSONObject jsonObject) {
        try {
            jsonObject.put("UPR_ID", UPR_ID);
            jsonObject.put("U_ID", U_ID);
            jsonObject.put("UV_ID", UV_ID);
            jsonObject.put("UPR_PREPAY_ID", UPR_PREPAY_ID);
            jsonObject.put("UPR_OUT_TRADE_NO", UPR_OUT_TRADE_NO);
            jsonObject.put("UPR_STATE", UPR_STATE);
            // ext is written only when set, so a record that never received WEIXIN_RESULT
            // serializes without that key.
            if (ext != null) {
                jsonObject.put("WEIXIN_RESULT", ext);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getUPR_ID() {
        return UPR_ID;
    }

    public void setUPR_ID(int UPR_ID) {
        this.UPR_ID = UPR_ID;
    }

    public int getU_ID() {
        return U_ID;
    }

    public void setU_ID(int u_ID) {
        this.U_ID = u_ID;
    }

    public int getUV_ID() {
        return UV_ID;
    }

    public void setUV_ID(int UV_ID) {
        this.UV_ID = UV_ID;
    }

    public int getUPR_STATE() {
        return UPR_STATE;
    }

    public JSONObject getExtra() {
        return ext;
    }
}
