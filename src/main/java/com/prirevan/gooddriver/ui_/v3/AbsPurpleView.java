/*
 * Holds the live driving readings (speed, engine speed, clock time, mileage, fuel) for
 * purple-themed dashboard views, and gives each view a dark background plus shared colour and
 * range constants. Setters store a value and call invalidate() so that a subclass can redraw from
 * the package-private getters. test() fills in sample data.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexTextView;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

abstract class AbsPurpleView extends AbsPurpleTextView {

    /**
     * Upper bounds kept for subclasses that scale the rpm and speed readings; the setters do not
     * clamp values to them.
     */
    static final float RPM_MAX_VALUE = 8500f;
    static final float VSS_MAX_VALUE = 150f;
    static final int COLOR_UNIT = Color.parseColor("#9595A4");
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    static final int COLOR_VALUE = -1;
    static final int COLOR_ERROR = Color.parseColor("#E52259");

    private static Paint newBitmapPaint() {
        return AbsIndexTextView.newPaint();
    }

    public AbsPurpleView(Context context) {
        super(context);
        init();
    }

    public AbsPurpleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsPurpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so each view starts with the same dark background.
     */
    private void init() {
        setBackgroundColor(Color.parseColor("#020208"));
    }

    final Paint mBitmapPaint = newBitmapPaint();

    private float mVssValue = 0, mRpmValue = 0;
    /**
     * Stays null until a time is set, so subclasses that read getNowTime() must handle null.
     */
    private String mNowTime = null;
    private float mMileageValue = 0, mNowFuelValue = 0;

    public final void setVssValue(float value) {
        // An exact float comparison skips invalidate() when the value has not changed. The time,
        // mileage and fuel setters have no such check and always redraw.
        if (value == mVssValue) return;
        mVssValue = value;
        invalidate();
    }

    public final void setRpmValue(float value) {
        if (value == mRpmValue) return;
        mRpmValue = value;
        invalidate();
    }

    public void setCurrentTime(Date date) {
        // Stores the date as text formatted with the pattern "HH:mm" rather than keeping the Date
        // itself.
        mNowTime = TimeUtils.date2String(date, "HH:mm");
        invalidate();
    }

    public void setMileage(float value) {
        mMileageValue = value;
        invalidate();
    }

    public void setNowFuel(float value) {
        mNowFuelValue = value;
        invalidate();
    }

    /**
     * Updates all three route fields with a single invalidate() instead of one per field.
     */
    public final void setRouteData(Date date, float mileageValue, float fuelValue) {
        mNowTime = TimeUtils.date2String(date, "HH:mm");
        mMileageValue = mileageValue;
        mNowFuelValue = fuelValue;
        invalidate();
    }

    final float getVss() {
        return mVssValue;
    }

    final float getRpm() {
        return mRpmValue;
    }

    final String getNowTime() {
        return mNowTime;
    }

    final float getMileage() {
        return mMileageValue;
    }

    final float getNowFuel() {
        return mNowFuelValue;
    }

    /**
     * Goes through the public setters, so each sample value also triggers a redraw.
     */
    public final void test() {
        setVssValue(120);
        setRpmValue(4000);
        setRouteData(new Date(), 5.64f, 10.4f);
    }

}
