/*
 * Searches the vehicle dictionary by posting a keyword as KEY, and prefers series matches. Items
 * from the SERIESs array are marked type 2, and only when there are none are the VEHICLEs items
 * used, marked type 3. The chosen list is copied into a new list and stored as the parse result.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VehicleDictSearchTask extends BaseNodeJsTask {

	private String key = "";

	public VehicleDictSearchTask(String k) {
		super("UserServices/SearchVehicles");
		key = k;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject json0 = new JSONObject();
		json0.put("KEY", key);
		String dataString = postData(json0.toString());
		if (dataString == null) {
			return null;
		}

		List<DictVehicle> dd;
		List<DictVehicle> dp = null;

		JSONObject dataJson = new JSONObject(dataString);
		dd = new ArrayList<DictVehicle>();

		List<DictVehicle> d1 = BaseJson.parseList(dataJson.getJSONArray("SERIESs"), DictVehicle.class);
		for (DictVehicle dv : d1) {
			dv.setSearchResultType(2);// 车系搜索
		}
		dp = d1;

		// Example: a reply with 0 series and 4 vehicles yields 4 items of type 3, while one with 2
		// series yields those 2 and skips the vehicles.
		if (dp.isEmpty()) {
			d1 = BaseJson.parseList(dataJson.getJSONArray("VEHICLEs"), DictVehicle.class);
			for (DictVehicle dv : d1) {
				dv.setSearchResultType(3);// 车型搜索
			}
			dp = d1;
		}

		dd.addAll(dp);
		setParseResult(dd);

		return TaskResult.SUCCEED;
	}

}
