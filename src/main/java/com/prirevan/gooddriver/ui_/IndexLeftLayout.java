/*
 * Builds a left dial from full-size layers, forwards readings to them, and sorts touches by dial
 * region. Every constructor runs initView, which stacks a background image, a looping rotating
 * ring, ECT and FLI mask images that start hidden, and an _IndexLeftView on top. setEctValue and
 * setFliValue send each new reading to the matching mask and to _IndexLeftView, then reveal the
 * mask. getClickRectType reports the ECT or FLI region only while that mask is visible, so those
 * regions respond only after a first reading.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui_.v1._IndexLeftView;

public class IndexLeftLayout extends AbsIndexLayout {
    /**
     * Return codes of getClickRectType: inner disc, upper-right ring quarter, lower-right ring
     * quarter, and everything else.
     */
    public static final int RECT_TYPE_VSS = 1;
    public static final int RECT_TYPE_ECT = 2;
    public static final int RECT_TYPE_FLI = 3;
    public static final int RECT_TYPE_OTHER = 4;

    // 车速盘
    private _IndexLeftView mIndexLeftView;
    // 冷却液温度盘
    private DrivingDstOutImageView mEctMaskImageView;
    // 油量盘
    private DrivingDstOutImageView mFliMaskImageView;

    /**
     * Children are added in drawing order and each fills the layout, so _IndexLeftView is drawn
     * last, over the masks, the ring and the background.
     */
    private void initView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        ImageView bgIv = new ImageView(getContext());
        bgIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bgIv.setImageResource(R.drawable.driving_index_vss_bg);
        addView(bgIv, lp);

        ValueToDegrees vtd = ValueToDegrees.defaultParams();
        final CustomRotateImageView ringIv = new CustomRotateImageView(getContext(), vtd);
        ringIv.setLoopAnimation(true);
        ringIv.setAnimationDuration(10000);
        ringIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ringIv.setImageResource(R.drawable.driving_index_vss_ring);
        addView(ringIv, lp);

        vtd = new ValueToDegrees.Builder().setMinValue(-40).setMaxValue(140).setStartDegrees(-12).setEndDegrees(-90).setValue(140).build();
        mEctMaskImageView = new DrivingDstOutImageView(getContext(), 1, vtd);
        mEctMaskImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mEctMaskImageView.setImageResource(R.drawable.driving_index_ect_top);
        mEctMaskImageView.setVisibility(GONE);
        addView(mEctMaskImageView, lp);

        vtd = new ValueToDegrees.Builder().setMinValue(0).setMaxValue(100).setStartDegrees(90).setEndDegrees(12).setValue(100).build();
        mFliMaskImageView = new DrivingDstOutImageView(getContext(), 1, vtd);
        mFliMaskImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mFliMaskImageView.setImageResource(R.drawable.driving_index_fli_top);
        mFliMaskImageView.setVisibility(GONE);
        addView(mFliMaskImageView, lp);

        mIndexLeftView = new _IndexLeftView(getContext());
        addView(mIndexLeftView, lp);

        // Must follow the creation of _IndexLeftView, since setVssValue forwards to it.
        setVssValue(0);
    }

    public IndexLeftLayout(@NonNull Context context) {
        super(context);

        initView();
    }

    public IndexLeftLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public IndexLeftLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    public void setVssValue(int vss) {
        mIndexLeftView.setVssValue(vss);
    }

    public void setEctValue(float ect) {
        if (ect == mEctMaskImageView.getViewParams().getValue()) // 和原有相同时，不进行显示
            return;

        // A new value goes to the mask as a float and to _IndexLeftView truncated to int, e.g.
        // 88.7 becomes 88.
        mEctMaskImageView.setValue(ect);
        mIndexLeftView.setEctValue((int) ect);

        if (mEctMaskImageView.getVisibility() != VISIBLE)
            mEctMaskImageView.setVisibility(VISIBLE);
    }

    public void setFliValue(float fli, float fliNor, float fliTop) {
        if (fli == mFliMaskImageView.getViewParams().getValue()) // 和原有相同时，不进行显示
            return;

        mFliMaskImageView.setValue(fli);
        mIndexLeftView.setFliValue(fli, fliNor, fliTop);

        if (mFliMaskImageView.getVisibility() != VISIBLE)
            mFliMaskImageView.setVisibility(VISIBLE);
    }

    /**
     * Sends the percentage as the fuel value, with -1 for both fliNor and fliTop.
     */
    public void setFliPercent(float fliPercent) {
        setFliValue(fliPercent, -1, -1);
    }

    @Override
    protected int getClickRectType(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // The touch is sorted by squared distance from the layout center, which avoids a square
        // root, against a band from 0.8 to 1.15 times the radius of _IndexLeftView. With r = 100
        // the band runs from 80 to 115: a touch 100 px up and right of center is ECT if its mask
        // is visible, one 50 px away is VSS, and one 130 px away is OTHER.
        float r = mIndexLeftView.getRadius();
        float maxR = r * 1.15f;
        float minR = r * 0.8f;

        double dd = (x - centerX) * (x - centerX) + (y - centerY) * (y - centerY);

        if (dd > minR * minR && dd < maxR * maxR) {
            // Screen y grows downward, so y < centerY is the upper half; the left half of the
            // band, band points on a center axis, and the band edges all fall through to OTHER.
            if (x > centerX && y < centerY) {
                if (mEctMaskImageView.getVisibility() == VISIBLE) // 必须要显示
                    return RECT_TYPE_ECT;
            } else if (x > centerX && y > centerY) {
                if (mFliMaskImageView.getVisibility() == VISIBLE) // 必须要显示
                    return RECT_TYPE_FLI;
            }
        } else if (dd < minR * minR) {
            return RECT_TYPE_VSS;
        }

        return RECT_TYPE_OTHER;
    }

    public void test() {
        setVssValue(60);
        setFliValue(90, 63, 750);
    }
}
