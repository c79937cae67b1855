/*
 * Abstract base for v1 views that draw a title and a value, caching both paints from
 * AbsIndexValueTextView and centering the value paint's text from every constructor.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexValueTextView;

abstract class AbsIndexValueTextViewV1 extends AbsIndexValueTextView {

    final Paint mTitlePaint = getTitlePaint();

    final Paint mValuePaint = getValuePaint();

    public AbsIndexValueTextViewV1(Context context) {
        super(context);
        init();
    }

    public AbsIndexValueTextViewV1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsIndexValueTextViewV1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the field initializers, so mValuePaint is already assigned when each constructor
     * calls this.
     */
    private void init() {
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

}
