/*
 * Shows the detail screen for one tire of a vehicle: the live reading, its alarm state, advice
 * text and a history chart. A caller passes the tire as JSON in an Intent; the inner view parses
 * it, loads the vehicle's tire settings into the shared UVS_TIRE, renders the state at once, then
 * reloads history from the local database and from the web. Each history load recomputes last-week
 * maxima, redraws the state with the time of the highest reading, and hands time-sorted series to
 * the concrete subclass, which supplies and fills the chart through the two abstract methods.
 */
package com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireIgnore;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.web.VehicleTiresLoadTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public abstract class VehicleTireDetailFragment_ extends VehicleCommonActivity.BaseVehicleFragment {
    private static final int COLOR_UNKNOWN = Color.parseColor("#606060");

    //下限为0时的边距倍数
    private static final int _NUMBER = 8;
    /**
     * Maps a pressure left of the upper limit to a left margin on the bar: [0, lower] covers the
     * first quarter of the width and [lower, upper] the middle half. Example: lower 30, upper 40,
     * pressure 35, width 400 gives 100 + (200 / 10 * 5 + 0.5) = 200. Below the lower limit,
     * pressure 15 gives 100 / 30 * 15 + 0.5 = 50. Above the upper limit it returns 0.
     */
    private static int getLeftMargin(float lower, float upper, float pressure, int width) {
        if (pressure < lower) {//如果小于下限，取[0, lower]区间
            float k = (lower - 0) / 1;
            if (k == 0) return width / _NUMBER;//下限为0
            // width / 4 is integer division before the float division by k, so the quarter width
            // is truncated first.
            return (int) (width / 4 / k * (pressure - 0) + 0.5f);
        } else if (pressure <= upper) {//如果大于等于下限，小于等于上限
            float k = (upper - lower) / 1;
            // Equal limits leave no range to scale over, so the marker sits at the middle of the
            // bar.
            if (k == 0) return width / 2;
            return width / 4 + (int) ((width / 2) / k * (pressure - lower) + 0.5f);
        } else {
            return 0;
        }
    }

    /**
     * Gives the margin from the right edge for a pressure above the upper limit, using a quarter
     * of the width per lower-limit span, so the upper limit lands at width / 4 from the right,
     * matching the left-side mapping. Example: lower 30, upper 40, pressure 50, width 400 gives
     * 100 / 30 * 20 + 0.5 = 67; at pressure 70 or more the margin reaches 0.
     */
    private static int getRightMargin(float lower, float upper, float pressure, int width) {
        if (pressure <= upper) return 0;
        float k = (lower - 0) / 1;
        // Avoids dividing by a zero lower bound by returning a fixed fraction of the width.
        if (k == 0) return width / _NUMBER;//下限为0
        int margin = (int) ((width / 4) / k * (upper + k - pressure) + 0.5f);
        // Pressures beyond upper + lower would give a negative margin, so it is held at 0 and the
        // marker stays at the right edge.
        if (margin < 0) return 0;
        return margin;
    }

    /**
     * Opens the detail screen with the concrete subclass found by its fully qualified name; a null
     * tire does nothing, and if the class cannot be loaded only a stack trace is printed and no
     * screen opens.
     */
    public static void startVehicleTireDetailFragment(Context context, VehicleLastTire tire) {
        if (tire == null) return;

        try {
            _start(context, tire, (Class<? extends VehicleTireDetailFragment_>) Class.forName("com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment.VehicleTireDetailFragment"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the tire as JSON under the VehicleLastTire class name; FragmentView's constructor
     * reads the extra back with the same key, so both sides must keep using it.
     */
    static void _start(Context context, VehicleLastTire tire, Class<? extends VehicleTireDetailFragment_> clz) {
        Intent intent = VehicleCommonActivity.getVehicleIntent(context, clz);
        intent.putExtra(VehicleLastTire.class.getName(), tire.toJson());
        ActivityHelper.startActivity(context, intent);
    }

    /**
     * Returns the chart view added to the chart container, or null to hide the whole chart
     * section.
     */
    protected abstract View getChartView(Context context);

    @Override
    protected CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    // 缓慢漏气判定的下降幅度标准值
    private static float getSlowDownStandardValue(int p_UNIT) {
        switch (p_UNIT) {
            case 1:
                return 4.3f;
            case 2:
                return 29.6485f;
            default:
                return 0.29655173f;
        }
    }

    /**
     * Receives three parallel lists for this tire only, ordered by ascending time, with pressures
     * already converted to the unit code and adjusted.
     */
    protected abstract void loadChartData(int p_unit, List<Date> create_times, List<Float> pressure, List<Float> temperature);

    /**
     * Holds every view of the detail layout and renders into it; setRouteTire can run several
     * times, first from the constructor and again after each history load, so each run must reset
     * what the previous one showed.
     */
    private class FragmentView extends CommonFragmentView {
        private TextView mTimeTextView = null;//时间
        private TextView mStateTextView = null;// 报警(正常)/未接收/未安装
        private TextView mStateContentTextView = null;// 报警项：ooooo
        private TextView mSlowdownIgnoreTextView = null;// 忽略提醒
        private TextView mPressureValueTextView = null;// 胎压
        private TextView mPressureUnitTextView = null;// 胎压单位
        private TextView mTemperatureTextView = null;// 温度
        private TextView mBatteryTextView = null;// 电池
        @Deprecated
        private TextView mSignalTextView = null;// 信号
        private TextView mStateAdviceTextView = null;// 状态处理建议
        private View mCurrentView = null;
        private TextView mCurrentTextView = null;// 当前气压
        private TextView mMinTextView = null;// 最小气压
        private TextView mMaxTextView = null;// 最大气压
        private TextView mChartTitleTextView = null;
        private TextView mChartPressureUnitTextView = null;
        private TextView mChartY1TitleTextView = null;// 图表左y轴标题

        private View mAdviseView = null;
        private TextView mAdviseTextView = null;

        private View mContentView = null;
        private TextView mContentTextView = null;

        // 胎压参数
        private final UVS_TIRE mUvsTire = new UVS_TIRE();
        private VehicleLastTire mVehicleTire = null;// 当前胎压数据
        private USER_VEHICLE mVehicle = null;

        /**
         * Order matters: the tire is parsed before the vehicle is looked up by its id, the
         * settings are applied to the tire before any unit text is read, and initView assigns the
         * views that setRouteTire writes to.
         */
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_tire_detail);

            mVehicleTire = VehicleLastTire.parseObject(VehicleTireDetailFragment_.this.getActivity().getIntent().getStringExtra(VehicleLastTire.class.getName()), VehicleLastTire.class);// 当前胎压数据
            mVehicle = VehicleControler.getVehicleById(mVehicleTire.getUV_ID());

            mUvsTire.setData(UVS_TIRE.getUvsTire(getContext(), mVehicle));
            mVehicleTire.setParams(mUvsTire);// 设置轮胎参数
            VehicleTireDetailFragment_.this.setTopView(TIRE_AT_T.getTireName(mVehicleTire.getIndex()) + "状况");

            initView();
            // Renders with no max-pressure time, so a slow-leak message falls back to a seven-day
            // window until history arrives.
            setRouteTire(mVehicleTire, null);// 设置当前胎压情况(先设置的话，列表可能无数据，也能看见胎压状态)
            // 加载最新的图表数据
            loadLocalChartData(mVehicleTire);
        }

        private void initView() {
            mTimeTextView = (TextView) findViewById(R.id.vehicle_tire_detail_time_tv);// 时间
            mStateTextView = (TextView) findViewById(R.id.vehicle_tire_detail_state_tv);// 报警(正常)/未接收/未安装
            mStateContentTextView = (TextView) findViewById(R.id.vehicle_tire_detail_state_content_tv);// 报警内容
            mSlowdownIgnoreTextView = (TextView) findViewById(R.id.vehicle_tire_slowdown_ignore_tv);// 忽略提醒
            // Marks this tire as ignored in the vehicle's stored ignore record, creating the
            // record when none exists, then switches the button to its disabled grey state.
            mSlowdownIgnoreTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VehicleTireIgnore vehicleTireIgnored = VehicleTireOperation.getVehicleTireIgnored(mVehicle.getUV_ID());
                    if (vehicleTireIgnored == null) vehicleTireIgnored = new VehicleTireIgnore().setVehicleId(mVehicle.getUV_ID());
                    vehicleTireIgnored.setIgnored(mVehicleTire.getIndex());
                    VehicleTireOperation.updateOrInsertVehicleTireIgnored(vehicleTireIgnored);
                    setIgnore(true);
                    LogHelper.write(TIRE_AT_T.getTireName(mVehicleTire.getIndex()) + "选择忽略提醒，7天内不再提醒缓慢漏气");
                }
            });
            mPressureValueTextView = (TextView) findViewById(R.id.vehicle_tire_detail_pressure_value_tv);// 胎压
            mPressureUnitTextView = (TextView) findViewById(R.id.vehicle_tire_detail_pressure_unit_tv);// 胎压单位
            mTemperatureTextView = (TextView) findViewById(R.id.vehicle_tire_detail_temperature_value_tv);// 温度
            mBatteryTextView = (TextView) findViewById(R.id.vehicle_tire_detail_battery_tv);// 电池
            mSignalTextView = (TextView) findViewById(R.id.vehicle_tire_detail_signal_tv);// 信号
            mStateAdviceTextView = (TextView) findViewById(R.id.vehicle_tire_detail_state_advice_tv);// 状态处理建议
            mStateAdviceTextView.setVisibility(View.GONE);

            mCurrentView = findViewById(R.id.vehicle_tire_detail_current_main_ll);
            mCurrentTextView = (TextView) findViewById(R.id.vehicle_tire_detail_current_tv);// 当前气压
            mMinTextView = (TextView) findViewById(R.id.vehicle_tire_detail_min_tv);// 最小气压
            mMaxTextView = (TextView) findViewById(R.id.vehicle_tire_detail_max_tv);// 最大气压
            mChartY1TitleTextView = (TextView) findViewById(R.id.vehicle_tire_detail_chart_pressure_y1_title_tv);// 图表左y轴标题
            mChartTitleTextView = (TextView) findViewById(R.id.vehicle_tire_detail_chart_title_tv);
            mChartPressureUnitTextView = (TextView) findViewById(R.id.vehicle_tire_detail_chart_pressure_unit_tv);

            mAdviseView = findViewById(R.id.vehicle_tire_detail_advise_ll);
            mAdviseTextView = (TextView) findViewById(R.id.vehicle_tire_detail_advise_tv);

            mContentView = findViewById(R.id.vehicle_tire_detail_content_ll);
            mContentTextView = (TextView) findViewById(R.id.vehicle_tire_detail_content_tv);

            // The subclass decides whether a chart exists; when it returns null the outer chart
            // container is hidden rather than left empty.
            View chartView = VehicleTireDetailFragment_.this.getChartView(getContext());
            if (chartView != null) {
                LinearLayout chartLayout = (LinearLayout) findViewById(R.id.vehicle_tire_detail_chart_ll);
                chartLayout.addView(chartView);
            } else {// 如果取消了图表的显示，则把父容器也隐藏掉
                findViewById(R.id.vehicle_tire_detail_chart_main_ll).setVisibility(View.GONE);
            }
        }

        /**
         * Switches the ignore button between its active red state and a disabled grey "ignored"
         * state; disabling it stops repeat clicks from writing the record again.
         */
        private void setIgnore(boolean ignored) {
            if (ignored) {
                mSlowdownIgnoreTextView.setBackgroundResource(R.drawable.tire_ignore_grey);
                mSlowdownIgnoreTextView.setTextColor(VehicleTireDetailFragment_.this.getResources().getColor(R.color.common_custom_dark));
                mSlowdownIgnoreTextView.setText("已忽略");
                mSlowdownIgnoreTextView.setEnabled(false);
            } else {
                mSlowdownIgnoreTextView.setBackgroundResource(R.drawable.tire_ignore_red);
                mSlowdownIgnoreTextView.setTextColor(VehicleTireDetailFragment_.this.getResources().getColor(R.color.tire_slowdown_warn_red));
                mSlowdownIgnoreTextView.setText("忽略提醒");
                mSlowdownIgnoreTextView.setEnabled(true);

            }
        }

        @SuppressLint("SetTextI18n")
        private void setRouteTire(VehicleLastTire vehicleTire, java.util.Date slowDownMaxPressureTime) {
            mPressureUnitTextView.setText(mUvsTire.getUnit());
            mChartY1TitleTextView.setText(mUvsTire.getUnit());
            mChartPressureUnitTextView.setText("胎压（单位：" + mUvsTire.getUnit() + "）");

            // Hidden first because earlier renders may have shown them; only the slow-leak and
            // battery or power paths below show them again.
            mSlowdownIgnoreTextView.setVisibility(View.GONE);
            mStateAdviceTextView.setVisibility(View.GONE);

            // Error data or a missing check date goes to the last branch, which hides the time and
            // current-pressure bar.
            if (!vehicleTire.isErrorData() && vehicleTire.getCheckDate() != null) {
                mTimeTextView.setVisibility(View.VISIBLE);
                mTimeTextView.setText("本次检测 " + TimeUtils.date2String(vehicleTire.getCheckDate(), "yyyy-MM-dd HH:mm"));
                mCurrentView.setVisibility(View.VISIBLE);

                // The marker position is computed from getPressureAfterAdjust against
                // getMinPressurePsi and getMaxPressurePsi, not from the unit-formatted text shown
                // beside it.
                setCurrentLocation(vehicleTire.getPressureAfterAdjust(), mUvsTire.getMinPressurePsi(), mUvsTire.getMaxPressurePsi());

                String pressureText = vehicleTire.getTirePressureByUnit();
                // 设置最小，最大
                switch (mUvsTire.getP_UNIT()) {
                    case 1:
                    case 2:
                        mCurrentTextView.setText(Html.fromHtml("本次" + "   <font color=\"#1c7dfb\">" + pressureText + "</font>"));
                        mMinTextView.setText(DataFormatControler.formatCommon0(mUvsTire.getMinPressure()));
                        mMaxTextView.setText(DataFormatControler.formatCommon0(mUvsTire.getMaxPressure()));
                        break;
                    default:
                        mCurrentTextView.setText(Html.fromHtml("本次" + "   <font color=\"#1c7dfb\">" + pressureText + "</font>"));
                        mMinTextView.setText(DataFormatControler.formatCommonN1(mUvsTire.getMinPressure()));
                        mMaxTextView.setText(DataFormatControler.formatCommonN1(mUvsTire.getMaxPressure()));
                        break;
                }

                mPressureValueTextView.setText(pressureText);

                mTemperatureTextView.setText(String.valueOf(vehicleTire.getTemperature()));

                StringBuilder adviseSb = null;
                StringBuilder contentSb = null;
                // Invalid data blanks pressure and temperature and marks them selected; a
                // powered-off sensor gets a battery message, any other fault lists possible
                // causes.
                if (vehicleTire.isInvalidData()) {
                    mPressureValueTextView.setSelected(true);
                    mTemperatureTextView.setSelected(true);
                    mBatteryTextView.setSelected(true);

                    mPressureValueTextView.setText(R.string.value_none);
                    mTemperatureTextView.setText(R.string.value_none);

                    mStateTextView.setText(TIRE_AT_T.getDeviceName(vehicleTire.getIndex()) + vehicleTire.getDeviceStateErrorMessage());
                    if (vehicleTire.isPowerOff()) {
                        mStateContentTextView.setVisibility(View.GONE);
                        mBatteryTextView.setText("电量耗尽");

                        mStateAdviceTextView.setVisibility(View.VISIBLE);
                        mStateAdviceTextView.setText("建议及时更换传感器电池");
                    } else {
                        mStateContentTextView.setVisibility(View.VISIBLE);
                        mStateContentTextView.setText("1、传感器遗失\n" + "2、传感器发生故障\n" + "3、传感器没电");
                        mBatteryTextView.setText(R.string.value_none);

                        mStateAdviceTextView.setVisibility(View.VISIBLE);
                        mStateAdviceTextView.setText("建议检查传感器是否丢失/故障");
                    }

                    // Invalid data always gets this fixed four-item advice and no hazard content,
                    // since contentSb stays null.
                    adviseSb = new StringBuilder();
                    adviseSb.append("1、在退出优驾App的情况下，尝试重新插拔优驾盒子恢复胎压数据监测。");
                    adviseSb.append("\n2、检查轮胎上的传感器是否完好、没有缺失，若丢失了其中传感器，请与客服联系重新购买对应编号传感器。");
                    adviseSb.append("\n3、传感器没电，需要重新购买电池进行更换。");
                    adviseSb.append("\n4、可以尝试给传感器重新匹配，如无法进行传感器匹配学习或匹配后数据依然不更新，则传感器可能发生故障，需要更换。");
                } else {
                    int pressureState = vehicleTire.getPressureState();
                    boolean isTemperatureTooHigh = vehicleTire.isTemperatureTooHigh();

                    // Any non-zero pressure state marks the pressure as selected; the temperature
                    // is marked only when too high.
                    mPressureValueTextView.setSelected(pressureState != 0);
                    mTemperatureTextView.setSelected(isTemperatureTooHigh);

                    if (vehicleTire.isBatteryLow()) {
                        mBatteryTextView.setText("电量低");
                        mBatteryTextView.setSelected(true);

                        mStateAdviceTextView.setVisibility(View.VISIBLE);
                        mStateAdviceTextView.setText("建议及时更换传感器电池");
                    } else {
                        mBatteryTextView.setText("充足");
                        mBatteryTextView.setSelected(false);
                    }

                    if (vehicleTire.isUpdate()) {
                        mSignalTextView.setText("较强");
                        mSignalTextView.setSelected(false);
                    } else {
                        mSignalTextView.setText("较低");
                        mSignalTextView.setSelected(true);
                    }

                    String tireStateErrorMessage = vehicleTire.getTireStateErrorMessage();
                    // A null tire error message means the tire is shown as normal.
                    mStateTextView.setText(TIRE_AT_T.getTireName(vehicleTire.getIndex()) + (tireStateErrorMessage == null ? "正常" : tireStateErrorMessage));
                    // State 4 is the slow-leak case; it fills the analysis text and shows the
                    // ignore button in its active state.
                    if (pressureState == 4) {// 缓慢漏气
                        mStateContentTextView.setVisibility(View.VISIBLE);

                        String PU = mUvsTire.getUnit();
                        String SDVS, SDV;
                        // Same unit split as the limits: codes 1 and 2 use formatCommon0, others
                        // formatCommonN1, for both the standard drop and the measured drop.
                        switch (mUvsTire.getP_UNIT()) {
                            case 1:
                            case 2:
                                SDVS = DataFormatControler.formatCommon0(getSlowDownStandardValue(mUvsTire.getP_UNIT())) + PU;
                                SDV = DataFormatControler.formatCommon0(vehicleTire.getSlowDownValue()) + PU;
                                break;
                            default:
                                SDVS = DataFormatControler.formatCommonN1(getSlowDownStandardValue(mUvsTire.getP_UNIT())) + PU;
                                SDV = DataFormatControler.formatCommonN1(vehicleTire.getSlowDownValue()) + PU;
                                break;
                        }

                        // 分析起始时间：最高胎压时间，没有则取检测时间前7天
                        Calendar startCalendar = Calendar.getInstance();
                        // The window runs from the time of the highest recorded pressure to the
                        // check date; without that time it starts seven days before the check
                        // date.
                        if (slowDownMaxPressureTime != null) {
                            startCalendar.setTime(slowDownMaxPressureTime);
                        } else {
                            startCalendar.setTime(vehicleTire.getCheckDate());
                            startCalendar.add(Calendar.DAY_OF_YEAR, -7);
                        }

                        mStateContentTextView.setText(Html.fromHtml("<font color=\"#ff0000\">" + "分析：" + TimeUtils.date2String(startCalendar.getTime(), "MM月dd日") + "-" + TimeUtils.date2String(vehicleTire.getCheckDate(), "MM月dd日") + "下降" + SDV + "</font>" + "<br/>" + "一周内胎压下降幅度大于" + SDVS + "，存在缓慢漏气。" + "<br/>" + "可能原因：" + "<br/>" + "1、轮胎扎到铁钉、螺丝、铁丝等异物。" + "<br/>" + "2、轮胎气门嘴漏气。" + "<br/>" + "3、轮胎侧面及内沿破损、轮毂变形等。"));

                        setIgnore(false);
                        mSlowdownIgnoreTextView.setVisibility(View.VISIBLE);
                    } else {
                        mStateContentTextView.setVisibility(View.GONE);
                    }

                    // A tire that is not updating gets only the sensor-check advice and no hazard
                    // content; otherwise advice and content are chosen by pressure state.
                    if (vehicleTire.isUpdate()) {
                        // 建议条数，用于继续编号
                        int adviseCount = 0;
                        switch (pressureState) {
                            case 1:// 低压报警
                                adviseSb = new StringBuilder();
                                adviseSb.append("1、请联系附近的汽车维修点或4S服务点进行轮胎充气；");
                                adviseSb.append("\n2、行车前请检查4个轮胎的胎压均衡，胎压不均衡会导致油耗增高、轮胎加速磨损；");
                                adviseSb.append("\n3、若上述胎压报警值不合理，可在设置项修改相应的最低报警胎压值。");

                                contentSb = new StringBuilder();
                                contentSb.append("胎压过低的危害");
                                contentSb.append("\n1、轮胎和地面的摩擦系数加大而过热，摩擦过大也加速轮胎的磨损；");
                                contentSb.append("\n2、容易造成爆胎（有数据表明，一般爆胎都是胎压过低引起的，尤其是车辆满载的情况下）。");

                                adviseCount = 3;
                                break;
                            case 3:// 漏气报警
                                adviseSb = new StringBuilder();
                                adviseSb.append("1、检查轮胎是否漏气。");

                                contentSb = new StringBuilder();
                                contentSb.append("轮胎漏气的危害");
                                contentSb.append("\n轮胎漏气极大可能导致交通事故。");

                                adviseCount = 1;
                                break;
                            case 2:// 高压报警
                                adviseSb = new StringBuilder();
                                adviseSb.append("1、当前车辆仍可以保持行驶，但务必尽快到达最近的汽车维修点或4S服务点进行适当放气来调整胎压；");
                                adviseSb.append("\n2、夏季长时间行车会导致轮胎温度过高，胎压会随之升高，这是正常现象。胎温过高时，请注意停车休息等待轮胎自然降温；");
                                adviseSb.append("\n3、若上述胎压报警值不合理，可在设置项修改相应的最高报警胎压值。");

                                contentSb = new StringBuilder();
                                contentSb.append("胎压过高的危害");
                                contentSb.append("\n1、轮胎抓地力减少，在湿滑路面行驶时制动距离加长；");
                                contentSb.append("\n2、加快轮胎中间胎面的磨损；");
                                contentSb.append("\n3、车辆避震效果变差。");

                                adviseCount = 3;
                                break;
                            case 4:// 缓慢漏气
                                adviseSb = new StringBuilder();
                                adviseSb.append("1、当前车辆仍可以保持行驶，但务必尽快到达最近的汽车维修店或4S服务点进行轮胎的检查。");

                                contentSb = new StringBuilder();
                                contentSb.append("轮胎缓慢漏气的危害");
                                contentSb.append("\n1、轮胎常扎到铁钉、螺丝、铁丝、玻璃碎片等异物，其中铁钉和螺丝容易把轮胎刺穿，造成慢漏气，不及时清理，可能会加剧轮胎破损部位的破损程度。");
                                contentSb.append("\n2、轮胎的侧面及内沿破损，不建议补胎，应尽早更换新轮胎，以免出现爆胎的意外。");
                                contentSb.append("\n3、轮胎缓慢漏气也可能因为轮毂的变形、破裂、不密封、腐蚀等原因造成，遇到这些情况请及时到店检查和维修。");

                                adviseCount = 1;
                                break;
                            // States without an alarm text add nothing; adviseSb is still null
                            // here, so only temperature or battery advice can follow.
                            default:
                                contentSb = null;
                                break;
                        }

                        // 胎温过高提醒
                        if (isTemperatureTooHigh) {
                            // A newline separates the temperature items from pressure advice only
                            // when such advice exists.
                            if (adviseSb == null) {
                                adviseSb = new StringBuilder();
                            } else {
                                adviseSb.append("\n");
                            }

                            adviseSb.append((adviseCount + 1) + "、夏季长时间行车会导致轮胎温度过高，建议您在合适路段停车休息，等待轮胎自然降温，切忌向轮胎洒水降温；\n");
                            adviseSb.append((adviseCount + 2) + "、某个轮胎的温度异常升高，可能是发生啃胎现象，建议到汽车维修点或4S服务点进行四轮定位检查。");

                            if (contentSb == null) {
                                contentSb = new StringBuilder();
                            } else {
                                contentSb.append("\n");
                            }

                            contentSb.append("胎温过高");
                            contentSb.append("\n1、轮胎胎压不均衡，会导致低压轮胎摩擦过大，轮胎温度会上升较快；");
                            contentSb.append("\n2、在轮胎温度过高时，切忌使用泼冷水的办法降温，因为突然冷却会造成胎面和胎侧胶层各部分收缩不均匀而发生裂纹，缩短轮胎使用寿命。");
                        }

                        // 胎压传感器没电，低电量提醒
                        if (adviseSb == null && vehicleTire.isBatteryLow()) {
                            adviseSb = new StringBuilder();
                            adviseSb.append("1、轮胎传感器的纽扣电池电量不足，建议您购买新的纽扣电池进行更换。纽扣电池的型号为CR1632。");
                        }
                    } else {
                        adviseSb = new StringBuilder();
                        adviseSb.append("1、检查轮胎上的传感器是否完好、没有缺失，若丢失了其中传感器，请与客服联系重新购买对应编号传感器。");
                    }
                }

                mChartTitleTextView.setText(TIRE_AT_T.getTireName(vehicleTire.getIndex()) + "近期监测曲线");
                // A section with no text is hidden instead of showing an empty box.
                if (adviseSb == null) {
                    mAdviseView.setVisibility(View.GONE);
                } else {
                    mAdviseView.setVisibility(View.VISIBLE);
                    mAdviseTextView.setText(adviseSb);
                }

                if (contentSb == null) {
                    mContentView.setVisibility(View.GONE);
                } else {
                    mContentView.setVisibility(View.VISIBLE);
                    mContentTextView.setText(contentSb);
                }
            } else {
                // No usable reading: the time and bar are hidden, every value is blanked and
                // marked selected, and fixed sensor-check advice is shown.
                mTimeTextView.setVisibility(View.GONE);

                mCurrentView.setVisibility(View.GONE);

                mStateTextView.setText(TIRE_AT_T.getDeviceName(vehicleTire.getIndex()) + "异常");
                mStateContentTextView.setVisibility(View.VISIBLE);
                mStateContentTextView.setText("1、传感器遗失\n" + "2、传感器发生故障");

                mPressureValueTextView.setText(R.string.value_none);
                mPressureValueTextView.setSelected(true);
                mTemperatureTextView.setText(R.string.value_none);
                mTemperatureTextView.setSelected(true);
                mBatteryTextView.setText(R.string.value_none);
                mBatteryTextView.setSelected(true);
                mSignalTextView.setText(R.string.value_none);
                mSignalTextView.setSelected(true);

                mAdviseView.setVisibility(View.VISIBLE);
                mAdviseTextView.setText("1、查看传感器是否遗失，如遗失，请联系优驾客服，重新购买传感器。\n" + "2、无遗失，请重新给传感器匹配。");
                mContentView.setVisibility(View.GONE);
            }
        }

        // 加载数据
        private void loadLocalChartData(final VehicleLastTire vehicleTire) {
            new CommonAsyncTask<List<ANALYZE_ROUTE_TIRE>>() {
                @Override
                protected List<ANALYZE_ROUTE_TIRE> doInBackground() {
                    return VehicleTireOperation.getVehicleRouteTire(vehicleTire.getUV_ID());
                }

                @Override
                protected void onPostExecute(List<ANALYZE_ROUTE_TIRE> result) {
                    // A null local result skips drawing but still continues to the web load below.
                    if (result != null) setChartData(vehicleTire, result);

                    loadWebChartData(vehicleTire);
                }
            }.execute();
        }

        private void loadWebChartData(final VehicleLastTire vehicleTire) {
            new VehicleTiresLoadTask(mVehicle).start(new WebRequestListenerAdapter() {
                @Override
                public boolean isCancel() {
                    // Reports the request as cancelled once this view is finishing, so results for
                    // a closed screen are not rendered.
                    return FragmentView.this.isFinishing();
                }

                @Override
                public void onSucceed(Object result) {
                    // The result is cast to the same list type the local load returns, so both
                    // sources go through one rendering path.
                    setChartData(vehicleTire, (List<ANALYZE_ROUTE_TIRE>) result);
                }
            });
        }

        // 加载数据，并设置图表
        private void setChartData(final VehicleLastTire vehicleTire, List<ANALYZE_ROUTE_TIRE> tireLists) {
            float[][] lastWeekMaxPressures = ANALYZE_ROUTE_TIRE.getLastWeekMaxPressures(tireLists);
            java.util.Date maxCheckDate = null;
            // The maxima are indexed by tire index; a null result clears the tire's last-week
            // maxima.
            vehicleTire.setLastWeekMaxPressure(lastWeekMaxPressures == null ? null : lastWeekMaxPressures[vehicleTire.getIndex()]);

            ANALYZE_ROUTE_TIRE maxRouteTire = null;
            for (ANALYZE_ROUTE_TIRE tire : tireLists) {
                if (vehicleTire.getIndex() == tire.getART_TIRE_TYPE()) {
                    // Strict comparison keeps the first record found when several share the
                    // highest pressure.
                    if (maxRouteTire == null || tire.getART_PRESSURE() > maxRouteTire.getART_PRESSURE()) {
                        maxRouteTire = tire;
                    }
                }
            }
            if (maxRouteTire != null) maxCheckDate = maxRouteTire.getART_TIME();
            setRouteTire(vehicleTire, maxCheckDate);

            if (tireLists.isEmpty()) return;

            // Sorts the given list in place by time so the chart series come out in ascending
            // order.
            Collections.sort(tireLists, new Comparator<ANALYZE_ROUTE_TIRE>() {
                @Override
                public int compare(ANALYZE_ROUTE_TIRE lhs, ANALYZE_ROUTE_TIRE rhs) {
                    return lhs.getART_TIME().compareTo(rhs.getART_TIME());
                }
            });

            List<java.util.Date> create_times = new ArrayList<>();
            List<Float> pressure_list = new ArrayList<>();
            List<Float> temperature_list = new ArrayList<>();
            for (ANALYZE_ROUTE_TIRE tire : tireLists) {
                // The history holds every tire of the vehicle; only records whose tire type equals
                // this tire's index are charted.
                if (tire.getART_TIRE_TYPE() != vehicleTire.getIndex()) continue;

                create_times.add(tire.getART_TIME());
                // Each stored pressure is converted to the current unit code and adjusted with the
                // configured offset, matching the displayed values.
                pressure_list.add(Float.valueOf(ANALYZE_ROUTE_TIRE.getPressureAfterAdjustByUnit(mUvsTire.getP_UNIT(), tire.getART_PRESSURE(), mUvsTire.getP_ADJUST())));
                temperature_list.add(Float.valueOf(tire.getART_TEMP()));
            }

            VehicleTireDetailFragment_.this.loadChartData(mUvsTire.getP_UNIT(), create_times, pressure_list, temperature_list);
        }

        // 设置当前气压位置
        private void setCurrentLocation(float pressureAfterAdjust, float min, float max) {
            int width = VehicleTireDetailFragment_.this.getResources().getDrawable(R.drawable.vehicle_tire_bar).getIntrinsicWidth();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCurrentTextView.getLayoutParams();
            // Above the maximum the label is anchored right with a right margin; at or below it,
            // anchored left with a left margin.
            if (pressureAfterAdjust > max) {// 右边
                layoutParams.rightMargin = getRightMargin(min, max, pressureAfterAdjust, width);
                layoutParams.gravity = Gravity.RIGHT;
                mCurrentTextView.setLayoutParams(layoutParams);
            } else {// 左边
                layoutParams.leftMargin = getLeftMargin(min, max, pressureAfterAdjust, width);
                layoutParams.gravity = Gravity.LEFT;
                mCurrentTextView.setLayoutParams(layoutParams);
            }
        }
    }
}
