/*
 * Fetches a vehicle's last stop from the server and copies it onto both the caller's vehicle
 * object and the cached vehicle. It posts the owner and vehicle IDs, parses the reply into a
 * LastCarLocation, and writes the station and stay time to both places before saving the user. On
 * success the parsed location, stamped with those IDs, becomes the parse result with SUCCEED. A
 * null parse returns null and changes nothing.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.LastCarLocation;

import org.json.JSONObject;

/**
 * 加载最新车辆位置,并更新到车辆信息中
 */
public class VehicleLastLocationLoadTask extends BaseNodeJsTask
{

	/**
	 * The caller's vehicle object. It is changed in place, so the caller sees the new station and
	 * stay time.
	 */
	private USER_VEHICLE mVehicle = null;

	public VehicleLastLocationLoadTask(USER_VEHICLE vehicle)
	{
		super("UserServices/getLastCarStopInfo");
		this.mVehicle = vehicle;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("U_ID", mVehicle.getU_ID());
		jsonObject.put("UV_ID", mVehicle.getUV_ID());

		String returnValue = postData(jsonObject.toString());

		LastCarLocation lastCarLocation = (LastCarLocation) new LastCarLocation().parseJson(returnValue);
		if (lastCarLocation != null)
		{
			mVehicle.setUV_LAST_STATION(lastCarLocation.getUV_LAST_STATION());
			mVehicle.setUV_LAST_STAYTIME(lastCarLocation.getUV_LAST_STAYTIME());

			// 保存车辆信息
			final USER user = UserControler.getUser();
			// The cached vehicle found by ID may be a different object from mVehicle, so both are
			// updated. The user is saved even when no cached vehicle matches.
			USER_VEHICLE cVehicle = VehicleControler.getVehicleById(mVehicle.getUV_ID());
			if(cVehicle!=null)
			{
				cVehicle.setUV_LAST_STATION(lastCarLocation.getUV_LAST_STATION());
				cVehicle.setUV_LAST_STAYTIME(lastCarLocation.getUV_LAST_STAYTIME());
			}
			UserControler.updateUser(user);
			
			// The result carries the request's IDs whatever the reply held.
			lastCarLocation.setU_ID(mVehicle.getU_ID());
			lastCarLocation.setUV_ID(mVehicle.getUV_ID());

			setParseResult(lastCarLocation);

			return TaskResult.SUCCEED;
		}

		return null;
	}


}
