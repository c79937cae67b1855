/*
 * Shifts the image inside its own bounds in proportion to a value on each axis. A value is clamped
 * to that axis's min and max and turned into a fraction from -1 at min to 0 at max. Before the
 * ImageView draws, onDraw translates the canvas by view size times that fraction times the point
 * factor. setValueX/Y jump straight to the new position, while postSetValueX/Y move at most one
 * step per posted run until the target is reached. Every change goes through setTranslateTo, which
 * stores both axes and requests a redraw.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;

/**
 * 自定义线性移动图片,停留在某个位置
 */
public class CustomTranslateImageView extends ImageView {
    /**
     * Current translation as a fraction of the view size, produced by getTranslateValueX/Y from a
     * value.
     */
    private float mTranslateX = 0;
    private float mTranslateY = 0;
    /**
     * Multipliers applied on top of the fraction in onDraw; 1 keeps the shift equal to fraction
     * times width or height.
     */
    private float mTranslatePx = 1;
    private float mTranslatePy = 1;
    /**
     * Largest change in translation per posted run of postSetTranslateX/Y; the setters keep it at
     * 1 or more.
     */
    private int mStepX = 1;
    private int mStepY = 1;
    private final float MIN_VALUE_X;
    private final float MAX_VALUE_X;
    private final float MIN_VALUE_Y;
    private final float MAX_VALUE_Y;

    public CustomTranslateImageView(Context context, float min_value_x, float max_value_x, float min_value_y, float max_value_y) {
        super(context);

        MIN_VALUE_X = min_value_x;
        MAX_VALUE_X = max_value_x;
        MIN_VALUE_Y = min_value_y;
        MAX_VALUE_Y = max_value_y;

        setTranslatePoint(1, 1);
        setStep(1, 1);
        // Starts at the minimum value, which is a translation of -1 (a full width left and a full
        // height up) unless min equals max.
        setValueX(MIN_VALUE_X);
        setValueY(MIN_VALUE_Y);
    }

    public CustomTranslateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTranslateImageView);

        // Missing bounds default to 0; if both bounds of an axis are missing they are equal, and
        // that axis stays untranslated.
        MIN_VALUE_X = typedArray.getFloat(R.styleable.CustomTranslateImageView_min_value_x, 0);
        MAX_VALUE_X = typedArray.getFloat(R.styleable.CustomTranslateImageView_max_value_x, 0);
        MIN_VALUE_Y = typedArray.getFloat(R.styleable.CustomTranslateImageView_min_value_y, 0);
        MAX_VALUE_Y = typedArray.getFloat(R.styleable.CustomTranslateImageView_max_value_y, 0);

        float current_value_x = typedArray.getFloat(R.styleable.CustomTranslateImageView_current_value_x, MIN_VALUE_X);
        float current_value_y = typedArray.getFloat(R.styleable.CustomTranslateImageView_current_value_y, MIN_VALUE_Y);

        typedArray.recycle();

        setTranslatePoint(1, 1);
        setStep(1, 1);
        setValueX(current_value_x);
        setValueY(current_value_y);
    }

    public CustomTranslateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public float getMinX() {
        return MIN_VALUE_X;
    }

    public float getMaxX() {
        return MAX_VALUE_X;
    }

    public float getMaxY() {
        return MAX_VALUE_Y;
    }

    public float getMinY() {
        return MIN_VALUE_Y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 200, mTranslateX -0.5 and mTranslatePx 1 give tx = -100, so the image is
        // drawn 100 px to the left; at the maximum value the fraction is 0 and nothing moves.
        float tx = getWidth() * mTranslateX * mTranslatePx;
        float ty = getHeight() * mTranslateY * mTranslatePy;
        // The translate comes before super.onDraw so the whole drawable is drawn at the shifted
        // position.
        canvas.translate(tx, ty);

        super.onDraw(canvas);
    }

    public void setStep(int step_x, int step_y) {
        setStepX(step_x);
        setStepY(step_y);
    }

    public void setStepX(int step) {
        // Zero or negative steps become 1; for example setStepX(-3) stores 1.
        mStepX = step < 1 ? 1 : step;
    }

    public void setStepY(int step) {
        mStepY = step < 1 ? 1 : step;
    }

    public void setValueX(float value) {
        setTranslateX(getTranslateValueX(value));
    }

    public void postSetValueX(float value) {
        postSetTranslateX(getTranslateValueX(value));
    }

    public void setValueY(float value) {
        setTranslateY(getTranslateValueY(value));
    }

    public void postSetValueY(float value) {
        postSetTranslateY(getTranslateValueY(value));
    }

    private void setTranslateX(float translate) {
        // An unchanged target returns early, so it causes no redraw.
        if (translate == mTranslateX) return;
        setTranslateTo(translate, mTranslateY);
    }

    private void setTranslateY(float translate) {
        if (translate == mTranslateY) return;
        setTranslateTo(mTranslateX, translate);
    }

    /**
     * If the target is more than one step away, this moves one step now and posts a follow-up. The
     * follow-up continues only if mTranslateX still equals the step it set, so any later set or
     * post call on this axis ends the older chain. Once the target is within a step, it is set
     * directly.
     */
    private void postSetTranslateX(final float translateX) {
        float translate_x = mTranslateX;
        int step_x = mStepX;

        if (translateX > translate_x + step_x) {
            final float temp = translate_x + step_x;
            setTranslateX(temp);

            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mTranslateX)
                        postSetTranslateX(translateX);
                }
            });
            return;
        } else if (translateX < translate_x - step_x) {
            final float temp = translate_x - step_x;
            setTranslateX(temp);

            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mTranslateX)
                        postSetTranslateX(translateX);
                }
            });
            return;
        }

        setTranslateX(translateX);
    }

    /**
     * Same stepping scheme as the X axis, driven by mStepY and mTranslateY.
     */
    private void postSetTranslateY(final float translateY) {
        float translate_y = mTranslateY;
        int step_y = mStepY;

        if (translateY > translate_y + step_y) {
            final float temp = translate_y + step_y;
            setTranslateY(temp);

            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mTranslateY)
                        postSetTranslateY(translateY);
                }
            });
            return;
        } else if (translateY < translate_y - step_y) {
            final float temp = translate_y - step_y;
            setTranslateY(temp);

            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mTranslateY)
                        postSetTranslateY(translateY);
                }
            });
            return;
        }

        setTranslateY(translateY);
    }

    /**
     * Clamps value into [MIN_VALUE_X, MAX_VALUE_X] and maps it to (value - max) / (max -
     * min). Example: min 0 and max 100 give -1 at 0, -0.5 at 50 and 0 at 100. Equal bounds return
     * 0 instead of dividing by zero.
     */
    private float getTranslateValueX(float value) {
        if (value < MIN_VALUE_X) value = MIN_VALUE_X;
        else if (value > MAX_VALUE_X) value = MAX_VALUE_X;

        float default_value = MAX_VALUE_X - MIN_VALUE_X;
        if (default_value == 0) return 0;
        return (value - MAX_VALUE_X) / default_value;
    }

    /**
     * Example: min 20 and max 60 map a value of 30 to (30 - 60) / 40 = -0.75; values outside the
     * range are clamped first.
     */
    private float getTranslateValueY(float value) {
        if (value < MIN_VALUE_Y) value = MIN_VALUE_Y;
        else if (value > MAX_VALUE_Y) value = MAX_VALUE_Y;

        float default_value = MAX_VALUE_Y - MIN_VALUE_Y;
        if (default_value == 0) return 0;
        return (value - MAX_VALUE_Y) / default_value;
    }

    private void setTranslateTo(float translate_x, float translate_y) {
        mTranslateX = translate_x;
        mTranslateY = translate_y;

        // postInvalidate, unlike invalidate, may be called from a non-UI thread, so the value
        // setters can run off the main thread.
        postInvalidate();
    }

    public void setTranslatePoint(float px, float py) {
        // Takes effect at the next redraw only; this setter does not invalidate by itself.
        mTranslatePx = px;
        mTranslatePy = py;
    }

    public void setDrawableResource(int id) {
        setImageResource(id);
    }
}
