/*
 * Maps a number linearly from a value range onto an angle range and holds one current value. A
 * Builder, the layout-attribute factory or defaultParams sets the fixed range and the starting
 * value. toDegrees returns the start angle plus the value's fraction of the value range times the
 * angle span. Nothing here clamps on its own: formatValue clamps to the range and checkParams
 * rejects a max that is not above min, and RotateImageView applies both before converting.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prirevan.gooddriver.app.R;

/**
 * 数字与角度转换类
 */
public final class ValueToDegrees
{
    public static final class Builder
    {
        /**
         * Every field starts at 0, so a Builder needs setMaxValue above minValue before its result
         * can pass checkParams.
         */
        private float minValue = 0;
        private float maxValue = 0;
        private float startDegrees = 0;
        private float endDegrees = 0;
        private float value = 0;

        public Builder setMinValue(float minValue)
        {
            this.minValue = minValue;
            return this;
        }

        public Builder setMaxValue(float maxValue)
        {
            this.maxValue = maxValue;
            return this;
        }

        public Builder setStartDegrees(float startDegrees)
        {
            this.startDegrees = startDegrees;
            return this;
        }

        public Builder setEndDegrees(float endDegrees)
        {
            this.endDegrees = endDegrees;
            return this;
        }

        public Builder setValue(float value)
        {
            this.value = value;
            return this;
        }

        public ValueToDegrees build()
        {
            // The constructor starts mValue at the minimum, and setValue then overwrites it with
            // the builder's value.
            ValueToDegrees v = new ValueToDegrees(minValue, maxValue, startDegrees, endDegrees);
            v.setValue(value);
            return v;
        }
    }

    public static ValueToDegrees fromAttributeSet(Context context, AttributeSet attrs)
    {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ValueToDegrees);
        float minValue = a.getFloat(R.styleable.ValueToDegrees_min_value_, 0.0f);
        float maxValue = a.getFloat(R.styleable.ValueToDegrees_max_value_, 100.0f);
        float startDegrees = a.getFloat(R.styleable.ValueToDegrees_from_degrees, 0.0f);
        float endDegrees = a.getFloat(R.styleable.ValueToDegrees_to_degrees, 360.0f);
        // The current value defaults to the minimum read just above, which is itself 0 if that
        // attribute is absent.
        float value = a.getFloat(R.styleable.ValueToDegrees_current_value_, minValue);
        a.recycle();

        return new Builder()
                .setMinValue(minValue)
                .setMaxValue(maxValue)
                .setStartDegrees(startDegrees)
                .setEndDegrees(endDegrees)
                .setValue(value).build();
    }

    public static ValueToDegrees defaultParams()
    {
        return new Builder()
                .setMinValue(0.0f)
                .setMaxValue(100.0f)
                .setStartDegrees(0.0f)
                .setEndDegrees(360.0f)
                .setValue(0.0f).build();
    }

    private final float mMinValue;
    private final float mMaxValue;
    private final float mStartDegrees;
    private final float mEndDegrees;

    private float mValue;

    private ValueToDegrees(float min, float max, float start, float end)
    {
        mMinValue = min;
        mMaxValue = max;
        mStartDegrees = start;
        mEndDegrees = end;

        mValue = mMinValue;
    }

    public ValueToDegrees(ValueToDegrees v)
    {
        mMinValue = v.mMinValue;
        mMaxValue = v.mMaxValue;
        mStartDegrees = v.mStartDegrees;
        mEndDegrees = v.mEndDegrees;

        mValue = v.mValue;
    }

    public void setValue(float value)
    {
        // The value is stored as given, even when it lies outside the range.
        mValue = value;
    }

    public boolean checkValue()
    {
        // The comparison is strict, so equal min and max fail; once checkParams passes,
        // getValuePercent cannot divide by zero.
        return (getMaxValue() > getMinValue());
    }


    public void checkParams()
    {
        if (!checkValue())
            throw new IllegalArgumentException("min>=max");
    }

    public float getMinValue()
    {
        return mMinValue;
    }

    public float getMaxValue()
    {
        return mMaxValue;
    }

    public float getStartDegrees()
    {
        return mStartDegrees;
    }

    public float getEndDegrees()
    {
        return mEndDegrees;
    }

    public float getValue()
    {
        return mValue;
    }


    public float formatValue(float value)
    {
        if (value > getMaxValue())
        {
            value = getMaxValue();
        }
        else if (value < getMinValue())
        {
            value = getMinValue();
        }
        return value;
    }

    public float toDegreesPercent(float value)
    {
        return (getEndDegrees() - getStartDegrees()) * getValuePercent(value);
    }

    public float getValuePercent(float value)
    {
        // The result is not clamped: with a range of 0..100, a value of 150 gives 1.5.
        return (value - getMinValue()) / (getMaxValue() - getMinValue());
    }

    public float toDegrees(float value)
    {
        // With 0..4000 mapped to -120..120, a value of 1000 gives a percent of 0.25, the span of
        // 240 times 0.25 is 60, and -120 + 60 = -60 degrees.
        return getStartDegrees() + toDegreesPercent(value);
    }
}
