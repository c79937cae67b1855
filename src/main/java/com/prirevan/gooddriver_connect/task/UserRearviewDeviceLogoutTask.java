/*
 * Tells the server that a vehicle's rearview device is logged out by posting the vehicle's user id
 * and UV_ID. On a true reply, that vehicle's stored rearview device is cleared from the app config
 * before success is reported.
 */
package com.prirevan.gooddriver_connect.task;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.BaseNodeJsTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;

import org.json.JSONObject;

public class UserRearviewDeviceLogoutTask extends BaseNodeJsTask {

	private USER_VEHICLE mVehicle = null;

	public UserRearviewDeviceLogoutTask(USER_VEHICLE vehicle) {
		super("UserServices/LogoutRearviewDevice");
		mVehicle = vehicle;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception {
		JSONObject json = new JSONObject();
		json.put("U_ID", mVehicle.getU_ID());
		json.put("UV_ID", mVehicle.getUV_ID());

		if (AbsWebResponseResult.isTrue(postData(json.toString()))) {
			CommonConfig.clearUserRearviewDevice(MainApp.mApp, mVehicle.getUV_ID());
			// The background thread waits three seconds after clearing and before reporting
			// success.
			Thread.sleep(3000);
			return TaskResult.SUCCEED;
		}
		return null;
	}

}
