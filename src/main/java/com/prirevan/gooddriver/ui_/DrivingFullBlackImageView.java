package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/**
 * Gauge of the full black HUD page: a DrivingDstOutImageView whose remaining arc is drawn in one
 * colour (blue, or red while the value is high).
 */
public class DrivingFullBlackImageView extends DrivingDstOutImageView {
    private final Paint mColorPaint = newPaint();

    public DrivingFullBlackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colours only where the image is left after the mask.
        mColorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mColorPaint.setColor(Color.TRANSPARENT);
    }

    public float getMinValue() {
        return getViewParams().getMinValue();
    }

    public void setColor(int color) {
        if (mColorPaint.getColor() != color) {
            mColorPaint.setColor(color);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Transparent draws the image in its own colours.
        if (mColorPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mColorPaint);
        }
    }
}
