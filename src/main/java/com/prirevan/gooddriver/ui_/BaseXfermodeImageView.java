/*
 * Base image view holding one black, filled paint per instance whose Porter-Duff transfer mode
 * subclasses choose through setMode. The paint is created by a field initializer, so it exists
 * before any subclass constructor calls setMode.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/**
 * 对图像进行模式匹配的基类
 * <p>
 * 有几种模式可以使用，可以在实现类进行填充，参考 {@link PorterDuff.Mode}
 */
public abstract class BaseXfermodeImageView extends CustomImageView {

    /**
     * Builds on PaintUtils' paint and makes it black and filled, so a masking shape paints solid.
     */
    public static Paint newPaint() {
        Paint mPaint = PaintUtils.newPaint();
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        return mPaint;
    }

    protected final Paint mPaint = newPaint();

    public BaseXfermodeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseXfermodeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseXfermodeImageView(Context context) {
        super(context);
    }

    public final void setMode(PorterDuff.Mode mode) {
        // Each call installs a new PorterDuffXfermode, replacing the previous mode on this view's
        // paint.
        mPaint.setXfermode(new PorterDuffXfermode(mode));
    }

}
