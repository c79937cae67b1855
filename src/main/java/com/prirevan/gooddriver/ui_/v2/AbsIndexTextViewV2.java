/*
 * Abstract base for the version-two index text views: it forwards all three constructors to
 * AbsIndexTextView, publishes a shared color palette, and keeps the parent's title paint in a
 * final field that subclasses measure and draw with.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexTextView;

public abstract class AbsIndexTextViewV2 extends AbsIndexTextView
{
    public AbsIndexTextViewV2(Context context)
    {
        super(context);
    }

    public AbsIndexTextViewV2(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AbsIndexTextViewV2(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public static final int COLOR_WHITE = Color.WHITE;
    public static final int COLOR_CYAN = Color.parseColor("#52DDFE");
    public static final int COLOR_GREY = Color.parseColor("#ADADAD");

    /**
     * Field initializers run after the superclass constructor returns, so this field is filled
     * before any subclass constructor body calls its own init.
     */
    public final Paint mTitlePaint = getTitlePaint();
}
