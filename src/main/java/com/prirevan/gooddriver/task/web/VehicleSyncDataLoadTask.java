/*
 * Pulls the server's sync data for one vehicle and merges it into a caller-supplied local flag.
 * The owner and vehicle IDs are posted, and the reply is parsed into a UserSyncFlag. The local
 * flag absorbs it through updateData, and the result is saved and returned as the parse result. A
 * no-record error counts as SUCCEED.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.sqlite.common.VehicleSyncFlagOperation;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.WebResponseException;

import org.json.JSONObject;

public class VehicleSyncDataLoadTask extends BaseNodeJsTask
{

	/**
	 * The caller's flag is updated in place and stored, so the caller keeps the merged values.
	 */
	private UserSyncFlag mLocal = null;

	public VehicleSyncDataLoadTask(UserSyncFlag local)
	{
		super("UserServices/GetUserSyncData");
		mLocal = local;
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("U_ID", mLocal.getU_ID());
		jsonObject.put("UV_ID", mLocal.getUV_ID());

		try
		{
			String resultBody = postData(jsonObject.toString());
			// A null body or a reply that fails to parse gives null, and the local flag is
			// unchanged.
			if (resultBody != null)
			{
				UserSyncFlag service = (UserSyncFlag) new UserSyncFlag().parseJson(resultBody);
				if (service != null)
				{
					mLocal.updateData(service);
					VehicleSyncFlagOperation.updateOrInsertUserSyncFlag(mLocal);

					setParseResult(mLocal);

					return TaskResult.SUCCEED;
				}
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
