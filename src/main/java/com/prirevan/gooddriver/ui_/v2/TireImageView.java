/*
 * Draws a four-quadrant tire-pressure picture: a vehicle bitmap sits over four corner backgrounds,
 * and each corner uses the error or normal bitmap by its bit in mErrorFlags. setError changes
 * those bits and invalidates. setShowCursor builds an AnimationHandler whose onUpdate values go
 * through setTranslate, and onDraw uses them to shift a cursor bitmap vertically. Bitmaps are
 * decoded lazily during drawing and recycled on detach. Attach, detach and visibility callbacks
 * stop, rebuild, start or pause that handler.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.AbsIndexImageView;
import com.prirevan.gooddriver.ui_.AnimationHandler;
import com.prirevan.gooddriver.ui_.BaseXfermodeImageView;
import com.prirevan.gooddriver.ui_.RectTool;
import com.prirevan.gooddriver.ui_.ViewUtils;
import com.prirevan.gooddriver.util.ImageTool;

/**
 * 胎压图片
 */
public class TireImageView extends AbsIndexImageView
{

    private static final int SIZE = 4;
    static final float PADDING_SCALE = .05F;

    /**
     * Exists only while the cursor is shown; it is rebuilt in setShowCursor and dropped on detach.
     */
    private AnimationHandler mTranslateHandler;

    private PorterDuffXfermode mSrcAtTop;// 前相交
    private Paint mPaint;

    /**
     * Each bitmap is decoded on first use in a draw pass and recycled and nulled on detach, so a
     * later draw decodes it again.
     */
    private Bitmap mCursorIcon;
    private Bitmap mVehicleIcon;
    private Bitmap mErrorTireBg;
    private Bitmap mNormalTireBg;

    /**
     * Reused on every draw so onDraw allocates no rectangles.
     */
    private final Rect mImageSrcRect = new Rect();
    private final RectF mImageDstRectF = new RectF();

    private final Rect mTireIndexSrcRect = new Rect();
    private final RectF mTireIndexDstRect = new RectF();

    private boolean showCursor = false;// 是否显示游标
    /**
     * Multiplier of half the image height for the cursor's vertical shift; 0 leaves the cursor
     * centred.
     */
    private float mTranslate = 0F;

    public TireImageView(Context context)
    {
        super(context);
        init();
    }

    public TireImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TireImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        ViewUtils.disableHardwareAccelerated(this);
        mPaint = BaseXfermodeImageView.newPaint();
        mSrcAtTop = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        // Builds flags 0, which equals the initial mErrorFlags, so this causes no invalidate.
        setError(false, false, false, false);
    }

    private void releaseBitmap()
    {
        if (mCursorIcon != null)
        {
            mCursorIcon.recycle();
            mCursorIcon = null;
        }
        if (mVehicleIcon != null)
        {
            mVehicleIcon.recycle();
            mVehicleIcon = null;
        }
        if (mErrorTireBg != null)
        {
            mErrorTireBg.recycle();
            mErrorTireBg = null;
        }
        if (mNormalTireBg != null)
        {
            mNormalTireBg.recycle();
            mNormalTireBg = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        _draw(canvas);
    }

    private void _draw(Canvas canvas)
    {
        // Decoding is lazy; if it still yields null, nothing at all is drawn.
        if (mVehicleIcon == null)
            mVehicleIcon = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_tire_vehicle);
        if (mVehicleIcon == null)
            return;

        int iconWidth = mVehicleIcon.getWidth();
        int iconHeight = mVehicleIcon.getHeight();
        mImageSrcRect.set(0, 0, iconWidth, iconHeight);

        // Computes the destination rectangle from the view size and icon size, with .9F passed to
        // RectTool.
        RectTool.fillImageDstRect(mImageDstRectF, getWidth(), getHeight(), iconWidth, iconHeight, .9F);

        // Tires go first so the vehicle and cursor are painted over them, and the SRC_ATOP cursor
        // only shows where these pixels already exist.
        drawTire(canvas, mImageSrcRect, mImageDstRectF);
        drawIcon(canvas, mImageDstRectF);
    }

    private void drawIcon(Canvas canvas, RectF dstImageRectF)
    {
        // Restoring undoes the translate and scale, but the xfermode lives on mPaint, not the
        // canvas, so it stays SRC_ATOP afterwards; drawTire and this method reset it to null
        // first.
        final int checkPoint = canvas.save();
        {
            // draw(对象)
            mPaint.setXfermode(null);
            canvas.drawBitmap(mVehicleIcon, null, dstImageRectF, mPaint);

            // draw(游标)
            if (showCursor)
            {
                // Example: a 200-pixel-high image with mTranslate 0.5 moves the cursor down 200 /
                // 2 × 0.5 = 50 pixels; negative values move it up.
                canvas.translate(0F, dstImageRectF.height() / 2F * mTranslate);
                canvas.scale(.8F, .8F, dstImageRectF.centerX(), dstImageRectF.centerY());
                // 去除to部分
                mPaint.setXfermode(mSrcAtTop);

                if (mCursorIcon == null)
                    mCursorIcon = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_tire_cursor);
                if (mCursorIcon != null)
                    canvas.drawBitmap(mCursorIcon, null, dstImageRectF, mPaint);
            }
        }
        canvas.restoreToCount(checkPoint);
    }

    /**
     * 0 1
     * <br />
     * 2 3
     */
    private void drawTire(Canvas canvas, Rect srcImageRect, RectF dstImageRectF)
    {
        // Clears any SRC_ATOP left on the shared paint by the previous drawIcon.
        mPaint.setXfermode(null);

        for (int i = 0; i < SIZE; i++)
        {
            switch (i)
            {
                case 0:
                    // Quadrant source rectangles come from the vehicle icon's size. For a 200×100
                    // icon, quadrant 0 crops (0,0,100,50) from the tire background, and the same
                    // cut is used for the error and normal bitmaps.
                    mTireIndexSrcRect.set(0, 0, srcImageRect.centerX(), srcImageRect.centerY());
                    mTireIndexDstRect.set(dstImageRectF.left, dstImageRectF.top, dstImageRectF.centerX(), dstImageRectF.centerY());
                    break;
                case 1:
                    mTireIndexSrcRect.set(srcImageRect.centerX(), 0, srcImageRect.width(), srcImageRect.centerY());
                    mTireIndexDstRect.set(dstImageRectF.centerX(), dstImageRectF.top, dstImageRectF.right, dstImageRectF.centerY());
                    break;
                case 2:
                    mTireIndexSrcRect.set(0, srcImageRect.centerY(), srcImageRect.centerX(), srcImageRect.height());
                    mTireIndexDstRect.set(dstImageRectF.left, dstImageRectF.centerY(), dstImageRectF.centerX(), dstImageRectF.bottom);
                    break;
                case 3:
                    mTireIndexSrcRect.set(srcImageRect.centerX(), srcImageRect.centerY(), srcImageRect.width(), srcImageRect.height());
                    mTireIndexDstRect.set(dstImageRectF.centerX(), dstImageRectF.centerY(), dstImageRectF.right, dstImageRectF.bottom);
                    break;
            }

            Bitmap tireIndexBitmap;
            if (isError(i))
            {
                if (mErrorTireBg == null)
                    mErrorTireBg = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_tire_error);
                tireIndexBitmap = mErrorTireBg;
            } else
            {
                if (mNormalTireBg == null)
                    mNormalTireBg = ImageTool.res2Bitmap(getResources(), R.drawable.index_v2_tire_normal);
                tireIndexBitmap = mNormalTireBg;
            }

            // A background that fails to decode leaves that quadrant empty rather than failing.
            if (tireIndexBitmap != null)
                canvas.drawBitmap(tireIndexBitmap, mTireIndexSrcRect, mTireIndexDstRect, mPaint);
        }
    }

    /**
     * 游标位移
     */
    private void setTranslate(float value)
    {
        mTranslate = value;
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Recycles all bitmaps; the next draw after reattach reloads them.
        releaseBitmap();

        if (mTranslateHandler != null)
        {
            mTranslateHandler.stop();
            mTranslateHandler = null;
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // The handler was dropped at detach, so it is built again when the cursor is still shown.
        if (showCursor && mTranslateHandler == null)
        {
            // Cleared so setShowCursor(true) gets past its equality guard and builds a new
            // handler.
            showCursor = false;
            setShowCursor(true);
        }
    }

    public void setShowCursor(boolean showCursor)
    {
        if (this.showCursor == showCursor)
            return;

        // Any running handler is stopped before it is replaced or dropped, so two never drive
        // mTranslate at once.
        if (mTranslateHandler != null)
        {
            mTranslateHandler.stop();
            mTranslateHandler = null;
        }

        this.showCursor = showCursor;

        if (this.showCursor)
        {
            mTranslateHandler = new AnimationHandler()
            {
                @Override
                protected void onUpdate(float value)
                {
                    setTranslate(value);
                }
            };
            // The cursor is animated within ±.85 of half the image height, over 5000 ms.
            mTranslateHandler.setValueLimit(-.85F, .85F);
            mTranslateHandler.setDuration(5000L);

            // When hidden, starting is left to onVisibilityChanged.
            if (getVisibility() == View.VISIBLE)
                mTranslateHandler.start();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);

        if (!showCursor)
            return;

        // Both the changed ancestor's and this view's own visibility must be VISIBLE; any other
        // case pauses the handler.
        if (visibility == View.VISIBLE && getVisibility() == View.VISIBLE)
        {
            if (mTranslateHandler != null)
            {
                mTranslateHandler.start();
                mTranslateHandler.resume();
            }
        } else
        {
            if (mTranslateHandler != null)
                mTranslateHandler.pause();
        }
    }

    /**
     * 0 1
     * <br />
     * 2 3
     */
    private static final int ERROR_FLAG_INDEX0 = 1;
    /**
     * Bits 1, 2, 4 and 8 for quadrants 0 to 3.
     */
    private static final int ERROR_FLAG_INDEX1 = ERROR_FLAG_INDEX0 << 1;
    private static final int ERROR_FLAG_INDEX2 = ERROR_FLAG_INDEX0 << 2;
    private static final int ERROR_FLAG_INDEX3 = ERROR_FLAG_INDEX0 << 3;

    private int mErrorFlags = 0;

    private boolean isError(int index)
    {
        int flag = getFlags(index);
        // An index outside 0..3 maps to flag 0, and (x & 0) == 0, so it reports true; drawTire
        // only asks for 0..3.
        return (mErrorFlags & flag) == flag;
    }

    public void setError(int index, boolean error)
    {
        // An out-of-range index gives flag 0, which leaves the flags unchanged and skips the
        // invalidate.
        int newFlags = newFlags(mErrorFlags, getFlags(index), error);
        if (newFlags != mErrorFlags)
        {
            mErrorFlags = newFlags;
            invalidate();
        }
    }

    public void setError(boolean error0, boolean error1, boolean error2, boolean error3)
    {
        // Starts from 0, so all four states are replaced, not merged with the old flags.
        int newFlags = newFlags(0, ERROR_FLAG_INDEX0, error0);
        newFlags = newFlags(newFlags, ERROR_FLAG_INDEX1, error1);
        newFlags = newFlags(newFlags, ERROR_FLAG_INDEX2, error2);
        newFlags = newFlags(newFlags, ERROR_FLAG_INDEX3, error3);
        if (mErrorFlags != newFlags)
        {
            mErrorFlags = newFlags;
            invalidate();
        }
    }

    private static int getFlags(int index)
    {
        switch (index)
        {
            case 0:
                return ERROR_FLAG_INDEX0;
            case 1:
                return ERROR_FLAG_INDEX1;
            case 2:
                return ERROR_FLAG_INDEX2;
            case 3:
                return ERROR_FLAG_INDEX3;
        }
        return 0;
    }

    private static int newFlags(int oldFlags, int flag, boolean on)
    {
        // Example: oldFlags 5 (quadrants 0 and 2), flag 4, on false → 5 & ~4 = 1.
        return on ? oldFlags | flag : oldFlags & ~flag;
    }

}
