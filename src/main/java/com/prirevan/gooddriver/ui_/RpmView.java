/*
 * Shows engine speed as a horizontal bar, filled with a configurable colour behind an overlay
 * image on a grey background. Values are clamped to 0..4000. setValue jumps straight to a value,
 * while postSetValue walks toward it in steps of 10, one step per message posted to the view's
 * queue, so the bar animates. Both paths end in _setValue, which redraws only on a real change.
 * onDraw scales the fill width by value over MAX_VALUE before the image is drawn on top.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;

public class RpmView extends ImageView implements IDrivingView
{
    public static final int MAX_VALUE = 4000;
    public static final int MIN_VALUE = 0;

    private static final int EXTRA_PADDING = -1;
    private static final int STEP = 10;

    private Paint mPaint;

    private float mValue = 0.0f;

    public RpmView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // init must run before the attributes are applied, because setColor below reads mPaint.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);
        int color = a.getColor(R.styleable.gooddriver_paintColor, 0);
        float value = a.getFloat(R.styleable.gooddriver_value, MAX_VALUE);
        a.recycle();

        setColor(color);
        setValue(value);
    }

    public RpmView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void init()
    {
        mPaint = new Paint();
        mPaint.setColor(0);
        setBackgroundColor(getResources().getColor(R.color.driving_hud_grey));
        setImageResource(R.drawable.driving_hud_item_rpm_over);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setColor(int color)
    {
        if (mPaint.getColor() != color)
        {
            mPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    public void setValue(float value)
    {
        value = formatValue(value);
        _setValue(value);
    }

    protected RectF mRectF;

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (mValue > 0)
        {
            // The rectangle is created once and reused on every frame instead of being allocated
            // during each draw.
            if (mRectF == null) mRectF = new RectF();
            // The right edge is value over 4000 times the width, shifted by EXTRA_PADDING; at
            // width 400 and value 2000 that is -1 + 200 = 199.
            mRectF.set(1, 1, EXTRA_PADDING + mValue / MAX_VALUE * getWidth(), getHeight() - 1);

            canvas.drawRect(mRectF, mPaint);
        }

        // Called after the bar, so the overlay image is drawn over the fill.
        super.onDraw(canvas);
    }

    private void _setValue(float value)
    {
        if (value != mValue)
        {
            mValue = value;
            invalidate();
        }
    }

    public void postSetValue(float value)
    {
        value = formatValue(value);
        _postSetValue(value);
    }

    private void _postSetValue(float value)
    {
        // Going from 0 to 35 sets 10, 20 and 30; the last gap of 5 then falls into the final else
        // branch, which sets 35 directly.
        if (value > mValue + STEP)
        {
            final float temp = mValue + STEP;
            _setValue(temp);
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A posted step continues only if mValue still holds the step it set. Another
                    // value written in between, by setValue or a later postSetValue, ends the
                    // older chain unless it happens to equal that step.
                    if (temp == mValue) _postSetValue(value);
                }
            });
        }
        else if (value < mValue - STEP)
        {
            final float temp = mValue - STEP;
            _setValue(temp);
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (temp == mValue) _postSetValue(value);
                }
            });
        }
        else
        {
            _setValue(value);
        }
    }

    private static float formatValue(float value)
    {
        if (value > MAX_VALUE)
        {
            value = MAX_VALUE;
        }
        else if (value < MIN_VALUE)
        {
            value = MIN_VALUE;
        }
        return value;
    }
}
