/*
 * Switches the main driving container between index, HUD, navi, tire, more, guide, speech and
 * error fragments in replace mode, and keeps its own back stack of tags. Every fragment change
 * moves its tag to the top of mTagStack, so each tag appears at most once. back pops the top tag
 * and shows the tag below it. Error and speech take an extra value, an Integer type or a String
 * text. mTagDataMap keeps that value per tag so the fragment can be rebuilt with it.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.ui.fragment.CommonFragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentManagerOfMain extends CommonFragmentManager {
    /**
     * Five seconds, in milliseconds.
     */
    public final static int DELAY_TIME = 5 * 1000;

    private static final String TAG_INDEX = "DRIVING_MAIN_INDEX";
    private static final String TAG_HUD = "DRIVING_MAIN_HUD";
    private static final String TAG_NAVI = "DRIVING_MAIN_NAVI";
    private static final String TAG_TIRE = "DRIVING_MAIN_TIRE";
    private static final String TAG_MORE = "DRIVING_MAIN_MORE";
    private static final String TAG_GUIDE = "DRIVING_MAIN_GUIDE";
    private static final String TAG_SPEECH = "DRIVING_MAIN_SPEECH";
    private static final String TAG_ERROR = "DRIVING_MAIN_ERROR";

    /**
     * Tags in order of last display; the last entry is the top.
     */
    private List<String> mTagStack = new ArrayList<>();
    /**
     * Extra values, kept only for the ERROR and SPEECH tags.
     */
    private Map<String, Object> mTagDataMap = new HashMap<>();

    protected FragmentManagerOfMain(FragmentManager fm) {
        super(fm, R.id.driving_main_fl, true);
        setModeReplace();
    }

    @Override
    public final BaseMainFragment getCurrentFragment() {
        return (BaseMainFragment) super.getCurrentFragment();
    }

    @Override
    protected final BaseMainFragment getFragment(String tag) {
        // Builds the tags that need no extra value, with speech built on null text. ERROR is not
        // handled here and throws.
        if (tag.equals(TAG_INDEX)) {
            return MainIndexFragment.newInstance();
        } else if (tag.equals(TAG_HUD)) {
            return MainHudFragmentNew.newInstance();
        } else if (tag.equals(TAG_NAVI)) {
            return MainNaviFragment.newInstance();
        } else if (tag.equals(TAG_TIRE)) {
            return MainTireFragment.newInstance();
        } else if (tag.equals(TAG_MORE)) {
            return MainMoreFragment.newInstance();
        } else if (tag.equals(TAG_GUIDE)) {
            return MainGuideFragment.newInstance();
        } else if (tag.equals(TAG_SPEECH)) {
            return MainSpeechFragment2.newInstance(null);
        } else {
            throw new IllegalArgumentException("tag is " + tag);
        }
    }

    @Override
    protected BaseMainFragment getFragment(String tag, Object tag2) {
        if (tag.equals(TAG_ERROR)) {
            // The value is recorded so that back can rebuild the fragment with it later.
            mTagDataMap.put(tag, tag2);
            // tag2 must be an Integer for error and a String for speech. Any other type throws
            // ClassCastException, and a null Integer fails when it is unboxed.
            return MainErrorFragment.newInstance((Integer) tag2);
        } else if (tag.equals(TAG_SPEECH)) {
            mTagDataMap.put(tag, tag2);
            return MainSpeechFragment2.newInstance((String) tag2);
        } else {
            throw new IllegalArgumentException("tag is " + tag);
        }
    }

    @Override
    protected void onAfterTransactionBegin(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment, String tag) {
        super.onAfterTransactionBegin(transaction, oldFragment, newFragment, tag);
    }

    @Override
    protected final void onAfterFragmentChanged(Fragment oldFragment, Fragment newFragment, String tag) {
        // Each change pushes the shown tag through addTag.
        addTag(tag);
    }

    @Override
    protected final void onUpdateFragment(String tag, Fragment fragment, Object tag2) {
        // An existing error fragment takes the new type without being recreated. It keeps a
        // higher type it already shows, and back() shows it again with the type it keeps.
        if (tag.equals(TAG_ERROR)) {
            ((MainErrorFragment) fragment).updateType((Integer) tag2);
            // The type read back from the arguments after the update is what gets stored, which is
            // not always the one requested.
            mTagDataMap.put(tag, fragment.getArguments().getInt("TYPE"));
        }
    }

    public void toIndex() {
        showFragment(TAG_INDEX);
    }

    public void reloadIndex() {
        reloadFragment(TAG_INDEX);
    }

    public void toHud() {
        showFragment(TAG_HUD);
    }

    public void toNavi() {
        showFragment(TAG_NAVI);
    }

    public void toTire() {
        showFragment(TAG_TIRE);
    }

    public void toMore() {
        showFragment(TAG_MORE);
    }

    public void toGuide() {
        showFragment(TAG_GUIDE);
    }

    public void toSpeech(String text) {
        showFragment(TAG_SPEECH, text);
    }

    public void toError(int type) {
        showFragment(TAG_ERROR, type);
    }

    /**
     * Returns false when there is nothing below the top, or when the top is not currentTag, so a
     * caller that is out of date cannot pop another screen. For example, [INDEX, ERROR] with ERROR
     * removes ERROR and its value, then shows INDEX again.
     */
    public boolean back(String currentTag) {
        if (mTagStack.size() <= 1) {
            return false;
        }

        if (!mTagStack.get(mTagStack.size() - 1).equals(currentTag)) {
            return false;
        }

        mTagStack.remove(mTagStack.size() - 1);

        if (currentTag.equals(TAG_ERROR) || currentTag.equals(TAG_SPEECH)) {
            mTagDataMap.remove(currentTag);
        }

        String showTag = mTagStack.get(mTagStack.size() - 1);
        if (showTag.equals(TAG_ERROR) || showTag.equals(TAG_SPEECH)) {
            // The value is taken out of the map here and put back when getFragment(tag, tag2)
            // builds the fragment, or, for error, when onUpdateFragment runs.
            showFragment(showTag, mTagDataMap.remove(showTag));
        } else {
            showFragment(showTag);
        }

        return true;
    }

    /**
     * Uses the current top as currentTag, so the top check in back(String) always passes.
     */
    public boolean back() {
        if (mTagStack.size() <= 1) {
            return false;
        }

        String currentTag = mTagStack.get(mTagStack.size() - 1);

        return back(currentTag);
    }

    public void hideGuide() {
        // Removes the guide wherever it sits in the stack, then goes to the index instead of
        // popping.
        mTagStack.remove(TAG_GUIDE);
        toIndex();
    }

    public boolean isShowingGuide() {
        // The isEmpty check keeps get from throwing before any fragment has been shown.
        return !mTagStack.isEmpty() && mTagStack.get(mTagStack.size() - 1).equals(TAG_GUIDE);
    }

    private void addTag(String tag) {
        // Removing before adding moves an existing tag to the end. For example, [INDEX, HUD, NAVI]
        // with HUD gives [INDEX, NAVI, HUD].
        mTagStack.remove(tag);
        mTagStack.add(tag);
    }

    public final void showTopFragment() {
        show(getCurrentFragment());
    }
}
