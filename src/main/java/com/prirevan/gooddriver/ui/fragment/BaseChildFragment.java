/*
 * Gives child fragments show and hide callbacks that fire only when the visible state really
 * changes. ChildFragmentView routes its base onShow and onHide through a flag into onChildShow and
 * onChildHide, and doShow and doHide let a parent drive the same flag.
 */
package com.prirevan.gooddriver.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseChildFragment extends UIFragment {
    public abstract static class ChildFragmentView extends CommonFragment.CommonFragmentView {
        /**
         * Starts false, so a hide before any show is ignored.
         */
        private boolean show = false;

        public ChildFragmentView(LayoutInflater mInflater, ViewGroup viewGroup, Bundle savedInstanceState,
                                 int layout) {
            super(mInflater, viewGroup, savedInstanceState, layout);
        }

        /**
         * Final so subclasses use onChildShow instead; repeated shows collapse into one callback.
         */
        @Override
        protected final void onShow() {
            super.onShow();

            doShow();
        }

        @Override
        protected final void onHide() {
            super.onHide();

            doHide();
        }

        private void doShow() {
            if (!show) {
                onChildShow();
                show = true;
            }
        }

        private void doHide() {
            if (show) {
                onChildHide();
                show = false;
            }
        }

        protected abstract void onChildShow();

        protected abstract void onChildHide();
    }

    @Override
    protected abstract ChildFragmentView onCreateFragmentView(LayoutInflater mInflater, ViewGroup viewGroup,
                                                              Bundle savedInstanceState);

    public final void doShow() {
        // The cast relies on onCreateFragmentView returning a ChildFragmentView; null means no
        // view yet, so nothing runs.
        ChildFragmentView mView = (ChildFragmentView) getCommonFragmentView();
        if (mView != null) {
            mView.doShow();
        }
    }

    public final void doHide() {
        ChildFragmentView mView = (ChildFragmentView) getCommonFragmentView();
        if (mView != null) {
            mView.doHide();
        }
    }
}
