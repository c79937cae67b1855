/*
 * Stacks a TireImageView and a TireTextView, both filling a frame layout, and forwards per-tire
 * results to both. The image gets the abnormal flag and the text gets value and flag. setShowTire
 * toggles text visibility and the image's animated cursor together. getClickRectType maps touches
 * to the same four quadrants: 0 and 1 on top, 2 and 3 below.
 */
package com.prirevan.gooddriver.ui_.v2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.ui_.AbsIndexLayout;

public class TireLayout extends AbsIndexLayout
{

    public static final int RECT_TYPE_INDEX0 = 0;
    public static final int RECT_TYPE_INDEX1 = RECT_TYPE_INDEX0 + 1;
    public static final int RECT_TYPE_INDEX2 = RECT_TYPE_INDEX0 + 2;
    public static final int RECT_TYPE_INDEX3 = RECT_TYPE_INDEX0 + 3;

    public TireLayout(@NonNull Context context)
    {
        super(context);
        initView();
    }

    public TireLayout(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initView();
    }

    public TireLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private TireImageView mTireImageView;
    private TireTextView mTireTextView;

    private void initView()
    {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // The image is added first so the text is drawn above it.
        mTireImageView = new TireImageView(getContext());
        addView(mTireImageView, lp);

        mTireTextView = new TireTextView(getContext());
        mTireTextView.setVisibility(View.GONE);
        addView(mTireTextView, lp);

        // The text is already GONE and the cursor already off, so this only ensures that starting
        // state.
        setShowTire(false);

        if (isInEditMode())
            test();
    }

    public void setTireResult(int index, String result, boolean abnormal)
    {
        mTireImageView.setError(index, abnormal);
        mTireTextView.setTireResult(index, result, abnormal);
        // A result reveals the text even when setShowTire(false) was called, but the cursor stays
        // off, so isShowTire can be true without the cursor.
        if (mTireTextView.getVisibility() == GONE)
            mTireTextView.setVisibility(VISIBLE);
    }

    public void setUnit(String unit)
    {
        mTireTextView.setUnit(unit);
    }

    public boolean isShowTire()
    {
        return mTireTextView.getVisibility() == VISIBLE;
    }

    public void setShowTire(boolean show)
    {
        int visibility = show ? View.VISIBLE : View.GONE;
        if (mTireTextView.getVisibility() != visibility)
            mTireTextView.setVisibility(visibility);

        mTireImageView.setShowCursor(show);
    }

    public void test()
    {
        setShowTire(true);
        setUnit("bar");
        setTireResult(0, "2.5", true);
        setTireResult(1, "3.5", false);
        setTireResult(2, "3.5", false);
        setTireResult(3, "3.5", false);
    }

    @Override
    protected int getClickRectType(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();

        // Example: in a 400×300 view, a touch at (250,100) has y < 150 and x ≥ 200, giving type 1.
        // Points exactly on a midline fall to the lower or right quadrant.
        float measureW = getWidth() / 2F;
        float measureH = getHeight() / 2F;

        if (y < measureH)
        {// 上半部分
            if (x < measureW)
                return RECT_TYPE_INDEX0;
            else
                return RECT_TYPE_INDEX1;
        } else
        {
            if (x < measureW)
                return RECT_TYPE_INDEX2;
            else
                return RECT_TYPE_INDEX3;
        }
    }

}
