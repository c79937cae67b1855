/*
 * Gives a CustomHudGridFrameLayout built from a US_HUD_PAGE the same gesture wiring as
 * GestureFrameLayout. A GestureHandler exists only while a listener is set, and both touch and
 * intercept calls try it before the superclass.
 */
package com.prirevan.gooddriver.ui.custom.driving.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.ui.custom.CustomHudGridFrameLayout;

public class GestureHudGridFrameLayout extends CustomHudGridFrameLayout {

    public GestureHudGridFrameLayout(Context context, US_HUD_PAGE customHud) {
        super(context, customHud);
    }

    private GestureHandler mGestureHandler = null;

    public void setOnGestureListener(GestureHandler.OnGestureListener listener) {
        if (listener == null) {
            if (mGestureHandler != null) {
                mGestureHandler.setOnGestureListener(null);
                mGestureHandler = null;
            }
        } else {
            if (mGestureHandler == null) {
                mGestureHandler = new GestureHandler();
            }
            mGestureHandler.setOnGestureListener(listener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (mGestureHandler != null && mGestureHandler.handleEvent(event)) || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The intercept path lets the handler see events bound for child views; a true result,
        // given only on a handled UP, diverts the gesture to this layout.
        return (mGestureHandler != null && mGestureHandler.handleEvent(event)) || super.onInterceptTouchEvent(event);
    }

}
