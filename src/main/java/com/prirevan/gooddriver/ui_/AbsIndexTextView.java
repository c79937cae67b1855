/*
 * Base view for indicator readouts with a title, value and unit. The text scale comes from
 * getBaseTextLinkSize, which is half the shorter side unless overridden. It is computed lazily in
 * onDraw and cleared in onSizeChanged, together with the title metrics measured at 20 units.
 * Helpers divide those metrics by 20 to give heights for any number of units, so subclasses should
 * call super.onDraw before using them.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 指标型数据基类
 *
 * 主要包含三个数据：title(附加值)、value(指标)、unit(单位)
 * 父类主要操作了title，子类操作value，这两个值的类型各有不同
 */
public abstract class AbsIndexTextView extends View {

    /**
     * Zero means not yet computed; onDraw fills it and onSizeChanged clears it.
     */
    private float mBaseTextSize = 0;

    /**
     * Static form of the unit scale that takes an explicit base size instead of the cached one.
     */
    public static float getTextSize(int baseSize, int size) {
        return TextConfigUtil.getBaseTextSize(baseSize) * size;
    }

    /**
     * 返回指标的基础宽高
     */
    protected float getBaseTextLinkSize() {
        return getRadius();
    }

    public static Paint newPaint() {
        Paint mPaint = PaintUtils.newPaint();
        mPaint.setTextAlign(Paint.Align.CENTER);
        return mPaint;
    }

    private Paint mTitlePaint;
    private Paint.FontMetrics mTitleFontMetrics;

    public AbsIndexTextView(Context context) {
        super(context);
        init();
    }

    public AbsIndexTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsIndexTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mTitlePaint = newPaint();
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping both caches makes the next onDraw recompute the scale and title metrics for the
        // new size.
        mBaseTextSize = 0;
        mTitleFontMetrics = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBaseTextSize <= 0) {
            mBaseTextSize = TextConfigUtil.getBaseTextSize(getBaseTextLinkSize());
        }

        if (mTitleFontMetrics == null) {
            // Title metrics are measured at 20 units, the divisor used by getTextBottomHeight and
            // getTitleHeight.
            mTitlePaint.setTextSize(getTextSize(20));
            mTitleFontMetrics = mTitlePaint.getFontMetrics();
        }
    }

    public float getRadius() {
        final int width = getWidth();
        final int height = getHeight();

        float radius;
        if (width > height) {
            radius = height / 2f;
        } else {
            radius = width / 2f;
        }
        return radius;
    }

    /**
     * Returns 0 until onDraw has cached the base size, so sizes taken before the first draw are
     * zero.
     */
    public final float getTextSize(float size) {
        return mBaseTextSize * size;
    }

    /**
     * 获取title的Paint
     */
    public final Paint getTitlePaint() {
        return mTitlePaint;
    }

    /**
     * 返回title文字距离底部bottom的距离
     *
     * @param set 份数
     */
    public final float getTextBottomHeight(float set) {
        final Paint.FontMetrics fontMetrics = getTitleFontMetrics();
        if (fontMetrics == null) {
            return 0;
        }
        // Scales the bottom metric from 20 units to set units; for example, set 10 gives half of
        // the measured bottom.
        return set * (fontMetrics.bottom / 20);
    }

    /**
     * 返回title文字所占高度
     *
     * @param set 份数
     */
    public final float getTitleHeight(float set) {
        // Uses the same 20-unit metrics as getTextBottomHeight; unlike that method, it does not
        // check for metrics being unset before the first draw.
        return PaintUtils.getTextHeight(getTitleFontMetrics()) / 20 * set;
    }

    public final Paint.FontMetrics getTitleFontMetrics() {
        return mTitleFontMetrics;
    }

    public final void setTypeface(Typeface typeface) {
        // A null typeface is ignored and the current one stays in place.
        if (typeface == null) {
            return;
        }

        mTitlePaint.setTypeface(typeface);
        invalidate();
    }
}
