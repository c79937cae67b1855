/*
 * Base for plain activities: getContext and getActivity both return the activity itself, and being
 * final cannot be overridden.
 */
package com.prirevan.gooddriver.ui.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Root of the app's plain activities.
 */
public abstract class BaseActivity extends Activity {

    public final Context getContext() {
        return this;
    }

    public final Activity getActivity() {
        return this;
    }
}
