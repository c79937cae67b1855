/*
 * Draws the inherited image together with a pie wedge, using the inherited mPaint and mRectF,
 * whose angle shrinks as the current value rises. ValueToDegrees holds the start and end angles
 * and turns a value into a percentage. This class keeps the displayed value in mValue and redraws
 * when it changes. setValue jumps to a value at once, while postSetValue steps toward it by
 * separate up and down step sizes, one step per posted run.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

/**
 * 按数值遮挡扇形区域的图片
 */
public class DrivingDstOutImageView extends CustomDstOutRectImageView {
    public static final int MASK_MODE_FROM_MIN = 1;
    public static final int MASK_MODE_FROM_MAX = 2;

    /**
     * Read once at construction; MASK_MODE_FROM_MIN is the XML default.
     */
    private final int maskMode;
    private float mUpValueStep = 1;
    private float mDownValueStep = 1;
    private float mValue = 0;

    private final ValueToDegrees mViewParams;

    public ValueToDegrees getViewParams() {
        return mViewParams;
    }

    public DrivingDstOutImageView(Context context, int maskMode, ValueToDegrees viewParams) {
        super(context);
        this.maskMode = maskMode;
        mViewParams = viewParams;
        // The parameters are checked before the first setValue uses them.
        mViewParams.checkParams();
        setValue(mViewParams.formatValue(mViewParams.getValue()));
    }

    public DrivingDstOutImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrivingDstOutImageView);
        maskMode = typedArray.getInt(R.styleable.DrivingDstOutImageView_mask_mode, MASK_MODE_FROM_MIN);
        typedArray.recycle();

        mViewParams = ValueToDegrees.fromAttributeSet(context, attrs);
        mViewParams.checkParams();
        setValue(mViewParams.formatValue(mViewParams.getValue()));
    }

    public DrivingDstOutImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setValueStep(float Step) {
        setValueStep(Step, Step);
    }

    public void setValueStep(float up, float down) {
        setUpValueStep(up);
        setDownValueStep(down);
    }

    private void setUpValueStep(float Step) {
        // Zero or negative steps become 1.
        mUpValueStep = Step <= 0 ? 1 : Step;
    }

    private void setDownValueStep(float Step) {
        mDownValueStep = Step <= 0 ? 1 : Step;
    }

    public void setValue(float value) {
        // The raw value goes into mViewParams at once, while mValue holds the formatted value that
        // is drawn.
        mViewParams.setValue(value);
        _setValue(mViewParams.formatValue(value));
    }

    public void postSetValue(float value) {
        // The target is stored in mViewParams at once, even though mValue reaches it only after
        // the posted steps.
        mViewParams.setValue(value);
        _postSetValue(mViewParams.formatValue(value));
    }

    private void _setValue(float value) {
        if (mValue != value) {
            mValue = value;
            invalidate();//界面重绘
        }
    }

    /**
     * Example: mValue 0, target 3.5 and up step 1 give 1, 2 and 3 on successive runs, then 3.5
     * directly because it is within one step. A posted run continues only if mValue still equals
     * the step it set, so a later set or post call ends the older chain.
     */
    private void _postSetValue(final float value) {
        float oldValue = mValue;
        float upValueStep = mUpValueStep;
        if (value > oldValue + upValueStep) {
            final float temp = oldValue + upValueStep;
            _setValue(temp);
            post(new Runnable() {
                @Override
                public void run() {
                    if (temp == mValue) _postSetValue(value);
                }
            });
        } else {
            float downValueStep = mDownValueStep;
            if (value < oldValue - downValueStep) {
                final float temp = oldValue - downValueStep;
                _setValue(temp);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (temp == mValue) _postSetValue(value);
                    }
                });
            } else _setValue(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制圆形图片
        float percent = mViewParams.getValuePercent(mValue);
        // Example: with start 135, end 405 and a percent of 0.25, degrees is 270 * 0.75 = 202.5.
        float degrees = (mViewParams.getEndDegrees() - mViewParams.getStartDegrees()) * (1 - percent);
        // Every mode other than MASK_MODE_FROM_MAX takes this branch. The canvas is rotated by
        // -degrees around the centre for both the image and the arc, so the arc drawn from the
        // start angle appears on screen from start - degrees to start.
        if (maskMode != MASK_MODE_FROM_MAX) {
            int checkPoint = canvas.save();
            canvas.rotate(-degrees, getWidth() / 2f, getHeight() / 2f);
            //界面背景
            super.onDraw(canvas);
            canvas.drawArc(mRectF, mViewParams.getStartDegrees(), degrees, true, mPaint);
            canvas.restoreToCount(checkPoint);
        } else {
            //界面背景
            super.onDraw(canvas);
            // With no rotation, the wedge sweeps backwards from the end angle by degrees.
            canvas.drawArc(mRectF, mViewParams.getEndDegrees(), -degrees, true, mPaint);
        }
    }
}
