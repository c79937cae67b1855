/*
 * Parent fragments forward their own show and hide to whichever child fragment is current, so a
 * child's onChildShow and onChildHide follow the parent's visibility, while the parent also keeps
 * the page statistics it inherits from StatFragment.
 */
package com.prirevan.gooddriver.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseParentFragment extends StatFragment {
    public abstract static class ParentFragmentView extends CommonFragment.CommonFragmentView {
        public ParentFragmentView(LayoutInflater mInflater, ViewGroup viewGroup, Bundle savedInstanceState,
                                  int layout) {
            super(mInflater, viewGroup, savedInstanceState, layout);
        }

        @Override
        protected void onShow() {
            super.onShow();

            // Looked up on each call, so the child that is current at that moment is the one
            // notified.
            BaseChildFragment mFragment = getCurrentFragment();
            if (mFragment != null) {
                mFragment.doShow();
            }
        }

        @Override
        protected void onHide() {
            super.onHide();

            BaseChildFragment mFragment = getCurrentFragment();
            if (mFragment != null) {
                mFragment.doHide();
            }
        }

        /**
         * May return null when there is no current child; onShow and onHide then run only the base
         * step.
         */
        protected abstract BaseChildFragment getCurrentFragment();
    }

    @Override
    protected abstract ParentFragmentView onCreateFragmentView(LayoutInflater mInflater, ViewGroup viewGroup,
                                                               Bundle savedInstanceState);
}
