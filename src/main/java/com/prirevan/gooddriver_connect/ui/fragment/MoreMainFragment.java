/*
 * Shows the main screen's "more" tab: user profile, the current vehicle with its attached-device
 * buttons, a card for the latest trip with a map thumbnail, the phone battery level and a clock.
 * The outer fragment only creates the inner FragmentView. FragmentView finds the views, wires the
 * clicks, and registers a broadcast receiver in its constructor that it removes in onDestroy. On
 * each onShow with a logged-in user, it refreshes the user and vehicle and then finds the latest
 * route through a chain of fallbacks: local route table, local month table, remote month load,
 * then remote per-day loads. Each branch of that chain ends in setLastRoute, the no-route panel,
 * or another remote load. Route-data, upload, auto-connect and driving-stop broadcasts re-run the
 * route lookup for as long as the view exists.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_ADDRESS;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.broadcast.MessageBroadcast;
import com.prirevan.gooddriver.module.driving.DrivingBroadcastManager;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteMonthDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.image.AbsImageParams;
import com.prirevan.gooddriver.task.image.ImageLoadTask;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.task.web.AmapRouteAddressLoadTask;
import com.prirevan.gooddriver.task.web.BaseApiTask;
import com.prirevan.gooddriver.task.web.RouteDaysLoadTask;
import com.prirevan.gooddriver.task.web.RouteLoadTask;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceLoadTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToast;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.controler.RouteControler;
import com.prirevan.gooddriver_connect.task.BaiduMapImageLoadTask;
import com.prirevan.gooddriver_connect.task.RouteMapUrlLoadTask;
import com.prirevan.gooddriver_connect.ui.CornerImageView;
import com.prirevan.gooddriver_connect.ui.fragment.help.HelpMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.route.RouteFragment;
import com.prirevan.gooddriver_connect.ui.fragment.setting.SettingMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.UserInfoFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.VehicleDeviceAddFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.VehicleListFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceDetailFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror.VehicleMirrorUnbindFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.tire.VehicleTireSettingFragment;
import com.prirevan.gooddriver_connect.ui.textclock.GDTextClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no state of its own: onCreateFragmentView builds a FragmentView, which owns every view
 * reference, the receiver and all loading logic, and calls back into this outer object only
 * through getVehicle.
 */
public class MoreMainFragment extends BaseMainFragment {

    /**
     * Acts as the single click listener for every tappable view wired in initView, so onClick
     * tells the sources apart by comparing references, not ids.
     */
    private class FragmentView extends MainFragmentView implements View.OnClickListener {

        private View mServerBtn;

        private View mSettingBtn;

        private View mUserInfoView;

        private ImageView mUserAvatar;
        private TextView mUserNickname;

        private View mVehicleInfo;

        private ImageView mVehicleLogo;
        private TextView mVehicleBrand;
        private TextView mVehicleType;

        private View mVehicleManageBtn;

        private View mDeviceBox;
        private View mDeviceMirror;
        private View mDeviceHud;
        private View mDeviceTire;
        private View mDeviceAdd;

        private View mLastRoute;

        private TextView mLastRouteDay;
        private TextView mLastRouteStartTime;
        private TextView mLastRouteStopTime;
        private TextView mLastRouteStartLocation;
        private TextView mLastRouteDestination;
        private View mScoreView;
        private TextView mScoreTextView;

        private CornerImageView mLastRouteMap;

        /**
         * After initView, every later change to this panel also sets mLastRoute and mDrivingView
         * in the same place, so the three route panels are always switched together.
         */
        private View mRouteNoneView; //无路程

        private View mAllRouteBtn;

        private View mDrivingView;

        private View mNoVehicleView;

        private View mBatteryCurrent;

        private GDTextClock mTextClock;

        private ScrollView mRouteScrollView;

        /**
         * The receiver is registered here at construction, not in onShow, so route broadcasts also
         * refresh the panels while the view is hidden; the only unregister is in onDestroy.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_main_more);

            initView();
            initBroadcastReceiver();
        }

        private void initView() {
            mVehicleInfo = findViewById(R.id.more_vehicle_info_ll);
            mServerBtn = findViewById(R.id.server_iv);
            mSettingBtn = findViewById(R.id.setting_iv);

            mUserInfoView = findViewById(R.id.more_user_info_ll);
            mUserAvatar = (ImageView) findViewById(R.id.user_avatar_iv);
            mUserNickname = (TextView) findViewById(R.id.user_nickname_tv);

            mVehicleLogo = (ImageView) findViewById(R.id.more_vehicle_logo_iv);
            mVehicleBrand = (TextView) findViewById(R.id.more_vehicle_brand_tv);
            mVehicleType = (TextView) findViewById(R.id.more_vehicle_type_tv);
            mVehicleManageBtn = findViewById(R.id.more_vehicle_ll);

            mDeviceBox = findViewById(R.id.device_box_fl);
            mDeviceMirror = findViewById(R.id.device_mirror_fl);
            mDeviceHud = findViewById(R.id.device_hud_fl);
            mDeviceTire = findViewById(R.id.device_tp_fl);
            mDeviceAdd = findViewById(R.id.device_add_fl);

            mLastRoute = findViewById(R.id.last_route_ll);

            mLastRouteDay = (TextView) findViewById(R.id.last_route_time_tv);
            mLastRouteStartTime = (TextView) findViewById(R.id.last_route_starttime_tv);
            mLastRouteStopTime = (TextView) findViewById(R.id.last_route_stoptime_tv);
            mLastRouteStartLocation = (TextView) findViewById(R.id.last_route_start_location_tv);
            mLastRouteDestination = (TextView) findViewById(R.id.last_route_destination_tv);
            mScoreView = findViewById(R.id.last_route_score_ll);
            mScoreTextView = (TextView) findViewById(R.id.last_route_score_tv);

            mLastRouteMap = (CornerImageView) findViewById(R.id.last_route_map_iv);

            mAllRouteBtn = findViewById(R.id.all_route_ll);

            mDrivingView = findViewById(R.id.more_driving_fl);
            // Starts hidden; only loadRouteInfo makes it visible, and only when DrivingControler
            // reports driving.
            mDrivingView.setVisibility(View.GONE);

            mNoVehicleView = findViewById(R.id.more_no_vehicle_fl);
            // Stays hidden until loadVehicleInfo finds no vehicle.
            mNoVehicleView.setVisibility(View.GONE);

            mBatteryCurrent = findViewById(R.id.home_battery_current);

            // GDTextClock drives the time TextView; its refresh is started in onShow and stopped
            // in onHide.
            mTextClock = new GDTextClock((TextView) findViewById(R.id.home_time_tv));

            mRouteScrollView = (ScrollView) findViewById(R.id.more_route_sv);

            mRouteNoneView = findViewById(R.id.more_no_route_fl);
            mRouteNoneView.setVisibility(View.GONE);

            // Each listener here is this FragmentView, so a view added later also needs a matching
            // branch in onClick, or its taps fall through without effect.
            mServerBtn.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mUserInfoView.setOnClickListener(this);
            mVehicleManageBtn.setOnClickListener(this);
            mDeviceBox.setOnClickListener(this);
            mDeviceMirror.setOnClickListener(this);
            mDeviceHud.setOnClickListener(this);
            mDeviceTire.setOnClickListener(this);
            mLastRouteMap.setOnClickListener(this);
            mAllRouteBtn.setOnClickListener(this);
            mDeviceAdd.setOnClickListener(this);

            // Worked example: on a 1080 px screen where dip2px turns 52 dp into 156 px, the width
            // is 924 px and the height is 924 / 335 * 186 = 513.03, truncated by the int cast to
            // 513.
            IMAGE_WIDTH = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 52);
            IMAGE_HEIGHT = (int) ((float) IMAGE_WIDTH / 335 * 186);

            // The params are cast to LinearLayout.LayoutParams, so the map view must stay a direct
            // child of a LinearLayout in fragment_main_more, or this cast throws
            // ClassCastException.
            LinearLayout.LayoutParams imageLp = (LinearLayout.LayoutParams) mLastRouteMap.getLayoutParams();
            imageLp.width = IMAGE_WIDTH;
            imageLp.height = IMAGE_HEIGHT;
            mLastRouteMap.setLayoutParams(imageLp);
        }

        /**
         * Field initializers run after the superclass constructor and before the constructor body,
         * so this null is set before initBroadcastReceiver assigns the real receiver and never
         * overwrites it.
         */
        private BroadcastReceiver mBroadcastReceiver = null;

        private void initBroadcastReceiver() {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();

                    // For the route-data action, only the ROUTE_NEW event triggers a refresh; any
                    // other event sent under this action is ignored.
                    if (action.equals(MessageBroadcast.getRouteDataChangedAction(context))) {
                        final String routeEvent = intent.getStringExtra("com.prirevan.gooddriver.ROUTE_EVENT_EXTRA");

                        if ("com.prirevan.gooddriver.ROUTE_NEW".equals(routeEvent)) {
                            loadRouteInfo();
                        }
                    } else if (action.equals(MessageBroadcast.getUploadRouteAction(context))) { //上传路程
                        // Upload broadcasts that lack a serialized ROUTE extra are dropped before
                        // the event is read; the route object is used only for this null check.
                        final ROUTE route = (ROUTE) intent.getSerializableExtra(ROUTE.class.getName());
                        if (route == null) return;

                        final String routeEvent = intent.getStringExtra("com.prirevan.gooddriver.ROUTE_EVENT_EXTRA");

                        if ("com.prirevan.gooddriver.ROUTE_UPLOAD_FAILED".equals(routeEvent)) {
                            // 上传失败时不刷新
                        } else if ("com.prirevan.gooddriver.ROUTE_UPLOAD_SUCCEED".equals(routeEvent)) {
                            loadRouteInfo();
                        } else if ("com.prirevan.gooddriver.ROUTE_UPLOAD_START".equals(routeEvent)) {
                            loadRouteInfo();
                        }
                    } else if (action.equals(ConnectManager.getAutoConnectSucceedAction(context))
                            || action.equals(DrivingBroadcastManager.getDrivingStopAction(context))) {
                        // A successful auto-connect and the end of driving both re-run
                        // loadRouteInfo. That method checks DrivingControler again, so once
                        // driving is no longer reported, the driving panel gives way to the route
                        // card or the no-route panel.
                        loadRouteInfo();
                    }
                }
            };

            // The filter lists the same four actions that onReceive compares against, each built
            // from the context, so a new branch there also needs an addAction here, and the
            // reverse.
            IntentFilter filter = new IntentFilter();
            filter.addAction(MessageBroadcast.getRouteDataChangedAction(getContext()));
            filter.addAction(MessageBroadcast.getUploadRouteAction(getContext()));
            filter.addAction(ConnectManager.getAutoConnectSucceedAction(getContext()));
            filter.addAction(DrivingBroadcastManager.getDrivingStopAction(getContext()));
            // The receiver is paired with the unregisterReceiver call in onDestroy. If that call
            // runs a second time for the same receiver, Android throws IllegalArgumentException.
            getContext().registerReceiver(mBroadcastReceiver, filter);
        }

        @Override
        public void onClick(View v) {
            // Each branch opens a detail screen through that fragment's static start method with
            // this view's context.
            if (v == mServerBtn) {
                HelpMainFragment.start(getContext());
            } else if (v == mSettingBtn) {
                SettingMainFragment.start(getContext());
            } else if (v == mUserInfoView) {
                UserInfoFragment.start(getContext());
            } else if (v == mVehicleManageBtn) {
                VehicleListFragment.start(getContext());
            } else if (v == mDeviceBox) {
                // The device buttons read the vehicle id from VehicleControler.getShowVehicle(), a
                // different source from the getVehicle() used by loadVehicleInfo, and call
                // getUV_ID on the result directly.
                DeviceDetailFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (v == mDeviceMirror) {
                VehicleMirrorUnbindFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (v == mDeviceHud) {
                DeviceHudFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (v == mDeviceTire) {
                VehicleTireSettingFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (v == mDeviceAdd) {
                VehicleDeviceAddFragment.start(getContext(), VehicleControler.getShowVehicle().getUV_ID());
            } else if (v == mLastRouteMap
                    || v == mAllRouteBtn) {
                // The map thumbnail and the all-routes row open the same route screen.
                RouteFragment.start(getContext());
            }
        }

        @Override
        protected void onShow() {
            super.onShow();

            // Without a login nothing below runs: the user, vehicle and route panels keep what
            // they last showed, no battery listener is set and the clock is not started.
            if (!UserControler.checkLogin()) return;

            loadUserInfo();

            // loadVehicleInfo returns false when there is no vehicle. The route lookup is then
            // skipped and all three route panels are hidden, leaving only the no-vehicle panel
            // that loadVehicleInfo just made visible.
            if (loadVehicleInfo(true)) {
                loadRouteInfo();
            } else {
                mDrivingView.setVisibility(View.GONE);
                mLastRoute.setVisibility(View.GONE);
                mRouteNoneView.setVisibility(View.GONE);
            }

            // setBatteryListener is called on every show. The direct setBattery call right after
            // it draws the current level at once, instead of waiting for the next battery
            // callback.
            BatteryManager.getInstance().setBatteryListener(new BatteryManager.BatteryListener() {
                @Override
                public void onRefershBattery(final int battery) {
                    setBattery(battery);
                }
            });
            setBattery(BatteryManager.getInstance().getBattery());

            mTextClock.startRefresh();
        }

        @Override
        protected void onHide() {
            super.onHide();

            // Only the clock is stopped; the broadcast receiver stays active until onDestroy.
            mTextClock.stopRefresh();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();

            // This is the only unregister of the receiver registered in the constructor; without
            // it the receiver would outlive the view and keep calling loadRouteInfo on dead views.
            getContext().unregisterReceiver(mBroadcastReceiver);
        }

        private void loadUserInfo() {
            USER user = UserControler.getUser();
            // With no cached user, the avatar and nickname keep their previous content instead of
            // being cleared.
            if (user != null) {
                ImageParams.loadUserImage(ImageParams.getUserImageParams(user.getAvatar()), mUserAvatar);
                mUserNickname.setText(user.getName());
            }
        }

        /**
         * Returns whether a vehicle exists. With isRV true it also starts a rearview device load,
         * and that load's success calls back here with false, so the callback does not start
         * another load. Each device button follows its own has-device check on the vehicle; the
         * add button's visibility is never changed here.
         */
        private boolean loadVehicleInfo(boolean isRV) {
            final USER_VEHICLE vehicle = MoreMainFragment.this.getVehicle();
            if (vehicle == null) {
                mVehicleInfo.setVisibility(View.GONE);
                mNoVehicleView.setVisibility(View.VISIBLE);
                return false;
            } else {
                mVehicleInfo.setVisibility(View.VISIBLE);
                mNoVehicleView.setVisibility(View.GONE);
            }

            // The vehicle is passed to USER_VEHICLE.onDataSetChanged before the views are filled;
            // loadRearview repeats the same call when its request succeeds.
            USER_VEHICLE.onDataSetChanged(getContext(), vehicle);

            ImageParams.loadVehicleImage(vehicle.getDB_LOGO_NEW(), mVehicleLogo);
            mVehicleBrand.setText(vehicle.getBrandSeries());
            mVehicleType.setText(vehicle.getDV_MODEL());
            if (vehicle.hasObdDevice()) {
                mDeviceBox.setVisibility(View.VISIBLE);
            } else {
                mDeviceBox.setVisibility(View.GONE);
            }

            if (vehicle.hasMirror()) {
                mDeviceMirror.setVisibility(View.VISIBLE);
            } else {
                mDeviceMirror.setVisibility(View.GONE);
            }

            if (vehicle.hasObdHUDDevice()) {
                mDeviceHud.setVisibility(View.VISIBLE);
            } else {
                mDeviceHud.setVisibility(View.GONE);
            }

            if (vehicle.hasTireDevice()) {
                mDeviceTire.setVisibility(View.VISIBLE);
            } else {
                mDeviceTire.setVisibility(View.GONE);
            }
            if (isRV) {
                loadRearview(vehicle);
            }
            return true;
        }

        /**
         * Runs the rearview device request for the given vehicle, with isCancel reporting
         * isFinishing. On success the vehicle is passed to onDataSetChanged again and the vehicle
         * section is redrawn through loadVehicleInfo(false), which does not start another request.
         */
        private void loadRearview(final USER_VEHICLE vehicle) {
            (new UserRearviewDeviceLoadTask(vehicle)).start(new WebRequestListenerAdapter() {
                @Override
                public void onSucceed(Object result) {
                    USER_VEHICLE.onDataSetChanged(getContext(), vehicle);

                    loadVehicleInfo(false);
                }

                @Override
                public boolean isCancel() {
                    return isFinishing();
                }
            });
        }

        /**
         * While driving, the driving panel replaces the route card and no lookup runs. Any other
         * path ends with exactly one of the route card or the no-route panel visible. Without a
         * vehicle nothing is changed.
         */
        private void loadRouteInfo() {
            // The vehicle is read once and captured by the background task, so the whole lookup
            // uses the vehicle that was current when it started.
            final USER_VEHICLE vehicle = getVehicle();
            if (vehicle == null) return;

            if (DrivingControler.getInstance().isDriving()) {
                mDrivingView.setVisibility(View.VISIBLE);
                mLastRoute.setVisibility(View.GONE);
                mRouteNoneView.setVisibility(View.GONE);
                return;
            }

            (new CommonAsyncTask<ROUTE>() {

                @Override
                protected ROUTE doInBackground() {
                    // Fallback order: the local last route for this vehicle id, then the local
                    // month table for the user, then a remote month load. Each later step runs
                    // only when the earlier one found nothing.
                    ROUTE lastRoute = VehicleRouteDatabaseOperation.getLastRoute(vehicle.getUV_ID());
                    if (lastRoute == null) { //没有获取
                        List<ROUTE_MONTH> routeMonthList = RouteMonthDatabaseOperation.getRouteMonths(UserControler.getUserId());
                        if (routeMonthList == null || routeMonthList.isEmpty()) { //没有路程月
                            // The remote month load is started from inside doInBackground, and
                            // control then falls through to return the null lastRoute.
                            // onPostExecute therefore shows the no-route panel until that load's
                            // onSucceed either keeps it or re-runs this lookup.
                            startLoadRouteMonth();
                        } else {
                            List<ROUTE> localRouteList = VehicleRouteDatabaseOperation.getLocalRouteList(false); //本地所有数据
                            Date lastRouteDate = VehicleRouteDatabaseOperation.getLastUploadRouteDate(); //最后一次上传的路程

                            List<Date> allRouteDateList;
                            // A null local list becomes a null date list, not an empty one, and
                            // RouteControler.getDayList receives it as null.
                            if (localRouteList != null) {
                                allRouteDateList = new ArrayList<>();
                                for (ROUTE route : localRouteList) {
                                    allRouteDateList.add(route.getR_START_TIME());
                                }
                            } else {
                                allRouteDateList = null;
                            }

                            List<List<Date>> monthRouteDateList = new ArrayList<>();
                            if (routeMonthList != null) {
                                // Each month becomes one inner list, in the same order as
                                // routeMonthList; a month whose ROUTE_LIST is null still adds an
                                // empty inner list, so positions stay aligned with the months.
                                for (ROUTE_MONTH route_moonth : routeMonthList) {
                                    List<Date> routeDateList = new ArrayList<>();
                                    if (route_moonth.getROUTE_LIST() != null)
                                    for (String s : route_moonth.getROUTE_LIST()) {
                                        // Each day string is parsed by TimeUtils.string2Date with
                                        // the pattern yyyy-MM-dd, and whatever it returns is added
                                        // as is.
                                        routeDateList.add(TimeUtils.string2Date(s, "yyyy-MM-dd"));
                                    }

                                    monthRouteDateList.add(routeDateList);
                                }
                            }

                            // getDayList combines the server month dates, the start times of local
                            // routes and the last upload date into one date list. getCurrentDay
                            // then picks one day from that list relative to the current time. The
                            // same list is later handed to startLoadRouteDay so it can move on to
                            // the following entry.
                            List<Date> routeDateList = RouteControler.getDayList(monthRouteDateList, allRouteDateList, lastRouteDate);
                            Date lastRouteDay = RouteControler.getCurrentDay(new Date().getTime(), routeDateList);

                            // Routes for the chosen day are queried by its millisecond time. When
                            // that day has none locally, a remote load for it starts and null is
                            // returned, which shows the no-route panel until that load finishes.
                            List<ROUTE> lastRouteList = VehicleRouteDatabaseOperation.getRouteListByDate(lastRouteDay.getTime());
                            if (lastRouteList == null || lastRouteList.isEmpty()) {
                                startLoadRouteDay(lastRouteDay, routeDateList);
                                return null;
                            }
                            LogHelper.write("lastRoute " + lastRouteList.get(0).toString());
                            // Only the first route of the day's list is shown, so the order
                            // returned by getRouteListByDate decides which route appears.
                            return lastRouteList.get(0);
                        }
                    } else {
                        LogHelper.write("lastRoute " + lastRoute.toString());
                    }

                    return lastRoute;
                }

                @Override
                protected void onPostExecute(ROUTE route) {
                    // Receives the doInBackground result. A null from any branch above, including
                    // while a remote load is still running, shows the no-route panel.
                    if (route != null) {
                        setLastRoute(route);
                    } else {
                        mDrivingView.setVisibility(View.GONE);
                        mLastRoute.setVisibility(View.GONE);
                        mRouteNoneView.setVisibility(View.VISIBLE);
                    }
                }
            }).execute();
        }

        /**
         * Asks the server for the user's route days. onPreExecute and onPostExecute are left
         * empty, so no progress state is shown while it runs.
         */
        private void startLoadRouteMonth() {
            (new RouteDaysLoadTask(UserControler.getUserId())).start(new WebRequestListenerWithToast() {
                @Override
                public boolean isCancel() {
                    return isFinishing();
                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSucceed(Object result) {
                    // The result is cast to List<Date> unchecked, so RouteDaysLoadTask has to
                    // deliver that type. An empty list leaves the no-route panel as the final
                    // state; otherwise loadRouteInfo runs again against the local tables.
                    List<Date> routeDateList = (List<Date>) result;
                    if (routeDateList.isEmpty()) {
                        mLastRoute.setVisibility(View.GONE);
                        mDrivingView.setVisibility(View.GONE);
                        mRouteNoneView.setVisibility(View.VISIBLE);
                    } else {
                        loadRouteInfo();
                    }
                }

                @Override
                public void onPostExecute() {

                }
            });
        }

        /**
         * Loads one day's routes from the server and, when the vehicle still has no local last
         * route afterwards, recurses onto the next entry of routeDateList. The recursion stops at
         * the end of the list or at the first day that yields a route.
         */
        private void startLoadRouteDay(final Date day, final List<Date> routeDateList) {
            (new RouteLoadTask(UserControler.getUserId(), day)).start(new WebRequestListenerWithToast() {
                @Override
                public boolean isCancel() {
                    return isFinishing();
                }

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSucceed(Object result) {
                    // The result object is not read: after each day's load, the local last route
                    // for the current vehicle is queried again, and that query decides whether to
                    // stop or move on.
                    ROUTE lastRoute = VehicleRouteDatabaseOperation.getLastRoute(getVehicle().getUV_ID());
                    if (lastRoute == null) {
                        // Trace with list [d1, d2, d3]: day d1 has index 0, and 0 < 2 loads d2;
                        // day d3 has index 2, and 2 < 2 is false, so the no-route panel is shown.
                        int index = routeDateList.indexOf(day);
                        if (index < routeDateList.size() - 1) {
                            Date nextDay = routeDateList.get(index + 1);
                            startLoadRouteDay(nextDay, routeDateList);
                        } else {
                            mLastRoute.setVisibility(View.GONE);
                            mDrivingView.setVisibility(View.GONE);
                            mRouteNoneView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        setLastRoute(lastRoute);
                    }
                }

                @Override
                public void onPostExecute() {

                }
            });
        }

        /**
         * Fills the route card from one ROUTE: times, score, the two address lines and the map
         * thumbnail. It may start a reverse address lookup or a map URL request, and the latter
         * calls this method again with the same route object.
         */
        private void setLastRoute(final ROUTE route) {
            mDrivingView.setVisibility(View.GONE);
            mRouteNoneView.setVisibility(View.GONE);
            mLastRoute.setVisibility(View.VISIBLE);

            // The day line joins the start date in yyyy.MM.dd form and the weekday text from
            // TimeUtils.getWeekCN, separated by one space.
            mLastRouteDay.setText(TimeUtils.date2String(route.getR_START_TIME(), "yyyy.MM.dd") + " " + TimeUtils.getWeekCN(route.getR_START_TIME()));
            mLastRouteStartTime.setText(TimeUtils.date2String(route.getR_START_TIME(), "HH:mm"));
            mLastRouteStopTime.setText(TimeUtils.date2String(route.getR_END_TIME(), "HH:mm"));

            if (route.getLR_UPLOAD() == 1) { //上传成功才显示分数
                mScoreView.setVisibility(View.VISIBLE);
                mScoreTextView.setText(DataFormatControler.formatScore(route.getR_TOTALSCORE()));
            } else {
                mScoreView.setVisibility(View.GONE);
            }

            // R_GPS_DEAL values 1 and 2 blank both address lines and, in the map switch below,
            // pick their own fixed images; any other value goes through the address logic.
            if (route.getR_GPS_DEAL() == 2 || route.getR_GPS_DEAL() == 1) {
                mLastRouteStartLocation.setText("");
                mLastRouteDestination.setText("");
            } else {
                String startAddress = route.getR_START_ADDRESS();
                String endAddress = route.getR_END_ADDRESS();
                // Addresses are shown only when both are present. If either is missing, both lines
                // are blanked and, when both point strings exist and flag 4 is not set, they may
                // be filled later by a reverse lookup.
                if (StringHelper.isNull(startAddress) || StringHelper.isNull(endAddress)) {
                    mLastRouteStartLocation.setText("");
                    mLastRouteDestination.setText("");

                    if (!StringHelper.isNull(route.getLR_START_POINT())
                            && !StringHelper.isNull(route.getLR_END_POINT())
                            && !route.containFlags(4)) {
                        BaiduLatLng startLatLng = route.getStartLatLng();
                        BaiduLatLng endLatLng = route.getEndLatLng();

                        // The lookup starts only when both LatLng objects exist; each is converted
                        // with toAmap before the request, and the route id goes along with it.
                        if (startLatLng != null && endLatLng != null) {
                            new AmapRouteAddressLoadTask(startLatLng.toAmap(), endLatLng.toAmap(), route.getLR_ID()).start(new WebRequestListenerAdapter() {
                                @Override
                                public boolean isCancel() {
                                    return isFinishing();
                                }

                                @Override
                                public void onPreExecute() {

                                }

                                @Override
                                public void onSucceed(Object result) {
                                    ROUTE_ADDRESS route_address = (ROUTE_ADDRESS) result;

                                    // The looked-up addresses are written onto the in-memory
                                    // route, so a later setLastRoute on the same object takes the
                                    // direct branch; nothing here writes them to the database.
                                    route.setR_START_ADDRESS(route_address.getR_START_ADDRESS());
                                    route.setR_END_ADDRESS(route_address.getR_END_ADDRESS());
                                    mLastRouteStartLocation.setText(route_address.getR_START_ADDRESS());
                                    mLastRouteDestination.setText(route_address.getR_END_ADDRESS());
                                }

                                @Override
                                public void onPostExecute() {

                                }
                            });
                        }
                    }
                } else {
                    mLastRouteStartLocation.setText(startAddress);
                    mLastRouteDestination.setText(endAddress);
                }
            }

            // Only LR_UPLOAD 1 can load a real map. Values 0 and 2 show the none image, and any
            // other value leaves the image unchanged, since the switch has no default. For
            // example, LR_UPLOAD 1 with R_GPS_DEAL 0 and a non-null R_LINE goes to the URL
            // building below.
            int r_upload = route.getLR_UPLOAD();
            switch (r_upload) {
                case 0:
                case 2:
                    mLastRouteMap.setImageResource(R.drawable.more_route_map_none);
                    break;
                case 1:
                    switch (route.getR_GPS_DEAL()) {
                        case 1:
                            mLastRouteMap.setImageResource(R.drawable.more_route_map_delete);
                            break;
                        case 2:
                            mLastRouteMap.setImageResource(R.drawable.more_route_map_decode);
                            break;
                        default:
                            AbsImageParams imageParams = null;

                            // A stored path is reused only when it starts with the Baidu map API
                            // prefix and contains key_name; any other stored value, including
                            // null, is rebuilt from R_LINE with getNoKeyUrl.
                            if (route.getR_LINE() != null) {
                                String xUrl = route.getR_MAP_PATH_PHONE();
                                if (xUrl == null
                                        || !xUrl.startsWith("http://api.map.baidu.com/")
                                        || !xUrl.contains("key_name")) {
                                    xUrl = BaiduMapImageLoadTask.getNoKeyUrl(route.getR_LINE());
                                    if (xUrl != null) {
                                        // The rebuilt URL is set on the route and written to the
                                        // database on a plain background thread, so the UI thread
                                        // does not wait for the update; the value stored is the
                                        // URL before addUrlParams is applied.
                                        route.setR_MAP_PATH_PHONE(xUrl);
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                VehicleRouteDatabaseOperation.updateMapPathByRId(route.getR_ID(), route.getR_MAP_PATH_PHONE());
                                            }
                                        }.start();
                                    }
                                }
                                // The key_name parameter with BaseApiTask's Baidu key is added
                                // only to this image request; a null URL from getNoKeyUrl leaves
                                // imageParams null for the fallback below.
                                if (xUrl != null)
                                    imageParams = new ImageParams(xUrl, 2).addUrlParams("key_name", BaseApiTask.getBaiduApiKey());
                            }

                            // This is the fallback when R_LINE is null or no URL could be built:
                            // the stored path is used only if it contains both "http" and "png",
                            // for example an http address of a .png file.
                            if (imageParams == null) {
                                String r_map_path = route.getR_MAP_PATH_PHONE();
                                if (r_map_path != null && r_map_path.contains("http") && r_map_path.contains("png")) {
                                    imageParams = new ImageParams(route.getR_MAP_PATH_PHONE(), 2);
                                }
                            }

                            if (imageParams != null) {
                                // The none image is shown as the placeholder while the map loads.
                                ImageLoadTask.loadImage(imageParams.setPlaceholder(R.drawable.more_route_map_none), mLastRouteMap);
                            } else {
                                // 标志 8 表示正在获取地图地址
                                if (route.containFlags(8))
                                    mLastRouteMap.setImageResource(R.drawable.more_route_map_none);
                                else {
                                    // The request sets flag 8 in onPreExecute and clears it in
                                    // onPostExecute, so setLastRoute calls made while it runs show
                                    // the none image instead of sending a duplicate request. On
                                    // success the returned URL, or null, is stored on the route,
                                    // and setLastRoute runs again to re-evaluate every branch with
                                    // the new path.
                                    new RouteMapUrlLoadTask(route.getR_ID()).start(new WebRequestListenerAdapter() {
                                        @Override
                                        public boolean isCancel() {
                                            return isFinishing();
                                        }

                                        @Override
                                        public void onPreExecute() {
                                            route.addFlags(8);
                                        }

                                        @Override
                                        public void onPostExecute() {
                                            route.clearFlags(8);
                                        }

                                        @Override
                                        public void onSucceed(Object result) {
                                            route.setR_MAP_PATH_PHONE(result == null ? null : result.toString());
                                            setLastRoute(route);
                                        }
                                    });
                                }
                            }
                            break;
                    }
                    break;
            }
        }

        private void setBattery(int battery) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBatteryCurrent.getLayoutParams();
            // The bar height scales linearly to 12 dp: a battery of 50 gives 0.5 * 12 = 6 dp and
            // 100 gives 12 dp. The double cast matters because integer division battery / 100
            // would be 0 for every value below 100.
            layoutParams.height = DensityUtil.dip2px(getContext(), (float) (((double) battery / 100) * 12));
            mBatteryCurrent.setLayoutParams(layoutParams);
        }

        /**
         * Not final: both are assigned once in initView from the screen width, before the map
         * view's layout params are set from them.
         */
        private int IMAGE_WIDTH;
        private int IMAGE_HEIGHT;
    }


    /**
     * Each call returns a new fragment with no arguments; all of its state is built later in
     * onCreateFragmentView.
     */
    public static Fragment newInstance() {
        return new MoreMainFragment();
    }

    @Override
    protected MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }
}
