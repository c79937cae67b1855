/*
 * Shows the driving screen's navigation panel, which puts one of three child fragments (HUD, map
 * or road view) into a single container through a FragmentManagerOfChild keyed by string tags. The
 * inner FragmentView builds the manager and the fade animation in initView, then picks the first
 * child from the current LocalRoute. The outer fragment's package methods and switchFragment pass
 * calls on to that view only when getCommonFragmentView returns one, so calls made before the view
 * exists do nothing. The fade animation follows the view's show, hide and destroy callbacks.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public class MainNaviFragment extends BaseMainFragment
{
    /**
     * Holds the child manager and the fade animation, both created by initView before the
     * constructor chooses the first child, so later callbacks expect them to be set.
     */
    private class FragmentView extends DrivingMainFragmentView
    {
        private static final String TAG_NAVI_HUD = "DRIVING_NAVI_HUD";
        private static final String TAG_NAVI_MAP = "DRIVING_NAVI_MAP";
        private static final String TAG_NAVI_ROAD = "DRIVING_NAVI_ROAD";

        private FragmentManagerOfChild mFragmentManager = null;
        private MainFadeAnimation mMainFadeAnimation;

        private void toNaviMap()
        {
            mFragmentManager.showFragment(TAG_NAVI_MAP);
        }

        private void toNaviHud()
        {
            mFragmentManager.showFragment(TAG_NAVI_HUD);
        }

        private void toNaviRoad()
        {
            mFragmentManager.showFragment(TAG_NAVI_ROAD);
        }

        /**
         * Moves only between the two groups and never within one. When the update is a navigation
         * road and the road view (either variant) is current, it goes to HUD or map. When the
         * update is null or not a navigation road and HUD or map is current, it goes back to the
         * road view. Example: map current and naviRoad null gives the road view; map current and a
         * navigation road leaves the map as it is, so repeated updates keep a HUD/map choice
         * already made.
         */
        private void switchFragment(NaviRoad naviRoad)
        {
            BaseChildFragment fragment = mFragmentManager.getCurrentFragment();
            if (naviRoad != null && naviRoad.isTypeNavi())
            {
                if (fragment instanceof NaviRoadFragment || fragment instanceof NaviRoadFragmentMirror)
                {
                    // A missing route falls back to the map rather than the HUD.
                    LocalRoute route = MainNaviFragment.this.getLocalRoute();
                    if (route != null && route.getLocalRouteUIConfig().isNaviShowNaviHud())
                        mFragmentManager.showFragment(TAG_NAVI_HUD);
                    else
                        mFragmentManager.showFragment(TAG_NAVI_MAP);
                }
            } else
            {
                if (fragment instanceof NaviHudFragment || fragment instanceof NaviMapFragment)
                    mFragmentManager.showFragment(TAG_NAVI_ROAD);
            }
        }

        @Override
        protected BaseChildFragment getCurrentChildFragment()
        {
            return mFragmentManager.getCurrentFragment();
        }

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_navi);

            initView();

            {
                // The first child depends on the route's navigation mode here, while later
                // switches depend on the NaviRoad type passed to switchFragment.
                LocalRoute route = MainNaviFragment.this.getLocalRoute();
                if (route != null && route.getLocalRouteNavi().isModeNavi())
                {
                    if (route.getLocalRouteUIConfig().isNaviShowNaviHud())
                        mFragmentManager.showFragment(TAG_NAVI_HUD);
                    else
                        mFragmentManager.showFragment(TAG_NAVI_MAP);
                } else
                    mFragmentManager.showFragment(TAG_NAVI_ROAD);
            }
        }

        @Override
        protected void onShow()
        {
            super.onShow();
            mMainFadeAnimation.onShow();
        }

        @Override
        protected void onHide()
        {
            super.onHide();
            mMainFadeAnimation.onHide();
        }

        @Override
        protected void onDestroy()
        {
            super.onDestroy();
            mMainFadeAnimation.onDestroy();
        }

        @Override
        protected void onResetView()
        {

        }

        private void initView()
        {
            mMainFadeAnimation = new MainFadeAnimation(getContext(), findViewById(R.id.fragment_driving_main_navi_to_index_iv));
            // The tags map to new fragment instances here; FragmentManagerOfChild decides when
            // getFragment is asked for one.
            mFragmentManager = new FragmentManagerOfChild(MainNaviFragment.this, R.id.fragment_driving_main_navi_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    if (TAG_NAVI_HUD.equals(tag))
                        return NaviHudFragment.newInstance();
                    else if (TAG_NAVI_MAP.equals(tag))
                        return NaviMapFragment.newInstance();
                    else if (TAG_NAVI_ROAD.equals(tag))
                    {
                        // The road tag resolves to the mirror variant on rearview devices, which
                        // is why switchFragment checks both road classes.
                        if (RearviewDeviceManager.isRearview(FragmentView.this.getContext()))
                            return NaviRoadFragmentMirror.newInstance();
                        else
                            return NaviRoadFragment.newInstance();
                    }

                    // Any tag other than the three constants is rejected, so callers must use only
                    // those constants.
                    throw new IllegalArgumentException("illegal tag=" + tag);
                }

                @Override
                protected void onBeforeFragmentChanged(Fragment oldFragment, Fragment newFragment, String tag)
                {
                    super.onBeforeFragmentChanged(oldFragment, newFragment, tag);

                    // The activity's tool view is hidden before every child change; the activity
                    // can be null when the fragment is detached.
                    DrivingMainFragmentActivity parent = MainNaviFragment.this.getDrivingActivity();
                    if (parent != null)
                        parent.hideToolView();
                }
            };
        }
    }

    public static MainNaviFragment newInstance()
    {
        MainNaviFragment fragment = new MainNaviFragment();
        return fragment;
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Each of these forwarders is a no-op while the fragment has no view.
     */
    void toNaviMap()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.toNaviMap();
    }

    void toNaviHud()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.toNaviHud();
    }

    void toNaviRoad()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.toNaviRoad();
    }

    public void switchFragment(NaviRoad naviRoad)
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null)
            fragmentView.switchFragment(naviRoad);
    }
}
