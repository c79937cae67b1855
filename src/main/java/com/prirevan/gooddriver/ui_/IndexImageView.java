/*
 * Draws a single bitmap from either a drawable resource id or a file URI, scaled to fit the view's
 * bounds. Setting a source only records it and recycles any previous bitmap. Decoding happens
 * lazily in onDraw, and the bitmap is recycled again on detach, so it is rebuilt on the next draw.
 * A subclass can override the four-argument onDraw to change how the fitted bitmap is painted.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

public class IndexImageView extends AbsIndexImageView {
    /**
     * This value is read only in onDraw. setScale does not invalidate, so a change shows at the
     * next redraw.
     */
    private float mScale = 1;
    private int mResource = 0;
    private Uri mUri;
    private Bitmap mBitmap;
    private RectF mImageRectF;
    private Paint mPaint;

    public final void setScale(float scale) {
        mScale = scale;
    }

    public final float getScale() {
        return mScale;
    }

    public IndexImageView(Context context) {
        super(context);
        init();
    }

    public IndexImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the src attribute. When src is absent the id is 0, and setImageResource returns early
     * because both mUri and mResource are already empty.
     */
    public IndexImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IndexImageView);
        int src = attributes.getResourceId(R.styleable.IndexImageView_src, 0);
        attributes.recycle();
        setImageResource(src);
    }

    private void init() {
        setScale(1);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Decodes only when no bitmap is cached, and a resource id takes priority over a URI. If
        // decodeFile cannot read the path it returns null, nothing is drawn, and the next draw
        // tries again.
        if (mBitmap == null) {
            if (mResource > 0) {
                mBitmap = BitmapFactory.decodeResource(getResources(), mResource);
            } else if (mUri != null) {
                mBitmap = BitmapFactory.decodeFile(mUri.getPath());
            }
        }
        if (mBitmap != null) {
            if (mImageRectF == null) mImageRectF = new RectF();
            // The bitmap rectangle is first fitted to the view size and then multiplied by mScale.
            // It is recomputed on every draw, so size changes are followed.
            RectTool.fillRect(mImageRectF, getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
            RectTool.scale(mImageRectF, mScale);
            if (mPaint == null) mPaint = PaintUtils.newPaint();
            onDraw(canvas, mBitmap, mImageRectF, mPaint);
        }
    }

    /**
     * A hook for subclasses: it receives the decoded bitmap, the target rectangle and a shared
     * paint, and by default draws the whole bitmap into the rectangle.
     */
    protected void onDraw(Canvas canvas, Bitmap bitmap, RectF toImageRecF, Paint paint) {
        canvas.drawBitmap(bitmap, null, toImageRecF, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the bitmap is dropped here; mResource and mUri are kept, so a view that is attached
        // again decodes the image afresh.
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public final void setImageResource(int resId) {
        // Nothing changes if the same resource id is set again while no URI is active. A URI
        // source always falls through and is replaced.
        if (mUri == null && mResource == resId) return;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        this.mResource = resId;
        this.mUri = null;
        invalidate();
    }

    public final void setImageURI(Uri uri) {
        // This is skipped when the same URI, or null again, is set while no resource is active.
        // Setting null otherwise clears both sources, so nothing is drawn.
        if (mResource == 0 && (uri == mUri || (uri != null && uri.equals(mUri)))) {
            return;
        }
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mResource = 0;
        mUri = uri;
        invalidate();
    }
}
