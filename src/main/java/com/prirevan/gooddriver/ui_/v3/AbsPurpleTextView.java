/*
 * Package-private base for the purple-themed views that keeps the inherited title paint in a field
 * for subclasses.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

abstract class AbsPurpleTextView extends AbsIndexTextViewV3 {

    public AbsPurpleTextView(Context context) {
        super(context);
    }

    public AbsPurpleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsPurpleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Field initialisers run after the superclass constructor returns, so this is still null while
     * that constructor runs.
     */
    final Paint mTitlePaint = getTitlePaint();

}
