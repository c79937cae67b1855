/*
 * Base for the top-level main fragments. MainFragmentView supplies empty hooks for reset and child
 * lookup. MainTopFragmentView adds a header bar that is created on first setTopView and routes
 * header clicks to onLeftClick and onRightClick. onResetView on the fragment forwards to its view
 * once the view exists.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseChildFragment;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui.statusBar.StatusBarHandler;
import com.prirevan.gooddriver.ui.view.BaseTopView;

public abstract class BaseMainFragment extends AbsMainFragment {

    /**
     * Applies the status bar handler of each view's own context; null entries are skipped.
     */
    public static void setStatusBarOfViewList(View... views) {
        for (View view : views) {
            if (view != null) StatusBarHandler.getStatusBarHandler(view.getContext()).setStatusBar(view);
        }
    }

    public void onFragmentShow() {
    }

    /**
     * 重新加载界面
     */
    public void onResetView() {
        // The cast relies on onCreateFragmentView always returning a MainFragmentView; nothing
        // happens before the view is created.
        MainFragmentView fragmentView = (MainFragmentView) getCommonFragmentView();
        if (fragmentView != null) fragmentView.onResetView();
    }

    abstract static class MainFragmentView extends CommonFragment.CommonFragmentView {

        MainFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            super(inflater, container, savedInstanceState, layoutId);
        }

        @Override
        protected void onShow() {
            super.onShow();
        }

        @Override
        protected void onHide() {
            super.onHide();
        }

        protected void onResetView() {
        }

        /**
         * Returns null by default; views that manage child fragments override it to return their
         * current child.
         */
        protected BaseChildFragment getCurrentChildFragment() {
            return null;
        }

    }

    abstract static class MainTopFragmentView extends MainFragmentView {

        private BaseTopView mBaseTopView = null;

        MainTopFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            super(inflater, container, savedInstanceState, layoutId);
        }

        /**
         * Builds the header over the inflated view only once, so repeated setTopView calls reuse
         * one BaseTopView and one click listener.
         */
        private void initTopView() {
            if (mBaseTopView == null) {
                mBaseTopView = new BaseTopView(getView());
                mBaseTopView.setOnTopClickListener(new BaseTopView.OnTopClickListener() {
                    @Override
                    public void onClick(int v_id) {
                        // Id 2 calls onLeftClick and id 3 calls onRightClick; id 1 and any other
                        // id are ignored.
                        switch (v_id) {
                            case 1:
                                break;
                            case 2:
                                onLeftClick();
                                break;
                            case 3:
                                onRightClick();
                                break;
                        }
                    }
                });
            }
        }

        public final void setTopView(CharSequence left, CharSequence right) {
            setTopView(left, null, right);
        }

        public final void setTopView(CharSequence left, CharSequence title, CharSequence right) {
            initTopView();
            // BaseTopView receives the title first, then left and right. The two-argument overload
            // passes a null title.
            mBaseTopView.setTopView(title, left, right, false);
        }

        /**
         * These getters return null until setTopView has been called, because the header is
         * created lazily.
         */
        TextView getRightTextView() {
            return mBaseTopView == null ? null : mBaseTopView.getRightTextView();
        }

        TextView getLeftTextView() {
            return mBaseTopView == null ? null : mBaseTopView.getLeftTextView();
        }

        TextView getCenterTextView() {
            return mBaseTopView == null ? null : mBaseTopView.getCenterTextView();
        }

        View getHeadView() {
            return mBaseTopView == null ? null : mBaseTopView.getHeadView();
        }

        protected void onLeftClick() {
        }

        protected void onRightClick() {
        }

    }

    @Override
    protected abstract MainFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
