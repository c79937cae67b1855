/*
 * Uploads a trouble-code clear history record, and the server replies with the new record id as
 * plain text. A positive id is written into the record, saved to the local clear-history store and
 * set as the parse result; an id of zero or less returns null.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleClearDatabaseAgent;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

public class VehicleTroubleCodeClearUploadTask extends BaseNodeJsTask {

	private USER_CLEAR_HISTORY mHistory = null;

	public VehicleTroubleCodeClearUploadTask(USER_CLEAR_HISTORY history) {
		super("UserServices/AddUserClearHistory2018");
		mHistory = history;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		// A null or non-numeric reply makes parseInt throw, which leaves the method through its
		// throws clause instead of returning null.
		int id = Integer.parseInt(postData(mHistory.toJson()));
		if (id > 0) {
			mHistory.setUCH_ID(id);
			TroubleClearDatabaseAgent.updateHistory(mHistory);
			setParseResult(mHistory);
			return TaskResult.SUCCEED;
		}

		return null;
	}

}
