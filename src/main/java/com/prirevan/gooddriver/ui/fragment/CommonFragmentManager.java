package com.prirevan.gooddriver.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one fragment at a time in a container, each fragment keyed by a tag. By default a fragment
 * that is left is hidden and shown again when its tag comes back; in replace mode it is removed and
 * the tag gets a new fragment next time. The tab view of each tag (getIndicatorView) is selected
 * while its fragment is the current one.
 */
public abstract class CommonFragmentManager {
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    /**
     * Commits even after the host saved its state (changes driven by services and timers).
     */
    private final boolean mAllowStateLoss;

    private boolean mModeReplace = false;

    /**
     * Fragments added by this manager and not removed, by tag. Filled at once, so a fragment is
     * found again before its transaction has run.
     */
    private final Map<String, Fragment> mFragments = new HashMap<>();

    private Fragment mCurrentFragment = null;
    private String mCurrentTag = null;

    public CommonFragmentManager(FragmentManager fm, int containerId) {
        this(fm, containerId, false);
    }

    public CommonFragmentManager(FragmentManager fm, int containerId, boolean allowStateLoss) {
        mFragmentManager = fm;
        mContainerId = containerId;
        mAllowStateLoss = allowStateLoss;
    }

    /**
     * A fragment that is left is removed instead of hidden.
     */
    public final void setModeReplace() {
        mModeReplace = true;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Creates the fragment of a tag shown without data.
     */
    protected abstract Fragment getFragment(String tag);

    /**
     * Creates the fragment of a tag shown with data; by default the data is not used.
     */
    protected Fragment getFragment(String tag, Object data) {
        return getFragment(tag);
    }

    /**
     * Called instead of creating a fragment when the tag's fragment already exists; data is null
     * when the tag was shown without data.
     */
    protected void onUpdateFragment(String tag, Fragment fragment, Object data) {
    }

    protected void onBeforeFragmentChanged(Fragment oldFragment, Fragment newFragment, String tag) {
    }

    /**
     * Called right after the transaction begins, before its operations (custom animations go
     * here).
     */
    protected void onAfterTransactionBegin(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment, String tag) {
    }

    protected void onAfterFragmentChanged(Fragment oldFragment, Fragment newFragment, String tag) {
    }

    /**
     * The view that is selected while the tag's fragment is current, or null.
     */
    protected View getIndicatorView(Fragment fragment, String tag) {
        return null;
    }

    public final void showFragment(String tag) {
        showFragment(tag, false, null, false);
    }

    public final void showFragment(String tag, Object data) {
        showFragment(tag, true, data, false);
    }

    /**
     * Shows a new fragment for the tag, dropping the one that exists.
     */
    public final void reloadFragment(String tag) {
        showFragment(tag, false, null, true);
    }

    private void showFragment(String tag, boolean withData, Object data, boolean reload) {
        Fragment existing = findFragment(tag);

        if (existing != null && !reload) {
            onUpdateFragment(tag, existing, data);
            if (existing == mCurrentFragment) {
                if (existing.isHidden()) show(existing);
                return;
            }
        }

        Fragment oldFragment = mCurrentFragment;
        String oldTag = mCurrentTag;
        Fragment newFragment = (existing != null && !reload) ? existing : (withData ? getFragment(tag, data) : getFragment(tag));

        onBeforeFragmentChanged(oldFragment, newFragment, tag);

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        onAfterTransactionBegin(transaction, oldFragment, newFragment, tag);

        if (reload && existing != null && existing != oldFragment) {
            transaction.remove(existing);
            mFragments.remove(tag);
        }
        if (oldFragment != null) {
            if (mModeReplace || (reload && oldFragment == existing)) {
                transaction.remove(oldFragment);
                mFragments.remove(oldTag);
            } else {
                transaction.hide(oldFragment);
            }
        }
        if (newFragment == existing && !reload) {
            transaction.show(newFragment);
        } else {
            transaction.add(mContainerId, newFragment, tag);
            mFragments.put(tag, newFragment);
        }
        commit(transaction);

        mCurrentFragment = newFragment;
        mCurrentTag = tag;

        setIndicator(oldFragment, oldTag, false);
        setIndicator(newFragment, tag, true);

        onAfterFragmentChanged(oldFragment, newFragment, tag);
    }

    /**
     * Removes the tag's fragment; when it was the current one there is no current fragment after.
     */
    public final void removeFragment(String tag) {
        Fragment fragment = findFragment(tag);
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.remove(fragment);
        commit(transaction);
        mFragments.remove(tag);

        if (fragment == mCurrentFragment) {
            setIndicator(fragment, tag, false);
            mCurrentFragment = null;
            mCurrentTag = null;
        }
    }

    /**
     * Shows a fragment of this manager that was hidden; null is ignored.
     */
    public final void show(Fragment fragment) {
        if (fragment == null || !fragment.isHidden()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.show(fragment);
        commit(transaction);
    }

    private Fragment findFragment(String tag) {
        Fragment fragment = mFragments.get(tag);
        if (fragment == null) {
            // A fragment restored by the system after the host was recreated.
            fragment = mFragmentManager.findFragmentByTag(tag);
            if (fragment != null && fragment.getId() == mContainerId && !fragment.isRemoving()) {
                mFragments.put(tag, fragment);
            } else {
                fragment = null;
            }
        }
        return fragment;
    }

    private void setIndicator(Fragment fragment, String tag, boolean selected) {
        if (tag == null) {
            return;
        }
        View indicator = getIndicatorView(fragment, tag);
        if (indicator != null) indicator.setSelected(selected);
    }

    private void commit(FragmentTransaction transaction) {
        if (mAllowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }
}
