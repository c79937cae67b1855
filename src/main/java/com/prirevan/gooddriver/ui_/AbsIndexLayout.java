/*
 * Base FrameLayout for indicator views that split their area into clickable regions. onTouchEvent
 * notes the region under the finger on down and drops it if up lands in a different region.
 * performClick then asks an OnRectClickListener to handle that region. Subclasses must override
 * getClickRectType to return region ids other than -1, because the default result of -1 never
 * triggers a click.
 */
package com.prirevan.gooddriver.ui_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

/**
 * 指标型View用到的Layout的基类
 */
public abstract class AbsIndexLayout extends FrameLayout {

    public AbsIndexLayout(@NonNull Context context) {
        super(context);
    }

    public AbsIndexLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIndexLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int TYPE_NONE = -1;
    /**
     * The region recorded at the last ACTION_DOWN, or TYPE_NONE when the press ended outside it; a
     * new down overwrites it.
     */
    private int mDownRectType = TYPE_NONE;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRectType = getClickRectType(event);
                break;
            case MotionEvent.ACTION_UP:
                // A press that slides from one region and lifts in another yields no region click,
                // while lifting in the same region keeps the down value for performClick.
                if (mDownRectType != getClickRectType(event)) {
                    mDownRectType = TYPE_NONE;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean result = super.performClick();
        // The region listener is consulted only when super.performClick returns false, so a
        // regular OnClickListener takes precedence over region clicks.
        if (!result) {
            /* 按下的区域是有效区域 */
            if (mDownRectType != TYPE_NONE) {
                // The sound and accessibility event come only when the listener returns true, so
                // returning false lets a region pass silently.
                if (mListener != null && mListener.onRectClick(mDownRectType)) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    result = true;
                    sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
                }
            }
        }
        return result;
    }

    public interface OnRectClickListener {
        boolean onRectClick(int rectType);
    }

    private OnRectClickListener mListener;

    public void setOnRectClickListener(OnRectClickListener listener) {
        // Makes the view clickable, because without that the framework's touch handling never
        // calls performClick and region clicks would not fire.
        if (!isClickable()) {
            setClickable(true);
        }
        mListener = listener;
    }

    protected int getClickRectType(MotionEvent event) {
        return -1;
    }

}
