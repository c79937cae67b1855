/*
 * Shows a tire panel whose single child is a TireOrientationFragment built for portrait or
 * landscape, held by a FragmentManagerOfChild keyed by two tags. The child is chosen from the
 * current orientation each time the view is shown, and again on configuration changes while the
 * fragment is visible. The root layout is a ReflectFrameLayout whose fromDownToUp gesture calls
 * toIndex on the hosting driving activity. A fade animation on the back-to-index image follows the
 * view's show, hide and destroy callbacks.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;

public class MainTireFragment extends BaseMainFragment
{
    private class FragmentView extends DrivingMainFragmentView
    {
        private static final String TAG_LANDSCAPE = "DRIVING_TIRE_LANDSCAPE";
        private static final String TAG_PORTRAIT = "DRIVING_TIRE_PORTRAIT";

        private FragmentManagerOfChild mFragmentManager = null;
        private MainFadeAnimation mMainFadeAnimation;
        private ReflectFrameLayout mReflectView = null;

        @Override
        protected BaseChildFragment getCurrentChildFragment()
        {
            return mFragmentManager.getCurrentFragment();
        }

        /**
         * Returns true only when the activity is present, and the gesture listener passes that
         * back as its result.
         */
        private boolean toIndex()
        {
            DrivingMainFragmentActivity mainAct = getDrivingActivity();
            if (mainAct != null)
            {
                mainAct.toIndex();
                return true;
            }
            return false;
        }

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_main_tire);

            initView();
        }

        @Override
        protected void onShow()
        {
            super.onShow();

            {
                // Orientation is read again on every show because onConfigurationChanged ignores
                // changes while hidden. Any value other than portrait, including undefined, gives
                // the landscape child.
                final int orientation = MainTireFragment.this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    mFragmentManager.showFragment(TAG_PORTRAIT);
                else
                    mFragmentManager.showFragment(TAG_LANDSCAPE);
            }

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
        protected void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);

            // While hidden the child is left alone; onShow catches up later.
            if (MainTireFragment.this.isHidden())
                return;

            // Values other than portrait or landscape keep the current child.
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

        @Override
        protected void onResetView()
        {
        }

        private void initView()
        {
            mMainFadeAnimation = new MainFadeAnimation(getContext(), findViewById(R.id.fragment_driving_main_tire_to_index_iv));

            // The layout's root view must be a ReflectFrameLayout, or this cast throws.
            mReflectView = (ReflectFrameLayout) getView();
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                @Override
                public boolean fromDownToUp(MotionEvent before, MotionEvent action)
                {
                    return FragmentView.this.toIndex();
                }
            });

            mFragmentManager = new FragmentManagerOfChild(MainTireFragment.this, R.id.fragment_driving_main_tire_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    // A null tag throws NullPointerException here, before the
                    // IllegalArgumentException is reached.
                    if (tag.equals(TAG_LANDSCAPE))
                        return TireOrientationFragment.landscape();
                    else if (tag.equals(TAG_PORTRAIT))
                        return TireOrientationFragment.portrait();

                    throw new IllegalArgumentException("tag is " + tag);
                }
            };
        }
    }

    public static MainTireFragment newInstance()
    {
        MainTireFragment fragment = new MainTireFragment();
        return fragment;
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }
}
