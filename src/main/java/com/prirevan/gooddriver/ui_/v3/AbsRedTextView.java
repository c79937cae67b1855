/*
 * Abstract red-themed text view base that exposes a white colour constant and caches the inherited
 * title paint for subclasses.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public abstract class AbsRedTextView extends AbsIndexTextViewV3 {

    public AbsRedTextView(Context context) {
        super(context);
    }

    public AbsRedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsRedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
     */
    static final int COLOR_WHITE = -1;
    /**
     * Assigned after the superclass constructor finishes, so it is null during that constructor.
     */
    final Paint mTitlePaint = getTitlePaint();

}
