/*
 * Draws four tire values, each with an optional unit line, around the centre of the inherited
 * value view. TireResult entries hold each quadrant's text and error flag and fix its angle.
 * drawTire turns each angle into a point on a circle and colours the text red or white by the
 * flag. setTireResult and setUnit update state and invalidate.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

public class TireTextView extends AbsIndexValueTextViewV2
{

    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_RED = Color.parseColor("#FF0000");

    private static final int TIRE_VALUE_TEXT_SIZE = 60;
    private static final int TIRE_UNIT_TEXT_SIZE = 28;

    private String mUnit;
    private TireResult[] mTireResult;

    public TireTextView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public TireTextView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TireTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mValuePaint.setTextAlign(Paint.Align.CENTER);

        // One entry per quadrant index 0 to 3; setTireResult relies on this length for its bounds
        // check.
        mTireResult = new TireResult[4];
        for (int i = 0; i < mTireResult.length; i++)
            mTireResult[i] = new TireResult(i);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawTire(canvas);
    }

    @Override
    public float getRadius()
    {
        // Together with the 0.9 factor in drawTire, text sits at 0.855 of the parent's radius.
        return super.getRadius() * .95F;
    }

    private void drawTire(Canvas canvas)
    {
        mValuePaint.setTextSize(getTextSize(TIRE_VALUE_TEXT_SIZE));
        mTitlePaint.setTextSize(getTextSize(TIRE_UNIT_TEXT_SIZE));

        float valueH = getValueHeight(TIRE_VALUE_TEXT_SIZE);
        float unitH = getTitleHeight(TIRE_UNIT_TEXT_SIZE);

        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        float radius = getRadius() * 0.9F;
        for (TireResult tireResult : mTireResult)
        {
            float angle = tireResult.getPositionDegrees();
            double radian = Math.toRadians(angle);
            // Canvas y grows downward, so positive sine is below the centre. Example: centre
            // (200,200), radius 100, angle 215° → cos −0.819 and sin −0.574 → about (118,143),
            // upper left, before adding valueH / 2.
            float textX = (float) (centerX + radius * Math.cos(radian));
            float textY = (float) (centerY + radius * Math.sin(radian)) + valueH / 2F;
            if (mUnit != null)// 有单位时下方两个值上移一个值的高度
            {
                int titleIndex = tireResult.getIndex();
                // Moving only the lower pair up keeps their value and unit lines nearer the
                // centre.
                if (titleIndex == 2 || titleIndex == 3)
                    textY -= valueH;
            }

            mValuePaint.setColor(tireResult.isError() ? COLOR_RED : COLOR_WHITE);
            // A tire with no result yet shows "--".
            canvas.drawText(tireResult.getResult() == null ? "--" : tireResult.getResult(), textX, textY, mValuePaint);
            if (mUnit != null)
            {
                mTitlePaint.setColor(tireResult.isError() ? COLOR_RED : COLOR_WHITE);
                // The unit is drawn unitH below the value's y, in the same colour.
                canvas.drawText(mUnit, textX, textY + unitH, mTitlePaint);
            }
        }
    }

    public void setTireResult(int index, String result, boolean abnormal)
    {
        // Indices outside 0..3 are ignored without a redraw.
        if (index >= 0 && index < mTireResult.length)
        {
            mTireResult[index].setResult(result, abnormal);
            invalidate();
        }
    }

    public void setUnit(String unit)
    {
        // TextUtils.equals treats two nulls as equal; a null unit removes the unit lines and the
        // lower-pair shift.
        if (!TextUtils.equals(mUnit, unit))
        {
            mUnit = unit;

            invalidate();
        }
    }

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

        float getPositionDegrees()
        {
            // Angles put 0 upper left, 1 upper right, 2 lower left and 3 lower right; 395 is the
            // same direction as 35. Any other index returns 0, which is to the right.
            switch (index)
            {
                case 0:
                    return 215;
                case 1:
                    return 325;
                case 2:
                    return 145;
                case 3:
                    return 395;
            }
            return 0;
        }

    }

}
