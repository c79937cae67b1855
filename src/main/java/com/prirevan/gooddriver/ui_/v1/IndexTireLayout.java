/*
 * Builds a tire-pressure panel from three full-size children stacked in a frame: a vehicle image,
 * a ring image that rotates in a loop with default value-to-angle parameters, and an
 * _IndexTireView on top that shows the readings. The layout holds no data itself; setTireResult
 * and setUnit pass straight through to the top view.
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
import com.prirevan.gooddriver.ui_.CustomRotateImageView;
import com.prirevan.gooddriver.ui_.ValueToDegrees;

public class IndexTireLayout extends AbsIndexLayout
{
    private _IndexTireView mIndexTireView;

    /**
     * Every constructor calls this after super, so each creation path gets the same child stack in
     * the same order.
     */
    private void initView()
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ImageView vehicleImageView = new ImageView(getContext());
        vehicleImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        vehicleImageView.setImageResource(R.drawable.driving_index_tire_vehicle);
        addView(vehicleImageView, params);

        ValueToDegrees defVtg15 = ValueToDegrees.defaultParams();
        CustomRotateImageView imageView15 = new CustomRotateImageView(getContext(), defVtg15);
        // The ring rotates continuously with an animation duration of 2000, independent of any
        // tire reading passed in.
        imageView15.setLoopAnimation(true);
        imageView15.setAnimationDuration(2000);
        imageView15.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView15.setImageResource(R.drawable.driving_index_tire_ring);
        addView(imageView15, params);

        // Added last, so it draws over both images.
        mIndexTireView = new _IndexTireView(getContext());
        addView(mIndexTireView, params);
    }

    public IndexTireLayout(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public IndexTireLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public IndexTireLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 导入胎压结果
     */
    public void setTireResult(int tire, String tpms, boolean vibration)
    {
        // Passes tire, tpms and vibration unchanged to the top view, which does all the drawing.
        mIndexTireView.setTireResult(tire, tpms, vibration);
    }

    public void setUnit(String unit)
    {
        mIndexTireView.setUnit(unit);
    }
}
