/*
 * A GestureFrameLayout that can draw itself upside down, mirrored about its horizontal centre
 * line, while reflection is switched on.
 */
package com.prirevan.gooddriver.ui.custom.driving.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ReflectFrameLayout extends GestureFrameLayout {

    private boolean isShowReflect = false;

    public ReflectFrameLayout(Context context) {
        super(context);
    }

    public ReflectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReflectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowReflect(boolean isShowReflect) {
        if (this.isShowReflect == isShowReflect) return;

        this.isShowReflect = isShowReflect;
        // FrameLayout normally skips onDraw, so drawing is enabled only while the flip is on;
        // invalidate then redraws with the new setting.
        setWillNotDraw(!isShowReflect);
        invalidate();
    }

    public boolean isShowReflect() {
        return isShowReflect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowReflect) {
            // The pivot is at the centre: with height 400, y = 0 maps to 400 and y = 100 maps to
            // 300.
            canvas.scale(1, -1, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
        }
        super.onDraw(canvas);
    }

}
