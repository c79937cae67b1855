/*
 * Uploads a parked-car location and mirrors it into the cached vehicle. doLocalTask writes the
 * station and stay time, saves the user and then defers to the base task. doInBackgroundBusiness
 * posts the location JSON; on a success reply it writes the same values again, saves, and starts a
 * sync-flag update that counts one location change. A failed reply is logged with the request and
 * reply bodies and returns null. An exception is logged and rethrown, and a NETWORK result is
 * logged in onTaskResult.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.model.LastCarLocation;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 上传停车位置
 */
public class VehicleLastLocationUpdateTask extends BaseNodeJsTask
{

	private LastCarLocation mLastCarLocation = null;

	public VehicleLastLocationUpdateTask(LastCarLocation lastCarLocation)
	{
		super("UserServices/updateLastCarStopInfo");
		mLastCarLocation = lastCarLocation;
	}

	@Override
	protected TaskResult doLocalTask()
	{
		// The cached vehicle may be absent; the user is still saved and the base result is
		// returned either way.
		USER_VEHICLE cVehicle = VehicleControler.getVehicleById(mLastCarLocation.getUV_ID());
		if(cVehicle!=null)
		{
			cVehicle.setUV_LAST_STATION(mLastCarLocation.getUV_LAST_STATION());
			cVehicle.setUV_LAST_STAYTIME(mLastCarLocation.getUV_LAST_STAYTIME());
		}
		UserControler.updateUser(UserControler.getUser());

		return super.doLocalTask();
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		final String jsonBody = mLastCarLocation.toJson();
		try
		{
			String resultBody = postData(jsonBody);
			if (AbsWebResponseResult.isTrue(resultBody))
			{

				final USER user = UserControler.getUser();
				USER_VEHICLE cVehicle = VehicleControler.getVehicleById(mLastCarLocation.getUV_ID());
				if(cVehicle!=null)
				{
					cVehicle.setUV_LAST_STATION(mLastCarLocation.getUV_LAST_STATION());
					cVehicle.setUV_LAST_STAYTIME(mLastCarLocation.getUV_LAST_STAYTIME());
				}		
				UserControler.updateUser(user);
				
				// The new task adds one location count to this vehicle's sync flag and runs as its
				// own task.
				new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(cVehicle).addLocation()).start();

				_log("上传停车位置成功");

				return TaskResult.SUCCEED;
			} else
			{
				// A non-success reply is only logged, then falls through to return null with no
				// local write.
				_log("上传停车位置失败:" + jsonBody + ",return " + resultBody);
			}

		} catch (Exception ex)
		{
			_log("上传停车位置失败:" + jsonBody + "," + CrashHandler.getErrorMessage(ex));

			// The exception is rethrown after logging so the base task still sees the failure.
			throw ex;
		}

		return null;
	}

	@Override
	protected void onTaskResult(TaskResult result, Object object)
	{
		super.onTaskResult(result, object);
		// Only the NETWORK result gets an extra log line here; every result first goes to the base
		// handler.
		if (result == TaskResult.NETWORK)
		{
			_log("上传停车位置失败:" + "网络不可用");
		}
	}

	private static void _log(String log)
	{
		LogHelper.write(log);
	}

}
