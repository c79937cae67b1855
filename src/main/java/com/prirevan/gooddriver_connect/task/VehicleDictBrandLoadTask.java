/*
 * Fetches the brand list with a GET to UserServices/GetBrands, parses it into DictVehicle items
 * and stores them as the parse result; a missing body or a list that fails to parse returns null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.BaseJson;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import java.util.List;

public class VehicleDictBrandLoadTask extends BaseNodeJsTask {

	public VehicleDictBrandLoadTask() {
		super("UserServices/GetBrands");
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		String dataString = getData();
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
