/*
 * Represents an hour range with an open flag, stored under FROM_HOUR, TO_HOUR and OPEND and
 * converted to a UvsTime by getUvsTime. Both hours start at 0, and no code here checks their range
 * or that FROM_HOUR comes before TO_HOUR.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UvsTime;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间区间对象
 * 
 */
public class US_TIME extends BaseJson {
	private int FROM_HOUR = 0;	// 开始时间
	private int TO_HOUR = 0;	// 结束时间
	private boolean OPEND = true;

	
	public UvsTime getUvsTime(){
		UvsTime uvsTime = new UvsTime();
		uvsTime.setFromHour(this.FROM_HOUR);
		uvsTime.setToHour(this.TO_HOUR);
		uvsTime.setOpen(OPEND);
		return uvsTime;
	}

	@Override
	protected void fromJson(JSONObject jsonObject) {
		this.FROM_HOUR = getInt(jsonObject,"FROM_HOUR",FROM_HOUR);
		this.TO_HOUR =getInt(jsonObject,"TO_HOUR",TO_HOUR);
		this.OPEND = getBoolean(jsonObject,"OPEND",OPEND);
	}


	@Override
	protected void toJson(JSONObject jsonObject) {
		try {
			jsonObject.put("FROM_HOUR", FROM_HOUR);
			jsonObject.put("TO_HOUR", TO_HOUR);
			jsonObject.put("OPEND", OPEND);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
