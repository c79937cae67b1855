/*
 * Draws one line of text across the bottom strip. The left side shows a water temperature (水温)
 * reading, or a cost (费用) reading if there is no temperature. The right side shows either fuel
 * level (油量) with range (续航), or a cost reading. Each reading starts at the NONE_VALUE sentinel
 * and appears only once its setter stores something else. Every setter redraws only when its value
 * actually changes, and text sizes go through the inherited getTextSize and getValueHeight
 * helpers.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

public class MirrorBottomTextView extends AbsIndexValueTextViewV2 {

    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_GREY = AbsIndexTextViewV2.COLOR_GREY;

    /**
     * Sentinel meaning "not set". Fields are compared against it with exact float equality, so a
     * real reading of exactly -100000 would hide its text like an unset one.
     */
    private static final float NONE_VALUE = -100000.0f;
    private static final int TITLE_TEXT_SIZE = 70;
    private static final int VALUE_TEXT_SIZE = 100;

    private float mFliFuel;
    private float mFliMileage;
    private float mEctValue;
    private float mCostValue;

    public MirrorBottomTextView(@NonNull Context context) {
        super(context);
        init();
    }

    public MirrorBottomTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MirrorBottomTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Resets every reading to the sentinel, so a fresh view draws nothing until data arrives. In
     * the layout editor it fills water temperature and both fuel values with 0, so both the left
     * and right blocks are drawn.
     */
    private void init() {
        mFliFuel = NONE_VALUE;
        mFliMileage = NONE_VALUE;
        mEctValue = NONE_VALUE;
        mCostValue = NONE_VALUE;

        mTitlePaint.setColor(COLOR_GREY);
        mValuePaint.setColor(COLOR_WHITE);

        if (isInEditMode()) {
            setEctValue(0);
            setFli(0, 0);
        }
    }

    /**
     * Supplies the view height to the base class through this hook, rather than a width.
     */
    @Override
    protected float getBaseTextLinkSize() {
        return getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        mValuePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));

        // Baseline sits half the value text height below the vertical centre. For example, a
        // height of 80 and a value height of 40 give y = 40 + 20 = 60. Values are drawn 1dp lower
        // (y2) than titles and units.
        float y = getHeight() / 2f + getValueHeight(VALUE_TEXT_SIZE) / 2f;
        float y2 = y + DensityUtil.dip2px(getContext(), 1);

        final int width = getWidth();
        final int margin = DensityUtil.dip2px(getContext(), 5);

        // Left block appears when either water temperature or cost is set. Water temperature wins
        // when both are, and cost then appears on the right only if the fuel pair is not fully
        // set.
        if (mEctValue != NONE_VALUE || mCostValue != NONE_VALUE) {
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mValuePaint.setTextAlign(Paint.Align.LEFT);

            // Starts 8% in from the left edge. With LEFT alignment each piece is drawn at x, then
            // x advances by its measured width plus half a margin after the title and a full
            // margin after the value.
            float x = width * 80 / 1000f;

            String titleText;
            String valueText;
            String lastText;
            if (mEctValue != NONE_VALUE) {
                titleText = "水温：";
                valueText = ValueFormatUtils.formatCommon0(mEctValue);
                lastText = "℃";
            } else {
                titleText = "费用：";
                valueText = ValueFormatUtils.formatCommon0(mCostValue);
                lastText = "元";
            }

            canvas.drawText(titleText, x, y, mTitlePaint);
            x = x + mTitlePaint.measureText(titleText) + margin / 2F;

            canvas.drawText(valueText, x, y2, mValuePaint);
            x = x + mValuePaint.measureText(valueText) + margin;

            canvas.drawText(lastText, x, y, mTitlePaint);
        }

        // Needs both fuel and range, which setFli writes together. With RIGHT alignment x marks
        // each piece's right edge, so the row is laid out backwards from a 5% right inset: km,
        // range value, 续航 title, a further 5% gap, then L, fuel value, 油量 title.
        if (mFliFuel != NONE_VALUE && mFliMileage != NONE_VALUE) {
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mValuePaint.setTextAlign(Paint.Align.RIGHT);

            float x = width * 50 / 1000f;

            canvas.drawText("km", width - x, y, mTitlePaint);
            x = width - x - mTitlePaint.measureText("km") - margin;

            String valueText = ValueFormatUtils.formatCommon0(mFliMileage);
            canvas.drawText(valueText, x, y2, mValuePaint);
            x -= mValuePaint.measureText(valueText) + margin / 2F;

            String titleText = "续航：";
            canvas.drawText(titleText, x, y, mTitlePaint);
            x -= mTitlePaint.measureText(titleText);

            // Gap between the range group and the fuel group, equal to the 5% right inset.
            x -= width * 50 / 1000f;

            String lastText = "L";
            canvas.drawText(lastText, x, y, mTitlePaint);
            x -= mTitlePaint.measureText(lastText) + margin;

            valueText = ValueFormatUtils.formatCommon0(mFliFuel);
            canvas.drawText(valueText, x, y2, mValuePaint);
            x -= mValuePaint.measureText(valueText) + margin / 2F;

            titleText = "油量：";
            canvas.drawText(titleText, x, y, mTitlePaint);
        } else if (mEctValue != NONE_VALUE && mCostValue != NONE_VALUE) {
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mValuePaint.setTextAlign(Paint.Align.RIGHT);

            float x = width * 50 / 1000f;

            canvas.drawText("元", width - x, y, mTitlePaint);
            x = width - x - mTitlePaint.measureText("元") - margin;

            String valueText = ValueFormatUtils.formatCost(mCostValue);
            canvas.drawText(valueText, x, y2, mValuePaint);
            x -= mValuePaint.measureText(valueText) + margin;

            String titleText = "费用：";
            canvas.drawText(titleText, x, y, mTitlePaint);
        }
    }

    /**
     * Stores fuel and range as a pair and invalidates once if either differs. Leaving either at
     * NONE_VALUE keeps the right-hand fuel block hidden.
     */
    public void setFli(float fuel, float mileage) {
        if (mFliFuel != fuel || mFliMileage != mileage) {
            mFliFuel = fuel;
            mFliMileage = mileage;
            invalidate();
        }
    }

    /**
     * Exact float comparison; invalidates only when the stored value changes.
     */
    public void setEctValue(float value) {
        if (mEctValue != value) {
            mEctValue = value;
            invalidate();
        }
    }

    public void setCost(float cost) {
        if (mCostValue != cost) {
            mCostValue = cost;
            invalidate();
        }
    }

    /**
     * Fills sample readings: water temperature 65 on the left, and fuel 53 with range 965 on the
     * right.
     */
    public void test() {
        setEctValue(65);
        setFli(53, 965);
    }

}
