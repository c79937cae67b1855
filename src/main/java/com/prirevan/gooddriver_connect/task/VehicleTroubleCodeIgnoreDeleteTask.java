/*
 * Deletes one trouble-code ignore entry through OBDServices/DelTroubleCodeIgnore and removes it
 * from the local trouble database only after the reply counts as true. Because the server call
 * comes first, the local entry remains if the delete fails.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

public class VehicleTroubleCodeIgnoreDeleteTask extends BaseNodeJsTask {

	private VEHICLE_TROUBLE_CODE_IGNORE mIgnore = null;

	public VehicleTroubleCodeIgnoreDeleteTask(VEHICLE_TROUBLE_CODE_IGNORE ignore) {
		super("OBDServices/DelTroubleCodeIgnore");
		mIgnore = ignore;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		if (AbsWebResponseResult.isTrue(postData(mIgnore.toJson()))) {
			TroubleDatabaseAgent.deleteIgnore(mIgnore);
			return TaskResult.SUCCEED;
		} else {
			return null;
		}
	}

}
