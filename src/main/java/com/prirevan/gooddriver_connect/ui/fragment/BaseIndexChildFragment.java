/*
 * Base for child fragments inside an index parent. The parent calls doShow, doHide and
 * showVehicle, which forward to the ChildFragmentView once it exists. Both the parent calls and
 * the view's own onShow and onHide go through one flag, so onChildShow and onChildHide run only
 * when the visible state actually changes.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;

abstract class BaseIndexChildFragment extends AbsMainFragment {

    @Override
    protected boolean requestStat() {
        return false;
    }

    @Override
    protected abstract ChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract class ChildFragmentView extends CommonFragment.CommonFragmentView {

        ChildFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            super(inflater, container, savedInstanceState, layoutId);
        }

        protected abstract void onChildShow();

        protected abstract void onChildHide();

        protected abstract void onShowVehicle(USER_VEHICLE vehicle);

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

        /**
         * Records whether onChildShow has run without a matching onChildHide. A second show from
         * the parent or from the lifecycle is then ignored.
         */
        private boolean show = false;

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

    }

    /**
     * Called by the parent; it does nothing while the fragment view has not been created yet.
     */
    final void doShow() {
        ChildFragmentView fragmentView = (ChildFragmentView) getCommonFragmentView();
        if (fragmentView != null) fragmentView.doShow();
    }

    final void doHide() {
        ChildFragmentView fragmentView = (ChildFragmentView) getCommonFragmentView();
        if (fragmentView != null) fragmentView.doHide();
    }

    /**
     * Unlike show and hide, this is not gated by the flag, so a child may receive a vehicle while
     * hidden.
     */
    final void showVehicle(USER_VEHICLE vehicle) {
        ChildFragmentView fragmentView = (ChildFragmentView) getCommonFragmentView();
        if (fragmentView != null) fragmentView.onShowVehicle(vehicle);
    }

}
