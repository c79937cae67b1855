/*
 * Sets the text size in pixels from the laid-out view: the width divided by the expected number of
 * characters, capped at the height. That count comes from the max_length attribute or from
 * setTextLength. The size is worked out again only when layout reports a change while autoResize
 * is on, so setTextLength takes effect at the next changed layout.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.prirevan.gooddriver.app.R;

/**
 * 根据内容自动调整字体大小（内容长度 * 文字大小 == 控件宽度）
 */
public class CustomResizeNumberTextView extends CustomNumberTextView {

    /**
     * The attribute constructors replace the default of 1 with max_length, or with 0 when the
     * attribute is missing. A count of zero or less makes the height the size.
     */
    private float textLength = 1; // 默认为长度1

    private float size = 0;
    private boolean autoResize = true;

    public CustomResizeNumberTextView(Context context) {
        super(context);
    }

    public CustomResizeNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomResizeNumberTextView);
        textLength = a.getFloat(R.styleable.CustomResizeNumberTextView_max_length, 0);
        a.recycle();
    }

    public CustomResizeNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomResizeNumberTextView);
        textLength = a.getFloat(R.styleable.CustomResizeNumberTextView_max_length, 0);
        a.recycle();
    }

    public void setTextLength(float length) {
        textLength = length;
    }

    public void setAutoResize(boolean autoResize){
        this.autoResize = autoResize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed && autoResize) {
            float w = getWidth(), h = getHeight();
            // For a width of 300, a length of 4 and a height of 60, the result is 75, which is
            // then capped at 60.
            float newSize = textLength > 0 ? w / textLength : h;
            if (newSize > h)
                newSize = h;
            // The size is remembered, so setTextSize is skipped when a new layout produces the
            // same size.
            if (newSize != size) {
                size = newSize;
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            }
        }
    }
}
