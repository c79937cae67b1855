/*
 * Draws an instantaneous-fuel gauge: a background strip anchored to the bottom of the view,
 * overlaid by a fill image cut off at a slanted edge whose position follows a 0..1 percent, with a
 * title on the left and a value and unit on the right above the strip. setNowFuel clamps and
 * stores the reading, then invalidates. draw then runs drawImage, which places the strip in
 * mImageRectF, and drawNowFuel, which reads that rect, so the two must run in that order. The
 * partial fill is built offscreen with SRC_IN and cached by percent. Bitmaps are recycled on
 * detach and reloaded on attach or when needed.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.util.ImageTool;

/**
 *
 * @ClassName: IndexNowFuelView
 * @Description: 瞬时油耗
 */
public class IndexNowFuelView extends AbsIndexTextViewV1
{
    /**
     * Ratio of the view height to the bitmap's scaled height; the extra space above the strip
     * holds the text.
     */
    private static final float HEIGHT_SCALE = 1.8f;

    private static final int TITLE_TEXT_SIZE = 18;
    private static final int VALUE_TEXT_SIZE = 24;

    private Bitmap mBgBitmap;
    private Bitmap mNowFuelBitmap;
    private RectF mImageRectF;
    private Bitmap mClipBitmap = null;
    private Paint mImagePaint;
    private PorterDuffXfermode mSrcIn;
    private Path mPath;
    private float mPercent;
    /**
     * -1 lies outside the clamped 0..1 range, so the first partial draw always builds mClipBitmap.
     */
    private float mClipPercent = -1;
    private float mValue;
    private String mUnit;

    public IndexNowFuelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexNowFuelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mTitlePaint.setColor(COLOR_CYAN);

        mBgBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_now_fuel_bg);
        mNowFuelBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_now_fuel);

        mImageRectF = new RectF();

        // Starts at full fill with no unit, so only the title and the whole fill image show until
        // the first real reading; since mPercent starts at 0, the value 1 counts as a change and
        // is stored.
        setNowFuel(1, 0, null);
    }

    @Override
    public float getRadius()
    {
        return getWidth() / 2f;
    }

    public void setNowFuel(float percent, float value, String unit)
    {
        // Clamps to 0..1; a value of 1 later makes getClipBitmap return the uncropped fill bitmap
        // directly.
        if (percent < 0)
            percent = 0;
        else if (percent > 1)
            percent = 1;

        // Invalidates only when something changed; TextUtils.equals treats two null units as
        // equal.
        if (mPercent != percent || mValue != value || !TextUtils.equals(mUnit, unit))
        {
            mPercent = percent;
            mValue = value;
            mUnit = unit;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBgBitmap == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            // Height follows the bitmap's aspect ratio at the given width, times HEIGHT_SCALE: a
            // 300x100 bitmap at width 600 gives 100*600/300 = 200, then 200*1.8 = 360, so the
            // strip takes the bottom 200 px and the text gets the top 160. The ratio is computed
            // in int before the float scale, so that division truncates.
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int imageWidth = mBgBitmap.getWidth();
            int imageHeight = mBgBitmap.getHeight();
            int height = (int) (imageHeight * width / imageWidth * HEIGHT_SCALE);
            this.setMeasuredDimension(width, height);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Overrides draw rather than onDraw so the gauge is painted after everything super.draw
        // renders.
        super.draw(canvas);
        drawImage(canvas);
        drawNowFuel(canvas);
    }

    private void drawImage(Canvas canvas)
    {
        if (mBgBitmap == null) return;

        int width = getWidth();
        int height = getHeight();

        int imageWidth = mBgBitmap.getWidth();
        int imageHeight = mBgBitmap.getHeight();

        int dstWidth = width;
        int dstHeight = imageHeight * dstWidth / imageWidth;

        // Full-width rect with the bitmap's aspect ratio, aligned to the bottom edge; drawNowFuel
        // uses its height to place the text.
        mImageRectF.set(0, (height - dstHeight), dstWidth, height);

        canvas.drawBitmap(mBgBitmap, null, mImageRectF, mTitlePaint);

        Bitmap clipBitmap = getClipBitmap(mPercent);
        if (clipBitmap != null)
            canvas.drawBitmap(clipBitmap, null, mImageRectF, mTitlePaint);
    }

    private Bitmap getClipBitmap(float percent)
    {
        // Reloading here covers a redraw after onDetachedFromWindow has recycled and cleared the
        // bitmap.
        if (mNowFuelBitmap == null)
            mNowFuelBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_now_fuel);

        if (percent >= 1)
            return mNowFuelBitmap;

        if (mNowFuelBitmap != null)
        {
            // Rebuilds only when the percent changed, because each rebuild allocates a new bitmap
            // the size of the fill image.
            if (mClipBitmap == null || mClipPercent != percent)
            {
                if (mImagePaint == null)
                    mImagePaint = newPaint();

                if (mSrcIn == null)
                    mSrcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

                // The path is reused across rebuilds and must be reset, or the new shape would be
                // added to the old one.
                if (mPath == null)
                    mPath = new Path();
                else
                    mPath.reset();

                mClipBitmap = _getClipBitmapBySrcIn(mNowFuelBitmap, mImagePaint, mSrcIn, mPath, percent);
                mClipPercent = percent;
            }
        }

        return mClipBitmap;
    }

    private static Bitmap _getClipBitmapByDstOut(Bitmap bitmap, Paint paint, PorterDuffXfermode dstOut, Path path, float percent)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        paint.setXfermode(null);
        resultCanvas.drawBitmap(bitmap, 0, 0, paint);

        float dst = height + (width - height * 2) * percent;
        path.moveTo(dst, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        path.lineTo(dst + height, height);
        path.close();

        paint.setXfermode(dstOut);
        resultCanvas.drawPath(path, paint);
        return resultBitmap;
    }

    private static Bitmap _getClipBitmapBySrcIn(Bitmap bitmap, Paint paint, PorterDuffXfermode srcIn, Path path, float percent)
    {
        // Paints a parallelogram mask into a transparent bitmap, then draws the fill with SRC_IN
        // so only pixels under the mask remain. The top edge ends at dst and the bottom edge at
        // dst + height, giving a 45-degree cut. dst runs from height at 0 to width - height at 1:
        // width 400, height 50 and percent 0.5 give dst = 50 + 300*0.5 = 200, so the cut runs from
        // (200,0) to (250,50).
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultBitmap);

        // Clears to fully transparent so SRC_IN drops every pixel outside the mask.
        resultCanvas.drawARGB(0, 0, 0, 0);

        path.moveTo(0, 0);
        float dst = height + (width - height * 2) * percent;
        path.lineTo(dst, 0);
        path.lineTo(dst + height, height);
        path.lineTo(0, height);
        path.close();

        // The mask is drawn with no xfermode, and SRC_IN is set only afterwards for the bitmap
        // pass.
        paint.setXfermode(null);
        resultCanvas.drawPath(path, paint);

        paint.setXfermode(srcIn);
        resultCanvas.drawBitmap(bitmap, 0, 0, paint);

        return resultBitmap;
    }

    private void drawNowFuel(Canvas canvas)
    {
        float imageHeight = mImageRectF.height();

        // The text baseline sits 82% of the way down the space above the strip; in the 360 px
        // example, (360 - 200) * 0.82 = 131.2.
        float y = (getHeight() - imageHeight) * 0.82f;
        float tpadding = DensityUtil.dip2px(getContext(), 5);
        mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
        canvas.drawText("瞬时油耗", tpadding, y, mTitlePaint);

        // Without a unit, only the title is drawn and the value is skipped as well.
        if (mUnit != null)
        {
            // The right inset equals the strip height, so it scales with the view.
            float padding = imageHeight;
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setTextSize(getTextSize(TITLE_TEXT_SIZE));
            String unit = " " + mUnit;
            // Measured at title size, before the paint switches to value size, so the value's
            // right edge lands where the unit text begins.
            float unit_width = mTitlePaint.measureText(unit);
            canvas.drawText(unit, getWidth() - padding, y, mTitlePaint);

            mTitlePaint.setTextSize(getTextSize(VALUE_TEXT_SIZE));
            String value = ValueFormatUtils.formatAvgFuel(mValue);
            canvas.drawText(value, getWidth() - padding - unit_width, y, mTitlePaint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBgBitmap == null)
        {
            mBgBitmap = ImageTool.res2Bitmap(getResources(), R.drawable.driving_index_now_fuel_bg);
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mNowFuelBitmap is reloaded lazily by getClipBitmap, and mBgBitmap by onAttachedToWindow.
        // Until then, drawImage returns early and onMeasure uses the default measurement.
        if (mBgBitmap != null)
        {
            mBgBitmap.recycle();
            mBgBitmap = null;
        }

        if (mNowFuelBitmap != null)
        {
            mNowFuelBitmap.recycle();
            mNowFuelBitmap = null;
        }

        // mClipPercent is left unchanged; with mClipBitmap null, getClipBitmap still rebuilds it
        // on the next partial draw.
        if (mClipBitmap != null)
        {
            mClipBitmap.recycle();
            mClipBitmap = null;
        }
    }

    public void test() {
        setNowFuel(0.5f, 8.5f, "L/100km");
    }
}
