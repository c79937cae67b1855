package com.prirevan.gooddriver.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

/**
 * Reads the app's own view attributes (R.styleable.gooddriver).
 */
public class AttrsConfig {

    /**
     * The gooddriver_orientation attribute of a view from a layout; 0 when it is not set (or the
     * view is built in code). The views read 1 as their other layout.
     */
    public static int getOrientation(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);
        try {
            return a.getInt(R.styleable.gooddriver_orientation, 0);
        } finally {
            a.recycle();
        }
    }
}
