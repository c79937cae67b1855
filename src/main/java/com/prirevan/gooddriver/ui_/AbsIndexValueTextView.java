/*
 * Adds the value text to the indicator base. After super.onDraw has computed the text scale, the
 * value paint is sized at 50 units and its metrics are cached. The cache is cleared on resize, and
 * getValueHeight scales that 50-unit height to any number of units.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

/**
 * 指标型数据基类
 *
 * 主要包含三个数据：title(附加值)、value(指标)、unit(单位)
 * 父类主要操作了title，子类操作value，这两个值的类型各有不同
 */
public abstract class AbsIndexValueTextView extends AbsIndexTextView {

    private Paint mValuePaint;
    private Paint.FontMetrics mValueFontMetrics;

    public AbsIndexValueTextView(Context context) {
        super(context);
        init();
    }

    public AbsIndexValueTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbsIndexValueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The value paint comes from PaintUtils with the context, separate from the title paint
        // set up by the parent.
        mValuePaint = PaintUtils.newValuePaint(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mValueFontMetrics = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw must run first so the base text size exists; otherwise getTextSize(50)
        // would be 0.
        super.onDraw(canvas);
        if (mValueFontMetrics == null) {
            mValuePaint.setTextSize(getTextSize(50));
            mValueFontMetrics = mValuePaint.getFontMetrics();
        }
    }

    /**
     * 获取value的Paint
     */
    public final Paint getValuePaint() {
        return mValuePaint;
    }


    /**
     * 返回value数据的高度
     *
     * @param set 份数
     */
    public final float getValueHeight(int set) {
        // Divides the 50-unit height; for example, set 25 gives half of it.
        return PaintUtils.getTextHeight(mValueFontMetrics) / 50 * set;
    }

}
