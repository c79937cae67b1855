/*
 * Draws a row made of an icon scaled to the view height, followed by a status text driven by a
 * count. A negative count draws nothing and measures to zero width, zero draws one fixed white
 * label, and a positive count tints the icon red and draws the number in larger red type between
 * two white labels. onMeasure sizes the width from the same strings and icon, which is why count
 * changes and reattaching request layout. The icon bitmap is recycled on detach and reloaded on
 * attach.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.RectTool;
import com.prirevan.gooddriver.ui_.ViewUtils;
import com.prirevan.gooddriver.util.ImageTool;

public class DtcView extends AbsIndexTextViewV2
{
    public DtcView(Context context)
    {
        super(context);
        init();
    }

    public DtcView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DtcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static final int TITLE_TEXT_SIZE = 120;
    private static final int TITLE_TEXT_SIZE_BIG = 150;

    private static final int COLOR_RED = Color.RED;
    private static final int COLOR_WHITE = Color.WHITE;
    private Bitmap mIconBitmap = null;
    private RectF mIconRectF = null;
    private PorterDuffXfermode mSrcIn;

    private void init()
    {
        ViewUtils.disableHardwareAccelerated(this);
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mIconBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_dtc);
        mIconRectF = new RectF();
        mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        // Outside edit mode the view starts hidden with count -1; the layout editor gets 0 so the
        // preview shows the label. mDtcCount already starts at 0, so only the -1 call changes
        // state.
        if (!isInEditMode()) setDtcCount(-1);
        else setDtcCount(0);
    }

    @Override
    protected float getBaseTextLinkSize()
    {
        // The base size handed to the parent is the view height, not its width.
        return getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Only the height comes from the spec; the width spec is ignored and the width is computed
        // from the content.
        int hSize = View.MeasureSpec.getSize(heightMeasureSpec);

        int wSize = 0;
        if (mDtcCount >= 0 && hSize != 0)
        {
            float size;
            if (mDtcCount == 0)
            {
                // The height from the spec is passed in because getHeight() may still be zero or
                // stale during measurement.
                mTitlePaint.setTextSize(getTextSize(hSize, TITLE_TEXT_SIZE));
                size = mTitlePaint.measureText("\u8f66\u51b5\u6b63\u5e38");
            } else
            {
                mTitlePaint.setTextSize(getTextSize(hSize, TITLE_TEXT_SIZE));
                // This string joins both label parts with two spaces, matching the trailing and
                // leading spaces drawDtc puts around the number, which is then measured at the
                // bigger size.
                size = mTitlePaint.measureText("\u53d1\u73b0  \u4e2a\u6545\u969c\u7801");
                mTitlePaint.setTextSize(getTextSize(hSize, TITLE_TEXT_SIZE_BIG));
                size += mTitlePaint.measureText(String.valueOf(mDtcCount));
            }

            // The icon keeps its aspect ratio at full height; for example, hSize 60 with a 40 x 50
            // bitmap adds 60 * 40 / 50 = 48.
            if (mIconBitmap != null) size += (float) hSize * mIconBitmap.getWidth() / mIconBitmap.getHeight();
            // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
            wSize = (int) (size + 0.5f);
        }

        setMeasuredDimension(wSize, hSize);
    }

    private int mDtcCount = 0;

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        drawDtc(canvas, mDtcCount);
    }

    private void drawDtc(Canvas canvas, int dtc)
    {
        // Nothing is drawn for a negative count, or while the icon is released between detach and
        // attach.
        if (dtc < 0 || mIconBitmap == null) return;
        float h = getHeight();
        float iconWidth = h * mIconBitmap.getWidth() / mIconBitmap.getHeight();
        RectTool.fillImageDstRect(mIconRectF, iconWidth, h, mIconBitmap.getWidth(), mIconBitmap.getHeight(), 0.6f);
        mTitlePaint.setXfermode(null);
        canvas.drawBitmap(mIconBitmap, null, mIconRectF, mTitlePaint);
        // One baseline, built from the regular title metrics, is shared by every text piece,
        // including the larger count, so all of them sit on the same line.
        float baseY = h / 2 + getTitleHeight(TITLE_TEXT_SIZE) / 2 - getTextBottomHeight(TITLE_TEXT_SIZE);
        // The gap after the icon divides its drawn width by the same 0.6 passed to
        // fillImageDstRect and scales the result by PADDING_SCALE; a 30 px wide icon rect gives 30
        // / 0.6 * 0.2 = 10 px.
        float startX = mIconRectF.right + mIconRectF.width() / 0.6f * PADDING_SCALE;
        if (dtc == 0)
        {
            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
            mTitlePaint.setColor(COLOR_WHITE);
            canvas.drawText("\u8f66\u51b5\u6b63\u5e38", startX, baseY, mTitlePaint);
        } else
        {
            // Tint the icon red
            mTitlePaint.setXfermode(mSrcIn);
            // SRC_IN keeps the source only where the destination already has alpha, so the red
            // rectangle colors just the pixels covered by the icon.
            mTitlePaint.setColor(COLOR_RED);
            canvas.drawRect(mIconRectF, mTitlePaint);
            // Reset so the text that follows draws with normal blending.
            mTitlePaint.setXfermode(null);
            String value;
            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
            mTitlePaint.setColor(COLOR_WHITE);
            value = "\u53d1\u73b0 ";
            canvas.drawText(value, startX, baseY, mTitlePaint);
            // Each piece advances startX by its own width, measured at the size it was drawn with.
            startX += mTitlePaint.measureText(value);
            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_BIG));
            mTitlePaint.setColor(COLOR_RED);
            value = String.valueOf(dtc);
            canvas.drawText(value, startX, baseY, mTitlePaint);
            startX += mTitlePaint.measureText(value);
            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
            mTitlePaint.setColor(COLOR_WHITE);
            value = " \u4e2a\u6545\u969c\u7801";
            canvas.drawText(value, startX, baseY, mTitlePaint);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        if (mIconBitmap == null)
        {
            mIconBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_dtc);
            // The measured width includes the icon, so a layout pass is requested once the icon is
            // loaded again.
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (mIconBitmap != null)
        {
            // onAttachedToWindow loads the icon again. Until then, onMeasure and drawDtc leave it out.
            mIconBitmap.recycle();
            mIconBitmap = null;
        }
    }

    /**
     * Equal values return early. Any change requests layout, because the width depends on the
     * count and its digits, and then requests a redraw.
     */
    public void setDtcCount(int dtcCount)
    {
        if (mDtcCount == dtcCount) return;
        mDtcCount = dtcCount;
        requestLayout();
        invalidate();
    }

    private static final float PADDING_SCALE = 0.2f;
}
