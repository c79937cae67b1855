/*
 * Adds a settable scale factor to the index text view and multiplies the inherited radius by it,
 * so any code that reads getRadius() sees the scaled value.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexTextView;

public abstract class AbsIndexTextViewV3 extends AbsIndexTextView {

    public AbsIndexTextViewV3(Context context) {
        super(context);
    }

    public AbsIndexTextViewV3(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIndexTextViewV3(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Defaults to 1, which leaves the radius unchanged; there is no range check, so 0 gives a
     * radius of 0.
     */
    private float mScale = 1f;

    /**
     * Only stores the factor and does not call invalidate(), so callers must request a redraw
     * themselves.
     */
    public final void setScale(float scale) {
        mScale = scale;
    }

    public final float getScale() {
        return mScale;
    }

    @Override
    public float getRadius() {
        // Example: with scale 0.5 and a base radius of 40, this returns 20.
        return super.getRadius() * mScale;
    }

}
