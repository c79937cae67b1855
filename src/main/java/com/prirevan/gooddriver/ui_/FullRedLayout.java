/*
 * Shows a red full-screen dashboard. It inflates layout_full_red once at construction and binds
 * its three rotating gauges and its text readouts. Each setter then forwards one reading: speed,
 * coolant and rpm move their gauges, speed also appears as text, and current time, trip duration,
 * mileage, fuel level and average consumption are written as formatted text.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

/**
 * 全屏-红色
 */
public class FullRedLayout extends AbsFullLayout {
    /**
     * Only speed, coolant and rpm have gauges, and of these only speed also has a text readout.
     */
    private CustomRotateImageView mVssImageView = null;
    private CustomRotateImageView mEctImageView = null;
    private CustomRotateImageView mRpmImageView = null;
    private TextView mVssTextView = null;
    private TextView mCurrentTimeTextView = null;
    private TextView mTimeLengthTextView = null;
    private TextView mMileageTextView = null;
    private TextView mNowFuelTextView = null;
    private TextView mAvgFuelTextView = null;

    public FullRedLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public FullRedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FullRedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Called from each constructor. The three gauges get their value steps here before any reading
     * arrives.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_full_red, this);

        mVssImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_red_vss_iv);
        mVssImageView.setValueStep(1.2f);
        mEctImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_red_ect_iv);
        mEctImageView.setValueStep(2);
        mRpmImageView = (CustomRotateImageView) findViewById(R.id.driving_hud_item_full_red_rpm_iv);
        mRpmImageView.setValueStep(40);
        mVssTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_vss_tv);
        mCurrentTimeTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_currenttime_tv);
        mTimeLengthTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_timelength_tv);
        mMileageTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_mileage_tv);
        mNowFuelTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_nowfuel_tv);
        mAvgFuelTextView = (TextView) findViewById(R.id.driving_hud_item_full_red_avgfuel_tv);
    }

    //车速
    public void setVss(int vss) {
        mVssImageView.setValue(vss);
        mVssTextView.setText(String.valueOf(vss));
    }

    //水温
    public void setEct(float ect) {
        mEctImageView.setValue(ect);
    }

    //转速
    public void setRpm(int rpm) {
        mRpmImageView.setValue(rpm);
    }

    //当前时间
    public void setCurrentTime(Date currentTime) {
        // This pattern shows hours and minutes only (for example 14:05), unlike the seconds shown
        // by FullBlackLayout.
        mCurrentTimeTextView.setText(TimeUtils.date2String(currentTime, "HH:mm"));
    }

    //时长
    public void setTimeLength(String timeLength) {
        mTimeLengthTextView.setText(timeLength);
    }

    //里程
    public void setMileage(float mileage) {
        mMileageTextView.setText(ValueFormatUtils.formatMileage(mileage));
    }

    //油位
    public void setNowFuel(float nowFuel) {
        // The fuel-level text uses the same formatter as setAvgFuel.
        mNowFuelTextView.setText(ValueFormatUtils.formatAvgFuel(nowFuel));
    }

    //平均油耗
    public void setAvgFuel(float avgFuel) {
        mAvgFuelTextView.setText(ValueFormatUtils.formatAvgFuel(avgFuel));
    }
}
