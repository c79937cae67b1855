package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.List;

import org.json.JSONObject;

public class VehicleDictTypeLoadTask extends BaseNodeJsTask {

	private String brand = "";
	private String series = "";

	public VehicleDictTypeLoadTask(String b, String s) {
		super("UserServices/GetVehicles");
		brand = b;
		series = s;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject json0 = new JSONObject();
		json0.put("DVN_BRAND", brand);
		json0.put("DVN_SERIES", series);
		String dataString = postData(json0.toString());
		if (dataString == null) {
			return null;
		}

		List<DictVehicle> d = BaseJson.parseList(dataString, DictVehicle.class);
		if (d == null) {
			return null;
		}

		setParseResult(d);

		return TaskResult.SUCCEED;
	}

}
