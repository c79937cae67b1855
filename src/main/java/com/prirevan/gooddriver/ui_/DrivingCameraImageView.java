/*
 * An ImageView that can print a short text, such as a speed limit number, centred over its image.
 * Paint colour, text size and initial text come from the paintColor, paintTextSize and paintText
 * attributes; in code they are transparent, 10 and no text. init prepares a centre-aligned,
 * anti-aliased paint and measures the font height, which onDraw uses to centre the text
 * vertically. setSpeedLimit replaces or clears the text.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;

/**
 * 汽车摄像头图片
 */
public class DrivingCameraImageView extends ImageView {
    /**
     * Text to draw; null means only the image is shown.
     */
    private String mSpeedLimit = null;
    private Paint mSpeedLimitPaint;
    /**
     * Font line height (bottom minus top of the font metrics), measured whenever text is set.
     */
    private float mFontHeight = 0;

    public DrivingCameraImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);

        int color = typedArray.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT);
        // The default of 10 is returned unchanged, so it counts as pixels.
        float textSize = typedArray.getDimension(R.styleable.gooddriver_paintTextSize, 10);
        String text = typedArray.getString(R.styleable.gooddriver_paintText);

        typedArray.recycle();

        init(color, textSize, text);
    }

    public DrivingCameraImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);

        int color = typedArray.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT);
        float textSize = typedArray.getDimension(R.styleable.gooddriver_paintTextSize, 10);
        String text = typedArray.getString(R.styleable.gooddriver_paintText);

        typedArray.recycle();

        init(color, textSize, text);
    }

    public DrivingCameraImageView(Context context) {
        super(context);

        init(Color.TRANSPARENT, 10, null);
    }

    private void init(int color, float textSize, String text) {
        mSpeedLimitPaint = new Paint();
        PaintUtils.bindTypeface(this, mSpeedLimitPaint);
        mSpeedLimitPaint.setAntiAlias(true);
        mSpeedLimitPaint.setTextSize(textSize);
        mSpeedLimitPaint.setColor(color);
        mSpeedLimitPaint.setTextAlign(Paint.Align.CENTER);
        mSpeedLimit = text;
        if (mSpeedLimit != null) {
            //计算文字高度
            Paint.FontMetrics fontMetrics = mSpeedLimitPaint.getFontMetrics();
            mFontHeight = fontMetrics.bottom - fontMetrics.top;
        }
    }

    public void setSpeedLimit(int speedLimit) {
        // Zero or negative clears the text; if the text is already clear, the method returns
        // without a redraw.
        if (speedLimit <= 0) {
            if (mSpeedLimit == null) return;
            mSpeedLimit = null;
        } else {
            mSpeedLimit = "" + speedLimit;
            //计算文字高度
            Paint.FontMetrics fontMetrics = mSpeedLimitPaint.getFontMetrics();
            mFontHeight = fontMetrics.bottom - fontMetrics.top;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSpeedLimit != null) {
            // Centre alignment puts the middle of the text at width/2, and the baseline sits at
            // (height + font height) / 2; for example, height 100 and font height 30 give a
            // baseline at 65.
            canvas.drawText(mSpeedLimit, getWidth() / 2f, (getHeight() + mFontHeight) / 2, mSpeedLimitPaint);
        }
    }
}
