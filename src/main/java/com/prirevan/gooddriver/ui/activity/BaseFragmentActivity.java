/*
 * Base for fragment-hosting activities with the same pair of final accessors, getContext and
 * getActivity, each returning the activity itself.
 */
package com.prirevan.gooddriver.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Root of the app's fragment-hosting activities.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public final Context getContext() {
        return this;
    }

    public final Activity getActivity() {
        return this;
    }
}
