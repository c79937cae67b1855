/*
 * Draws one string centered in the view, with its text size derived from the view height and the
 * view width fitted to the text. onMeasure keeps the height from the spec, sizes the title paint
 * from it through the inherited getTextSize, and measures the string. onDraw sizes the paint again
 * and centers the text. setText requests layout and redraw, setTextColor requests only a redraw,
 * and each does so only when the value really changes.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.v2.AbsIndexTextViewV2;

public class MatchHeightTextView extends AbsIndexTextViewV2 {

    private static final int TITLE_TEXT_SIZE = 150;

    private String mText;

    private void init() {
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        setText(null);
        setTextColor(Color.TRANSPARENT);
    }

    public MatchHeightTextView(Context context) {
        super(context);

        init();
    }

    public MatchHeightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchHeightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init runs first, so a color or text given in attributes replaces its transparent, empty
        // defaults.
        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gooddriver);
        setTextColor(a.getColor(R.styleable.gooddriver_paintColor, Color.TRANSPARENT));
        setText(a.getString(R.styleable.gooddriver_paintText));
        a.recycle();
    }

    @Override
    protected float getBaseTextLinkSize() {
        return getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is taken from the spec size whatever its mode; width is the text width rounded to
        // the nearest pixel, e.g. 37.6 px gives 38, and it is 0 for null text.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width;
        if (mText == null)
            width = 0;
        else {
            mTitlePaint.setTextSize(getTextSize(height, TITLE_TEXT_SIZE));
            width = (int) (mTitlePaint.measureText(mText) + 0.5f);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawText(canvas, mText);
    }

    private void drawText(Canvas canvas, String text) {
        if (text == null)
            return;

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        float textHeight = getTitleHeight(TITLE_TEXT_SIZE);
        // The baseline sits half the text height below center, lifted by the bottom metric: height
        // 100, title height 40 and bottom 8 give 50 + 20 - 8 = 62.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f + textHeight / 2 - getTextBottomHeight(TITLE_TEXT_SIZE), mTitlePaint);
    }

    public void setText(String text) {
        // Re-measures and redraws only when the text actually changes; null and null count as equal.
        if (!TextUtils.equals(mText, text)) {
            mText = text;

            requestLayout();
            invalidate();
        }
    }

    public void setTextColor(int color) {
        // Color does not change the measured width, so no relayout is needed.
        if (mTitlePaint.getColor() != color) {
            mTitlePaint.setColor(color);

            invalidate();
        }
    }
}
