/*
 * Sets a vehicle's corrected mileage and records it in the mileage history. When
 * UserControler.isType2() is true, doLocalTask applies the change locally and returns SUCCEED
 * itself; otherwise the base task decides. The online path posts the param JSON. On a success
 * reply it stamps the cached vehicle with the mileage and the current time, saves the user, starts
 * a maintenance-recommendation update and a mileage sync-flag update, then writes the history. The
 * nested param class builds the request body.
 */
package com.prirevan.gooddriver.task.web;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_MILEAGE_HISTORY;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleMileageHistoryOperation;
import com.prirevan.gooddriver.task.model.BaseJsonParam;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleMileageUpdateTask extends BaseNodeJsTask
{

	private VehicleMileageUpdateParam mParam;

	public VehicleMileageUpdateTask(VehicleMileageUpdateParam param)
	{
		super("UserServices/UpdUserVehicleParamesByKey");
		mParam = param;
	}

	@Override
	protected TaskResult doLocalTask()
	{
		// In this branch the base doLocalTask is never reached, so this method alone gives
		// SUCCEED.
		if (UserControler.isType2())
		{
			final USER_VEHICLE currentVehicle = VehicleControler.getVehicleById(mParam.getUV_ID());
			if (currentVehicle != null)
			{
				currentVehicle.setUV_CORRECTIONTIME(new Date());
				currentVehicle.setUV_CURRENT_MILEAGE(mParam.getMileage());

				UserControler.updateUser(UserControler.getUser());
			}

			// The history row is written even when the vehicle is not in the cache. It is stored
			// as JSON under the vehicle ID.
			USER_MILEAGE_HISTORY history = new USER_MILEAGE_HISTORY();
			history.setUMH_MILEAGE(mParam.getMileage());
			history.setUMH_TIME(new Date());
			VehicleMileageHistoryOperation.updateOrInsertHistory(mParam.getUV_ID(), JsonHelper.toJSON(history));

			return TaskResult.SUCCEED;
		}
		return super.doLocalTask();
	}

	@Override
	protected TaskResult doInBackgroundBusiness() throws Exception
	{
		try
		{
			String resultBody = postData(mParam.toJson());
			if (AbsWebResponseResult.isTrue(resultBody))
			{
				// Both follow-up tasks are started only when the vehicle is cached, since each is
				// built from that object.
				final USER_VEHICLE currentVehicle = VehicleControler.getVehicleById(mParam.getUV_ID());
				if (currentVehicle != null)
				{
					currentVehicle.setUV_CORRECTIONTIME(new Date());
					currentVehicle.setUV_CURRENT_MILEAGE(mParam.getMileage());

					UserControler.updateUser(UserControler.getUser());

					// The recommendation is recomputed from the vehicle that now holds the new
					// mileage, with IS_MAINTAIN_ITEM set to false.
					new MaintainRecommendUpdateTask(new MaintainRecommendUpdateTask.UserMaintainRecommendUpdateParam()
							.setParam(currentVehicle).setIS_MAINTAIN_ITEM(false)).start();

					new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(currentVehicle).addMileage())
							.start();
				}

				USER_MILEAGE_HISTORY history = new USER_MILEAGE_HISTORY();
				history.setUMH_MILEAGE(mParam.getMileage());
				history.setUMH_TIME(new Date());
				VehicleMileageHistoryOperation.updateOrInsertHistory(mParam.getUV_ID(), JsonHelper.toJSON(history));

				return TaskResult.SUCCEED;
			}
		} catch (Exception e)
		{
			// Logged, then rethrown so the base task records the failure.
			LogHelper.write("校准里程失败" + CrashHandler.getErrorMessage(e));
			throw e;
		}

		// A non-success reply leaves the vehicle and the history untouched.
		return null;
	}


	/**
	 * Request body for the mileage update, built with chained setters. All IDs and the mileage
	 * default to 0 and both flags to false.
	 */
	public static class VehicleMileageUpdateParam extends BaseJsonParam
	{

		private int U_ID = 0;
		private int UV_ID = 0;
		private int UV_CORRECTION_KILO = 0;
		private boolean ATKM = false;
		private boolean IS_STAT = false;

		public VehicleMileageUpdateParam()
		{
		}

		public VehicleMileageUpdateParam setU_ID(int u_ID)
		{
			U_ID = u_ID;
			return this;
		}

		public VehicleMileageUpdateParam setUV_ID(int uv_ID)
		{
			UV_ID = uv_ID;
			return this;
		}

		/**
		 * The mileage goes into UV_CORRECTION_KILO, the key the server reads.
		 */
		public VehicleMileageUpdateParam setMileage(int mileage)
		{
			UV_CORRECTION_KILO = mileage;
			return this;
		}

		public VehicleMileageUpdateParam setATKM(boolean ATKM)
		{
			this.ATKM = ATKM;
			return this;
		}

		public VehicleMileageUpdateParam setSTAT(boolean IS_STAT)
		{
			this.IS_STAT = IS_STAT;
			return this;
		}

		/**
		 * Copies only the two IDs; the mileage and flags still need their own setters.
		 */
		public VehicleMileageUpdateParam setData(USER_VEHICLE userVehicle)
		{
			setU_ID(userVehicle.getU_ID());
			setUV_ID(userVehicle.getUV_ID());
			return this;
		}

		public int getUV_ID()
		{
			return UV_ID;
		}

		public int getMileage()
		{
			return UV_CORRECTION_KILO;
		}

		/**
		 * ATKM and IS_STAT are sent only when true, ATKM as 1. Example: U_ID 5, UV_ID 9, mileage
		 * 12000 and ATKM set give {"U_ID":5,"UV_ID":9,"UV_CORRECTION_KILO":12000,"ATKM":1}.
		 */
		@Override
		protected void toJson(JSONObject jsonObject)
		{
			try
			{
				jsonObject.put("U_ID", U_ID);
				jsonObject.put("UV_ID", UV_ID);
				jsonObject.put("UV_CORRECTION_KILO", UV_CORRECTION_KILO);
				if (ATKM)
				{
					jsonObject.put("ATKM", 1);
				}
				if (IS_STAT)
				{
					jsonObject.put("IS_STAT", true);
				}

			} catch (JSONException e)
			{
			}
		}

	}


}
