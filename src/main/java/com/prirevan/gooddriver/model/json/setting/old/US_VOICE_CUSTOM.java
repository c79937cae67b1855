/*
 * Holds one custom voice reminder and converts it to the nested UVS_VOI_CUSTOM.UVS_CT. It has an
 * on switch, a reminder kind, a time mode, an interval in minutes and a low-voltage value. The
 * JSON keys are the field names; they are read with the current value as the fallback and written
 * back as the same set.
 */
package com.prirevan.gooddriver.model.json.setting.old;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;

import org.json.JSONException;
import org.json.JSONObject;

public class US_VOICE_CUSTOM extends BaseJson{
    // 语音定制 参数说明
    private boolean ON = false;  //语音定制开关
    private int ID = 0;      //语音定制类型说明  0:自定义	1:电量低	 2:长时间驾驶
    private int TYPE = 1;   //时间类型  0：距离starttime多长时间提醒一次 1：starttime-endtime 每小时提醒一次
    private int TIME = 5;   //TYPE=0时才有作用（取值范围1-9999）单位:分钟 :把starttime时间加上TIME长的时间段叫做区间1
    private float VALUE = 0; //电池最低电压 区间2：‘区间1’之后这一段时间段到endtime之间的时间段

    public UVS_VOI_CUSTOM.UVS_CT getUvsCt(){
        UVS_VOI_CUSTOM.UVS_CT uvs_ct = new UVS_VOI_CUSTOM.UVS_CT();
		uvs_ct.setID(this.ID);
		uvs_ct.setOn(this.ON);
		uvs_ct.setType(this.TYPE);
		uvs_ct.setValue(this.VALUE);
		uvs_ct.setTime(this.TIME);
		return uvs_ct;
	}

	@Override
	protected void fromJson(JSONObject jsonObject) {
        this.ON = getBoolean(jsonObject,"ON",ON);
        this.ID = getInt(jsonObject,"ID",ID);
        this.TYPE = getInt(jsonObject,"TYPE",TYPE);
        this.TIME = getInt(jsonObject,"TIME",TIME);
        this.VALUE = getFloat(jsonObject,"VALUE",VALUE);
	}

	@Override
	protected void toJson(JSONObject jsonObject) {
		try {
            jsonObject.put("ON",ON);
            jsonObject.put("ID",ID);
            jsonObject.put("TYPE",TYPE);
            jsonObject.put("TIME",TIME);
            // VALUE is a float widened to double here. A NaN or infinite value makes org.json
            // throw, and because this is the last put only VALUE is lost.
            jsonObject.put("VALUE",VALUE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
