/*
 * Shows the AMap navigation map on the driving screen, along with a tool bar that hides itself, a
 * two-slot data panel and a HUD connect button. The inner view class passes map-view callbacks and
 * lifecycle events on to a DrivingNaviMap. That object loads the navigation settings and the panel
 * layout on background tasks, then builds view options whose day or night mode is rescheduled for
 * the next switch time. Results come back through OnDrivingNaviMapListener, and each route refresh
 * asks DrivingNaviMap to fill the panel's text views from LocalRoute. The slot fields are written
 * by a background task and read on refresh, so both sides lock on the DrivingNaviMap instance.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.view.TrafficButtonView;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudItemControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_NAVI;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.navi.DrivingNaviUpdate;
import com.prirevan.gooddriver.module.driving.DrivingRoadRecommend;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.common.CommonTask;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.setting.fragment.UserNaviDrivingLineFragment;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.util.ImageTool;
import com.pelrovan.hudble.HUDConfig;

import java.util.Calendar;

public class NaviMapFragment extends BaseNaviFragment
{
	public static NaviMapFragment newInstance()
	{
		return new NaviMapFragment();
	}

	@Override
	protected NaviFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Each call builds a new view that inflates fragment_driving_navi_map; the constructor
		// wires every widget before returning.
		return new FragmentView(inflater, container, savedInstanceState);
	}

	/**
	 * Owns one DrivingNaviMap and is the click listener for the panel, the close button, the route
	 * buttons and the HUD button.
	 */
	private class FragmentView extends NaviFragmentView implements View.OnClickListener
	{

		private AMapNaviView mAMapNaviView = null; // 高德界面

		private View mToolView = null;
		private View mToRoadView = null;
		private View mRouteLineView = null; // 路况信息显示
		private View mObdView = null; // OBD显示
		private View mDimissView = null;

		private ImageView hud_image;

		private TextView mTitle1TextView = null;
		private TextView mValue1TextView = null;
		private TextView mTitle2TextView = null;
		private TextView mValue2TextView = null;

		private boolean isShowObdView = false;

		private DrivingNaviMap mDrivingNaviMap = null;

		/**
		 * Loaded on the first options change, reused for every later one, and recycled in
		 * onDestroy.
		 */
		private Bitmap mWayBitmap = null;

		/**
		 * The pending hide task for the tool bar; null means no hide is scheduled.
		 */
		private Runnable mHideToolRunnable = null;

		//HUD
		private View show_hud_ll;//连接hud button

		/**
		 * Set true when the HUD reports state 3, and re-read from HudNaviController on disconnect
		 * or connect failure.
		 */
		private boolean isHUDConnect = false;//是否已连接过hud

		/**
		 * Non-null only after showHUDView registered a HUD listener, which is how onDestroy knows
		 * to unregister it.
		 */
		private LoadingDialog mHudLoadingDialog = null;

		public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			super(inflater, container, savedInstanceState, R.layout.fragment_driving_navi_map);

			initView();
			HudNaviController.getInstance().setDeviceSetting(0, 0, 0);
		}

				/**
				 * A positive delay shows the tool bar and hides it after delay ms. Zero toggles
				 * it: a visible bar hides now, a hidden one shows for 5000 ms. A negative delay
				 * cancels any pending hide and hides at once.
				 */
				private void hideToolDelay(long delay)
				{
					if (delay > 0)
					{
						mToolView.setVisibility(View.VISIBLE);
						// The pending runnable is removed before it is posted again, so repeated
						// calls restart the timer instead of stacking hides.
						if (mHideToolRunnable != null)
						{
							mToolView.removeCallbacks(mHideToolRunnable);
						} else
						{
							mHideToolRunnable = new Runnable()
							{
								@Override
								public void run()
								{
									// Skips view changes once the host is finishing, because the
									// callback can fire after teardown.
									if (isFinishing())
									{
										return;
									}

									// Cleared so the next positive delay builds a fresh runnable.
									mHideToolRunnable = null;
									mToolView.setVisibility(View.GONE);
								}
							};
						}

						mToolView.postDelayed(mHideToolRunnable, delay);
					} else if (delay == 0)
					{
						if (mToolView.getVisibility() == View.VISIBLE)
						{
							hideToolDelay(-1);
						} else
						{
							hideToolDelay(5000);
						}
					} else
					{
						if (mHideToolRunnable != null)
						{
							mToolView.removeCallbacks(mHideToolRunnable);
							mHideToolRunnable = null;
						}

						mToolView.setVisibility(View.GONE);
					}
				}

		/**
		 * True only between a user tap on the HUD button and the connect success or failure. It
		 * gates the dialog and toasts, so state changes the user did not start stay silent.
		 */
		private boolean isMotoClick = false;

		private void initView()
		{
			mAMapNaviView = (AMapNaviView) findViewById(R.id.fragment_driving_navi_map_amnv);

			mToolView = findViewById(R.id.fragment_driving_navi_map_tool_fl);

			mToRoadView = findViewById(R.id.fragment_driving_navi_map_to_road_iv);
			mToRoadView.setOnClickListener(this);
			// The to-road button starts hidden, and the panel starts hidden until settings arrive.
			mToRoadView.setVisibility(View.GONE);
			mRouteLineView = findViewById(R.id.fragment_driving_navi_map_route_line_iv);
			mRouteLineView.setOnClickListener(this);
			mObdView = findViewById(R.id.fragment_driving_navi_map_obd_fl); // OBD显示
			mObdView.setOnClickListener(this);
			mObdView.setVisibility(View.GONE);
			mDimissView = findViewById(R.id.fragment_driving_navi_map_obd_dimiss_ib);
			mDimissView.setOnClickListener(this);

			mValue1TextView = (TextView) findViewById(R.id.fragment_driving_navi_map_obd_value1_tv);
			mTitle1TextView = (TextView) findViewById(R.id.fragment_driving_navi_map_obd_title1_tv);
			mTitle2TextView = (TextView) findViewById(R.id.fragment_driving_navi_map_obd_title2_tv);
			mValue2TextView = (TextView) findViewById(R.id.fragment_driving_navi_map_obd_value2_tv);
			show_hud_ll = findViewById(R.id.show_hud_ll);
			hud_image = (ImageView) findViewById(R.id.hud_image);

			show_hud_ll.setOnClickListener(this);


			mAMapNaviView.setAMapNaviViewListener(new AMapNaviViewListener()
			{
				@Override
				public void onScanViewButtonClick()
				{
				}

				@Override
				public void onNaviViewLoaded()
				{
				}

				@Override
				public void onNaviTurnClick()
				{
					// A tap on the turn indicator takes the same path as tapping the data panel.
					onClick(mObdView);
				}

				@Override
				public void onNextRoadClick()
				{
				}

				@Override
				public void onNaviViewShowMode(int nScene)
				{
				}

				@Override
				public void onNaviSetting()
				{
					// The map's settings button toggles the tool bar instead of opening a menu
					// here.
					hideToolDelay(0);
				}

				@Override
				public void onNaviMapMode(int nScene)
				{
				}

				@Override
				public void onNaviCancel()
				{
				}

				@Override
				public boolean onNaviBackClick()
				{
					// Returns showNaviOut's result, matching the hardware back key in
					// onBackPressed.
					return showNaviOut();
				}

				@Override
				public void onMapTypeChanged(int nScene)
				{
				}

				@Override
				public void onLockMap(boolean isLock)
				{
					// The panel shows only while the map is locked to the car and the user enabled
					// it. Unlocking hides the panel and shows the tool bar for 5 s.
					mObdView.setVisibility(isLock && isShowObdView ? View.VISIBLE : View.GONE);
					hideToolDelay(isLock ? -1 : 5000);
				}
			});

			mDrivingNaviMap = new DrivingNaviMap(mAMapNaviView);
			mDrivingNaviMap.setOnDrivingNaviUpdateListener(new DrivingNaviMap.OnDrivingNaviMapListener()
			{
				@Override
				public void onLocalSettingChanged(UVS_NAVI uvsNavi)
				{
					// Applies the loaded traffic and panel settings. This runs before the options
					// callback for the same load.
					mAMapNaviView.getMap().setTrafficEnabled(uvsNavi.isTraffic());

					isShowObdView = uvsNavi.isShowMapData();
					mObdView.setVisibility(isShowObdView ? View.VISIBLE : View.GONE);

					TrafficButtonView tbv = mAMapNaviView.getLazyTrafficButtonView();
					if (tbv != null)
					{
						tbv.setIsTrafficOpen(uvsNavi.isTraffic());
					}
				}

				@Override
				public void onViewOptionsChanged(AMapNaviViewOptions options)
				{
					if (isFinishing())
					{
						return;
					}

					// A none drawable is loaded once as the way-point icon.
					if (mWayBitmap == null) // 如果需要，设置途经点图标
					{
						// 途经点默认图标
						mWayBitmap = ImageTool.res2Bitmap(NaviMapFragment.this.getResources(), R.drawable.common_none);
					}

					options.setWayPointBitmap(mWayBitmap);
					mAMapNaviView.setViewOptions(options);
					// The selected state follows night mode, so the panel's selectors can switch
					// to night styling.
					mObdView.setSelected(options.isNaviNight());
					mDimissView.setSelected(options.isNaviNight());
					mTitle1TextView.setSelected(options.isNaviNight());
					mValue1TextView.setSelected(options.isNaviNight());
					mTitle2TextView.setSelected(options.isNaviNight());
					mValue2TextView.setSelected(options.isNaviNight());
				}
			});

			//横竖屏布局调整
			switchOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

			// Runs last because it needs show_hud_ll and hud_image already bound.
			showHUDView();
		}

		@Override
		protected void onShow()
		{
			super.onShow();
			mAMapNaviView.setVisibility(View.VISIBLE);
			mObdView.setVisibility(isShowObdView ? View.VISIBLE : View.GONE);
			//横竖屏布局调整
			switchOrientation(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
			// Reloads the panel slot layout each time the fragment is shown, so HUD page edits are
			// picked up.
			mDrivingNaviMap.onShow();
			// The tool bar shows for 5 s every time the map is shown.
			hideToolDelay(5000);
			LocalRoute localRoute = getLocalRoute();
			if (localRoute != null)
			{
				// Turns off the navi HUD flag in the route's UI config while this map page is
				// visible.
				localRoute.getLocalRouteUIConfig().setNaviShowNaviHud(false);
			}


		}

		@Override
		protected void onHide()
		{
			super.onHide();
			mAMapNaviView.setVisibility(View.GONE);
			mObdView.setVisibility(View.GONE);
			// Cancels any pending hide so no callback touches the tool bar while it is hidden.
			hideToolDelay(-1);
		}

		@Override
		protected void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// The map view gets the saved state before settings load, because the options callback
			// later calls setViewOptions on it.
			mAMapNaviView.onCreate(savedInstanceState);
			mDrivingNaviMap.onCreate();
			DrivingService drivingService = getDrivingService();
			DrivingRoadRecommend drivingRoadRecommend = drivingService == null ? null : drivingService.getDrivingRoadRecommend();
			if (drivingRoadRecommend != null)
			{
				// Road recommendation is paused while the navigation map is active; either the
				// service or the recommender may be absent.
				drivingRoadRecommend.pause();
			}
		}

		@Override
		protected void onSaveInstanceState(Bundle outState)
		{
			super.onSaveInstanceState(outState);
			mAMapNaviView.onSaveInstanceState(outState);
		}

		@Override
		protected void onResume()
		{
			super.onResume();
			mAMapNaviView.onResume();
		}

		@Override
		protected void onPause()
		{
			super.onPause();
			mAMapNaviView.onPause();
		}

		@Override
		protected void onDestroy()
		{
			super.onDestroy();
			// The day/night callback is removed first so it cannot post options to a destroyed map
			// view.
			mDrivingNaviMap.onDestroy();
			mAMapNaviView.getMap().clear();
			mAMapNaviView.onDestroy();

			if (mHudLoadingDialog != null)
			{
				// The HUD listener is cleared only when this view registered one, which
				// mHudLoadingDialog being non-null marks.
				HudNaviController.getInstance().setHudListener(null);
				if (mHudLoadingDialog.isShowing())
				{
					mHudLoadingDialog.dismiss();
				}
				mHudLoadingDialog = null;
			}

			// 销毁bitmap
			if (mWayBitmap != null)
			{
				mWayBitmap.recycle();
				mWayBitmap = null;
			}

		}

		@Override
		protected void onConfigurationChanged(Configuration newConfig)
		{
			super.onConfigurationChanged(newConfig);
			// A hidden fragment skips the layout change; onShow reapplies it when shown.
			if (!isHidden())
			{
				//横竖屏布局调整
				switchOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
			}
		}

				/**
				 * 横竖屏布局调整
				 */
				private void switchOrientation(boolean isPortrait)
				{
					// Sets the panel's bottom margin to 40 dp in portrait and 10 dp in landscape,
					// converted to pixels for the current density.
					if (isPortrait)
					{
						FrameLayout.LayoutParams layoutParams =
								(FrameLayout.LayoutParams) mObdView.getLayoutParams();
						layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getContext(), 40));
						mObdView.setLayoutParams(layoutParams);
					} else
					{
						FrameLayout.LayoutParams layoutParams =
								(FrameLayout.LayoutParams) mObdView.getLayoutParams();
						layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(getContext(), 10));
						mObdView.setLayoutParams(layoutParams);
					}
				}

		@Override
		protected void onResetView()
		{

		}

		@Override
		protected void onRefreshView(LocalRoute localRoute)
		{
			// Panel text is filled only while the panel is visible and a route exists.
			if (localRoute != null && mObdView.getVisibility() == View.VISIBLE)
			{
				mDrivingNaviMap.setObdView(mTitle1TextView, mValue1TextView, mTitle2TextView, mValue2TextView, localRoute);
			}
		}

		@Override
		public void onClick(View v)
		{
			if (v == mObdView) // OBD布局
			{
				// Tapping the panel opens the navi HUD view.
				toNaviHud();
			} else if (v == mDimissView) // 关闭OBD布局
			{
				isShowObdView = false;
				mObdView.setVisibility(View.GONE);
			} else if (v == mToRoadView) // 到路况信息界面
			{
				hideToolDelay(-1);

				// 如果当前为导航模式，切换模式
				LocalRoute localRoute = getLocalRoute();
				if (localRoute != null && localRoute.getLocalRouteNavi().isModeNavi())
				{
					// Navigation mode is switched to mode 2 before the road view opens.
					localRoute.getLocalRouteNavi().setMode(2);
				}

				toNaviRoad();
			} else if (v == mRouteLineView) // 路线拥堵情况
			{
				hideToolDelay(-1);
				DrivingNaviUpdate drivingNaviUpdate = getDrivingNaviUpdate();
				NaviRoad naviRoad = drivingNaviUpdate == null ? null : drivingNaviUpdate.getNaviRoad();
				if (naviRoad != null)
				{
					// Opens the route line screen only when a navigation road is available;
					// otherwise the tap only hides the tool bar.
					UserNaviDrivingLineFragment.start(getContext(),naviRoad.toUserNavi());
				}
			} else if (v == show_hud_ll) {
				// Taps are ignored while connected. A scan is started and marked as user-initiated
				// so progress is shown.
				if (!isHUDConnect) {
					isMotoClick = true;
					HudNaviController.getInstance().startScanHudBle();
				}
			}
		}

		@Override
		protected boolean onBackPressed()
		{
			return showNaviOut();
		}

		//region 显示HUD
		private void showHUDView() {
			// The HUD button and listener exist only for a shown vehicle that has an OBD HUD
			// device; otherwise the button is hidden and no listener is set.
			USER_VEHICLE v = VehicleControler.getShowVehicle();
			if (v != null && v.hasObdHUDDevice()) {
				show_hud_ll.setVisibility(View.VISIBLE);
				isHUDConnect = HudNaviController.getInstance().isConnectedHUD();
				refreshHudStatus();

				HudNaviController.getInstance().setHudListener(new HudNaviController.OnHudControllerListener() {

					// The initializer also stores the dialog in mHudLoadingDialog, so onDestroy
					// can dismiss it and unregister the listener.
					LoadingDialog loadingDialog = mHudLoadingDialog = new LoadingDialog(getContext());

					@Override
					public void onHudStatesChanged(int id) {
						// State 1 shows a searching-for-device message and state 2 a connecting
						// message, both only after a user tap. State 3 marks the HUD as connected.
						switch (id) {
							case 1:
								if (isMotoClick) {
									loadingDialog.show("正在搜索设备");
								}
								break;
							case 2:
								if (isMotoClick) {
									loadingDialog.show("连接中");
								}
								break;
							case 3:
								isHUDConnect = true;
								if (loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}

								if (isMotoClick) {
									isMotoClick = false;
									ShowHelper.toastSucceed("连接成功");
								}
								// The connected icon is set on every state 3, whether or not the
								// user tapped.
								hud_image.setImageResource(R.drawable.navi_hud_connect);
								break;
							default:
								break;
						}
					}

					@Override
					public void onDeviceConfig(HUDConfig config) {

					}

					@Override
					public void onDisconnected() {
						// Re-queries the controller instead of assuming false, since another link
						// may still be up.
						isHUDConnect = HudNaviController.getInstance().isConnectedHUD();
						refreshHudStatus();
					}

					@Override
					public void onConnectFail() {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						if (isMotoClick) {
							isMotoClick = false;
							ShowHelper.toastFailed("连接失败");
						}

						isHUDConnect = HudNaviController.getInstance().isConnectedHUD();
						refreshHudStatus();
					}


				});
			} else {
				show_hud_ll.setVisibility(View.GONE);
			}
		}

				/**
				 * Chooses the connected or disconnected icon from isHUDConnect alone.
				 */
				private void refreshHudStatus() {
					if (isHUDConnect) {//已经连接过
						hud_image.setImageResource(R.drawable.navi_hud_connect);
					} else {
						hud_image.setImageResource(R.drawable.navi_hud_disconnect);
					}
				}
		//endregion
	}

	/**
	 * Keeps the navigation settings, the day/night timer and the two panel slots for one map view.
	 * It hands results to a single listener.
	 */
	public static class DrivingNaviMap
	{
		private View mAMapNaviView = null; // 高德界面

		private Runnable mDayNightRunnable = null;

		/**
		 * Filled in place by loadSetting and reused by the day/night runnable at each switch.
		 */
		private final UVS_NAVI mUvsNavi = new UVS_NAVI();

		/**
		 * -1 marks an empty slot; setObdView then shows the none value for it.
		 */
		private int obdType1 = -1;
		private int obdType2 = -1;
		private int obdId1 = -1;
		private int obdId2 = -1;

		private OnDrivingNaviMapListener mOnDrivingNaviMapListener = null;

		public DrivingNaviMap(View amapNaviView)
		{
			mAMapNaviView = amapNaviView;

			// 白天黑夜切换
			mDayNightRunnable = new Runnable()
			{
				@Override
				public void run()
				{
					setOptionsBySetting(mUvsNavi);
				}
			};
		}

		public void onCreate()
		{
			loadSetting();
		}

		public void onShow()
		{
			loadObdPageSetting();
		}

		public void onDestroy()
		{
			// Only the day/night callback is cancelled; background tasks already started still
			// run.
			mAMapNaviView.removeCallbacks(mDayNightRunnable);
		}

		private Context getContext()
		{
			return mAMapNaviView.getContext();
		}

		private void loadSetting()
		{
			new CommonAsyncTask<UVS_NAVI>()
			{
				@Override
				protected UVS_NAVI doInBackground()
				{
					// Whatever setData returns is what onPostExecute receives.
					return mUvsNavi.setData(UVS_NAVI.getUvsNavi(getContext(), VehicleControler.getShowVehicle()));
				}

				@Override
				protected void onPostExecute(UVS_NAVI uvsNavi)
				{
					// The listener hears about settings before options are built, so traffic and
					// panel visibility are applied first.
					if (mOnDrivingNaviMapListener != null)
					{
						mOnDrivingNaviMapListener.onLocalSettingChanged(uvsNavi);
					}

					setOptionsBySetting(uvsNavi);
				}
			}.execute();
		}

		private void setOptionsBySetting(UVS_NAVI uvsNavi)
		{
			// Any earlier switch is cancelled so only one day/night callback is pending.
			mAMapNaviView.removeCallbacks(mDayNightRunnable);

			AMapNaviViewOptions options = new AMapNaviViewOptions();
			options.setSettingMenuEnabled(true);
			options.setCompassEnabled(true);
			options.setLayoutVisible(true);
			options.setMonitorCameraEnabled(true);
			options.setReCalculateRouteForTrafficJam(true);
			options.setReCalculateRouteForYaw(true);
			options.setRouteListButtonShow(true);
			options.setScreenAlwaysBright(true);
			options.setSettingMenuEnabled(true);
			options.setTrafficBarEnabled(true);
			options.setTrafficInfoUpdateEnabled(true);
			// 设置交通信息
			options.setTrafficLayerEnabled(uvsNavi.isTraffic());

			// 白天黑夜
			if (uvsNavi.isAutoDayNight())
			{
				// Both switch times are compared with the current epoch millis. For example, day
				// 07:00, night 19:00, now 20:00: now is outside the day window, so night mode is
				// used and the next run comes after dayTime + 24 h - now, which is 11 h, at 07:00.
				long dayTime = UVS_NAVI.getTime(uvsNavi.getAutoChangeDay());
				long nightTime = UVS_NAVI.getTime(uvsNavi.getAutoChangeNight());
				long currTime = Calendar.getInstance().getTimeInMillis();

				if (dayTime <= nightTime)
				{
					if (currTime >= dayTime && currTime <= nightTime)
					{
						options.setNaviNight(false);
						mAMapNaviView.postDelayed(mDayNightRunnable, nightTime - currTime);
					} else
					{
						options.setNaviNight(true);
						if (currTime < dayTime)
						{
							mAMapNaviView.postDelayed(mDayNightRunnable, dayTime - currTime);
						} else
						{
							mAMapNaviView.postDelayed(mDayNightRunnable, dayTime + 24 * 60 * 60 * 1000 - currTime);
						}
					}
				} else
				{
					// Here the night time comes first, e.g. night 01:00 and day 06:00. Now 03:00
					// is inside that window, so night mode is used and the switch comes at 06:00,
					// in 3 h.
					if (currTime >= nightTime && currTime <= dayTime)
					{
						options.setNaviNight(true);
						mAMapNaviView.postDelayed(mDayNightRunnable, dayTime - currTime);
					} else
					{
						options.setNaviNight(false);
						if (currTime < nightTime)
						{
							mAMapNaviView.postDelayed(mDayNightRunnable, nightTime - currTime);
						} else
						{
							mAMapNaviView.postDelayed(mDayNightRunnable, nightTime + 24 * 60 * 60 * 1000 - currTime);
						}
					}
				}
			} else // 设置为白天
			{
				// With auto switching off, day mode is used and no switch is scheduled.
				options.setNaviNight(false);
			}

			// 设置到控件上
			if (mOnDrivingNaviMapListener != null)
			{
				// Options reach the map view only through the listener; without one they are
				// dropped, though the switch is still scheduled.
				mOnDrivingNaviMapListener.onViewOptionsChanged(options);
			}
		}

		/**
		 * Picks the navi-page items whose getC_P is 1 or 2 and whose getR_P is 0. If several
		 * match, the last one wins. A slot with no match keeps its previous values.
		 */
		private void loadObdPageSetting()
		{
			new CommonTask()
			{
				@Override
				protected int doInBackground()
				{
					USER_VEHICLE uv = VehicleControler.getShowVehicle();
					UVS_HUD uvsHud = UVS_HUD.getUvsHud(getContext(), uv);

					US_HUD_PAGE hudPage = UVS_HUD.getHudSetting(uvsHud, uv).getNaviPage();
					US_HUD_ITEM hudItem1 = null;
					US_HUD_ITEM hudItem2 = null;
					if (hudPage != null)
					{
						for (US_HUD_ITEM hudItem : hudPage.getUS_HUD_ITEMs())
						{
							if (hudItem.getC_P() == 1 && hudItem.getR_P() == 0)
							{
								hudItem1 = hudItem;
							} else if (hudItem.getC_P() == 2 && hudItem.getR_P() == 0)
							{
								hudItem2 = hudItem;
							}
						}
					}

					// Locks the same monitor as setObdView, so a refresh never sees one slot's
					// type with another load's id.
					synchronized (DrivingNaviMap.this)
					{
						if (hudItem1 != null)
						{
							obdType1 = hudItem1.getTYPE();
							obdId1 = hudItem1.getID();
						}
						if (hudItem2 != null)
						{
							obdType2 = hudItem2.getTYPE();
							obdId2 = hudItem2.getID();
						}
					}

					// The returned value is not used here.
					return 0;
				}
			}.execute();
		}


		public void setObdView(TextView title1, TextView value1, TextView title2, TextView value2, LocalRoute localRoute)
		{
			int type1, id1, type2, id2;
			// Copies all four values under the lock, then updates the views outside it.
			synchronized (this)
			{
				type1 = obdType1;
				id1 = obdId1;
				type2 = obdType2;
				id2 = obdId2;
			}
			setObdView(title1, value1, type1, id1, localRoute);
			setObdView(title2, value2, type2, id2, localRoute);
		}

		private void setObdView(TextView title, TextView value, int type, int id, LocalRoute localRoute)
		{
			// Type 1 shows live data, type 2 shows a time value, and any other type, including -1,
			// shows the none value.
			switch (type)
			{
			case 1:
				setData(title, value, id, localRoute);
				break;
			case 2:
				setTime(title, value, id, localRoute);
				break;
			default:
				setNoneData(title, value);
				break;
			}
		}

		private void setData(TextView title, TextView value, int id, LocalRoute localRoute)
		{
			// Ids 0 to 40 index HUD_DATA_TITLE. A null value from the route is shown as not
			// supported; other ids show none.
			if (id >= 0 && id <= 40)
			{
				title.setText(UsDrivingHudItemControler.HUD_DATA_TITLE[id]);
				String text = localRoute.getData(id);
				value.setText(text != null ? text : "不支持");
			} else
			{
				setNoneData(title, value);
			}
		}

		private void setTime(TextView title, TextView value, int id, LocalRoute localRoute)
		{
			// Ids 0 to 3 index HUD_TIME_TITLE; other ids show none.
			if (id >= 0 && id <= 3)
			{
				title.setText(UsDrivingHudItemControler.HUD_TIME_TITLE[id]);
				value.setText(localRoute.getTime(id));
			} else
			{
				setNoneData(title, value);
			}
		}

		private void setNoneData(TextView title, TextView value)
		{
			title.setText(R.string.value_none);
			value.setText(R.string.value_none);
		}

		public void setOnDrivingNaviUpdateListener(OnDrivingNaviMapListener listener)
		{
			mOnDrivingNaviMapListener = listener;
		}

		/**
		 * Implemented by the map view. It receives loaded settings first and then built options;
		 * the options can also arrive alone from the day/night runnable.
		 */
		public static abstract interface OnDrivingNaviMapListener
		{
			public void onLocalSettingChanged(UVS_NAVI uvsNavi);

			public void onViewOptionsChanged(AMapNaviViewOptions options);
		}
	}
}
