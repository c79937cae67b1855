/*
 * Abstract base for the v1 index text views, adding a shared cyan color and the cached title
 * paint; its constructors only forward to AbsIndexTextView.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexTextView;

abstract class AbsIndexTextViewV1 extends AbsIndexTextView {

    final static int COLOR_CYAN = Color.parseColor("#AFF2FF");

    /**
     * Field initializers run after the super constructor returns, so getTitlePaint() is called on
     * a fully constructed base class.
     */
    final Paint mTitlePaint = getTitlePaint();


    public AbsIndexTextViewV1(Context context) {
        super(context);
    }

    public AbsIndexTextViewV1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsIndexTextViewV1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
