/*
 * Inflates a landscape or portrait page layout, keeps references to its child widgets, and exposes
 * setters that format values or pass them straight to those children. The orientation is fixed at
 * construction, either from the argument or from attributes through AttrsConfig. initView reads it
 * to pick the layout, so it is assigned before initView runs. The DTC icon follows a cached count.
 * The tire and route panels are shown one at a time: setShowTireLayout swaps them, and
 * setRouteData brings the route panel back only while the tire panel is not visible.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.v1.IndexMileageOrientView;
import com.prirevan.gooddriver.ui_.v1.IndexNowFuelView;
import com.prirevan.gooddriver.ui_.v1.IndexRouteDataView;
import com.prirevan.gooddriver.ui_.v1.IndexRpmLayout;
import com.prirevan.gooddriver.ui_.v1.IndexTireLayout;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

/**
 * 行驶页面
 */

public class PageBlack extends FrameLayout {

    private final int mOrientation;

    /**
     * Starts at -1 so the setDtcCount(0) call in initView is not dropped by the repeat check.
     */
    private int mDtcCount = -1;

    private ImageView mDtcImageView;

    private ImageView mBreakImageView;

    private IndexLeftLayout mLeftLayout;

    private IndexNowFuelView mNowFuelLayout;

    private IndexRpmLayout mRpmLayout;

    private IndexRouteDataView mRouteDataLayout;

    private IndexMileageOrientView mMileageView;

    private IndexTireLayout mTireLayout;

    private MatchHeightTextView mNowTimeTextView;

    private MatchHeightTextView mTimeLengthTextView;

    private void initView() {
        // 方向为 1 时使用横屏布局
        inflate(getContext(), mOrientation == 1 ? R.layout.page_driving_index_v1_black_landscape : R.layout.page_driving_index_v1_black_portrait, this);

        mNowTimeTextView = findViewById(R.id.driving_index_black_time_tv);
        mDtcImageView = findViewById(R.id.driving_index_black_dtc_iv);

        mBreakImageView = findViewById(R.id.driving_index_black_break_iv);
        // The break icon starts hidden, and no method here shows it again.
        mBreakImageView.setVisibility(GONE);

        mTimeLengthTextView = findViewById(R.id.driving_index_black_time_length_tv);

        mLeftLayout = findViewById(R.id.driving_index_black_left_layout);
        mNowFuelLayout = findViewById(R.id.driving_index_black_now_fuel_layout);
        mRpmLayout = findViewById(R.id.driving_index_black_rpm_layout);
        mMileageView = findViewById(R.id.driving_index_black_mileage_view);

        mTireLayout = findViewById(R.id.driving_index_black_tire_layout);
        // Initial state: tire panel hidden, route panel shown; setShowTireLayout swaps them later.
        mTireLayout.setVisibility(GONE);
        mRouteDataLayout = findViewById(R.id.driving_index_black_route_layout);
        mRouteDataLayout.setVisibility(VISIBLE);

        // Shows the DTC icon in its zero-count form.
        setDtcCount(0);

        mTireLayout.setVisibility(GONE);
        mRouteDataLayout.setVisibility(VISIBLE);
    }

    public PageBlack(@NonNull Context context, int orientation) {
        super(context);

        mOrientation = orientation;

        initView();
    }


    public PageBlack(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }


    public PageBlack(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    public void setNowTime(Date date) {
        mNowTimeTextView.setText(TimeUtils.date2String(date, "HH:mm"));
    }

    public void setTimeLength(long length) {
        mTimeLengthTextView.setText(ValueFormatUtils.formatTimeLengthHHMMSS(length));
    }

    public void setDtcCount(int dtcCount) {
        // A repeated count returns early. A negative count hides the icon, 0 shows the _nor
        // drawable, and any positive count shows the _sel drawable; e.g. 3, then -1, then 0 gives
        // sel, hidden, nor.
        if (mDtcCount == dtcCount)
            return;

        mDtcCount = dtcCount;
        if (mDtcCount < 0) {
            mDtcImageView.setVisibility(GONE);
            return;
        }

        mDtcImageView.setVisibility(VISIBLE);
        if (mDtcCount == 0)
            mDtcImageView.setImageResource(R.drawable.driving_index_troublecode_nor);
        else
            mDtcImageView.setImageResource(R.drawable.driving_index_troublecode_sel);
    }

    public View getDtcView() {
        return mDtcImageView;
    }

    public IndexLeftLayout getLeftLayout() {
        return mLeftLayout;
    }

    public void setNowFuel(float avgKm100, float nowKm100, String unit) {
        mNowFuelLayout.setNowFuel(avgKm100, nowKm100, unit);
    }

    public void setRpmValue(float rpmValue) {
        mRpmLayout.setRpmValue(rpmValue);
    }

    public final void setRouteData(float time, float avgSpeed, float maxSpeed) {
        // Makes the route panel visible again if it was hidden, unless the tire panel is showing.
        if (mRouteDataLayout.getVisibility() == GONE && mTireLayout.getVisibility() != VISIBLE)
            mRouteDataLayout.setVisibility(VISIBLE);

        mRouteDataLayout.setRouteData(time, avgSpeed, maxSpeed);
    }

    public void setShowTireLayout(boolean flag) {
        // Exactly one of the tire and route panels ends up visible.
        mTireLayout.setVisibility(flag ? VISIBLE : GONE);
        mRouteDataLayout.setVisibility(flag ? GONE : VISIBLE);
    }

    public IndexTireLayout getTireLayout() {
        return mTireLayout;
    }

    public IndexMileageOrientView getMileageView() {
        return mMileageView;
    }

    /**
     * Fills the page with sample values.
     */
    public void test() {
        getMileageView().test();

        getLeftLayout().test();
        setNowFuel(0.5f, 8.5f, "L/100km");
        setTimeLength(600000);

        setDtcCount(0);
        setNowTime(new Date());
        setRpmValue(4000);

        setRouteData(10, 10.4f, 8.5f);
    }
}
