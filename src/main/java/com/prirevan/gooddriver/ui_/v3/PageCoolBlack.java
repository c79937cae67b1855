/*
 * Builds a full-screen dashboard page from the layout_full_black resource and exposes one setter
 * per reading, each pushing a value into a gauge image, a text label or both. Each constructor
 * stores the orientation first. Then initView inflates the layout, rotates the page when portrait
 * is requested, looks up every child view into fields and resets the two level gauges to their
 * minimum. After that, callers drive the page only through the setters, which work only once
 * initView has filled those fields.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.CustomRotateImageView;
import com.prirevan.gooddriver.ui_.DrivingFullBlackImageView;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

public class PageCoolBlack extends FrameLayout
{
    /**
     * Gauge tint for normal readings; setEct and setNowFuel switch to COLOR_RED when their warning
     * flag is true and back to this one when it is false.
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

    /**
     * Read by initView, so every constructor assigns it before calling initView; the value 0
     * triggers the portrait rotation.
     */
    private final int mOrientation;

    public PageCoolBlack(@NonNull Context context, int orientation)
    {
        super(context);
        mOrientation = orientation;

        initView();
    }

    public PageCoolBlack(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    public PageCoolBlack(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    private void initView()
    {
        // Inflation must come first because every findViewById below searches the children it adds
        // to this view.
        inflate(getContext(), R.layout.layout_full_black, this);

        // orientation 0 means portrait
        if (mOrientation == 0)
        {
            adjustPortrait();
        }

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

        // Both level gauges start at their own minimum, so they show empty until the first setEct
        // or setNowFuel call.
        mNowFuelImageView.setValue(mNowFuelImageView.getMinValue());
        mEctImageView.setValue(mEctImageView.getMinValue());
        // The fli row stays hidden until setFli supplies a value.
        mFliView.setVisibility(GONE);
    }

    /**
     * Turns the page 90 degrees about the point (width/2, width/2) and sizes it with the screen's
     * longer side as its width, so the wide layout covers a tall screen. For a 1080x1920 screen
     * the pivot is (540, 540) and the params become 1920x1080; after rotation the view's top-left
     * corner lands at x=1080 and its bottom-left corner at the origin, so it spans exactly
     * 1080x1920.
     */
    public void adjustPortrait()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float pivot = width / 2f;

        setPivotX(pivot);
        setPivotY(pivot);
        setRotation(90);

        // Swap so that width is always the larger dimension, whichever way the metrics report it.
        if (width < height)
        {
            int temp = width;
            width = height;
            height = temp;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = 0;
        params.topMargin = 0;
        // Pins the unrotated view at the parent's top-left corner, which the pivot calculation
        // above assumes.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        setLayoutParams(params);
    }

    public void setRpm(int rpm)
    {
        mRpmImageView.setValue(rpm);
        mRpmTextView.setText(String.valueOf(rpm));
    }

    /**
     * The gauge receives the full float, but the label truncates toward zero, so 89.7 shows as 89.
     * The tint is recomputed on every call, so it returns to blue once isOverHeat is false again.
     */
    public void setEct(float ect, boolean isOverHeat)
    {
        mEctImageView.setValue(ect);
        mEctTextView.setText(String.valueOf((int) ect));
        mEctImageView.setColor(isOverHeat ? COLOR_RED : COLOR_BLUE);
    }

    public void setVss(int vss)
    {
        mVssImageView.setValue(vss);
        mVssTextView.setText(String.valueOf(vss));
    }

    /**
     * The label uses the same formatter as setAvgFuel, and isEmpty picks the red tint.
     */
    public void setNowFuel(float fuel, boolean isEmpty)
    {
        mNowFuelImageView.setValue(fuel);
        mNowFuelTextView.setText(ValueFormatUtils.formatAvgFuel(fuel));
        mNowFuelImageView.setColor(isEmpty ? COLOR_RED : COLOR_BLUE);
    }

    public void setCurrentTime(Date date)
    {
        // Uses the 24-hour pattern HH:mm:ss, so 2:05:09 PM shows as 14:05:09.
        mCurrentTimeTextView.setText(TimeUtils.date2String(date, "HH:mm:ss"));
    }

    public void setMileage(float mileage)
    {
        mMileageTextView.setText(ValueFormatUtils.formatMileage(mileage));
    }

    public void setAvgSpeed(float avgSpeed)
    {
        mAvgSpeedTextView.setText(ValueFormatUtils.formatSpeed(avgSpeed));
    }

    /**
     * Unlike the numeric setters, this one takes text that the caller has already formatted.
     */
    public void setTimeLength(String timeLength)
    {
        mTimeLengthTextView.setText(timeLength);
    }

    /**
     * The first call reveals the fli row hidden in initView, and nothing in this class hides it
     * again.
     */
    public void setFli(float fli)
    {
        if (mFliView.getVisibility() == View.GONE)
        {
            mFliView.setVisibility(View.VISIBLE);
        }
        mFliTextView.setText(ValueFormatUtils.formatCommonN1(fli));
    }

    public void setDirect(String direct)
    {
        mDirectTextView.setText(direct);
    }

    public void setFuel(float fuel)
    {
        mFuelTextView.setText(ValueFormatUtils.formatFuel(fuel));
    }

    public void setAvgFuel(float avgFuel)
    {
        mAvgFuelTextView.setText(ValueFormatUtils.formatAvgFuel(avgFuel));
    }
}
