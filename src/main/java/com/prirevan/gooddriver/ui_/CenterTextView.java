/*
 * Draws the centre readout of a dial: a large speed number with its title and unit, plus rpm and
 * fuel numbers placed on a circle around the centre at angles worked out by two ValueToDegrees
 * mappings. Callers first hand over those mappings with bindParams and then push values through
 * the setters, each of which calls invalidate so that onDraw repaints speed, rpm and fuel in that
 * order. A bit mask picks which groups of text are drawn; every group starts out visible, and
 * showText and hideText change the mask. The value -999999 marks a missing reading and is drawn as
 * "--", and the rpm and fuel parts draw nothing until bindParams has supplied non-null mappings.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.v2.AbsIndexTextViewV2;
import com.prirevan.gooddriver.ui_.v2.AbsIndexValueTextViewV2;

/**
 * 中心View
 * 速度
 * 转速
 * 油耗
 */
public class CenterTextView extends AbsIndexValueTextViewV2 {
    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_CYAN = AbsIndexTextViewV2.COLOR_CYAN;
    private static final int COLOR_GREY = AbsIndexTextViewV2.COLOR_GREY;
    //////////////////////////////////////////////////////////////////////////////////////////////////

    private static final int VSS_TITLE_TEXT_SIZE = 20; // 速度标题字体大小
    private static final int VSS_VALUE_SIZE = 56; // 速度字大小
    private static final int VSS_UNIT_TEXT_SIZE = 12; // 速度单位字体大小
    private static final int RPM_TITLE_TEXT_SIZE = 20; // 转速标题字体大小
    private static final int RPM_VALUE_TEXT_SIZE = 30; // 转速字体大小
    private static final int RPM_UNIT_TEXT_SIZE = 16; // 转速单位字体大小
    private static final int FUEL_TITLE_TEXT_SIZE = 20; // 油耗标题字体大小
    private static final int FUEL_VALUE_TEXT_SIZE = 30; // 油耗字体大小
    private static final int FUEL_UNIT_TEXT_SIZE = 16; // 油耗单位字体大小
    /////////////////////////////////////////////////////////////////////////////////////////////////

    static final int FLAG_SHOW_VSS_VALUE_TITLE = 0x01;
    /**
     * These take the bits 0x02, 0x04 and 0x08. The rpm and fuel groups share the title bit and the
     * value bit, so the two are shown or hidden together.
     */
    static final int FLAG_SHOW_VSS_UNIT = FLAG_SHOW_VSS_VALUE_TITLE << 1;
    static final int FLAG_SHOW_RPM_FUEL_TITLE = FLAG_SHOW_VSS_VALUE_TITLE << 2;
    static final int FLAG_SHOW_RPM_FUEL_VALUE = FLAG_SHOW_VSS_VALUE_TITLE << 3;

    /**
     * Supplied by the caller through bindParams and written to by setRpmValue, so the caller's
     * object holds the current rpm.
     */
    private ValueToDegrees mRpmParams;
    private ValueToDegrees mFuelParams;

    /**
     * Multiplies the radius in getRadius, and init sets it back to 1.
     */
    private float mScale = 1;

    private int mVssValue = 0; // 速度

    private String mFuelUnit = "L/100km"; // 油耗单位
    /**
     * A negative value means there is no average, and drawFuel draws the average only when the
     * value is zero or more.
     */
    private float mAvgFuel = -1; // 平均油耗

    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Holds the FLAG_SHOW_* bits, and each draw method checks these bits before it draws its text.
     */
    private int mViewShowFlag;

////////////////////////////////////////////////////////////////////////////////////

    public CenterTextView(@NonNull Context context) {
        super(context);

        // Every constructor sets all flags before init, so a new view draws every group.
        mViewShowFlag = getShowAllFlags();

        init();
    }

    public CenterTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mViewShowFlag = getShowAllFlags();

        init();
    }

    public CenterTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mViewShowFlag = getShowAllFlags();

        init();
    }

    private void init() {
        setScale(1);
    }

    @Override
    public float getRadius() {
        // The text circle is 72% of the base radius times the scale: with a base of 200 and a
        // scale of 1 the result is 144.
        return super.getRadius() * 0.72f * mScale;
    }

    public void bindParams(ValueToDegrees mRpmParams, ValueToDegrees mFuelParams) {
        this.mRpmParams = mRpmParams;
        this.mFuelParams = mFuelParams;

        invalidate();
    }

    public void setVssValue(int value) {
        // The view repaints only when the speed actually changes.
        if (value != mVssValue) {
            mVssValue = value;
            invalidate();
        }
    }

    public void setRpmValue(float value) {
        // A value set before bindParams is dropped, not kept for later.
        if (mRpmParams != null) {
            mRpmParams.setValue(value);
            invalidate();
        }
    }

    public void setFuelValue(float value) {
        if (mFuelParams != null) {
            mFuelParams.setValue(value);
            // The unit follows the setter used: fuel while driving is shown in L/100km and fuel
            // while idle in L/h, and drawFuel prints this unit under the fuel title.
            mFuelUnit = "L/100km";
            invalidate();
        }
    }

    public void setFuelValueWhileIdle(float value) {
        if (mFuelParams != null) {
            mFuelParams.setValue(value);
            mFuelUnit = "L/h";
            invalidate();
        }
    }

    public void setAvgFuel(float value) {
        if (mAvgFuel != value) {
            mAvgFuel = value;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the text here lands on top of it.
        super.onDraw(canvas);

        drawVss(canvas);
        drawRpm(canvas);
        drawFuel(canvas);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 绘制速度
     */
    private void drawVss(Canvas canvas) {
        float cx = getWidth() / 2f;
        // The speed baseline is moved down by 40% of the number's height so that the digits sit
        // roughly centred on the view.
        float cy = getHeight() / 2f + getValueHeight(VSS_VALUE_SIZE) * 0.4f;

        float radius = getRadius();

        if (_isShow(FLAG_SHOW_VSS_VALUE_TITLE)) {
            int value = mVssValue;

            mValuePaint.setTextAlign(Paint.Align.CENTER);
            mValuePaint.setColor(COLOR_WHITE);
            mValuePaint.setTextSize(getTextSize(VSS_VALUE_SIZE));
            if (value == -999999) {
                canvas.drawText("--", cx, cy, mValuePaint);
            } else {
                canvas.drawText(String.valueOf(value), cx, cy, mValuePaint);
            }

            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(COLOR_CYAN);
            mTitlePaint.setTextSize(getTextSize(VSS_TITLE_TEXT_SIZE));
            float ty = getTitleHeight(VSS_TITLE_TEXT_SIZE) / 2f;

            // The title sits below the centre, at 0.43 of the radius plus half a title height.
            canvas.drawText("速度", cx, getHeight() / 2f + radius * 0.43f + ty, mTitlePaint);
        }

        if (_isShow(FLAG_SHOW_VSS_UNIT)) {
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(COLOR_WHITE);
            mTitlePaint.setTextSize(getTextSize(VSS_UNIT_TEXT_SIZE));
            // The unit baseline sits 1.2 title heights below the speed baseline.
            float ty = cy + getTitleHeight(VSS_UNIT_TEXT_SIZE) * 1.2f;

            canvas.drawText("km/h", cx, ty, mTitlePaint);
        }
    }

    /**
     * 绘制转速
     */
    private void drawRpm(Canvas canvas) {
        ValueToDegrees params = mRpmParams;
        if (params == null) {
            return;
        }

        float radius = getRadius();

        if (_isShow(FLAG_SHOW_RPM_FUEL_TITLE)) {
            mTitlePaint.setColor(COLOR_GREY);
            mTitlePaint.setTextSize(getTextSize(RPM_TITLE_TEXT_SIZE));

            float ty = getTitleHeight(RPM_TITLE_TEXT_SIZE);

            // The title is anchored at the angle of the minimum value, which is the start of the
            // rpm arc. Because the screen's y axis points down, cos and sin give a point that
            // moves clockwise as the degrees grow.
            double radian = Math.toRadians(params.toDegrees(params.getMinValue()));
            float startX = (float) (getWidth() / 2f + radius * Math.cos(radian));
            float startY = (float) (getHeight() / 2f + radius * Math.sin(radian));

            // Text alignment is not set here, so the title paint keeps the alignment it last had,
            // which drawVss sets to CENTER when it draws.
            canvas.drawText("转速", startX, startY + ty, mTitlePaint);

            ty = startY + ty + getTitleHeight(RPM_UNIT_TEXT_SIZE);
            mTitlePaint.setTextSize(getTextSize(RPM_UNIT_TEXT_SIZE));
            canvas.drawText("r/min", startX, ty, mTitlePaint);
        }

        if (_isShow(FLAG_SHOW_RPM_FUEL_VALUE)) {
            // The cast cuts off the fraction, so 2749.8 becomes 2749, while -999999 stays exactly
            // -999999.
            int value = (int) params.getValue();

            String text = value == -999999 ? "--" : String.valueOf(value);

            mValuePaint.setTextAlign(Paint.Align.CENTER);
            mValuePaint.setColor(COLOR_WHITE);
            mValuePaint.setTextSize(getTextSize(RPM_VALUE_TEXT_SIZE));

            // A missing reading is placed at the angle for 0; any other reading is placed at the
            // angle of its formatted value.
            double radian = value == -999999 ? Math.toRadians(params.toDegrees(params.formatValue(0))) : Math.toRadians(params.toDegrees(params.formatValue(value)));

            float ppRadius = getTitleHeight(RPM_UNIT_TEXT_SIZE) / 3f;
            // The centred text is moved left by half its width plus a third of the unit height, so
            // its right edge ends ppRadius short of the point on the arc. For example, with a
            // width of 60 and ppRadius 5, the centre is 35 left of the point.
            float x = (float) (getWidth() / 2f + radius * Math.cos(radian)) - mValuePaint.measureText(text) / 2f - ppRadius;
            float y = (float) (getHeight() / 2f + radius * Math.sin(radian));

            canvas.drawText(text, x, y, mValuePaint);
        }
    }

    /**
     * 绘制油耗
     */
    private void drawFuel(Canvas canvas) {
        ValueToDegrees params = mFuelParams;
        if (params == null) {
            return;
        }

        float radius = getRadius();

        if (_isShow(FLAG_SHOW_RPM_FUEL_TITLE)) {
            mTitlePaint.setColor(COLOR_GREY);
            mTitlePaint.setTextSize(getTextSize(FUEL_TITLE_TEXT_SIZE));

            float ty = getTitleHeight(FUEL_TITLE_TEXT_SIZE);

            double radian = Math.toRadians(params.toDegrees(params.getMinValue()));
            float startX = (float) (getWidth() / 2f + radius * Math.cos(radian));
            float startY = (float) (getHeight() / 2f + radius * Math.sin(radian));

            canvas.drawText("油耗", startX, startY + ty, mTitlePaint);

            ty = startY + ty + getTitleHeight(FUEL_UNIT_TEXT_SIZE);
            mTitlePaint.setTextSize(getTextSize(FUEL_UNIT_TEXT_SIZE));
            canvas.drawText(mFuelUnit, startX, ty, mTitlePaint);
        }

        if (_isShow(FLAG_SHOW_RPM_FUEL_VALUE)) {
            float value = params.getValue();

            String text =
                    value == -999999f ? "--" : ValueFormatUtils.formatAvgFuel(value);

            mValuePaint.setTextAlign(Paint.Align.CENTER);
            mValuePaint.setColor(COLOR_WHITE);
            mValuePaint.setTextSize(getTextSize(FUEL_VALUE_TEXT_SIZE));

            double radian = value == -999999f ? Math.toRadians(params.toDegrees(params.formatValue(0))) : Math.toRadians(params.toDegrees(params.formatValue(value)));

            float ppRadius = getTitleHeight(FUEL_UNIT_TEXT_SIZE) / 3f;
            // This mirrors the rpm placement: the fuel text moves right, so its left edge starts
            // ppRadius past the point on the arc.
            float x = (float) (getWidth() / 2f + radius * Math.cos(radian)) + mValuePaint.measureText(text) / 2f + ppRadius;
            float y = (float) (getHeight() / 2f + radius * Math.sin(radian));

            canvas.drawText(text, x, y, mValuePaint);

            // The average is drawn at the max-value end of the fuel arc. "平均" goes one title
            // height above the point, and the number goes 0.2 title heights above it, because y2 -
            // ty + 0.8ty works out to y2 - 0.2ty.
            if (mAvgFuel >= 0) {
                mTitlePaint.setColor(COLOR_GREY);
                mTitlePaint.setTextSize(getTextSize(FUEL_TITLE_TEXT_SIZE));

                float ty = getTitleHeight(FUEL_TITLE_TEXT_SIZE);

                double radian2 = Math.toRadians(params.toDegrees(params.getMaxValue()));
                float x2 = (float) (getWidth() / 2f + radius * Math.cos(radian2));
                float y2 = (float) (getHeight() / 2f + radius * Math.sin(radian2));

                canvas.drawText("平均", x2, y2 - ty, mTitlePaint);

                canvas.drawText(ValueFormatUtils.formatAvgFuel(mAvgFuel), x2, y2 - ty + ty * 0.8f, mTitlePaint);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private boolean _isShow(int flag) {
        // Every bit of the flag must be set, so a combined flag needs all of its bits, and a flag
        // of 0 is always true.
        return (mViewShowFlag & flag) == flag;
    }

    void showText(int flag) {
        // This only adds bits. If every requested bit is already set, nothing is repainted.
        if (!_isShow(flag)) {
            mViewShowFlag |= flag;
            invalidate();
        }
    }

    void showText() {
        showText(getShowAllFlags());
    }

    void hideText() {
        // This clears every group at once and repaints only if something was visible.
        if (mViewShowFlag != 0) {
            mViewShowFlag = 0;
            invalidate();
        }
    }

    private static int getShowAllFlags() {
        return FLAG_SHOW_VSS_VALUE_TITLE | FLAG_SHOW_VSS_UNIT | FLAG_SHOW_RPM_FUEL_TITLE | FLAG_SHOW_RPM_FUEL_VALUE;
    }
}
