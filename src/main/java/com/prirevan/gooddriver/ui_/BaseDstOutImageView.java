/*
 * Sets the inherited paint's transfer mode to PorterDuff DST_OUT at construction, so drawing with
 * it erases the existing image wherever the drawn shape lands.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * 蒙板相交之外显示
 *
 * Xfermode的 {@link PorterDuff.Mode#DST_OUT}
 */
public abstract class BaseDstOutImageView extends BaseXfermodeImageView {

    public BaseDstOutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseDstOutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseDstOutImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Runs after the parent constructor, when the paint field already exists.
        setMode(PorterDuff.Mode.DST_OUT);
    }

}
