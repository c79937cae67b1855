package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Driving screen shown inside a main driving fragment through a FragmentManagerOfChild. The parent
 * passes route refreshes, resets and back presses on to the current child.
 */
public abstract class BaseChildFragment extends BaseDrivingFragment {

    /**
     * The parent page reports the statistics; its children would count the same time twice.
     */
    @Override
    protected boolean requestStat() {
        return false;
    }

    @Override
    protected abstract DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract static class DrivingChildFragmentView extends DrivingFragmentView {
        public DrivingChildFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int viewId) {
            super(inflater, container, savedInstanceState, viewId);
        }

        /**
         * For pages built in code (the dashboards).
         */
        public DrivingChildFragmentView(View view) {
            super(view);
        }

        /**
         * Pages that keep no state between routes leave this as it is.
         */
        @Override
        protected void onResetView() {
        }
    }
}
