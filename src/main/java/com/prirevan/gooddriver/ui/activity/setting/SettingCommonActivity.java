/*
 * Hosts settings pages as fragments inside the common top-bar activity. Its static helpers build
 * an intent that names the fragment class to show and then start it. Fragments shown here must
 * extend BaseSettingFragment.
 */
package com.prirevan.gooddriver.ui.activity.setting;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.common.CommonTopFragmentActivity;

public final class SettingCommonActivity extends CommonTopFragmentActivity {
    public static void toSettingActivity(Context context, Class<? extends BaseSettingFragment> classOfF) {
        ActivityHelper.startActivity(context, getSettingIntent(context, classOfF));
    }

    /**
     * This builds the intent without starting it, so callers can add extras first, as
     * UserNaviDrivingLineFragment.start does.
     */
    public static Intent getSettingIntent(Context context, Class<? extends BaseSettingFragment> classOfF) {
        return getCommonIntent(context, SettingCommonActivity.class, classOfF);
    }

    public abstract static class BaseSettingFragment extends CommonTopFragmentActivity.BaseCommonFragment {
    }
}
