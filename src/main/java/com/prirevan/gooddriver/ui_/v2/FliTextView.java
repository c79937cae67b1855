/*
 * Draws two labeled readings on one line, mFuel with unit L and mMileage with unit km, each as a
 * grey title, a white value and a grey unit. The layout follows the orientation cached in
 * mOrientation: in portrait the first group is left-aligned and the second right-aligned, each 20
 * dp from its edge; in landscape the first is centered in the left half and the second starts at
 * the middle. Any other orientation draws nothing, because the switch has no default. All text
 * goes through the one shared title paint, so the draw helpers set alignment, size and color
 * before drawing.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;

public class FliTextView extends AbsIndexTextViewV2
{
    public FliTextView(Context context)
    {
        super(context);
        init();
    }

    public FliTextView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public FliTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static final int TITLE_TEXT_SIZE = 18;
    private static final int VALUE_TEXT_SIZE = 20;
    private static final int UNIT_TEXT_SIZE = 16;

    private static final int COLOR_WHITE = Color.WHITE;
    private static final int COLOR_GREY = AbsIndexTextViewV2.COLOR_GREY;
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    private void init()
    {
        // The orientation is read once here, because onConfigurationChanged only reports later
        // changes.
        mOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change triggers a redraw; no new layout is requested here.
        if (mOrientation != newConfig.orientation)
        {
            mOrientation = newConfig.orientation;
            invalidate();
        }
    }

    @Override
    protected float getBaseTextLinkSize()
    {
        float r = getWidth();
        // The base size is half the width, or 0.6 of it in landscape; a 400 px wide view gives 200
        // in portrait and 240 in landscape.
        if (mOrientation != Configuration.ORIENTATION_LANDSCAPE) r = getWidth();
        else r = getWidth() * 1.2f;
        return r / 2;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawFli(canvas);
    }

    private float mMileage = 0;//续航
    private float mFuel = 0;//油量

    private void drawFli(Canvas canvas)
    {
        float baseY = getTitleHeight(TITLE_TEXT_SIZE);
        // The baseline centers the title height on the view and lifts it by 14% of that height; a
        // 40 px view with a 20 px title height gives 20 + 10 - 2.8 = 27.2, shared by all pieces.
        baseY = getHeight() / 2f + baseY / 2 - baseY * 0.14f;

        switch (mOrientation)
        {
            case Configuration.ORIENTATION_PORTRAIT:
                float startX = DensityUtil.dip2px(getContext(), 20);
                _drawFromLeft(canvas, startX, baseY, "\u6cb9\u91cf\uff1a", ValueFormatUtils.formatCommon0(mFuel), "L");
                // The right group's right edge is set the same 20 dp in from the right side.
                startX = getWidth() - startX;
                _drawFromRight(canvas, startX, baseY, "\u7eed\u822a\uff1a", ValueFormatUtils.formatCommon0(mMileage), "km");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                startX = 0;
                _drawFromCenter(canvas, startX, baseY, "\u6cb9\u91cf\uff1a", ValueFormatUtils.formatCommon0(mFuel), "L");
                startX = getWidth() / 2f;
                _drawFromLeft(canvas, startX, baseY, "\u7eed\u822a\uff1a", ValueFormatUtils.formatCommon0(mMileage), "km");
                break;
        }
    }

    private void _drawFromCenter(Canvas canvas, float startX, float baseY, String title, String value, String unit)
    {
        int padding = DensityUtil.dip2px(getContext(), 4);

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        float wSize = 0;
        wSize += mTitlePaint.measureText(title);

        mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        // The widths and gaps summed here are the same ones _drawFromLeft advances by, so wSize is
        // the drawn width of the whole group.
        wSize += padding / 2f + mTitlePaint.measureText(value) + padding;

        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        wSize += mTitlePaint.measureText(unit);

        // Center the text within the left half of the view
        float x = startX + getWidth() / 2f / 2 - wSize / 2;
        // With startX 0 on a 400 px view and a 120 px group, x = 0 + 100 - 60 = 40, so the group
        // spans 40 to 160, around the left half's center at 100.
        _drawFromLeft(canvas, x, baseY, title, value, unit);
    }

    private void _drawFromLeft(Canvas canvas, float startX, float baseY, String title, String value, String unit)
    {
        // The alignment is set on each call because _drawFromRight leaves the shared paint
        // right-aligned.
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        int padding = DensityUtil.dip2px(getContext(), 4);

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_GREY);
        canvas.drawText(title, startX, baseY, mTitlePaint);
        // Half a padding separates the title from the value, and a full padding separates the
        // value from the unit.
        startX += mTitlePaint.measureText(title) + padding / 2f;

        mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_WHITE);
        canvas.drawText(value, startX, baseY, mTitlePaint);
        startX += mTitlePaint.measureText(value) + padding;

        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_GREY);
        canvas.drawText(unit, startX, baseY, mTitlePaint);
    }

    private void _drawFromRight(Canvas canvas, float startX, float baseY, String title, String value, String unit)
    {
        // With right alignment, startX is the right edge of each piece, so the group is drawn unit
        // first and moves left.
        mTitlePaint.setTextAlign(Paint.Align.RIGHT);
        int padding = DensityUtil.dip2px(getContext(), 4);

        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_GREY);
        canvas.drawText(unit, startX, baseY, mTitlePaint);
        // The same gaps as in _drawFromLeft are subtracted in reverse order, so both groups are
        // spaced alike.
        startX -= mTitlePaint.measureText(unit) + padding;

        mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_WHITE);
        canvas.drawText(value, startX, baseY, mTitlePaint);
        startX -= mTitlePaint.measureText(value) + padding / 2f;

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        mTitlePaint.setColor(COLOR_GREY);
        canvas.drawText(title, startX, baseY, mTitlePaint);
    }

    public void setFli(float fuelLevel, float etr)
    {
        // Redraws only when either reading changes; the view's size does not depend on the values.
        if (mFuel == fuelLevel && mMileage == etr) return;
        this.mFuel = fuelLevel;
        this.mMileage = etr;
        invalidate();
    }
}
