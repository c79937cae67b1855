/*
 * Base view for round images built from stacked layers. Its onDraw installs a draw filter that
 * turns on anti-aliasing and bitmap filtering, so subclasses that call super.onDraw first get
 * smoothed drawing.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画圆形叠加多层图片的View基类
 */
public abstract class AbsIndexImageView extends View {

    public AbsIndexImageView(Context context) {
        super(context);
        init();
    }

    public AbsIndexImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsIndexImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Clears the will-not-draw flag so the framework calls onDraw on this view.
        setWillNotDraw(false);
    }

    private PaintFlagsDrawFilter mPaintFlagsDrawFilter = null;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaintFlagsDrawFilter == null) {
            // The filter clears no flags (0) and adds the anti-alias and bitmap-filter flags, and
            // it is created once on first draw and reused afterward.
            mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
    }

}
