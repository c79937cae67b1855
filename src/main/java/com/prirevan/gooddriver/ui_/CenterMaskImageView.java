/*
 * Draws an image and then erases the part of it that lies beyond the current value, which leaves a
 * partly filled arc. ValueToDegrees supplies the value, its range and the start and end angles.
 * setValue stores a new value and asks for a redraw.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CenterMaskImageView extends IndexImageView {

    private PorterDuffXfermode mPorterDuffXfermode;
    /**
     * CenterLayout reads this object and builds the matching cursor's parameters from it.
     */
    private final ValueToDegrees mViewParams;

    public CenterMaskImageView(Context context, ValueToDegrees viewParams) {
        super(context);

        this.mViewParams = viewParams;
        init();
    }

    public CenterMaskImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mViewParams = ValueToDegrees.fromAttributeSet(context, attrs);
        init();
    }

    public CenterMaskImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // 若使用 DST_OUT，必须关闭硬件加速，否则不显示
        ViewUtils.disableHardwareAccelerated(this);

        // Checks the parameters and formats the initial value before the first draw.
        mViewParams.checkParams();
        setValue(mViewParams.formatValue(mViewParams.getValue()));
    }

    @Override
    protected void onDraw(Canvas canvas, Bitmap bitmap, RectF rectF, Paint paint) {
        // Created on the first draw and reused afterwards.
        if (mPorterDuffXfermode == null) {
            mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        }

        float value = mViewParams.getValuePercent(mViewParams.formatValue(mViewParams.getValue()));
        // The erased wedge starts at endDegrees and sweeps back toward startDegrees by the
        // unfilled fraction. For RPM (155°–220°), a percent of 0.5 erases 65*0.5 = 32.5°, and a
        // percent of 1 erases nothing.
        float sweepAngle = (mViewParams.getEndDegrees() - mViewParams.getStartDegrees()) * (1 - value);

        // The xfermode is cleared so the bitmap draws normally; DST_OUT then removes the pixels
        // under the pie wedge.
        paint.setXfermode(null);
        super.onDraw(canvas, bitmap, rectF, paint);

        paint.setXfermode(mPorterDuffXfermode);
        canvas.drawArc(rectF, mViewParams.getEndDegrees(), -sweepAngle, true, paint);
    }

    public void setValue(float value) {
        if (value != mViewParams.getValue()) {
            // -999999 is the "no reading" sentinel and is stored as 0.
            if (value == -999999.0f)
                mViewParams.setValue(0f);
            else
                mViewParams.setValue(value);
            invalidate();
        }
    }

    public ValueToDegrees getViewParams() {
        return mViewParams;
    }

}
