/*
 * Batch form of the single ignore delete. The whole list is serialised to one JSON array and
 * posted to OBDServices/DelTroubleCodeIgnores, and the local rows are deleted as a list only after
 * a true reply, so nothing changes locally if the post fails.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import java.util.List;

public class VehicleTroubleCodeIgnoresDeleteTask extends BaseNodeJsTask {

	private List<VEHICLE_TROUBLE_CODE_IGNORE> mIgnoreList = null;

	public VehicleTroubleCodeIgnoresDeleteTask(List<VEHICLE_TROUBLE_CODE_IGNORE> ignoreList) {
		super("OBDServices/DelTroubleCodeIgnores");
		mIgnoreList = ignoreList;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		if (AbsWebResponseResult.isTrue(postData(VEHICLE_TROUBLE_CODE_IGNORE.toJsonArray(mIgnoreList).toString()))) {
			TroubleDatabaseAgent.deleteIgnoreList(mIgnoreList);
			return TaskResult.SUCCEED;
		} else {
			return null;
		}
	}

}
