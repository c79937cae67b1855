package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.List;

import org.json.JSONObject;

public class VehicleDictSeriesLoadTask extends BaseNodeJsTask {

	private String brand = "";

	public VehicleDictSeriesLoadTask(String b) {
		super("UserServices/GetSeries");
		brand = b;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject json0 = new JSONObject();
		json0.put("DVN_BRAND", brand);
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
