/*
 * Shows the driving HUD as a vertical stack of child pages, one HudPageFragment for each
 * non-navigation page in the vehicle's HUD setting. The inner FragmentView sets up gestures and
 * the child fragment manager in initView. loadData then fills mPages and picks a start page. Every
 * page change goes through setCurrentPage, which swaps the child and updates the fade hints. While
 * driving, onRefreshView calls switchPage to follow the route's page type or to auto-scroll on a
 * timer. onHide keeps the current page in the route's UI config for the next show, and onDestroy
 * writes it back to the vehicle's HUD setting.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.config.UserGuideConfig;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.bean.US_HUD_SETTING;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.sensor.LightSensor;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureFrameLayout;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MainHudFragmentNew extends BaseMainFragment
{
    public static MainHudFragmentNew newInstance()
    {
        return new MainHudFragmentNew();
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null when no fragment view exists yet; otherwise it asks the view.
     */
    public LightSensor.LightSensorLevel getLightSensorLevel()
    {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        return fragmentView == null ? null : fragmentView.getLightSensorLevel();
    }


    /**
     * Holds all HUD state. mCurrentPage indexes mPages and stays -1 until setCurrentPage shows a
     * page.
     */
    private class FragmentView extends DrivingMainFragmentView
    {
        private final static String TAG_HUD = "DRIVING_HUD";

        private GestureFrameLayout mReflectView;
        private FragmentManagerOfChild mFragmentManager = null;
        private List<US_HUD_PAGE> mPages = null;
        /**
         * -1 means no page shown; onDestroy relies on this to skip saving.
         */
        private int mCurrentPage = -1;
        /**
         * Last route page type seen by switchPage in manual mode; it starts at 0.
         */
        private int mCurrentType = 0;
        private boolean mAutoScroll = false;
        /**
         * Auto-scroll period in the units of the route's getTimeLength(); the setting is
         * multiplied by 1000, so a setting of 5 gives 5000.
         */
        private int mAutoScrollInterval = 0;
        /**
         * Time length at the last auto-scroll; starting at 0 delays the first scroll by one full
         * interval.
         */
        private long mPreAutoScrollTime = 0;
        private MainFadeAnimation mMainFadeAnimation;//淡入淡出动画管理器
        private LightSensor mLightSensor = null;

        /**
         * Vehicle id recorded in onShow, so onDestroy can find the vehicle without a route.
         */
        private int UV_ID = 0;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_hud_new);

            // initView must run first: loadData fills the mPages list created there, and
            // setCurrentPage needs mFragmentManager and mMainFadeAnimation.
            initView();
            loadData();
        }

        public LightSensor.LightSensorLevel getLightSensorLevel()
        {
            return mLightSensor == null ? null : mLightSensor.getLightSensorLevel();
        }

        /**
         * Restores or chooses the start page from the route; without a route the fragment backs
         * out instead.
         */
        private void loadData()
        {
            LocalRoute localRoute = getLocalRoute();
            if (localRoute != null)
            {
                UVS_HUD uvs_hud = localRoute.getVehicleSetting().getUvsHud();
                US_HUD_SETTING usSetting = UVS_HUD.getHudSetting(uvs_hud, localRoute.getVehicle());
                int hudCurrentPage = localRoute.getLocalRouteUIConfig().getHudCurrentPage();
                // -1 means onHide has not saved a page yet.
                if (hudCurrentPage == -1) hudCurrentPage = usSetting.getCURRENT_PAGE();//当前选择的页面
                mAutoScroll = uvs_hud.isAutoScroll();
                mAutoScrollInterval = uvs_hud.getAutoScrollTime() * 1000;
                for (US_HUD_PAGE page : usSetting.getUS_HUD_PAGEs())
                {
                    // Navigation pages are skipped, so page indices and tags count only the pages
                    // kept here.
                    if (page.isNaviPage()) continue;
                    mPages.add(page);
                }

                int index = hudCurrentPage;

                //匹配默认启动页面
                for (int i = 0; i < mPages.size(); i++)
                {
                    // A page whose TYPE equals the route's current page type overrides the saved
                    // index.
                    if (mPages.get(i).getTYPE() != localRoute.getLocalRouteCal().getHudPageType()) continue;
                    index = i;
                    break;
                }
                //倒车镜设备首次进入时，引导至倒车镜页面
                if (localRoute.isRearview() && !UserGuideConfig.getInstance(getContext()).containFlags(65536))
                {
                    // The flag is set before choosing, so this guide happens once. The choice is
                    // the first page with TYPE 2; if there is none, -1 is later clamped to 0.
                    UserGuideConfig.getInstance(getContext()).addFlags(65536);
                    index = -1;
                    for (int i = 0; i < mPages.size(); i++)
                    {
                        if (mPages.get(i).getTYPE() == 2)
                        {
                            index = i;
                            break;
                        }
                    }
                }
                // Clamps a stale saved index. With 3 pages, 5 becomes 2 and -1 becomes 0. With no
                // pages the result is -1, but setCurrentPage returns early on an empty list.
                if (index < 0)
                    index = 0;
                else if (index >= mPages.size()) index = mPages.size() - 1;
                setCurrentPage(index);
                return;
            }
            MainHudFragmentNew.this.back();
        }

        private void initView()
        {
            mMainFadeAnimation = new MainFadeAnimation(getContext());

            mPages = new ArrayList<>();
            // Gesture callbacks return true only when they act. false lets the event fall through.
            mReflectView = (ReflectFrameLayout) getView();
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                @Override
                public boolean fromDownToUp(MotionEvent e1, MotionEvent e2)
                {
                    // A swipe up moves to the next page and stops at the last one; only
                    // auto-scroll wraps around.
                    int nextPage = mCurrentPage + 1;
                    if (nextPage <= mPages.size() - 1)
                    {
                        setCurrentPage(nextPage);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean fromUpToDown(MotionEvent e1, MotionEvent e2)
                {
                    int prePage = mCurrentPage - 1;
                    if (prePage >= 0)
                    {
                        setCurrentPage(prePage);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean fromRightToLeft(MotionEvent e1, MotionEvent e2)
                {
                    // A swipe right-to-left returns to the index screen through the activity.
                    DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                    if (drivingActivity != null)
                    {
                        drivingActivity.toIndex();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean handleEvent(MotionEvent e1, MotionEvent e2)
                {
                    return GestureHandler.isInvalidClick(e1, e2);
                }
            });

            mReflectView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the tool view with an interceptor. Tool type 1 toggles the route's
                    // isHud flag and pushes it to the current page. Other types return false and
                    // are left to the default handling.
                    DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                    if (drivingActivity != null)
                        drivingActivity.showToolView(MainHudFragmentNew.this, new ToolView.OnDrivingToolItemInterceptClickListener()
                        {
                            @Override
                            public boolean onToolItemInterceptClick(int TOOL_TYPE)
                            {
                                if (TOOL_TYPE == 1)
                                {
                                    LocalRoute localRoute = getLocalRoute();
                                    if (localRoute != null)
                                    {
                                        localRoute.getLocalRouteUIConfig().setHud(!localRoute.getLocalRouteUIConfig().isHud());
                                        BaseChildFragment childFragment = getCurrentChildFragment();
                                        // The cast holds because getFragment creates every child
                                        // here as a HudPageFragment.
                                        if (childFragment != null)
                                            ((HudPageFragment) childFragment).setShowReflect(localRoute.getLocalRouteUIConfig().isHud());
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });
                }
            });

            // Children are built only through the overload that receives the US_HUD_PAGE; a
            // request by tag alone throws.
            mFragmentManager = new FragmentManagerOfChild(MainHudFragmentNew.this, R.id.fragment_driving_main_hud_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    throw new IllegalArgumentException("tag is " + tag);
                }

                @Override
                protected Fragment getFragment(String tag, Object object)
                {
                    return HudPageFragment.newInstance((US_HUD_PAGE) object);
                }

                @Override
                protected void onAfterTransactionBegin(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment, String newTag)
                {
                    super.onAfterTransactionBegin(transaction, oldFragment, newFragment, newTag);

                    // Tags encode the page index, so a higher index slides in from the bottom and
                    // a lower one from the top. For example, ":1" to ":2" uses the bottom
                    // animation. The first show has no old fragment and no animation.
                    if (oldFragment != null)
                    {
                        if (getIndexByTag(oldFragment.getTag()) < getIndexByTag(newTag))
                            transaction.setCustomAnimations(R.anim.fragment_slide_in_from_bottom, 0, 0, 0);
                        else
                            transaction.setCustomAnimations(R.anim.fragment_slide_in_from_top, 0, 0, 0);
                    }
                }
            };
        }

        @Override
        protected void onShow()
        {
            super.onShow();

            LocalRoute localRoute = getLocalRoute();
            if (localRoute != null)
            {
                // Orientation comes from the vehicle's HUD setting. Values other than 1 to 4 leave
                // the current orientation unchanged.
                UV_ID = localRoute.getVehicle().getUV_ID();
                switch (localRoute.getVehicleSetting().getUvsHud().getOrien())
                {
                    case 1: // 跟随系统
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        break;
                    case 2: // 横屏(传感器)
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        break;
                    case 3: // 横屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        break;
                    case 4: // 反向横屏
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        break;
                }

            }
        }

        @Override
        protected void onHide()
        {
            super.onHide();

            // Hides the hint icons so they do not remain while the view is hidden.
            mMainFadeAnimation.hide();

            LocalRoute localRoute = getLocalRoute();
            // Saved so that loadData can restore this page the next time the view is built for the
            // same route.
            if (localRoute != null) localRoute.getLocalRouteUIConfig().setHudCurrentPage(mCurrentPage);
        }

        @Override
        protected void onDestroy()
        {
            // 0 means onShow never saw a route, and page -1 that no page was shown, so there is
            // nothing to save. The setting is uploaded only when the page actually differs from it.
            if (this.UV_ID > 0 && this.mCurrentPage >= 0)
            {
                USER_VEHICLE vehicle = VehicleControler.getVehicleById(this.UV_ID);
                if (vehicle != null)
                {
                    UVS_HUD uvs_hud = UVS_HUD.getUvsHud(getContext(), vehicle);
                    US_HUD_SETTING hud_setting = uvs_hud.getHudSetting();
                    if (hud_setting != null)
                    {
                        int initPage = hud_setting.getCURRENT_PAGE();
                        if (initPage != this.mCurrentPage)
                        {
                            hud_setting.setCURRENT_PAGE(this.mCurrentPage);
                            uvs_hud.upload(vehicle);
                        }
                    }
                }
            }
            // The fade manager is released before the base teardown.
            mMainFadeAnimation.onDestroy();
            super.onDestroy();
        }

        @Override
        protected boolean requestedOrientationSensorWhileShow()
        {
            // The HUD sets its own orientation in onShow from the vehicle setting.
            return false;
        }

        @Override
        protected BaseChildFragment getCurrentChildFragment()
        {
            return mFragmentManager.getCurrentFragment();
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute)
        {
            // The page is switched before the base refresh runs.
            switchPage(localRoute);
            super.onRefreshView(localRoute);
        }

        private boolean switchPage(LocalRoute localRoute)//更新页面
        {
            if (localRoute == null) return false;

            // Manual mode follows the route's page type, but only when that type changes. It does
            // nothing if the matching page is already current. An unmatched type is still
            // recorded, so it is not retried until the type changes again.
            if (!mAutoScroll)
            {
                int hudPageType = localRoute.getLocalRouteCal().getHudPageType();
                if (hudPageType != mCurrentType)
                {
                    mCurrentType = hudPageType;
                    for (int i = 0; i < mPages.size(); i++)
                    {
                        if (mPages.get(i).getTYPE() != hudPageType) continue;
                        if (mCurrentPage != i)
                        {
                            setCurrentPage(i);
                            return true;
                        }
                        break;
                    }
                }
                return false;
            }

            // Auto mode. With an interval of 5000 and a last scroll at 0, a time length of 5001
            // advances one page. From the last page it wraps to 0.
            long timeLength = localRoute.getLocalRouteCal().getTimeLength();
            if (timeLength - mPreAutoScrollTime > mAutoScrollInterval)
            {
                mPreAutoScrollTime = timeLength;
                int nextPage = mCurrentPage + 1;
                if (nextPage >= mPages.size()) nextPage = 0;
                setCurrentPage(nextPage);
                return true;
            }
            return false;
        }

        /**
         * Callers must pass an index inside mPages; no range check is made here. The index is also
         * kept as the tag suffix used by getIndexByTag.
         */
        private void setCurrentPage(int i)
        {
            if (mPages.isEmpty()) return;

            mCurrentPage = i;
            mFragmentManager.showFragment(createTag(mCurrentPage), mPages.get(mCurrentPage));

            // The index hint is always shown. One page shows only that hint; the first page adds
            // the top hint, the last page adds the bottom hint, and middle pages show all three.
            if (mPages.size() == 1)
            {
                mMainFadeAnimation.show(findViewById(R.id.fragment_driving_main_hud_to_index_iv));
            } else if (mCurrentPage == 0)
            {
                mMainFadeAnimation.show(findViewById(R.id.fragment_driving_main_hud_to_index_iv), //
                        findViewById(R.id.fragment_driving_main_hud_to_top_iv));
            } else if (mCurrentPage == (mPages.size() - 1))
            {
                mMainFadeAnimation.show(findViewById(R.id.fragment_driving_main_hud_to_index_iv), //
                        findViewById(R.id.fragment_driving_main_hud_to_bottom_iv));
            } else
            {
                mMainFadeAnimation.show(findViewById(R.id.fragment_driving_main_hud_to_index_iv), //
                        findViewById(R.id.fragment_driving_main_hud_to_top_iv), //
                        findViewById(R.id.fragment_driving_main_hud_to_bottom_iv));
            }
        }

        @Override
        protected void onResetView()
        {
        }


        private String createTag(int index)
        {
            return "DRIVING_HUD_PAGE:" + index;
        }

        /**
         * Reverses createTag. Null or an unparsable tag gives -1, which sorts before every page
         * when the animation direction is chosen.
         */
        private int getIndexByTag(String tag)
        {
            if (tag == null) return -1;
            try
            {
                return Integer.parseInt(tag.replace("DRIVING_HUD_PAGE:", ""));
            } catch (Exception e)
            {
                return -1;
            }
        }
    }

}
