/*
 * Shows a white container holding one child fragment, the OBD "more" page. The constructor builds
 * the child fragment manager and shows that child at once, so the page appears as soon as the view
 * is created. The only tag the manager accepts is TAG_OBD.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.prirevan.gooddriver.app.R;

public class MainMoreFragment extends BaseMainFragment
{
    public static MainMoreFragment newInstance()
    {
        return new MainMoreFragment();
    }

    @Override
    protected DrivingMainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }


    private class FragmentView extends DrivingMainFragmentView
    {
        private final static String TAG_OBD = "DRIVING_MAIN_MORE_OBD";

        private FragmentManagerOfChild mFragmentManager = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.common_fragment_main_root);

            getView().setBackgroundColor(Color.WHITE);

            initView();

            // This needs initView to have created mFragmentManager first.
            mFragmentManager.showFragment(TAG_OBD);
        }

        private void initView()
        {
            mFragmentManager = new FragmentManagerOfChild(MainMoreFragment.this, R.id.common_fragment_main_root_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    if (tag.equals(TAG_OBD)) return MoreOBDFragment.newInstance();

                    // Any tag other than TAG_OBD is rejected, so the manager holds at most the one
                    // OBD child.
                    throw new IllegalArgumentException("tag is " + tag);
                }
            };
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
