/*
 * Draws a dashboard panel in either a portrait or a landscape layout. The panel shows a km/h
 * readout with a slanted progress bar, an engine-speed bar with 0–8 labels and an "X1000 r/min"
 * unit, a trip-mileage cell, an instantaneous fuel-use cell and the clock. The view picks a layout
 * helper from its orientation (0 is portrait, anything else is landscape) and builds it lazily on
 * the first draw. It recycles that helper when the orientation changes and releases the helper's
 * bitmaps on detach. Each frame the helper hands one reusable RectF through its drawing methods,
 * and each method overwrites it with a sub-area scaled from a fixed design size. All text uses one
 * shared title paint inherited from the base class, so every drawing method sets each text
 * attribute it depends on.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.ValueFormatUtils;
import com.prirevan.gooddriver.ui_.ViewUtils;

import java.io.File;

public class PurpleOrientView extends AbsPurpleView
{
    /**
     * Source rectangle for cropping the engine-speed fill bitmap. It is created on first use and
     * reused on every frame by both layouts.
     */
    private Rect mBitmapSrcRect;
    /**
     * Layout helper for the current orientation. It stays null until onDraw needs it and is set
     * back to null by setOrientation so that the matching subclass is rebuilt.
     */
    private OrientView mOrientView;
    /**
     * Starts at -1 so that the first setOrientation call from a constructor is not skipped by the
     * equality check.
     */
    private int mOrientation = -1;

    /**
     * Programmatic constructor: init runs before setOrientation so the paint is configured before
     * any draw can be scheduled.
     */
    public PurpleOrientView(Context context, int orientation)
    {
        super(context);
        init();
        setOrientation(orientation);
    }

    public PurpleOrientView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * The layout orientation comes from the XML attributes through AttrsConfig.
     */
    public PurpleOrientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
        setOrientation(AttrsConfig.getOrientation(context, attrs));
    }

    private void init()
    {
        ViewUtils.disableHardwareAccelerated(this);//禁用硬件加速
        // Opaque black makes the path that createVssBitmap fills with this paint a fully opaque
        // mask, so the SRC_IN pass keeps the source pixels unchanged inside it.
        mBitmapPaint.setColor(Color.BLACK);
    }

    /**
     * Lazily picks the layout helper: orientation 0 gives PortraitView and every other value,
     * including the initial -1, gives LandscapeView. An existing helper is kept as is.
     */
    private void initView()
    {
        if (mOrientView != null) return;
        if (mOrientation == 0)
            mOrientView = new PortraitView();
        else
            mOrientView = new LandscapeView();
    }

    private void setOrientation(int orientation)
    {
        // Setting the same orientation again is a no-op, so the cached helper and its bitmaps
        // survive.
        if (mOrientation == orientation) return;
        if (mOrientView != null)
        {
            // The old helper's bitmaps are released and the reference is dropped, so the next
            // onDraw builds a helper for the new orientation through initView.
            mOrientView.recycle();
            mOrientView = null;
        }
        mOrientation = orientation;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Only the helper's bitmaps are released here. The helper object itself is not set to
        // null.
        if (mOrientView != null) mOrientView.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // initView must run first, because mOrientView is null on the first frame and after every
        // orientation change.
        initView();
        mOrientView.draw(canvas);
    }

    /**
     * Forwards to BitmapCache.getBitmap. Every caller checks the result for null before drawing
     * it.
     */
    private static Bitmap getBitmap(BitmapCache cache)
    {
        return BitmapCache.getBitmap(cache);
    }

    private static BitmapCache setPath(BitmapCache cache, File file)
    {
        return BitmapCache.setPath(cache, file);
    }

    /**
     * Base for the two layouts. It holds the background and bar bitmap caches that both layouts
     * use, and it owns the cropped speed-bar bitmap with its one-entry cache.
     */
    private abstract class OrientView
    {
        BitmapCache mVssBgBitmapCache, mVssValueBgBitmapCache, mVssValueBitmapCache;
        BitmapCache mRpmValueBgBitmapCache, mRpmValueBitmapCache;

        private RectF mRectF;

        /**
         * Resets the shared rect to the full view bounds on every frame. The subclass onDraw
         * overwrites the rect many times, so without this reset the next frame would start from
         * the last sub-area drawn.
         */
        public final void draw(Canvas canvas)
        {
            if (mRectF == null) mRectF = new RectF();
            int width = getWidth();
            int height = getHeight();
            mRectF.set(width * 0, height * 0, width * 1, height * 1);

            onDraw(canvas, mRectF);
        }

        protected abstract void onDraw(Canvas canvas, RectF r);

        /**
         * Recycles each cache that exists and clears its field, plus the cached progress bitmap.
         * Calling it twice is harmless because every field is null-checked.
         */
        public void recycle()
        {
            if (mVssBgBitmapCache != null)
            {
                mVssBgBitmapCache.recycle();
                mVssBgBitmapCache = null;
            }
            if (mVssValueBgBitmapCache != null)
            {
                mVssValueBgBitmapCache.recycle();
                mVssValueBgBitmapCache = null;
            }
            if (mVssValueBitmapCache != null)
            {
                mVssValueBitmapCache.recycle();
                mVssValueBitmapCache = null;
            }

            if (mRpmValueBgBitmapCache != null)
            {
                mRpmValueBgBitmapCache.recycle();
                mRpmValueBgBitmapCache = null;
            }
            if (mRpmValueBitmapCache != null)
            {
                mRpmValueBitmapCache.recycle();
                mRpmValueBitmapCache = null;
            }

            if (mVssProgressCacheBitmap != null)
            {
                mVssProgressCacheBitmap.recycle();
                mVssProgressCacheBitmap = null;
            }
        }

        private PorterDuffXfermode mMode;
        private Path mPath;

        /**
         * Builds a new bitmap the size of the source. It keeps only the source pixels inside a
         * parallelogram that runs from the left edge to progress × width, with both short sides
         * leaning 15°. For example, a 300×20 source gives an offset of 20·tan15° ≈ 5.36, and at
         * progress 0.5 the top edge spans 5.36–150 and the bottom edge spans 0–144.64.
         */
        private Bitmap createVssBitmap(Bitmap bitmap, float progress)
        {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float HEIGHT_TAN15 = (float) (height * Math.tan(Math.toRadians(15)));

            if (mPath == null)
                mPath = new Path();
            else
                mPath.reset();

            mPath.moveTo(0 + HEIGHT_TAN15, 0);
            mPath.lineTo(0 + width * progress, 0);
            mPath.lineTo(0 + width * progress - HEIGHT_TAN15, 0 + height);
            mPath.lineTo(0, 0 + height);
            mPath.close();

            Bitmap bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas tmpCanvas = new Canvas(bitmap2);

            // The new bitmap is cleared to transparent, so everything outside the path keeps zero
            // alpha and SRC_IN drops the source pixels there.
            tmpCanvas.drawARGB(0, 0, 0, 0);
            tmpCanvas.drawPath(mPath, mBitmapPaint);
            if (mMode == null) mMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
            mBitmapPaint.setXfermode(mMode);
            tmpCanvas.drawBitmap(bitmap, 0, 0, mBitmapPaint);
            // The transfer mode is cleared right away because mBitmapPaint is shared with every
            // other bitmap draw. If SRC_IN stayed set, later backgrounds would be clipped to
            // whatever was already on the canvas.
            mBitmapPaint.setXfermode(null);

            return bitmap2;
        }

        private Bitmap mVssProgressCacheBitmap;
        private int mVssProgressCache;

        /**
         * Returns a cropped bar bitmap and caches one result keyed on progress truncated to whole
         * percent. For example, 0.503 and 0.507 both map to 50 and reuse the same bitmap, while
         * 0.51 maps to 51, recycles the old bitmap and builds a new one. The cache key is only the
         * percent, so the caller passes the same source bitmap each time.
         */
        final Bitmap getVssBitmap(Bitmap bitmap, float progress)
        {
            int cacheProgress = (int) (progress * 100);
            if (mVssProgressCacheBitmap != null)
            {
                if (cacheProgress == mVssProgressCache)
                    return mVssProgressCacheBitmap;

                mVssProgressCacheBitmap.recycle();
                mVssProgressCacheBitmap = null;
            }
            mVssProgressCacheBitmap = createVssBitmap(bitmap, progress);
            mVssProgressCache = cacheProgress;
            return mVssProgressCacheBitmap;
        }

    }

    /**
     * 竖向
     */
    private class PortraitView extends OrientView
    {
        /**
         * The portrait layout is designed on a 358×634 grid. Each POSITION_ constant below is a
         * coordinate on that grid divided by the width or height, so the layout scales to any view
         * size.
         */
        private static final float WIDTH_SUM = 358f;

        private static final float HEIGHT_SUM = 634f;

        private static final float PADDING = 19f;
        private static final float VSS_BOTTOM = 258f;
        private static final float VSS_VALUE_TEXT_SIZE = 144f;

        private static final float UNIT_TEXT_SIZE = 19.2f;

        private static final float CELL_TEXT_SIZE = 1.2f;

        private static final float RPM_TOP = 562f;

        private static final float VSS_TITLE_TEXT_SIZE = 21.6f;

        private static final float VSS_UNIT_TEXT_SIZE = 19.2f;

        private static final float TIME_TEXT_SIZE = 24f;

        private static final float MILEAGE_TOP = 282f;

        private static final float MILEAGE_BOTTOM = 396f;

        private static final float MILEAGE_FUEL_TITLE_TEXT_SIZE = 24f;

        private static final float MILEAGE_FUEL_VALUE_TEXT_SIZE = 60.000004f;

        private static final float MILEAGE_FUEL_UNIT_TEXT_SIZE = 19.2f;

        private static final float RPM_VALUE_TEXT_SIZE = 31.2f;

        private static final float RPM_UNIT_TEXT_SIZE = 19.2f;

        /**
         * For example, a 716-pixel-wide view gets 716 × 19/358 = 38 pixels of side padding, which
         * leaves 640 pixels, the 320 design units that drawVss and the text cells use as their
         * width.
         */
        private static final float POSITION_PADDING = PADDING / WIDTH_SUM;
        private static final float POSITION_VSS_BOTTOM = VSS_BOTTOM / HEIGHT_SUM;
        private static final float POSITION_RPM_TOP = RPM_TOP / HEIGHT_SUM;
        private static final float POSITION_TIME_RIGHT = 320f / WIDTH_SUM;
        private static final float POSITION_TIME_BOTTOM = 25f / HEIGHT_SUM;
        private static final float POSITION_MILEAGE_TOP = MILEAGE_TOP / HEIGHT_SUM;
        private static final float POSITION_MILEAGE_BOTTOM = MILEAGE_BOTTOM / HEIGHT_SUM;
        private static final float POSITION_NOW_FUEL_TOP = 0.6640379f;
        private static final float POSITION_NOW_FUEL_BOTTOM = 0.84542584f;

        private BitmapCache mMileageAndNowFuelBitmapCache;

        /**
         * Fills the areas from top to bottom: speed cell, clock, mileage cell, fuel cell and
         * engine-speed strip. The clock is skipped when getNowTime returns null. The engine-speed
         * strip ignores the side padding and spans the full width down to the bottom edge.
         */
        @Override
        protected void onDraw(Canvas canvas, RectF cr)
        {
            float top = cr.top;
            float left = cr.left;
            float width = cr.width();
            float height = cr.height();

            float padding = width * POSITION_PADDING;
            float l = left + padding;
            float r = left + width - padding;

            float cellHeight = POSITION_VSS_BOTTOM * height;
            cr.set(l, top, r, top + cellHeight);
            drawVss(canvas, cr, getVss());

            String timeString = getNowTime();
            if (timeString != null)
            {
                float textX = left + POSITION_TIME_RIGHT * width;
                float textY = top + POSITION_TIME_BOTTOM * height;
                drawTime(canvas, textX, textY, timeString);
            }

            float t = top + POSITION_MILEAGE_TOP * height;
            cr.set(l, t, r, top + POSITION_MILEAGE_BOTTOM * height);
            drawMileage(canvas, cr, getMileage());

            t = top + POSITION_NOW_FUEL_TOP * height;
            cr.set(l, t, r, top + POSITION_NOW_FUEL_BOTTOM * height);
            drawNowFuel(canvas, cr, getNowFuel());

            t = top + POSITION_RPM_TOP * height;
            cr.set(left, t, left + width, top + height);
            drawRpm(canvas, cr, getRpm());
        }

        /**
         * Lays out the speed cell on a 320-wide by 258-high design grid. The number box is 280
         * wide and 140 high from the top-left corner. The scale labels sit in a centered 275-wide
         * row at 195–210, and the bar is a centered 300-wide row at 215–230. The top-left corner
         * and size are read before cr is overwritten for each sub-area.
         */
        private void drawVss(Canvas canvas, RectF cr, float vss)
        {
            float top = cr.top;
            float left = cr.left;
            float cellHeight = cr.height();
            float cellWidth = cr.width();

            drawVssBg(canvas, cr);

            cr.set(left, top, left + 280f * cellWidth / 320f, top + 140f * cellHeight / VSS_BOTTOM);
            drawVssValue(canvas, cr, vss);

            float titleWidth = 275f * cellWidth / 320f;
            float titleLeft = left + (cellWidth - titleWidth) / 2;
            cr.set(titleLeft, top + 195f * cellHeight / VSS_BOTTOM, titleLeft + titleWidth, top + 210f * cellHeight / VSS_BOTTOM);
            drawVssTitle(canvas, cr);

            float progressWidth = 300f * cellWidth / 320f;
            float progressLeft = left + (cellWidth - progressWidth) / 2;
            cr.set(progressLeft, top + 215f * cellHeight / VSS_BOTTOM, progressLeft + progressWidth, top + cellHeight * 230f / VSS_BOTTOM);
            // Speed maps to the bar fraction with 150 as the full scale, matching the 30–150
            // labels. For example, 75 gives 0.5.
            drawVssProgress(canvas, cr, vss / 150);
        }

        private void drawVssBg(Canvas canvas, RectF cr)
        {
            Bitmap bitmap = getBitmap(mVssBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);
        }

        /**
         * Draws the number centered on the box with its baseline on the box bottom. Then the
         * "km/h" unit is drawn left-aligned 10dp past the number's right edge, found as center
         * plus half the measured width. The measurement is taken before the text size changes,
         * because measureText uses the paint's current size.
         */
        private void drawVssValue(Canvas canvas, RectF cr, float vss)
        {
            float centerX = cr.centerX();
            float baseline = cr.bottom;

            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            mTitlePaint.setTextSize(getTextSize(VSS_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            String text = ValueFormatUtils.formatCommon0(vss);
            canvas.drawText(text, centerX, baseline, mTitlePaint);

            float vssWidth = mTitlePaint.measureText(text) / 2;

            centerX += vssWidth + DensityUtil.dip2px(getContext(), 10f);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(COLOR_UNIT);
            canvas.drawText("km/h", centerX, baseline, mTitlePaint);

        }

        /**
         * Draws the labels 30, 60, 90, 120 and 150 at one-fifth steps across the row. Each label
         * except the last is nudged 10 pixels left. For example, a 275-pixel row puts "30" at left
         * + 45 and "150" at left + 275.
         */
        private void drawVssTitle(Canvas canvas, RectF cr)
        {
            mTitlePaint.setTextSize(getTextSize(VSS_TITLE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            float width = cr.width();
            for (int i = 1; i <= 5; i++)
            {
                float x = cr.left + width / 5 * i - (i == 5 ? 0 : 10);
                float y = cr.bottom;
                canvas.drawText(String.valueOf(i * 30), x, y, mTitlePaint);
            }
        }

        /**
         * The track background is always drawn. The fill is drawn only for a positive fraction,
         * clamped to 1, so speeds above 150 show a full bar and zero or negative speed shows an
         * empty track.
         */
        private void drawVssProgress(Canvas canvas, RectF cr, float progress)
        {
            Bitmap bitmap = getBitmap(mVssValueBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);

            if (progress > 0)
            {
                if (progress > 1)
                    progress = 1;
                bitmap = getBitmap(mVssValueBitmapCache);
                if (bitmap != null)
                    canvas.drawBitmap(getVssBitmap(bitmap, progress), null, cr, mBitmapPaint);
            }
        }

        /**
         * The strip is 72 design units high (634 − 562) and 358 wide. Below its top 16 units is
         * the digit row, and the unit label spans 249–343 across and 5–18 down. The corner and
         * size are held in locals because drawRpmValue overwrites cr.
         */
        private void drawRpm(Canvas canvas, RectF cr, float rpm)
        {
            float top = cr.top;
            float left = cr.left;
            float width = cr.width();
            float height = cr.height();

            drawRpmBg(canvas, cr);

            // Engine speed maps to a fraction with 8500 as the full scale. For example, 4250 gives
            // 0.5.
            drawRpmValue(canvas, cr, rpm / 8500);

            cr.set(left, top + height - 56f * height / 72, left + width, top + height);
            drawRpmTitle(canvas, cr);

            float unitTop = top + 5f * height / 72;
            cr.set(left + 249f * width / 358, unitTop, left + width * 343f / 358, unitTop + height * 13f / 72);
            drawRpmUnit(canvas, cr);
        }

        private void drawRpmBg(Canvas canvas, RectF cr)
        {
            Bitmap bitmap = getBitmap(mRpmValueBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);
        }

        /**
         * Draws the right-hand rpm-fraction of the fill bitmap, stretched into a box that starts
         * at one tenth of the strip width and grows to full width at fraction 1. For example, a
         * 900-wide bitmap at 0.5 crops from x = 450, and a 358-wide strip gets a box right edge of
         * 35.8 + 322.2 × 0.5 ≈ 196.9. Zero or negative values draw nothing, and values above 1 are
         * clamped.
         */
        private void drawRpmValue(Canvas canvas, RectF cr, float rpm)
        {
            if (rpm <= 0) return;

            if (rpm > 1)
                rpm = 1;
            Bitmap bitmap = getBitmap(mRpmValueBitmapCache);
            if (bitmap != null)
            {
                float top = cr.top;
                float left = cr.left;
                float width = cr.width();
                float height = cr.height();

                if (mBitmapSrcRect == null) mBitmapSrcRect = new Rect();
                mBitmapSrcRect.set((int) (bitmap.getWidth() * (1f - rpm)), 0, bitmap.getWidth(), bitmap.getHeight());

                // The box is inset from the top by 8/294 of the strip height.
                float paddingTop = height * 8f / 294;
                float w = width * 0.9f / 9f;
                cr.set(left, top + paddingTop, left + w + (width - w) * rpm, top + height);
                canvas.drawBitmap(bitmap, mBitmapSrcRect, cr, mBitmapPaint);
            }
        }

        /**
         * Draws the digits 0–8, each centered in one of nine equal columns at (i + 0.5)/9 of the
         * width. The baseline is the row's vertical center plus half the text height minus the
         * part below the baseline. The color switches to COLOR_ERROR at 7 and is not reset, so 8
         * is drawn in that color too.
         */
        private void drawRpmTitle(Canvas canvas, RectF cr)
        {
            mTitlePaint.setTextSize(getTextSize(RPM_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float height = getTitleHeight(RPM_VALUE_TEXT_SIZE);
            float baseline = cr.centerY() + height / 2 - getTextBottomHeight(RPM_VALUE_TEXT_SIZE);

            float width = cr.width();
            for (int i = 0; i <= 8; i++)
            {
                float x = cr.left + width / 9 * (i + 0.5f);
                if (i == 7) mTitlePaint.setColor(COLOR_ERROR);
                canvas.drawText(String.valueOf(i), x, baseline, mTitlePaint);
            }
        }

        private void drawRpmUnit(Canvas canvas, RectF cr)
        {
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(COLOR_UNIT);
            canvas.drawText("X1000 r/min", cr.centerX(), cr.bottom, mTitlePaint);
        }

        /**
         * The clock is right-aligned, so x marks the end of the text and y is its baseline.
         */
        private void drawTime(Canvas canvas, float x, float y, String timeString)
        {
            mTitlePaint.setTextSize(getTextSize(TIME_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            canvas.drawText(timeString, x, y, mTitlePaint);
        }

        private void drawMileage(Canvas canvas, RectF cr, float mileage)
        {
            String title = "本次里程";
            String text = ValueFormatUtils.formatMileage(mileage);
            String unit = "km";
            // Both the mileage and fuel cells in this layout draw over the same background bitmap
            // cache.
            drawMileageOrNowFuel(canvas, cr, title, text, unit, getBitmap(mMileageAndNowFuelBitmapCache));
        }

        private void drawNowFuel(Canvas canvas, RectF cr, float nowFuel)
        {
            String title = "瞬时油耗";
            String text = ValueFormatUtils.formatAvgFuel(nowFuel);
            String unit = "L/100km";
            drawMileageOrNowFuel(canvas, cr, title, text, unit, getBitmap(mMileageAndNowFuelBitmapCache));
        }

        /**
         * The cell is laid out on a 114-unit-high grid (396 − 282). The top 42 units are the title
         * band, with the title left-aligned at 18/320 of the width and centered vertically. The
         * remaining band holds the centered value, with the unit 10dp past the value's right edge
         * on the same baseline. The value is measured while the paint still has the value text
         * size.
         */
        private void drawMileageOrNowFuel(Canvas canvas, RectF cr, String title, String text, String unit, Bitmap bitmap)
        {
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);

            float top = cr.top;
            float left = cr.left;
            float height = cr.height();
            float width = cr.width();

            float titleHeight = height * 42f / 114;
            float cellTop;

            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            mTitlePaint.setTextSize(getTextSize(TIME_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(Color.WHITE);
            cellTop = titleHeight / 2 + top + getTitleHeight(TIME_TEXT_SIZE) / 2 - getTextBottomHeight(TIME_TEXT_SIZE);
            canvas.drawText(title, left + width * 18f / 320, cellTop, mTitlePaint);

            float centerX = cr.centerX();
            mTitlePaint.setTextSize(getTextSize(MILEAGE_FUEL_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            cellTop = top + titleHeight + ((height - titleHeight) / 2 + getTitleHeight(MILEAGE_FUEL_VALUE_TEXT_SIZE) / 2 - getTextBottomHeight(MILEAGE_FUEL_VALUE_TEXT_SIZE));
            canvas.drawText(text, centerX, cellTop, mTitlePaint);

            float valueWidth = mTitlePaint.measureText(text) / 2;
            centerX += valueWidth + DensityUtil.dip2px(getContext(), 10f);
            mTitlePaint.setTextSize(getTextSize(UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(COLOR_UNIT);
            canvas.drawText(unit, centerX, cellTop, mTitlePaint);
        }

        /**
         * Releases the shared caches first, then the cache that only portrait owns.
         */
        @Override
        public void recycle()
        {
            super.recycle();

            if (mMileageAndNowFuelBitmapCache != null)
            {
                mMileageAndNowFuelBitmapCache.recycle();
                mMileageAndNowFuelBitmapCache = null;
            }

        }
    }

    /**
     * 横向
     */
    private class LandscapeView extends OrientView
    {
        /**
         * The landscape layout is designed on a 1038×585 grid. Positions are design coordinates
         * divided by the width or height, as in the portrait layout.
         */
        private static final float WIDTH_SUM = 1038f;
        private static final float HEIGHT_SUM = 585f;

        private static final float CELL_TEXT_SIZE = 0.8f;

        private static final float VSS_VALUE_TEXT_SIZE = 144f;
        private static final float VSS_RIGHT = 635f;
        private static final float VSS_BOTTOM = 424f;

        private static final float RPM_UNIT_TEXT_SIZE = 19.2f;

        private static final float TIME_TEXT_SIZE = 27.2f;
        private static final float MILEAGE_LEFT = 685f;
        private static final float NOW_FUEL_LEFT = 648f;
        private static final float MILEAGE_HEIGHT = 147f;
        private static final float MILEAGE_FUEL_TITLE_TEXT_SIZE = 25.6f;

        private static final float MILEAGE_FUEL_VALUE_TEXT_SIZE = 52f;

        private static final float MILEAGE_FUEL_UNIT_TEXT_SIZE = 19.2f;

        private static final float RPM_VALUE_TEXT_SIZE = 48f;

        private static final float VSS_TITLE_TEXT_SIZE = 24f;

        private static final float VSS_UNIT_TEXT_SIZE = 24f;

        private static final float TOP_BOTTOM = 79f;
        private static final float MILEAGE_BOTTOM = 226f;

        private static final float RPM_TOP = 470f;

        private static final float POSITION_TOP_BOTTOM = TOP_BOTTOM / HEIGHT_SUM;
        private static final float POSITION_RPM_TOP = RPM_TOP / HEIGHT_SUM;
        private static final float POSITION_MILEAGE_LEFT = MILEAGE_LEFT / WIDTH_SUM;

        private static final float POSITION_NOW_FUEL_LEFT = NOW_FUEL_LEFT / WIDTH_SUM;
        private static final float POSITION_VSS_RIGHT = VSS_RIGHT / WIDTH_SUM;
        private static final float POSITION_VSS_BOTTOM = VSS_BOTTOM / HEIGHT_SUM;
        private static final float POSITION_TIME_RIGHT = 0.95279384f;
        private static final float POSITION_TIME_BOTTOM = 55f / HEIGHT_SUM;

        private static final float POSITION_MILEAGE_BOTTOM = MILEAGE_BOTTOM / HEIGHT_SUM;
        private static final float POSITION_NOW_FUEL_TOP = 0.47863248f;
        private static final float POSITION_NOW_FUEL_BOTTOM = 0.72478634f;

        private BitmapCache mMileageBitmapCache;
        private BitmapCache mNowFuelBitmapCache;

        /**
         * The speed cell spans design rows 79–424 (345 high) and the left 635 columns. The
         * engine-speed strip runs from 470 down to the bottom at full width. The mileage cell and
         * the fuel cell share a left edge at column 648 and extend to the right edge. The mileage
         * cell spans 79–226 (147 high) and the fuel cell ends at the speed cell's bottom.
         */
        @Override
        protected void onDraw(Canvas canvas, RectF cr)
        {
            float top = cr.top;
            float left = cr.left;
            float width = cr.width();
            float height = cr.height();

            // vss
            float vssTop = height * POSITION_TOP_BOTTOM;
            float vssBottom = height * POSITION_VSS_BOTTOM;
            float cellWidth = width * POSITION_VSS_RIGHT;
            cr.set(left, top + vssTop, left + cellWidth, top + vssBottom);
            drawVss(canvas, cr, getVss());

            // rpm
            float rpmTop = height * POSITION_RPM_TOP;
            cr.set(left, top + rpmTop, left + width, top + height);
            drawRpm(canvas, cr, getRpm());

            // time
            String timeString = getNowTime();
            if (timeString != null)
            {
                float textX = left + POSITION_TIME_RIGHT * width;
                float textY = top + POSITION_TIME_BOTTOM * height;
                drawTime(canvas, textX, textY, timeString);
            }

            // mileage
            float cellLeft = left + width * POSITION_NOW_FUEL_LEFT;
            cr.set(cellLeft, top + vssTop, left + width, top + POSITION_MILEAGE_BOTTOM * height);
            drawMileage(canvas, cr, getMileage());

            // now fuel
            float t = top + height * POSITION_NOW_FUEL_TOP;
            cr.set(cellLeft, t, left + width, top + vssBottom);
            drawNowFuel(canvas, cr, getNowFuel());
        }

        /**
         * Lays out the speed cell on a 635-wide by 345-high grid, with every sub-area anchored to
         * the cell's left edge. The number box is 520 wide and 200 high, the label row is 540 wide
         * at 262–285, and the bar is 560 wide at 295–323.
         */
        private void drawVss(Canvas canvas, RectF cr, float vss)
        {
            float top = cr.top;
            float left = cr.left;
            float cellHeight = cr.height();
            float cellWidth = cr.width();

            drawVssBg(canvas, cr);

            cr.set(left, top, left + 520f * cellWidth / VSS_RIGHT, top + 200f * cellHeight / 345f);
            drawVssValue(canvas, cr, vss);

            cr.set(left, top + 262f * cellHeight / 345f, left + 540f * cellWidth / VSS_RIGHT, top + 285f * cellHeight / 345f);
            drawVssTitle(canvas, cr);

            cr.set(left, top + 295f * cellHeight / 345f, left + cellWidth * 560f / VSS_RIGHT, top + cellHeight * 323f / 345f);
            drawVssProgress(canvas, cr, vss / 150);
        }

        private void drawVssBg(Canvas canvas, RectF cr)
        {
            Bitmap bitmap = getBitmap(mVssBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);
        }

        /**
         * The unit label here uses its own size constant, placed 10dp past the right edge of the
         * centered number as in the portrait layout.
         */
        private void drawVssValue(Canvas canvas, RectF cr, float vss)
        {
            float baseline = cr.bottom;
            float centerX = cr.centerX();

            mTitlePaint.setTextSize(getTextSize(VSS_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            String text = ValueFormatUtils.formatCommon0(vss);
            canvas.drawText(text, centerX, baseline, mTitlePaint);

            float textViewWidth = mTitlePaint.measureText(text) / 2;
            centerX += textViewWidth + DensityUtil.dip2px(getContext(), 10f);
            mTitlePaint.setTextSize(getTextSize(VSS_UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(COLOR_UNIT);
            canvas.drawText("km/h", centerX, baseline, mTitlePaint);

        }

        /**
         * Unlike the portrait layout, each label is centered exactly on its one-fifth mark with no
         * left nudge, so "150" is centered on the row's right edge.
         */
        private void drawVssTitle(Canvas canvas, RectF cr)
        {
            mTitlePaint.setTextSize(getTextSize(VSS_TITLE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            float width = cr.width();
            for (int i = 1; i <= 5; i++)
            {
                float x = cr.left + width / 5 * i;
                float y = cr.bottom;
                canvas.drawText(String.valueOf(i * 30), x, y, mTitlePaint);
            }
        }

        private void drawVssProgress(Canvas canvas, RectF cr, float progress)
        {
            Bitmap bitmap = getBitmap(mVssValueBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);

            if (progress > 0)
            {
                if (progress > 1)
                    progress = 1;
                bitmap = getBitmap(mVssValueBitmapCache);
                if (bitmap != null)
                    canvas.drawBitmap(getVssBitmap(bitmap, progress), null, cr, mBitmapPaint);
            }
        }

        /**
         * The strip splits at column 909 of 1038. The bar and the digits share the left part, and
         * the unit label takes the rest.
         */
        private void drawRpm(Canvas canvas, RectF cr, float rpm)
        {
            float top = cr.top;
            float left = cr.left;
            float width = cr.width();
            float height = cr.height();

            drawRpmBg(canvas, cr);

            float titleRight = left + 909f * width / 1038;
            cr.set(left, top, titleRight, top + height);
            drawRpmValue(canvas, cr, rpm / 8500);

            // cr is reset because drawRpmValue overwrote it with the narrower fill box. Without
            // this reset the digits would be spread over the bar's current width.
            cr.set(left, top, titleRight, top + height);
            drawRpmTitle(canvas, cr);

            cr.set(titleRight, top, left + width, top + height);
            drawRpmUnit(canvas, cr);
        }

        private void drawRpmBg(Canvas canvas, RectF cr)
        {
            Bitmap bitmap = getBitmap(mRpmValueBgBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);
        }

        /**
         * Uses the same crop-and-stretch rule as the portrait layout, but reads cr directly. It
         * computes the top inset as an absolute y before overwriting cr.
         */
        private void drawRpmValue(Canvas canvas, RectF cr, float rpm)
        {
            if (rpm <= 0) return;

            if (rpm > 1)
                rpm = 1;
            Bitmap bitmap = getBitmap(mRpmValueBitmapCache);
            if (bitmap != null)
            {
                if (mBitmapSrcRect == null) mBitmapSrcRect = new Rect();
                mBitmapSrcRect.set((int) (bitmap.getWidth() * (1f - rpm)), 0, bitmap.getWidth(), bitmap.getHeight());

                float width = cr.width();
                float paddingTop = cr.top + cr.height() * 8f / 294;
                float w = width * 0.9f / 9f;
                cr.set(cr.left, paddingTop, cr.left + w + (width - w) * rpm, cr.bottom);
                canvas.drawBitmap(bitmap, mBitmapSrcRect, cr, mBitmapPaint);
            }
        }

        private void drawRpmTitle(Canvas canvas, RectF cr)
        {
            mTitlePaint.setTextSize(getTextSize(RPM_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);

            float height = getTitleHeight(RPM_VALUE_TEXT_SIZE);
            float baseline = cr.centerY() + height / 2 - getTextBottomHeight(RPM_VALUE_TEXT_SIZE);

            float width = cr.width();
            for (int i = 0; i <= 8; i++)
            {
                float x = cr.left + width / 9 * (i + 0.5f);
                if (i == 7) mTitlePaint.setColor(COLOR_ERROR);
                canvas.drawText(String.valueOf(i), x, baseline, mTitlePaint);
            }
        }

        /**
         * Draws "X1000" with its baseline on the area's vertical center and "r/min" one text
         * height below it. Both lines are horizontally centered.
         */
        private void drawRpmUnit(Canvas canvas, RectF cr)
        {
            float centerX = cr.centerX();
            float centerY = cr.centerY();

            mTitlePaint.setTextSize(getTextSize(RPM_UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.CENTER);
            mTitlePaint.setColor(COLOR_UNIT);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            canvas.drawText("X1000", centerX, centerY, mTitlePaint);
            canvas.drawText("r/min", centerX, centerY + getTitleHeight(RPM_UNIT_TEXT_SIZE), mTitlePaint);
        }

        private void drawTime(Canvas canvas, float x, float y, String timeString)
        {
            mTitlePaint.setTextSize(getTextSize(TIME_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.RIGHT);
            mTitlePaint.setColor(Color.WHITE);
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            canvas.drawText(timeString, x, y, mTitlePaint);
        }

        /**
         * The background covers the whole cell, and then the text area's left edge moves right by
         * 37/353 of the width. Both text offsets are computed from the narrowed rect, because
         * cr.set runs before the arguments are evaluated. For example, a 390-wide cell shifts by
         * about 40.9, leaving about 349.1, so the title offset is about 92.0 and the value offset
         * is about 74.2.
         */
        private void drawMileage(Canvas canvas, RectF cr, float mileage)
        {
            Bitmap bitmap = getBitmap(mMileageBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);

            cr.set(cr.left + cr.width() * (353f - 316f) / 353f, cr.top, cr.right, cr.bottom);
            drawMileageOrNowFuel(canvas, cr, cr.width() * 93f / 353f, cr.width() * (447f - 372f) / 353f, "本次里程", ValueFormatUtils.formatMileage(mileage), "km");
        }

        private void drawNowFuel(Canvas canvas, RectF cr, float nowFuel)
        {
            Bitmap bitmap = getBitmap(mNowFuelBitmapCache);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, cr, mBitmapPaint);

            // No left shift here: the offsets are 93/390 and 75/390 of the full cell width.
            drawMileageOrNowFuel(canvas, cr, cr.width() * 93f / 390f, cr.width() * (465f - 390f) / 390f, "瞬时油耗", ValueFormatUtils.formatAvgFuel(nowFuel), "L/100km");
        }

        /**
         * The cell is split into a 52-unit title band and a 95-unit value band, which together
         * make the 147-unit cell height. The title and the value are each centered vertically in
         * their band and left-aligned at the given offsets from cr.left. The unit starts 10dp
         * after the value's full measured width, measured before the paint switches to the unit
         * size.
         */
        private void drawMileageOrNowFuel(Canvas canvas, RectF cr, float titleLeft, float textLeft, String title, String text, String unit)
        {
            float titleHeight = cr.height() * 52f / MILEAGE_HEIGHT;
            float textHeight = cr.height() * 95f / MILEAGE_HEIGHT;
            float top = cr.top;

            // title
            mTitlePaint.setTextSkewX(-0.3f);
            mTitlePaint.setTextScaleX(0.75f);
            mTitlePaint.setTextSize(getTextSize(MILEAGE_FUEL_TITLE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(COLOR_UNIT);
            float baseline = titleHeight / 2 + top + getTitleHeight(MILEAGE_FUEL_TITLE_TEXT_SIZE) / 2 - getTextBottomHeight(MILEAGE_FUEL_TITLE_TEXT_SIZE);
            canvas.drawText(title, cr.left + titleLeft, baseline, mTitlePaint);

            // value
            mTitlePaint.setTextSize(getTextSize(MILEAGE_FUEL_VALUE_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(Color.WHITE);
            baseline = top + titleHeight + textHeight / 2 + getTitleHeight(MILEAGE_FUEL_VALUE_TEXT_SIZE) / 2 - getTextBottomHeight(MILEAGE_FUEL_VALUE_TEXT_SIZE);
            float textWidth = cr.left + textLeft;
            canvas.drawText(text, textWidth, baseline, mTitlePaint);

            // unit
            float textViewWidth = mTitlePaint.measureText(text);
            float left = textWidth + (textViewWidth + DensityUtil.dip2px(getContext(), 10f));
            mTitlePaint.setTextSize(getTextSize(MILEAGE_FUEL_UNIT_TEXT_SIZE));
            mTitlePaint.setTextAlign(Paint.Align.LEFT);
            mTitlePaint.setColor(COLOR_UNIT);
            canvas.drawText(unit, left, baseline, mTitlePaint);

        }

        /**
         * Releases the shared caches, then the separate mileage and fuel backgrounds that only
         * this layout has.
         */
        @Override
        public void recycle()
        {
            super.recycle();
            if (mMileageBitmapCache != null)
            {
                mMileageBitmapCache.recycle();
                mMileageBitmapCache = null;
            }
            if (mNowFuelBitmapCache != null)
            {
                mNowFuelBitmapCache.recycle();
                mNowFuelBitmapCache = null;
            }
        }
    }

}
