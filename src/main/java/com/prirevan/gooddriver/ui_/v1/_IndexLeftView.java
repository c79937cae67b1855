/*
 * Draws a round gauge face with three readouts: a large integer speed value centred with a label
 * above it and a km/h unit below it, an mEctValue reading to the upper right of centre, and an
 * mFliValue/mLeftMileage or mFliPercent reading to the lower right. Each setter stores its values
 * and calls invalidate only when something changed, and onDraw then renders the three parts in
 * turn from those fields. Integer.MAX_VALUE and -1 act as "not set" markers that make drawEct and
 * drawFli draw nothing. Both icons are decoded on first draw, cached, and recycled when the view
 * is detached.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.util.ImageTool;

public class _IndexLeftView extends AbsIndexValueTextViewV1
{
    private static final int COLOR_CYAN = AbsIndexTextViewV1.COLOR_CYAN;

    /**
     * Raw sizes that are passed through the inherited getTextSize, getTitleHeight and
     * getValueHeight, never applied to a paint directly.
     */
    private static final int UNIT_TEXT_SIZE = 10;
    private static final int TITLE_TEXT_SIZE_ECT = 16;
    private static final int TITLE_TEXT_SIZE_FLI = 16;
    private static final int TITLE_TEXT_SIZE_VSS = 16;
    private static final int VSS_VALUE_TEXT_SIZE = 50;

    /**
     * Starts at 0, so the setVssValue(0) call in init matches it and does not trigger a redraw.
     */
    private int mVssValue = 0;
    /**
     * Integer.MAX_VALUE means "no reading": drawEct returns early, and passing MAX_VALUE to
     * setEctValue hides the readout again.
     */
    private int mEctValue = Integer.MAX_VALUE;

    /**
     * A value of -1 means unset; drawFli skips only when the percent is negative and at least one
     * of the value and the mileage is also negative.
     */
    private float mFliValue = -1, mLeftMileage = -1, mFliPercent = -1;

    public _IndexLeftView(@NonNull Context context)
    {
        super(context);
        init();
    }

    public _IndexLeftView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public _IndexLeftView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        initPaint();

        setVssValue(0);
    }

    private void initPaint()
    {
        mTitlePaint.setColor(COLOR_CYAN);
        mValuePaint.setColor(COLOR_CYAN);
    }

    public void setVssValue(int vssValue)
    {
        if (vssValue != mVssValue)
        {
            mVssValue = vssValue;
            invalidate();
        }
    }

    public void setEctValue(int ectValue)
    {
        if (ectValue != mEctValue)
        {
            mEctValue = ectValue;
            invalidate();
        }
    }

    /**
     * If any one of the three values differs, all three are replaced and there is a single
     * invalidate.
     */
    public void setFliValue(float fliPercent, float fliValue, float leftMileage)
    {
        if (mFliPercent != fliPercent || mFliValue != fliValue || mLeftMileage != leftMileage)
        {
            mFliPercent = fliPercent;
            mFliValue = fliValue;
            mLeftMileage = leftMileage;
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        // The base class draws first and the three parts are painted over it; each part sets its
        // own size and alignment on the shared mTitlePaint, so their order does not change the
        // result.
        super.onDraw(canvas);

        drawVss(canvas);
        drawEct(canvas);
        drawFli(canvas);
    }

    private void drawVss(Canvas canvas)
    {
        mValuePaint.setTextSize(getTextSize(VSS_VALUE_TEXT_SIZE));
        float x = getWidth() / 2.0f;
        float valueH = getValueHeight(VSS_VALUE_TEXT_SIZE);
        // The baseline sits valueH/2 below the vertical centre, so the number is centred; for
        // example, height 300 and valueH 60 give y = 180.
        float y = (getHeight() + valueH) / 2.0f;

        canvas.drawText(String.valueOf(mVssValue), x, y, mValuePaint);

        float offsetY = valueH * 0.5f;

        mTitlePaint.setTextAlign(Paint.Align.CENTER);

        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_VSS));
        float unitH = getTitleHeight(TITLE_TEXT_SIZE_VSS);

        // Continuing the example with offsetY 30 and unitH 20, the label baseline is 180-60-30-10
        // = 80 and the unit baseline is 180+30+20 = 230.
        canvas.drawText("速度", x, y - valueH - offsetY - unitH / 2.0f, mTitlePaint);
        canvas.drawText("km/h", x, y + offsetY + unitH, mTitlePaint);
    }

    private void drawEct(Canvas canvas)
    {
        if (mEctValue == Integer.MAX_VALUE) return;

        //   px = x + rcos(θ)
        //   py = y + rsin(θ)
        float radius = getRadius();
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;

        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_ECT));

        // -45° points up and to the right because screen y grows downward; a radius of 100 around
        // (150,150) gives px ≈ 220.7 and py ≈ 79.3.
        double radians = Math.toRadians(-45);
        float px = (float) (x + radius * Math.cos(radians) + 0.0f);
        float py = (float) (y + radius * Math.sin(radians));

        String ect_valueText = String.valueOf(mEctValue);
        canvas.drawText(ect_valueText, px, py, mTitlePaint);

        // The width is measured while the paint is still at the title size, so the smaller unit
        // text starts right where the value ends.
        float ect_textW = mTitlePaint.measureText(ect_valueText);
        // 单位
        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        canvas.drawText(" ℃", px + ect_textW, py, mTitlePaint);

        // 文字下方的偏移
        float unitH = getTitleHeight(UNIT_TEXT_SIZE);
        // The label's right edge sits at the centre x, and its baseline is one unit-height below
        // the top of the circle.
        float titleY = y - radius;
        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        float textW = mTitlePaint.measureText("水温");
        px = x - textW;
        py = titleY + unitH;
        canvas.drawText("水温", px, py, mTitlePaint);

        // 绘制水温图标
        if (mEctIcon == null)
            mEctIcon = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_ect);
        // If decoding returned null, no icon is drawn and the next draw tries to decode it again.
        if (mEctIcon != null)
        {
            if (mIconRectF == null) mIconRectF = new RectF();

            // The width is the bitmap's aspect ratio times 1.3·unitH, and the same figure is used
            // for both sides of the square rect; for example, a 40×40 bitmap with unitH 10 gives a
            // 13×13 box just left of the label, hanging down from titleY.
            float iconW = mEctIcon.getWidth() * 1.3f * unitH / mEctIcon.getHeight();
            mIconRectF.set(px - iconW, titleY, px, titleY + iconW);

            canvas.drawBitmap(mEctIcon, null, mIconRectF, mTitlePaint);
        }
    }

    /**
     * The cached bitmaps stay loaded until onDetachedFromWindow. Both icon draws reuse mIconRectF,
     * and each one sets its bounds before use.
     */
    private Bitmap mEctIcon, mFliIcon;
    private RectF mIconRectF;

    private void drawFli(Canvas canvas)
    {
        if (mFliPercent < 0 && (mFliValue < 0 || mLeftMileage < 0)) return;

        //   px = x + rcos(θ)
        //   py = y + rsin(θ)
        float radius = getRadius();
        float x = getWidth() / 2.0f;
        float y = getHeight() / 2.0f;

        mTitlePaint.setTextAlign(Paint.Align.LEFT);

        // 45° puts the point to the lower right of centre, and the text then moves down a further
        // 0.8 of a title height.
        double radians = Math.toRadians(45);
        float px = (float) (x + radius * Math.cos(radians) + 0.0f);
        float py = (float) (y + radius * Math.sin(radians));
        py += getTitleHeight(TITLE_TEXT_SIZE_FLI) * 0.8f;

        // When both the value and the mileage are set, this two-line form is used even if a
        // percent is also set; otherwise only the percent is shown.
        if (mFliValue >= 0 && mLeftMileage >= 0)
        {// 燃油值

            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_FLI));
            String fli_valueText = ValueFormatUtils.formatCommon1(mFliValue);
            float fli_valueTextW = mTitlePaint.measureText(fli_valueText);
            canvas.drawText(fli_valueText, px, py, mTitlePaint);

            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            canvas.drawText(" L", px + fli_valueTextW, py, mTitlePaint);

            float unitH = getTitleHeight(UNIT_TEXT_SIZE);
            // Moves down one unit-height for the second label line; the cruise figure below it
            // then drops another 0.8 title height.
            py += unitH;
            canvas.drawText("续航", px, py, mTitlePaint);

            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_FLI));
            String fli_cruiseValueText = ValueFormatUtils.formatCommon0(mLeftMileage);
            float fli_cruiseValueTextW = mTitlePaint.measureText(fli_cruiseValueText);

            py += getTitleHeight(TITLE_TEXT_SIZE_FLI) * 0.8f;
            canvas.drawText(fli_cruiseValueText, px, py, mTitlePaint);

            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            canvas.drawText(" km", px + fli_cruiseValueTextW, py, mTitlePaint);
        } else
        {// 百分比

            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE_FLI));
            String fli_valueText = ValueFormatUtils.formatCommon1(mFliPercent);
            float fli_valueTextW = mTitlePaint.measureText(fli_valueText);
            canvas.drawText(fli_valueText, px, py, mTitlePaint);

            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            canvas.drawText(" %", px + fli_valueTextW, py, mTitlePaint);
        }

        // 文字下方的偏移
        float unitH = getTitleHeight(UNIT_TEXT_SIZE);
        float titleY = y + radius;
        mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
        float textW = mTitlePaint.measureText("油量");
        px = x - textW;
        // The label's right edge sits at the centre x, with its baseline 0.3 unit-height above the
        // bottom of the circle.
        py = titleY - unitH * 0.3f;
        canvas.drawText("油量", px, py, mTitlePaint);


        // 绘制油量图标
        if (mFliIcon == null)
            mFliIcon = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_fli);
        if (mFliIcon != null)
        {
            if (mIconRectF == null) mIconRectF = new RectF();

            float iconW = mFliIcon.getWidth() * 1.3f * unitH / mFliIcon.getHeight();
            // Mirrors the upper icon: the box's bottom edge rests on titleY and it grows upward by
            // iconW.
            mIconRectF.set(px - iconW, titleY - iconW, px, titleY);

            canvas.drawBitmap(mFliIcon, null, mIconRectF, mTitlePaint);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // The fields are set back to null after recycling, so a view that is attached again
        // decodes fresh bitmaps on its next draw.
        if (mEctIcon != null)
        {
            mEctIcon.recycle();
            mEctIcon = null;
        }

        if (mFliIcon != null)
        {
            mFliIcon.recycle();
            mFliIcon = null;
        }
    }
}
