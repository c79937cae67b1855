/*
 * Checks the show and hide bookkeeping of UIFragment and its CommonFragmentView in a Robolectric
 * FragmentActivity. PageFragment logs its own onShow and its view's onShow and onHide into one
 * list, so the order between fragment and view is visible. The first test changes state through
 * hide and show transactions committed with commitNow and through the ActivityController's pause
 * and resume. The second calls onBackPressed directly.
 */
package com.prirevan.gooddriver.ui.fragment;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A page is shown while it is resumed and not hidden: onShow and onHide come once per change, from
 * hide/show as from the activity's pause/resume, and reach the page's view, which also gets the
 * back press.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIFragmentTest {

    /**
     * Public and static so the FragmentManager can recreate it. Its fields are written from inside
     * the anonymous view to expose what the view saw.
     */
    public static class PageFragment extends UIFragment {
        final List<String> events = new ArrayList<>();
        boolean consumeBack;
        /**
         * Set from getArguments in the view's instance initializer; the test expects the same
         * Bundle it passed to setArguments.
         */
        Object viewFragment;
        /**
         * Captures isShow inside the view's onShow, to prove the state already reads true when the
         * view is told.
         */
        boolean showSeenByView;

        @Override
        protected void onShow() {
            events.add("fragment show");
            // Logging comes before the super call, so "fragment show" precedes "view show" in
            // events.
            super.onShow();
        }

        @Override
        protected CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new CommonFragmentView(new FrameLayout(inflater.getContext())) {
                {
                    // The view reaches its fragment's arguments already while it is built.
                    viewFragment = getArguments();
                }

                @Override
                protected void onShow() {
                    events.add("view show");
                    showSeenByView = isShow();
                }

                @Override
                protected void onHide() {
                    events.add("view hide");
                }

                @Override
                protected boolean onBackPressed() {
                    // The view consumes back only when consumeBack is set, and the fragment's
                    // onBackPressed returns that answer.
                    return consumeBack;
                }
            };
        }
    }

    @Test
    public void showAndHideComeOncePerChange() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        PageFragment page = new PageFragment();
        Bundle arguments = new Bundle();
        page.setArguments(arguments);
        // commitNow adds the page synchronously, and setup() has already resumed the activity, so
        // the page is shown at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page, "page").commitNow();

        // Exactly one fragment show followed by one view show, with no duplicate from the resume
        // path.
        assertEquals("[fragment show, view show]", page.events.toString());
        assertTrue(page.showSeenByView);
        assertTrue(page.isShow());
        assertSame(arguments, page.viewFragment);

        page.events.clear();
        // Hiding logs only "view hide", and the pause and resume that follow add nothing because
        // the page stays hidden.
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        // Hidden pages are not shown again by a resume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[view hide]", page.events.toString());
        assertFalse(page.isShow());

        page.events.clear();
        // Showing logs fragment show and view show, the pause logs view hide, and the resume logs
        // fragment show and view show, five entries in all.
        activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        controller.pause();
        controller.resume();
        assertEquals("[fragment show, view show, view hide, fragment show, view show]", page.events.toString());
    }

    @Test
    public void backIsConsumedOnlyWhenTheViewSaysSo() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        // consumeBack starts false, so the back press is not consumed.
        assertFalse(page.onBackPressed());
        page.consumeBack = true;
        assertTrue(page.onBackPressed());
        // Without a view (not created yet) nothing consumes it.
        PageFragment detached = new PageFragment();
        // This page is never added and has no view, so its flag is never consulted and
        // onBackPressed returns false.
        detached.consumeBack = true;
        assertFalse(detached.onBackPressed());
    }
}
