/*
 * Sets the inherited paint's transfer mode to PorterDuff SRC_IN at construction, so drawing with
 * it shows only where it overlaps content already on the canvas.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

/**
 * 画布相交显示
 *
 * Xfermode的{@link PorterDuff.Mode#SRC_IN}
 */
public abstract class BaseSrcInImageView extends BaseXfermodeImageView {
    public BaseSrcInImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaseSrcInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseSrcInImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Runs after the parent constructor, so the paint field already exists.
        setMode(PorterDuff.Mode.SRC_IN);
    }
}
