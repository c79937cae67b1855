/*
 * Manages the single error fragment in the driving_main_dtc_fl container, in replace mode. toError
 * shows MainErrorNewFragment under one tag, and hideError removes it. When the update hook runs
 * for that fragment, it also has the fragment call its own update.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.fragment.CommonFragmentManager;

public class FragmentManagerOfError extends CommonFragmentManager {
    private static final String TAG_ERROR = "DRIVING_MAIN_ERROR_NEW";

    public FragmentManagerOfError(FragmentManager fm) {
        super(fm, R.id.driving_main_dtc_fl, true);
        setModeReplace();
    }

    @Override
    public final BaseDrivingFragment getCurrentFragment() {
        return (BaseDrivingFragment) super.getCurrentFragment();
    }

    @Override
    protected final BaseDrivingFragment getFragment(String tag) {
        // Only the error tag is known. Any other tag throws IllegalArgumentException.
        if (tag.equals(TAG_ERROR)) {
            return MainErrorNewFragment.newInstance();
        } else {
            throw new IllegalArgumentException("tag is " + tag);
        }
    }

    @Override
    protected void onUpdateFragment(String tag, Fragment fragment, Object tag2) {
        super.onUpdateFragment(tag, fragment, tag2);

        // The base handling runs first, then the fragment refreshes itself.
        if (fragment instanceof MainErrorNewFragment) {
            ((MainErrorNewFragment) fragment).update();
        }
    }

    public void toError() {
        showFragment(TAG_ERROR);
    }

    public void hideError() {
        removeFragment(TAG_ERROR);
    }
}
