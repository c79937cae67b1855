/*
 * Holds a user's navigation preferences, reads and writes them as a JSON object with upper-case
 * keys, and copies them into a UVS_NAVI through getUvsNavi. fromJson and toJson use the same
 * twelve key names, so a record written by toJson carries every key that fromJson looks for. The
 * field initialisers serve as defaults until fromJson runs. Numeric and boolean reads pass the
 * current field value as the fallback argument.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_NAVI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * setting 接口
 * 
 */
public class USER_NAVI_SETTING extends BaseJson{
	
	private int UNS_ID = 0;
	private int U_ID = 0;
	private int UNS_BOARDCAST = 1; 	// 广播
	private int UNS_STRATEGY = 0;
	private boolean UNS_TRAFFIC = false;//交通路况
	private boolean UNS_AUTONIGHT = true;//自动黑夜
	private boolean UNS_SMART = false;	// 智能切换
	private boolean UNS_SHOW_MAPDATA = true;	// 展现路面健康
	private String UNS_SMART_DAYTIME = "06:00"; // 自动切换白天时间
	private String UNS_SMART_NIGHTTIME = "18:00";	//	自动切换黑夜时间
	
	private boolean UNS_AIMLESS = true; 	//	无目的地
	private boolean UNS_COMMON_LINE = true;	// 常用路线
	
	/**
	 * Builds a new UVS_NAVI on every call from the fields' current values; UNS_ID and U_ID are not
	 * passed to it.
	 */
	public UVS_NAVI getUvsNavi() {
		UVS_NAVI uvsNavi = new UVS_NAVI();
		uvsNavi.setBroadcast(this.UNS_BOARDCAST);
		uvsNavi.setStrategy(UNS_STRATEGY);
		uvsNavi.setTraffic(UNS_TRAFFIC);
		uvsNavi.setAutoDayNight(UNS_AUTONIGHT);
		uvsNavi.setSmartChange(this.UNS_SMART);
		uvsNavi.setAutoChangeDay(this.UNS_SMART_DAYTIME);
		uvsNavi.setAuthChangeNight(this.UNS_SMART_NIGHTTIME);
		uvsNavi.setShowMapData(this.UNS_SHOW_MAPDATA);
		//------------------------------------------无目的地
		uvsNavi.setAimless(this.UNS_AIMLESS);
		// The common-line flag goes to the recommend-road setter, so the JSON key and the target
		// property have different names.
		uvsNavi.setRecommendRoad(this.UNS_COMMON_LINE);
		return uvsNavi;
	}
	
	@Override
	protected void fromJson(JSONObject jsonObject) {
		this.UNS_ID = getInt(jsonObject, "UNS_ID", UNS_ID);
		this.U_ID = getInt(jsonObject, "U_ID", U_ID);
		this.UNS_BOARDCAST = getInt(jsonObject, "UNS_BOARDCAST", UNS_BOARDCAST);
		this.UNS_STRATEGY =  getInt(jsonObject, "UNS_STRATEGY", UNS_STRATEGY);
		this.UNS_TRAFFIC = getBoolean(jsonObject, "UNS_TRAFFIC",  UNS_TRAFFIC);
		this.UNS_AUTONIGHT = getBoolean(jsonObject, "UNS_AUTONIGHT", UNS_AUTONIGHT);
		this.UNS_SMART = getBoolean(jsonObject, "UNS_SMART",UNS_SMART );
		this.UNS_SHOW_MAPDATA  = getBoolean(jsonObject, "UNS_SHOW_MAPDATA",UNS_SHOW_MAPDATA );
		// Both time strings are read through getString without a fallback argument, so the "06:00"
		// and "18:00" initial values are never handed to it and the field takes whatever getString
		// returns.
		this.UNS_SMART_DAYTIME = getString(jsonObject, "UNS_SMART_DAYTIME");
		this.UNS_SMART_NIGHTTIME = getString(jsonObject, "UNS_SMART_NIGHTTIME");
		this.UNS_AIMLESS = getBoolean(jsonObject, "UNS_AIMLESS",UNS_AIMLESS );
		this.UNS_COMMON_LINE = getBoolean(jsonObject, "UNS_COMMON_LINE",UNS_COMMON_LINE );
	}

	@Override
	protected void toJson(JSONObject jsonObject) {
		// A JSONException is only printed. The puts after the failing one are skipped, so the
		// object is left partly filled.
		try {
			jsonObject.put("UNS_ID",  UNS_ID);
			jsonObject.put("U_ID",  U_ID);
			jsonObject.put("UNS_BOARDCAST", UNS_BOARDCAST);
			jsonObject.put("UNS_STRATEGY", UNS_STRATEGY);
			jsonObject.put("UNS_TRAFFIC", UNS_TRAFFIC);
			jsonObject.put("UNS_AUTONIGHT", UNS_AUTONIGHT);
			jsonObject.put("UNS_SMART", UNS_SMART);
			jsonObject.put("UNS_SHOW_MAPDATA", UNS_SHOW_MAPDATA);
			jsonObject.put("UNS_SMART_DAYTIME", UNS_SMART_DAYTIME);
			jsonObject.put("UNS_SMART_NIGHTTIME", UNS_SMART_NIGHTTIME);
			
			jsonObject.put("UNS_AIMLESS", UNS_AIMLESS);
			jsonObject.put("UNS_COMMON_LINE", UNS_COMMON_LINE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
