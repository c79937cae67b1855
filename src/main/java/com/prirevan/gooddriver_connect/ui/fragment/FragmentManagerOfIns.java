/*
 * Switches the instrument screen's main container between a left fragment under TAG_INDEX and a
 * right fragment under TAG_NAVI, in replace mode. toIndex and toNavi remember the page in curPage
 * before showing it. onShow either reloads that page or opens the index the first time. After each
 * change, the tag is moved to the end of mTagStack.
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prirevan.gooddriver.ui.fragment.CommonFragmentManager;
import com.prirevan.gooddriver_connect.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManagerOfIns extends CommonFragmentManager {
    private final static String TAG_INDEX = "DRIVING_MAIN_INDEX";
    private final static String TAG_NAVI = "DRIVING_MAIN_NAVI";
    private List<String> mTagStack = new ArrayList<>();
    private Map<String, Object> mTagDataMap = new HashMap<>();
    private String curPage;

    protected FragmentManagerOfIns(FragmentManager fm) {
        // Hosts the fragments in fragment_ins_main_fl; setModeReplace is then called on the base
        // manager.
        super(fm, R.id.fragment_ins_main_fl, true);

        setModeReplace();
    }

    @Override
    public final BaseMainFragment getCurrentFragment() {
        return (BaseMainFragment) super.getCurrentFragment();
    }

    @Override
    protected BaseMainFragment getFragment(String tag) {
        // Each request builds a new fragment for the tag; any tag other than the two constants
        // throws.
        if (tag.equals(TAG_INDEX))
            return InstrumentLeftFragment.newInstance();
        else if (tag.equals(TAG_NAVI))
            return InstrumentRightFragment.newInstance();
        throw new IllegalArgumentException("tag is " + tag);
    }

    @Override
    protected void onAfterTransactionBegin(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment, String tag) {
        super.onAfterTransactionBegin(transaction, oldFragment, newFragment, tag);
    }

    @Override
    protected void onAfterFragmentChanged(Fragment oldFragment, Fragment newFragment, String tag) {
        addTag(tag);
    }

    public void toIndex() {
        curPage = TAG_INDEX;
        showFragment(TAG_INDEX);
    }

    public void toNavi() {
        curPage = TAG_NAVI;
        showFragment(TAG_NAVI);
    }

    /**
     * Reloads the last page shown, or opens the index when no page has been shown yet.
     */
    public void onShow() {
        if (curPage != null)
            reloadFragment(curPage);
        else
            toIndex();
    }

    /**
     * Keeps each tag once, with the most recent last. For example, [INDEX, NAVI] followed by INDEX
     * becomes [NAVI, INDEX].
     */
    private void addTag(String tag) {
        mTagStack.remove(tag);
        mTagStack.add(tag);
    }
}
