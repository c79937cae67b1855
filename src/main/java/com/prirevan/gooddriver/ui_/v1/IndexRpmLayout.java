/*
 * Builds an RPM gauge by stacking three full-size children in a frame: a background image, a ring
 * image driven by a value-to-angle mapping, and an _IndexRpmView on top. Later children draw over
 * earlier ones. setRpmValue forwards each reading to both the ring and the top view so they stay
 * in step.
 */
package com.prirevan.gooddriver.ui_.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.AbsIndexLayout;
import com.prirevan.gooddriver.ui_.DrivingDstOutImageView;
import com.prirevan.gooddriver.ui_.ValueToDegrees;

public class IndexRpmLayout extends AbsIndexLayout
{
    private DrivingDstOutImageView mRpmImageView;
    private _IndexRpmView mIndexRpmView;

    public IndexRpmLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public IndexRpmLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexRpmLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView()
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ImageView bgImageView = new ImageView(getContext());
        bgImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bgImageView.setImageResource(R.drawable.driving_index_rpm_bg);
        addView(bgImageView, params);

        // Maps values 0 to 4000 onto angles from 135 to 405 degrees, a 270-degree span that wraps
        // past 360.
        ValueToDegrees vtg = new ValueToDegrees.Builder().setMinValue(0).setMaxValue(4000)
                .setStartDegrees(135).setEndDegrees(45 + 360).setValue(0).build();
        mRpmImageView = new DrivingDstOutImageView(getContext(), 2, vtg);
        mRpmImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mRpmImageView.setImageResource(R.drawable.driving_index_rpm_ring);
        addView(mRpmImageView, params);

        mIndexRpmView = new _IndexRpmView(getContext());
        addView(mIndexRpmView, params);

        // Pushes the ring's starting value (0, from the builder) through setRpmValue so the top
        // view starts matched with the ring.
        setRpmValue(mRpmImageView.getViewParams().getValue());
    }

    public void setRpmValue(float value)
    {
        mRpmImageView.setValue(value);
        mIndexRpmView.setRpmValue(value);
    }
}
