/*
 * Builds a red-themed driving page that inflates a landscape or portrait layout according to the
 * orientation. It forwards readings to two child views: speed and rpm go to the ring layout, while
 * time and route figures go to the text view. The child fields are assigned only in initView, so
 * every setter depends on the chosen layout containing both ids.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;

import java.util.Date;

/**
 * 红色主题
 */
public class PageRed extends FrameLayout
{
    /**
     * Assigned in each constructor before initView, which reads it to choose the layout.
     */
    private final int mOrientation;

    private RedRingLayout mRedRingLayout;
    private RedRouteOrientTextView mRedTextView;

    public PageRed(@NonNull Context context, int orientation)
    {
        super(context);
        mOrientation = orientation;

        initView();
    }

    public PageRed(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    public PageRed(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    private void initView()
    {
        // orientation 1 means landscape
        View.inflate(getContext(), mOrientation == 1 ? R.layout.page_driving_index_v3_red_landscape : R.layout.page_driving_index_v3_red_portrait, this);

        mRedRingLayout = (RedRingLayout) findViewById(R.id.driving_index_v3_red_layout);
        mRedTextView = (RedRouteOrientTextView) findViewById(R.id.driving_index_v3_red_view);
    }

    public void setVssValue(float vssValue)
    {
        mRedRingLayout.setVssValue(vssValue);
    }

    public void setRpmValue(float rpmValue)
    {
        mRedRingLayout.setRpmValue(rpmValue);
    }

    /**
     * Exposes the text view so callers can reach members of it that this class does not forward.
     */
    public RedRouteOrientTextView getRedTextView()
    {
        return mRedTextView;
    }

    public void setCurrentTime(Date cur)
    {
        mRedTextView.setCurrentTime(cur);
    }

    public final void setRouteData(float mileage, float avgFuel, float speedAvg, int driveTime)
    {
        mRedTextView.setRouteData(mileage, avgFuel, speedAvg, driveTime);
    }

    /**
     * Fills the page with fixed sample values in one pass, calling each of the four forwarding
     * setters.
     */
    public void test()
    {
        setVssValue(60);
        setRpmValue(4000);
        setCurrentTime(new Date());
        setRouteData(95, 7.8f, 10.4f, 1200000);
    }
}
