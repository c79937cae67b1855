/*
 * Starts a location publishing service in a separately installed package, passing user and vehicle
 * extras. It also broadcasts remaining fuel and mileage readings when the device is a rearview.
 * Both public start methods go through _startLocationService, which differs only in whether the
 * stored Acc state is added. sendFLI copies the readings into a VehicleFLIMileage and lets that
 * object broadcast itself.
 */
package com.prirevan.gooddriver.module.rearview.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.module.rearview.MirrorConfig;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.util.AppTool;

public class ServiceHandler
{
	/**
	 * 启动服务
	 * 
	 * @param _Context
	 */
	public static void startLocationService(Context _Context, USER_VEHICLE _USER_VEHICLE)
	{
		_startLocationService(_Context, _USER_VEHICLE, false);
	}

	/**
	 * 安装成功后，启动服务
	 * 
	 * @param _Context
	 */
	public static void startLocationServiceAfterInstall(Context _Context, USER_VEHICLE _USER_VEHICLE)
	{
		_startLocationService(_Context, _USER_VEHICLE, true);
	}

	/**
	 * Returns quietly on a null vehicle. A missing target package, or any exception while building
	 * or starting the intent, is only logged, so callers get no signal that the start failed.
	 */
	private static void _startLocationService(Context _Context, USER_VEHICLE _USER_VEHICLE, boolean _IsInstall)
	{
		if (_USER_VEHICLE == null)
			return;

		try
		{
			if (AppTool.isAppInstall(_Context, "com.prirevan.gooddriver.mirror"))
			{
				Intent mIntent = new Intent();
				mIntent.setComponent(new ComponentName("com.prirevan.gooddriver.mirror",
						"com.prirevan.gooddriver.mirror.service.LocationPublishService"));
				bindData(mIntent, _USER_VEHICLE);
				// Only the after-install path forwards the Acc state; the plain start sends just
				// the user, vehicle and token extras.
				if (_IsInstall)
					bindAccState(_Context, mIntent);
				_Context.startService(mIntent);
				LogHelper.write("启动服务成功");
			} else
			{
				LogHelper.write("启动服务失败:服务未安装");
			}
		} catch (Exception e)
		{
			LogHelper.write("启动服务失败:" + e.getMessage());
		}
	}

	/**
	 * Maps the stored state to a boolean extra: -1 gives false and 1 gives true. Any other value,
	 * such as 0, adds no "Acc" extra at all.
	 */
	private static void bindAccState(Context _Context, Intent _Intent)
	{
		int mAccState = MirrorConfig.getAccState(_Context);
		switch (mAccState)
		{
		case -1:
			_Intent.putExtra("Acc", false);
			break;
		case 1:
			_Intent.putExtra("Acc", true);
			break;
		}
	}

	private static void bindData(Intent mIntent, USER_VEHICLE _USER_VEHICLE)
	{
		mIntent.putExtra("UserId", _USER_VEHICLE.getU_ID());
		mIntent.putExtra("UvId", _USER_VEHICLE.getUV_ID());
		mIntent.putExtra("Token", UserControler.getUserToken());
	}

	/**
	 * 发送FLI
	 * 
	 * @param _Context
	 * @param _VehicleFLI_OBD_CAN
	 */
	public static void sendFLI(Context _Context, VehicleFLI_OBD_CAN _VehicleFLI_OBD_CAN)
	{
		// Skipped unless the device is a rearview and the readings report support. The three
		// readings are copied as they are; zero values are left out later by
		// VehicleFLIMileage.toJson.
		if (!RearviewDeviceManager.isRearview(_Context))
			return;

		if (!_VehicleFLI_OBD_CAN.isSupport())
			return;

		VehicleFLIMileage mVehicleFLIMileage = new VehicleFLIMileage();
		mVehicleFLIMileage.setU_ID(_VehicleFLI_OBD_CAN.getU_ID());
		mVehicleFLIMileage.setUV_ID(_VehicleFLI_OBD_CAN.getUV_ID());
		mVehicleFLIMileage.setMileage(_VehicleFLI_OBD_CAN.getLeftMileage());
		mVehicleFLIMileage.setPercent(_VehicleFLI_OBD_CAN.getPercent());
		mVehicleFLIMileage.setFuel(_VehicleFLI_OBD_CAN.getVolume());
		mVehicleFLIMileage.notifyDataSetChanged(_Context);
	}
}
