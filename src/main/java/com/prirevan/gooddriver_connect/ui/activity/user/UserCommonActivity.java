/*
 * Hosts user-section fragments in the CommonTopFragmentActivity container: getUserIntent packs a
 * BaseUserFragment subclass into an intent for this activity, and toUserActivity starts it.
 */
package com.prirevan.gooddriver_connect.ui.activity.user;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.common.CommonTopFragmentActivity;

public final class UserCommonActivity extends CommonTopFragmentActivity {

    public static void toUserActivity(Context context, Class<? extends BaseUserFragment> clazz) {
        ActivityHelper.startActivity(context, getUserIntent(context, clazz));
    }

    public static Intent getUserIntent(Context context, Class<? extends BaseUserFragment> clazz) {
        return getCommonIntent(context, UserCommonActivity.class, clazz);
    }

    /**
     * Base type that limits both helpers to fragments meant for this activity; it adds nothing to
     * BaseCommonFragment.
     */
    public static abstract class BaseUserFragment extends BaseCommonFragment {

    }
}
