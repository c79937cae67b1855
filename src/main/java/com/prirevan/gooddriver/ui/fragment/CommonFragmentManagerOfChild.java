package com.prirevan.gooddriver.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * CommonFragmentManager over a fragment's child fragments, in a container of that fragment's view.
 * Child changes follow their parent's events at any time, so commits allow state loss.
 */
public abstract class CommonFragmentManagerOfChild extends CommonFragmentManager {

    public CommonFragmentManagerOfChild(Fragment parentFragment, int containerId) {
        super(parentFragment.getChildFragmentManager(), containerId, true);
    }
}
