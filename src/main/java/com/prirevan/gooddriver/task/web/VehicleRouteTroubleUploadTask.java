/*
 * Posts a route trouble as JSON and expects the reply body to be its new server ID as a plain
 * integer. A positive ID is set on the trouble, the local record is updated, and a fault count is
 * added to the vehicle's sync flag.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.tool.JsonHelper;

public class VehicleRouteTroubleUploadTask extends BaseNodeJsTask
{

	private VEHICLE_ROUTE_TROUBLE mTrouble = null;

	public VehicleRouteTroubleUploadTask(VEHICLE_ROUTE_TROUBLE trouble)
	{
		super("OBDServices/AddRouteTrouble");
		mTrouble = trouble;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		String returnValue = postData(JsonHelper.toJSON(mTrouble));

		// Stays 0 when the reply is not an integer, so the check below fails.
		int iVRT_ID = 0;
		try
		{
			iVRT_ID = Integer.parseInt(returnValue);
		} catch (Exception e)
		{
		}

		// For example, "37" sets VRT_ID 37 and gives SUCCEED, while "0" or "abc" gives null with
		// nothing stored.
		if (iVRT_ID > 0)
		{
			mTrouble.setVRT_ID(iVRT_ID);
			TroubleDatabaseAgent.updateUploadTrouble(mTrouble);

			new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(mTrouble.getU_ID(), mTrouble.getUV_ID()).addFault()).start();

			return TaskResult.SUCCEED;
		}

		return null;
	}


}
