/*
 * Sends one vehicle's pending sync counts to the server and reconciles the reply with the stored
 * flag. The reply is parsed and the sent counts are added to it. It is then merged with the stored
 * flag after that flag also adds the sent counts, and the result is saved. Mismatches and errors
 * between the two are only logged. The merged service flag is applied to the cached vehicle with
 * loadData and returned.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleSyncFlagOperation;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.tool.LogHelper;

/**
 * 同步车辆SYNC标志
 */
public class VehicleSyncFlagUpdateTask extends BaseNodeJsTask
{

	/**
	 * The change counts to send, built by callers such as setVehicle(...).addLocation(),
	 * addMileage() or addFault().
	 */
	private UserSyncFlag mUserSyncFlag = null;

	public VehicleSyncFlagUpdateTask(UserSyncFlag userSyncFlag)
	{
		super("UserServices/UpdateUserSync");
		mUserSyncFlag = userSyncFlag;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		String resultBody;
		// The class lock serialises posts across all instances, and separately the local read,
		// merge and save, so two tasks cannot interleave within either step.
		synchronized (VehicleSyncFlagUpdateTask.class)
		{
			resultBody = postData(mUserSyncFlag.toJson());
		}

		// A null body or a reply that fails to parse gives null, and nothing is saved.
		if (resultBody != null)
		{
			UserSyncFlag serviceFlag = (UserSyncFlag) new UserSyncFlag().parseJson(resultBody);
			if (serviceFlag != null)
			{
				serviceFlag.addData(mUserSyncFlag);

				UserSyncFlag localFlag;
				synchronized (VehicleSyncFlagUpdateTask.class)
				{
					localFlag = VehicleSyncFlagOperation.getUserSyncFlag(mUserSyncFlag.getUV_ID());
					// With no stored flag, the sent counts become the local reference for the
					// checks below.
					if (localFlag == null)
					{
						localFlag = mUserSyncFlag;
					} else
					{
						localFlag.addCount(mUserSyncFlag);
						serviceFlag.updateData(localFlag);
					}

					// The merged service flag is saved, not localFlag.
					VehicleSyncFlagOperation.updateOrInsertUserSyncFlag(serviceFlag);
				}

				// 数据不一致
				if (serviceFlag.isDataChanged(localFlag))
				{
					LogHelper.write("VehicleSyncFlagUpdateTask add:" + mUserSyncFlag.toJson());
					LogHelper.write("VehicleSyncFlagUpdateTask service:" + resultBody);
					LogHelper.write("VehicleSyncFlagUpdateTask local:" + localFlag.toJson());
				}

				// 数据错误
				if (serviceFlag.isDataError(localFlag))
				{
					LogHelper.write("VehicleSyncFlagUpdateTask add:" + mUserSyncFlag.toJson());
					LogHelper.write("VehicleSyncFlagUpdateTask service:" + resultBody);
					LogHelper.write("VehicleSyncFlagUpdateTask local error:" + localFlag.toJson());
				}

				USER_VEHICLE currentVehicle = VehicleControler.getVehicleById(mUserSyncFlag.getUV_ID());
				if (currentVehicle != null)
				{// 加载标志数据
					// Uses loadData, unlike the flag-load task, which calls loadDataSync.
					UserSyncFlag.loadData(serviceFlag, localFlag, currentVehicle);
				}

				setParseResult(serviceFlag);

				return TaskResult.SUCCEED;
			}
		}

		return null;
	}


}
