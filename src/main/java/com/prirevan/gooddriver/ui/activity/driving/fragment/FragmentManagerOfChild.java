package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.support.v4.app.Fragment;

import com.prirevan.gooddriver_connect.ui.fragment.FragmentManagerOfInsChild;

/**
 * The child manager of the driving pages: the same manager as the instrument pages' one (replace
 * mode, current fragment a BaseChildFragment), under the name the driving package uses.
 */
public abstract class FragmentManagerOfChild extends FragmentManagerOfInsChild {

    public FragmentManagerOfChild(Fragment fragment, int fragmentContentId) {
        super(fragment, fragmentContentId);
    }
}
