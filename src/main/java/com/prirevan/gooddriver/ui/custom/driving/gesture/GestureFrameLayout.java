/*
 * A FrameLayout that feeds its touch events to a GestureHandler, which it creates only once a
 * listener is set. When the handler does not consume an event, normal FrameLayout touch handling
 * takes over. Setting a null listener drops the handler, so the layout then behaves like a plain
 * FrameLayout.
 */
package com.prirevan.gooddriver.ui.custom.driving.gesture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class GestureFrameLayout extends FrameLayout {

    public GestureFrameLayout(Context context) {
        super(context);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private GestureHandler mGestureHandler = null;

    /**
     * A new listener reuses the existing handler, so any gesture already in progress keeps its
     * state across the swap; null detaches the handler and discards it.
     */
    public final void setOnGestureListener(GestureHandler.OnGestureListener listener) {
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
        // Returning true here takes the rest of the gesture away from child views, which then
        // receive a cancel; the handler returns true only on an UP it handled.
        return (mGestureHandler != null && mGestureHandler.handleEvent(event)) || super.onInterceptTouchEvent(event);
    }

}
