/*
 * Wraps the HUD BLE SDK in one lazily created controller that finds, connects to and drives a
 * head-up display. It also forwards navigation, display and firmware-update commands to the
 * display. After initController has set up the SDK, enableController marks the controller alive.
 * startScanHudBle then runs scanBLE, whose search listener passes an accepted device to
 * startConnectHudBle. The connect listener either moves state to STATE_WORKING or falls back to
 * searching or idle. The SDK callbacks share the state, currentMode, curDevice and retryCount
 * fields, and each assignment to state is followed by refreshState. Most command methods do
 * nothing unless isConnectedHUD is true.
 */
package com.prirevan.gooddriver.hud.ble;

import android.app.Application;
import android.os.Handler;

import com.pelrovan.hudble.HUDBluetoothSDK;
import com.pelrovan.hudble.HUDConfig;
import com.pelrovan.hudble.HUDDevice;
import com.pelrovan.hudble.NaviProgress;
import com.pelrovan.hudble.ble.OnHUDConfigListener;
import com.pelrovan.hudble.ble.OnHUDConnectListener;
import com.pelrovan.hudble.ble.OnHUDSearchListener;
import com.pelrovan.hudble.utils.HUDLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/***
 * 与HUD BLE相关的操作类，单例模式
 */
public class HudNaviController {
	private static String TAG = "HudNaviController";
	/**
	 * Callers set the mode through setCurrentMode; the search and connect callbacks read it to
	 * choose between retrying and giving up.
	 */
	public static final int MODE_NONE = 0;// 闲置
	public static final int MODE_DRIVING = 1;// 行车
	public static final int MODE_NAVI = 2;// 导航
	public static final int MODE_UPDATE = 3;// 升级HUD
	public static final int MODE_BACKGROUND = 4;//后台
	public static final int MODE_SETTING = 5;//HUD设置界面


	/**
	 * Set by starUpdate; cleared by the SDK success or error callback, by cancelUpdate or by
	 * closeController.
	 */
	private boolean isUpdating = false;//是否处于更新模式
	/**
	 * Set by resetHUD; while it is true, a connect error during an update does not report
	 * onUpdatePause.
	 */
	private boolean isResetting = false;//是否已经执行了重启
	private OnHudUpdateFinishLister mHudUpdateFinishLister;//更新回调
	public boolean getIsUpdating(){
		return isUpdating;
	}
	public boolean getIsResetting(){
		return isResetting;
	}
	public void setIsResetting(boolean isResetting){
		this.isResetting=isResetting;
	}
	
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance.
	 */
	private static volatile HudNaviController sInstance;

	/**
	 * Normal cycle is NONE, then SEARCHING in scanBLE, then CONNECTING in startConnectHudBle, then
	 * WORKING in onConnectSuccess; errors and closeController return it to NONE.
	 */
	public static final int STATE_NONE = 0;// 闲置状态 ，可搜索连接
	public static final int STATE_SEARCHING = 1;// 正在搜索
	public static final int STATE_CONNECTING = 2;// 正在连接
	public static final int STATE_WORKING = 3;// 已经通信成功

	private int state = STATE_NONE;

	/**
	 * Read by isConnectedHUD and by the retry paths, so clearing it in closeController stops
	 * automatic rescans and the delayed Bluetooth check.
	 */
	private boolean isAlive = false;//是否准备运行了

	private int currentMode = MODE_NONE;

	private OnHudControllerListener mListener = null;

	/**
	 * Held by enableController, closeController, startScanHudBle and scanBLE; the SDK callbacks
	 * assign state outside this lock.
	 */
	private final Object mStateLock = new Object();

	/**
	 * Scan duration in milliseconds passed to startScanLe; when it ends the SDK calls
	 * onSearchStopped.
	 */
	private int SEARCH_TIME = 5000;// 每次搜索5秒

	/**
	 * Counts searches that ended without a device; it returns to 0 on reaching 3, so failure is
	 * reported on every third empty search.
	 */
	private int retryCount = 0;// 重试搜索的次数 临时使用

	private OnHUDSearchListener mSearchListener = null;// 用于自动搜索HUD

	/**
	 * When non-null, only a device with exactly this MAC is accepted; when null, any device with
	 * an accepted name is.
	 */
	private String mMacAddress = null;

	/**
	 * Cleared before each scan; onSearchStopped retries only while it is still null, so a device
	 * found during the scan suppresses the retry.
	 */
	private HUDDevice curDevice = null;

	/**
	 * Milliseconds passed to connectHUD together with the value 3.
	 */
	private int CONNECT_TIME = 10000;

	private OnHUDConnectListener mConnectListener = null;
	
	private OnHudUpdateVersionLister mHudUpdateVersionLister =null;
	/**
	 * Set just before each getDeviceVersion request and cleared on the first reply, so only one
	 * reply per request reaches mHudUpdateVersionLister.
	 */
	private static boolean isGettingVersion = false;

	/**
	 * Registers the single config listener with the SDK; apart from logging, it forwards version,
	 * config and update progress or result events.
	 */
	private HudNaviController() {
		HUDBluetoothSDK.getInstance().setOnHUDConfigListener(new OnHUDConfigListener() {

			@Override
			public void onDeviceId(String id) {
				writeLog("设备ID==>" + id);
			}

			@Override
			public void onDeviceVersion(int newVersion, String version) {
				writeLog("设备版本号：" + newVersion + "  version：+" + version);
				if(isGettingVersion){//如果当前正在获取版本号
					isGettingVersion = false;
					if(mHudUpdateVersionLister!=null){
						mHudUpdateVersionLister.onDeviceVersion(version);
					}
				}
			}

			@Override
			public void onDeviceConfig(HUDConfig config) {
				writeLog("设备 config：" + config.toString());
				if (mListener != null) {
					mListener.onDeviceConfig(config);
				}
			}

			@Override
			public void onHaveUpdata() {
				HUDLog.d(TAG, "设备有更新");
			}
			
			@Override
			public void onStartUpdata() {
				HUDLog.i(TAG, "开始更新");
			}
			@Override
			public void onUpdataProgress(float progress) {
				writeLog("更新进度：" + progress);
				if (mHudUpdateFinishLister != null) {
					mHudUpdateFinishLister.updataProgress(progress);
				}
				
			}

			@Override
			public void onUpdataSuccess() {
				writeLog("更新完成");
				// Clearing the flag here also keeps a later connect error from being reported as
				// an update pause.
				isUpdating = false;
				if (mHudUpdateFinishLister != null) {
					mHudUpdateFinishLister.updateFinish();
				}
				
			}

			@Override
			public void onUpdataError(final int errorCode) {
				writeLog("更新失败:" + errorCode);
				isUpdating = false;
				if (mHudUpdateFinishLister != null) {
					mHudUpdateFinishLister.updateFail();
				}
			}

			@Override
			public void onUpdataDeviceTypeSuccess(int newType) {
				writeLog("修改设备状态成功：" + newType);
			}

			@Override
			public void onUpdataDeviceTypeError() {
				writeLog("修改设备状态失败");
			}

			@Override
			public void onCheckDeviceError() {
				writeLog("验证设备失败，设备已断开连接");
			}

			@Override
			public void onODBInfo(String obdStatus, int isAuth) {
				writeLog("设备是否认证：" + obdStatus + " 设备类型=====" + isAuth);
			}

			@Override
			public void onDeviceType(int isConnect, int gsm, String lat, String lon) {
				
			}
		});

	}

	/***
	 * 使用HudNaviController前必须先初始化BLE SDK
	 * 
	 * @param app
	 */
	public static void initController(Application app) {
		HUDBluetoothSDK.init(app);
		HUDBluetoothSDK.setDebug(true);
		// This call also creates the singleton, so the constructor registers its listener right
		// after SDK init.
		HudNaviController.getInstance().writeLog("初始化HudNaviController");
	}

	public static HudNaviController getInstance() {
		if (sInstance == null) {
			synchronized (HudNaviController.class) {
				if (sInstance == null) {
					sInstance = new HudNaviController();
				}
			}
		}
		return sInstance;
	}

	public int getState() {
		return state;
	}

	public void setCurrentMode(int mode) {
		currentMode = mode;
	}
	public boolean isModeUpdate(){
		return currentMode == MODE_UPDATE;
	}
	public boolean isModeBackground(){
		return currentMode == MODE_BACKGROUND;
	}
	//行车、导航、后台模式下支持自动更新
	public boolean supportAutoUpdate(){
		return currentMode == MODE_DRIVING || currentMode == MODE_NAVI || currentMode == MODE_BACKGROUND;
	}

	// 行车、导航、更新、设置界面有更高优先级，打开后停止控制
	public boolean isNotControlWhenWorking() {
		return currentMode == MODE_DRIVING || currentMode == MODE_NAVI || currentMode == MODE_UPDATE || currentMode == MODE_SETTING;
	}

	public void setHudListener(OnHudControllerListener listener) {
		mListener = listener;
	}
	/**
	 * Pushes the current state to mListener; every state assignment in this class is followed by a
	 * call here.
	 */
	public void refreshState(){
		if (mListener != null) {
			mListener.onHudStatesChanged(state);
		}
	}

	public boolean isEnabled() {
		return isAlive;
	}

	/**
	 * 初始化控制器
	 */
	public void enableController() {
		synchronized (mStateLock) {
			// Repeated calls are harmless; only the first one after a close logs and sets the
			// flag.
			if (!isAlive) {
				writeLog("HudNaviController start");
				isAlive = true;
			}
		}
	}

	/***
	 * 关闭控制器
	 */
	public void closeController() {
		synchronized (mStateLock) {		
			// 关闭搜索
			if (state == STATE_SEARCHING) {
				HUDBluetoothSDK.getInstance().stopScanLe();
			}
			// 停止升级
			if(isUpdating){
				isUpdating = false;
				HUDBluetoothSDK.getInstance().stopUpdate();
			}
			isResetting = false;
			HUDBluetoothSDK.getInstance().stopUpdate();
			
			if(mHudUpdateVersionLister != null){
				mHudUpdateVersionLister.onCloseController();
			}

			// 断开连接
			HUDBluetoothSDK.getInstance().disconnectHUD();
			state = STATE_NONE;
			setCurrentMode(MODE_NONE);
			refreshState();

			// Cleared last, so a delayed check still pending from scanBLE sees false and returns
			// without scanning.
			isAlive = false;
			writeLog("HudNaviController stop");
		}

	}

	public boolean isConnectedHUD() {
		return isAlive && state == STATE_WORKING;
	}

	private boolean isHudBleDevice(String deviceName){
		// Names are compared exactly and case-sensitively; a null name returns false because
		// equals is called on the literals.
		return "C2-BT1S".equals(deviceName) || "C2-BT1".equals(deviceName) || "CMTHUD".equals(deviceName);
	}
	public void setmMacAddress(String address) {
		this.mMacAddress = address;
	}

	/**
	 * 开始搜索HUD设备
	 */
	public void startScanHudBle() {
		synchronized (mStateLock) {
			// The listener is created once and reused by every scan; it reads the fields when each
			// callback fires, so later mode or MAC changes take effect.
			if (mSearchListener == null) {// 仅创建一次
				mSearchListener = new OnHUDSearchListener() {

					@Override
					public void onSearchResult(HUDDevice device) {
						writeLog("搜索HUD成功：" + device.getName() + " ," + device.getMac());
						// 找到HUD设备
						if (isHudBleDevice(device.getName())) {
							if (mMacAddress != null) {
								// 指定地址
								if (device.getMac().equals(mMacAddress)) {
									curDevice = device;
									HUDBluetoothSDK.getInstance().stopScanLe();
									retryCount = 0;
									startConnectHudBle(curDevice);
								}
							} else {
								// 搜索所有
								curDevice = device;
								HUDBluetoothSDK.getInstance().stopScanLe();
								startConnectHudBle(curDevice);
							}

						}
					}

					@Override
					public void onSearchStopped() {
						// 找不到HUD，关闭搜索
						if (curDevice == null) {
							if(currentMode == MODE_DRIVING){
								if (state == STATE_SEARCHING && isAlive) {
									scanBLE();// 继续搜索
								}
								retryCount++;
								if (retryCount >= 3) {
									retryCount = 0;
									if (mListener != null) {
										mListener.onConnectFail();
										if (currentMode == MODE_NAVI) {
											writeLog("找不到HUD");
										}
									}
								}
							}else{
								retryCount++;
								if (retryCount >= 3) {// 搜索次数超过了3次，停止搜索
									retryCount = 0;
									writeLog("停止搜索HUD");
									state = STATE_NONE;
									refreshState();
									if (mListener != null) {
										mListener.onConnectFail();
										if (currentMode == MODE_NAVI) {
											writeLog("找不到HUD");
										}
									}
								}else{
									scanBLE();// 继续搜索
								}
							}
							
						}
					}

					@Override
					public void onSearchError(int errorCode) {
						writeLog("搜索HUD失败：" + errorCode);
						// Driving mode rescans after an error, other modes go idle, and
						// onConnectFail is reported in both cases.
						curDevice = null;
						if(currentMode == MODE_DRIVING){
							if (state == STATE_SEARCHING && isAlive) {
								scanBLE();// 继续搜索
							}
						}else{
							state = STATE_NONE;
							refreshState();
						}
						if (mListener != null) {
							mListener.onConnectFail();
						}
					}
				};
			}

			// A scan starts only from idle; while searching, connecting or working, the call
			// merely ensures the listener exists.
			if (state == STATE_NONE) {
				retryCount = 0;
				writeLog("开始搜索HUD");
				scanBLE();
			}
		}

	}
	/***
	 * 搜索指定的HUD BLE设备
	 */
	private void scanBLE() {
		synchronized (mStateLock) {
			// State is set before the Bluetooth check because the delayed task below only proceeds
			// while state is still SEARCHING.
			state = STATE_SEARCHING;
			refreshState();
			if (HUDBluetoothSDK.getInstance().bleIsEnabled()) {
				curDevice = null;
				HUDBluetoothSDK.getInstance().startScanLe(SEARCH_TIME, mSearchListener);
			} else {
				// Asks the SDK to turn Bluetooth on, then checks again after 3000 ms; the
				// no-argument Handler binds to the calling thread's Looper, so that thread needs
				// one.
				HUDBluetoothSDK.getInstance().openBluetooth();
				// 等待蓝牙打开后再搜索
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Gives up quietly if closeController ran or the state changed during the
						// wait.
						if (!isAlive || state != STATE_SEARCHING) {
							return;
						}
						if (HUDBluetoothSDK.getInstance().bleIsEnabled()) {
							curDevice = null;
							HUDBluetoothSDK.getInstance().startScanLe(SEARCH_TIME, mSearchListener);
						} else {
							// Bluetooth is still off after the wait, so the controller goes idle
							// and reports onConnectFail.
							state = STATE_NONE;
							refreshState();
							if (mListener != null) {
								mListener.onConnectFail();
								writeLog("没有打开蓝牙");
							}
						}

					}
				}, 3000);
			}
		}

	}

	/**
	 * 找到BLE设备后开始连接
	 * 
	 * @param device
	 */
	private void startConnectHudBle(HUDDevice device) {
		// Runs from the search callback without holding mStateLock; the connect listener is built
		// once and reused for later connections.
		state = STATE_CONNECTING;
		refreshState();
		if (mConnectListener == null) {
			mConnectListener = new OnHUDConnectListener() {

				@Override
				public void onConnectSuccess() {
					writeLog("HUD连接成功");
					// The flag is set before the request so the reply arriving in onDeviceVersion
					// is forwarded to the version listener.
					isGettingVersion = true;//设置开始获取版本号
					HUDBluetoothSDK.getInstance().getDeviceVersion();
					state = STATE_WORKING;
					refreshState();

				}

				@Override
				public void onConnectError(int errorCode) {
					writeLog("HUD连接失败：" + errorCode);
					// Error -12 triggers an explicit disconnect and -101 reports onDisconnected;
					// other codes only fall through to the common reset below.
					if (errorCode == -12) {
						HUDBluetoothSDK.getInstance().disconnectHUD();
					} else if(errorCode==-101) {
						if (mListener != null) {
							mListener.onDisconnected();
						}
						
					}
					curDevice = null;
					state = STATE_NONE;
					refreshState();
					
					// A link loss after resetHUD is not reported as a pause, because isResetting
					// is true by then.
					if(isUpdating && !isResetting && mHudUpdateFinishLister!=null){
						mHudUpdateFinishLister.onUpdatePause();
					}
					// Background, driving and update modes search again; any other mode stays
					// idle, and onConnectFail is reported either way.
					if (keepConnectBLE() && isAlive) {
						scanBLE();// 再度搜索
					} else {
						state = STATE_NONE;
						refreshState();
					}
					
					if (mListener != null) {
						mListener.onConnectFail();
					}

				}
			};
		}
		connectBLE(device);
	}

	/**
	 * 开始连接设备
	 * 
	 * @param device
	 */
	private void connectBLE(HUDDevice device) {
		writeLog("开始连接HUD");
		HUDBluetoothSDK.getInstance().connectHUD(device.getMac(), CONNECT_TIME, 3, mConnectListener);
	}

	// 用于判断非导航模式下，是否保持蓝牙连接
	private boolean keepConnectBLE() {
		return currentMode == MODE_BACKGROUND || currentMode == MODE_DRIVING || currentMode == MODE_UPDATE;
	}

	/***
	 * HUD设备设置
	 */
	public void setDeviceSetting(int value,int byYD,int byJDE) {
		// Each device command below drops the request silently when the HUD is not connected.
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().setDeviceSetting(value,byYD,byJDE);
	}
	
	/**
	 * 获取设备配置信息
	 */
	public void getHUDConfig(){
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("getHUDConfig");
		HUDBluetoothSDK.getInstance().getHUDConfig();
	}
	
	public void showSpeedRemind(int value,int speedType,int speed,int time){
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("showSpeedRemind："+value+","+speedType+","+speed+","+time);
		HUDBluetoothSDK.getInstance().showSpeedRemind(value, speedType, speed, time);
	}
	
	/**
	 * 设置速度修正值
	 * @param speed 速度修正值
	 */
	public void setSpeedCorrection(int speed){
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("setSpeedCorrection:"+speed);
		HUDBluetoothSDK.getInstance().setSpeedCorrection(speed);
		
	}

	/***
	 * 以下是纯车辆状态显示设置，不检查连接状态
	 */
	public void setShowModeToDevice(int value,int extra0,int extra1) {
		HUDBluetoothSDK.getInstance().setShowModelToDevice(value,extra0,extra1);
	}
		
	public void setFuelAndTempAndSpeed(int temel,int temp,int speed) {
		HUDBluetoothSDK.getInstance().setFuelAndTempAndSpeed(temel, temp, speed);
	}

	/***
	 * 以下是导航相关指令
	 */
	public void startNavi() {
		if (!isConnectedHUD()) {
			return;
		}
		writeLog(TAG + " startNavi");
		HUDBluetoothSDK.getInstance().startNavi();
	}

	public void stopNavi() {
		if (!isConnectedHUD()) {
			return;
		}
		writeLog(TAG + " stopNavi");
		HUDBluetoothSDK.getInstance().stopNavi();
	}

	//路况信息显示
	public void actionRoadCondition(int view, int type) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionRoadCondition(view, type);
	}

	//闪烁警报
	public void actionTwinkle(int type, int value) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionTwinkle(type, value);
	}
//导航岔路口提示
	public void actionTurn(int road,String name,int dist,boolean isDayMode) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionTurn(road, name, dist, isDayMode);
	}
//导航岔路口提示，带距离和时间
	public void actionTurnYouhua(int road,int dist,int time,boolean isDayMode) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionTurn(road, dist,time, isDayMode);
	}
	/**
	 * 设置路名
	 * @param name
	 */
	public void actionRoudName(String name) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionRoudName(name);
	}
//车道发送
	public void actionLane(int[] lane){
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionLane(lane);
	}
	/***
	 * 道路信息（电子眼等）
	 * @param type
	 * @param neetShow
	 */
	public void actionCamera(int type,boolean neetShow) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionCamera(type,neetShow);
	}

	/***
	 * 限速信息
	 * 
	 * @param speed
	 */
	public void actionSpeedLimit(int speed) {
		if (!isConnectedHUD()) {
			writeLog(TAG + " actionSpeedLimit 没有连接HUD " + "actionSpeedLimit=" + speed);
			return;
		}
		writeLog(TAG + " actionSpeedLimit=" + speed);
		HUDBluetoothSDK.getInstance().actionSpeedLimit(speed);
	}

	public void actionTimeAndDistance(int isShow, int t, int dist) {
		if (!isConnectedHUD()) {
			return;
		}
		HUDBluetoothSDK.getInstance().actionTimeAndDistance(isShow, t,dist);
	}
	/**
	 * Pass-through to the SDK lookup, with no connection check.
	 */
	public int getTrafficIconWithString(String name){
		return HUDBluetoothSDK.getInstance().getTrafficIconWithString(name);
	}

	public void naviProgress(int speed, int goTime, List<NaviProgress> l) {
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("naviProgress:total="+speed+"distance="+goTime);
		HUDBluetoothSDK.getInstance().naviProgress(speed, goTime, l);
	}

	public void haveCall(boolean isScene, String name) {
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("haveCall "+isScene+" "+name);
		HUDBluetoothSDK.getInstance().haveCall(isScene, name);
	}

	// 通过反射调用应用的日志工具
	private void writeLog(String log) {
		try {
			Class<?> logHelperClass = Class.forName("com.prirevan.gooddriver.tool.LogHelper");
			Method writeMethod = logHelperClass.getMethod("write", String.class);
			writeMethod.invoke(null, log);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
	
 
	/**
	 * No connection check is made; isUpdating is set before the SDK call, and isResumeData picks
	 * restartUpdate when true and startUpdate when false.
	 */
	public void starUpdate(byte[] key,boolean isResumeData){
		isUpdating = true;

			if (isResumeData) {
				writeLog("开始首次升级HUD固件 restartUpdate");
				HUDBluetoothSDK.getInstance().restartUpdate(key);
			} else {
				writeLog("开始升级HUD固件 startUpdate");
				HUDBluetoothSDK.getInstance().startUpdate(key);
			}
	
		
	}


	/**
	 * onConnectFail comes from search, scan and connect failures, onDisconnected only from connect
	 * error -101, onHudStatesChanged from refreshState, and onDeviceConfig from the SDK config
	 * callback.
	 */
	public interface OnHudControllerListener {

		public void onConnectFail();
        public void onDisconnected();

		public void onHudStatesChanged(int state);
		public void onDeviceConfig(HUDConfig hudConfig);

	}
	
	
	/**
	 * updataProgress, updateFinish and updateFail mirror the SDK update callbacks; onUpdatePause
	 * comes from a connect error during an update without a reset.
	 */
	public interface OnHudUpdateFinishLister {

		public void updataProgress(float progress);
		public void updateFinish();
		public void updateFail();
		public void onUpdatePause();

	}
	//升级进度与结果回调
	public void setOnHudUpdateFinishLister(OnHudUpdateFinishLister onHudUpdateFinishLister){
		mHudUpdateFinishLister = onHudUpdateFinishLister;
	}
	/**
	 * onDeviceVersion fires once per request; onCloseController fires from closeController before
	 * the disconnect.
	 */
	public interface OnHudUpdateVersionLister{
		public void onDeviceVersion(String version);
		//关闭控制器时
		public void onCloseController();
	}
	//升级时获取版本号
	public void setOnHudUpdateVersionLister(OnHudUpdateVersionLister onHudUpdateVersionLister){
		mHudUpdateVersionLister = onHudUpdateVersionLister;
	}
	//升级时获取版本号
	public void getDeviceVerSion(){
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("开始获取版本号");
		isGettingVersion = true;//设置开始获取版本号
		HUDBluetoothSDK.getInstance().getDeviceVersion();
	}
	//升级重启HUD
	public void resetHUD(){
		if (!isConnectedHUD()) {
			return;
		}
		writeLog("重启HUD");
		isResetting =  true;//设置成已经执行了HUD重启
		HUDBluetoothSDK.getInstance().resetHUD();
		
	}
	/**
	 * No connection check is made; the flag is cleared before asking the SDK to stop.
	 */
	public void cancelUpdate(){
		writeLog("执行SDK cancelUpdate");
		isUpdating = false;
		HUDBluetoothSDK.getInstance().stopUpdate();
	}



}
