/*
 * Draws the parent view's image rotated about the centre of the draw rectangle, by an angle taken
 * from a ValueToDegrees mapping. The nested Rotate holds that mapping and the current angle. The
 * constructors build it from layout attributes or from a given mapping, setValue feeds new values
 * into it, and onDraw applies the angle to the canvas only around the parent's drawing. A redraw
 * is requested only when the angle actually changes.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 旋转ImageView
 */
public class RotateImageView extends IndexImageView
{
    private static class Rotate
    {
        private final ValueToDegrees mViewParams;
        private float mDegrees = 0;

        @SuppressWarnings("UnusedDeclaration")
        public Rotate(ValueToDegrees p)
        {
            mViewParams = p;
            // checkParams throws IllegalArgumentException unless max is above min, which guards
            // the division by max minus min inside toDegrees.
            mViewParams.checkParams();

            setValue(mViewParams.formatValue(mViewParams.getValue()));
        }

        public ValueToDegrees getValueToDegrees()
        {
            return mViewParams;
        }

        public final void rotate(Canvas canvas, float px, float py)
        {
            // Subtracting the start angle leaves the image unrotated at the minimum value; with
            // the 0..100 to 0..360 defaults, a value of 25 rotates by 90 degrees.
            canvas.rotate(mDegrees - mViewParams.getStartDegrees(), px, py);
        }

        private void setDegrees(float degrees)
        {
            mDegrees = degrees;
        }

        public float getDegrees()
        {
            return mDegrees;
        }

        public void setValue(float value)
        {
            mViewParams.setValue(value);
            // The angle comes from the clamped value, so with max 100 an input of 150 draws the
            // same as 100.
            setDegrees(mViewParams.toDegrees(mViewParams.formatValue(value)));
        }
    }

    private Rotate mRotate;

    @SuppressWarnings("UnusedDeclaration")
    public RotateImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    @SuppressWarnings("UnusedDeclaration")
    public RotateImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        mRotate = new Rotate(ValueToDegrees.fromAttributeSet(context, attrs));

        init();
    }

    @SuppressWarnings("UnusedParameters")
    public RotateImageView(Context context, ValueToDegrees p)
    {
        super(context);

        mRotate = new Rotate(p);

        init();
    }

    private void init()
    {
    }

    @Override
    protected void onDraw(Canvas canvas, Bitmap bitmap, RectF drawRect, Paint paint)
    {
        int saveCount = canvas.save();

        mRotate.rotate(canvas, drawRect.centerX(), drawRect.centerY());
        super.onDraw(canvas, bitmap, drawRect, paint);

        // Restoring removes the rotation, so later drawing on the same canvas is not rotated.
        canvas.restoreToCount(saveCount);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setValue(float value)
    {
        float oldDegrees = mRotate.getDegrees();
        // -999999 marks "no value": fall back to 0
        if (value == -999999.0f)
        {
            mRotate.setValue(0);
            // Values above max clamp to the same angle, so repeated out-of-range values cause no
            // redraw.
            if (oldDegrees != mRotate.getDegrees()) invalidate();
        }
        else
        {
            mRotate.setValue(value);
            if (oldDegrees != mRotate.getDegrees()) invalidate();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public ValueToDegrees getViewParams()
    {
        return mRotate.getValueToDegrees();
    }
}
