/*
 * Derives vehicle figures for a USER_VEHICLE by reconciling several stores: values cached through
 * CommonConfig, fields on the vehicle record, the last synced flags from VehicleSyncFlagOperation,
 * and the local check, trouble, tire and command databases. Many of the methods read one source,
 * then fall back to or override it with another when it is missing or older. The trouble-code
 * methods share a reference time, the later of the last ignition time and the synced fault time,
 * and ignore any trouble record older than it. The firmware methods require firmware support, a
 * purchase record and, where needed, stored commands before a feature counts as available.
 */
package com.prirevan.gooddriver.controler;

import android.content.Context;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.DICT_VEHICLE_NEW;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.json.firmware.DictFirmwareFunction;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVehicleConfig;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwarePurchaseRecord;
import com.prirevan.gooddriver.model.json.firmware.UserFirmwareUpdateHistory;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.params.UVP_TIRE_FACTOR;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.UV_LAST_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_DEVICE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.common.VehicleSyncFlagOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.sqlite.vehicle2.command.VehicleCommandDatabaseAgent;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.tool.StringHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds only static methods, so all state comes from the USER_VEHICLE argument and the stores it
 * reads; none is kept between calls.
 */
public class VehicleDataControler
{
	
	public static UV_COMMON_JSON_INNER getInnerCommonJson(USER_VEHICLE mU_V)
	{
		return UV_COMMON_JSON_INNER.newInstance(mU_V.getUV_COMMON_JSON_INNER());
	}
	
	public static UV_COMMON_JSON getCommonJson(USER_VEHICLE mU_V)
	{
		return UV_COMMON_JSON.newInstance(mU_V.getUV_COMMON_JSON());
	}

	public static float[] getDeviceSensorAdjust(Context mContext, USER_VEHICLE mU_V)
	{
		// The value cached in CommonConfig wins over the one stored on the vehicle record.
		String mString = CommonConfig.getVehicleDeviceAdjust(mContext, mU_V.getUV_ID());
		if (mString == null)
		{
			mString = mU_V.getUV_ACC_ADJUST();
			if (mString == null) return null; // 加速校准值为NULL
		}
		try
		{
			// Expects at least six semicolon-separated numbers; extra parts are ignored, while
			// fewer parts or a non-numeric part throw and end in the null return below.
			String[] mStrings = mString.split(";");
			float[] mFloats = new float[6];
			for (int i = 0; i < mFloats.length; i++)
				mFloats[i] = Float.parseFloat(mStrings[i]);
			return mFloats;
		} catch (Exception e)
		{
		}
		return null;
	}

	/**
	 * 获取车辆支持的最大档位
	 */
	public static int getMaxSupportGear(USER_VEHICLE mU_V)
	{
		// All three settings must be present, otherwise the gear count is 0.
		if (mU_V.getUV_WHEEL_CIRCUMFERENCE() == 0) return 0; // 未设置轮胎周长
		if (StringHelper.isNull(mU_V.getUV_RATIO_INTERVAL())) return 0; // 未设置传动比
		String mGEARBOXES = mU_V.getDGT_GEARBOXES();
		if (StringHelper.isNull(mGEARBOXES)) return 0; // 未设置变速箱
		// The gearbox text is matched against the literal markers shown, so any other wording (for
		// example an automatic box) falls through to 0.
		if (mGEARBOXES.equals("5档MT") || (mGEARBOXES.contains("5档") && mGEARBOXES.contains("手动"))) return 5;
		if (mGEARBOXES.equals("6档MT") || (mGEARBOXES.contains("6档") && mGEARBOXES.contains("手动"))) return 6;
		return 0;
	}

	/**
	 * 车辆是否支持油量
	 */
	public static int getSupportFLI(USER_VEHICLE mU_V)
	{
		// Takes the first non-zero flag in order: vehicle, new dictionary entry, dictionary entry,
		// then brand; only 0 falls through, so a negative value is returned as is.
		int mSupportOil = mU_V.getUV_SUPPORT_FLI();
		if (mSupportOil == 0) mSupportOil = mU_V.getDVN_SUPPORT_FLI();
		if (mSupportOil == 0) mSupportOil = mU_V.getDV_SUPPORT_FLI();
		if (mSupportOil == 0) mSupportOil = mU_V.getDB_SUPPORT_FLI();
		return mSupportOil;
	}

	public static VehicleFLI_OBD_CAN getVehicleFli(Context mContext, USER_VEHICLE mU_V)
	{
		// 车辆当前油量
		VehicleFLI_OBD_CAN mFLI_O_C = CommonConfig.getVehicleFLI(mContext, mU_V.getUV_ID());
		// With no cached reading, a new one is built from the vehicle record; without an oil
		// update time, the last ignition time serves as its timestamp.
		if (mFLI_O_C == null)
		{
			mFLI_O_C = new VehicleFLI_OBD_CAN();
			// A non-positive OBD percentage on the record is not copied, leaving the object's own
			// default.
			if (mU_V.getUV_OIL_PERCENT() > 0) mFLI_O_C.setOBDPercent(mU_V.getUV_OIL_PERCENT());
			mFLI_O_C.setCANPercent(mU_V.getUV_CAN_OIL_PER());
			mFLI_O_C.setCANVolume(mU_V.getUV_CAN_OIL_VOLUME());
			if (mU_V.getUV_OIL_UPDATE_TIME() == null) mFLI_O_C.setUpdateTime(mU_V.getR_LAST_START_TIME());
			else mFLI_O_C.setUpdateTime(mU_V.getUV_OIL_UPDATE_TIME());
		} else
		{
			// The cached reading is replaced only when both times exist and the record's time is
			// strictly later, e.g. record 10:05 against cache 10:00 refreshes it, while equal
			// times keep the cache.
			if (mU_V.getUV_OIL_UPDATE_TIME() != null && mFLI_O_C.getUpdateTime() != null && mU_V.getUV_OIL_UPDATE_TIME().compareTo(mFLI_O_C.getUpdateTime()) > 0)
			{
				if (mU_V.getUV_OIL_PERCENT() > 0) mFLI_O_C.setOBDPercent(mU_V.getUV_OIL_PERCENT());
				mFLI_O_C.setCANPercent(mU_V.getUV_CAN_OIL_PER());
				mFLI_O_C.setCANVolume(mU_V.getUV_CAN_OIL_VOLUME());
				mFLI_O_C.setUpdateTime(mU_V.getUV_OIL_UPDATE_TIME());
			}
		}
		// These two are set on every path, whichever source supplied the percentages.
		mFLI_O_C.setVehicle(mU_V);
		mFLI_O_C.setVehicleVolume(mU_V.getUV_OIL_VOLUME());
		// 说明此油量是无用的
		if (DeviceControler.getDeviceVersion(mU_V.getDEVICE()) == 10)
		{
			// For device version 10 the three levels become -1 even if they were just loaded from
			// the cache or the record.
			mFLI_O_C.setOBDPercent(-1);
			mFLI_O_C.setCANPercent(-1);
			mFLI_O_C.setCANVolume(-1);
		}
		// 百公里油耗
		if (mFLI_O_C.isSupport())
		{
			float mAvgFuel = mU_V.getUV_T_AVG_FC_KM();
			// A non-positive trip average falls back to the dictionary's combined consumption; if
			// no dictionary entry exists the value stays as read.
			if (mAvgFuel <= 0)
			{
				DICT_VEHICLE_NEW mDV = VehicleDataControler.getDICT_VEHICLE_NEW(mU_V);
				if (mDV != null) mAvgFuel = mDV.getDVN_COMPREHENSIVE_CONDITION();
			}
			mFLI_O_C.setAvgFuel(mAvgFuel);
		}
		return mFLI_O_C;
	}

	/**
	 * Returns -1 when nothing has ever been checked, 0 for no current faults, otherwise the fault
	 * count.
	 */
	public static int getTroubleCodeCount(Context mContext, USER_VEHICLE mU_V, VEHICLE_ROUTE_TROUBLE mV_R_T)
	{
		// 上次点火时间
		Date mLastStartTime = mU_V.getR_LAST_START_TIME();

		// 最后同步的数据(比驾驶行程表新的可能会有)
		UserSyncFlag mUserSyncFlag = VehicleSyncFlagOperation.getUserSyncFlag(mU_V.getUV_ID());
		if (mUserSyncFlag != null)
		{
			Date mFaultTime = mUserSyncFlag.getFaultTime();
			// Uses the synced fault time only when it is later than the ignition time; this merge
			// is repeated in the next two methods, so a change here must be made there too or
			// count, time and report will disagree.
			if (mFaultTime != null && (mLastStartTime == null || mFaultTime.compareTo(mLastStartTime) > 0)) mLastStartTime = mFaultTime;
		}

		// 无故障记录：从未检测过返回-1
		if (mV_R_T == null) return mLastStartTime == null && CommonConfig.getLastCheckTime(mContext, mU_V.getUV_ID()) == null ? -1 : 0;

		// 最后一次故障为旧数据
		if (mLastStartTime != null && mV_R_T.getVRT_TIME().getTime() < mLastStartTime.getTime()) return 0;

		// A stored count of zero or below is reported as 0; VRT_TIME is dereferenced above, so a
		// record must carry a time.
		return mV_R_T.getVRT_CODE_COUNT() <= 0 ? 0 : mV_R_T.getVRT_CODE_COUNT();
	}

	/**
	 * Returns the time the shown trouble state refers to, or null when no time is known at all.
	 */
	public static Date getTroubleCodeCheckTime(Context mContext, USER_VEHICLE mU_V, VEHICLE_ROUTE_TROUBLE mV_R_T)
	{
		// 上次点火时间
		Date mLastStartTime = mU_V.getR_LAST_START_TIME();

		// 最后同步的数据(比驾驶行程表新的可能会有)
		UserSyncFlag mUserSyncFlag = VehicleSyncFlagOperation.getUserSyncFlag(mU_V.getUV_ID());
		if (mUserSyncFlag != null)
		{
			Date mFaultTime = mUserSyncFlag.getFaultTime();
			if (mFaultTime != null && (mLastStartTime == null || mFaultTime.compareTo(mLastStartTime) > 0)) mLastStartTime = mFaultTime;
		}

		// 无故障
		if (mV_R_T == null)
		{
			// 其他时间
			Date mCheckTime = CommonConfig.getLastCheckTime(mContext, mU_V.getUV_ID());
			// With no trouble record, the later of the reference time and the last check time is
			// returned, e.g. check 09:00 and ignition 10:00 give 10:00.
			if (mLastStartTime == null) return mCheckTime;
			else
			{
				if (mCheckTime == null) return mLastStartTime;
				else return mCheckTime.compareTo(mLastStartTime) > 0 ? mCheckTime : mLastStartTime;
			}
		}

		// 最后一次故障为旧数据
		if (mLastStartTime != null && mV_R_T.getVRT_TIME().getTime() < mLastStartTime.getTime()) return mLastStartTime;
		else return mV_R_T.getVRT_TIME();
	}

	/**
	 * Builds an unsaved report from a trouble record, or null when no time can be determined.
	 */
	public static VehicleCheckReport toVehicleCheckReport(Context mContext, USER_VEHICLE mU_V, VEHICLE_ROUTE_TROUBLE mV_R_T)
	{
		// 上次点火时间
		Date mLastStartTime = mU_V.getR_LAST_START_TIME();

		// 最后同步的数据(比驾驶行程表新的可能会有)
		UserSyncFlag mUserSyncFlag = VehicleSyncFlagOperation.getUserSyncFlag(mU_V.getUV_ID());
		if (mUserSyncFlag != null)
		{
			Date mFaultTime = mUserSyncFlag.getFaultTime();
			if (mFaultTime != null && (mLastStartTime == null || mFaultTime.compareTo(mLastStartTime) > 0)) mLastStartTime = mFaultTime;
		}

		List<String> mCodeList = new ArrayList<String>();
		// Without a record the report time is the later of the reference time and the last check
		// time, and the code list stays empty.
		if (mV_R_T == null)
		{
			// 其他时间
			Date mCheckTime = CommonConfig.getLastCheckTime(mContext, mU_V.getUV_ID());
			if (mLastStartTime == null && mCheckTime == null) mLastStartTime = null;
			else if (mLastStartTime != null)
			{
				if (mCheckTime != null) mLastStartTime = mCheckTime.compareTo(mLastStartTime) > 0 ? mCheckTime : mLastStartTime;
			} else mLastStartTime = mCheckTime;
		} else
		{
			// Codes are copied only from a record at or after the reference time; an older record
			// leaves the reference time as the report time with no codes.
			if (mLastStartTime == null || mV_R_T.getVRT_TIME().getTime() >= mLastStartTime.getTime())
			{
				mLastStartTime = mV_R_T.getVRT_TIME();
				if (mV_R_T.getVEHICLE_ROUTE_TROUBLE_CODEs() != null)
				{
					mCodeList = new ArrayList<String>();
					for (VEHICLE_ROUTE_TROUBLE_CODE mV_R_T_C : mV_R_T.getVEHICLE_ROUTE_TROUBLE_CODEs())
						mCodeList.add(mV_R_T_C.getVRTC_CODE());
				}
			}
		}
		// Needs a time from at least one source; otherwise no report is produced.
		if (mLastStartTime == null) return null;
		VehicleCheckReport mReport = new VehicleCheckReport();
		mReport.setU_ID(mU_V.getU_ID());
		mReport.setUV_ID(mU_V.getUV_ID());
		mReport.setUVCR_TYPE(0);
		mReport.setUVCR_TIME(mLastStartTime);
		mReport.setDTCList(VehicleCheckReport.UVCR_DTC.toList(mCodeList, null));
		return mReport;
	}

	/**
	 * 获取本地最新（故障诊断报告的时间：首先依赖于点火/熄火时间，其次依赖于本地）
	 */
	public static VehicleCheckReport getLastReport(Context mContext, USER_VEHICLE mU_V)
	{
		// A stored check report takes priority; only when none exists is one built from the latest
		// trouble record.
		VehicleCheckReport mLastest = CheckDatabaseAgent.getLastReport(mU_V.getUV_ID());
		if (mLastest != null) return mLastest;
		return VehicleDataControler.toVehicleCheckReport(mContext, mU_V, TroubleDatabaseAgent.getLastTrouble(mU_V.getUV_ID()));
	}

	public static float getVehicleMileage(Context mContext, USER_VEHICLE mU_V)
	{
		// In effect returns the larger of the cached and recorded mileage, treating a cached value
		// of zero or below as unset, e.g. cache 12000 and record 12500 give 12500.
		float mCurrentMileage = CommonConfig.getMileage(mContext, mU_V.getUV_ID());
		if (mCurrentMileage <= 0) mCurrentMileage = mU_V.getUV_CURRENT_MILEAGE();
		else if (mCurrentMileage < mU_V.getUV_CURRENT_MILEAGE()) mCurrentMileage = mU_V.getUV_CURRENT_MILEAGE();
		return mCurrentMileage;
	}

	public static BaiduLatLng getLastLocation(Context mContext, USER_VEHICLE mU_V)
	{
		if (mU_V == null) return null;
		try
		{
			// Expects at least three comma-separated fields; the point is used only when the third
			// is 0, and the constructor takes field 1 first and field 0 second.
			String mStation = mU_V.getUV_LAST_STATION();
			if (mStation != null)
			{
				String[] mStationGroup = mStation.split(",");
				if (Integer.parseInt(mStationGroup[2]) == 0)
					return new BaiduLatLng(Double.parseDouble(mStationGroup[1]), Double.parseDouble(mStationGroup[0]));
			}
		}catch (Exception e){}
		return null;
	}
	
	/**
	 * 获得车辆胎压的所有详细信息
	 */
	public static VehicleTireResultSet getVehicleTireResultSet(Context mContext, USER_VEHICLE mU_V)
	{
		// 最后时刻胎压
		UV_LAST_TIRE mLastTire = getLastTire(mU_V);
		// Returns null unless some source holds at least one tire.
		if (mLastTire == null || mLastTire.getTireList() == null || mLastTire.getTireList().isEmpty()) return null;

		// 胎压配置
		UVS_TIRE mTAC = new UVS_TIRE().setData(UVS_TIRE.getUvsTire(mContext, mU_V));
		UVP_TIRE_FACTOR mTireFactor = UVP_TIRE_FACTOR.newInstance(mU_V.getUVP_TIRE_FACTOR());

		VehicleTireResultSet.Builder mBuilder = new VehicleTireResultSet.Builder();

		// Weekly maxima are indexed by tire index, so each tire's index must fall inside this
		// array when it is not null.
		float[][] mTimeQuantumPressure = ANALYZE_ROUTE_TIRE.getLastWeekMaxPressures(VehicleTireOperation.getVehicleRouteTire(mU_V.getUV_ID()));
		VehicleLastTire mVehicleTire;
		for (ROUTE_TIRE mTire : mLastTire.getTireList())
		{
			mVehicleTire = VehicleLastTire.from(mTire);
			// Tires that cannot be converted are skipped rather than failing the whole set.
			if (mVehicleTire == null) continue;

			mVehicleTire.setLastWeekMaxPressure(mTimeQuantumPressure == null ? null : mTimeQuantumPressure[mVehicleTire.getIndex()]);
			mVehicleTire.setParams(mTAC); // 设置数据
			mVehicleTire.setTireFactor(mTireFactor); // 设置平衡
			mBuilder.setLastTire(mVehicleTire.getIndex(), mVehicleTire); // 增加胎压
		}

		// The same settings object given to each tire is also set on the builder.
		return mBuilder.setParams(mTAC).build();
	}

	public static UV_LAST_TIRE getLastTire(USER_VEHICLE mU_V)
	{
		// Starts from the tire table and replaces it with the vehicle's stored JSON, then the
		// synced data, each time that candidate compares greater; later sources win ties only by
		// comparing strictly greater.
		UV_LAST_TIRE mLastTire = VehicleTireOperation.getVehicleLastTire(mU_V.getUV_ID());
		UV_LAST_TIRE mVU_L_T = (UV_LAST_TIRE) new UV_LAST_TIRE().parseJson(mU_V.getUV_LAST_TIRE()); // 内部存储胎压
		if (mVU_L_T != null && mVU_L_T.compare(mLastTire) > 0) mLastTire = mVU_L_T;
		UserSyncFlag mUserSyncFlag = VehicleSyncFlagOperation.getUserSyncFlag(mU_V.getUV_ID());
		if (mUserSyncFlag != null)
		{
			mVU_L_T = mUserSyncFlag.getLastTire(); // 最后同步的数据胎压
			if (mVU_L_T != null && mVU_L_T.compare(mLastTire) > 0) mLastTire = mVU_L_T;
		}
		return mLastTire;
	}

	public static DICT_VEHICLE_NEW getDICT_VEHICLE_NEW(USER_VEHICLE mU_V)
	{
		return mU_V == null ? null : mU_V.getDICT_VEHICLE_NEW();
	}
	
	/**
	 * 判断车辆是否支持，深度故障检测功能
	 */
	public static boolean isSupportDeepCheckFunction(USER_VEHICLE vehicle)
	{
		// Checks the dictionary's hardware support, not the purchase record, unlike the next
		// method.
		DictFirmwareFunction function = DictFirmwareFunction.getDictFirmwareFunction(vehicle, 1); // 车辆硬件功能
		if (function == null || !function.isSupport()) return false; // 判断：设备不支持
		int size = VehicleCommandDatabaseAgent.getBrandCommandSize(vehicle); // 获取指令数量
		// The brand must also have at least one stored command.
		return size <= 0 ? false : true; // 判断：车辆不支持，深度扫描
	}

	/**
	 * 判断车辆是否能能够深度故障检测(固件支持，且购买了功能)
	 */
	public static boolean isVehicleSupportDeepCheck(USER_VEHICLE vehicle)
	{
		// Requires firmware support, a purchase record and at least one brand command, all for
		// function 1.
		if (!FirmwareVersionConfig.hasFirmwareSupportFunction(vehicle, 1)) return false; // 固件不支持功能
		DictFirmwareFunction mFirmwareFunction = UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(vehicle, 1);
		if (mFirmwareFunction == null) return false;
		return VehicleCommandDatabaseAgent.getBrandCommandSize(vehicle) <= 0 ? false : true;
	}

	/**
	 * 车辆是否支持故障码清除
	 */
	public static boolean isVehicleSupportTroubleClear(USER_VEHICLE vehicle)
	{
		if (!FirmwareVersionConfig.hasFirmwareSupportFunction(vehicle, 3)) return false; // 固件不支持功能
		DictFirmwareFunction mFirmwareFunction = UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(vehicle, 3);
		if (mFirmwareFunction == null) return false;
		// 必须要有清除指令
		return VehicleCommandDatabaseAgent.getClearCommandSize(vehicle) <= 0 ? false : true;
	}

	/**
	 * 车辆是否支持车窗控制
	 */
	public static boolean isVehicleSupportWindowControl(USER_VEHICLE vehicle)
	{
		// Needs firmware support and a purchase record only; no command count is checked.
		if (!FirmwareVersionConfig.hasFirmwareSupportFunction(vehicle, 2)) return false;
		DictFirmwareFunction mFirmwareFunction = UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(vehicle, 2);
		if (mFirmwareFunction == null) return false;
		return true;
	}

	/**
	 * 获取车窗控制配置(根据当前固件历史)
	 * @return 固件不支持返回NULL
	 */
	public static UVS_DEVICE getWindowFlagSetting(Context context, USER_VEHICLE vehicle)
	{
		// Any missing link in the chain (config, update history, linked version) makes the result
		// null.
		FirmwareVersionConfig mFirmwareVersionConfig = FirmwareVersionConfig.getFirmwareVersionConfig(vehicle);
		UserFirmwareUpdateHistory mHistory = mFirmwareVersionConfig == null ? null : mFirmwareVersionConfig.getUserFirmwareUpdateHistory();
		FirmwareVersionConfig mLinkVersionConfig = mHistory == null ? null : mHistory.getLinkVersionConfig();
		return getWindowFlagSetting(context, vehicle, mLinkVersionConfig);
	}

	/**
	 * 获取车窗控制配置
	 */
	public static UVS_DEVICE getWindowFlagSetting(Context context, USER_VEHICLE vehicle, FirmwareVersionConfig linkVersionConfig)
	{
		// Returns null when the linked firmware cannot do function 2; otherwise a settings object
		// is always returned.
		if (linkVersionConfig == null) return null;
		if (!linkVersionConfig.isSupportFunction(2)) return null; // 固件版本不支持车窗控制
		
		DictFirmwareFunction mFunction = UserFirmwarePurchaseRecord.getBuyDictFirmwareFunction(vehicle, 2);
		UVS_DEVICE mUVS_DEVICE = new UVS_DEVICE().setData(UVS_DEVICE.getUvsDevice(context, vehicle));
		// Without a purchase the stored settings are still returned, but with all four window and
		// mirror flags forced off.
		if (mFunction == null)
		{
			mUVS_DEVICE.setWindowUpWhileLock(false);
			mUVS_DEVICE.setWindowDownWhileUnlock(false);
			mUVS_DEVICE.setWindowUpWhileFireOff(false);
			mUVS_DEVICE.setCloseRearViewWhileLock(false);
			return mUVS_DEVICE;
		}
		
		// 服务器车辆支持功能
		FirmwareVehicleConfig mFirmwareVehicleConfig = FirmwareVehicleConfig.getFirmwareVehicleConfig(vehicle, 2);
		// Cells 1 to 4 can only switch flags off, never on; with no vehicle config the stored
		// settings are returned unchanged.
		if (mFirmwareVehicleConfig != null)
		{
			if (!mFirmwareVehicleConfig.isSupportCell(1))
				mUVS_DEVICE.setWindowUpWhileLock(false); // 不支持关窗
			if (!mFirmwareVehicleConfig.isSupportCell(2))
				mUVS_DEVICE.setWindowDownWhileUnlock(false); // 不支持开窗
			if (!mFirmwareVehicleConfig.isSupportCell(3))
				mUVS_DEVICE.setWindowUpWhileFireOff(false); // 不支持熄火自动关窗
			if (!mFirmwareVehicleConfig.isSupportCell(4))
				mUVS_DEVICE.setCloseRearViewWhileLock(false); // 不支持后视镜
		}
		return mUVS_DEVICE;
	}
}
