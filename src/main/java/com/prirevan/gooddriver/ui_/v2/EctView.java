/*
 * Draws a quarter-circle gauge: a background bitmap, a cursor bitmap rotated about a pivot near
 * the image's bottom-right, the current value written along the cursor angle, and two fixed
 * letters. Values map through ValueToDegrees, with the range 0 to 120 set onto 180 to 270 degrees.
 * The value -999999 means no reading: the cursor takes the angle for 0 and the text reads "--".
 * Bitmaps load lazily on each draw and are recycled on detach, so a reattached view reloads them
 * the next time it draws.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.PaintUtils;
import com.prirevan.gooddriver.ui_.RectTool;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.ui_.ValueToDegrees;
import com.prirevan.gooddriver.util.ImageTool;

public class EctView extends AbsIndexTextViewV2
{
    public EctView(Context context)
    {
        super(context);
        init();
    }

    public EctView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public EctView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private static final int TITLE_TEXT_SIZE = 50;      // 标题字体大小
    private static final int VALUE_TEXT_SIZE = 80;      // 数值字体大小

    private Bitmap mCursorIcon, mBgIcon; // 游标、背景
    private Paint mImagePaint;

    private ValueToDegrees mParams;
    private Paint mValuePaint;

    private void init()
    {
        mTitlePaint.setColor(COLOR_WHITE);
        mImagePaint = PaintUtils.newPaint();
        mParams = new ValueToDegrees.Builder().setMinValue(0).setMaxValue(120).setStartDegrees(180).setEndDegrees
                (270).setValue(-999999).build();
        mValuePaint = PaintUtils.newValuePaint(getContext());
        mValuePaint.setColor(COLOR_WHITE);
        if (isInEditMode()) test();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        _draw(canvas);
    }

    @Override
    public float getRadius()
    {
        // Example: a parent radius of 100 is reported as 100 * (1 - 0.2) = 80.
        return super.getRadius() * (1 - WARNING_HEIGHT_SCALE);
    }

    private final RectF mImageDstRectF = new RectF();

    private void _draw(Canvas canvas)
    {
        initBitmap();
        // The frame is skipped if either bitmap could not be loaded.
        if (mCursorIcon == null || mBgIcon == null) return;
        RectTool.fillImageDstRect(mImageDstRectF, getWidth(), getHeight(), mBgIcon.getWidth(), mBgIcon.getHeight(), 0.6f);
        draw(canvas, mImageDstRectF);
    }

    private void draw(Canvas canvas, RectF rectF)
    {
        int saveCount = canvas.save();
        canvas.drawBitmap(mBgIcon, null, rectF, mImagePaint); // 绘制背景
        float value = mParams.getValue();
        // 旋转中心轴
        float pX = rectF.right - rectF.width() / 210 * 10;
        float pY = rectF.bottom - rectF.height() / 210 * 10;

        // 旋转角度
        float degress;
        if (value == -999999) degress = mParams.toDegrees(mParams.formatValue(0));
        else degress = mParams.toDegrees(mParams.formatValue(value));
        // Subtracting the start angle leaves the cursor bitmap unrotated at 180 degrees and turns
        // it by the angle past that; on Android, positive degrees rotate clockwise.
        canvas.rotate(degress - mParams.getStartDegrees(), pX, pY); // 旋转游标
        canvas.drawBitmap(mCursorIcon, null, rectF, mImagePaint); // 绘制游标
        canvas.restoreToCount(saveCount); // 恢复坐标系
        // 数值文字位置
        float b = rectF.width();
        // The text sits one rect width from the pivot along the cursor angle: at 180 degrees cos
        // is -1 and sin is 0, so it lands left of the pivot; at 270 degrees sin is -1, so it lands
        // directly above it.
        float x = (float) (pX + b * Math.cos(Math.toRadians(degress)));
        float y = (float) (pY + b * Math.sin(Math.toRadians(degress)));

        mValuePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
        if (value == -999999) canvas.drawText("--", x, y, mValuePaint);
        else canvas.drawText(ValueFormatUtils.formatCommon0(value), x, y, mValuePaint);
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        float baseY = getTitleHeight(TITLE_TEXT_SIZE);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);  // 设置为中点
        // "C" is centered at 18% of the width, just below the pivot's height; the alignment is
        // then switched so "H" starts just right of the pivot near the top.
        canvas.drawText("C", rectF.left + rectF.width() * 0.18f, pY - rectF.height() * 0.05f + baseY, mTitlePaint);
        mTitlePaint.setTextAlign(Paint.Align.LEFT);  // 设置为左对齐
        canvas.drawText("H", pX + rectF.width() * 0.05f, rectF.top + rectF.height() * 0.18f + baseY / 2, mTitlePaint);
    }

    private void releaseBitmap()
    {
        if (mCursorIcon != null)
        {
            mCursorIcon.recycle();
            mCursorIcon = null;
        }
        if (mBgIcon != null)
        {
            mBgIcon.recycle();
            mBgIcon = null;
        }
    }

    private void initBitmap()
    {
        if (mCursorIcon == null)
            mCursorIcon = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_ect_cursor);

        if (mBgIcon == null) mBgIcon = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_ect_bg);
    }

    public void setEctValue(float ectValue)
    {
        // Equal values skip the redraw; passing -999999 returns the gauge to the no-reading
        // display.
        if (ectValue == mParams.getValue()) return;

        mParams.setValue(ectValue);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The bitmaps are nulled after recycling, so initBitmap loads them again if the view is
        // drawn later.
        releaseBitmap();
    }

    public void test()
    {
        setEctValue(65);
    }

    private static final float WARNING_HEIGHT_SCALE = 0.2f;
}
