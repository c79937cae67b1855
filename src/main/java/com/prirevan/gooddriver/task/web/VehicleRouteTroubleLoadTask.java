/*
 * Loads a vehicle's latest route trouble with a GET request and stores it locally. The trouble's
 * codes are then passed with the vehicle's stored ignore list to
 * VEHICLE_TROUBLE_CODE_IGNORE.updateIgnore. The trouble becomes the parse result. A no-record
 * server error counts as SUCCEED with no result, and other web errors are rethrown.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.check.VEHICLE_TROUBLE_CODE_IGNORE;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import java.util.List;

public class VehicleRouteTroubleLoadTask extends BaseNodeJsTask
{

	private USER_VEHICLE mVehicle = null;

	public VehicleRouteTroubleLoadTask(USER_VEHICLE vehicle)
	{
		// The IDs are part of the path: U_ID 5 and UV_ID 9 give
		// "OBDServices/GetLastRouteTrouble/5/9".
		super("OBDServices/GetLastRouteTrouble/" + vehicle.getU_ID() + "/" + vehicle.getUV_ID());
		mVehicle = vehicle;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		try
		{
			String returnValue = getData();
			VEHICLE_ROUTE_TROUBLE trouble = BaseControler.getObject(returnValue, VEHICLE_ROUTE_TROUBLE.class);
			if (trouble != null)
			{
				// The trouble is stored before the ignore list is read and applied to its codes.
				TroubleDatabaseAgent.addUploadTrouble(trouble);

				// 处理忽略问题
				List<VEHICLE_TROUBLE_CODE_IGNORE> ignoreList = TroubleDatabaseAgent.getIgnoreList(mVehicle.getUV_ID());
				VEHICLE_TROUBLE_CODE_IGNORE.updateIgnore(trouble.getVEHICLE_ROUTE_TROUBLE_CODEs(), ignoreList);

				setParseResult(trouble);

				return TaskResult.SUCCEED;
			}
		} catch (WebResponseException e)
		{
			if (e.getError().isNoRecord())
			{// 没有记录
				return TaskResult.SUCCEED;
			}
			throw e;
		}
		// Reached when the reply does not parse into a trouble.
		return null;
	}

}
