package com.prirevan.gooddriver_connect.ui.fragment;

import android.support.v4.app.Fragment;

import com.prirevan.gooddriver.ui.activity.driving.fragment.BaseChildFragment;
import com.prirevan.gooddriver.ui.fragment.CommonFragmentManagerOfChild;

/**
 * Base manager for child fragments inside an instrument page. It uses replace mode and returns the
 * current child as a BaseChildFragment.
 */
public abstract class FragmentManagerOfInsChild extends CommonFragmentManagerOfChild {

    protected FragmentManagerOfInsChild(Fragment fragment, int fragmentContentId) {
        super(fragment, fragmentContentId);

        setModeReplace();
    }

    @Override
    public BaseChildFragment getCurrentFragment() {
        // The cast assumes that subclasses only supply BaseChildFragment instances from
        // getFragment.
        return (BaseChildFragment) super.getCurrentFragment();
    }

}
