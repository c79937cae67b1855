/*
 * Draws four text slots at fixed angles around the centre; each shows its string, or "--" when
 * none is set, with an optional shared unit line beneath it. A slot is drawn red when it is
 * flagged as an error and cyan otherwise. setTireResult replaces one slot and invalidates, while
 * setUnit invalidates only when the unit changes.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 胎压显示View
 */
public class _IndexTireView extends AbsIndexValueTextViewV1
{
    private static final int COLOR_RED = Color.parseColor("#FF0000");
    private static final int COLOR_CYAN = AbsIndexTextViewV1.COLOR_CYAN;

    private static final int TIRE_UNIT_TEXT_SIZE = 16;
    private static final int TIRE_VALUE_TEXT_SIZE = 30;
    /**
     * Holds one slot: the index is fixed at construction, while the text and error flag are
     * replaced together by setResult.
     */
    private static class TireResult
    {
        private final int index;
        private String result;
        private boolean isError;

        private TireResult(int index)
        {
            this.index = index;
        }

        public void setResult(String result, boolean isError)
        {
            this.result = result;
            this.isError = isError;
        }

        public int getIndex()
        {
            return index;
        }

        public String getResult()
        {
            return result;
        }

        public boolean isError()
        {
            return isError;
        }

        /**
         * Angles use screen coordinates with y pointing down: 210 is upper left, 330 upper right,
         * 150 lower left, and 390 (the same as 30 for cos/sin) lower right. The default case is
         * not reached for the indexes 0–3 that init creates.
         */
        float getPositionDegrees()
        {
            switch (index)
            {
                case 0://1-210
                    return 210;
                case 1://2-330
                    return 330;
                case 2://3-150
                    return 150;
                case 3://4-390
                    return 390;
                default:
                    return 0;
            }
        }
    }

    private TireResult[] mTireResult;

    /**
     * While this is null, no unit line is drawn under any slot.
     */
    private String mUnit;

    public _IndexTireView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public _IndexTireView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public _IndexTireView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The array length of four sets the valid index range 0–3 that setTireResult checks.
        mTireResult = new TireResult[4];
        for (int i = 0; i < mTireResult.length; i++)
        {
            mTireResult[i] = new TireResult(i);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTire(canvas);
    }

    private void drawTire(Canvas canvas)
    {
        mValuePaint.setTextSize(getTextSize(TIRE_VALUE_TEXT_SIZE));
        mTitlePaint.setTextSize(getTextSize(TIRE_UNIT_TEXT_SIZE));

        float vh = getValueHeight(TIRE_VALUE_TEXT_SIZE);
        float uh = getTitleHeight(TIRE_UNIT_TEXT_SIZE);
        float offsetX, offsetY;

        float centerX = getWidth() / 2.0f;
        float centerY = getHeight() / 2.0f;

        // Slots sit on a circle at 0.6 of the inherited radius.
        float r = getRadius() * 0.6f;

        for (TireResult tireResult : mTireResult)
        {
            //   px = x + rcos(θ)
            //   py = y + rsin(θ)
            double radians = Math.toRadians(tireResult.getPositionDegrees());

            offsetX = (float) (centerX + r * Math.cos(radians));
            offsetY = (float) (centerY + r * Math.sin(radians)) + vh / 2.0f;
            // Upper slots (0, 1) keep a baseline vh/2 below their point, while lower slots (2, 3)
            // shift up by vh; with the point at y = 200 and vh = 30, the baselines are 215 and
            // 185.
            switch (tireResult.getIndex())
            {
                case 0://1-210
                case 1://2-330
                    break;
                case 2://3-150
                case 3://4-390
                    offsetY -= vh;
            }

            // 实际值
            mValuePaint.setColor(tireResult.isError() ? COLOR_RED : COLOR_CYAN);
            // 值
            canvas.drawText(tireResult.getResult() == null ? "--" : tireResult.getResult(), offsetX, offsetY, mValuePaint);

            // 单位
            if (mUnit != null)
            {
                mTitlePaint.setColor(tireResult.isError() ? COLOR_RED : COLOR_CYAN);
                canvas.drawText(mUnit, offsetX, offsetY + uh, mTitlePaint);
            }
        }
    }

    public void setTireResult(int index, String result, boolean isError)
    {
        // Out-of-range indexes are ignored; a valid index invalidates even if the result and flag
        // are unchanged.
        if (index < 0 || index >= mTireResult.length) return;

        mTireResult[index].setResult(result, isError);
        invalidate();
    }

    public void setUnit(String unit)
    {
        // Null-safe comparison: nothing happens when both the old and new unit are null or they
        // are equal, and passing null clears the unit.
        if (unit == null)
        {
            if (mUnit == null) return;
        } else if (unit.equals(mUnit)) return;

        mUnit = unit;
        invalidate();
    }
}
