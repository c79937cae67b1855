/*
 * Paints a solid colour over the whole view after the base class has drawn, using the inherited
 * mPaint. The colour comes from the paintColor attribute or from setColor. mRectF follows the view
 * size through onSizeChanged, and a transparent colour means onDraw adds nothing.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

/**
 * 自定义显示图片,显示内容为颜色值
 */
public class CustomSrcInImageView extends BaseSrcInImageView {
    /**
     * Spans (0,0) to the current width and height; it is allocated on the first size change and
     * reused after that.
     */
    private RectF mRectF;

    public CustomSrcInImageView(Context context) {
        super(context);

        init(Color.TRANSPARENT);
    }

    public CustomSrcInImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);

        // Without the attribute the colour stays transparent, so no fill is drawn.
        int color = typedArray.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT);

        init(color);

        typedArray.recycle();
    }

    public CustomSrcInImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);

        int color = typedArray.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT);

        init(color);

        typedArray.recycle();
    }

    private void init(int color) {
        mPaint.setColor(color);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mRectF == null) mRectF = new RectF();
        mRectF.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Transparent is treated as no overlay, and the rectangle is skipped.
        if (mPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawRect(mRectF, mPaint);
        }
    }
}
