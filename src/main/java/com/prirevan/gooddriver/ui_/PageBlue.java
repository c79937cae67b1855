/*
 * Inflates a landscape or portrait page layout, passes readings to its child views, and plays an
 * intro sequence around the center layout's GIF. startGif cancels any earlier sequence, starts the
 * GIF, and holds the ECT, tire and DTC views at zero alpha for 4000 ms. If the GIF is still
 * playing after that, the three views fade in while sliding in from the side. When the GIF
 * callback reports true, those animations are cleared, and the caller's callback, if any, receives
 * the same value. The fuel text view stays hidden until the first setFli call.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.ui.custom.AttrsConfig;
import com.prirevan.gooddriver.ui_.v2.DtcView;
import com.prirevan.gooddriver.ui_.v2.EctView;
import com.prirevan.gooddriver.ui_.v2.FliTextView;
import com.prirevan.gooddriver.ui_.v2.RouteTextView;
import com.prirevan.gooddriver.ui_.v2.TireLayout;

import java.util.Date;

/**
 * 行驶页面
 */

public class PageBlue extends FrameLayout {

    private final int mOrientation;

    private CenterLayout mCenterLayout;
    private TireLayout mTireLayout;
    private DtcView mDtcLayout;
    private EctView mEctView;
    private FliTextView mFliTextView;
    private RouteTextView mRouteTextView;

    private void initView() {
        // 方向为 1 时使用横屏布局
        inflate(getContext(), mOrientation == 1 ? R.layout.page_driving_index_v2_landscape : R.layout.page_driving_index_v2_portrait, this);

        mCenterLayout = findViewById(R.id.driving_index_v2_center_layout);
        // Clickable, so taps on the center layout and on the route view are consumed by them.
        mCenterLayout.setClickable(true);

        mTireLayout = findViewById(R.id.driving_index_v2_tire_layout);
        mEctView = findViewById(R.id.driving_index_v2_ect_view);
        mFliTextView = findViewById(R.id.driving_index_v2_fli_view);
        mFliTextView.setVisibility(GONE);
        mDtcLayout = findViewById(R.id.driving_index_v2_dtc_view);

        mRouteTextView = findViewById(R.id.driving_index_v2_route_view);
        mRouteTextView.setClickable(true);
    }

    public PageBlue(@NonNull Context context, int orientation) {
        super(context);

        mOrientation = orientation;

        initView();
    }


    public PageBlue(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }


    public PageBlue(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mOrientation = AttrsConfig.getOrientation(context, attrs);

        initView();
    }

    public void setEctValue(float ectValue) {
        mEctView.setEctValue(ectValue);
    }

    public void setFli(float fliSurplus, float fliTotal) {
        mFliTextView.setFli(fliSurplus, fliTotal);
        if (mFliTextView.getVisibility() != VISIBLE)
            mFliTextView.setVisibility(VISIBLE);
    }

    public void setDtcCount(int dtcCount) {
        mDtcLayout.setDtcCount(dtcCount);
    }

    public void setTime(Date time) {

    }

    public void setRoute(long timeLengthReal, float distanceReal, float avgKm, float maxKm) {
        mRouteTextView.setRoute(timeLengthReal, distanceReal, avgKm, maxKm);
    }

    public CenterLayout getCenterLayout() {
        return mCenterLayout;
    }

    public TireLayout getTireLayout() {
        return mTireLayout;
    }

    public EctView getEctView() {
        return mEctView;
    }

    public View getDtcLayout() {
        return mDtcLayout;
    }

    public void startGif(final Callback<Boolean> callback) {
        // Cancels an earlier GIF and clears running view animations, so the new sequence starts
        // from a clean state.
        stopGif();

        mCenterLayout.playGif(new Callback<Boolean>() {
            @Override
            public void callback(Boolean value) {
                // A true result clears the views' animations before the caller is told.
                if (value)
                    _stopAnimation();

                if (callback != null)
                    callback.callback(value);
            }
        });

        _hideAndWaitAnimation();
    }

    public void stopGif() {
        if (mCenterLayout.isPlayGif())
            mCenterLayout.cancelPlayGif();

        _stopAnimation();
    }

    private void _hideAndWaitAnimation() {
        // Alpha 0 to 0 keeps the three views invisible for 4000 ms, and one animation object is
        // started on all three. When it ends, the slide-in starts only if the GIF is still
        // playing.
        Animation anim = new AlphaAnimation(0, 0);
        anim.setDuration(4000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mCenterLayout.isPlayGif())
                    _startAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mEctView.startAnimation(anim);
        mTireLayout.startAnimation(anim);
        mDtcLayout.startAnimation(anim);
    }

    private void _startAnimation() {
        // Each set pairs this 1000 ms fade with a horizontal slide that starts half the parent's
        // width away and ends at the view's usual place; with a 1000 px parent the start offset is
        // 500 px.
        Animation alphaAnim = new AlphaAnimation(0, 1);
        alphaAnim.setDuration(1000);

        Animation tranAnim;
        switch (mOrientation) {
            // Orientation 1: all three views slide in from the right.
            case 1:
                AnimationSet animSet = new AnimationSet(true);
                animSet.addAnimation(alphaAnim);
                tranAnim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.5f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );

                tranAnim.setDuration(1000);
                animSet.addAnimation(tranAnim);
                mEctView.startAnimation(animSet);
                mTireLayout.startAnimation(animSet);
                mDtcLayout.startAnimation(animSet);
                break;
            // Orientation 0: the ECT view slides in from the left and the tire and DTC views from
            // the right, with both sets sharing the one fade; any other orientation gets no
            // animation.
            case 0:
                animSet = new AnimationSet(true);
                animSet.addAnimation(alphaAnim);
                tranAnim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, -0.5f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                tranAnim.setDuration(1000);
                animSet.addAnimation(tranAnim);
                mEctView.startAnimation(animSet);

                animSet = new AnimationSet(true);
                animSet.addAnimation(alphaAnim);
                tranAnim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.5f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0
                );
                tranAnim.setDuration(1000);
                animSet.addAnimation(tranAnim);
                mTireLayout.startAnimation(animSet);
                mDtcLayout.startAnimation(animSet);
                break;
        }
    }

    private void _stopAnimation() {
        // Only the ECT view is checked, because every start above targets all three views
        // together.
        if (mEctView.getAnimation() != null) {
            mEctView.clearAnimation();
            mTireLayout.clearAnimation();
            mDtcLayout.clearAnimation();
        }
    }

    public void test() {
        mDtcLayout.setDtcCount(2);
        mCenterLayout.test();
        mTireLayout.test();
        mEctView.test();
        setFli(53, 965);
    }
}
