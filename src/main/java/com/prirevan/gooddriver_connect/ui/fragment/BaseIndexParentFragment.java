/*
 * Base for index fragments that host children. On show and hide, the view forwards the event to
 * the child returned by getCurrentFragment, and a null child is skipped.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

abstract class BaseIndexParentFragment extends BaseMainFragment {

    @Override
    protected abstract ParentFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract class ParentFragmentView extends MainFragmentView {

        public ParentFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            super(inflater, container, savedInstanceState, layoutId);
        }

        protected abstract BaseIndexChildFragment getCurrentFragment();

        @Override
        protected void onShow() {
            super.onShow();
            BaseIndexChildFragment mainFragment = getCurrentFragment();
            if (mainFragment != null) mainFragment.doShow();
        }

        @Override
        protected void onHide() {
            super.onHide();
            BaseIndexChildFragment mainFragment = getCurrentFragment();
            if (mainFragment != null) mainFragment.doHide();
        }

    }

}
