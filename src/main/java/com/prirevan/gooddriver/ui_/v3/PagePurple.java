/*
 * Adds no behaviour of its own: each constructor only forwards its arguments to PurpleOrientView,
 * which supplies everything this page does.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

public class PagePurple extends PurpleOrientView
{
    public PagePurple(Context context, int orientation)
    {
        super(context, orientation);
    }

    public PagePurple(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PagePurple(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
