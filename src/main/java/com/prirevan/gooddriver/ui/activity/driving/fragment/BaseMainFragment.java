/*
 * Base for the top-level fragments that the driving activity switches between. back asks the
 * hosting activity to go back from this fragment's tag. Its view switches to sensor-driven
 * orientation each time it is shown, unless a subclass opts out. The view also passes route
 * refreshes and back presses on to the current child fragment, which by default is none.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public abstract class BaseMainFragment extends BaseDrivingFragment {
    public final boolean back() {
        DrivingMainFragmentActivity activity = getDrivingActivity();
        // A detached fragment, or one hosted by another activity, returns false without asking any
        // activity.
        return activity != null && activity.backFrom(getTag());
    }

    @Override
    protected abstract DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract static class DrivingMainFragmentView extends DrivingFragmentView {
        public DrivingMainFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int viewId) {
            super(inflater, container, savedInstanceState, viewId);
        }

        @Override
        protected void onShow() {
            super.onShow();
            if(requestedOrientationSensorWhileShow()){
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }

        /**
         * Override to return false to keep whatever orientation the activity already requested.
         */
        protected boolean requestedOrientationSensorWhileShow() {
            return true;
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            BaseChildFragment childFragment = getCurrentChildFragment();
            if (childFragment != null) childFragment.onRefreshView(localRoute);
        }

        /**
         * The default null makes refreshes do nothing and makes back presses unhandled (false).
         * Fragments that have children override this.
         */
        protected BaseChildFragment getCurrentChildFragment() {
            return null;
        }

        @Override
        protected boolean onBackPressed() {
            BaseChildFragment baseChildFragment = getCurrentChildFragment();
            return baseChildFragment != null && baseChildFragment.onBackPressed();
        }
    }
}
