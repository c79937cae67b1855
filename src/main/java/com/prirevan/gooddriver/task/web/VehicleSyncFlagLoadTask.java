/*
 * Loads the server's sync flag for a vehicle and reconciles it with the stored local flag. Here
 * the service flag absorbs the local one, the reverse of the data-load task's merge. The merged
 * service flag is saved, applied to the cached vehicle through loadDataSync, and returned. A
 * no-record error counts as SUCCEED.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleSyncFlagOperation;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

public class VehicleSyncFlagLoadTask extends BaseNodeJsTask
{

	private UserSyncFlag mUserSyncFlag = null;

	public VehicleSyncFlagLoadTask(USER_VEHICLE vehicle)
	{
		super("UserServices/getUserSync");
		// Built from the vehicle and used both as the request body and as the source of UV_ID for
		// lookups.
		mUserSyncFlag = new UserSyncFlag().setVehicle(vehicle);
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		try
		{
			String resultBody = postData(mUserSyncFlag.toJson());
			if (resultBody != null)
			{
				UserSyncFlag serviceFlag = (UserSyncFlag) new UserSyncFlag().parseJson(resultBody);
				if (serviceFlag == null)
				{
					return null;
				}

				// The stored flag is read before the save below overwrites it, so loadDataSync
				// still receives the old local values.
				UserSyncFlag localFlag = VehicleSyncFlagOperation.getUserSyncFlag(mUserSyncFlag.getUV_ID());
				if (localFlag != null)
				{
					serviceFlag.updateData(localFlag);
				}

				// The service flag is saved even when no local flag existed.
				VehicleSyncFlagOperation.updateOrInsertUserSyncFlag(serviceFlag);

				USER_VEHICLE currentVehicle = VehicleControler.getVehicleById(mUserSyncFlag.getUV_ID());
				if (currentVehicle != null)
				{// 加载标志数据
					// localFlag may be null here when nothing was stored.
					UserSyncFlag.loadDataSync(serviceFlag, localFlag, currentVehicle);
				}

				setParseResult(serviceFlag);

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

		return null;
	}


}
