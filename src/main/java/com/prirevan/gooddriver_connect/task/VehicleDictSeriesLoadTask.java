/*
 * Posts a brand name as DVN_BRAND to UserServices/GetSeries and parses the reply into DictVehicle
 * series entries, which become the parse result. A null reply or a list that fails to parse makes
 * the method return null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.List;

import org.json.JSONObject;

public class VehicleDictSeriesLoadTask extends BaseNodeJsTask {

	private String brand = "";

	public VehicleDictSeriesLoadTask(String brand) {
		super("UserServices/GetSeries");
		this.brand = brand;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject request = new JSONObject();
		request.put("DVN_BRAND", brand);
		String dataString = postData(request.toString());
		if (dataString == null) {
			return null;
		}

		List<DictVehicle> vehicles = BaseJson.parseList(dataString, DictVehicle.class);
		if (vehicles == null) {
			return null;
		}

		setParseResult(vehicles);

		return TaskResult.SUCCEED;
	}

}
