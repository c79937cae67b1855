/*
 * Shows the float mRpmValue as a large integer centred in the view, with a label above it and an
 * r/min unit below it, using the same baseline arithmetic as the left gauge's speed readout.
 * setRpmValue stores a new value and invalidates only when it differs from the current one.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class _IndexRpmView extends AbsIndexValueTextViewV1
{
    private static final int COLOR_CYAN = AbsIndexTextViewV1.COLOR_CYAN;

    private static final int TITLE_TEXT_SIZE = 36;
    private static final int VALUE_TEXT_SIZE = 90;

    /**
     * Stored as a float but drawn after an (int) cast, which truncates, so 850.9 is shown as 850.
     */
    private float mRpmValue = 0;

    public _IndexRpmView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public _IndexRpmView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public _IndexRpmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mTitlePaint.setColor(COLOR_CYAN);
        mValuePaint.setColor(COLOR_CYAN);
    }

    public void setRpmValue(float RpmValue)
    {
        // The comparison is an exact float test, so a change within the same whole number (850.2
        // to 850.7) still causes a redraw that shows the same text.
        if (RpmValue != mRpmValue)
        {
            mRpmValue = RpmValue;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        drawRpm(canvas);
    }

    private void drawRpm(Canvas canvas)
    {
        mValuePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        float x = getWidth() / 2.0f;
        float valueH = getValueHeight(VALUE_TEXT_SIZE);
        // With height 400 and valueH 100, the baseline is 250, which centres the number
        // vertically; the label and unit are then offset by valueH·0.5 plus the title height.
        float y = (getHeight() + valueH) / 2.0f;

        canvas.drawText(String.valueOf((int) mRpmValue), x, y, mValuePaint);

        float offsetY = valueH * 0.5f;

        mTitlePaint.setTextAlign(Paint.Align.CENTER);

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        float unitH = getTitleHeight(TITLE_TEXT_SIZE);

        canvas.drawText("转速", x, y - valueH - offsetY - unitH / 2.0f, mTitlePaint);
        canvas.drawText("r/min", x, y + offsetY + unitH, mTitlePaint);
    }
}
