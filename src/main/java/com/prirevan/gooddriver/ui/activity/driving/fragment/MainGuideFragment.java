/*
 * Shows a landscape guide screen that hosts GuideIndexFragment as a child and dismisses itself
 * after an intro zoom. The view requests sensor landscape both when it is built and on each
 * onShow. Each show starts a scale animation whose end asks the driving activity to hideGuide.
 * Route refreshes are passed straight to the child fragment.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public class MainGuideFragment extends BaseMainFragment {

    public static MainGuideFragment newInstance() {
        MainGuideFragment fragment = new MainGuideFragment();
        return fragment;
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends DrivingMainFragmentView {
        /**
         * Length in milliseconds of each pass of the zoom; with one reversed repeat, the guide
         * stays up for 3000 ms before hiding.
         */
        private static final int DURATION = 1500;

        private BaseDrivingFragment mIndexFragment;

        private View mView;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_guide);

            // Orientation is requested here as well as in onShow, so landscape applies from
            // construction onward.
            MainGuideFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            initView();
        }

        private void initView() {
            mView = getView();

            // The child is committed into this layout's centre container, and mIndexFragment keeps
            // it so that route refreshes can reach it.
            mIndexFragment = (GuideIndexFragment) GuideIndexFragment.newInstance();
            FragmentManager fragmentManager = MainGuideFragment.this.getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_driving_main_guide_center_fl, mIndexFragment);
            transaction.commit();
        }

        @Override
        protected boolean onBackPressed() {
            return true;
        }

        @Override
        protected boolean requestedOrientationSensorWhileShow() {
            return false;
        }

        @Override
        protected void onShow() {
            super.onShow();

            MainGuideFragment.this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

            // Scales the root from three times its size down to normal around its centre. Repeat
            // count 1 with REVERSE then plays it back up, so the run is 1500 ms down and 1500 ms
            // up.
            ScaleAnimation scaleAnimation = new ScaleAnimation(3, 1, 3, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            scaleAnimation.setDuration(DURATION);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            // fillAfter keeps the final transform, which after the reverse pass is the threefold
            // scale, until onHide clears it.
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Dismissal goes through the activity; if getDrivingActivity returns null, the
                    // guide stays shown.
                    DrivingMainFragmentActivity activity = MainGuideFragment.this.getDrivingActivity();
                    if (activity != null)
                        activity.hideGuide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mView.startAnimation(scaleAnimation);
        }

        @Override
        protected void onHide() {
            super.onHide();
            // Clearing stops a zoom that is still running when the guide is hidden.
            mView.clearAnimation();
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            // Forwards each route update to the child created in initView.
            if (mIndexFragment != null)
                mIndexFragment.onRefreshView(localRoute);
        }

        @Override
        protected void onResetView() {

        }
    }
}
