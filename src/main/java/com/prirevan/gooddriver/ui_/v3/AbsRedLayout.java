/*
 * Abstract layout base for the red-themed screens; it only forwards its constructors to
 * AbsIndexLayout.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.ui_.AbsIndexLayout;

public abstract class AbsRedLayout extends AbsIndexLayout {

    public AbsRedLayout(@NonNull Context context) {
        super(context);
    }

    public AbsRedLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The two-argument form delegates to the three-argument one with defStyleAttr 0, rather
        // than to the superclass's two-argument constructor.
        this(context, attrs, 0);
    }

    public AbsRedLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
