/*
 * Base for the child fragments shown inside MainNaviFragment. It reads the current navigation road
 * through the driving service's DrivingNaviUpdate, returning null whenever a link in that chain is
 * missing. It asks the parent MainNaviFragment to switch between its road, map and HUD children.
 * It also offers a confirm-to-leave dialog that stops navigation and chooses the next screen.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.navi.DrivingNaviUpdate;
import com.prirevan.gooddriver.module.driving.DrivingService;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public abstract class BaseNaviFragment extends BaseChildFragment {
    @Override
    protected abstract NaviFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    abstract static class NaviFragmentView extends DrivingChildFragmentView {
        NaviFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int viewId) {
            super(inflater, container, savedInstanceState, viewId);
        }
    }

    /*-----------------------------------------------------------------------------------*/

    final DrivingNaviUpdate getDrivingNaviUpdate() {
        DrivingService service = getDrivingService();
        return service == null ? null : service.getDrivingNaviUpdate();
    }

    final NaviRoad getNaviRoad() {
        DrivingNaviUpdate drivingNaviUpdate = getDrivingNaviUpdate();
        return drivingNaviUpdate == null ? null : drivingNaviUpdate.getNaviRoad();
    }

    /*-------------------------------------------------------------------------------------*/

    final void toNaviRoad() {
        // Requires the parent to be a MainNaviFragment; any other parent makes the cast throw. The
        // same holds for toNaviMap and toNaviHud.
        MainNaviFragment parentFragment = (MainNaviFragment) getParentFragment();
        parentFragment.toNaviRoad();
    }

    final void toNaviMap() {
        MainNaviFragment parentFragment = (MainNaviFragment) getParentFragment();
        parentFragment.toNaviMap();
    }

    final void toNaviHud() {
        MainNaviFragment parentFragment = (MainNaviFragment) getParentFragment();
        parentFragment.toNaviHud();
    }

    /**
     * Returns false without showing a dialog when there is no route or the route is not in
     * navigation mode, so the caller can treat false as unhandled. Otherwise it shows the dialog
     * and returns true before the user answers.
     */
    final boolean showNaviOut() {
        LocalRoute localRoute = getLocalRoute();
        if (localRoute == null || !localRoute.getLocalRouteNavi().isModeNavi()) return false;
        ShowHelper.showDialog(getActivity(), "提示", "确定退出导航？", new ShowHelper.DialogCallBack() {
            @Override
            public void onCallback(int which) {
                // Only which == 1 acts. Any other answer leaves navigation running.
                if (which == 1) {
                    DrivingService service = getDrivingService();
                    if (service != null) {
                        // Read before startAimless, so the check at the end uses the road that was
                        // being navigated.
                        NaviRoad lastNaviRoad = service.getDrivingNaviUpdate().getNaviRoad();

                        if (service.getDrivingRoadRecommend() != null) service.getDrivingRoadRecommend().stop();

                        // After road recommendation stops, the service switches to aimless driving
                        // and the remembered user navigation is cleared. Queued speech is then cut
                        // so the end announcement plays at once, and the HUD flag is turned off.
                        service.startAimless();
                        service.getDrivingNaviUpdate().clearLastUserNavi();

                        service.getVoiceEngine().stopPlay();
                        service.getDrivingVoice().enqueue("导航结束");

                        service.getLocalRoute().getLocalRouteUIConfig().setNaviShowNaviHud(false);

                        // A road-type route returns to the road child view. Anything else, or a
                        // missing service, falls through to the activity's index screen.
                        if (lastNaviRoad != null && lastNaviRoad.isTypeRoad()) {
                            toNaviRoad();
                            return;
                        }
                    }

                    DrivingMainFragmentActivity mainFragmentActivity = getDrivingActivity();
                    if (mainFragmentActivity != null) mainFragmentActivity.toIndex();
                }
            }
        });
        return true;
    }
}
