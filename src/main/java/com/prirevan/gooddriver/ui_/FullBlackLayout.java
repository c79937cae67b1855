/*
 * Shows a black full-screen driving dashboard. It inflates layout_full_black, binds its gauges and
 * text readouts once at construction, then exposes one setter per reading. The rpm, coolant, speed
 * and fuel-level setters move a gauge and update its number, and the coolant and fuel-level
 * setters also tint their gauge. The remaining setters only write formatted text. init(boolean)
 * decides whether the instant-consumption panel starts hidden or shown, and setFli brings that
 * panel back when a reading arrives.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

/**
 * 全屏-黑盒
 */
public class FullBlackLayout extends AbsFullLayout {
    /**
     * Tints for the coolant and fuel-level gauges: setEct and setNowFuel use COLOR_RED when their
     * isHigh flag is true and COLOR_BLUE otherwise.
     */
    private final static int COLOR_BLUE = Color.parseColor("#00B4FF");
    private final static int COLOR_RED = Color.parseColor("#B41720");

    private CustomRotateImageView mRpmImageView = null;
    private TextView mRpmTextView = null;
    private DrivingFullBlackImageView mEctImageView = null;
    private TextView mEctTextView = null;
    private CustomRotateImageView mVssImageView = null;
    private TextView mVssTextView = null;
    private DrivingFullBlackImageView mNowFuelImageView = null;
    private TextView mNowFuelTextView = null;
    private TextView mCurrentTimeTextView = null;
    private TextView mMileageTextView = null;
    private TextView mAvgSpeedTextView = null;
    private TextView mTimeLengthTextView = null;
    private View mFliView = null;
    private TextView mFliTextView = null;
    private TextView mDirectTextView = null;
    private TextView mFuelTextView = null;
    private TextView mAvgFuelTextView = null;

    public FullBlackLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public FullBlackLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullBlackLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Runs from every constructor, so each field is bound before any setter can be called. The
     * casts assume that each id in layout_full_black holds a view of that type. Only the rpm and
     * speed gauges get an explicit value step here.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_full_black, this);

        mVssImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_black_vss_iv);
        mVssImageView.setValueStep(1.2f);
        mVssTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_vss_tv);
        mNowFuelImageView = (DrivingFullBlackImageView) findViewById(R.id.driving_hud_item_full_black_nowfuel_iv);
        mNowFuelTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_nowfuel_tv);
        mRpmImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_black_rpm_iv);
        mRpmImageView.setValueStep(40);
        mRpmTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_rpm_tv);
        mEctImageView = (DrivingFullBlackImageView) findViewById(R.id.driving_hud_item_full_black_ect_iv);
        mEctTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_ect_tv);

        mCurrentTimeTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_currenttime_tv);
        mMileageTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_mileage_tv);
        mAvgSpeedTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_avgspeed_tv);
        mTimeLengthTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_timelength_tv);
        mFliView = findViewById(R.id.driving_hud_item_full_black_fli_ll);
        mFliTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_fli_tv);
        mDirectTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_direct_tv);
        mFuelTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_fuel_tv);
        mAvgFuelTextView = (TextView) findViewById(R.id.driving_hud_item_full_black_avgfuel_tv);
    }

    /**
     * With isRun true, the fuel-level and coolant gauges drop to their own minimum and the
     * instant-consumption panel is hidden until setFli shows it again. With isRun false, that
     * panel is shown and the gauges keep their current values.
     */
    public void init(boolean isRun) {
        if (isRun) {
            mNowFuelImageView.setValue(mNowFuelImageView.getMinValue());
            mEctImageView.setValue(mEctImageView.getMinValue());
            mFliView.setVisibility(View.GONE);
        } else {
            mFliView.setVisibility(View.VISIBLE);
        }
    }

    //转速
    public void setRpm(int rpm) {
        mRpmImageView.setValue(rpm);
        mRpmTextView.setText(String.valueOf(rpm));
    }

    //水温
    public void setEct(float ect, boolean isHigh) {
        mEctImageView.setValue(ect);
        // The text shows only the integer part, because the cast truncates toward zero: ect 89.7
        // moves the gauge to 89.7 but displays 89.
        mEctTextView.setText(String.valueOf((int) ect));
        mEctImageView.setColor(isHigh ? COLOR_RED : COLOR_BLUE);
    }

    //车速
    public void setVss(int vss) {
        mVssImageView.setValue(vss);
        mVssTextView.setText(String.valueOf(vss));
    }

    //油位
    public void setNowFuel(float nowFuel, boolean isHigh) {
        mNowFuelImageView.setValue(nowFuel);
        // The fuel-level text goes through the same formatter that setAvgFuel uses.
        mNowFuelTextView.setText(ValueFormatUtils.formatAvgFuel(nowFuel));
        mNowFuelImageView.setColor(isHigh ? COLOR_RED : COLOR_BLUE);
    }

    //当前时间
    public void setCurrentTime(Date date) {
        // The pattern gives 24-hour time with seconds, such as 14:05:09, while FullRedLayout drops
        // the seconds.
        mCurrentTimeTextView.setText(TimeUtils.date2String(date, "HH:mm:ss"));
    }

    //里程
    public void setMileage(float mileage) {
        mMileageTextView.setText(ValueFormatUtils.formatMileage(mileage));
    }

    //均速
    public void setAvgSpeed(float avgSpeed) {
        mAvgSpeedTextView.setText(ValueFormatUtils.formatSpeed(avgSpeed));
    }

    //时长
    public void setTimeLength(String timeLength) {
        mTimeLengthTextView.setText(timeLength);
    }

    //瞬时油耗
    public void setFli(float fli) {
        // The panel may have been hidden by init(true). The first reading makes it visible again,
        // and later readings only change the text.
        if (mFliView.getVisibility() == View.GONE) {
            mFliView.setVisibility(View.VISIBLE);
        }
        mFliTextView.setText(ValueFormatUtils.formatCommonN1(fli));
    }

    //方向
    public void setDirect(String address) {
        mDirectTextView.setText(address);
    }

    //油耗（全程）
    public void setFuel(float fuel) {
        mFuelTextView.setText(ValueFormatUtils.formatFuel(fuel));
    }

    //均油耗
    public void setAvgFuel(float avgFuel) {
        mAvgFuelTextView.setText(ValueFormatUtils.formatAvgFuel(avgFuel));
    }
}
