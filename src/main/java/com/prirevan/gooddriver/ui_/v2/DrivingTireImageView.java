/*
 * Draws the rotating image from CustomRotateImageView and then clears a centered circle of its
 * pixels with a DST_OUT paint. The radius is a fraction of half the shorter side, read from the
 * percent attribute of the gooddriver styleable at construction. Both constructors read the
 * attribute and then call init before the first draw.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.BaseXfermodeImageView;
import com.prirevan.gooddriver.ui_.CustomRotateImageView;
import com.prirevan.gooddriver.ui_.ViewUtils;

public class DrivingTireImageView extends CustomRotateImageView
{
    public DrivingTireImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);
        // When the layout sets no percent, DEFAULT_PERCENT (0.56) is used; the value is stored
        // without clamping, so a percent above 1 makes the circle wider than the shorter side.
        setPercent(att.getFloat(R.styleable.gooddriver_percent, DEFAULT_PERCENT));

        att.recycle();
        init();
    }

    public DrivingTireImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        TypedArray att = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);
        setPercent(att.getFloat(R.styleable.gooddriver_percent, DEFAULT_PERCENT));

        att.recycle();
        init();
    }

    private static final float DEFAULT_PERCENT = 0.56f;

    private float mRadiusPercent = DEFAULT_PERCENT;

    private void setPercent(float percent)
    {
        mRadiusPercent = percent;
    }

    private Paint mPaint;

    private void init()
    {
        ViewUtils.disableHardwareAccelerated(this);
        mPaint = BaseXfermodeImageView.newPaint();
        // DST_OUT keeps the destination only where the source is transparent, so the opaque circle
        // drawn with this paint erases the image beneath it.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();

        // Radius example: a 200 x 100 view takes the shorter side 100, giving 100 / 2 * 0.56 = 28
        // at the default percent.
        float r = w < h ? w : h;
        r = r / 2 * mRadiusPercent;

        // Punch a transparent hole in the center of the image
        canvas.drawCircle(w / 2f, h / 2f, r, mPaint);
    }
}
