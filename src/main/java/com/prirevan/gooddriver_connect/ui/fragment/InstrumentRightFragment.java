/*
 * Shows a NaviRoadFragment inside a ReflectFrameLayout and is nested under InstrumentMainFragment.
 * The constructor sets up a swipe handler and a FragmentManagerOfInsChild that hosts the page in
 * fragment_ins_child_fl, then shows the portrait tag. A left-to-right swipe asks the parent to
 * switch to its index page. Each time the view is shown, it registers a listener that passes
 * DrivingControler route refreshes to the current page.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.fragment.NaviRoadFragment;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;
import com.prirevan.gooddriver_connect.R;

public class InstrumentRightFragment extends BaseMainFragment
{
    public static InstrumentRightFragment newInstance()
    {
        return new InstrumentRightFragment();
    }

    public InstrumentRightFragment()
    {
    }

    @Override
    protected MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends MainFragmentView
    {
        private static final String TAG_PORTRAIT = "DRIVING_INDEX_PORTRAIT";
        private static final String TAG_LANDSCAPE = "DRIVING_INDEX_LANDSCAPE";

        private ReflectFrameLayout mReflectView;
        private FragmentManagerOfInsChild mFragmentManager = null;
        /**
         * Ignores refreshes while this view is not shown and otherwise passes the route to
         * whatever page the manager currently holds.
         */
        private DrivingControler.RefreshListener mListener = new DrivingControler.RefreshListener()
        {
            @Override
            public void onRefreshView(LocalRoute localRoute)
            {
                if (isShow())
                {
                    mFragmentManager.getCurrentFragment().onRefreshView(localRoute);
                }
            }
        };

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_ins_child);
            // initView must come first because it creates mFragmentManager, which showFragment
            // uses.
            initView();
            mFragmentManager.showFragment(TAG_PORTRAIT); //默认显示竖状态界面
        }

        @Override
        protected void onShow()
        {
            super.onShow();
            // Registration happens on every show, not once in the constructor.
            DrivingControler.getInstance().setHomeRefreshListener(mListener);
        }

        private void initView()
        {
            // The root of fragment_ins_child must be a ReflectFrameLayout for this cast to
            // succeed.
            mReflectView = (ReflectFrameLayout) getView();
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter()
            {
                @Override
                public boolean fromLeftToRight(MotionEvent e1, MotionEvent e2)
                {
                    // The cast requires this fragment to be a child of InstrumentMainFragment. The
                    // gesture result is the parent's toIndex result, which is false while the
                    // parent's view is not ready.
                    InstrumentMainFragment parentFragment = (InstrumentMainFragment) InstrumentRightFragment.this.getParentFragment();
                    return parentFragment.toIndex();
                }
            });

            mFragmentManager = new FragmentManagerOfInsChild(InstrumentRightFragment.this, R.id.fragment_ins_child_fl)
            {
                @Override
                protected Fragment getFragment(String tag)
                {
                    // The tag is ignored: any tag, TAG_PORTRAIT included, produces a new
                    // NaviRoadFragment.
                    return NaviRoadFragment.newInstance();
                }
            };

        }
    }
}
