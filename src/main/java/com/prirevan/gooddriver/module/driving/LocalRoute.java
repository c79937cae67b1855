/*
 * Keeps the live state of one trip for the vehicle bound to a device connection, and turns that
 * state into display strings, stored records and upload tasks. The constructor resolves the
 * vehicle from the connection, reads its settings and builds one holder per concern. Callers then
 * push readings in through the setters and LocalRouteObd.setValue, and read them back through
 * getData and getTime. The non-static holders reach into the enclosing trip, so a speed reading
 * also moves the trip's driving state, and the trouble holder reads the location, the CAN cache
 * and the start clocks. Every event timestamp is the wall-clock start plus the boot time elapsed
 * since then.
 */
package com.prirevan.gooddriver.module.driving;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.camera.model.CameraResult;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.DICT_VEHICLE_NEW;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.params.UVP_TIRE_FACTOR;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON;
import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.model.json.setting.user.US_CAMERA;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.model.AmapAddressComponent;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRoad;
import com.prirevan.gooddriver.module.rearview.AutoNaviBroadcastHandler;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.can.CONFIG_DATA_COMMAND;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DTC;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleDatabaseAgent;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.AmapAddressLoadTask;
import com.prirevan.gooddriver.task.web.VehicleCheckReportUploadTask;
import com.prirevan.gooddriver.task.web.VehicleRouteTroubleUploadTask;
import com.prirevan.gooddriver.task.web.VehicleSyncFlagUpdateTask;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 驾驶（行程）数据
 */
public final class LocalRoute {

	/**
	 * Driving state changes only through setValue for command 269 and through onDrivingStop. A
	 * zero speed gives WAIT and any other speed gives DRIVING. Once STOP is set, nothing in this
	 * class changes it back.
	 */
	private static final int DRIVING_STATE_DRIVING = 1;			// 行驶过程中
	private static final int DRIVING_STATE_WAIT = 2;			// 等待启动
	private static final int DRIVING_STATE_STOP = 3;			// 停止行驶（表示关闭一次）

	/**
	 * Null until setDictVehicle supplies a value or getDictVehicle builds the fallback.
	 */
	private DICT_VEHICLE_NEW mDictVehicle = null;

	private int LR_ID;								// 本地行程ID
	private long R_ID;								// 行程ID
	private long R_START_TIME = 0;					// 行程开始时间
	private long R_END_TIME = 0;					// 行程结束时间
	/**
	 * The pre* values are plain stores with package-private setters; nothing in this class derives
	 * them.
	 */
	private long preEndTime = 0;					// 前一次行程结束时间
	private float preFuel_L = 0;					// 前一次行程油耗
	private float preMileage_KM = 0;				// 前一次行程里程
	private long preTimeLength = 0;					// 前一次行程时长

	/**
	 * Both clocks are always written together by setStartTime. Because of that, startTime +
	 * (elapsedRealtime now − bootStartTime) gives a wall-clock time that later wall-clock changes
	 * do not shift. handleTroubleCode and saveVehicleCheckReport both rely on this pairing.
	 */
	private long startTime = 0;						// 开始时间(UserControler.currentTimeMillis())
	private long bootStartTime = 0;					// 开始启动时间(SystemClock.elapsedRealtime())

	private int drivingState = DRIVING_STATE_WAIT;

	private DeviceConnect mDeviceConnect;
	private final USER_VEHICLE mVehicle;
	
	private final LocalRouteConfig mLocalRouteConfig;			// 行程配置文件类
	private final LocalRouteLocation mLocalRouteLocation;		// 位置（Location）类
	private final LocalRouteObd mLocalRouteObd;					// OBD数据类
	private final LocalRouteTrouble mLocalRouteTrouble;			// 故障码类
	private final LocalRouteCal mLocalRouteCal;					// 计算类，根据OBD计算的各个数值
	private final LocalRouteTire mLocalRouteTire;				// 胎压类（信息，修正）
	private final LocalRouteNavi mLocalRouteNavi;				// 导航数据
	private final LocalRouteVPRS mLocalRouteVPRS;				// 车语音数据（类型，时间长度）
	private final LocalRouteCamera mLocalRouteCamera;			// 摄像头（结果）数据
	private final LocalRouteUIConfig mLocalRouteUIConfig;		// 显示的配置，该端内可用
	private final LocalRouteDevice mLocalRouteDevice;			// 设备类型
	private final LocalRouteCan mLocalRouteCan;					// CAN数据
	
	private boolean isRearview;									// 是否后视镜设备
	private final UVS mUvs;

	/**
	 * Construction order matters. mVehicle must be resolved before LocalRouteConfig is built,
	 * because that constructor reads the enclosing mVehicle. The config must also exist before its
	 * isSupportFli is copied into the OBD holder. An unknown vehicle id aborts construction with a
	 * NullPointerException naming the id. The start clocks are captured last.
	 */
	public LocalRoute(DeviceConnect deviceConnect) {
		mLocalRouteCan = new LocalRouteCan();

		mDeviceConnect = deviceConnect;

		mVehicle = VehicleControler.getVehicleById(mDeviceConnect.getVehicleParams().getUvId());
		if (mVehicle == null) {
			throw new NullPointerException("vehicle is null:uv_id=" + mDeviceConnect.getVehicleParams().getUvId());
		}

		isRearview = RearviewDeviceManager.isRearview(mDeviceConnect.getContext());

		mUvs = UVS.getUvs(mDeviceConnect.getContext(), mVehicle);					// 获取车辆设置数据

		mLocalRouteConfig = new LocalRouteConfig(deviceConnect.getContext(), mVehicle);		// 行程配置文件类
		// allowRoad is the inverse of the road-silence driving setting.
		mLocalRouteConfig.setAllowRoad(!mUvs.getUvsDriving().isRoadSilence());				// 允许导航
		// Aimless mode is allowed unless the version of the vehicle's device is 1.
		// LocalRouteConfig.isAllowAimless also requires road mode, so a silenced road setting
		// disables both.
		mLocalRouteConfig.setAllowAimless(DeviceControler.getDeviceVersion(mVehicle.getDEVICE()) != 1);	// 允许行车记录模式

		mLocalRouteObd = new LocalRouteObd(deviceConnect.getContext(), mVehicle);
		// The speed correction from the vehicle's common settings replaces the default of 5 that
		// the non-H1 formula in setValue(269) uses.
		mLocalRouteObd.setVssAdjust(VehicleDataControler.getCommonJson(mVehicle).getUV_SPEED_ADJUST());	// 修正车速
		mLocalRouteObd.setSupportFli(mLocalRouteConfig.isSupportFli);

		mLocalRouteTrouble = new LocalRouteTrouble();				// 故障码类
		mLocalRouteCamera = new LocalRouteCamera(US_CAMERA.fromUserSetting());	// 摄像头
		mLocalRouteTire = new LocalRouteTire(mUvs.getUvsTire());			// 胎压类（信息，修正）
		mLocalRouteLocation = new LocalRouteLocation();				// 位置（Location）类
		mLocalRouteCal = new LocalRouteCal();						// 计算类，根据OBD计算的各个数值
		mLocalRouteUIConfig = new LocalRouteUIConfig();				// 显示的配置，该端内可用
		mLocalRouteDevice = new LocalRouteDevice();					// 配置设备
		mLocalRouteVPRS = new LocalRouteVPRS();						// 语音设置
		mLocalRouteNavi = new LocalRouteNavi();						// 导航数据
		
		setStartTime(UserControler.currentTimeMillis());
	}

	/**
	 * A supplied dictionary whose comprehensive value is exactly 0 is bumped to 10. The average
	 * fuel handed to the FLI parameters comes from the vehicle's own UV_T_AVG_FC_KM. Only when
	 * that is 0 or negative does it fall back to the dictionary looked up for the vehicle, not the
	 * one passed in. Examples: UV_T_AVG_FC_KM 7.2 sends 7.2; 0 with a looked-up value of 9 sends
	 * 9; 0 with no lookup result sends 0.
	 */
	public void setDictVehicle(DICT_VEHICLE_NEW dictVehicle) {
		mDictVehicle = dictVehicle;
		if (mDictVehicle != null) {
			if (mDictVehicle.getDVN_COMPREHENSIVE_CONDITION() == 0F) {
				mDictVehicle.setDVN_COMPREHENSIVE_CONDITION(10);
			}
		}
		float dvnComprehensiveCondition = mVehicle.getUV_T_AVG_FC_KM();
		if (dvnComprehensiveCondition <= 0F) {
			DICT_VEHICLE_NEW dvn = VehicleDataControler.getDICT_VEHICLE_NEW(mVehicle);
			if (dvn != null) {
				dvnComprehensiveCondition = dvn.getDVN_COMPREHENSIVE_CONDITION();
			}
		}
		mLocalRouteObd.mVehicleFLIParam.setAvgFuel(dvnComprehensiveCondition);
	}

	/**
	 * Builds a fallback dictionary when none, or a null, was set: fixed suburban 6, comprehensive
	 * 8 and urban 10, plus the DVN_PL, weight, brand and series values taken from the vehicle. The
	 * fallback is cached, so later calls return the same object until setDictVehicle replaces it.
	 */
	public DICT_VEHICLE_NEW getDictVehicle() {
		if (mDictVehicle == null) {
			mDictVehicle = new DICT_VEHICLE_NEW();
			mDictVehicle.setDVN_SUBURBAN_CONDITION(6);
			mDictVehicle.setDVN_COMPREHENSIVE_CONDITION(8);
			mDictVehicle.setDVN_URBAN_CONDITION(10);
			mDictVehicle.setDVN_PL(mVehicle.getDVN_PL());
			mDictVehicle.setDVN_WEIGHT(mVehicle.getDV_WEIGHT());
			mDictVehicle.setDVN_BRAND(mVehicle.getDB_NAME());
			mDictVehicle.setDVN_SERIES(mVehicle.getDVS_NAME());
		}
		return mDictVehicle;
	}

	public final UVS getVehicleSetting() {
		return mUvs;
	}
	
	public boolean isRearview() {
		return isRearview;
	}

	public Context getContext() {
		return mDeviceConnect.getContext();
	}

	public DeviceConnect getDeviceConnect() {
		return mDeviceConnect;
	}

	public USER_VEHICLE getVehicle() {
		return mVehicle;
	}
	
	/**
	 * Each call asks VehicleDataControler again; nothing is cached here. The same holds for
	 * getVehicleCommonSetting.
	 */
	public UV_COMMON_JSON_INNER getVehicleCommonSettingInner() {
		return VehicleDataControler.getInnerCommonJson(mVehicle);
	}
	
	public UV_COMMON_JSON getVehicleCommonSetting() {
		return VehicleDataControler.getCommonJson(mVehicle);
	}

	public void setLR_ID(int LR_ID) {
		this.LR_ID = LR_ID;
	}
	
	public int getLR_ID() {
		return LR_ID;
	}

	public void setR_ID(long R_ID) {
		this.R_ID = R_ID;
	}

	public long getR_ID() {
		return R_ID;
	}

	public void setR_START_TIME(long R_START_TIME) {
		this.R_START_TIME = R_START_TIME;
	}

	public long getR_START_TIME() {
		return R_START_TIME;
	}

	public long getR_END_TIME() {
		return R_END_TIME;
	}

	public void setR_END_TIME(long r_END_TIME) {
		R_END_TIME = r_END_TIME;
	}

	public long getPreEndTime() {
		return preEndTime;
	}

	void setPreEndTime(long preEndTime) {
		this.preEndTime = preEndTime;
	}

	void setPreTimeLength(long preTimeLength) {
		this.preTimeLength = preTimeLength;
	}

	public long getPreTimeLength() {
		return preTimeLength;
	}

	void setPreFuel_L(float preFuel_L) {
		this.preFuel_L = preFuel_L;
	}

	void setPreMileage_KM(float preMileage_KM) {
		this.preMileage_KM = preMileage_KM;
	}

	public float getPreFuel_L() {
		return preFuel_L;
	}

	public float getPreMileage_KM() {
		return preMileage_KM;
	}

	/**
	 * Captures the wall-clock start and the boot-relative clock at the same moment, and calling it
	 * again moves the origin of every derived event time. Example: startTime 5,000,000 and
	 * bootStartTime 200,000, then an event at elapsedRealtime 260,000 is stamped 5,060,000, which
	 * is 60 s after the start.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
		this.bootStartTime = SystemClock.elapsedRealtime();
	}

	public long getStartTime() {
		return startTime;
	}

	public long getBootStartTime() {
		return bootStartTime;
	}

	/**
	 * True only while the latest speed reading was nonzero and the trip has not been stopped.
	 */
	public boolean isDriving() {
		return drivingState == DRIVING_STATE_DRIVING;
	}

	/**
	 * Makes STOP final for this object. setValue(269) still updates the speeds but no longer
	 * changes drivingState.
	 */
	public void onDrivingStop() {
		drivingState = DRIVING_STATE_STOP;
	}

	public boolean isDrivingStop() {
		return drivingState == DRIVING_STATE_STOP;
	}

	public LocalRouteUIConfig getLocalRouteUIConfig() {
		return mLocalRouteUIConfig;
	}

	public LocalRouteConfig getLocalRouteConfig() {
		return mLocalRouteConfig;
	}
	
	public LocalRouteDevice getLocalRouteDevice() {
		return mLocalRouteDevice;
	}
	
	public final LocalRouteCan getLocalRouteCan() {
		return mLocalRouteCan;
	}
	
	// handle troublecode
	public LocalRouteTrouble getLocalRouteTrouble() {
		return mLocalRouteTrouble;
	}
	
	public LocalRouteTire getLocalRouteTire() {
		return mLocalRouteTire;
	}
	
	public LocalRouteVPRS getLocalRouteVPRS() {
		return mLocalRouteVPRS;
	}

	public LocalRouteCamera getLocalRouteCamera() {
		return mLocalRouteCamera;
	}

	public LocalRouteLocation getLocalRouteLocation() {
		return mLocalRouteLocation;
	}
	
	public LocalRouteCal getLocalRouteCal() {
		return mLocalRouteCal;
	}
	
	public LocalRouteObd getLocalRouteObd() {
		return mLocalRouteObd;
	}
	
	public LocalRouteNavi getLocalRouteNavi() {
		return mLocalRouteNavi;
	}
	
	/**
	 * 按显示项ID返回格式化后的数据，不支持的项返回 null
	 */
	public String getData(int id) {
		// Maps a display item id from 0 to 40 to a formatted string. Capability-dependent items
		// break out of the switch and return null when the OBD or config holder reports them
		// unsupported. Ids outside 0–40 throw IllegalArgumentException. Items 11, 13, 14, 15, 18
		// and 23 are read without a support check, so they show whatever is stored, which is 0
		// before any reading.
		switch (id) {
		case 0:
			return DataFormatControler.formatAvgfuelWhileDriving(mLocalRouteCal.getNowFuel_lp100km());
		case 1:
			return DataFormatControler.formatAvgfuelWhileDriving(mLocalRouteCal.getAvgFuel_lp100km());
		case 2:
			return DataFormatControler.formatFuel(mLocalRouteCal.getFuel());
		case 3:
			return DataFormatControler.formatMileage(mLocalRouteCal.getMileage());
		case 4:
			return DataFormatControler.formatCost(mLocalRouteCal.getCost());
		case 5:
			if (mLocalRouteConfig.isSupportGear()) {
				// Gear -1 is shown as "0".
				int gearNow = mLocalRouteCal.getGearNow();
				return gearNow == -1 ? "0" : gearNow + "";
			}
			break;
		case 6:
			return mLocalRouteLocation.getDirect();
		case 7:
			// Rounds half up for non-negative speeds: 42.5 becomes 43 and 42.4 becomes 42.
			return ((int) (mLocalRouteLocation.getGpsSpeed() + 0.5F)) + "";
		case 8:
			// The int cast truncates toward zero, so 99.9 shows 99 and -3.7 shows -3.
			return ((int) mLocalRouteLocation.getGpsAltitude()) + "";
		case 9:
			if (mLocalRouteObd.isCommandSupport(303)) {
				// Remaining range is gated by command 303. That command is supported when either
				// the CAN variant or the config-allowed OBD variant is present.
				return DataFormatControler.formatLeftMileage(mLocalRouteCal.getFLIMileage());
			}
			break;
		case 10:
			if (mLocalRouteObd.isCommandSupport(260)) {
				return formatN1(mLocalRouteObd.getValue(260));
			}
			break;
		case 11:
			return ((int) mLocalRouteObd.getValue(261)) + "";
		case 12:
			if (mLocalRouteObd.isCommandSupport(267)) {
				return String.valueOf((int) mLocalRouteObd.getValue(267));
			}
			break;
		case 13:
			return String.valueOf((int) mLocalRouteObd.getValue(268));
		case 14:
			// -269 selects the corrected display speed, not the raw reading stored under 269.
			return String.valueOf((int) mLocalRouteObd.getValue(-269));
		case 15:
			return formatN1(mLocalRouteObd.getValue(270));
		case 16:
			if (mLocalRouteObd.isCommandSupport(271)) {
				return String.valueOf((int) mLocalRouteObd.getValue(271));
			}
			break;
		case 17:
			if (mLocalRouteObd.isCommandSupport(272)) {
				return formatN1(mLocalRouteObd.getValue(272));
			}
			break;
		case 18:
			return formatN1(mLocalRouteObd.getValue(273));
		case 19:
			if (mLocalRouteObd.isCommandSupport(277)) {
				return formatN1(mLocalRouteObd.getValue(277));
			}
			break;
		case 20:
			if (mLocalRouteObd.isCommandSupport(303)) {
				return formatN1(mLocalRouteObd.getValue(303));
			}
			break;
		case 21:
			if (mLocalRouteObd.isCommandSupport(308)) {
				return formatN1(mLocalRouteObd.getValue(308));
			}
			break;
		case 22:
			if (mLocalRouteObd.isCommandSupport(316)) {
				return formatN1(mLocalRouteObd.getValue(316));
			}
			break;
		case 23:
			 return formatN1(mLocalRouteObd.getValue(322));
		case 24:
			if (mLocalRouteObd.isCommandSupport(323)) {
				return formatN1(mLocalRouteObd.getValue(323));
			}
			break;
		case 25:
			if (mLocalRouteObd.isCommandSupport(326)) {
				return String.valueOf((int) mLocalRouteObd.getValue(326));
			}
			break;
		case 26:
			if (mLocalRouteObd.isCommandSupport(329)) {
				return formatN1(mLocalRouteObd.getValue(329));
			}
			break;
		case 27:
			return mLocalRouteCal.getWaitAllCount() + "";
		case 28:
			return formatN1(mLocalRouteCal.getWaitAllFuel_ml());
		case 29:
			return formatN1(mLocalRouteCal.getWaitFuel_ml());
		case 30:
			return formatN1(mLocalRouteCal.getWaitAllCost());
		case 31:
			if (mLocalRouteObd.isCommandSupport(262)) {
				return formatN1(mLocalRouteObd.getValue(262));
			}
			break;
		case 32:
			if (mLocalRouteObd.isCommandSupport(263)) {
				return formatN1(mLocalRouteObd.getValue(263));
			}
			break;
		case 33:
			return formatN1(mLocalRouteCal.getPower());
		case 34:
			return formatN1(mLocalRouteCal.getTorque());
		case 35:
			// Scales power by 1.360 before formatting, so a power of 100 is formatted as 136.
			return formatN1(mLocalRouteCal.getPower()*1.360F);
		case 36:
			if (mLocalRouteObd.isCommandSupport(367)) {
				return formatN1(mLocalRouteObd.getValue(367));
			}
			break;
		case 37:
			return DataFormatControler.formatSpeed(mLocalRouteCal.getAvgSpeed());
		case 38:
			return DataFormatControler.formatAvgfuelWhileDriving(mVehicle.getUV_T_AVG_FC_KM());
		case 39:
			if (mLocalRouteObd.isCommandSupport(4096)) {
				// Adds the trip's current mileage to the value stored under 4096 before
				// formatting. For example, 12000 + 35.4 is passed to formatCommon0 as 12035.4.
				return DataFormatControler.formatCommon0(mLocalRouteObd.getValue(4096) + mLocalRouteCal.getCurrentMileage());
			}
			break;
		case 40:
			return DataFormatControler.formatCost(mLocalRouteCal.getAvgCost());
		default:
			throw new IllegalArgumentException("illegal ID " + id);
		}
		
		return null;
	}
	
	/**
	 * All one-decimal items go through this single helper.
	 */
	private static String formatN1(float value) {
		return DataFormatControler.formatCommonN1(value);
	}
	
	/**
	 * Id 0 formats the trip time length, which is already in ms. Id 1 formats the current local
	 * clock as HH:mm:ss. Ids 2 and 3 convert idle seconds to ms first, so 95 s becomes 95000 ms,
	 * shown as 1 min 35 s. Any other id throws.
	 */
	public String getTime(int id) {
		switch (id) {
		case 0:
			return TimeHelper.getIntervalTimeHHMMSS(mLocalRouteCal.getTimeLength());
		case 1:
			return TimeUtils.date2String(new Date(), "HH:mm:ss");
		case 2:
			return TimeHelper.getIntervalTimeHHMMSS(mLocalRouteCal.getWaitAllSecond() * 1000);
		case 3:
			return TimeHelper.getIntervalTimeHHMMSS(mLocalRouteCal.getWaitSecond() * 1000);
		}

		throw new IllegalArgumentException("illegal ID " + id);
	}
	
	/**
	 * 故障码
	 */
	public class LocalRouteTrouble {

		/**
		 * routeTrouble is the last record given to setRouteTrouble. The two lists are the raw
		 * codes from each source and stay null until set.
		 */
		private VEHICLE_ROUTE_TROUBLE routeTrouble = null;
		private List<String> canList = null;
		private List<String> obdList = null;

		LocalRouteTrouble() {}
		
		public VEHICLE_ROUTE_TROUBLE getRouteTrouble() {
			return routeTrouble;
		}

		/**
		 * Returns the stored record's count. Without a record it returns 0 when the OBD holder
		 * reports command 257 supported, and -1 otherwise, so -1 means no count is available
		 * rather than zero codes.
		 */
		public int getDtcCount() {
			VEHICLE_ROUTE_TROUBLE routeTrouble = getRouteTrouble();
			if (routeTrouble != null) {
				return routeTrouble.getVRT_CODE_COUNT();
			}

			if (getLocalRouteObd().isCommandSupport(257)) {
				return 0;
			}

			return -1;
		}

		public void setRouteTrouble(VEHICLE_ROUTE_TROUBLE routeTrouble) {
			this.routeTrouble = routeTrouble;
		}

		public void setListOfOBD(List<String> list) {
			obdList = list;
		}

		public void setListOfCAN(List<String> list) {
			canList = list;
		}

		/**
		 * Merges the codes with OBD entries first, then CAN entries not already present; OBD [A,
		 * B] and CAN [B, C] give [A, B, C]. When one list is null, the other is returned as the
		 * same list object, and both null gives null. Duplicates already inside the OBD list are
		 * kept.
		 */
		public List<String> getAllList() {
			if (canList == null) {
				return obdList;
			}

			if (obdList == null) {
				return canList;
			}

			List<String> allList = new ArrayList<String>(obdList);
			for (String s: canList) {
				if (!allList.contains(s)) {
					allList.add(s);
				}
			}

			return allList;
		}

		public List<String> getObdList() {
			return obdList;
		}

		/**
		 * Builds a record from the OBD codes and the cached CAN results. It stamps the record with
		 * the trip start and the derived event time, and stores it locally before any network
		 * work. The record is returned at once, so a geocoded address may be written into this
		 * same object after the caller already holds it.
		 */
		public VEHICLE_ROUTE_TROUBLE handleTroubleCode() {
			VEHICLE_ROUTE_TROUBLE trouble = VEHICLE_ROUTE_TROUBLE.toTrouble(getObdList(), getLocalRouteCan().getCacheResultList(), getVehicle());

			trouble.setR_START_TIME(new Date(getStartTime()));
			// Event time is the start wall clock plus the boot time elapsed since setStartTime.
			trouble.setVRT_TIME(new Date(getStartTime() + SystemClock.elapsedRealtime() - getBootStartTime()));
			trouble.setU_ID(getVehicle().getU_ID());
			trouble.setUV_ID(getVehicle().getUV_ID());
			// 保存本地故障数据
			TroubleDatabaseAgent.addTrouble(trouble);
			// Simulated connections stop after the local save; nothing is geocoded, uploaded or
			// synced.
			if (!getDeviceConnect().isTypeSimulation()) {
	            // A record with at least one code is uploaded. When an end point exists it is
	            // geocoded first; without an end point it is uploaded directly. A record with no
	            // codes only updates the fault sync flag with its event time.
	            if (trouble.getVRT_CODE_COUNT() > 0) {
	            	// Latitude and longitude are stored from the Baidu point, while the address
	            	// lookup receives the point converted by toAmap.
	            	BaiduLatLng endPoint = getLocalRouteLocation().getEndPoint();
	                if (endPoint != null) {
	                    trouble.setVRT_LAT(endPoint.getLat());
	                    trouble.setVRT_LNG(endPoint.getLng());
	                    // 使用高德坐标获取地址后上传
	                    (new AmapAddressLoadTask(endPoint.toAmap(), false) {
	    					@Override
	    					protected void onTaskResult(AbsWebTask.TaskResult result, Object value) {
	    						// The upload starts whether or not the lookup succeeded; only a
	    						// successful result adds the formatted address.
	    						if (result == AbsWebTask.TaskResult.SUCCEED) {
	    							AmapAddressComponent address = (AmapAddressComponent) value;
	    	                        trouble.setVRT_ADDRESS(address.getFormattedAddress());
	    						}
	    		                new VehicleRouteTroubleUploadTask(trouble).start();
	    					}
	                    }).start();
	                } else {
		                new VehicleRouteTroubleUploadTask(trouble).start();
	                }
	            } else {
					// 无故障码时只同步故障检测时间
					(new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(getVehicle()).addFault().setFaultTime(trouble.getVRT_TIME()))).start();
				}
			}
			
			return trouble;
		}
		
		/**
		 * Assembles a check report from the OBD holder's values, the cached CAN results and the
		 * OBD trouble list. It saves the report locally and keeps the returned local id on it
		 * before any upload. The type comes from the CAN holder only when the device supports deep
		 * check. Negative types become 0, so a -2 report type is stored as 0. Simulated
		 * connections are saved but never uploaded.
		 */
		public void saveVehicleCheckReport() {
			VehicleCheckReport mReport = new VehicleCheckReport();
			mReport.setU_ID(getVehicle().getU_ID());
			mReport.setUV_ID(getVehicle().getUV_ID());

			mReport.setR_START_TIME(new Date(getStartTime()));
			mReport.setUVCR_TIME(new Date(getStartTime() + SystemClock.elapsedRealtime() - getBootStartTime()));

			int reportType = 0;
			if (getLocalRouteDevice().isSupportDeepCheck()) {
				reportType = getLocalRouteCan().getReportType();
				if (reportType < 0) {reportType = 0;}
			}
			mReport.setUVCR_TYPE(reportType);
			mReport.setDataListOfOBD(VehicleCheckReport.UVCR_OBD_DATA.toList(getLocalRouteObd()));

			List<DATA_BUS_CAN> canList = getLocalRouteCan().getCacheResultList();
			mReport.setDataListOfCAN(VehicleCheckReport.UVCR_CAN_DATA.toList(canList));
			mReport.setDTCList(VehicleCheckReport.UVCR_DTC.toList(getLocalRouteTrouble().getObdList(), canList));

			// 先存储到本地
			mReport.setLUVCR_ID(CheckDatabaseAgent.addReport(mReport));

			if (!getDeviceConnect().isTypeSimulation()) {
				// A rearview device that is not currently driving gives the upload 60 seconds to
				// wait for a network; every other case passes 0.
				int waitNetworkSecond = 0;
				if (isRearview() && !isDriving()) {
					waitNetworkSecond = 60;
				}
				(new VehicleCheckReportUploadTask(mReport)).setWaitNetworkSecond(waitNetworkSecond).start();
			}
		}
	}
	
	/**
	 * OBD数据
	 */
	public class LocalRouteObd {
		/**
		 * maxSpeed tracks the raw reading of command 269, before any correction.
		 */
		private float maxSpeed = 0.0F;		// 最大速度 
		/**
		 * vssAdjust is added per 60 units of speed on non-H1 devices. vssAdjustH1 is a percentage
		 * applied to the whole speed on H1 devices.
		 */
		private int vssAdjust = 5;			// vss速度修正
		private int vssAdjustH1 = 100;			// vss速度修正（H1，百分比）
		/**
		 * This is the vehicle-level switch copied from LocalRouteConfig. It gates only the OBD
		 * variant of command 303, not the CAN variant.
		 */
		private boolean isSupportFli = true;

		private String vin = null;				// VIN码
		private boolean isSameVin = false;			// 前面一次和本次连接VIN是否相同

		/**
		 * Support flags start false and values start at 0, so a command counts as unsupported
		 * until setCommandSupport(command, true) is called.
		 */
		private boolean isSupport_mode1_04_load_pct = false;
		private boolean isSupport_mode1_05_ect = false;
		private boolean isSupport_mode1_05_ect_can = false;
		private boolean isSupport_mode1_06_shrtft1 = false;
		private boolean isSupport_mode1_07_longft1 = false;
		private boolean isSupport_mode1_0b_map = false;
		private boolean isSupport_mode1_0f_iat = false;
		private boolean isSupport_mode1_10_maf = false;
		private boolean isSupport_mode1_11_tp = false;
		private boolean isSupport_mode1_15_o2s12 = false;
		private boolean isSupport_mode1_2f_fli = false;
		private boolean isSupport_mode1_2f_fli_can = false;
		private boolean isSupport_mode1_34_eq_rat11 = false;
		private boolean isSupport_mode1_3c_catemp11 = false;
		private boolean isSupport_mode1_43_load_abs = false;
		private boolean isSupport_mode1_46_aat = false;
		private boolean isSupport_mode1_49_app_d = false;
		private boolean isSupport_mode1_6f_tcip = false;

		private boolean isSupport_atkm = false;

		private float mode1_04_load_pct = 0.0F;
		private float mode1_05_ect = 0.0F;
		private float mode1_06_shrtft1 = 0.0F;
		private float mode1_07_longft1 = 0.0F;
		private float mode1_0b_map = 0.0F;
		private float mode1_0c_rpm = 0.0F;
		private float mode1_0d_vss_real = 0.0F;
		private float mode1_0d_vss_show = 0.0F;
		private float mode1_0e_sparkadv = 0.0F;
		private float mode1_0f_iat = 0.0F;
		private float mode1_10_maf = 0.0F;
		private float mode1_11_tp = 0.0F;
		private float mode1_15_o2s12 = 0.0F;
		private float mode1_2f_fli = 0.0F;
		private float mode1_2f_fli_can = 0.0F;
		private float mode1_34_eq_rat11 = 0.0F;
		private float mode1_3c_catemp11 = 0.0F;
		private float mode1_42_vpwr = 0.0F;
		private float mode1_43_load_abs = 0.0F;
		private float mode1_46_aat = 0.0F;
		private float mode1_49_app_d = 0.0F;
		private float mode1_6f_tcip = 0.0F;

		private float atkm = 0.0F;

		/**
		 * This object is written by the enclosing setDictVehicle (average fuel) and by
		 * setValue(303) (OBD percent), so it collects inputs from both paths.
		 */
		private final VehicleFLI_OBD_CAN mVehicleFLIParam;			// 获取里程需要的数据

		LocalRouteObd(Context context, USER_VEHICLE vehicle) {
			mVehicleFLIParam = VehicleDataControler.getVehicleFli(context, vehicle);
		}

		public float getMaxSpeed() {
			return maxSpeed;
		}

		void setMaxSpeed(float maxSpeed) {
			this.maxSpeed = maxSpeed;
		}

		void setSupportFli(boolean isSupportFli) {
			this.isSupportFli = isSupportFli;
		}

		void setVssAdjust(int mVssAdjust) {
			this.vssAdjust = mVssAdjust;
		}

		public void setVssAdjustH1(int mVssAdjustH1) {
			this.vssAdjustH1 = mVssAdjustH1;
		}

		/**
		 * Both the config switch and the device flag must be true.
		 */
		public boolean isOBDSupportFLI() {
			return isSupportFli && isSupport_mode1_2f_fli;
		}

		/**
		 * Positive ids name the OBD source, while -261 and -303 ask for the CAN source alone. 261
		 * and 303 answer true if either source is present, and the OBD side of 303 also needs the
		 * config switch. Ids without a case, including 268, 269, 270 and 322, always report false.
		 */
		public boolean isCommandSupport(int command) {
			switch (command) {
				case 260:
					return isSupport_mode1_04_load_pct;
				case 261:
					return isSupport_mode1_05_ect || isSupport_mode1_05_ect_can;
				case -261:
					return isSupport_mode1_05_ect_can;
				case 262:
					return isSupport_mode1_06_shrtft1;
				case 263:
					return isSupport_mode1_07_longft1;
				case 267:
					return isSupport_mode1_0b_map;
				case 271:
					return isSupport_mode1_0f_iat;
				case 272:
					return isSupport_mode1_10_maf;
				case 273:
					return isSupport_mode1_11_tp;
				case 277:
					return isSupport_mode1_15_o2s12;
				case -303:
					return isSupport_mode1_2f_fli_can;
				case 303:
					return isSupport_mode1_2f_fli_can || isOBDSupportFLI();
				case 308:
					return isSupport_mode1_34_eq_rat11;
				case 316:
					return isSupport_mode1_3c_catemp11;
				case 323:
					return isSupport_mode1_43_load_abs;
				case 326:
					return isSupport_mode1_46_aat;
				case 329:
					return isSupport_mode1_49_app_d;
				case 367:
					return isSupport_mode1_6f_tcip;
				case 4096:
					return isSupport_atkm;
			}

			return false;
		}

		/**
		 * Each id sets exactly one flag: 261 sets only the OBD side and -261 only the CAN side.
		 * -4096 and 4096 both set the same flag. Unknown ids are ignored.
		 */
		public void setCommandSupport(int command, boolean b) {
			switch (command) {
				case 260:
					isSupport_mode1_04_load_pct = b;
					break;
				case 261:
					isSupport_mode1_05_ect = b;
					break;
				case -261:
					isSupport_mode1_05_ect_can = b;
					break;
				case 262:
					isSupport_mode1_06_shrtft1 = b;
					break;
				case 263:
					isSupport_mode1_07_longft1 = b;
					break;
				case 267:
					isSupport_mode1_0b_map = b;
					break;
				case 271:
					isSupport_mode1_0f_iat = b;
					break;
				case 272:
					isSupport_mode1_10_maf = b;
					break;
				case 273:
					isSupport_mode1_11_tp = b;
					break;
				case 277:
					isSupport_mode1_15_o2s12 = b;
					break;
				case -303:
					isSupport_mode1_2f_fli_can = b;
					break;
				case 303:
					isSupport_mode1_2f_fli = b;
					break;
				case 308:
					isSupport_mode1_34_eq_rat11 = b;
					break;
				case 316:
					isSupport_mode1_3c_catemp11 = b;
					break;
				case 323:
					isSupport_mode1_43_load_abs = b;
					break;
				case 326:
					isSupport_mode1_46_aat = b;
					break;
				case 329:
					isSupport_mode1_49_app_d = b;
					break;
				case 367:
					isSupport_mode1_6f_tcip = b;
					break;
				case -4096:
				case 4096:
					isSupport_atkm = b;
					break;
			}
		}

		public VehicleFLI_OBD_CAN getVehicleFLIParam() {
			return mVehicleFLIParam;
		}

		/**
		 * Stores a reading by command id. Unknown ids are ignored, and so are all negative ids
		 * except -303.
		 */
		public void setValue(int command, float value) {
			switch (command) {
				case 260:
					mode1_04_load_pct = value;
					break;
				case 261:
					mode1_05_ect = value;
					break;
				case 262:
					mode1_06_shrtft1 = value;
					break;
				case 263:
					mode1_07_longft1 = value;
					break;
				case 267:
					mode1_0b_map = value;
					break;
				case 268:
					mode1_0c_rpm = value;
					break;
				case 269:
					// A stopped trip keeps STOP; otherwise zero speed gives WAIT and any other
					// value gives DRIVING.
					if (drivingState != DRIVING_STATE_STOP) {
						drivingState = value == 0 ? DRIVING_STATE_WAIT : DRIVING_STATE_DRIVING;
					}
					if (value > maxSpeed) {
						maxSpeed = value;
					}
					mode1_0d_vss_real = value;
					// The H1 check runs on every reading, so the H1 device type must be added
					// before speeds arrive for the percentage formula to apply. Example: 80 at
					// 105% shows 84.
					if (getLocalRouteDevice().isDeviceTypeH1()) {	// H1按百分比整体调整
						mode1_0d_vss_show = value * vssAdjustH1 / 100F;
					} else {
						// The correction grows with speed. With vssAdjust 5, 60 shows 65 and 120
						// shows 130, while 0 stays 0.
						mode1_0d_vss_show = value + (value / 60F) * vssAdjust;
					}
					break;
				case 270:
					mode1_0e_sparkadv = value;
					break;
				case 271:
					mode1_0f_iat = value;
					break;
				case 272:
					mode1_10_maf = value;
					break;
				case 273:
					mode1_11_tp = value;
					break;
				case 277:
					mode1_15_o2s12 = value;
					break;
				case -303:
					mode1_2f_fli_can = value;
					break;
				case 303:
					mode1_2f_fli = value;
					// The percent reaches the FLI parameters even when the OBD variant is not
					// marked supported.
					mVehicleFLIParam.setOBDPercent(value);
					break;
				case 308:
					mode1_34_eq_rat11 = value;
					break;
				case 316:
					mode1_3c_catemp11 = value;
					break;
				case 322:
					mode1_42_vpwr = value;
					break;
				case 323:
					mode1_43_load_abs = value;
					break;
				case 326:
					mode1_46_aat = value;
					break;
				case 329:
					mode1_49_app_d = value;
					break;
				case 367:
					mode1_6f_tcip = value;
					break;
				case 4096:
					atkm = value;
					break;
			}
		}

		/**
		 * Unknown ids, including -303, return the sentinel -999999F instead of throwing. 303
		 * prefers the OBD value when isOBDSupportFLI holds and then the CAN value when its flag is
		 * set; otherwise it returns the OBD field, which is 0 if never written. 269 gives the raw
		 * speed and -269 the corrected one.
		 */
		public float getValue(int command) {
			switch (command) {
				case 260:
					return mode1_04_load_pct;
				case 261:
					return mode1_05_ect;
				case 262:
					return mode1_06_shrtft1;
				case 263:
					return mode1_07_longft1;
				case 267:
					return mode1_0b_map;
				case 268:
					return mode1_0c_rpm;
				case 269:
					return mode1_0d_vss_real;
				case -269:
					// 修正后的显示车速
					return mode1_0d_vss_show;
				case 270:
					return mode1_0e_sparkadv;
				case 271:
					return mode1_0f_iat;
				case 272:
					return mode1_10_maf;
				case 273:
					return mode1_11_tp;
				case 277:
					return mode1_15_o2s12;
				case 303:
					if (isOBDSupportFLI()) {
						return mode1_2f_fli;
					}
					if (isSupport_mode1_2f_fli_can) {
						return mode1_2f_fli_can;
					}
					return mode1_2f_fli;
				case 308:
					return mode1_34_eq_rat11;
				case 316:
					return mode1_3c_catemp11;
				case 322:
					return mode1_42_vpwr;
				case 323:
					return mode1_43_load_abs;
				case 326:
					return mode1_46_aat;
				case 329:
					return mode1_49_app_d;
				case 367:
					return mode1_6f_tcip;
				case 4096:
					return atkm;
			}

			return -999999F;
		}
		
		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		public boolean isSameVin() {
			return isSameVin;
		}

		public void setSameVin(boolean isSameVin) {
			this.isSameVin = isSameVin;
		}
	}
	
	/**
	 * 导航数据模块
	 */
	public static class LocalRouteNavi {

		/**
		 * isModeAimless treats both the initial NONE and AIMLESS as aimless. MODE_AIMLESS_ROAD
		 * (-1) matches none of the three mode checks.
		 */
		public static final int MODE_AIMLESS_ROAD = -1;
		public static final int MODE_AIMLESS = 1;
		public static final int MODE_ROAD = 2;
		public static final int MODE_NAVI = 3;
		private static final int MODE_NONE = 0;

		private int mode = MODE_NONE;

		/**
		 * The -1 lengths and times, null strings and icon type 9 are the initial values, and
		 * clearData restores them.
		 */
		private int allTime = -1;
		private int allLength = -1;
		private String roadName = null;
		private int roadTime = -1;
		private int roadLength = -1;
		private int roadIconType = 9;
		private String address = null;
		private UserNaviRoad userNaviRoad;
		private NaviRoad mNaviRoad;
		private AutoNaviBroadcastHandler.NaviInfo mNaviInfo;

		/**
		 * Holds the elapsedRealtime at which userNaviRoad was last set to non-null;
		 * getUserNaviRoad measures its 5-second expiry from this.
		 */
		private long roadShowTime = 0;

		LocalRouteNavi() {}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public boolean isModeAimless() {
			return mode == MODE_NONE || mode == MODE_AIMLESS;
		}

		public boolean isModeNavi() {
			return mode == MODE_NAVI;
		}

		public boolean isModeRoad() {
			return mode == MODE_ROAD;
		}

		/**
		 * Restores the data fields to their initial values and leaves mode and naviInfo as they
		 * are. setNaviRoad(null) copies nothing, so the -1 lengths and null address set just
		 * before it survive.
		 */
		void clearData() {
			setAllLength(-1);
			setAllTime(-1);
			setRoadIconType(9);
			setRoadLength(-1);
			setRoadTime(-1);
			setRoadName(null);
			setAddress(null);
			setUserNaviRoad(null);
			setNaviRoad(null);
		}

		public int getRoadIconType() {
			return roadIconType;
		}

		void setRoadIconType(int roadIconType) {
			this.roadIconType = roadIconType;
		}

		public int getAllLength() {
			return allLength;
		}

		void setAllLength(int allLength) {
			this.allLength = allLength;
		}

		public int getRoadLength() {
			return roadLength;
		}

		void setRoadLength(int roadLength) {
			this.roadLength = roadLength;
		}

		public String getRoadName() {
			return roadName;
		}

		void setRoadName(String roadName) {
			this.roadName = roadName;
		}

		public int getAllTime() {
			return allTime;
		}

		void setAllTime(int allTime) {
			this.allTime = allTime;
		}

		public int getRoadTime() {
			return roadTime;
		}

		void setRoadTime(int roadTime) {
			this.roadTime = roadTime;
		}

		public String getAddress() {
			return address;
		}

		void setAddress(String address) {
			this.address = address;
		}

		/**
		 * Expiry is applied lazily on read. If the road was set at elapsedRealtime 100000, a read
		 * at 105000 still returns it, while a read at 105001 clears it and returns null.
		 */
		public UserNaviRoad getUserNaviRoad() {
			if (userNaviRoad != null) {
				// 显示超过5秒后失效
				long diff = SystemClock.elapsedRealtime() - roadShowTime;
				if (diff > 5000) {
					userNaviRoad = null;
					roadShowTime = 0;
				}
			}
			return userNaviRoad;
		}

		void setUserNaviRoad(UserNaviRoad userNaviRoad) {
			this.userNaviRoad = userNaviRoad;
			if (userNaviRoad != null) {
				roadShowTime = SystemClock.elapsedRealtime();
			}
		}

		public NaviRoad getNaviRoad() {
			return mNaviRoad;
		}

		/**
		 * A non-null road also overwrites the address, total length and total time; null clears
		 * only the road reference.
		 */
		public void setNaviRoad(NaviRoad mNaviRoad) {
			this.mNaviRoad = mNaviRoad;
			if (mNaviRoad != null) {
				setAddress(mNaviRoad.getEndAddress());
				setAllLength(mNaviRoad.getLength());
				setAllTime(mNaviRoad.getTime());
			}
		}

		public AutoNaviBroadcastHandler.NaviInfo getNaviInfo() {
			return mNaviInfo;
		}

		public void setNaviInfo(AutoNaviBroadcastHandler.NaviInfo mNaviInfo) {
			this.mNaviInfo = mNaviInfo;
		}
	}
	
	/**
	 * A plain holder: values are stored and read back with no checks.
	 */
	public static class LocalRouteVPRS {

		private int accType = 0;
		private long mAccPlayTime = 0;

		LocalRouteVPRS() {}

		public int getAccType() {
			return accType;
		}

		void setAccType(int accType) {
			this.accType = accType;
		}

		public long getAccPlayTime() {
			return mAccPlayTime;
		}

		void setAccPlayTime(long accPlayTime) {
			this.mAccPlayTime = accPlayTime;
		}
	}
	
	/**
	 * 摄像头数据
	 */
	public static class LocalRouteCamera {

		/**
		 * cameraVoiceState has three states. NONE defers to the user's CAMERA master setting,
		 * while ON or OFF, once set by setCameraVoiceState, override it. No call here returns the
		 * state to NONE.
		 */
		private static final int CAMERA_VOICE_STATE_ON = 1;
		private static final int CAMERA_VOICE_STATE_NONE = 0;
		private static final int CAMERA_VOICE_STATE_OFF = -1;

		private final US_CAMERA mCameraSetting;
		private final CameraResult mCameraResult;
		private int cameraVoiceState = CAMERA_VOICE_STATE_NONE;

		LocalRouteCamera(US_CAMERA cameraSetting) {
			mCameraSetting = cameraSetting;
			mCameraResult = new CameraResult();
		}

		public void setCameraVoiceState(boolean isOn) {
			cameraVoiceState = isOn ? CAMERA_VOICE_STATE_ON : CAMERA_VOICE_STATE_OFF;
		}

		/**
		 * When voice is on overall, the per-type setting for modes 1–7 decides. Any other mode, or
		 * voice off, gives false.
		 */
		boolean isCameraVoiceOn(int cameraTypeMode) {
			boolean isOn = (cameraVoiceState == CAMERA_VOICE_STATE_NONE && mCameraSetting.getCAMERA()) || cameraVoiceState == CAMERA_VOICE_STATE_ON;
			if (isOn) {
				switch (cameraTypeMode) {
				case 1:
					return mCameraSetting.getSPEED_INTERVAL();
				case 2:
					return mCameraSetting.getSPEED_LIMIT();
				case 3:
					return mCameraSetting.getCAPTURE();
				case 4:
					return mCameraSetting.getTRAFFIC_LIGHT();
				case 5:
					return mCameraSetting.getSPEED_VARIABLE();
				case 6:
					return mCameraSetting.getROAD_SIGN();
				case 7:
					return mCameraSetting.getMONITOR();
				}
			}

			return false;
		}

		public void update(int cameraResult, int cameraCode, int cameraSpeed) {
			mCameraResult.update(cameraResult, cameraCode, cameraSpeed);
		}
		
		public CameraResult getCameraResult() {
			return mCameraResult;
		}
	}
	
	/**
	 * 配置参数（本地数据）
	 */
	public class LocalRouteConfig {

		/**
		 * A null accAdjust means no adjustment (see isAccAdjust). waterUnNormalValue starts at 115
		 * and is the inclusive threshold of isWaterHigh.
		 */
		private float[] accAdjust = null;
		private float waterUnNormalValue = 115F;

		private final int maxGear;
		private final boolean isSupportFli;		// 是否支持剩余里程
		private float lastMileage;

		private boolean allowAimless = true;			// 可以使用行车记录
		private boolean allowRoad = true;				// 可以使用导航

		/**
		 * The mileage is read from the enclosing trip's mVehicle, not from the parameter, so this
		 * depends on the outer constructor assigning mVehicle first. FLI is supported unless
		 * getSupportFLI returns -1. A max gear of 0 makes isSupportGear false.
		 */
		LocalRouteConfig(Context context, USER_VEHICLE vehicle) {
			isSupportFli = VehicleDataControler.getSupportFLI(vehicle) != -1;
			maxGear = VehicleDataControler.getMaxSupportGear(vehicle);
			setLastMileage(VehicleDataControler.getVehicleMileage(context, mVehicle));
		}
		
		/**
		 * Aimless mode also needs road mode: allowRoad false disables it whatever allowAimless
		 * says.
		 */
		boolean isAllowAimless() {
			return allowRoad && allowAimless;
		}

		void setAllowAimless(boolean allowAimless) {
			this.allowAimless = allowAimless;
		}

		public boolean isAllowRoad() {
			return allowRoad;
		}

		public void setAllowRoad(boolean allowRoad) {
			this.allowRoad = allowRoad;
		}
		
		public float getLastMileage() {
			return lastMileage;
		}

		public void setLastMileage(float lastMileage) {
			this.lastMileage = lastMileage;
		}
		
		public boolean isSupportGear() {
			return maxGear != 0;
		}

		public int getMaxGear() {
			return maxGear;
		}

		public float getWaterStandardValue() {
			return waterUnNormalValue;
		}

		void setWaterUnNormalValue(float wtStandardValue) {
			this.waterUnNormalValue = wtStandardValue;
		}

		/**
		 * The threshold is inclusive: with the default 115, a reading of 115 is high and 114.9 is
		 * not.
		 */
		public boolean isWaterHigh(float temp) {
			return temp >= waterUnNormalValue;
		}
	
		float[] getAccAdjust() {
			return accAdjust;
		}

		void setAccAdjust(float[] fuelOnlineAdjust) {
			this.accAdjust = fuelOnlineAdjust;
		}

		public boolean isAccAdjust() {
			return getAccAdjust() != null;
		}
	}
	
	/**
	 * 惯性值和位置信息（GPS信息）
	 */
	public static class LocalRouteLocation {

		private BaiduLatLng startPoint = null;
		private BaiduLatLng endPoint = null;
		/**
		 * The bearing starts at -1, which getDirect shows as the generic direction label until a
		 * bearing is set.
		 */
		private float gpsBearing = -1F;
		private float gpsSpeed = 0.0F;
		private float gpsAltitude = 0.0F;
		private int gpsState = 0;
		
		LocalRouteLocation() {}

		public void setStartPoint(BaiduLatLng startPoint) {
			this.startPoint = startPoint;
		}

		public void setEndPoint(BaiduLatLng endPoint) {
			this.endPoint = endPoint;
		}

		public BaiduLatLng getStartPoint() {
			return startPoint;
		}

		public BaiduLatLng getEndPoint() {
			return endPoint;
		}

		public float getGpsBearing() {
			return gpsBearing;
		}

		/**
		 * Splits the circle into eight 45° sectors, each including its upper bound. Thus 22.5 is
		 * north, 22.6 northeast, 337.5 northwest and 337.6 north again. Any negative bearing, and
		 * NaN (every comparison is false), gives the generic label.
		 */
		public String getDirect() {
			if (gpsBearing < 0) return "方向";
			if ((gpsBearing <= 22.5F) || (gpsBearing > 337.5F)) {
				return "北";
			} else if (gpsBearing <= 67.5F) {
				return "东北";
			} else if (gpsBearing <= 112.5F) {
				return "东";
			} else if (gpsBearing <= 157.5F) {
				return "东南";
			} else if (gpsBearing <= 202.5F) {
				return "南";
			} else if (gpsBearing <= 247.5F) {
				return "西南";
			} else if (gpsBearing <= 292.5F) {
				return "西";
			} else if (gpsBearing <= 337.5F) {
				return "西北";
			} else {
				return "方向";
			}
		}

		void setGpsBearing(float gpsBearing) {
			this.gpsBearing = gpsBearing;
		}

		public float getGpsSpeed() {
			return gpsSpeed;
		}

		void setGpsSpeed(float gpsSpeed) {
			this.gpsSpeed = gpsSpeed;
		}

		public float getGpsAltitude() {
			return gpsAltitude;
		}

		void setGpsAltitude(float gpsAltitude) {
			this.gpsAltitude = gpsAltitude;
		}

		public int getGpsState() {
			return gpsState;
		}

		void setGpsState(int gpsState) {
			this.gpsState = gpsState;
		}
	}
	
	/**
	 * 胎压（设置和胎压现象）
	 */
	public static class LocalRouteTire {
		/** 最后一星期胎压 */
		private float[][] mLastWeekMaxPressures = null;
		/** 胎压结果 */
		private VehicleTireResultSet mTireSet = null;

		/**
		 * The exchange map is derived once from the setting at construction and applied by
		 * getExchange; it is not rebuilt here afterwards.
		 */
		private final UVS_TIRE mUvsTire;
		/**
		 * There is one slot per wheel, indexed by TIRE_AT_T.getIndex(). The slots stay null until
		 * setTire fills them.
		 */
		private VehicleLastTire[] mTires;
		private int[] mExchangeMap;
		/** 胎压系数 */
		private UVP_TIRE_FACTOR mTireFactor;

		LocalRouteTire(UVS_TIRE uvsTire) {
			mUvsTire = uvsTire;
			mExchangeMap = UVS_TIRE.getExchange(mUvsTire.getUS_EXCHANGE());

			mTires = new VehicleLastTire[4];
		}

		/**
		 * 最后一周最大值
		 * @param lastWeekMaxPressures 有效值肯定是四个胎压，否则此处 无效（空）
		 */
		final void setLastWeekMaxPressure(float[][] lastWeekMaxPressures) {
			// The array is kept only when null or exactly four rows long, so getTire can index it
			// by wheel 0–3. A 3-row array, for example, is dropped to null.
			if (lastWeekMaxPressures == null || lastWeekMaxPressures.length == 4) {
				mLastWeekMaxPressures = lastWeekMaxPressures;
			} else {
				mLastWeekMaxPressures = null;
			}
		}

		public void setTireFactor(UVP_TIRE_FACTOR tireFactor) {
			mTireFactor = tireFactor;
		}

		public final TIRE_AT_T getExchange(TIRE_AT_T tire) {
			return tire.exchange(mExchangeMap);
		}

		public UVS_TIRE getTireSetting() {
			return mUvsTire;
		}

		/**
		 * Overwrites the slot for that wheel. An index outside 0–3 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public void setTire(TIRE_AT_T tire) {
			mTires[tire.getIndex()] = VehicleLastTire.from(tire, null);
		}

		/**
		 * The current setting, last-week row and factor are attached at read time, so later setter
		 * calls affect the next result set. The slot must already be filled by setTire.
		 */
		private VehicleLastTire getTire(int index) {
			mTires[index].setParams(mUvsTire);
			mTires[index].setLastWeekMaxPressure(mLastWeekMaxPressures == null ? null : mLastWeekMaxPressures[index]);
			mTires[index].setTireFactor(mTireFactor);
			return mTires[index];
		}

		public VehicleTireResultSet getVehicleTireResultSet() {
			return mTireSet;
		}

		/**
		 * All four wheels must have been set first, since getTire dereferences each slot. The
		 * built set is not stored; callers keep it through setVehicleTireResultSet, and that
		 * stored set is what getVehicleTireResultSet returns.
		 */
		public final VehicleTireResultSet createVehicleTireResultSet() {
			VehicleTireResultSet.Builder builder = new VehicleTireResultSet.Builder();
			for (int i = 0; i < mTires.length; i++) {
				builder.setLastTire(i, getTire(i));
			}
			return builder.setParams(mUvsTire).build();
		}

		public final void setVehicleTireResultSet(VehicleTireResultSet resultSet) {
			mTireSet = resultSet;
		}
	}
	
	/**
	 *	CAN 指令信息
	 */
	public static class LocalRouteCan {

		/**
		 * The list holds one result per command, in first-seen order. It stays null until the
		 * first cacheResult, and getCacheResultList returns that null.
		 */
		private List<DATA_BUS_CAN> mResultList = null;
		private List<CONFIG_DATA_COMMAND> mCommands = null;
		private int mReportType = 0;

		public void setConfigCommands(List<CONFIG_DATA_COMMAND> list) {
			mCommands = list;
		}

		public List<CONFIG_DATA_COMMAND> getConfigCommands() {
			return mCommands;
		}

		/**
		 * Replaces an earlier result for the same command in place, or appends a new one. For DTC
		 * results only, an abnormal result never overwrites a normal one, so a later failed read
		 * keeps the last good codes. Non-DTC results always overwrite.
		 */
		public void cacheResult(DATA_BUS_CAN result) {
			if (mResultList == null) {
				mResultList = new ArrayList<DATA_BUS_CAN>();
			}

			int index = -1;

			for (int i = 0; i < mResultList.size(); i++) {
				if (mResultList.get(i).isSameCommand(result)) {
					index = i;
					break;
				}
			}

			if (index != -1) {
				// 已有正常的故障码结果时，不被异常结果覆盖
				if (result instanceof DATA_BUS_CAN_DTC) {
					if (!result.isResultNormal() && mResultList.get(index).isResultNormal()) {
						return;
					}
				}

				mResultList.set(index, result);
			} else {
				mResultList.add(result);
			}
		}

		public List<DATA_BUS_CAN> getCacheResultList() {
			return mResultList;
		}

		/**
		 * Collects codes from supported, non-history DTC results, keeping first-seen order and
		 * dropping duplicates across results. Returns null when no qualifying result supplies a
		 * non-null code list. A qualifying empty list yields an empty list.
		 */
		public List<String> getTroubleCodes() {
			List<String> ds = null;

			if (mResultList != null) {
				for (DATA_BUS_CAN result : mResultList) {
					if (result instanceof DATA_BUS_CAN_DTC) {
						if (result.isSupport() && !((DATA_BUS_CAN_DTC) result).isHistory()) {
							List<String> cs = ((DATA_BUS_CAN_DTC) result).getTroubleCodes();
							if (cs != null) {
								if (ds == null) {
									ds = new ArrayList<String>();
								}
								for (String s: cs) {
									if (!ds.contains(s)) {
										ds.add(s);
									}
								}
							}
						}
					}
				}
			}

			return ds;
		}

		public void setReportType(int reportType) {
			mReportType = reportType;
		}

		public int getReportType() {
			return mReportType;
		}

		/**
		 * Report types 2 and -2 accept every configured command. All other types, including the
		 * default 0, accept only driving commands.
		 */
		public boolean isValidCommand(CONFIG_DATA_COMMAND configCommand) {
			if (mReportType == 2 || mReportType == -2) {
				return true;
			}

			return configCommand.isDrivingCommand();
		}
	}
	
	/**
	 * 计算类
	 */
	public static class LocalRouteCal {

		public static final int PEDAL_STATE_NONE = -1;
		public static final int PEDAL_STATE_ADD = 0;			// 踩踏板
		public static final int PEDAL_STATE_SLIDE = 1;			// 滑行（不踩油门不挂档）
		public static final int PEDAL_STATE_BREAK = 2;			// 制动

		private int pedalState = PEDAL_STATE_NONE;
		private boolean nowFuelTooHigh = false;

		// 专门用于计算百分比
		private float standardNowFuel_lp100km = 0F;

		/**
		 * Callers compute these values and only store them here; the class itself derives only
		 * getAvgCost and getNowFuelPercent.
		 */
		private int hudPageType = 0;
		private long timeLength = 0;			// 行程总时间
		private long currentTimeLength = 0;		// 单次行程时间

		private float mileage = 0;			// 每一次行程的里程
		private float currentMileage = 0;	// 行程总里程数

		private float fuel = 0;				// 每一次行程的油耗
		private float cost = 0;

		private float nowFuel_lp100km = 0;
		private float nowFuel_lph = 0;
		private float avgFuel_lp100km = 0;
		private float avgFuel_lph = 0;

		private float avgFuel_pre5min = 0;
		private float avgFuel_pre4min = 0;
		private float avgFuel_pre3min = 0;
		private float avgFuel_pre2min = 0;
		private float avgFuel_pre1min = 0;

		private int gearNow = -1;			// 当前档位
		private int gearRight = -1;			// 配置档位

		private float avgSpeed = 0F;		// 平均速度

		private int gold = 0;				// 当前行程金币数
		private int experience = 0;			// 当前行程经验数

		private float power = 0F;		// 功率
		private float torque = 0F;		// 扭矩

		private float fliMileage = 0F;	// 剩余里程(FLi)

		private int waitSecond = 0;			// 怠速时间
		private float waitFuel_ml = 0;		// 怠速油耗

		private int waitAllSecond = 0;		// 怠速总时间
		private float waitAllFuel_ml = 0;	// 怠速总油耗
		private float waitAllCost = 0F;     // 怠速总花费
		private int waitAllCount = 0;		// 怠速总次数

		private int drivingFRType = 0;		// 急刹车和急加速
		private int drivingSpeedType = 0;	// 超速
		private int drivingFuelType = 0;	// 油耗高

		LocalRouteCal() {}

		public void setPedalState(int pedalState) {
			this.pedalState = pedalState;
		}

		public int getPedalState() {
			return pedalState;
		}

		public boolean isNowFuelTooHigh() {
			return nowFuelTooHigh;
		}
		
		public void setNowFuelTooHigh(boolean nowFuelTooHigh) {
			this.nowFuelTooHigh = nowFuelTooHigh;
		}
		
		public int getHudPageType() {
			return hudPageType;
		}

		public void setHudPageType(int hudPageType) {
			this.hudPageType = hudPageType;
		}

		public long getCurrentTimeLength() {
			return currentTimeLength;
		}

		public void setCurrentTimeLength(long currentTimeLength) {
			this.currentTimeLength = currentTimeLength;
		}

		public long getTimeLength() {
			return timeLength;
		}

		public void setTimeLength(long timeLength) {
			this.timeLength = timeLength;
		}

		public float getCurrentMileage() {
			return currentMileage;
		}

		public void setCurrentMileage(float currentMileage) {
			this.currentMileage = currentMileage;
		}

		public float getMileage() {
			return mileage;
		}

		public void setMileage(float mileage) {
			this.mileage = mileage;
		}

		public float getFuel() {
			return fuel;
		}

		public void setFuel(float fuel) {
			this.fuel = fuel;
		}

		public float getCost() {
			return cost;
		}

		public void setCost(float cost) {
			this.cost = cost;
		}

		/**
		 * Cost per unit of mileage, returning 0 only when mileage is exactly 0. Example: cost 30
		 * over mileage 60 gives 0.5.
		 */
		public float getAvgCost() {
			if (mileage == 0) return 0;
			return (cost / mileage);
		}

		public float getNowFuel_lp100km() {
			return nowFuel_lp100km;
		}

		public void setNowFuel_lp100km(float nowFuel_lp100km) {
			this.nowFuel_lp100km = nowFuel_lp100km;
		}

		public float getNowFuel_lph() {
			return nowFuel_lph;
		}

		public void setNowFuel_lph(float nowFuel_lph) {
			this.nowFuel_lph = nowFuel_lph;
		}

		public float getAvgFuel_lp100km() {
			return avgFuel_lp100km;
		}

		public void setAvgFuel_lp100km(float avgFuel_lp100km) {
			this.avgFuel_lp100km = avgFuel_lp100km;
		}

		public float getAvgFuel_lph() {
			return avgFuel_lph;
		}

		public void setAvgFuel_lph(float avgFuel_lph) {
			this.avgFuel_lph = avgFuel_lph;
		}

		public float getAvgFuel_pre5min() {
			return avgFuel_pre5min;
		}

		public void setAvgFuel_pre5min(float avgFuel_pre5min) {
			this.avgFuel_pre5min = avgFuel_pre5min;
		}

		public float getAvgFuel_pre4min() {
			return avgFuel_pre4min;
		}

		public void setAvgFuel_pre4min(float avgFuel_pre4min) {
			this.avgFuel_pre4min = avgFuel_pre4min;
		}

		public float getAvgFuel_pre3min() {
			return avgFuel_pre3min;
		}

		public void setAvgFuel_pre3min(float avgFuel_pre3min) {
			this.avgFuel_pre3min = avgFuel_pre3min;
		}

		public float getAvgFuel_pre2min() {
			return avgFuel_pre2min;
		}

		public void setAvgFuel_pre2min(float avgFuel_pre2min) {
			this.avgFuel_pre2min = avgFuel_pre2min;
		}

		public float getAvgFuel_pre1min() {
			return avgFuel_pre1min;
		}

		public void setAvgFuel_pre1min(float avgFuel_pre1min) {
			this.avgFuel_pre1min = avgFuel_pre1min;
		}

		public int getGearNow() {
			return gearNow;
		}
		
		public void setGearNow(int gearNow) {
			this.gearNow = gearNow;
		}

		public int getGearRight() {
			return gearRight;
		}

		public void setGearRight(int gearRight) {
			this.gearRight = gearRight;
		}

		public float getAvgSpeed() {
			return avgSpeed;
		}

		public void setAvgSpeed(float speed) {
			this.avgSpeed = speed;
		}

		public int getGold() {
			return gold;
		}

		public void setGold(int gold) {
			this.gold = gold;
		}

		public int getExperience() {
			return experience;
		}

		public void setExperience(int experience) {
			this.experience = experience;
		}

		public float getPower() {
			return power;
		}

		public void setPower(float power) {
			this.power = power;
		}

		public float getTorque() {
			return torque;
		}

		public void setTorque(float torque) {
			this.torque = torque;
		}

		public float getFLIMileage() {
			return fliMileage;
		}

		public void setFLIMileage(float lifMileage) {
			this.fliMileage = lifMileage;
		}

		public int getWaitSecond() {
			return waitSecond;
		}

		public void setWaitSecond(int waitSecond) {
			this.waitSecond = waitSecond;
		}

		public float getWaitFuel_ml() {
			return waitFuel_ml;
		}

		public void setWaitFuel_ml(float waitFuel_ml) {
			this.waitFuel_ml = waitFuel_ml;
		}

		public int getWaitAllSecond() {
			return waitAllSecond;
		}

		public void setWaitAllSecond(int waitAllSecond) {
			this.waitAllSecond = waitAllSecond;
		}

		public float getWaitAllFuel_ml() {
			return waitAllFuel_ml;
		}

		public void setWaitAllFuel_ml(float waitAllFuel_ml) {
			this.waitAllFuel_ml = waitAllFuel_ml;
		}

		public float getWaitAllCost() {
			return waitAllCost;
		}

		public void setWaitAllCost(float waitAllCost) {
			this.waitAllCost = waitAllCost;
		}

		public int getWaitAllCount() {
			return waitAllCount;
		}

		public void setWaitAllCount(int waitAllCount) {
			this.waitAllCount = waitAllCount;
		}

		public int getDrivingFRType() {
			return drivingFRType;
		}

		public void setDrivingFRType(int drivingFRType) {
			this.drivingFRType = drivingFRType;
		}

		public int getDrivingSpeedType() {
			return drivingSpeedType;
		}

		public void setDrivingSpeedType(int drivingSpeedType) {
			this.drivingSpeedType = drivingSpeedType;
		}

		public int getDrivingFuelType() {
			return drivingFuelType;
		}

		public void setDrivingFuelType(int drivingFuelType) {
			this.drivingFuelType = drivingFuelType;
		}

		/**
		 * Ratio of current consumption to the standard set by setCurrentStandardNowFuel; 9 against
		 * 6 gives 1.5. Returns -1 while the standard is 0 or negative.
		 */
		public float getNowFuelPercent() {
			if (standardNowFuel_lp100km > 0F) {
				return nowFuel_lp100km / standardNowFuel_lp100km;
			}

			return -1;
		}

		public void setCurrentStandardNowFuel(float value) {
			standardNowFuel_lp100km = value;
		}

		public float getCurrentStandardNowFuel() {
			return standardNowFuel_lp100km;
		}
	}
	
	/**
	 * Device capabilities are kept as a bit set. addDeviceType only ORs bits in, so a capability
	 * once added stays for the life of the trip.
	 */
	public static class LocalRouteDevice {
		public static final int DEVICE_TYPE_NONE = 0;
		/** 电源 */
		public static final int DEVICE_TYPE_POWER = 1;
		/** 传感器 */
		public static final int DEVICE_TYPE_SENSOR = 2;
		/** 胎压 */
		public static final int DEVICE_TYPE_TIRE = 4;
		/** 与设备数据同步 */
		public static final int DEVICE_TYPE_SYNC = 8;
		/** CAN */
		public static final int DEVICE_TYPE_CAN = 16;
		/** H1 设备 */
		public static final int DEVICE_TYPE_H1 = 64;
		/** 服务器端数据 */
		public static final int DEVICE_TYPE_WEB = 128;
		/** 车窗控制 */
		public static final int DEVICE_TYPE_WINDOW_CONTROL = 32;
		/** 支持深度检测 */
		public static final int SUPPORT_TYPE_DEEP_CHECK = 256;
		/** 支持车窗控制 */
		public static final int SUPPORT_TYPE_WINDOW_CONTROL = 512;

		private int deviceType = 0;
		
		LocalRouteDevice() {}

		/**
		 * With a null trip, the vehicle is looked up through the current connection; if there is
		 * none, a null device is passed to the version lookup. A version containing the tire type
		 * answers true. Otherwise a null trip gives false, and a real trip falls back to its
		 * runtime TIRE bit.
		 */
		public static boolean isSupportTire(LocalRoute localRoute) {
			USER_VEHICLE vehicle = null;
			if (localRoute == null) {
				DeviceConnect connect = ConnectManager.getInstance().getDeviceConnect();
				if (connect != null) {
					vehicle = VehicleControler.getVehicleById(connect.getVehicleParams().getUvId());
				}
			} else {
				vehicle = localRoute.getVehicle();
			}

			if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(vehicle != null ? vehicle.getDEVICE() : null))) {
				return true;
			}

			if (localRoute == null) {
				return false;
			}

			return localRoute.getLocalRouteDevice().isDeviceSupportAtt();
		}

		public void addDeviceType(int deviceType) {
			this.deviceType |= deviceType;
		}

		/**
		 * Every bit of the mask must be present. With type 20 (TIRE 4 | CAN 16), the TIRE check
		 * gives 20 & 4 = 4 and is true, while a mask of 20 | 1 would be false. A mask of 0 is
		 * always true.
		 */
		private boolean isDeviceTypeSupport(int deviceType) {
			return (this.deviceType & deviceType) == deviceType;
		}
		
		public boolean isDeviceTypeSync() {
			return isDeviceTypeSupport(DEVICE_TYPE_SYNC);
		}

		public boolean isDeviceTypeH1() {
			return isDeviceTypeSupport(DEVICE_TYPE_H1);
		}

		public boolean isDeviceTypeWeb() {
			return isDeviceTypeSupport(DEVICE_TYPE_WEB);
		}

		public boolean isDeviceSupportPower() {
			return isDeviceTypeSupport(DEVICE_TYPE_POWER);
		}
		
		public boolean isDeviceSupportAcc() {
			return isDeviceTypeSupport(DEVICE_TYPE_SENSOR);
		}
		
		public boolean isDeviceSupportAtt() {
			return isDeviceTypeSupport(DEVICE_TYPE_TIRE);
		}
		
		public boolean isDeviceSupportCAN() {
			return isDeviceTypeSupport(DEVICE_TYPE_CAN);
		}

		public boolean isSupportDeepCheck() {
			return isDeviceTypeSupport(SUPPORT_TYPE_DEEP_CHECK);
		}

		public boolean isSupportWindowControl() {
			return isDeviceTypeSupport(SUPPORT_TYPE_WINDOW_CONTROL);
		}
	}
	
	public class LocalRouteUIConfig {

		/**
		 * The flag bits are independent. The two ignore flags can only be added, while the HUD and
		 * animation flags are set or cleared through setFlags.
		 */
		private static final int FLAG_IGNORE_ERROR_ECT = 0x02;
		private static final int FLAG_IGNORE_ERROR_DTC = 0x01;
		private static final int FLAG_NAVI_SHOW_NAVI_HUD = 0x04;
		private static final int FLAG_PLAY_INDEX_ANIMATION = 0x08;

		/**
		 * mHudState stays NONE until isHud or setHud runs; after that it is always NORMAL or HUD.
		 */
		private static final int HUD_STATE_NONE = 0;
		private static final int HUD_STATE_NORMAL = 1;
		private static final int HUD_STATE_HUD = -1;

		private int mFlags = 0;
		private int mHudState = HUD_STATE_NONE;
		private int mHudCurrentPage = -1;
		private int mRoadDayNightType = -1;
		private int mRoadTrafficType = 0;
		private int mRoadAimlessDirectType = 0;
		private int roadNetworkViewType = 0;

		LocalRouteUIConfig() {}

		private void addFlags(int flag) {
			mFlags |= flag;
		}

		private void clearFlags(int flag) {
			mFlags &= ~flag;
		}

		private boolean containFlags(int flag) {
			return (mFlags & flag) == flag;
		}

		private void setFlags(boolean flag, int f) {
			if (flag) {
				addFlags(f);
			} else {
				clearFlags(f);
			}
		}

		public void ignoreDtcError() {
			addFlags(FLAG_IGNORE_ERROR_DTC);
		}

		public boolean isIgnoreDtcError() {
			return containFlags(FLAG_IGNORE_ERROR_DTC);
		}

		public void ignoreEctError() {
			addFlags(FLAG_IGNORE_ERROR_ECT);
		}

		public boolean isIgnoreEctError() {
			return containFlags(FLAG_IGNORE_ERROR_ECT);
		}

		public boolean isNaviShowNaviHud() {
			return containFlags(FLAG_NAVI_SHOW_NAVI_HUD);
		}

		public void setNaviShowNaviHud(boolean b) {
			setFlags(b, FLAG_NAVI_SHOW_NAVI_HUD);
		}

		public boolean hasShowIndexAnimation() {
			return containFlags(FLAG_PLAY_INDEX_ANIMATION);
		}

		public void setShowIndexAnimation(boolean b) {
			setFlags(b, FLAG_PLAY_INDEX_ANIMATION);
		}

		public int getHudCurrentPage() {
			return mHudCurrentPage;
		}

		public void setHudCurrentPage(int currentPage) {
			mHudCurrentPage = currentPage;
		}

		/**
		 * Rearview devices never use HUD, whatever the setting. On other devices the first call
		 * seeds the state from the vehicle HUD setting, requiring both isReflect and
		 * isCurrentTimeHudReflect. The recursive call then returns at once because the state is no
		 * longer NONE.
		 */
		public boolean isHud() {
			if (isRearview()) {
				return false;
			}

			if (mHudState == HUD_STATE_NONE) {
				// 首次按车辆 HUD 设置初始化
				UVS_HUD hud = mUvs.getUvsHud();
				setHud(hud.isReflect() && hud.isCurrentTimeHudReflect());
				return isHud();
			}

			return mHudState == HUD_STATE_HUD;
		}

		public void setHud(boolean isHud) {
			mHudState = isHud ? HUD_STATE_HUD : HUD_STATE_NORMAL;
		}

		public int getRoadDayNightType() {
			return mRoadDayNightType;
		}

		public void setRoadDayNightType(int type) {
			mRoadDayNightType = type;
		}

		public int getRoadTrafficType() {
			return mRoadTrafficType;
		}

		public void setRoadTrafficType(int type) {
			mRoadTrafficType = type;
		}

		public int getRoadDirectType() {
			return mRoadAimlessDirectType;
		}

		public void setRoadDirectType(int type) {
			mRoadAimlessDirectType = type;
		}

		public int getRoadNetworkType() {
			return roadNetworkViewType;
		}

		public void setRoadNetworkType(int type) {
			roadNetworkViewType = type;
		}
	}
}
