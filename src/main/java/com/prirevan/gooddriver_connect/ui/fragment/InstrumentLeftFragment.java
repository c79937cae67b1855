/*
 * Left instrument page. Its view hosts one child manager that always shows a portrait
 * IndexOrientationFragmentV2. On each show, the view registers itself as DrivingControler's home
 * refresh listener and passes route updates to the current child while visible. A right-to-left
 * swipe asks the parent InstrumentMainFragment to switch to the navigation page. Reset requests
 * and child lookups are also forwarded to the current child.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseChildFragment;
import com.prirevan.gooddriver.ui.activity.driving.fragment.IndexOrientationFragmentV2;
import com.prirevan.gooddriver.ui.custom.driving.gesture.GestureHandler;
import com.prirevan.gooddriver.ui.custom.driving.gesture.ReflectFrameLayout;
import com.prirevan.gooddriver_connect.R;

public class InstrumentLeftFragment extends BaseMainFragment {

    public static InstrumentLeftFragment newInstance() {
        return new InstrumentLeftFragment();
    }

    private class FragmentView extends MainFragmentView {

        private final static String TAG_PORTRAIT = "DRIVING_INDEX_PORTRAIT";
        private final static String TAG_LANDSCAPE = "DRIVING_INDEX_LANDSCAPE";

        private FragmentManagerOfInsChild mFragmentManager = null;

        private ReflectFrameLayout mReflectView;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_ins_child);

            // initView must run first because it creates mFragmentManager, which showFragment
            // uses.
            initView();
            mFragmentManager.showFragment(TAG_PORTRAIT);
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Registers on every show, so this page takes over the home refresh callback whenever
            // it becomes visible.
            DrivingControler.getInstance().setHomeRefreshListener(mListener);
        }

        private DrivingControler.RefreshListener mListener = new DrivingControler.RefreshListener() {
            @Override
            public void onRefreshView(LocalRoute driving) {
                // Updates that arrive while the page is hidden are dropped.
                if (isShow())
                    mFragmentManager.getCurrentFragment().onRefreshView(driving);
            }
        };

        private void initView() {
            // The cast requires the root of fragment_ins_child to be a ReflectFrameLayout.
            mReflectView = (ReflectFrameLayout) getView();
            mReflectView.setOnGestureListener(new GestureHandler.OnGestureListenerAdapter() {
                @Override
                public boolean fromRightToLeft(MotionEvent e1, MotionEvent e2) {
                    // Assumes the parent fragment is an InstrumentMainFragment; the result of its
                    // toNavi is returned as the gesture's handled flag.
                    return ((InstrumentMainFragment) getParentFragment()).toNavi();
                }
            });
            mFragmentManager = new FragmentManagerOfInsChild(InstrumentLeftFragment.this, R.id.fragment_ins_child_fl) {

                @Override
                protected Fragment getFragment(String tag) {
                    // Every tag produces a portrait fragment.
                    return IndexOrientationFragmentV2.portrait();
                }

            };
        }

        @Override
        protected BaseChildFragment getCurrentChildFragment() {
            return mFragmentManager.getCurrentFragment();
        }

        @Override
        protected void onResetView() {
            super.onResetView();
            // Passes the reset on to the child that is currently shown, after the base hook has
            // run.
            mFragmentManager.getCurrentFragment().onResetView();
        }

    }

    @Override
    protected MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }


}
