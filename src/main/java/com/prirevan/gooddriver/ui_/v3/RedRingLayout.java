/*
 * Composes a round dashboard from four children stacked in add order: a big dial, a rotating rpm
 * cursor, a small dial and a speed text view. Each child fills the parent and is centred, so later
 * children draw over earlier ones. The cursor's angle comes from a ValueToDegrees built in
 * initView, and the three images are loaded by resource name once the children exist.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.ui_.IndexImageView;
import com.prirevan.gooddriver.ui_.RotateImageView;
import com.prirevan.gooddriver.ui_.ValueToDegrees;
import com.prirevan.gooddriver.util.ImageTool;

public class RedRingLayout extends AbsRedLayout
{
    private IndexImageView mBigImageView;
    private IndexImageView mSmallImageView;

    private RotateImageView mRpmCursorImageView;

    private RedVssTextView mVssTextView;

    public RedRingLayout(@NonNull Context context)
    {
        super(context);
        initView(null);
    }

    public RedRingLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        // Chains to the three-argument constructor, so both attribute-set paths run initView
        // exactly once.
        this(context, attrs, 0);
    }

    public RedRingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(null);
    }

    /**
     * Every caller passes null, so the default mapping below is always built. The order of the
     * addView calls fixes the drawing order.
     */
    private void initView(ValueToDegrees vtd)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        mBigImageView = new IndexImageView(getContext());
        addView(mBigImageView, params);

        if (vtd == null)
        {
            // Maps values 0 to 8000 onto 127 to 415 degrees, a sweep of 288 degrees, with the
            // cursor starting at value 0.
            vtd = new ValueToDegrees.Builder()
                    .setMinValue(0)
                    .setMaxValue(8000)
                    .setStartDegrees(127)
                    .setEndDegrees(415)
                    .setValue(0).build();
        }
        mRpmCursorImageView = new RotateImageView(getContext(), vtd);
        addView(mRpmCursorImageView, params);

        mSmallImageView = new IndexImageView(getContext());
        addView(mSmallImageView, params);

        mVssTextView = new RedVssTextView(getContext());
        addView(mVssTextView, params);

        // Must follow the view creation above, since it sets images on those fields.
        initResource();
    }

    public void setVssValue(float vssValue)
    {
        // The cast truncates, so 59.9 displays as 59.
        mVssTextView.setVssValue((int) vssValue);
    }

    public void setRpmValue(float rpmValue)
    {
        // Skips setValue when the cursor already holds exactly this value, so repeated identical
        // readings do no work.
        if (rpmValue != mRpmCursorImageView.getViewParams().getValue())
        {
            mRpmCursorImageView.setValue(rpmValue);
        }
    }

    private void initResource()
    {
        mBigImageView.setImageResource(ImageTool.getImageResId(getContext(), "driving_index_v3_red_big"));
        mRpmCursorImageView.setImageResource(ImageTool.getImageResId(getContext(), "driving_index_v3_red_cursor"));
        mSmallImageView.setImageResource(ImageTool.getImageResId(getContext(), "driving_index_v3_red_small"));
    }
}
