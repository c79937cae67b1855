package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Base of the HUD pages that MainHudFragmentNew shows one at a time, one per US_HUD_PAGE.
 */
public abstract class BaseHudFragment extends BaseChildFragment {
    @Override
    protected abstract DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
