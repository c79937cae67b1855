/*
 * Shows an OBD detail page inside the driving screen: a back image that returns to the activity's
 * index, and a container holding a MoreOrientationFragment built for the current orientation. The
 * child is picked on every show and again on configuration changes while the page is visible,
 * through a FragmentManagerOfChild keyed by two tags. Route refreshes are passed on to whichever
 * child is current, which rebuilds or updates its grid.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;

public class MoreOBDFragment extends BaseChildFragment
{
    private class FragmentView extends DrivingChildFragmentView
    {
        private static final String TAG_LANDSCAPE = "DRIVING_MORE_OBD_LANDSCAPE";
        private static final String TAG_PORTRAIT = "DRIVING_MORE_OBD_PORTRAIT";

        private FragmentManagerOfChild mFragmentManager = null;
        private View mBackView = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_driving_more_obd);

            initView();
        }

        @Override
        protected void onShow()
        {
            super.onShow();

            {
                // Read again on show because changes arriving while hidden are skipped; anything
                // other than portrait gives the landscape child.
                final int orientation = MoreOBDFragment.this.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    mFragmentManager.showFragment(TAG_PORTRAIT);
                else
                    mFragmentManager.showFragment(TAG_LANDSCAPE);
            }
        }

        @Override
        protected void onResetView()
        {

        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig)
        {
            super.onConfigurationChanged(newConfig);

            // While hidden nothing changes; the next onShow picks the right child.
            if (MoreOBDFragment.this.isHidden())
                return;

            // Orientations other than portrait or landscape keep the current child.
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
            mBackView = findViewById(R.id.fragment_driving_more_obd_back_iv);
            mBackView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The boolean result is ignored; when the activity is gone the click does
                    // nothing.
                    FragmentView.this.toIndex();
                }
            });

            mFragmentManager = new FragmentManagerOfChild(MoreOBDFragment.this, R.id.fragment_driving_more_obd_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    if (tag.equals(TAG_LANDSCAPE))
                        return MoreOrientationFragment.landscape();
                    else if (tag.equals(TAG_PORTRAIT))
                        return MoreOrientationFragment.portrait();

                    throw new IllegalArgumentException("tag is " + tag);
                }
            };
        }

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

        @Override
        protected void onRefreshView(LocalRoute route)
        {
            // No refresh reaches a child until one has been shown, because getCurrentFragment
            // returns null before then.
            BaseChildFragment fragment = mFragmentManager.getCurrentFragment();
            if (fragment != null)
                fragment.onRefreshView(route);
        }
    }

    public static MoreOBDFragment newInstance()
    {
        MoreOBDFragment fragment = new MoreOBDFragment();
        return fragment;
    }

    @Override
    protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }
}
