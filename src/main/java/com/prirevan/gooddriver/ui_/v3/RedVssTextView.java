/*
 * Draws a single number in large, skewed white text near the center of the view, on top of
 * whatever the parent draws. setVssValue stores the number and requests a redraw only when the
 * value changes.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.ValueFormatUtils;

class RedVssTextView extends AbsRedTextView {
    private static final int VSS_VALUE_SIZE = 200;
    private float mVssValue = 0;

    public RedVssTextView(Context context) {
        super(context);
        init();
    }

    public RedVssTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RedVssTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The paint color is set once here; drawVss never changes it.
        mTitlePaint.setColor(Color.WHITE);
    }

    @Override
    public float getRadius() {
        // Returns the parent's radius scaled by 750/1292, about 0.58; a parent radius of 1292
        // becomes 750.
        return super.getRadius() * 750f / 1292f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawVss(canvas);
    }

    private void drawVss(Canvas canvas) {
        mTitlePaint.setTextSize(getTextSize(VSS_VALUE_SIZE));
        mTitlePaint.setTextSkewX(-0.3f);
        mTitlePaint.setTextScaleX(0.75f);

        float centerX = getWidth() / 2f;
        // The text is centered horizontally, then shifted 15 px to the left of the view's center.
        centerX -= 15;
        float titleHeight = getTitleHeight(VSS_VALUE_SIZE);
        // The baseline is centered the same way as in the route panels, then lifted by a further
        // tenth of the title height.
        float y = getHeight() / 2f + titleHeight / 2 - getTextBottomHeight(VSS_VALUE_SIZE) - titleHeight * 0.1f; //向上移动一点

        canvas.drawText(ValueFormatUtils.formatCommon0(mVssValue), centerX, y, mTitlePaint);
    }

    public void setVssValue(float vssValue) {
        // An exact float comparison is used, so only a different value triggers a redraw.
        if (vssValue != mVssValue) {
            mVssValue = vssValue;
            invalidate();
        }
    }
}
