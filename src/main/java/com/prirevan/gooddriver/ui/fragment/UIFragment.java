package com.prirevan.gooddriver.ui.fragment;

/**
 * Fragment seen by the user while it is resumed and not hidden. Each change of that state calls
 * onShow or onHide once, never twice in a row; the calls reach the fragment's view.
 */
public abstract class UIFragment extends CommonFragment {

    /**
     * Whether onShow ran last.
     */
    private boolean mShow = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) doShow();
    }

    @Override
    public void onPause() {
        doHide();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            doHide();
        } else if (isResumed()) {
            doShow();
        }
    }

    private void doShow() {
        if (!mShow) {
            mShow = true;
            onShow();
        }
    }

    private void doHide() {
        if (mShow) {
            mShow = false;
            onHide();
        }
    }

    /**
     * Subclasses call super, which passes the call on to the view.
     */
    protected void onShow() {
        CommonFragmentView fragmentView = getCommonFragmentView();
        if (fragmentView != null) fragmentView.onShow();
    }

    protected void onHide() {
        CommonFragmentView fragmentView = getCommonFragmentView();
        if (fragmentView != null) fragmentView.onHide();
    }
}
