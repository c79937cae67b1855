/*
 * Shows the driving navigation HUD as a grid of item views. The grid is built from the HUD page
 * saved for the route's vehicle, or from the default navi page if there is no route or saved page.
 * The grid sits inside a reflect layout, and a vertical swipe in either direction toggles its
 * mirrored display. Tapping the grid shows or hides a back button that hides itself after 5
 * seconds. Route refreshes push new data into the item views, and one navi item opens the map.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudPageControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.bean.US_HUD_SETTING;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.custom.CustomHudGridFrameLayout;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;
import com.prirevan.gooddriver.ui.view.hud.BaseDrivingHudItemNaviView;
import com.prirevan.gooddriver.ui.view.hud.ItemViewHelp;

import java.util.ArrayList;
import java.util.List;

public class NaviHudFragment extends BaseNaviFragment {

    public static NaviHudFragment newInstance() {
        return new NaviHudFragment();
    }

    @Override
    protected NaviFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * The constructor builds all three views through initView, and the click, back-press and
     * refresh handlers below then use them.
     */
    private class FragmentView extends NaviFragmentView implements View.OnClickListener {
        private ReflectFrameLayout mReflectView = null;
        private TextView mBackTextView = null;
        private CustomHudGridFrameLayout mCustomHudGridFrameLayout = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_navi_hud);
            initView();
        }

        private void initView() {
            mReflectView = (ReflectFrameLayout) findViewById(R.id.fragment_driving_navi_hud_reflect_fl);
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter() {
                @Override
                public boolean fromDownToUp(MotionEvent downEvent, MotionEvent upEvent) {
                    // The events are passed on in swapped order, so an upward swipe runs the same
                    // toggle as a downward one; both return true to consume the gesture.
                    return fromUpToDown(upEvent, downEvent);
                }

                @Override
                public boolean fromUpToDown(MotionEvent downEvent, MotionEvent upEvent) {
                    mReflectView.setShowReflect(!mReflectView.isShowReflect());
                    return true;
                }
            });
            mBackTextView = (TextView) findViewById(R.id.fragment_driving_navi_hud_back_tv);
            mBackTextView.setOnClickListener(this);
            LocalRoute localRoute = getLocalRoute();
            // Without a route there is no vehicle to look up, so the setting stays null and the
            // default navi page is used.
            US_HUD_SETTING hudSetting = localRoute == null ? null : UVS_HUD.getHudSetting(UVS_HUD.getUvsHud(getContext(), localRoute.getVehicle()), localRoute.getVehicle());
            US_HUD_PAGE pageBean = hudSetting == null ? null : hudSetting.getNaviPage();
            if (pageBean == null)
                pageBean = UsDrivingHudPageControler.getDefaultNavi();
            List<US_HUD_ITEM> hudItemList = pageBean.getUS_HUD_ITEMs();
            // The page's item list goes through the row sort before getPageView creates child
            // views from the page.
            US_HUD_ITEM.sortPageItemBaseRow(hudItemList);
            mCustomHudGridFrameLayout = getPageView(pageBean);
            // Clearing first leaves the new grid as the only child of the reflect layout.
            mReflectView.removeAllViews();
            mReflectView.addView(mCustomHudGridFrameLayout, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            ));
            mCustomHudGridFrameLayout.setOnClickListener(this);
        }

        private CustomHudGridFrameLayout getPageView(US_HUD_PAGE page) {
            final CustomHudGridFrameLayout pagerView = new CustomHudGridFrameLayout(getContext(), page);
            // Long clicks are turned off so items cannot be edited here, and auto update lets the
            // grid refresh itself.
            pagerView.setItemLongClickable(false);
            pagerView.setAutoUpdate(true);
            final List<View> childList = new ArrayList<>();
            // One setting, with titles turned on, is shared by every item view created below.
            HudSetting setting = new HudSetting(true);
            setting.setShowTitle(true);
            List<US_HUD_ITEM> hudItemList = page.getUS_HUD_ITEMs();
            for (US_HUD_ITEM item : hudItemList) {
                childList.add(ItemViewHelp.createItemView(getContext(), page, item, setting));
            }
            // retry until the grid is laid out and accepts the children
            pagerView.post(new Runnable() {
                @Override
                public void run() {
                    // This check ends the retry chain once the fragment is finishing, so a grid
                    // that never becomes ready does not keep reposting.
                    if (isFinishing())
                        return;
                    if (!pagerView.postAddAllView(childList))
                        pagerView.postDelayed(this, 100);
                }
            });
            // Only the first child whose tag is a BaseDrivingHudItemNaviView gets the map-opening
            // listener; the break stops the search there.
            for (View childView : childList) {
                Object childTag = childView.getTag();
                if (!(childTag instanceof BaseDrivingHudItemNaviView))
                    continue;
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toNaviMap();
                    }
                });
                break;
            }
            return pagerView;
        }

        @Override
        protected void onRefreshView(LocalRoute localRoute) {
            // A null route is ignored, and the item views keep their last shown values.
            if (localRoute == null)
                return;
            ItemViewHelp.onDataChanged(mCustomHudGridFrameLayout, localRoute);
        }

        @Override
        protected void onResetView() {

        }

        @Override
        protected void onShow() {
            super.onShow();
            // Showing the page starts the back button's 5 second timer and records in the route's
            // UI config that the navi HUD is showing.
            showBack(true);
            LocalRoute localRoute = getLocalRoute();
            if (localRoute != null) {
                localRoute.getLocalRouteUIConfig().setNaviShowNaviHud(true);
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mCustomHudGridFrameLayout) {
                // A tap on the grid toggles the back button: it is shown if it is gone and hidden
                // otherwise.
                showBack(mBackTextView.getVisibility() == View.GONE);
            } else if (v == mBackTextView) {
                showBack(false);
                showNaviOut();
            }
        }

        @Override
        protected boolean onBackPressed() {
            // The first back press only hides a visible back button and is consumed; if the button
            // is already hidden, the result of showNaviOut is returned.
            if (mBackTextView.getVisibility() == View.VISIBLE) {
                showBack(false);
            } else {
                return showNaviOut();
            }
            return true;
        }

        /**
         * This is non-null only while a hide is pending; it is cleared when it runs or when it is
         * cancelled.
         */
        private Runnable mHideBackRunnable = null;

        private void showBack(boolean isShowBack) {
            if (isShowBack) {
                mBackTextView.setVisibility(View.VISIBLE);
                if (mHideBackRunnable != null) {
                    // If a hide is already pending, the same runnable is cancelled and posted
                    // again, so the countdown restarts. For example, a second show 3 s after the
                    // first moves the hide from 5 s to 8 s.
                    mBackTextView.removeCallbacks(mHideBackRunnable);
                } else {
                    mHideBackRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mHideBackRunnable = null;
                            mBackTextView.setVisibility(View.GONE);
                        }
                    };
                }
                mBackTextView.postDelayed(mHideBackRunnable, 5000);
            } else {
                if (mHideBackRunnable != null) {
                    // Cancelling here stops a pending hide from firing after the button has
                    // already been hidden directly.
                    mBackTextView.removeCallbacks(mHideBackRunnable);
                    mHideBackRunnable = null;
                }
                mBackTextView.setVisibility(View.GONE);
            }
        }
    }
}
