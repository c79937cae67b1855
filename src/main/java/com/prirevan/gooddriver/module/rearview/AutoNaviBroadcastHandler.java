/*
 * Bridges navigation broadcasts from an external navigation app to in-app listeners and, when
 * enabled, to a BLE HUD through HudNaviController. onCreate registers a receiver for the SEND
 * action and at once asks for current guidance by broadcasting a 10062 request on RECV; onDestroy
 * unregisters it. Guidance broadcasts fill one reused NaviInfo, and start and stop notifications
 * move a deduplicated navigation state. mType, set by enableHudNaviController and cleared by
 * closeHudNaviController, decides whether any of this is forwarded to the HUD.
 */
package com.prirevan.gooddriver.module.rearview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirevan.gooddriver.controler.HudFirmwareUpdateControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.hud.ble.HudNaviAdjust;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.pelrovan.hudble.HUDConfig;

public class AutoNaviBroadcastHandler 
{
	private static final boolean DEBUG = false;
	/**
	 * Writes through LogHelper.write with the class name prefixed; it is only called while HUD
	 * forwarding is on.
	 */
	private static void _Log(String text) {
		LogHelper.write("AutoNaviBroadcastHandler " + text);
	}
	private static final int KEY_TYPE_10001_RES_NAVI_INFO = 10001;
	private static final int KEY_TYPE_10019_COMMON_NOTIFY = 10019;
	private static final int KEY_TYPE_10041_RES_MAP_INFO = 10041;
	private static final int KEY_TYPE_10062_REQ_NAVI_INFO = 10062;
	private static final String SEND = "AUTONAVI_STANDARD_BROADCAST_SEND";
	private static final String RECV = "AUTONAVI_STANDARD_BROADCAST_RECV";
	private static final String KEY_TYPE = "KEY_TYPE";
	private Context mContext;
	private BroadcastReceiver mBroadcastReceiver;
	public AutoNaviBroadcastHandler(Context context){
		mContext = context;
	}

	public void onCreate()
	{
		create();
	}
	
	public void onDestroy()
	{
		destroy();
	}
	
	private static final int STATE_NONE = 0;
	private static final int STATE_START = 1;
	private static final int STATE_STOP = 2;
	/**
	 * Last state passed to onNaviStateChanged, one of the STATE_ constants; it is kept so each
	 * transition is reported once.
	 */
	private int mState = 0;
	/**
	 * 0 ：无车机  1 ：有HUD 
	 */
	private int mType = 0;
	
	/**
	 * Passed to every turn adjustment; stays true unless loadConfig finds a vehicle device setting
	 * that says otherwise.
	 */
	private boolean isOpenLukouConfig = true;
	/**
	 * True only between a HUD state 3 callback and the next disconnect or connect failure, so the
	 * disconnect toast shows once per connection.
	 */
	private boolean isConnected = false;
	
	/**
	 * Sets mType to 1 first so later broadcasts are forwarded, then loads the config, gives the
	 * firmware controller the shown vehicle, calls setCurrentMode(1), installs connection
	 * callbacks and finally starts the BLE scan.
	 */
	public void enableHudNaviController()
	{
		mType = 1;
		loadConfig();
		HudFirmwareUpdateControler.getInstance().setVehicle(VehicleControler.getShowVehicle());
		HudNaviController.getInstance().enableController();
		HudNaviController.getInstance().setCurrentMode(1);
		HudNaviController.getInstance().setHudListener(new HudNaviController.OnHudControllerListener() {
			@Override
			public void onConnectFail() {
				// Toasts only on a change from connected, so repeated failures while never
				// connected stay silent.
				if (isConnected) {
					isConnected = false;
					ShowHelper.toast("已断开与HUD的连接");
				}
			} // 连接失败

			@Override
			public void onDeviceConfig(HUDConfig config) {
			}// 当配置读取成功后调用

			@Override
			public void onHudStatesChanged(int state) {
				// Only state 3 counts as connected; other states change nothing here.
				if (state == 3) {
					isConnected = true;
					ShowHelper.toast("已成功连接HUD");
				}
			}// 当HUD的状态发生改变时触发

			@Override
			public void onDisconnected() {
				if (isConnected) {
					isConnected = false;
					ShowHelper.toast("已断开与HUD的连接");
				}
			}// 当HUD蓝牙断开后
		});
		ShowHelper.toast("正在搜索HUD");
		HudNaviController.getInstance().startScanHudBle();
	}

	public void closeHudNaviController()
	{
		// Resets mType so the receiver stops forwarding, and detaches the listener before closing
		// the controller.
		mType = 0;
		HudNaviController.getInstance().setHudListener(null);
		HudNaviController.getInstance().closeController();//关闭
	}
	
	private void loadConfig()
	{
		// Reset on every call, so a vehicle without device settings falls back to true.
		isOpenLukouConfig = true;
		USER_VEHICLE user_vehicle = VehicleControler.getShowVehicle();
		if(user_vehicle.getVehicleSetting() != null 
				&& user_vehicle.getVehicleSetting().getUvsDevice() != null)
		{
			// True only when getW1Value(6) returns exactly 1.
			isOpenLukouConfig = (user_vehicle.getVehicleSetting().getUvsDevice().getW1Value(6) == 1);
		}
	}
	
	private void create()
	{
		// A new receiver is made on each create; its NaviInfo lives as long as the receiver and is
		// overwritten by every guidance broadcast.
		mBroadcastReceiver = new BroadcastReceiver() {
			private NaviInfo mNaviInfo = new NaviInfo();
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing KEY_TYPE reads as 0, matches no case, and the broadcast is ignored.
				int _keyType = intent.getIntExtra(KEY_TYPE, 0);
				if (mType == 1)		_Log("广播类型："+_keyType);
				
				switch (_keyType) {
				// Map info broadcasts are received but ignored.
				case KEY_TYPE_10041_RES_MAP_INFO:
					break;
				case KEY_TYPE_10001_RES_NAVI_INFO:
					mNaviInfo.update(intent);
					intent.getIntExtra(NaviInfo.ROUTE_ALL_DIS, -1);
					intent.getIntExtra(NaviInfo.ROUTE_ALL_TIME, -1);
					// type is -1 when the TYPE extra is missing, so such broadcasts are neither
					// forwarded nor treated as a stop.
					if (mNaviInfo.getType() == 0)
					{
						if (mListener != null) {
							// The same NaviInfo instance is passed every time, so a listener that
							// keeps it will see its values change on later broadcasts.
							mListener.onAutoNaviChanged(mNaviInfo);
						}
						
						// Both remaining distance and remaining time must be positive to count as
						// active guidance; otherwise the broadcast is taken as the end of
						// navigation.
						if (mNaviInfo.getRoute_remain_dis() > 0 && mNaviInfo.getRoute_remain_time() > 0)
						{
							if (mType == 1)
							{
								// Splits seconds into hours and leftover minutes, e.g. 3725 s
								// gives h = 1 and m = 62 - 60 = 2; leftover seconds are dropped.
								int h = mNaviInfo.getRoute_remain_time()/3600;
								int m = mNaviInfo.getRoute_remain_time()/60 - h*60;
								HudNaviController.getInstance().actionTimeAndDistance(h, m, mNaviInfo.getRoute_remain_dis());
								// 导航已在进行中时可能未收到开始通知
								if (mNaviAdjust == null) mNaviAdjust = new HudNaviAdjust();
								mNaviAdjust.adjustActionTurn(mNaviInfo.getIcon(), mNaviInfo.getSeg_remain_dis(), mNaviInfo.getCur_speed(), mNaviInfo.getCur_seg_num(), isOpenLukouConfig);
								HudNaviController.getInstance().actionRoudName(mNaviInfo.getNext_road_name());
								// A missing CAMERA_TYPE extra reads as 0, so it takes this branch
								// too; only -1 hides the camera.
								if (mNaviInfo.getCamera_type() != -1)
								{
									HudNaviController.getInstance().actionCamera(mNaviInfo.getCamera_dist(), true);
									// A non-positive camera speed is sent as 0.
									if (mNaviInfo.getCamera_speed() > 0)
									{
										HudNaviController.getInstance().actionSpeedLimit(mNaviInfo.getCamera_speed());
									}
									else 
									{
										HudNaviController.getInstance().actionSpeedLimit(0);
									}
								}
								else 
								{
									// With no camera, the camera is hidden and the speed limit
									// cleared.
									HudNaviController.getInstance().actionCamera(0, false);
									HudNaviController.getInstance().actionSpeedLimit(0);
								}
							}
						}
						else
						{
							// Reported even when HUD forwarding is off; onNaviStateChanged
							// suppresses repeats.
							onNaviStateChanged(2);
							if (mType == 1)
							{
								HudNaviController.getInstance().stopNavi();
							}
						}
					}
					break;
				case KEY_TYPE_10019_COMMON_NOTIFY:
					// Only EXTRA_STATE values 8 and 9 act; all other values are ignored.
					int _keyState = intent.getIntExtra("EXTRA_STATE", 0);
					switch (_keyState) {
					case 8:
						// A new adjuster on each start, so turn tracking from the previous route
						// is dropped.
						mNaviAdjust = new HudNaviAdjust();
						if (mType == 1)		HudNaviController.getInstance().startNavi();
						onNaviStateChanged(1);
						break;
					case 9:
						if (mType == 1)		HudNaviController.getInstance().stopNavi();
						onNaviStateChanged(2);
						break;
					}
					break;
				}
			}

		};
		
		// The receiver is registered before the request broadcast goes out, so a reply to the
		// 10062 request has a receiver to reach.
		mContext.registerReceiver(mBroadcastReceiver, new IntentFilter(SEND));
		Intent intent = new Intent(RECV);
		intent.putExtra(KEY_TYPE, KEY_TYPE_10062_REQ_NAVI_INFO);
		mContext.sendBroadcast(intent);
	}

	private void onNaviStateChanged(int state) 
	{
		// Calls with the current state do nothing; for example, many stop broadcasts in a row
		// notify the listener once with false.
		if (state != mState)
		{
			mState = state;
			switch (mState) {
			// No caller here passes STATE_NONE; only destroy writes it, directly into mState.
			case STATE_NONE:
				break;
			case STATE_START:
				if (mListener != null) {
					mListener.onAutoNaviStateChanged(true);
				}
				break;
			case STATE_STOP:
				if (mListener != null) {
					mListener.onAutoNaviStateChanged(false);
				}
				break;
			}
		}
	}
	
	private void destroy()
	{
		// After the first call mContext is null, so further calls do nothing.
		if (mContext != null)
		{
			if (mBroadcastReceiver != null)
			{
				mContext.unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
			}
			mContext = null;
			mState = STATE_NONE;
		}
	}
	
	/**
	 * Told true or false on navigation start or stop transitions, and given the NaviInfo on each
	 * guidance broadcast of type 0.
	 */
	public interface AutoNaviListener
	{
		public void onAutoNaviStateChanged(boolean state);
		public void onAutoNaviChanged(NaviInfo naviInfo);
	}
	private AutoNaviListener mListener;
	public void setAutoNaviListener(AutoNaviListener listener)
	{
		mListener = listener;
	}
	
	/**
	 * Turn adjuster shared between receiver cases: it is replaced on each start notification and
	 * created lazily if guidance arrives first.
	 */
	private HudNaviAdjust mNaviAdjust;
	
	/**
	 * Holds the values of the latest guidance broadcast. update replaces every field, using 0, or
	 * -1 for TYPE, or null for strings when an extra is missing.
	 */
	public static class NaviInfo
	{
		public static final int ICON_TYPE_LEFT_TURN = 2;
		public static final int ICON_TYPE_RIGHT_TURN = 3;
		public static final int ICON_TYPE_LEFT = 4;
		public static final int ICON_TYPE_RIGHT = 5;
		public static final int ICON_TYPE_LEFT_BACK = 6;
		public static final int ICON_TYPE_RIGHT_BACK = 7;
		public static final int ICON_TYPE_LEFT_RETURN = 8;
		public static final int ICON_TYPE_STRAIGHT = 9;
		private static final String TYPE = "TYPE";
		private static final String CUR_ROAD_NAME = "CUR_ROAD_NAME";
		private static final String NEXT_ROAD_NAME = "NEXT_ROAD_NAME";
		private static final String SAPA_DIST = "SAPA_DIST";
		private static final String SAPA_TYPE = "SAPA_TYPE";
		private static final String CAMERA_DIST = "CAMERA_DIST";
		private static final String CAMERA_TYPE = "CAMERA_TYPE";
		private static final String CAMERA_SPEED = "CAMERA_SPEED";
		private static final String CAMERA_INDEX = "CAMERA_INDEX";
		private static final String ICON = "ICON";
		private static final String ROUTE_REMAIN_DIS = "ROUTE_REMAIN_DIS";
		private static final String ROUTE_REMAIN_TIME = "ROUTE_REMAIN_TIME";
		private static final String SEG_REMAIN_DIS = "SEG_REMAIN_DIS";
		private static final String SEG_REMAIN_TIME = "SEG_REMAIN_TIME";
		private static final String CUR_POINT_NUM = "CUR_POINT_NUM";
		private static final String ROUNG_ABOUT_NUM = "ROUNG_ABOUT_NUM";
		private static final String ROUTE_ALL_DIS = "ROUTE_ALL_DIS";
		private static final String ROUTE_ALL_TIME = "ROUTE_ALL_TIME";
		private static final String CUR_SPEED = "CUR_SPEED";
		private static final String TRAFFIC_LIGHT_NUM = "TRAFFIC_LIGHT_NUM";
		private static final String SAPA_NUM = "SAPA_NUM";
		private static final String SAPA_NAME = "SAPA_NAME";
		private static final String ROAD_TYPE = "ROAD_TYPE";
		private static final String CUR_SEG_NUM = "CUR_SEG_NUM";
		
		private int type;
		private String cur_road_name;
		private String next_road_name;
		private int sapa_dist = 0;
		private int sapa_type = 0;
		private int camera_dist = 0;
		private int camera_type = 0;
		private int camera_speed = 0;
		private int camera_index = 0;
		private int icon = 0;
		private int route_remain_dis = 0;
		private int route_remain_time = 0;
		private int seg_remain_dis = 0;
		private int seg_remain_time = 0;
		private int cur_point_num = 0;
		private int round_about_num = 0;
		private int route_all_dis = 0;
		private int cur_seg_num = -1;
		private int route_all_time = 0;
		private int cur_speed = 0;
		private int traffic_light_num = 0;
		private int sapa_num = 0;
		private String sapa_name;
		private int road_type = 0;
		
		public void update(Intent intent) {
			type = intent.getIntExtra(TYPE, -1);// 诱导类型
			cur_road_name = intent.getStringExtra(CUR_ROAD_NAME);// 当前道路名称
			next_road_name = intent.getStringExtra(NEXT_ROAD_NAME);// 下一道路名称
			sapa_dist = intent.getIntExtra(SAPA_DIST, 0);// 距离服务区的距离
			sapa_type = intent.getIntExtra(SAPA_TYPE, 0);// 服务区类型
			camera_dist = intent.getIntExtra(CAMERA_DIST, 0);// 摄像头距离
			camera_type = intent.getIntExtra(CAMERA_TYPE, 0);// 摄像头类型
			camera_speed = intent.getIntExtra(CAMERA_SPEED, 0);// 摄像头限速
			camera_index = intent.getIntExtra(CAMERA_INDEX, 0);// 摄像头索引号
			icon = intent.getIntExtra(ICON, 0);// 诱导图标类型
			route_remain_dis = intent.getIntExtra(ROUTE_REMAIN_DIS, 0);// 路线剩余距离
			route_remain_time = intent.getIntExtra(ROUTE_REMAIN_TIME, 0);// 路线剩余时间（单位：秒）
			seg_remain_dis = intent.getIntExtra(SEG_REMAIN_DIS, 0);// 下一诱导剩余距离
			seg_remain_time = intent.getIntExtra(SEG_REMAIN_TIME, 0);// 下一诱导剩余时间
			cur_point_num = intent.getIntExtra(CUR_POINT_NUM, 0);// 用于展示用户当前位置的点编号
			round_about_num = intent.getIntExtra(ROUNG_ABOUT_NUM, 0);// 正在行进的环岛的出口数
			route_all_dis = intent.getIntExtra(ROUTE_ALL_DIS, 0);
			route_all_time = intent.getIntExtra(ROUTE_ALL_TIME, 0);
			cur_speed = intent.getIntExtra(CUR_SPEED, 0);
			traffic_light_num = intent.getIntExtra(TRAFFIC_LIGHT_NUM, 0);
			sapa_num = intent.getIntExtra(SAPA_NUM, 0);
			sapa_name = intent.getStringExtra(SAPA_NAME);
			road_type = intent.getIntExtra(ROAD_TYPE, 0);
			cur_seg_num = intent.getIntExtra(CUR_SEG_NUM, 0);
		}


		/**
		 * Returns -1 when the last broadcast had no TYPE extra; the receiver acts only on 0.
		 */
		public int getType() {
			return type;
		}

		public String getCur_road_name() {
			return cur_road_name;
		}

		public String getNext_road_name() {
			return next_road_name;
		}

		public int getSapa_dist() {
			return sapa_dist;
		}

		public int getSapa_type() {
			return sapa_type;
		}

		public int getCamera_dist() {
			return camera_dist;
		}

		public int getCamera_type() {
			return camera_type;
		}

		public int getCamera_speed() {
			return camera_speed;
		}

		public int getCamera_index() {
			return camera_index;
		}

		public int getIcon() {
			return icon;
		}

		public int getRoute_remain_dis() {
			return route_remain_dis;
		}

		public int getRoute_remain_time() {
			return route_remain_time;
		}

		public int getSeg_remain_dis() {
			return seg_remain_dis;
		}

		public int getSeg_remain_time() {
			return seg_remain_time;
		}

		public int getCur_point_num() {
			return cur_point_num;
		}

		public int getRound_about_num() {
			return round_about_num;
		}

		public int getRoute_all_dis() {
			return route_all_dis;
		}

		public int getRoute_all_time() {
			return route_all_time;
		}

		public int getCur_speed() {
			return cur_speed;
		}

		public int getTraffic_light_num() {
			return traffic_light_num;
		}

		public int getSapa_num() {
			return sapa_num;
		}

		public String getSapa_name() {
			return sapa_name;
		}

		public int getRoad_type() {
			return road_type;
		}

		/**
		 * Passed to the turn adjuster together with the icon, segment distance and current speed.
		 */
		public int getCur_seg_num() {
			return cur_seg_num;
		}
	}
}
