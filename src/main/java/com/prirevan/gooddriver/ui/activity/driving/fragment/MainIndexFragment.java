/*
 * Shows the driving index screen, a hub that swipes lead from to the HUD, navigation and, on
 * supported devices, tire screens. Its child fragment depends on the device and the screen
 * orientation. A rearview device always gets the mirror layout; otherwise a portrait or landscape
 * variant is shown in onShow and again on each configuration change while visible. initView ties
 * the fade hints, the tool-view click and the gesture routes to the activity. It also decides
 * whether the tire hint can appear, based on the vehicle's device type.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DeviceControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;

public class MainIndexFragment extends BaseMainFragment
{
    public static MainIndexFragment newInstance()
    {
        return new MainIndexFragment();
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }


    /**
     * Keeps only view wiring; the screen's data comes from the route through the child fragments.
     */
    private class FragmentView extends DrivingMainFragmentView
    {
        private final static String TAG_LANDSCAPE = "DRIVING_INDEX_LANDSCAPE";
        private final static String TAG_PORTRAIT = "DRIVING_INDEX_PORTRAIT";

        private ReflectFrameLayout mReflectView;
        private MainFadeAnimation mMainFadeAnimation;//淡入淡出动画管理器
        private FragmentManagerOfChild mFragmentManager = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_index);

            initView();
        }

        @Override
        protected void onShow()
        {
            super.onShow();
            mMainFadeAnimation.onShow();
            // The child is chosen at every show, so a rotation that happened while hidden is still
            // taken into account.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                mFragmentManager.showFragment(TAG_PORTRAIT);
            else
                mFragmentManager.showFragment(TAG_LANDSCAPE);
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
            // Unlike the HUD screen, the base teardown runs before the fade manager is released.
            super.onDestroy();
            mMainFadeAnimation.onDestroy();
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);

            // While hidden the switch is skipped; onShow picks the right child later.
            if (MainIndexFragment.this.isHidden()) return;

            switch (newConfig.orientation)
            {
                case Configuration.ORIENTATION_PORTRAIT:
                    mFragmentManager.showFragment(TAG_PORTRAIT);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    mFragmentManager.showFragment(TAG_LANDSCAPE);
                    break;
            }
        }

        private void initView()
        {
            ImageView tireIV = (ImageView) findViewById(R.id.fragment_driving_main_index_to_tire_iv);
            mMainFadeAnimation = new MainFadeAnimation(getContext()//
                    , tireIV//
                    , findViewById(R.id.fragment_driving_main_index_to_hud_iv)//
                    , findViewById(R.id.fragment_driving_main_index_to_navi_iv));

            mReflectView = (ReflectFrameLayout) getView();
            mReflectView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                    if (drivingActivity != null) drivingActivity.showToolView(MainIndexFragment.this, null);
                }
            });
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                // A swipe down opens the tire screen only when the vehicle's device type passes
                // isDeviceTypeContainAtt; otherwise it returns false and the event is not
                // consumed.
                @Override
                public boolean fromUpToDown(MotionEvent e1, MotionEvent e2)
                {
                    LocalRoute localRoute = getLocalRoute();
                    if (localRoute != null)
                    {
                        if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(localRoute.getVehicle().getDEVICE())))
                        {
                            DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                            if (drivingActivity != null) return drivingActivity.toTire();
                        }
                    }
                    return false;
                }

                @Override
                public boolean fromLeftToRight(MotionEvent e1, MotionEvent e2)
                {
                    DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                    // Each return value from the activity decides whether the swipe counts as
                    // handled.
                    if (drivingActivity != null) return drivingActivity.toHud();
                    return false;
                }

                @Override
                public boolean fromRightToLeft(MotionEvent e1, MotionEvent e2)
                {
                    DrivingMainFragmentActivity drivingActivity = getDrivingActivity();
                    if (drivingActivity != null) return drivingActivity.toNavi();
                    return false;
                }

                @Override
                public boolean handleEvent(MotionEvent e1, MotionEvent e2)
                {
                    return GestureHandler.isInvalidClick(e1, e2);
                }
            });

            mFragmentManager = new FragmentManagerOfChild(MainIndexFragment.this, R.id.fragment_driving_main_index_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    // On a rearview device the tag is ignored, and both orientations get the
                    // mirror fragment.
                    if (RearviewDeviceManager.isRearview(FragmentView.this.getContext())) return IndexFragmentMirrorV2.newInstance();

                    if (tag.equals(TAG_LANDSCAPE)) return IndexOrientationFragmentV2.landscape();
                    if (tag.equals(TAG_PORTRAIT)) return IndexOrientationFragmentV2.portrait();

                    throw new IllegalArgumentException("tag is " + tag);
                }
            };

            // Without a route, the vehicle is looked up through the connected device's vehicle id.
            // If neither source gives one, null is passed as the device.
            LocalRoute localRoute = getLocalRoute();
            USER_VEHICLE vehicle = null;
            if (localRoute != null)
            {
                vehicle = localRoute.getVehicle();
            } else
            {
                DeviceConnect deviceConnect = ConnectManager.getInstance().getDeviceConnect();
                if (deviceConnect != null)
                    vehicle = VehicleControler.getVehicleById(deviceConnect.getVehicleParams().getUvId());
            }
            // INVISIBLE keeps the tire hint's space and lets the fade manager show it; GONE
            // removes it from the layout for devices without that feature.
            if (DeviceControler.isDeviceTypeContainAtt(DeviceControler.getDeviceVersion(vehicle != null ? vehicle.getDEVICE() : null)))
                tireIV.setVisibility(View.INVISIBLE);
            else
                tireIV.setVisibility(View.GONE);
        }

        @Override
        protected BaseChildFragment getCurrentChildFragment()
        {
            return mFragmentManager.getCurrentFragment();
        }

        @Override
        protected void onResetView()
        {
        }
    }

}
