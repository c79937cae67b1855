/*
 * Shows one vehicle's trips: a map with the selected trip's line and totals, a list of trips
 * grouped under date header rows, and a banner counting trips stored on the phone but not yet
 * uploaded. Loading begins only once the map has loaded. The day list is read from the local
 * database, after a web fetch when no route months are stored. Trips for the current day are then
 * read locally or fetched, and further days from the day list are appended until at least four
 * trips are listed or the days run out. The first trip is selected and its line is fetched and
 * drawn, while upload broadcasts update the list, the banner and the day list.
 */
package com.prirevan.gooddriver_connect.ui.fragment.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.gaode.overlay.VehicleRouteOverlay;
import com.prirevan.gooddriver.gaode.util.AmapHelper;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_ADDRESS;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.model.local.RouteLineResult;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.broadcast.MessageBroadcast;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteMonthDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.common.CommonTask;
import com.prirevan.gooddriver.task.web.AmapRouteAddressLoadTask;
import com.prirevan.gooddriver.task.web.RouteDaysLoadTask;
import com.prirevan.gooddriver.task.web.RouteLoadTask;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToast;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToastAdapter;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.custom.CustomListView;
import com.prirevan.gooddriver.ui.custom.CustomSwipeRefreshLayout;
import com.prirevan.gooddriver.ui.custom.OnRefreshListener;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.controler.RouteControler;
import com.prirevan.gooddriver_connect.task.RouteLineLoadTask;
import com.prirevan.gooddriver_connect.ui.textclock.GDTextClock;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Opens this page for the vehicle VehicleControler currently shows, passing its UV_ID, with
     * the host's scrolling turned off through setNoScrollView.
     */
    public static void start(Context context) {
        Intent intent = VehicleCommonActivity.getVehicleIntent(context, RouteFragment.class, VehicleControler.getShowVehicle().getUV_ID());

        startFragment(context, VehicleCommonActivity.setNoScrollView(intent));
    }

    /**
     * All of the page's views and state live in FragmentView, which the host asks for here.
     */
    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Owns the map, the header figures, the trip list and every loading step, so all state below
     * is shared by the chained loaders and the broadcast receiver.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView {
        private MapView mMapView = null;
        private AMap mAMap;
        private ImageButton backButton;

        private View mBatteryCurrent;
        private GDTextClock mTextClock;
        private TextView mFuelTextView;
        private TextView mMileageTextView;
        private TextView mDurationTextView;
        private TextView mCostTextView;
        private View mRouteInfoView;

        private View mLocalRouteView;
        private TextView mLocalRouteTextView;

        private View mNoLineImageView;
        private CustomSwipeRefreshLayout mSwipeRefreshLayout;
        private CustomListView mListView;
        private RouteAdapter mRouteAdapter;

        /**
         * Holds date header rows, which are the entries whose LIST_DATE is non-null, mixed with
         * real trips. The adapter, the click handler and checkIsNeedLoadMore all tell the two
         * kinds apart by that field.
         */
        private List<ROUTE> mRoutes = null;
        /**
         * Days that have trips, as built by RouteControler.getDayList. loadPreDayRoute steps
         * through it by index starting from mCurrentDate.
         */
        private List<Date> mDateList;
        /**
         * The day whose trips were loaded last. Refreshes reset it to now, and loadLocalDayList
         * then replaces it with RouteControler.getCurrentDay.
         */
        private Date mCurrentDate = null;
        private ROUTE curSelRoute;
        /**
         * Stays true until the first load chain ends. While true, both refresh gestures are
         * ignored, and its ending is where the loading dialog is hidden.
         */
        private boolean isFirstLoad = true;
        /**
         * Set in loadData when the vehicle has a web or 4G device bound, and cleared by every
         * loadWebDayList. If it is still set when the first local-only load ends, a web refresh
         * from today follows.
         */
        private boolean webDeviceReload = false;

        private BroadcastReceiver mBroadcastReceiver = null;

        private LoadingDialog mLoadingDialog = null;

        /**
         * The receiver is registered here and unregistered in onDestroy, so the two must stay
         * paired. MapView.onCreate must get the saved state before the map is used. The banner
         * count loads at once, but the trip list waits for the map's loaded callback.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_route);
            initView();
            mMapView.onCreate(savedInstanceState);

            initBroadcastReceiver();

            loadLocalRoute();
        }

        @Override
        protected void onShow() {
            // A fresh battery listener is set on each show and the current level is drawn at once,
            // so the indicator is right even before the first battery callback.
            super.onShow();
            BatteryManager.getInstance().setBatteryListener(new BatteryManager.BatteryListener() {
                @Override
                public void onRefershBattery(int battery) {
                    setBattery(battery);
                }
            });
            setBattery(BatteryManager.getInstance().getBattery());
            mTextClock.startRefresh();
        }

        @Override
        protected void onHide() {
            super.onHide();
            // The clock refreshes only while the page is visible, started in onShow and stopped
            // here.
            mTextClock.stopRefresh();
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Undoes the registration made in initBroadcastReceiver; MapView also needs its own
            // onDestroy call.
            getContext().unregisterReceiver(mBroadcastReceiver);
            mMapView.onDestroy();
        }

        private void initView() {
            // The host makes its top bar on the first setTopView; this page has its own back button,
            // so the bar is made and hidden.
            RouteFragment.this.setTopView("");
            RouteFragment.this.getHeadActivity().getHeadView().setVisibility(View.GONE);
            backButton = (ImageButton) findViewById(R.id.left_ib);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteFragment.this.finish();
                }
            });
            mMapView = (MapView) findViewById(R.id.route_map_mv);
            mAMap = mMapView.getMap();
            AmapHelper.initVehicleRouteMapView(mAMap);
            // The map type chosen here is applied again once the map reports loaded.
            mAMap.setMapType(3);

//            header
            mBatteryCurrent = findViewById(R.id.route_battery_current);
            mTextClock = new GDTextClock((TextView) findViewById(R.id.route_time_tv));

            mFuelTextView = (TextView) findViewById(R.id.route_fuel_tv);
            mMileageTextView = (TextView) findViewById(R.id.route_mileage_tv);
            mDurationTextView = (TextView) findViewById(R.id.route_duration_tv);
            mCostTextView = (TextView) findViewById(R.id.route_cost_tv);

            mRouteInfoView = findViewById(R.id.route_info_ll);
            // The trip figures stay hidden until selectRoute first fills them.
            mRouteInfoView.setVisibility(View.GONE);

            mLocalRouteView = findViewById(R.id.route_local_ll);
            mLocalRouteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startUploadRoute();
                }
            });
            mLocalRouteTextView = (TextView) findViewById(R.id.route_local_tv);
            mLocalRouteView.setVisibility(View.GONE);

            mNoLineImageView = (ImageView) findViewById(R.id.route_no_line_iv);
            mNoLineImageView.setVisibility(View.GONE);

            mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.route_refresh_list_srl);
            // Pull-to-refresh starts over from today. loadWebDayList(true, true) fetches the day
            // list, re-reads it and refetches the trips, clearing the list.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (isFirstLoad)
                        return;
                    mCurrentDate = new Date();
                    loadWebDayList(true, true);
                }
            });
            mListView = (CustomListView) findViewById(R.id.route_refresh_list_lv);
            mRoutes = new ArrayList<>();
            mRouteAdapter = new RouteAdapter(getContext(), mRoutes);
            mListView.setAdapter(mRouteAdapter);
            // Reaching the list's end appends the next day's trips without clearing what is shown.
            mListView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(AbsListView absListView) {
                    if (isFirstLoad)
                        return;
                    loadPreDayRoute(true, false);
                }
            });
            mDateList = new ArrayList<>();

            mCurrentDate = new Date();

            // Data loading is tied to this callback, so the list, the selection and the route line
            // are only requested once the map can draw.
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // Applies the map's current type again before loading the data.
                    mAMap.setMapType(mAMap.getMapType());
                    loadData();
                }
            });
        }

        /**
         * Handles two actions. A new-route event refreshes the unsynced banner. Upload start,
         * failure and success update the matching trip in mRoutes, which is found by LR_ID, and
         * the banner; success also reloads the day list and trips from today.
         */
        private void initBroadcastReceiver() {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals(MessageBroadcast.getRouteDataChangedAction(context))) {
                        String eventName = intent.getStringExtra("com.prirevan.gooddriver.ROUTE_EVENT_EXTRA");
                        if ("com.prirevan.gooddriver.ROUTE_NEW".equals(eventName)) {
                            loadLocalRoute();
                        }
                    } else if (action.equals(MessageBroadcast.getUploadRouteAction(context))) {
                        ROUTE r = (ROUTE) intent.getSerializableExtra(ROUTE.class.getName());
                        if (r != null) {
                            String eventName = intent.getStringExtra("com.prirevan.gooddriver.ROUTE_EVENT_EXTRA");
                            if ("com.prirevan.gooddriver.ROUTE_UPLOAD_FAILED".equals(eventName)) {
                                // Failure sets LR_UPLOAD back to 0 on the listed copy, and only
                                // then refreshes the banner. A trip not in mRoutes leaves
                                // everything as it was.
                                ROUTE mr = RouteControler.getRouteById(r.getLR_ID(), mRoutes);
                                if (mr != null) {
                                    mr.setLR_UPLOAD(0);
                                    loadLocalRoute();
                                }
                            } else if ("com.prirevan.gooddriver.ROUTE_UPLOAD_SUCCEED".equals(eventName)) {
                                // The uploaded copy is dropped from the list and the whole list is
                                // then rebuilt from the web for today. The banner is refreshed
                                // even when the trip was not listed.
                                ROUTE mr = RouteControler.getRouteById(r.getLR_ID(), mRoutes);
                                if (mr != null) {
                                    mRoutes.remove(mr);
                                }
                                loadLocalRoute();

                                mCurrentDate = new Date();
                                loadWebDayList(true, true);
                            } else if ("com.prirevan.gooddriver.ROUTE_UPLOAD_START".equals(eventName)) {
                                ROUTE mr = RouteControler.getRouteById(r.getLR_ID(), mRoutes);
                                if (mr != null) {
                                    // Start marks the listed copy with 2, the same value
                                    // startUploadRoute sets before queueing.
                                    mr.setLR_UPLOAD(2);
                                    loadLocalRoute();
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(MessageBroadcast.getRouteDataChangedAction(getContext()));
            intentFilter.addAction(MessageBroadcast.getUploadRouteAction(getContext()));
            // Uses the context's receiver registration, so any broadcast with these actions
            // reaches this page until onDestroy.
            getContext().registerReceiver(mBroadcastReceiver, intentFilter);
        }

        /**
         * First step of the load chain, run from the map's loaded callback.
         */
        private void loadData() {
            // The dialog is made only when the page is visible. mLoadingDialog therefore stays
            // null otherwise, and the later hide steps check for null.
            if (isShow()) {
                mLoadingDialog = new LoadingDialog(getContext());
                mLoadingDialog.show("\u6b63\u5728\u52a0\u8f7d\u884c\u7a0b\n\u8bf7\u7a0d\u5019");
            }
            // A vehicle with no DEVICE leaves webDeviceReload false.
            if (RouteFragment.this.getVehicle().getDEVICE() != null) {
                if (RouteFragment.this.getVehicle().getDEVICE().isbindWebDevice() || RouteFragment.this.getVehicle().getDEVICE().isbindWeb4GDevice())
                    webDeviceReload = true;
            }
            // Uses local data when any exists, allows a web fallback for the day list, and clears
            // the list.
            loadLocalDayList(true, false, true);
        }

        /**
         * Selection is by identity (==), so only the exact object passed in is marked and every
         * other row, headers included, is unmarked before the map is redrawn.
         */
        private void selectRoute(ROUTE r) {
            if (mRoutes != null) {
                for (ROUTE m : mRoutes) {
                    if (m == r)
                        m.setSelected(true);
                    else
                        m.setSelected(false);
                }
            }
            mRouteAdapter.notifyDataSetChanged();
            curSelRoute = r;
            showRouteMap(curSelRoute);
        }

        /**
         * 直接显示行程地图
         *
         * @param r
         */
        private void showRouteMap(ROUTE r) {
            // Fills the four figures for trip r and then either draws its line or shows the
            // no-line image. Only trips with LR_UPLOAD equal to 1 have a line requested; any other
            // value clears the map.
            if (mRouteInfoView.getVisibility() != View.VISIBLE)
                mRouteInfoView.setVisibility(View.VISIBLE);
            // The last character, the unit, is drawn at 12sp in white at alpha 0x99. If formatFuel
            // gave "12.5", the text "12.5 L" has length 6, so the span is [5,6) and covers only
            // "L".
            SpannableString fuelString = new SpannableString(DataFormatControler.formatFuel(r.getR_FUEL()) + " L");
            fuelString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 12)), fuelString.length() - 1, fuelString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fuelString.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), fuelString.length() - 1, fuelString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mFuelTextView.setText(fuelString);

            // R_MILEAGE is divided by 1000 before formatting. The unit span here is two
            // characters, so for a text such as "3.20 KM" (length 7) it covers [5,7), which is
            // "KM".
            SpannableString mileageString = new SpannableString(DataFormatControler.formatMileage(r.getR_MILEAGE() / 1000.0F) + " KM");
            mileageString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 12)), mileageString.length() - 2, mileageString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mileageString.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), mileageString.length() - 2, mileageString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mMileageTextView.setText(mileageString);

            mDurationTextView.setText(DataFormatControler.formatTimeHHMMSS(r.getR_TIMELENGTH()));

            // Same unit styling as fuel: the span covers only the final currency character after
            // the space.
            SpannableString ccString = new SpannableString(DataFormatControler.formatCost(r.getR_COST()) + " \u5143");
            ccString.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(getContext(), 12)), ccString.length() - 1, ccString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ccString.setSpan(new ForegroundColorSpan(Color.parseColor("#99FFFFFF")), ccString.length() - 1, ccString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mCostTextView.setText(ccString);

            if (r.getLR_UPLOAD() != 1) {
                mAMap.clear();
                mNoLineImageView.setVisibility(View.VISIBLE);
            } else {
                mNoLineImageView.setVisibility(View.GONE);
                loadRouteLine(r.getR_ID());
            }
        }

        /**
         * 加载本地有行程日期列表
         *
         * @param isWebRequest
         * @param requestWebRoute
         * @param isClearRoute
         */
        private void loadLocalDayList(final boolean isWebRequest, final boolean requestWebRoute, final boolean isClearRoute) {
            // Reads the day list off the main thread, then picks the current day and loads its
            // trips. With isWebRequest set and no route months stored, it fetches the day list
            // from the web first. That fetch calls back here with isWebRequest false, so the fetch
            // happens at most once per chain.
            new CommonTask() {
                // Shadows the FragmentView field of the same name. FragmentView.this is used below
                // wherever the page's list is meant.
                private List<Date> mDateList = null;
                private boolean isEmpty = true;

                @Override
                protected int doInBackground() {
                    // Runs on the worker side and also sets isEmpty as a side effect, which
                    // onPostExecute reads.
                    mDateList = getDateListFromDB();
                    return 0;
                }

                @Override
                protected void onPostExecute(int result) {
                    // A page that is closing drops the result, so no views or lists are touched
                    // after finish.
                    if (FragmentView.this.isFinishing())
                        return;
                    FragmentView.this.mDateList.clear();
                    FragmentView.this.mDateList.addAll(mDateList);
                    // "Empty" means no route months in the database, even if unsynced local trips
                    // exist.
                    if (isEmpty && isWebRequest) {
                        loadWebDayList(true, isClearRoute);
                    } else {
                        // Here mDateList is the freshly read local list, which has the same
                        // contents just copied into the page's list.
                        mCurrentDate = RouteControler.getCurrentDay(mCurrentDate.getTime(), mDateList);
                        if (requestWebRoute)
                            loadWebRoutes(mCurrentDate, true, isClearRoute);
                        else
                            loadLocalRoutes(mCurrentDate, true, isClearRoute);
                    }
                }

                @Override
                protected void onPreExecute() {
                }

                // Merges three sources into one day list through RouteControler.getDayList: the
                // stored route months, the start times of local trips, and the date of the last
                // uploaded trip.
                private List<Date> getDateListFromDB() {
                    // 1 获取已经有行程天数日期
                    List<ROUTE_MONTH> routeMonths = RouteMonthDatabaseOperation.getRouteMonths(UserControler.getUserId());
                    // A null or empty month table counts as empty.
                    isEmpty = routeMonths == null || routeMonths.isEmpty();
                    // 2 获取本地行程的开始日期
                    List<ROUTE> localRouteDays = VehicleRouteDatabaseOperation.getLocalRouteList(false);

                    //最后上传行程的日期
                    Date lastUploadDate = VehicleRouteDatabaseOperation.getLastUploadRouteDate();

                    List<Date> localDates = null;
                    // A null local list is passed on as null, not as an empty list.
                    if (localRouteDays != null) {
                        localDates = new ArrayList<>();
                        for (ROUTE route : localRouteDays) {
                            localDates.add(route.getR_START_TIME());
                        }
                    }
                    //返回行程天数
                    List<List<Date>> days = new ArrayList<>();
                    if (routeMonths != null) {
                        for (ROUTE_MONTH month : routeMonths) {
                            List<Date> dateList = new ArrayList<>();
                            if (month.getROUTE_LIST() != null)
                            for (String s : month.getROUTE_LIST()) {
                                // Each stored day string is parsed with the pattern yyyy-MM-dd;
                                // each month yields one inner list.
                                Date date = TimeUtils.string2Date(s, "yyyy-MM-dd");
                                dateList.add(date);
                            }
                            days.add(dateList);
                        }
                    }

                    return RouteControler.getDayList(days, localDates, lastUploadDate);
                }
            }.execute();
        }

        private void loadWebDayList(final boolean requestWebRoute, final boolean isClearRoute) {
            // Any web day-list load clears the flag, so the follow-up in loadLocalRoutes fires
            // only if no web load ran during the first chain.
            if (webDeviceReload)
                webDeviceReload = false;
            // The dates returned are not used directly. onPostExecute re-reads the day list from
            // the database, without a further web fetch, and continues with requestWebRoute and
            // isClearRoute.
            new RouteDaysLoadTask(UserControler.getUserId()).start(new WebRequestListenerWithToast() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onPostExecute() {
                    loadLocalDayList(false, requestWebRoute, isClearRoute);
                }

                @Override
                public void onSucceed(Object result) {
                    // Only an empty result is acted on, with a toast.
                    List<Date> dates = (List<Date>) result;
                    if (dates.isEmpty()) {
                        ShowHelper.toast("\u6ca1\u6709\u884c\u7a0b\u6570\u636e");
                    }
                }

                @Override
                public boolean isCancel() {
                    return FragmentView.this.isFinishing();
                }
            });
        }

        /**
         * 加载本地有数据行程信息
         *
         * @param date           日期
         * @param isWebRequest   是否需要请求网络
         * @param isClearAdapter 是否清除之前数据
         */
        private void loadLocalRoutes(final Date date, final boolean isWebRequest, final boolean isClearAdapter) {
            // Loads one day's trips from the database. If none are stored and isWebRequest is
            // true, it asks the web for that day instead, and the web step calls back here with
            // isWebRequest false. Otherwise it shows them and keeps appending days until
            // checkIsNeedLoadMore is satisfied.
            new CommonAsyncTask<List<ROUTE>>() {

                @Override
                protected void onPreExecute() {
                }

                @Override
                protected List<ROUTE> doInBackground() {
                    // The query is by the day's time in milliseconds.
                    return VehicleRouteDatabaseOperation.getRouteListByDate(date.getTime());
                }

                @Override
                protected void onPostExecute(List<ROUTE> list) {
                    if (FragmentView.this.isFinishing())
                        return;
                    // With isWebRequest false the local result is shown even when empty. This is
                    // the step that ends the local-to-web-to-local exchange.
                    if ((list != null && !list.isEmpty()) || !isWebRequest) {
                        setListData(list, isClearAdapter);
                        // When more trips are needed, checkIsNeedLoadMore has already started the
                        // next day's load. The refresh indicator and the dialog are then left for
                        // the end of that chain.
                        if (!checkIsNeedLoadMore()) {
                            mSwipeRefreshLayout.onRefreshComplete();
                            if (isFirstLoad) {
                                isFirstLoad = false;
                                if (mLoadingDialog != null) {
                                    mLoadingDialog.hide();
                                    mLoadingDialog = null;
                                }
                                // First load ended on local data alone, so a web refresh from
                                // today runs once, clearing the list.
                                if (webDeviceReload) {
                                    webDeviceReload = false;
                                    mCurrentDate = new Date();
                                    loadWebDayList(true, true);
                                }
                            }
                        }
                    } else {
                        // The day was empty locally, so its trips are fetched from the web,
                        // keeping the same clear flag.
                        loadWebRoutes(date, true, isClearAdapter);
                    }
                }
            }.execute();
        }

        /**
         * 数据加入到列表中
         */
        private void setListData(List<ROUTE> list, boolean isClearAdapter) {
            // Clearing also drops the selection, so the first trip of the new data gets selected
            // below.
            if (isClearAdapter) {
                //清空列表
                curSelRoute = null;
                mRoutes.clear();
                mRouteAdapter.notifyDataSetChanged();
            }
            // An empty day adds nothing, not even a header row.
            if (!list.isEmpty()) {
                ROUTE d = list.get(0);
                ROUTE l = new ROUTE();
                // The header row is an empty ROUTE carrying only LIST_DATE, formatted from the
                // first trip's start time, so it is inserted before that day's trips.
                l.setLIST_DATE(TimeUtils.date2String(d.getR_START_TIME(), "MM\u6708dd\u65e5"));
                mRoutes.add(l);
                mRoutes.addAll(list);
                mRouteAdapter.notifyDataSetChanged();
                // When days are appended to an existing list, the current selection is kept.
                if (isClearAdapter || curSelRoute == null) {
                    selectRoute(d);
                }
            }
        }

        private void loadWebRoutes(final Date date, final boolean isWebRequest, final boolean isClearAdapter) {
            // Fetches one day's trips from the web. Either way the list shown is read back from
            // the database through loadLocalRoutes with isWebRequest false, not taken from the
            // response.
            RouteLoadTask task = new RouteLoadTask(UserControler.getUserId(), date);
            task.start(new WebRequestListenerWithToast() {

                @Override
                public void onPreExecute() {

                }

                @Override
                public void onSucceed(Object result) {
                    List<ROUTE> list = (List<ROUTE>) result;
                    // A null or empty reply moves on to the next day when web requests are
                    // allowed, and otherwise re-reads the day locally.
                    if (list == null || list.isEmpty()) {
                        if (isWebRequest)
                            loadPreDayRoute(isWebRequest, isClearAdapter);
                        else
                            loadLocalRoutes(date, false, isClearAdapter);
                    } else {
                        loadLocalRoutes(date, false, isClearAdapter);
                    }
                }

                @Override
                public void onPostExecute() {

                }

                @Override
                public boolean isCancel() {
                    return FragmentView.this.isFinishing();
                }
            });
        }

        /**
         * Moves mCurrentDate to the entry after it in mDateList and loads that day, or ends the
         * refresh when no entries remain.
         */
        private void loadPreDayRoute(boolean isWebRequest, boolean isClearAdapter) {
            // indexOf compares with Date.equals, so only an exact millisecond match counts. With
            // no match, index is -1, and a non-empty list then starts from its first entry.
            int index = mDateList.indexOf(mCurrentDate);
            // With 3 days and index 2, the check 2 < 2 fails and the chain stops. An empty list
            // gives -1 < -1, which also stops.
            if (index < mDateList.size() - 1) {
                mCurrentDate = mDateList.get(index + 1);
                loadLocalRoutes(mCurrentDate, isWebRequest, isClearAdapter);
            } else {
                // End of the chain: the refresh indicator stops and the first load is marked done
                // here as well, so gestures work even when no trips were found.
                mSwipeRefreshLayout.onRefreshComplete();
                if (isFirstLoad) {
                    isFirstLoad = false;
                    if (mLoadingDialog != null) {
                        mLoadingDialog.hide();
                        mLoadingDialog = null;
                    }
                }
            }
        }

        /**
         * Counts real trip rows, skipping header rows, and stops counting at 5. Fewer than 4
         * starts loading the next day and returns true; for example 3 trips triggers another day,
         * while 4 or more returns false.
         */
        private boolean checkIsNeedLoadMore() {
            int size = 0;
            if (mRoutes != null && !mRoutes.isEmpty()) {
                for (ROUTE route : mRoutes) {
                    if (route.getLIST_DATE() == null) {
                        size++;
                        if (size >= 5)
                            break;
                    }
                }
            }
            if (size < 4) {
                // Appends rather than clears, and allows the web fallback.
                loadPreDayRoute(true, false);
                return true;
            }
            return false;
        }

        private void loadRouteLine(long R_ID) {
            // Any old line is removed before the request, so a failed or empty load leaves a blank
            // map.
            mAMap.clear();
            final RouteLineLoadTask task = new RouteLineLoadTask(R_ID);
            task.start(new WebRequestListenerWithToastAdapter() {

                @Override
                public void onSucceed(Object result) {
                    // A null result means no GPS points, reported by toast with the map left
                    // cleared.
                    if (result == null) {
                        ShowHelper.toast("\u8be5\u884c\u7a0b\u6ca1\u6709GPS\u6570\u636e");
                    } else {
                        RouteLineResult routeLineResult = (RouteLineResult) result;
                        List<double[]> list = routeLineResult.getLatLngs();
                        List<LatLng> routePoints = new ArrayList<>();
                        // Each stored pair is passed through LocationUtils.bds2gcj before becoming
                        // an AMap LatLng, keeping index 0 as latitude and index 1 as longitude.
                        for (double[] latLng : list) {
                            double[] gcj02Point = LocationUtils.bds2gcj(latLng[0], latLng[1]);
                            routePoints.add(new LatLng(gcj02Point[0], gcj02Point[1]));
                        }
                        VehicleRouteOverlay overlay = new VehicleRouteOverlay(mAMap, routePoints);
                        overlay.addToMap(getContext());
                        // The camera is fitted to the drawn line's bounds with 100dp padding on
                        // each side.
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(overlay.getLatLngBounds(), DensityUtil.dip2px(getContext(), 100)));
                    }
                }

                @Override
                public boolean isCancel() {
                    return FragmentView.this.isFinishing();
                }
            });
        }

        /**
         * 设置电池电量
         */
        private void setBattery(int battery) {
            // The charge bar's height scales linearly from 0 to 12dp. A level of 75 gives 75 / 100
            // * 12 = 9dp, and 100 gives the full 12dp.
            FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) mBatteryCurrent.getLayoutParams();
            layoutParams.height = DensityUtil.dip2px(getContext(), ((float) (((double) battery) / 100 * 12)));
            mBatteryCurrent.setLayoutParams(layoutParams);
        }

        /**
         * 本地未同步行程
         */
        private void loadLocalRoute() {
            // Refreshes the banner from the database. Any non-empty list of unsynced trips shows
            // the count, and null or empty hides the banner.
            new CommonAsyncTask<List<ROUTE>>() {
                @Override
                protected List<ROUTE> doInBackground() {
                    return VehicleRouteDatabaseOperation.getLocalRouteList(false);
                }

                @Override
                protected void onPostExecute(List<ROUTE> list) {
                    if (list != null && !list.isEmpty()) {
                        mLocalRouteView.setVisibility(View.VISIBLE);
                        mLocalRouteTextView.setText(list.size() + "\u6761\u884c\u7a0b\u672a\u540c\u6b65");
                    } else {
                        mLocalRouteView.setVisibility(View.GONE);
                    }
                }
            }.execute();
        }

        private void startUploadRoute() {
            // Only a callback value of 1 from the confirmation dialog starts the upload.
            ShowHelper.showDialog(getContext(), "\u4e0a\u4f20\u884c\u7a0b", "\u786e\u5b9a\u4e0a\u4f20\u6240\u6709\u884c\u7a0b", new ShowHelper.DialogCallBack() {
                @Override
                public void onCallback(int rv) {
                    if (rv == 1) {
                        new CommonAsyncTask<List<ROUTE>>() {

                            @Override
                            protected List<ROUTE> doInBackground() {
                                return VehicleRouteDatabaseOperation.getLocalRouteList(false);
                            }

                            @Override
                            protected void onPostExecute(List<ROUTE> list) {
                                if (list != null && !list.isEmpty()) {
                                    for (ROUTE route : list) {
                                        // Trips with zero mileage are not queued, so they are
                                        // still counted in the banner after the refresh.
                                        if (route.isZeroMileage() == false) {
                                            route.setLR_UPLOAD(2);
                                            // Each trip is marked 2 and handed to the shared
                                            // upload queue. Progress then arrives through the
                                            // upload broadcasts handled in initBroadcastReceiver.
                                            RouteUploadNewTaskStack.getInstance(FragmentView.this.getContext()).add2Upload(route);
                                        }
                                    }
                                    loadLocalRoute();
                                }
                            }
                        }.execute();
                    }
                }
            });
        }

        /**
         * Renders mRoutes directly, so every change to that list must be followed by
         * notifyDataSetChanged.
         */
        private class RouteAdapter extends BaseCommonAdapter<ROUTE> {
            RouteAdapter(Context context, List<ROUTE> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView {
                private TextView mDateTextView;
                private View mDetailView;
                private TextView mRouteStartTime;
                private TextView mRouteStopTime;
                private TextView mRouteStartAddress;
                private TextView mRouteStopAddress;
                private TextView mRouteScore;
                private View mRouteScoreView;

                ListItemView() {
                    super(R.layout.item_route);
                    initView();
                }

                private void initView() {
                    mDateTextView = (TextView) findViewById(R.id.item_route_date_tv);
                    mDetailView = findViewById(R.id.item_route_detail_rl);
                    mRouteStartTime = (TextView) findViewById(R.id.route_starttime_tv);
                    mRouteStopTime = (TextView) findViewById(R.id.route_stoptime_tv);
                    mRouteStartAddress = (TextView) findViewById(R.id.route_start_location_tv);
                    mRouteStopAddress = (TextView) findViewById(R.id.route_destination_tv);
                    mRouteScore = (TextView) findViewById(R.id.route_score_tv);
                    mRouteScoreView = findViewById(R.id.route_score_ll);

                    // Header rows and the trip already selected ignore clicks, so the map is not
                    // reloaded for the same trip.
                    getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ROUTE r = getData();
                            if (r.getLIST_DATE() != null)
                                return;
                            if (r.isSelected())
                                return;
                            selectRoute(r);
                        }
                    });
                }

                @Override
                public void setData(ROUTE route, int p) {
                    String date = route.getLIST_DATE();
                    if (date != null) {
                        mDateTextView.setVisibility(View.VISIBLE);
                        mDetailView.setVisibility(View.GONE);
                        mDateTextView.setText(date);
                    } else {
                        mDateTextView.setVisibility(View.GONE);
                        mDetailView.setVisibility(View.VISIBLE);
                        setDetailStyle(route.isSelected());
                        String stime = TimeUtils.date2String(route.getR_START_TIME(), "HH:mm");
                        String etime = TimeUtils.date2String(route.getR_END_TIME(), "HH:mm");
                        mRouteStartTime.setText(stime);
                        mRouteStopTime.setText(etime);
                        if (route.getLR_UPLOAD() == 1) {
                            mRouteScoreView.setVisibility(View.VISIBLE);
                            mRouteScore.setText(DataFormatControler.formatScore(route.getR_TOTALSCORE()));
                        } else {
                            mRouteScoreView.setVisibility(View.GONE);
                        }
                        // GPS states 1 and 2 hide both address lines, and no lookup is started.
                        int gps = route.getR_GPS_DEAL();
                        if (gps == 1 || gps == 2) {
                            mRouteStartAddress.setVisibility(View.GONE);
                            mRouteStopAddress.setVisibility(View.GONE);
                        } else {
                            String startAddr = route.getR_START_ADDRESS();
                            String endAddr = route.getR_END_ADDRESS();
                            // One missing address hides both, so a row never shows half a pair.
                            if (StringHelper.isNull(startAddr) || StringHelper.isNull(endAddr)) {
                                mRouteStartAddress.setVisibility(View.GONE);
                                mRouteStopAddress.setVisibility(View.GONE);
                                // A lookup needs both stored points as non-empty strings.
                                if (!StringHelper.isNull(route.getLR_START_POINT()) && !StringHelper.isNull(route.getLR_END_POINT())) {
                                    // flag 4: address lookup in progress or not possible
                                    if (!route.containFlags(4)) {
                                        BaiduLatLng start = route.getStartLatLng();
                                        BaiduLatLng end = route.getEndLatLng();
                                        // Both points are converted with toAmap for the lookup,
                                        // which is keyed by LR_ID.
                                        if (start != null && end != null) {
                                            AmapRouteAddressLoadTask task = new AmapRouteAddressLoadTask(start.toAmap(), end.toAmap(), route.getLR_ID());
                                            task.start(new WebRequestListenerAdapter() {
                                                @Override
                                                public void onPreExecute() {
                                                    // The flag is set when the request starts and
                                                    // cleared when it ends, so rebinding during the
                                                    // request does not start a second lookup for the
                                                    // same trip.
                                                    route.addFlags(4);
                                                }

                                                @Override
                                                public void onPostExecute() {
                                                    route.clearFlags(4);
                                                }

                                                @Override
                                                public void onSucceed(Object result) {
                                                    ROUTE_ADDRESS route_address = (ROUTE_ADDRESS) result;
                                                    route.setR_START_ADDRESS(route_address.getR_START_ADDRESS());
                                                    route.setR_END_ADDRESS(route_address.getR_END_ADDRESS());
                                                    // The addresses are written onto the trip object
                                                    // itself, and rebinding then shows them through the
                                                    // else branch below.
                                                    RouteAdapter.this.notifyDataSetChanged();
                                                }

                                                @Override
                                                public boolean isCancel() {
                                                    return FragmentView.this.isFinishing();
                                                }
                                            });
                                        } else {
                                            // If a point cannot be turned into coordinates, the
                                            // flag stays set, so this trip is never looked up
                                            // again.
                                            route.addFlags(4);
                                        }
                                    }
                                }
                            } else {
                                mRouteStartAddress.setVisibility(View.VISIBLE);
                                mRouteStopAddress.setVisibility(View.VISIBLE);
                                mRouteStartAddress.setText(startAddr);
                                mRouteStopAddress.setText(endAddr);
                            }
                        }
                    }

                }

                /**
                 * Selected rows get the highlighted background with a white score; the others get
                 * the plain background with blue score text.
                 */
                private void setDetailStyle(boolean isSelected) {
                    if (isSelected) {
                        mDetailView.setBackgroundResource(R.drawable.route_list_bg_sel);
                        mRouteScore.setTextColor(RouteFragment.this.getResources().getColor(R.color.common_white));
                    } else {
                        mDetailView.setBackgroundResource(R.drawable.route_list_bg_none);
                        mRouteScore.setTextColor(RouteFragment.this.getResources().getColor(R.color.common_custom_blue4));
                    }
                }
            }
        }
    }
}
