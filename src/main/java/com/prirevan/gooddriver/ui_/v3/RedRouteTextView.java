/*
 * Holds the trip values shown by route panels and supplies them to subclasses both as raw numbers
 * and as fractions of fixed maxima, together with a shared bar background drawn from an optional
 * bitmap. The public setters store new data and, except for the temperature-support flag, request
 * a redraw. Subclasses read the data through package-private getters inside onDraw. The line
 * bitmap cache is released when the view is detached from its window.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

abstract class RedRouteTextView extends AbsRedTextView {
    RedRouteTextView(Context context) {
        super(context);
        init();
    }

    RedRouteTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    RedRouteTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Stays null until setLinePath is called; it is recycled and cleared on detach.
     */
    private BitmapCache mLineBitmapCache;

    private void init() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cache is recycled and also set to null, so a later setLinePath starts again from a
        // null cache.
        if (mLineBitmapCache != null) {
            mLineBitmapCache.recycle();
            mLineBitmapCache = null;
        }
    }

    static final int TEXT_COLOR_TITLE = Color.parseColor("#E1BFBF");
    static final int TEXT_COLOR_LINE = Color.parseColor("#B03232");
    /**
     * Same red as TEXT_COLOR_LINE but with partial alpha, so the empty part of a bar looks lighter
     * than its filled part.
     */
    private static final int TEXT_COLOR_LINE_BG = Color.parseColor("#AAB03232");

    final void drawLine(Canvas canvas, RectF rectF) {
        // When the cache yields a bitmap, it is stretched to fill the whole rect; otherwise the
        // rect is filled with the translucent line color instead.
        Bitmap bitmap = BitmapCache.getBitmap(mLineBitmapCache);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rectF, mTitlePaint);
        } else {
            mTitlePaint.setColor(TEXT_COLOR_LINE_BG);
            canvas.drawRect(rectF, mTitlePaint);
        }
    }

    public final void setLinePath(String linePath) {
        // BitmapCache.setPath receives the current cache and returns the one to keep, which
        // replaces the field before the redraw.
        mLineBitmapCache = BitmapCache.setPath(mLineBitmapCache, linePath);
        invalidate();
    }

    /**
     * Stays null until setCurrentTime is called, and the layouts skip drawing the clock while it
     * is null.
     */
    private String mNowTime = null;
    private float mEctValue = 0;
    private boolean isSupportEct = false;
    private float mAvgFuelValue = 0;
    private float mNowFuelValue = 0;
    private int mTimeLength = 0;

    private static final int MAX_ECT_VALUE = 120;
    private static final int MAX_AVG_FUEL_VALUE = 20;
    private static final int MAX_NOW_FUEL_VALUE = 20;
    /**
     * The time limit is two hours in milliseconds, which is 7,200,000.
     */
    private static final float MAX_TIME_LENGTH = 2 * 60 * 60 * 1000;

    final String getNowTime() {
        return mNowTime;
    }

    final float getEctValue() {
        return mEctValue;
    }

    final float getAvgFuelValue() {
        return mAvgFuelValue;
    }

    final float getNowFuelValue() {
        return mNowFuelValue;
    }

    final int getTimeLength() {
        return mTimeLength;
    }

    /**
     * Each fraction is the value divided by its maximum, with no clamping. For example, a
     * temperature of 90 gives 90 / 120 = 0.75, and 150 gives 1.25.
     */
    final float getEctPercent() {
        return getEctValue() / MAX_ECT_VALUE;
    }

    final float getNowFuelPercent() {
        return getNowFuelValue() / MAX_NOW_FUEL_VALUE;
    }

    final float getTimeLengthPercent() {
        // Dividing the int by a float maximum gives float division, so 3,600,000 ms gives 0.5
        // rather than 0.
        return getTimeLength() / MAX_TIME_LENGTH;
    }

    final float getAvgFuelPercent() {
        return getAvgFuelValue() / MAX_AVG_FUEL_VALUE;
    }

    /**
     * No invalidate here, unlike the other setters, so a change only appears on the next redraw
     * triggered some other way.
     */
    public final void setIsSupportEct(boolean isSupportEct) {
        this.isSupportEct = isSupportEct;
    }

    final boolean getIsSupportEct() {
        return isSupportEct;
    }

    public final void setCurrentTime(Date date) {
        // Only hours and minutes are kept, for example "14:05", so seconds never show on the
        // clock.
        mNowTime = TimeUtils.date2String(date, "HH:mm");
        invalidate();
    }

    public final void setRouteData(float ectValue, float avgFuelValue, float nowFuelValue, int timeLength) {
        mEctValue = ectValue;
        mAvgFuelValue = avgFuelValue;
        mNowFuelValue = nowFuelValue;
        mTimeLength = timeLength;
        invalidate();
    }
}
