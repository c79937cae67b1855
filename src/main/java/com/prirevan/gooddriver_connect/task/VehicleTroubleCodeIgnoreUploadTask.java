/*
 * Adds a trouble-code ignore entry on the server, which replies with the new id as text. A
 * positive id is stored on the entry together with the current time as both add and last time, and
 * the entry is then added to the local trouble database if needed.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;

import java.util.Date;

public class VehicleTroubleCodeIgnoreUploadTask extends BaseNodeJsTask {

	private VEHICLE_TROUBLE_CODE_IGNORE mIgnore = null;

	public VehicleTroubleCodeIgnoreUploadTask(VEHICLE_TROUBLE_CODE_IGNORE ignore) {
		super("OBDServices/AddTroubleCodeIgnore");
		mIgnore = ignore;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		String dataString = postData(mIgnore.toJson());
		int id = 0;

		// A non-numeric reply is caught here and leaves id at 0, so the method returns null
		// instead of throwing.
		try {
			id = Integer.parseInt(dataString);
		} catch (Exception e) {
		}

		if (id > 0) {
			mIgnore.setVTCI_ID(id);
			mIgnore.setVTCI_ADD_TIME(new Date());
			mIgnore.setVTCI_LAST_TIME(new Date());
			TroubleDatabaseAgent.addIgnoreIfNeed(mIgnore);
			return TaskResult.SUCCEED;
		} else {
			return null;
		}
	}

}
