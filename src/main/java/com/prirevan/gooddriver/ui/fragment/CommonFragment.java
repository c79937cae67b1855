/*
 * The fragment puts itself in a static slot while the subclass builds its CommonFragmentView, so
 * the view's constructor already holds its fragment, and then returns that view's root as its
 * content. After that, lifecycle calls, activity results, permission results and back presses go
 * on to the view whenever one exists. Setup calls reach the view after super and teardown calls
 * before it, so the view's work sits inside the fragment's own. The view offers fragment-like
 * helpers (context, activity, arguments, starting activities) that still work when the fragment is
 * not attached, mostly by falling back to the view's context.
 */
package com.prirevan.gooddriver.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Support fragment whose content lives in a CommonFragmentView: the view is built in
 * onCreateFragmentView and receives the fragment's lifecycle, results and back presses.
 */
public abstract class CommonFragment extends Fragment {

    /**
     * The fragment whose view is being built, so a view's constructor can already reach its
     * fragment (arguments, activity). Views are only built on the main thread.
     */
    private static CommonFragment sCreatingFragment = null;

    /**
     * Set in onCreateView and never cleared, so after onDestroyView the old view is still
     * reachable here.
     */
    private CommonFragmentView mCommonFragmentView = null;

    protected abstract CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public final CommonFragmentView getCommonFragmentView() {
        return mCommonFragmentView;
    }

    public final CommonFragment getCommonFragment() {
        return this;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The previous slot value is kept and put back in finally, so a nested build on the same
        // thread gets the outer fragment back, and the slot is reset even when the subclass
        // throws.
        CommonFragment creating = sCreatingFragment;
        sCreatingFragment = this;
        try {
            mCommonFragmentView = onCreateFragmentView(inflater, container, savedInstanceState);
        } finally {
            sCreatingFragment = creating;
        }
        // A null view means a fragment without UI; every forwarding method below checks for null
        // and then does nothing.
        if (mCommonFragmentView == null) {
            return null;
        }
        // Also links a view that was constructed outside this call, when the slot held another
        // fragment or none.
        mCommonFragmentView.mFragment = this;
        return mCommonFragmentView.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mCommonFragmentView != null) mCommonFragmentView.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mCommonFragmentView != null) mCommonFragmentView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mCommonFragmentView != null) mCommonFragmentView.onResume();
    }

    @Override
    public void onPause() {
        // The view pauses before the fragment's own pause, the reverse of onResume.
        if (mCommonFragmentView != null) mCommonFragmentView.onPause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCommonFragmentView != null) mCommonFragmentView.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mCommonFragmentView != null) mCommonFragmentView.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCommonFragmentView != null) mCommonFragmentView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCommonFragmentView != null) mCommonFragmentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroyView() {
        // The view is told before super tears the fragment's view down.
        if (mCommonFragmentView != null) mCommonFragmentView.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // mDestroyed is set before the view's onDestroy, so isFinishing already returns true
        // inside that call and for any result that arrives later.
        CommonFragmentView fragmentView = mCommonFragmentView;
        if (fragmentView != null) {
            fragmentView.mDestroyed = true;
            fragmentView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Shown means resumed and not hidden.
     */
    public final boolean isShow() {
        // For example, a resumed fragment hidden by a transaction returns false.
        return isResumed() && !isHidden();
    }

    /**
     * Back press forwarded by the host; true when the view consumed it.
     */
    public boolean onBackPressed() {
        // False when there is no view.
        return mCommonFragmentView != null && mCommonFragmentView.onBackPressed();
    }

    /**
     * Closes the hosting activity; does nothing while detached.
     */
    public final void finish() {
        Activity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /**
     * Runs on the activity's UI thread; dropped while detached.
     */
    public final void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) activity.runOnUiThread(runnable);
    }

    /**
     * Wraps one root view and the fragment it belongs to; the outer class writes mFragment and
     * mDestroyed directly.
     */
    public abstract static class CommonFragmentView {
        private final View mView;
        private CommonFragment mFragment;
        private boolean mDestroyed = false;

        public CommonFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
            // Inflated with attachToRoot false: the container only supplies layout params, and the
            // fragment adds the returned view itself.
            this(inflater.inflate(layoutId, container, false));
        }

        public CommonFragmentView(View view) {
            mView = view;
            // Null when the view is built outside onCreateView, until the fragment links it there.
            mFragment = sCreatingFragment;
        }

        public final View getView() {
            return mView;
        }

        @SuppressWarnings("unchecked")
        public final <T extends View> T findViewById(int id) {
            // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
            // assignment, not here.
            return (T) mView.findViewById(id);
        }

        public final Context getContext() {
            return mView.getContext();
        }

        /**
         * The hosting activity, or the view's context when that is an activity and the fragment is
         * not attached yet.
         */
        public final FragmentActivity getActivity() {
            // Example: before attach, a view inflated from a FragmentActivity still returns that
            // activity.
            FragmentActivity activity = mFragment == null ? null : mFragment.getActivity();
            if (activity == null && mView.getContext() instanceof FragmentActivity) {
                activity = (FragmentActivity) mView.getContext();
            }
            return activity;
        }

        public final Resources getResources() {
            return getContext().getResources();
        }

        public final String getString(int resId) {
            return getContext().getString(resId);
        }

        public final Bundle getArguments() {
            return mFragment == null ? null : mFragment.getArguments();
        }

        public final boolean isHidden() {
            return mFragment != null && mFragment.isHidden();
        }

        public final boolean isShow() {
            return mFragment != null && mFragment.isShow();
        }

        /**
         * True once the fragment is destroyed or its activity is gone or finishing, so late
         * results can be dropped.
         */
        public final boolean isFinishing() {
            // Checked first, so a destroyed view reports finishing even while its activity lives
            // on.
            if (mDestroyed) return true;
            Activity activity = getActivity();
            return activity == null || activity.isFinishing();
        }

        public final void finish() {
            Activity activity = getActivity();
            if (activity != null) activity.finish();
        }

        public final void startActivity(Intent intent) {
            // Goes through the fragment only when it is attached; otherwise the view's own context
            // starts the activity.
            if (mFragment != null && mFragment.getActivity() != null) {
                mFragment.startActivity(intent);
            } else {
                getContext().startActivity(intent);
            }
        }

        /**
         * Started through the fragment, so the result comes back to onActivityResult here.
         */
        public final void startActivityForResult(Intent intent, int requestCode) {
            // Without a fragment the call does nothing and no result will come.
            if (mFragment != null) mFragment.startActivityForResult(intent, requestCode);
        }

        public final void runOnUiThread(Runnable runnable) {
            Activity activity = getActivity();
            if (activity != null) activity.runOnUiThread(runnable);
        }

        protected void onActivityCreated(Bundle savedInstanceState) {
        }

        protected void onStart() {
        }

        protected void onResume() {
        }

        protected void onPause() {
        }

        /**
         * CommonFragment never calls onShow or onHide; UIFragment calls them when its visible
         * state changes.
         */
        protected void onShow() {
        }

        protected void onHide() {
        }

        protected void onSaveInstanceState(Bundle outState) {
        }

        protected void onConfigurationChanged(Configuration newConfig) {
        }

        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        }

        /**
         * Return true to consume the back press.
         */
        protected boolean onBackPressed() {
            return false;
        }

        protected void onDestroyView() {
        }

        protected void onDestroy() {
        }
    }
}
