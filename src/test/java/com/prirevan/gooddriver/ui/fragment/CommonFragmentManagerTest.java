/*
 * Runs CommonFragmentManager against the real support FragmentManager of a Robolectric
 * FragmentActivity. The test subclass builds a new PageFragment on each getFragment call, logs
 * onUpdateFragment calls in updates, and maps each tag to a plain View whose selected state stands
 * for the tab. Every showFragment, reloadFragment or removeFragment is followed by idle(). The
 * assertions then read the manager's current fragment, the FragmentManager's fragment list, the
 * page events and the tab views.
 */
package com.prirevan.gooddriver.ui.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tab and page switching the main screen and the driving screen rest on: one fragment per tag,
 * a tag shown again finds its fragment, replace mode drops the page that is left, and each tag's
 * tab view is selected while its page is current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonFragmentManagerTest {

    /**
     * Public and static so the FragmentManager can instantiate it. Its view logs onShow, onHide
     * and onDestroy into events, and data holds what the manager passed in.
     */
    public static class PageFragment extends UIFragment {
        final List<String> events = new ArrayList<>();
        Object data;

        @Override
        protected CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare FrameLayout is enough, because only the lifecycle callbacks are observed.
            return new CommonFragmentView(new FrameLayout(inflater.getContext())) {
                @Override
                protected void onShow() {
                    events.add("show");
                }

                @Override
                protected void onHide() {
                    events.add("hide");
                }

                @Override
                protected void onDestroy() {
                    events.add("destroy");
                }
            };
        }
    }

    private FragmentActivity activity;
    private final Map<String, View> tabs = new HashMap<>();
    private final List<String> updates = new ArrayList<>();
    /**
     * Built in setUp only after containerId and the content view exist, because the constructor
     * reads both fields.
     */
    private TestManager manager;
    /**
     * Generated at setup and given to the container, so the manager's transactions target a view
     * that is in the layout.
     */
    private int containerId;

    private class TestManager extends CommonFragmentManager {
        TestManager() {
            // Reads the outer fields activity and containerId, so setUp must assign them before it
            // constructs the manager.
            super(activity.getSupportFragmentManager(), containerId);
        }

        @Override
        protected Fragment getFragment(String tag) {
            // Always returns a new instance, so assertSame on a page shown again proves the
            // manager reused its fragment instead of calling this.
            return new PageFragment();
        }

        @Override
        protected Fragment getFragment(String tag, Object data) {
            PageFragment fragment = new PageFragment();
            fragment.data = data;
            return fragment;
        }

        @Override
        protected void onUpdateFragment(String tag, Fragment fragment, Object data) {
            // Logged as "tag:data"; showing HOME again without data gives "[HOME:null]".
            updates.add(tag + ":" + data);
            ((PageFragment) fragment).data = data;
        }

        @Override
        protected View getIndicatorView(Fragment fragment, String tag) {
            // The manager selects this View while the tag's page is current and deselects it
            // otherwise.
            return tabs.get(tag);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // generateViewId gives an id that does not clash with ids from aapt.
        containerId = View.generateViewId();
        container.setId(containerId);
        root.addView(container);
        for (String tag : new String[]{"HOME", "INS", "MORE"}) {
            View tab = new View(activity);
            tabs.put(tag, tab);
            root.addView(tab);
        }
        // The container must be in the content view before any transaction adds a fragment to it.
        activity.setContentView(root);
        manager = new TestManager();
    }

    private void idle() {
        // Runs the pending main-looper tasks, so transactions committed without commitNow have
        // taken effect before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTagShownAgainFindsItsHiddenFragment() {
        manager.showFragment("HOME");
        idle();
        PageFragment home = (PageFragment) manager.getCurrentFragment();
        assertTrue(home.isVisible());
        assertTrue(tabs.get("HOME").isSelected());

        manager.showFragment("INS");
        idle();
        PageFragment ins = (PageFragment) manager.getCurrentFragment();
        assertTrue(home.isHidden());
        assertTrue(ins.isVisible());
        assertFalse(tabs.get("HOME").isSelected());
        assertTrue(tabs.get("INS").isSelected());

        manager.showFragment("HOME");
        idle();
        // Showing HOME again yields the same instance and hides INS. Two fragments remain,
        // onUpdateFragment ran once, and HOME's view logged show, hide, show.
        assertSame(home, manager.getCurrentFragment());
        assertFalse(home.isHidden());
        assertTrue(ins.isHidden());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals("[HOME:null]", updates.toString());
        assertEquals("[show, hide, show]", home.events.toString());
        assertTrue(tabs.get("HOME").isSelected());
        assertFalse(tabs.get("INS").isSelected());
    }

    @Test
    public void replaceModeDropsThePageThatIsLeftAndUpdatesTheCurrentOne() {
        // In replace mode the page that is left is removed instead of hidden.
        manager.setModeReplace();
        manager.showFragment("HOME", 3);
        idle();
        PageFragment home = (PageFragment) manager.getCurrentFragment();
        assertEquals(3, home.data);

        // The same tag again with new data: the page is updated in place, not recreated.
        manager.showFragment("HOME", 4);
        idle();
        assertSame(home, manager.getCurrentFragment());
        assertEquals(4, home.data);

        // Leaving HOME for MORE in replace mode removes HOME: its view logs hide then destroy, and
        // only MORE stays in the FragmentManager.
        manager.showFragment("MORE");
        idle();
        assertFalse(home.isAdded());
        assertEquals("[show, hide, destroy]", home.events.toString());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        // HOME returns as a new instance made by getFragment(tag, data), so it carries 5, and the
        // tab selection follows.
        manager.showFragment("HOME", 5);
        idle();
        assertNotSame(home, manager.getCurrentFragment());
        assertEquals(5, ((PageFragment) manager.getCurrentFragment()).data);
        assertTrue(tabs.get("HOME").isSelected());
        assertFalse(tabs.get("MORE").isSelected());
    }

    @Test
    public void reloadMakesANewPageAndRemoveLeavesNone() {
        manager.showFragment("HOME");
        idle();
        PageFragment home = (PageFragment) manager.getCurrentFragment();

        // Reloading replaces the current HOME with a new, visible instance and removes the old
        // one.
        manager.reloadFragment("HOME");
        idle();
        PageFragment reloaded = (PageFragment) manager.getCurrentFragment();
        assertNotSame(home, reloaded);
        assertFalse(home.isAdded());
        assertTrue(reloaded.isVisible());

        // Removing the only page leaves no current fragment, deselects its tab and empties the
        // FragmentManager.
        manager.removeFragment("HOME");
        idle();
        assertNull(manager.getCurrentFragment());
        assertFalse(reloaded.isAdded());
        assertFalse(tabs.get("HOME").isSelected());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }
}
