/*
 * A FrameLayout that implements IFullLayout; its three constructors pass straight to FrameLayout
 * and add no behavior.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 全屏幕的Layout
 */
public class AbsFullLayout extends FrameLayout implements IFullLayout {
    public AbsFullLayout(@NonNull Context context) {
        super(context);
    }

    public AbsFullLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsFullLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
