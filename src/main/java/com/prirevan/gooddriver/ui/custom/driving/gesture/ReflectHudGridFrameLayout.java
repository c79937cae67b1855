/*
 * Adds the same vertical flip as ReflectFrameLayout to the gesture-enabled HUD grid layout,
 * switched on and off through setShowReflect.
 */
package com.prirevan.gooddriver.ui.custom.driving.gesture;

import android.content.Context;
import android.graphics.Canvas;

import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;

public class ReflectHudGridFrameLayout extends GestureHudGridFrameLayout {

    private boolean isShowReflect = false;

    public ReflectHudGridFrameLayout(Context context, US_HUD_PAGE customHud) {
        super(context, customHud);
    }

    public void setShowReflect(boolean isShowReflect) {
        // An unchanged value returns early and skips a needless redraw; a change also turns onDraw
        // on or off through setWillNotDraw.
        if (this.isShowReflect == isShowReflect) return;

        this.isShowReflect = isShowReflect;
        setWillNotDraw(!isShowReflect);
        invalidate();
    }

    public boolean isShowReflect() {
        return isShowReflect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isShowReflect) {
            // Flips y about the centre before the superclass draws.
            canvas.scale(1, -1, this.getWidth() / 2.0f, this.getHeight() / 2.0f);
        }
        super.onDraw(canvas);
    }

}
