/*
 * Shows one HUD page inside the driving screen. newInstance stores the page as JSON in the
 * arguments, and FragmentView parses it back when it is built, creating a grid layout and one item
 * view per page item, then adding them once the grid accepts them. Route refreshes push data into
 * the grid through ItemViewHelp, and onShow sets reflection from the route's UI config.
 * updateColor and setShowReflect forward to the current view only when one exists, so calls made
 * before it exists have no effect.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.phone.sensor.LightSensor;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectHudGridFrameLayout;
import com.prirevan.gooddriver.ui.view.hud.ItemViewHelp;

import java.util.ArrayList;
import java.util.List;

public class HudPageFragment extends BaseHudFragment {
    /**
     * The JSON is stored under the class-name key, and initView reads the same key back, so the
     * two must stay in step; uiHudPage must not be null.
     */
    public static HudPageFragment newInstance(US_HUD_PAGE uiHudPage) {
        HudPageFragment fragment = new HudPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString(US_HUD_PAGE.class.getName(), uiHudPage.toJson());
        fragment.setArguments(bundle);
        return fragment;
    }

    public void updateColor(int color) {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null) {
            fragmentView.updataColor(color);
        }
    }

    public void setShowReflect(boolean showFlag) {
        FragmentView fragmentView = (FragmentView) getCommonFragmentView();
        if (fragmentView != null) {
            fragmentView.setShowReflect(showFlag);
        }
    }

    private class FragmentView extends DrivingChildFragmentView {
        /**
         * This field is assigned during construction through initView, so the other methods can
         * use it afterwards without a null check.
         */
        private ReflectHudGridFrameLayout mHudPageView = null;

        public void updataColor(int color) {
            ItemViewHelp.onColorAutoChanged(this.mHudPageView, color);
        }

        public void setShowReflect(boolean showFlag) {
            this.mHudPageView.setShowReflect(showFlag);
        }

        public FragmentView(LayoutInflater ays, ViewGroup vg, Bundle savedInstanceState) {
            super(ays, vg, savedInstanceState, R.layout.fragment_driving_hud_page);

            initView();
        }

        private void initView() {
            //创建HUD视图
            US_HUD_PAGE hudPage = US_HUD_PAGE.parseObject(HudPageFragment.this.getArguments().getString(US_HUD_PAGE.class.getName()), US_HUD_PAGE.class);
            // The grid fills the fragment's root FrameLayout, because -1 is MATCH_PARENT in both
            // directions.
            this.mHudPageView = getPageView(hudPage);
            ((FrameLayout) getView()).addView(this.mHudPageView, new FrameLayout.LayoutParams(-1, -1));
        }

        private ReflectHudGridFrameLayout getPageView(US_HUD_PAGE hudPage) {
            //按坐标自左向右,自上而下排序
            US_HUD_ITEM.sortPageItemBaseColumn(hudPage.getUS_HUD_ITEMs());
            ReflectHudGridFrameLayout pagerView = new ReflectHudGridFrameLayout(this.getContext(), hudPage);

            pagerView.setAutoUpdate(true);
            boolean isFullPageTire = hudPage.isFullPageTire();


            final List<View> children = new ArrayList<>();
            HudSetting hudSetting = new HudSetting(true);
            hudSetting.setShowTitle(true);
            for (US_HUD_ITEM item : hudPage.getUS_HUD_ITEMs()) {
                View itemView = ItemViewHelp.createItemView(getContext(), hudPage, item, hudSetting);
                if (!isFullPageTire) {
                    // The zoom grows with the item's share of the page height, for example item
                    // R_H 2 on page R_H 4 gives 2/4*1.5+1 = 1.75; multiplying by 1.0F first makes
                    // the division floating point.
                    ItemViewHelp.onItemViewZoom(itemView, item.getR_H() * 1.0F / hudPage.getR_H() * 1.5F + 1.0F);
                }
                children.add(itemView);
            }
            ReflectHudGridFrameLayout finalViewGroup = pagerView;
            // 布局未就绪时稍后重试添加子视图
            finalViewGroup.post(new Runnable() {
                public void run() {
                    if (FragmentView.this.isFinishing()) {
                        return;
                    }
                    if (!finalViewGroup.postAddAllView(children)) {
                        finalViewGroup.postDelayed(this, 100L);
                    }
                }
            });
            // The parent must be a MainHudFragmentNew or the cast throws; both LEVEL_DAY and
            // LEVEL_NIGHT call onItemColorChanged with 1 and true, while other levels or null
            // leave the item colors as they were created.
            LightSensor.LightSensorLevel sensorLevel = ((MainHudFragmentNew) HudPageFragment.this.getParentFragment()).getLightSensorLevel();
            if (sensorLevel != null) {
                switch (sensorLevel) {
                    case LEVEL_DAY: {
                        for (View v : children) {
                            ItemViewHelp.onItemColorChanged(v, 1, true);
                        }
                    }
                    break;
                    case LEVEL_NIGHT: {
                        for (View v : children) {
                            ItemViewHelp.onItemColorChanged(v, 1, true);
                        }
                    }
                    break;
                }
            }

            return pagerView;
        }

        protected void onShow() {
            super.onShow();
            LocalRoute route = HudPageFragment.this.getLocalRoute();
            if (route != null)
                this.mHudPageView.setShowReflect(route.getLocalRouteUIConfig().isHud());
        }

        protected void onRefreshView(LocalRoute route) {
            if (route == null) {
                return;
            }
            // Data is pushed into the item views before updateView, so the redraw shows the new
            // route values.
            ItemViewHelp.onDataChanged(this.mHudPageView, route);
            this.mHudPageView.updateView();
        }

        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // The orientation is read from the current resources rather than from newConfig.
            this.mHudPageView.setOrientation(HudPageFragment.this.getResources().getConfiguration().orientation);
        }

        @Override
        protected void onResetView() {

        }


    }

    @Override
    protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater ays, ViewGroup vg, Bundle savedInstanceState) {
        return new FragmentView(ays, vg, savedInstanceState);
    }

}
