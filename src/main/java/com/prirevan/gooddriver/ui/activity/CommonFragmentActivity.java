package com.prirevan.gooddriver.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;

/**
 * Hosts one fragment, named in the intent, under the top bar. The intent's extras become the
 * fragment's arguments (a vehicle page reads "UV_ID" there). The page scrolls unless the intent
 * went through setNoScrollView. Back, results and permission answers the activity itself receives
 * go on to the fragment.
 */
public abstract class CommonFragmentActivity extends BaseCommonTopFragmentActivity {

    private static final String EXTRA_FRAGMENT_CLASS = "COMMON_FRAGMENT_CLASS";
    private static final String EXTRA_NO_SCROLL = "COMMON_FRAGMENT_NO_SCROLL";
    private static final String TAG_FRAGMENT = "COMMON_FRAGMENT";

    public static Intent getCommonIntent(Context context, Class<? extends Activity> activityClass, Class<? extends Fragment> fragmentClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName());
        return intent;
    }

    public static Intent setNoScrollView(Intent intent) {
        intent.putExtra(EXTRA_NO_SCROLL, true);
        return intent;
    }

    /**
     * The fragment of the named class, made with its no-argument constructor; null when the class
     * is absent or is not a fragment.
     */
    public static Fragment newInstance(String className) {
        try {
            return (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        boolean noScroll = intent.getBooleanExtra(EXTRA_NO_SCROLL, false);
        setContentView(noScroll ? R.layout.activity_common_fragment_nosv : R.layout.activity_common_fragment_scroll);

        onCreateMainView();

        // After a re-creation the fragment manager has already restored the page.
        if (savedInstanceState == null) {
            String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
            if (fragmentClass == null) {
                finish();
                return;
            }
            Bundle arguments = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
            Fragment fragment = Fragment.instantiate(this, fragmentClass, arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_fragment_layout, fragment, TAG_FRAGMENT)
                    .commit();
        }
    }

    /**
     * Called once the layout is set, before the fragment is added.
     */
    protected void onCreateMainView() {

    }

    protected final Fragment getMainFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getMainFragment();
        if (fragment instanceof CommonFragment && ((CommonFragment) fragment).onBackPressed()) return;
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests a fragment made itself carry its index in the upper bits and have already
        // reached it through the fragment manager.
        if ((requestCode >> 16) != 0) return;
        Fragment fragment = getMainFragment();
        if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) != 0) return;
        Fragment fragment = getMainFragment();
        if (fragment != null) fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
