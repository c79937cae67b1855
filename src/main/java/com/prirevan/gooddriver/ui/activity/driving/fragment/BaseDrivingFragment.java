/*
 * Base for the driving screen's fragments. Route refreshes and resets are forwarded to the
 * fragment's DrivingFragmentView, but only while the fragment is visible. Subclasses get shortcuts
 * to the hosting driving activity and to the DrivingService held by the DrivingControler
 * singleton. On devices flagged by PhoneHelper.isSamsung it requests garbage collection when the
 * fragment is created or destroyed and when its view is destroyed.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.fragment.StatFragment;

public abstract class BaseDrivingFragment extends StatFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PhoneHelper.isSamsung) System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (PhoneHelper.isSamsung) System.gc();
    }

    //-----------------------------------------------------------------------------------
    public final void onRefreshView(LocalRoute localRoute) {
        // A hidden or detached fragment skips the refresh entirely, and so does one whose view has
        // not been created.
        if (isVisible()) {
            DrivingFragmentView fragmentView = (DrivingFragmentView) getCommonFragmentView();
            if (fragmentView != null) fragmentView.onRefreshView(localRoute);
        }
    }

    public final void onResetView() {
        if (isVisible()) {
            DrivingFragmentView fragmentView = (DrivingFragmentView) getCommonFragmentView();
            if (fragmentView != null) fragmentView.onResetView();
        }
    }

    /**
     * Subclasses must return a DrivingFragmentView; the casts in onRefreshView and onResetView
     * rely on this.
     */
    @Override
    protected abstract DrivingFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract static class DrivingFragmentView extends CommonFragment.CommonFragmentView {
        DrivingFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int viewId) {
            super(inflater, container, savedInstanceState, viewId);
        }

        DrivingFragmentView(View view) {
            super(view);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            if (PhoneHelper.isSamsung) System.gc();
        }

        protected abstract void onRefreshView(LocalRoute localRoute);

        protected abstract void onResetView();
    }

    /**
     * Returns null while the fragment is not attached to an activity, or when another screen hosts it.
     */
    final DrivingMainFragmentActivity getDrivingActivity() {
        return getActivity() instanceof DrivingMainFragmentActivity ? (DrivingMainFragmentActivity) getActivity() : null;
    }

    /**
     * Read from the DrivingControler singleton, not from the hosting activity, so it can return a
     * service even when getDrivingActivity returns null. It may itself be null.
     */
    final DrivingService getDrivingService() {
        return DrivingControler.getInstance().getDrivingService();
    }

    /**
     * Null when no driving service exists, so callers must check the result before use.
     */
    final LocalRoute getLocalRoute() {
        DrivingService service = getDrivingService();
        return service == null ? null : service.getLocalRoute();
    }
}
