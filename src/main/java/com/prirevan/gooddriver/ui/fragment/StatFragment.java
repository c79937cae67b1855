/*
 * Reports page start on show and page end on hide to StatControler under a page name that defaults
 * to the class's simple name; subclasses can rename the page or return false from requestStat to
 * skip reporting.
 */
package com.prirevan.gooddriver.ui.fragment;

import com.prirevan.gooddriver.controler.StatControler;

public abstract class StatFragment extends UIFragment {

    @Override
    protected void onShow() {
        super.onShow();
        if (requestStat()) {
            StatControler.onFragmentPageStart(getActivity(), getPageName());
        }
    }

    @Override
    protected void onHide() {
        super.onHide();
        if (requestStat()) {
            StatControler.onFragmentPageEnd(getActivity(), getPageName());
        }
    }

    protected String getPageName() {
        return getClass().getSimpleName();
    }

    protected boolean requestStat() {
        return true;
    }
}
