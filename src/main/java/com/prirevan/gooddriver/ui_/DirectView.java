/*
 * A FrameLayout holding the layout_direct content that draws a coloured square centred in its
 * bounds. It rotates everything it draws (background, square and children) by the angle given to
 * setValue. The colour and starting angle come from the paintColor and value attributes.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.app.R;

/**
 * 显示方向
 */
public class DirectView extends FrameLayout implements IDrivingView {

    /**
     * Subtracted on the near side and added on the far side, so -1 insets the square by one pixel;
     * for example, 300 x 200 gives a rectangle from (51, 1) to (249, 199).
     */
    private static final int EXTRA_PADDING = -1;
    private Paint mPaint;
    protected RectF mRectF;
    private float degrees = 0;

    public DirectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);

        int color = typedArray.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT);
        int value = typedArray.getInt(R.styleable.gooddriver_value, 0);

        typedArray.recycle();

        setColor(color);
        setValue(value);
    }


    public DirectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        View.inflate(getContext(), R.layout.layout_direct, this);

        mPaint = new Paint();
        mPaint.setColor(Color.TRANSPARENT);

        // ViewGroups skip onDraw by default; clearing this flag lets the square be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mRectF == null) mRectF = new RectF();

        if (w >= h) mRectF.set(((w - h) / 2f) - EXTRA_PADDING, 1, w - ((w - h) / 2f) + EXTRA_PADDING, h - 1);
        else mRectF.set(1, ((h - w) / 2f) - EXTRA_PADDING, w - 1, h - ((h - w) / 2f) + EXTRA_PADDING);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn before the children so they appear on top of the square.
        canvas.drawRect(mRectF, mPaint);

        super.onDraw(canvas);
    }

    @Override
    public void setColor(int color) {
        if (mPaint.getColor() != color) {
            mPaint.setColor(color);

            invalidate();
        }
    }

    @Override
    public void setValue(float value) {
        // The value is an angle in degrees, applied in draw.
        if (value != degrees) {
            degrees = value;

            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A non-zero angle rotates the canvas about the view centre for the whole draw pass, and
        // restore keeps the rotation from affecting later drawing; zero skips the save entirely.
        if (degrees != 0) {
            canvas.save();

            //角度设置
            canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);

            super.draw(canvas);

            canvas.restore();
        } else super.draw(canvas);
    }
}
