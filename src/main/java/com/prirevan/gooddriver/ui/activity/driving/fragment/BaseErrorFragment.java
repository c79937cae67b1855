/*
 * Base for error-screen child fragments whose views ignore route updates. onRefreshView is final
 * and empty, so driving updates never redraw an error view, and subclasses cannot change that.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.module.driving.LocalRoute;

public abstract class BaseErrorFragment extends BaseChildFragment {
    @Override
    protected abstract ErrorFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract static class ErrorFragmentView extends BaseChildFragment.DrivingChildFragmentView {
        public ErrorFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int viewId) {
            super(inflater, container, savedInstanceState, viewId);
        }

        @Override
        protected final void onRefreshView(LocalRoute localRoute) {
        }
    }
}
