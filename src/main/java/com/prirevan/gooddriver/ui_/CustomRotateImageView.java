/*
 * Rotates its image around a pivot point to show a value on a dial. ValueToDegrees turns values
 * into angles, and RotatePoint gives the pivot as fractions of the width and height. setValue
 * jumps straight to the target angle, while postSetValue walks toward it in fixed-size steps,
 * taking one step for each message posted to the view's queue. A separate loop mode instead spins
 * the image without stopping while the window is visible. onDraw rotates by the current angle
 * minus the start angle of the mapping, so a value at the start angle draws the image unrotated.
 */
package com.prirevan.gooddriver.ui_;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可旋转的圖片
 */
@SuppressLint("AppCompatCustomView")
public class CustomRotateImageView extends ImageView {

    /**
     * Step sizes in value units for rpm, fuel and speed, of the kind setValueStep accepts.
     */
    public static final float STEP_RPM = 40; // 每次指针增加多少转速
    public static final float STEP_FUEL = 0.2f; // 每次指针增加多少油耗
    public static final float STEP_VSS = 1.2f; // 每次指针增加多少速度

    private final RotatePoint mRotatePoint;
    private final ValueToDegrees mViewParams;

    private float mDegrees = 0; // 当前旋转的角度

    /**
     * Degrees moved per posted step. A step of zero or less falls back to 1.
     */
    private float mUpDegreesStep = 1; // 上升时角度变化步长
    private float mDownDegreesStep = 1; // 下降时角度变化步长

    private Runnable mAnimationRunnable;
    private boolean isAnimationLoop = false; // 是否循环旋转
    private float mAnimationDegreesStep = 1; // 循环旋转时步长：根据比例计算得出

    public CustomRotateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mRotatePoint = RotatePoint.fromAttributeSet(context, attrs);
        mViewParams = ValueToDegrees.fromAttributeSet(context, attrs);
        // The view starts at the mapping's initial value, clamped to the range.
        setValue(formatValue(mViewParams.getValue()));

        init();
    }

    public CustomRotateImageView(Context context, ValueToDegrees viewParams) {
        super(context);
        mRotatePoint = RotatePoint.defaultPoint();
        mViewParams = viewParams;
        setValue(formatValue(mViewParams.getValue()));

        init();
    }

    public CustomRotateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        setUpDegreesStep(1);
        setDownDegreesStep(1);
        setLoopAnimation(false);
        // A duration of 1000 ms gives 360/10 = 36 degrees per 100 ms tick. This matters only when
        // loop mode is on at attach time.
        setAnimationDuration(1000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layerId = canvas.save(); // save id
        // The pivot is given as fractions of the view size, so (0.5, 0.5) turns the image around
        // its centre.
        canvas.rotate(mDegrees - mViewParams.getStartDegrees(), getWidth() * mRotatePoint.getRotateX(), getHeight() * mRotatePoint.getRotateY());
        super.onDraw(canvas);
        canvas.restoreToCount(layerId); // restore
    }

    public final float getMaxValue() {
        return mViewParams.getMaxValue();
    }

    public final float getMinValue() {
        return mViewParams.getMinValue();
    }

    public void setValueStep(float step) {
        setValueStep(step, step);
    }

    public void setValueStep(float upStep, float downStep) {
        // Each step is converted into degrees as the angle fraction of minValue+step. The absolute
        // value keeps the step positive even when the mapping runs backwards.
        setUpDegreesStep(Math.abs(mViewParams.toDegreesPercent(upStep + getMinValue())));
        setDownDegreesStep(Math.abs(mViewParams.toDegreesPercent(downStep + getMinValue())));
    }

    private void setUpDegreesStep(float step) {
        mUpDegreesStep = step <= 0 ? 1 : step;
    }

    private void setDownDegreesStep(float step) {
        mDownDegreesStep = step <= 0 ? 1 : step;
    }

    public void postSetValue(float value) {
        // Unlike setValue, this does not store the value in the mapping, so
        // getViewParams().getValue() still holds the last value passed to setValue.
        value = formatValue(value);
        float degrees = mViewParams.toDegrees(value);
        postSetDegrees(degrees);
    }

    public void setValue(float value) {
        // The mapping stores the unclamped value, and only the angle uses the clamped one.
        mViewParams.setValue(value);
        value = formatValue(value);
        float degrees = mViewParams.toDegrees(value);
        setDegrees(degrees);
    }

    private float formatValue(float value) {
        float maxValue = getMaxValue(), minValue = getMinValue();
        // The bounds are swapped when max is below min, so clamping still works. For example, with
        // min 100 and max 0, the value 120 becomes 100.
        if (maxValue < minValue) {
            maxValue = getMinValue();
            minValue = getMaxValue();
        }

        if (value > maxValue)
            value = maxValue;
        else if (value < minValue)
            value = minValue;
        return value;
    }

    // 分段使用
    private void postSetDegrees(final float degrees) {
        float currDegrees = mDegrees;
        // Example: with the current angle at 10, a target of 13 and an up step of 1, the angle
        // goes to 11 and then 12. At 12, the check 13 > 13 fails, so the last call sets 13
        // directly.
        if (degrees > currDegrees + mUpDegreesStep) {
            final float temp = currDegrees + mUpDegreesStep;
            setDegrees(temp);
            post(new Runnable() {
                @Override
                public void run() {
                    // A posted step continues only if the angle still equals the value it set. Any
                    // other setDegrees in the meantime, such as a new setValue, changes mDegrees
                    // and ends this chain.
                    if (temp == mDegrees)
                        postSetDegrees(degrees);
                }
            });
        } else if (degrees < currDegrees - mDownDegreesStep) {
            final float temp = currDegrees - mDownDegreesStep;
            setDegrees(temp);
            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mDegrees)
                        postSetDegrees(degrees);
                }
            });
        } else {
            setDegrees(degrees);
        }
    }

    private void setDegrees(float degrees) {
        if (degrees != mDegrees) {
            mDegrees = degrees;
            invalidate();
        }
    }

    public ValueToDegrees getViewParams() {
        return mViewParams;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The runnable is created only if loop mode is on at attach time. After detach sets the
        // field to null, the identity check stops it from posting itself again.
        if (isAnimationLoop && mAnimationRunnable == null)
            mAnimationRunnable = new Runnable() {
                private float degrees = 0;

                @Override
                public void run() {
                    if (mAnimationRunnable == this) {
                        // Each 100 ms tick advances the angle by the loop step and wraps it at
                        // 360. This replaces whatever angle the value had set.
                        degrees = (degrees + mAnimationDegreesStep) % 360;
                        setDegrees(degrees);
                        postDelayed(this, 100);
                    }
                }
            };
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (mAnimationRunnable != null)
            if (visibility == VISIBLE)
                post(mAnimationRunnable);
            else
                removeCallbacks(mAnimationRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        mAnimationRunnable = null;
    }

    public void setLoopAnimation(boolean isAnimationLoop) {
        this.isAnimationLoop = isAnimationLoop;
    }

    public void setAnimationDuration(int durationMillis) {
        // Because integer division is used, durations under 100 ms give max(1, 0) = 1 and a full
        // 360° turn per tick, and durations of zero or less leave the step unchanged.
        if (durationMillis > 0)
            mAnimationDegreesStep = 360f / Math.max(1, durationMillis / 100);
    }
}
