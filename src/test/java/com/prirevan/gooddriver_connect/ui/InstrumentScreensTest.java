/*
 * Signs a driver in, opens the main screen's instrument tab and checks that a leftward swipe over
 * the dashboard shows the map page and a rightward swipe over the map brings the dashboard back.
 * `instrumentPage` reads whichever page the tab currently holds, so each swipe is checked by
 * looking it up again. The server is shared by the whole class, and each test signs out
 * afterwards.
 */
package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.prirevan.gooddriver.ui.activity.driving.fragment.IndexOrientationFragmentV2;
import com.prirevan.gooddriver.ui.activity.driving.fragment.NaviRoadFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentLeftFragment;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentRightFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static org.junit.Assert.assertTrue;

/**
 * The instrument tab: the dashboard, a swipe to the map page and a swipe back.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so every test in the class signs in against the same
        // server.
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @After
    public void signOut() {
        // Runs after each test so the next one starts with no user signed in.
        Screens.signOut();
    }

    /** The page the instrument tab shows now. */
    private static Fragment instrumentPage(FragmentActivity main) {
        // Looks among the activity's top-level fragments for the instrument tab, then takes the
        // child its container holds; it gives null if the tab was never attached.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof InstrumentMainFragment) {
                return tab.getChildFragmentManager().findFragmentById(R.id.fragment_ins_main_fl);
            }
        }
        return null;
    }

    /** The dashboard page, its gauges shown. */
    private static void assertDashboard(Fragment page) {
        assertTrue(page instanceof InstrumentLeftFragment);
        Fragment gauges = page.getChildFragmentManager().findFragmentById(R.id.fragment_ins_child_fl);
        assertTrue(gauges instanceof IndexOrientationFragmentV2);
        // `isShown` is true only when the view and every ancestor are visible, not merely when the
        // gauges fragment exists.
        assertTrue(gauges.getView().isShown());
    }

    /**
     * A finger's quick horizontal fling across the middle of the view, from and to the given
     * fractions of its width: down, two moves and up over 120 ms, dispatched to the window as the
     * system does, so the view's own gesture view and the views under the finger take it.
     */
    private static void swipe(Activity activity, View over, float from, float to) {
        int[] at = new int[2];
        over.getLocationInWindow(at);
        // Window coordinates are needed because the events go to the activity's window, not to the
        // view.
        float y = at[1] + over.getHeight() / 2f;
        float x0 = at[0] + over.getWidth() * from;
        float x1 = at[0] + over.getWidth() * to;
        // For a view 1000 wide at x 0, a swipe from 0.8 to 0.2 gives x 800, 740, 500 and 200: a
        // small first move, then half the distance, then the end.
        float[] xs = {x0, x0 + (x1 - x0) / 10, x0 + (x1 - x0) / 2, x1};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            // The shared down time makes the four events one gesture, and the event times are 0,
            // 40, 80 and 120 ms after it.
            MotionEvent event = MotionEvent.obtain(down, down + i * 40, actions[i], xs[i], y, 0);
            activity.dispatchTouchEvent(event);
            event.recycle();
        }
        // Runs the queued main-thread work so the page change has finished before the caller
        // asserts.
        idle();
    }

    @Test
    public void theInstrumentTabSwipesFromTheDashboardToTheMapAndBack() throws Exception {
        Screens.signIn("driver70", "secret70", "BOX-70");
        FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_ins_fl);

        Fragment dashboard = instrumentPage(main);
        assertDashboard(dashboard);

        swipe(main, dashboard.getView(), 0.8f, 0.2f);
        Fragment map = instrumentPage(main);
        assertTrue(map instanceof InstrumentRightFragment);
        Fragment road = map.getChildFragmentManager().findFragmentById(R.id.fragment_ins_child_fl);
        assertTrue(road instanceof NaviRoadFragment);
        View mapView = road.getView().findViewById(R.id.fragment_driving_navi_road_map_mv);
        // A height above zero shows the map has been laid out, not just made visible.
        assertTrue(mapView.isShown() && mapView.getHeight() > 0);

        // Swiping in the opposite direction over the map itself brings the dashboard back.
        swipe(main, mapView, 0.2f, 0.8f);
        assertDashboard(instrumentPage(main));
    }
}
