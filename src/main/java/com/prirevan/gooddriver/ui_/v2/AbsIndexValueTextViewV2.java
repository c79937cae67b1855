/*
 * Abstract base for version-two views built on AbsIndexValueTextView: it forwards all three
 * constructors and holds the parent's title and value paints in final fields for subclasses.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexValueTextView;

public abstract class AbsIndexValueTextViewV2 extends AbsIndexValueTextView
{
    public AbsIndexValueTextViewV2(Context context)
    {
        super(context);
    }

    public AbsIndexValueTextViewV2(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbsIndexValueTextViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both paints are fetched right after the superclass constructor returns, before any subclass
     * constructor body runs.
     */
    public final Paint mTitlePaint = getTitlePaint();
    public final Paint mValuePaint = getValuePaint();
}
