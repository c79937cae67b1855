/*
 * Wraps one inflated home-screen card view so subclasses can find its child views and reach its
 * Context through the single stored root view.
 */
package com.prirevan.gooddriver_connect.ui.fragment.view;

import android.content.Context;
import android.view.View;

class HomeItemView {

    private View mMainView;

    public final Context getContext() {
        return mMainView.getContext();
    }

    public final View findViewById(int id) {
        return mMainView.findViewById(id);
    }

    public final View getView() {
        return mMainView;
    }

    HomeItemView(View mainView) {
        this.mMainView = mainView;
    }

}
