/*
 * Holds tire-pressure monitoring settings and mirrors them one to one between JSON keys and a
 * UVS_TIRE. The settings are the unit, the lower and upper thresholds with their enable switches,
 * balance, alarm temperature, adjustment, position exchange and the over-temperature threshold.
 * fromJson reads each key with the current value as the fallback, except US_EXCHANGE, and toJson
 * writes the same ten keys back.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setting 接口
 * 
 */
public class US_TIRE extends BaseJson{
	
	private static final int P_MAX_INDEX6 = 6;
	private static final int P_MIN_INDEX1 = 1;
	private int P_UNIT = 0; // 計量單位。0，壓力單位默認為PSI；1，壓力單位為bar。
	private int P_MIN = 1; //	TPMS：預警下限，閥値
	private int P_MAX = 6; 	// 	TPMS：預警上限，閥値
	private int P_MIN_ALT = 0; // 有效無效。0，P_MIN 閥值並不執行報警功能；1，執行TPMS預警功能；
	private int P_MAX_ALT = 0; //  有效無效
	private boolean P_BALANCE = false;//胎压警报均衡，默認關閉
	private int P_DESC = 2;	//	警报温度，取值范围0-80
	private float P_ADJUST = 0.0f;	//	动平衡调整
	private String US_EXCHANGE = null; //	轮胎换位，格式参考 0.刪除, 1.左前, 2.右前, 3.左后, 4.右后
	private int T_HIGH = 65;//超温记录阀值


	public UVS_TIRE getUvsTire(){
		UVS_TIRE uvsTire = new UVS_TIRE();
		uvsTire.setP_UNIT(this.P_UNIT);
		uvsTire.setP_MIN(this.P_MIN);
		uvsTire.setP_MAX(this.P_MAX);
		uvsTire.setP_MIN_ALT(this.P_MIN_ALT);
		uvsTire.setP_MAX_ALT(this.P_MAX_ALT);
		uvsTire.setP_BALANCE(this.P_BALANCE);
		uvsTire.setP_DESC(this.P_DESC);
		uvsTire.setP_ADJUST(this.P_ADJUST);
		uvsTire.setUS_EXCHANGE(this.US_EXCHANGE);
		uvsTire.setT_HIGH(this.T_HIGH);
		return uvsTire;
	}

	@Override
	protected void fromJson(JSONObject jsonObject)  {
		this.P_UNIT = getInt(jsonObject, "P_UNIT",  P_UNIT);
		this.P_MIN  = getInt(jsonObject, "P_MIN",P_MIN);
		this.P_MAX = getInt(jsonObject, "P_MAX",P_MAX);
		this.P_MIN_ALT = getInt(jsonObject, "P_MIN_ALT",P_MIN_ALT);
		this.P_MAX_ALT = getInt(jsonObject, "P_MAX_ALT",P_MAX_ALT);
		this.P_BALANCE = getBoolean(jsonObject,"P_BALANCE",P_BALANCE);
		this.P_DESC = getInt(jsonObject, "P_DESC",P_DESC);
		this.P_ADJUST = getFloat(jsonObject, "P_ADJUST",P_ADJUST);
		// US_EXCHANGE is read without a fallback argument, so the field takes getString's result
		// directly instead of keeping its previous value.
		this.US_EXCHANGE =getString(jsonObject, "US_EXCHANGE");
		this.T_HIGH =getInt(jsonObject, "T_HIGH",T_HIGH);
	}

	@Override
	protected void toJson(JSONObject jsonObject) {
		try {
			jsonObject.put("P_UNIT", P_UNIT);
			jsonObject.put("P_MIN", P_MIN);
			jsonObject.put("P_MAX", P_MAX);
			jsonObject.put("P_MIN_ALT", P_MIN_ALT);
			jsonObject.put("P_MAX_ALT", P_MAX_ALT);
			jsonObject.put("P_BALANCE", P_BALANCE);
			jsonObject.put("P_DESC", P_DESC);
			// org.json rejects a NaN or infinite double with a JSONException, so such a P_ADJUST
			// also skips US_EXCHANGE and T_HIGH, which come after it.
			jsonObject.put("P_ADJUST", P_ADJUST);
			// When US_EXCHANGE is null, org.json's put removes the key rather than storing a JSON
			// null, so the output simply has no US_EXCHANGE.
			jsonObject.put("US_EXCHANGE", US_EXCHANGE);
			jsonObject.put("T_HIGH", T_HIGH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
