/*
 * Builds a vehicle condition screen with three stacked sections inside one ScrollView: fault
 * codes, system data rows and, on devices that report tire pressure, a four-tire panel. The
 * FragmentView constructor finds the views, fills every section and, after a short delay, scrolls
 * to the section named by the launching intent. A tab bar tracks the section under the scroll
 * position, and each section also pushes a normal, abnormal or not-detected status to it. Data
 * comes from the live route when DrivingControler reports driving, otherwise from stored reports.
 * While the screen is shown, a refresh listener reloads the fault and tire sections.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.model.local.COMMON_KEY_VALUE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.common.VehicleDetectOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.custom.CustomListView;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultClearFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultDetailFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultIgnoreFragment;
import com.prirevan.gooddriver_connect.ui.fragment.view.VehConditionTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * Launched through start(), which passes the vehicle id and a section index. The fragment itself
 * only returns a FragmentView, which holds all state and logic.
 */
public class VehicleConditionFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Section indexes passed to start() and read back by autoScroll from the "index" extra.
     * INDEX_NONE leaves the scroll position untouched.
     */
    public static final int INDEX_NONE = 0;
    public static final int INDEX_FAULT = 1;
    public static final int INDEX_SYSTEM = 2;
    public static final int INDEX_TIRE = 3;
    /**
     * Text colours for tire values: blue for normal readings, grey for missing or invalid ones,
     * and the error colour for readings outside the allowed range.
     */
    private static final int COLOR_BLUE = Color.parseColor("#3E8AF8");
    private static final int COLOR_GREY = Color.parseColor("#8B8B8B");
    private static final int COLOR_ERROR = Color.parseColor("#F65236");

    /**
     * Stores the index as the "index" extra on the vehicle intent, where autoScroll reads it once
     * layout has run. Pass one of the INDEX_* constants; any other value skips the automatic
     * scroll.
     */
    public static void start(Context context, int uv_id, int index) {
        Intent intent = VehicleCommonActivity.getVehicleIntent(context, VehicleConditionFragment.class, uv_id);
        intent.putExtra("index", index);
        startFragment(context, VehicleCommonActivity.setNoScrollView(intent));
    }

    /**
     * The whole screen lives in this inner view object, so its fields survive only as long as that
     * view does.
     */
    @Override
    protected CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    // View

    private class FragmentView extends CommonFragmentView implements View.OnClickListener {

        /**
         * The tab bar has three positions. With tire support they are fault, system data and tire;
         * without it, position 1 has no label and the system section reports under position 2.
         */
        private VehConditionTabView mTabView;
        private ScrollView mScrollView;
        /**
         * Set once in initView from the device type. It decides the tab layout, whether the tire
         * section is shown and loaded, and which tab index the system section uses.
         */
        private boolean isSupportAtt = false;
        // 故障相关
        private View mFaultView;
        private TextView mFaultCountTextView;
        private View mFaultClearView;
        private TextView mFaultIgnoreTextView;
        private View mFaultExistView;
        private View mFaultNoneView;
        private CustomListView mFaultList;
        private View mFaultMoreView;
        private TextView mFaultMoreTextView;
        /**
         * Every fault code from the current source. Each key is the code; the value is the DTC
         * group name from a stored report, and is null for codes taken from a live route.
         */
        private List<COMMON_KEY_VALUE<String, String>> mTroubleCodeList = null;
        /**
         * The subset actually bound to the adapter: either the first three codes or all of them.
         * The adapter holds this same list instance, so it is cleared and refilled in place and
         * never replaced.
         */
        private List<COMMON_KEY_VALUE<String, String>> mTroubleCodeShowList = null;
        private TroubleCodeListAdapter mTroubleCodeListAdapter = null;
        /**
         * Toggled by the expand view. It controls whether setShowFaultList copies all codes or
         * only the first three.
         */
        boolean isShowAllFault = false;
        // 系统
        private View mSystemView;
        private TextView mSystemTitleTextView;
        private TextView mSystemCountTextView;
        private TextView mSystemUnitTextView;
        private CustomListView mSystemList;
        /**
         * Backing list for the system adapter. Like the fault list, it is refilled in place, so
         * the adapter keeps seeing the same instance.
         */
        private List<VEHICLE_SYSTEM_DETECT> mDetectList = null;
        private VehicleSystemAdapter mVehicleSystemAdapter = null;
        //胎压
        private View mTireStatusView;
        private TextView mTireStatusTextView;
        private TextView mTireStatusFL;
        private TextView mTireStatusFR;
        private TextView mTireStatusRL;
        private TextView mTireStatusRR;
        private TextView mTireValueFL;
        private TextView mTireValueFR;
        private TextView mTireValueRL;
        private TextView mTireValueRR;
        private TextView mTireUnitFL;
        private TextView mTireUnitFR;
        private TextView mTireUnitRL;
        private TextView mTireUnitRR;
        private TextView mTireTempFL;
        private TextView mTireTempFR;
        private TextView mTireTempRL;
        private TextView mTireTempRR;
        private ImageView mTireImageViewFL;
        private ImageView mTireImageViewFR;
        private ImageView mTireImageViewRL;
        private ImageView mTireImageViewRR;
        private final UVS_TIRE mUvsTire = new UVS_TIRE();//胎压单位

        /**
         * Set to true while the code scrolls programmatically (tab clicks and autoScroll), so the
         * scroll listener does not switch tabs in response to its own scrolls.
         */
        private boolean isMotoClick = false;

        /**
         * The order matters: initView must create the lists and adapters before loadData fills
         * them, and autoScroll needs the sections to be positioned.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_condition);

            setTopView("车况");

            initView();

            // Fills all sections synchronously on the calling thread, using database and
            // controller lookups.
            loadData();

            // The scroll is deferred by 200 ms because autoScroll reads each section's getY, which
            // is only meaningful once layout has placed the sections.
            getView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    autoScroll();
                }
            }, 200);
        }

        /**
         * The listener is set each time the screen is shown, so live-route updates reach this view
         * while it is visible.
         */
        @Override
        protected void onShow() {
            super.onShow();
            DrivingControler.getInstance().setHomeRefreshListener(mListener);
        }

        /**
         * Finds every view and wires the tabs, scroll syncing, click handlers, list adapters and
         * tire unit. It must run before any load method, because they all dereference these
         * fields.
         */
        private void initView() {
            mTabView = new VehConditionTabView(getView(), true);
            // Reads the device version of the current vehicle. Tire data is treated as available
            // only when that version's type includes the tire-pressure capability.
            isSupportAtt = DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(getVehicle().getDEVICE()));
            if (isSupportAtt) {
                mTabView.setTab("故障码", "大数据", "胎压");
            } else {
                mTabView.setTab("故障码", null, "大数据");
            }

            // Each tab scrolls to its section's top plus 10 px. That is the same threshold the
            // scroll listener compares against, so the tab just clicked stays selected.
            mTabView.setOnTabClickListener(new VehConditionTabView.OnTabClickListener() {

                @Override
                public void onTabClick(int index) {
                    // The flag is raised around scrollTo so the resulting scroll callback does not
                    // re-select tabs.
                    isMotoClick = true;
                    if (index == 0) {//故障码
                        mScrollView.scrollTo(0, (int) mFaultView.getY() + 10);
                    } else if (index == 1) {//系统
                        mScrollView.scrollTo(0, (int) mSystemView.getY() + 10);
                    } else if (index == 2) {//胎压
                        if (isSupportAtt) {//支持胎压
                            mScrollView.scrollTo(0, (int) mTireStatusView.getY() + 10);
                        } else {//不支持胎压 与系统互换位置
                            mScrollView.scrollTo(0, (int) mSystemView.getY() + 10);
                        }
                    }
                    isMotoClick = false;
                }
            });

            // The tab click listener above reads mScrollView only when a click happens, so it can
            // be assigned after the listener is created.
            mScrollView = (ScrollView) findViewById(R.id.veh_condition_sv);
            // View.setOnScrollChangeListener exists only from API 23. On older devices the tabs
            // still scroll the page, but scrolling does not update the selected tab.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Ignore scrolls that code started, since the caller has already chosen
                        // the tab.
                        if (isMotoClick) {
                            return;
                        }
                        // Thresholds are tested from the lowest section upward, so the deepest
                        // section already reached wins. For example, with the system section at
                        // y=800, scrollY 815 selects tab 1 until the tire threshold is reached.
                        if (isSupportAtt) {
                            if (scrollY >= ((int) mTireStatusView.getY() + 10)) {
                                mTabView.switchTab(2);
                            } else if (scrollY >= ((int) mSystemView.getY() + 10)) {
                                mTabView.switchTab(1);
                            } else {
                                mTabView.switchTab(0);
                            }
                        } else {//不支持胎压 与系统互换位置
                            // Without tire support, the tire section is GONE and the system
                            // section is the last one, reported under tab index 2.
                            if (scrollY >= ((int) mSystemView.getY() + 10)) {
                                mTabView.switchTab(2);
                            } else {
                                mTabView.switchTab(0);
                            }
                        }
                    }
                });
            }

            // 故障
            mFaultView = findViewById(R.id.condition_fault_ll);
            mFaultCountTextView = (TextView) findViewById(R.id.fault_count_tv);
            mFaultClearView = findViewById(R.id.fault_clear_tv);
            mFaultIgnoreTextView = (TextView) findViewById(R.id.fault_ignore_tv);
            mFaultExistView = findViewById(R.id.exist_fault_ll);
            mFaultNoneView = findViewById(R.id.no_fault_ll);
            mFaultList = (CustomListView) findViewById(R.id.fault_lv);
            mFaultMoreView = findViewById(R.id.fault_more_fl);
            mFaultMoreTextView = (TextView) findViewById(R.id.fault_more_tv);

            // 系统
            mSystemView = findViewById(R.id.condition_system_ll);
            mSystemTitleTextView = (TextView) findViewById(R.id.system_alert_title_tv);
            mSystemCountTextView = (TextView) findViewById(R.id.system_alert_count_tv);
            mSystemUnitTextView = (TextView) findViewById(R.id.system_alert_unit_tv);
            mSystemList = (CustomListView) findViewById(R.id.system_lv);

            //胎压
            mTireStatusView = findViewById(R.id.tire_status_ll);
            mTireStatusTextView = (TextView) findViewById(R.id.tire_status_tv);
            mTireStatusFL = (TextView) findViewById(R.id.tp_status_fl_tv);
            mTireStatusFR = (TextView) findViewById(R.id.tp_status_fr_tv);
            mTireStatusRL = (TextView) findViewById(R.id.tp_status_rl_tv);
            mTireStatusRR = (TextView) findViewById(R.id.tp_status_rr_tv);

            mTireValueFL = (TextView) findViewById(R.id.tire_pressure_value_fl);
            mTireValueFR = (TextView) findViewById(R.id.tire_pressure_value_fr);
            mTireValueRL = (TextView) findViewById(R.id.tire_pressure_value_rl);
            mTireValueRR = (TextView) findViewById(R.id.tire_pressure_value_rr);

            mTireUnitFL = (TextView) findViewById(R.id.tire_pressure_unit_fl);
            mTireUnitFR = (TextView) findViewById(R.id.tire_pressure_unit_fr);
            mTireUnitRL = (TextView) findViewById(R.id.tire_pressure_unit_rl);
            mTireUnitRR = (TextView) findViewById(R.id.tire_pressure_unit_rr);

            mTireTempFL = (TextView) findViewById(R.id.tire_temp_value_fl);
            mTireTempFR = (TextView) findViewById(R.id.tire_temp_value_fr);
            mTireTempRL = (TextView) findViewById(R.id.tire_temp_value_rl);
            mTireTempRR = (TextView) findViewById(R.id.tire_temp_value_rr);

            mTireImageViewFL = (ImageView) findViewById(R.id.tp_status_fl_iv);
            mTireImageViewFR = (ImageView) findViewById(R.id.tp_status_fr_iv);
            mTireImageViewRL = (ImageView) findViewById(R.id.tp_status_rl_iv);
            mTireImageViewRR = (ImageView) findViewById(R.id.tp_status_rr_iv);

            // A single onClick handles these three views by comparing references.
            mFaultClearView.setOnClickListener(this);
            mFaultIgnoreTextView.setOnClickListener(this);
            mFaultMoreView.setOnClickListener(this);

            // Empty lists are created here so the adapters bind to the instances that loadFault,
            // setShowFaultList and loadData later fill in place.
            mTroubleCodeList = new ArrayList<>();
            mTroubleCodeShowList = new ArrayList<>();
            mTroubleCodeListAdapter = new TroubleCodeListAdapter(getContext(), mTroubleCodeShowList);
            mFaultList.setAdapter(mTroubleCodeListAdapter);


            mDetectList = new ArrayList<>();
            mVehicleSystemAdapter = new VehicleSystemAdapter(getContext(), mDetectList);
            mSystemList.setAdapter(mVehicleSystemAdapter);

            // mBrand is the brand key for DOF definition lookups in the fault rows. It must be set
            // before the fault adapter renders any row.
            if (VehicleConditionFragment.this.getVehicle() != null) {
                mBrand = VehicleConditionFragment.this.getVehicle().getDB_NAME();
            }
            // Loads the vehicle's tire-pressure unit settings once. setSingleTireData then labels
            // every tire with this unit.
            mUvsTire.setData(UVS_TIRE.getUvsTire(getContext(), VehicleConditionFragment.this.getVehicle()));
        }

        /**
         * Runs once after construction. It marks the matching tab, scrolls to that section's top
         * plus 10 px, and holds isMotoClick so the scroll listener stays out of the way. A missing
         * extra defaults to 1, the fault section.
         */
        private void autoScroll() {
            isMotoClick = true;
            Intent intent = VehicleConditionFragment.this.getActivity().getIntent();
            int index = intent.getIntExtra("index", 1);
            switch (index) {
                case INDEX_FAULT: //故障码
                    mTabView.switchTab(0);
                    mScrollView.scrollTo(0, (int) mFaultView.getY() + 10);
                    break;
                // The system tab index depends on tire support, matching the labels chosen in
                // initView.
                case INDEX_SYSTEM: //系统
                    if (isSupportAtt) {
                        mTabView.switchTab(1);
                    } else {
                        mTabView.switchTab(2);
                    }
                    mScrollView.scrollTo(0, (int) mSystemView.getY() + 10);
                    break;
                case INDEX_TIRE: //胎压
                    mTabView.switchTab(2);
                    mScrollView.scrollTo(0, (int) mTireStatusView.getY() + 10);
                    break;
                case INDEX_NONE:
                    break;
            }
            // scrollTo reports its scroll synchronously here, so clearing the flag right after the
            // switch is enough to re-enable scroll syncing.
            isMotoClick = false;
        }

        /**
         * Loads the fault section, then the system rows, then resizes the system list, then shows
         * or hides and fills the tire section.
         */
        private void loadData() {

            USER_VEHICLE vehicle = getVehicle();

            // loadFault also sets tab 0's status, so it runs independently of the system and tire
            // sections.
            loadFault();

            mDetectList.clear();
            // The detect rows stored for this vehicle id. A null result means no detection exists,
            // which gets placeholder rows below.
            List<VEHICLE_SYSTEM_DETECT> detectList = VehicleDetectOperation.getVehicleDetect(vehicle.getUV_ID());

            // Counts rows whose level is an error. For example, 5 rows with 2 errors set the
            // header to "数据异常" and the count to "2", while 0 errors show "正常". The full list is
            // shown either way.
            if (detectList != null) {
                int count = 0;
                for (VEHICLE_SYSTEM_DETECT vehicle_system_detect : detectList) {
                    if (vehicle_system_detect.isLevelError()) {
                        count++;
                    }
                }
                setSystemAlertCount(count, false);

                mDetectList.addAll(detectList);
                mVehicleSystemAdapter.notifyDataSetChanged();
            } else {
                // With no stored detection, five placeholder rows marked no-check are shown, and
                // the header reads "未检测".
                List<VEHICLE_SYSTEM_DETECT> noDectectList = getEmptyDetectList();
                mDetectList.addAll(noDectectList);
                mVehicleSystemAdapter.notifyDataSetChanged();
                setSystemAlertCount(0, true);
            }

            // The list height is recomputed after every change to the rows, so the whole list
            // shows inside the ScrollView.
            fixDetectListView();

            // The tire section is hidden outright when unsupported. That also moves the system
            // section to the bottom, which the tab logic depends on.
            if (isSupportAtt) {//支持胎压
                mTireStatusView.setVisibility(View.VISIBLE);
                loadTireStatus();
            } else {//不支持胎压
                mTireStatusView.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds mTroubleCodeList from either the live route or the last stored check report,
         * then updates the count, visibility and tab 0 status. It is also called by the refresh
         * listener, so it has to be repeatable: it always clears first.
         */
        private void loadFault() {
            mTroubleCodeList.clear();
            // While driving, codes come from the live route's trouble list and carry only keys.
            // Otherwise they come from the last stored simple report for this vehicle.
            if (DrivingControler.getInstance().isDriving()) {
                LocalRoute localRoute = DrivingControler.getInstance().getDrivingService().getLocalRoute();
                // Nothing is added when the live route reports zero codes, leaving the list empty.
                if (localRoute.getLocalRouteTrouble().getDtcCount() > 0) {
                    List<COMMON_KEY_VALUE<String, String>> alreadyList = new ArrayList<>();
                    for (String dtc : localRoute.getLocalRouteTrouble().getAllList()) {
                        COMMON_KEY_VALUE<String, String> tmp = new COMMON_KEY_VALUE<>();
                        tmp.setKey(dtc);
                        alreadyList.add(tmp);
                    }
                    mTroubleCodeList.addAll(alreadyList);
                }
            } else {
                // A null report or a null DTC list leaves the list empty, which shows the no-fault
                // view.
                VehicleCheckReport checkReport = CheckDatabaseAgent.getLastSimpleReport(getVehicle().getUV_ID());
                if (checkReport != null && checkReport.getDTCList() != null) {
                    List<COMMON_KEY_VALUE<String, String>> alreadyList = new ArrayList<>();
                    // Each DTC group expands to one row per code, and every row carries the
                    // group's name as its value. A group with two codes yields two rows with the
                    // same value; a group whose code list is null adds nothing.
                    for (VehicleCheckReport.UVCR_DTC dtc : checkReport.getDTCList()) {
                        if (dtc.getCodeList() != null) {
                            for (String code : dtc.getCodeList()) {
                                COMMON_KEY_VALUE<String, String> tmp = new COMMON_KEY_VALUE<>();
                                tmp.setKey(code);
                                tmp.setValue(dtc.getName());
                                alreadyList.add(tmp);
                            }
                        }
                    }
                    mTroubleCodeList.addAll(alreadyList);
                }
            }

            // The clear button is shown only when there are codes. The ignore link's text changes
            // between the "免打扰" action and the "免打扰列表" list depending on whether faults exist.
            if (!mTroubleCodeList.isEmpty()) {
                mFaultCountTextView.setText("" + mTroubleCodeList.size());
                mFaultCountTextView.setTextColor(getContext().getResources().getColor(R.color.common_red));
                mFaultExistView.setVisibility(View.VISIBLE);
                mFaultNoneView.setVisibility(View.GONE);
                mFaultClearView.setVisibility(View.VISIBLE);
                mFaultIgnoreTextView.setText("免打扰");

                setShowFaultList();

                // Tab status arguments follow one pattern on this screen: (true, false) for
                // normal, (false, false) for abnormal and (false, true) for not detected.
                mTabView.setStatus(0, false, false);
            } else {
                mFaultCountTextView.setText("0");
                mFaultCountTextView.setTextColor(getContext().getResources().getColor(R.color.common_white));
                mFaultExistView.setVisibility(View.GONE);
                mFaultNoneView.setVisibility(View.VISIBLE);
                mFaultClearView.setVisibility(View.GONE);
                mFaultIgnoreTextView.setText("免打扰列表");
                mTabView.setStatus(0, true, false);
            }
        }

        /**
         * Copies the visible slice into mTroubleCodeShowList, refreshes the adapter, updates the
         * expand/collapse label and fixes the list height. It is called after loading, on expand
         * toggles and from row callbacks, so a definition that loads later also resizes the list.
         */
        private void setShowFaultList() {
            mTroubleCodeShowList.clear();
            // Collapsed mode keeps at most the first three codes. With 5 codes it shows 3 and the
            // "展开更多" label with a down arrow; expanded, it shows all 5 with "收起".
            if (isShowAllFault) {
                mTroubleCodeShowList.addAll(mTroubleCodeList);
            } else {
                for (int i = 0; i < mTroubleCodeList.size(); i++) {
                    if (i < 3) {
                        mTroubleCodeShowList.add(mTroubleCodeList.get(i));
                    }
                }
            }
            // Notified before measuring, since the height loop below asks the adapter for the rows
            // it now holds.
            mTroubleCodeListAdapter.notifyDataSetChanged();

            // 超过三条时显示展开/收起
            if (mTroubleCodeList.size() <= 3) {
                mFaultMoreTextView.setVisibility(View.GONE);
            } else {
                mFaultMoreTextView.setVisibility(View.VISIBLE);
                if (isShowAllFault) {
                    mFaultMoreTextView.setText("收起");
                    mFaultMoreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_push_up, 0);
                } else {
                    mFaultMoreTextView.setText("展开更多");
                    mFaultMoreTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_pull_down, 0);
                }
            }

            // Each row is inflated fresh and measured with unspecified specs, because measure(0,
            // 0) passes MeasureSpec.UNSPECIFIED. The list's height is then set to the sum of the
            // rows plus the dividers between them. For example, 3 rows of 60 px with a 1 px
            // divider give 60*3 + 1*2 = 182.
            int totalHeight = 0;
            for (int i = 0; i < mTroubleCodeListAdapter.getCount(); i++) {
                View listItem = mTroubleCodeListAdapter.getView(i, null, mFaultList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mFaultList.getLayoutParams();
            params.height = totalHeight + (mFaultList.getDividerHeight() * (mTroubleCodeListAdapter.getCount() - 1));
            mFaultList.setLayoutParams(params);
        }

        /**
         * Sets the system header text, count, unit visibility and the system tab's status. The tab
         * index is 1 with tire support and 2 without. isEmpty takes priority over count.
         */
        private void setSystemAlertCount(int count, boolean isEmpty) {
            // The not-detected case uses the same small text size as normal, and the unit label is
            // hidden because "未检测" is not a number.
            if (isEmpty) {
                mSystemTitleTextView.setText("数据");
                mSystemCountTextView.setVisibility(View.VISIBLE);
                mSystemUnitTextView.setVisibility(View.GONE);
                mSystemCountTextView.setText("未检测");
                mSystemCountTextView.setTextSize(16);
                mSystemCountTextView.setTextColor(getContext().getResources().getColor(R.color.common_white));
                if (isSupportAtt) {
                    mTabView.setStatus(1, false, true);
                } else {
                    mTabView.setStatus(2, false, true);
                }
            } else {
                // Zero errors read as normal. Any positive count switches to the red numeric
                // display at size 17 with the unit label shown.
                if (count == 0) {
                    mSystemTitleTextView.setText("数据");
                    mSystemCountTextView.setVisibility(View.VISIBLE);
                    mSystemUnitTextView.setVisibility(View.GONE);
                    mSystemCountTextView.setText("正常");
                    mSystemCountTextView.setTextSize(16);
                    mSystemCountTextView.setTextColor(getContext().getResources().getColor(R.color.common_white));
                    if (isSupportAtt) {
                        mTabView.setStatus(1, true, false);
                    } else {
                        mTabView.setStatus(2, true, false);
                    }
                } else {
                    mSystemTitleTextView.setText("数据异常");
                    mSystemCountTextView.setVisibility(View.VISIBLE);
                    mSystemUnitTextView.setVisibility(View.VISIBLE);
                    mSystemCountTextView.setText(count + "");
                    mSystemCountTextView.setTextSize(17);
                    mSystemCountTextView.setTextColor(getContext().getResources().getColor(R.color.common_red));
                    if (isSupportAtt) {
                        mTabView.setStatus(1, false, false);
                    } else {
                        mTabView.setStatus(2, false, false);
                    }
                }
            }
        }

        /**
         * Same height fix as the fault list. Each system row is measured unconstrained, and the
         * list is sized to the rows plus the dividers so the ScrollView scrolls the whole content.
         */
        private void fixDetectListView() {
            int totalHeight = 0;
            for (int i = 0; i < mVehicleSystemAdapter.getCount(); i++) {
                View listItem = mVehicleSystemAdapter.getView(i, null, mSystemList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mSystemList.getLayoutParams();
            params.height = totalHeight + (mSystemList.getDividerHeight() * (mVehicleSystemAdapter.getCount() - 1));
            mSystemList.setLayoutParams(params);
        }

        /**
         * The clear and ignore views open separate screens for this vehicle id. The expand view
         * re-renders the fault list in place, without reloading.
         */
        @Override
        public void onClick(View v) {
            if (v == mFaultClearView) {
                VehicleFaultClearFragment.start(getContext(), getVehicle().getUV_ID());
            } else if (v == mFaultMoreView) {
                // Only the visible slice changes here; mTroubleCodeList is not reloaded.
                isShowAllFault = !isShowAllFault;
                setShowFaultList();
            } else if (v == mFaultIgnoreTextView) {
                VehicleFaultIgnoreFragment.start(getContext(), getVehicle().getUV_ID());
            }
        }

//---------------------------------    胎压datas begin    -------------------------------------------------

        private void loadTireStatus() {

            // Picks the live route's tire results while driving, or the stored results for the
            // vehicle otherwise. Then it sets the summary text, the tire tab status and all four
            // tire slots.
            VehicleTireResultSet tireResultSet;
            if (DrivingControler.getInstance().isDriving()) {
                LocalRoute localRoute = DrivingControler.getInstance().getDrivingService().getLocalRoute();
                tireResultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
            } else {
                tireResultSet = VehicleDataControler.getVehicleTireResultSet(getContext(), getVehicle());
            }
            if (tireResultSet != null) {
                // A non-null message means at least one abnormal tire. The message itself becomes
                // the summary, shown in the error colour, and the tire tab is marked abnormal.
                String statusError = tireResultSet.getResultMessageSimple();
                if (statusError != null) {//异常(红色)
                    mTireStatusTextView.setText(statusError);
                    mTireStatusTextView.setTextColor(COLOR_ERROR);
                    mTabView.setStatus(2, false, false);
                } else {//正常
                    mTireStatusTextView.setText("正常");
                    mTireStatusTextView.setTextColor(VehicleConditionFragment.this.getResources().getColor(R.color.common_white));
                    mTabView.setStatus(2, true, false);
                }
                // Slots 0 to 3 are filled from the result set's last reading at the same index,
                // using the position order listed above setSingleTireData.
                setSingleTireData(0, tireResultSet.getLastTire(0));
                setSingleTireData(1, tireResultSet.getLastTire(1));
                setSingleTireData(2, tireResultSet.getLastTire(2));
                setSingleTireData(3, tireResultSet.getLastTire(3));
            } else {//数据为空 显示未检测状态
                // With no result set at all, the summary reads "未检测", the status labels are
                // blanked, and every slot is drawn as missing through the null path of
                // setSingleTireData.
                mTireStatusTextView.setText("未检测");
                mTireStatusTextView.setTextColor(COLOR_GREY);
                mTireStatusFL.setText("");
                mTireStatusFR.setText("");
                mTireStatusRL.setText("");
                mTireStatusRR.setText("");
                setSingleTireData(0, null);
                setSingleTireData(1, null);
                setSingleTireData(2, null);
                setSingleTireData(3, null);
                mTabView.setStatus(2, false, true);
            }
        }

        // tirePosition: 0 左前, 1 右前, 2 左后, 3 右后
        private void setSingleTireData(int tirePosition, VehicleLastTire vehicleLastTire) {
            final TextView mTireStatus;
            final TextView mTireValue;//气压
            final TextView mTireUnit;
            final TextView mTireTemp;//温度
            final ImageView mTireImage;//图片

            // Maps the position to its five views. Any value outside 0 to 3 throws
            // IllegalArgumentException, so callers must pass only these four positions.
            switch (tirePosition) {
                case 0:
                    mTireStatus = mTireStatusFL;
                    mTireValue = mTireValueFL;
                    mTireUnit = mTireUnitFL;
                    mTireTemp = mTireTempFL;
                    mTireImage = mTireImageViewFL;
                    break;
                case 1:
                    mTireStatus = mTireStatusFR;
                    mTireValue = mTireValueFR;
                    mTireUnit = mTireUnitFR;
                    mTireTemp = mTireTempFR;
                    mTireImage = mTireImageViewFR;
                    break;
                case 2:
                    mTireStatus = mTireStatusRL;
                    mTireValue = mTireValueRL;
                    mTireUnit = mTireUnitRL;
                    mTireTemp = mTireTempRL;
                    mTireImage = mTireImageViewRL;
                    break;
                case 3:
                    mTireStatus = mTireStatusRR;
                    mTireValue = mTireValueRR;
                    mTireUnit = mTireUnitRR;
                    mTireTemp = mTireTempRR;
                    mTireImage = mTireImageViewRR;
                    break;
                default:
                    throw new IllegalArgumentException("传入位置非法");
            }
            // The unit label is set in both branches, so even an empty slot shows the configured
            // unit.
            mTireUnit.setText(mUvsTire.getUnitUpperCase());
            // A null reading and a reading flagged as error data are drawn the same way: "--" in
            // grey, a normal tire image and a blank status.
            if (vehicleLastTire != null && !vehicleLastTire.isErrorData()) {
                //气压
                mTireValue.setText(vehicleLastTire.getTirePressureByUnit());
                // The colour checks run in order: invalid data is grey first, even if its pressure
                // state is non-zero; then a non-zero pressure state is red; anything else is blue.
                if (vehicleLastTire.isInvalidData()) {//无效数据
                    mTireValue.setTextColor(COLOR_GREY);
                } else if (vehicleLastTire.getPressureState() != 0) {//异常
                    mTireValue.setTextColor(COLOR_ERROR);
                } else {//正常
                    mTireValue.setTextColor(COLOR_BLUE);
                }
                //温度
                mTireTemp.setText(vehicleLastTire.getTemperature() + "");
                // Temperature follows the same pattern, but its abnormal test is
                // isTemperatureTooHigh, not the pressure state.
                if (vehicleLastTire.isInvalidData()) {//无效数据
                    mTireTemp.setTextColor(COLOR_GREY);
                } else if (vehicleLastTire.isTemperatureTooHigh()) {//异常
                    mTireTemp.setTextColor(COLOR_ERROR);
                } else {
                    mTireTemp.setTextColor(COLOR_BLUE);
                }

                //图片
                if (tirePosition == 0 || tirePosition == 2) { //左
                    // Left tires (positions 0 and 2) and right tires (1 and 3) use mirrored
                    // images. The alert image depends only on the pressure state, not on the
                    // invalid-data flag.
                    if(vehicleLastTire.getPressureState()!=0){//异常
                        mTireImage.setImageResource(R.drawable.vehicle_tire_left_alert);
                    }else{
                        mTireImage.setImageResource(R.drawable.vehicle_tire_left_normal);
                    }
                } else {//右
                    if(vehicleLastTire.getPressureState()!=0){//异常
                        mTireImage.setImageResource(R.drawable.vehicle_tire_right_alert);
                    }else{
                        mTireImage.setImageResource(R.drawable.vehicle_tire_right_normal);
                    }
                }
                //状态
                mTireStatus.setText(vehicleLastTire.getPressureStateErrorMessage());
            } else {
                //气压
                mTireValue.setText("--");
                // Grey marks the value as unavailable, matching the colour used for invalid
                // readings.
                mTireValue.setTextColor(COLOR_GREY);
                //温度
                mTireTemp.setText("--");
                mTireTemp.setTextColor(COLOR_GREY);
                //图片
                if (tirePosition == 0 || tirePosition == 2) { //左
                    mTireImage.setImageResource(R.drawable.vehicle_tire_left_normal);
                } else {//右
                    mTireImage.setImageResource(R.drawable.vehicle_tire_right_normal);
                }
                //状态
                mTireStatus.setText("");
            }
        }
//---------------------------------    胎压datas end---------------------------------------------------


        //---------------------------------    system datas begin    -------------------------------------------------

        private List<VEHICLE_SYSTEM_DETECT> getEmptyDetectList() {
            List<VEHICLE_SYSTEM_DETECT> tmpDetectList = new ArrayList<>();

            // Placeholder rows for when no detection is stored. Each row sets only a number and
            // the no-check flag, so setData hides the value, cursor, progress bar and scale and
            // shows "未检测". List order is display order; the numbers match the cases in
            // ListItemView.setData.
            VEHICLE_SYSTEM_DETECT rpmRow = new VEHICLE_SYSTEM_DETECT();
            rpmRow.setNum(1);// 转速
            rpmRow.setNoCheck(true);
            tmpDetectList.add(rpmRow);

            VEHICLE_SYSTEM_DETECT carbonRow = new VEHICLE_SYSTEM_DETECT();
            carbonRow.setNum(3);// 积碳
            carbonRow.setNoCheck(true);
            tmpDetectList.add(carbonRow);

            VEHICLE_SYSTEM_DETECT coolantRow = new VEHICLE_SYSTEM_DETECT();
            coolantRow.setNum(4);// 冷却液
            coolantRow.setNoCheck(true);
            tmpDetectList.add(coolantRow);

            VEHICLE_SYSTEM_DETECT outTempRow = new VEHICLE_SYSTEM_DETECT();
            // Number 7 is routed to loadOutData by the switch in setData.
            outTempRow.setNum(7);
            outTempRow.setNoCheck(true);
            tmpDetectList.add(outTempRow);

            VEHICLE_SYSTEM_DETECT fuelRow = new VEHICLE_SYSTEM_DETECT();
            fuelRow.setNum(6);// 平均油耗
            fuelRow.setNoCheck(true);
            tmpDetectList.add(fuelRow);

            // Returns a new list on every call, so callers can add it to mDetectList without
            // sharing instances.
            return tmpDetectList;
        }

        /**
         * Renders one row per detect item: a title, a status word, a value with its unit, and a
         * progress bar with scale labels and a cursor placed by setCursor.
         */
        private class VehicleSystemAdapter extends BaseCommonAdapter<VEHICLE_SYSTEM_DETECT> {

            VehicleSystemAdapter(Context context, List<VEHICLE_SYSTEM_DETECT> dataList) {
                super(context, dataList);
            }

            /**
             * Called by the base adapter to create a row view, which then receives items through
             * setData.
             */
            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            /**
             * Holds the views of one system row. setData picks a loader by the item's number, and
             * each loader writes the unit, value, status, scale labels and cursor position.
             */
            private class ListItemView extends BaseCommonItemView {
                private TextView mNameTextView;
                private TextView mStatusTextView;
                private TextView mValueTextView;
                private TextView mUnitTextView;
                private View mValueView;
                private View mProgressView;
                private View mCusor;
                private View mDegreeView;
                private TextView mDegreeMin;
                private TextView mDegreeValue1;
                private TextView mDegreeValue2;
                private TextView mDegreeValueMax;
                private View mSpace2;

                ListItemView() {
                    super(R.layout.item_vehicle_system);

                    initView();
                }

                private void initView() {
                    mNameTextView = (TextView) findViewById(R.id.system_name_tv);
                    mStatusTextView = (TextView) findViewById(R.id.system_status_tv);
                    mValueView = findViewById(R.id.system_value_ll);
                    mValueTextView = (TextView) findViewById(R.id.system_value_tv);
                    mUnitTextView = (TextView) findViewById(R.id.system_unit_tv);
                    mCusor = findViewById(R.id.system_cusor_iv);
                    mDegreeMin = (TextView) findViewById(R.id.degree_min_tv);
                    mDegreeValue1 = (TextView) findViewById(R.id.degree_value1_tv);
                    mDegreeValue2 = (TextView) findViewById(R.id.degree_value2_tv);
                    mDegreeValueMax = (TextView) findViewById(R.id.degree_max_tv);
                    mSpace2 = findViewById(R.id.space_value2);
                    mProgressView = findViewById(R.id.system_progress_bg);
                    mDegreeView = findViewById(R.id.degree_ll);
                }

                /**
                 * No-check items only hide parts. Other items first re-show those parts, because
                 * this row view may earlier have held a no-check item.
                 */
                @Override
                public void setData(VEHICLE_SYSTEM_DETECT item, int dataPosition) {
                    mNameTextView.setText(item.getTitle());
                    if (item.isNoCheck()) {
                        setNoCheck();
                    } else {
                        mValueView.setVisibility(View.VISIBLE);
                        mCusor.setVisibility(View.VISIBLE);
                        mProgressView.setVisibility(View.VISIBLE);
                        mDegreeView.setVisibility(View.VISIBLE);
                        // Numbers 1 and 2 share the rpm layout. A number with no case here leaves
                        // the value and scale as they were last set on this row view.
                        switch (item.getNum()) {
                            case 1:
                            case 2:
                                loadRpmData(item);
                                break;
                            case 4:
                                loadEctData(item);
                                break;
                            case 7:
                                loadOutData(item);
                                break;
                            case 6:
                                loadFuelData(item);
                                break;
                            case 3:
                                loadTpData(item);
                                break;
                        }
                    }
                }

                /**
                 * Only the status word and title stay visible. The cursor is hidden here and in
                 * setCursor's out-of-range branch.
                 */
                private void setNoCheck() {
                    mStatusTextView.setText("未检测");
                    mValueView.setVisibility(View.GONE);
                    mCusor.setVisibility(View.GONE);
                    mProgressView.setVisibility(View.GONE);
                    mDegreeView.setVisibility(View.GONE);
                }

                /**
                 * 转速
                 */

                private void loadRpmData(VEHICLE_SYSTEM_DETECT item) {
                    // Scale from max - thr1 to max + thr2, with max as the middle label; the
                    // second middle label is hidden. Any non-zero level counts as high.
                    mUnitTextView.setText(VehicleConditionFragment.this.getString(R.string.unit_rpmin));
                    mValueTextView.setText(DataFormatControler.formatCommon0(item.getCurrent()));

                    if (item.getLocalLevel() != 0) {
                        mStatusTextView.setText("偏高");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                    } else {
                        mStatusTextView.setText("正常");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_blue2));
                    }

                    mDegreeValue2.setVisibility(View.GONE);
                    mSpace2.setVisibility(View.GONE);
                    mDegreeMin.setText(DataFormatControler.formatCommon0(item.getMax() - item.getLocalThr1()));
                    mDegreeValue1.setText(DataFormatControler.formatCommon0(item.getMax()));
                    mDegreeValueMax.setText(DataFormatControler.formatCommon0(item.getMax() + item.getLocalThr2()));

                    // Linear over the whole scale and clamped to 0 or 1 outside it. For example,
                    // max 3000, thr1 1000, thr2 1000 and current 3500 give (3500 - 2000) / 2000 =
                    // 0.75.
                    float percent;
                    if (item.getCurrent() <= item.getMax() - item.getLocalThr1()) {
                        percent = 0;
                    } else if (item.getCurrent() <= item.getMax() + item.getLocalThr2()) {
                        percent = (item.getCurrent() - (item.getMax() - item.getLocalThr1())) / (item.getLocalThr1() + item.getLocalThr2());
                    } else {
                        percent = 1;
                    }
                    setCursor(percent);
                }

                /**
                 * 积碳
                 */
                private void loadTpData(VEHICLE_SYSTEM_DETECT item) {
                    // A three-part scale with four labels: min, min + thr1, min + thr2 and min +
                    // thr2 + 5. Levels 0, 1 and 2 set the status text; any other level leaves the
                    // previous status text in place.
                    mUnitTextView.setText(VehicleConditionFragment.this.getString(R.string.unit_percent));
                    mValueTextView.setText(DataFormatControler.formatCommon1(item.getCurrent()));
                    int level = item.getLocalLevel();
                    switch (level) {
                        case 0:
                            mStatusTextView.setText("正常");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_blue2));
                            break;
                        case 1:
                            mStatusTextView.setText("轻微积碳");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                            break;
                        case 2:
                            mStatusTextView.setText("积碳");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                            break;
                    }
                    mDegreeValue2.setVisibility(View.VISIBLE);
                    mSpace2.setVisibility(View.VISIBLE);
                    mDegreeMin.setText(DataFormatControler.formatCommon1(item.getMin()));
                    mDegreeValue1.setText(DataFormatControler.formatCommon1(item.getMin() + item.getLocalThr1()));
                    mDegreeValue2.setText(DataFormatControler.formatCommon1(item.getMin() + item.getLocalThr2()));
                    mDegreeValueMax.setText(DataFormatControler.formatCommon1(item.getMin() + item.getLocalThr2() + 5));

                    // Each band fills one third of the bar, whatever its width in value units. For
                    // example, min 0, thr1 10, thr2 20 and current 15 fall in the middle band: 1/3
                    // * (1 + 5/10) = 0.5.
                    float percent;
                    if (item.getCurrent() <= item.getMin()) {
                        percent = 0;
                    } else if (item.getCurrent() <= item.getMin() + item.getLocalThr1()) {
                        percent = 1f / 3 * ((item.getCurrent() - item.getMin()) / item.getLocalThr1());//0-0.33
                    } else if (item.getCurrent() <= item.getMin() + item.getLocalThr2()) {
                        percent = 1f / 3 * (1 + (item.getCurrent() - item.getMin() - item.getLocalThr1()) / (item.getLocalThr2() - item.getLocalThr1()));//0.33--0.66
                    } else if (item.getCurrent() <= item.getMin() + item.getLocalThr2() + 5) {
                        // The last band always spans 5 units past min + thr2. Current 22 with thr2
                        // 20 gives 1/3 * (2 + 2/5) = 0.8.
                        percent = 1f / 3 * (2 + (item.getCurrent() - item.getMin() - item.getLocalThr2()) / 5);
                    } else {
                        percent = 1;
                    }
                    setCursor(percent);
                }

                /**
                 * Two halves, labelled 0, min and min + thr1: values from 0 to min fill the first
                 * half, and values from min to min + thr1 fill the second. Any non-zero level
                 * reads as high.
                 */
                private void loadOutData(VEHICLE_SYSTEM_DETECT item) {
                    mUnitTextView.setText(VehicleConditionFragment.this.getString(R.string.unit_c));
                    mValueTextView.setText(DataFormatControler.formatCommon0(item.getCurrent()));

                    if (item.getLocalLevel() != 0) {
                        mStatusTextView.setText("偏高");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                    } else {
                        mStatusTextView.setText("正常");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_blue2));
                    }

                    mDegreeValue2.setVisibility(View.GONE);
                    mSpace2.setVisibility(View.GONE);
                    mDegreeMin.setText("0");
                    mDegreeValue1.setText(DataFormatControler.formatCommon0(item.getMin()));
                    mDegreeValueMax.setText(DataFormatControler.formatCommon0(item.getMin() + item.getLocalThr1()));//进度条刻度


                    // For example, min 40, thr1 20 and current 50 give 0.5 * (1 + 10/20) = 0.75.
                    // Current at or below 0 pins the cursor to the start.
                    float percent;
                    if (item.getCurrent() <= 0) {
                        percent = 0;
                    } else if (item.getCurrent() <= item.getMin()) {
                        percent = 0.5f * (item.getCurrent() / item.getMin());
                    } else if (item.getCurrent() <= item.getMin() + item.getLocalThr1()) {
                        percent = 0.5f * (1 + (item.getCurrent() - item.getMin()) / item.getLocalThr1());
                    } else {
                        percent = 1;
                    }

                    setCursor(percent);
                }

                /**
                 * 冷却液
                 */
                private void loadEctData(VEHICLE_SYSTEM_DETECT item) {
                    // Scale from min - thr1 to min + thr2, with min as the middle label. High
                    // values use common_red here, not the custom red of the other rows.
                    mUnitTextView.setText(VehicleConditionFragment.this.getString(R.string.unit_c));
                    mValueTextView.setText(DataFormatControler.formatCommon0(item.getCurrent()));

                    if (item.getLocalLevel() != 0) {
                        mStatusTextView.setText("偏高");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_red));
                    } else {
                        mStatusTextView.setText("正常");
                        mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_blue2));
                    }

                    mDegreeValue2.setVisibility(View.GONE);
                    mSpace2.setVisibility(View.GONE);
                    mDegreeMin.setText(DataFormatControler.formatCommon0(item.getMin() - item.getLocalThr1()));
                    mDegreeValue1.setText(DataFormatControler.formatCommon0(item.getMin()));
                    mDegreeValueMax.setText(DataFormatControler.formatCommon0(item.getMin() + item.getLocalThr2()));

                    // Linear across the whole scale. For example, min 90, thr1 30, thr2 20 and
                    // current 100 give (100 - 60) / 50 = 0.8.
                    float percent;
                    if (item.getCurrent() <= item.getMin() - item.getLocalThr1()) {
                        percent = 0;
                    } else if (item.getCurrent() <= item.getMin() + item.getLocalThr2()) {
                        percent = (item.getCurrent() - (item.getMin() - item.getLocalThr1())) / (item.getLocalThr2() + item.getLocalThr1());
                    } else {
                        percent = 1;
                    }
                    setCursor(percent);
                }

                /**
                 * 平均油耗
                 */
                private void loadFuelData(VEHICLE_SYSTEM_DETECT item) {
                    // Only the end labels min and max are shown; both middle labels are blanked.
                    // Levels 0, 1 and 2 map to normal, high and too high.
                    mUnitTextView.setText(VehicleConditionFragment.this.getString(R.string.unit_lp100km));
                    mValueTextView.setText(DataFormatControler.formatAvgfuel(item.getCurrent()));

                    switch (item.getLocalLevel()) {
                        case 0:
                            mStatusTextView.setText("正常");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_blue2));
                            break;

                        case 1:
                            mStatusTextView.setText("偏高");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                            break;

                        case 2:
                            mStatusTextView.setText("过高");
                            mValueTextView.setTextColor(VehicleSystemAdapter.this.getContext().getResources().getColor(R.color.common_custom_red2));
                            break;
                    }

                    mDegreeValue2.setVisibility(View.VISIBLE);
                    mSpace2.setVisibility(View.VISIBLE);
                    mDegreeMin.setText(DataFormatControler.formatAvgfuel(item.getMin()));
                    mDegreeValue1.setText("");
                    mDegreeValue2.setText("");
                    mDegreeValueMax.setText(DataFormatControler.formatAvgfuel(item.getMax()));

                    // A max at or below min, or a current below min, yields -1. setCursor treats
                    // that as out of range and hides the cursor. For example, min 6, max 10 and
                    // current 8 give 0.5, and any current above max pins to 1.
                    float percent;
                    if (item.getMax() <= item.getMin() || item.getCurrent() < item.getMin()) {
                        percent = -1;
                    } else if (item.getCurrent() <= item.getMax()) {
                        percent = (item.getCurrent() - item.getMin()) / (item.getMax() - item.getMin());
                    } else {
                        percent = 1;
                    }

                    setCursor(percent);
                }

                /**
                 * Places the cursor along the progress bar by left margin. Values outside 0 to 1
                 * hide the cursor; the other branch does not re-show it, because setData has
                 * already made it visible.
                 */
                private void setCursor(final float percent) {
                    if (percent > 1 || percent < 0) {
                        mCusor.setVisibility(View.GONE);
                    } else {
                        // The bar width is only known after layout, so the work is posted to the
                        // progress view. If the width is still zero, the same runnable is posted
                        // again until layout has happened.
                        mProgressView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Stops the retry loop once the screen is closing, so no layout
                                // changes are made on a view that is going away.
                                if (FragmentView.this.isFinishing()) {
                                    return;
                                }

                                int progressWidth = mProgressView.getWidth();
                                if (progressWidth > 0) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCusor.getLayoutParams();
                                    // At 1 the cursor's right edge is aligned to the bar's end, so
                                    // it does not overflow. Otherwise the margin is width *
                                    // percent; a 600 px bar at 0.75 gives 450.
                                    if (percent == 1) {
                                        layoutParams.leftMargin = progressWidth - mCusor.getWidth();
                                    } else {
                                        layoutParams.leftMargin = (int) (progressWidth * percent);
                                    }
                                    mCusor.setLayoutParams(layoutParams);
                                } else {
                                    // 尚未完成布局，稍后重试
                                    mProgressView.post(this);
                                }
                            }
                        });
                    }
                }
            }
        }

        //---------------------------------    system datas end      -------------------------------------------------

        //---------------------------------    FaultCode datas begin    -------------------------------------------------
        private class TroubleCodeListAdapter extends BaseCommonAdapter<COMMON_KEY_VALUE<String, String>> {

            /**
             * Shows fault codes from mTroubleCodeShowList. Each row shows the code and, once it is
             * cached, the first DOF definition for that code and mBrand.
             */
            TroubleCodeListAdapter(Context context, List<COMMON_KEY_VALUE<String, String>> list) {
                super(context, list);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            /**
             * The row view is its own click listener. Its callback re-renders the fault list when
             * a definition arrives asynchronously.
             */
            private class ListItemView extends BaseCommonItemView implements View.OnClickListener {
                private TextView mCodeTextView;
                private TextView mNameTextView;

                ListItemView() {
                    super(R.layout.item_fault);

                    initView();
                }

                private void initView() {
                    mCodeTextView = (TextView) findViewById(R.id.fault_code_tv);
                    mNameTextView = (TextView) findViewById(R.id.fault_name_tv);

                    // The whole row is clickable; a click opens the detail screen only when a
                    // definition is cached.
                    getView().setOnClickListener(this);

                    // There is one callback per row view. When a definition finishes loading it
                    // refreshes the whole list and its height, not just this row.
                    callback = new Callback<List<DOF>>() {

                        @Override
                        public void callback(List<DOF> value) {
                            setShowFaultList();
                        }
                    };
                }

                /**
                 * Looks up the tapped code again in the DOF cache. If nothing is cached yet, or
                 * the cache holds an empty list, the tap does nothing.
                 */
                @Override
                public void onClick(View v) {
                    // 故障码
                    COMMON_KEY_VALUE<String, String> data = getData();
                    List<DOF> dofs = DOF.getCache(data.getKey(), mBrand);
                    if (dofs != null && !dofs.isEmpty()) {
                        DOF dof = dofs.get(0);

                        // The detail screen receives a new trouble-code object holding only the
                        // definition's name and advice id, taken from the first cached definition.
                        VEHICLE_ROUTE_TROUBLE_CODE troubleCode = new VEHICLE_ROUTE_TROUBLE_CODE();
                        troubleCode.setVRTC_CODE(dof.getDOF_NAME());
                        troubleCode.setVRTC_LEVEL(dof.getDOF_ADVICE_ID());
                        VehicleFaultDetailFragment.start(TroubleCodeListAdapter.this.getContext(), getVehicle().getUV_ID(), troubleCode);
                    }
                }

                /**
                 * Assigned in initView, which the constructor calls, so it is set before setData
                 * can register it.
                 */
                private Callback<List<DOF>> callback;

                /**
                 * The code is always shown. The name line depends on the cache: null means not
                 * loaded yet, so the row registers for a callback and hides the name; an empty
                 * list means there is no definition; otherwise the first entry's Chinese
                 * definition is shown.
                 */
                @Override
                public void setData(COMMON_KEY_VALUE<String, String> item, int dataPosition) {
                    mCodeTextView.setText(item.getKey());

                    List<DOF> dofs = DOF.getCache(item.getKey(), mBrand);
                    if (dofs == null) {
                        DOF.addCallback(item.getKey(), mBrand, callback);

                        mNameTextView.setVisibility(View.GONE);
                    } else {
                        if (dofs.isEmpty()) {
                            mNameTextView.setVisibility(View.GONE);
                        } else {
                            DOF tmp_dofs = dofs.get(0);
                            mNameTextView.setVisibility(View.VISIBLE);
                            mNameTextView.setText(tmp_dofs.getDOF_DEFINITION_CN());
                        }
                    }
                }
            }
        }
//---------------------------------    FaultCode datas end      -------------------------------------------------
        // model data

        private String mBrand;

        /**
         * Registered with DrivingControler in onShow. On each refresh it reloads the fault section
         * and, with tire support, the tire section. The system rows and the passed route are not
         * used here.
         */
        private DrivingControler.RefreshListener mListener = new DrivingControler.RefreshListener() {
            @Override
            public void onRefreshView(LocalRoute localRoute) {
                loadFault();
                if (isSupportAtt) {
                    loadTireStatus();
                }
            }
        };
    }
}
