/*
 * Tests three HiCar SDK managers (the lifecycle listener, the media status query and the theme
 * config query) against a HiCarHost started on the Robolectric application. Each test starts a
 * host and seeds or triggers its state with setState or sendEvent. It then calls a manager
 * singleton with a callback that records into a list, and idles the main looper before asserting.
 * Results are compared through the toString of Response, MediaStatus and ThemeResponse, so the
 * order and text of those strings are part of what is checked.
 */
package com.huawei.hicarsdk.capability;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hicarsdk.capability.lifecycle.CarServiceLifeCycleMgr;
import com.huawei.hicarsdk.capability.lifecycle.IHiCarLifeCycleMonitor;
import com.huawei.hicarsdk.capability.media.MediaMgr;
import com.huawei.hicarsdk.capability.media.MediaStatus;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.capability.theme.CarThemeMgr;
import com.huawei.hicarsdk.capability.theme.ThemeResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.HiCarHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lifecycle, media and theme managers of the HiCar SDK files against the car's host stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiCarCapabilityTest {

    /**
     * Runs every task queued on the main looper. The tests call this after each manager call and
     * host event, because the recorded results only appear once those queued tasks have run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRunningCarStartsTheMonitorAndItsLifecycleEventStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        final List<String> heard = new ArrayList<>();
        // The monitor and the registration callback both append to the same list, so the asserted
        // order is the order in which the manager delivered them.
        CarServiceLifeCycleMgr.getInstance().listenHiCarLifeCycle(app, new IHiCarLifeCycleMonitor() {
            @Override
            public void onHiCarStarted() {
                heard.add("started");
            }

            @Override
            public void onHiCarStopped() {
                heard.add("stopped");
            }
        }, new RequestCallBack<Response>() {
            @Override
            public void onResult(Response result) {
                heard.add("registered " + result);
            }
        });
        // Lets the registration and the started notice run before the host sends its event.
        idle();
        // An empty bundle on the lifecycle capability is enough for the monitor to report stopped,
        // per the expected list below.
        host.sendEvent("CAR_HICAR_LIFECYCLE", new Bundle());
        idle();

        // Expected order: started (registering against a running car), then the callback with
        // Response(0, ), that is code 0 and an empty description, then stopped from the event.
        assertEquals("[started, registered Response(0, ), stopped]", heard.toString());
        // The host records each call it receives; the first one is the listener registration, and
        // its data names the capability listened to.
        assertEquals("registerListener", host.getCalls().get(0).method);
        assertEquals("CAR_HICAR_LIFECYCLE", host.getCalls().get(0).data.getString("capability"));
    }

    @Test
    public void mediaAndThemeQueriesAreAnsweredFromTheCarsState() {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        Bundle media = new Bundle();
        media.putString("title", "song");
        // Seeds the car's media state that the query reads back; only the title is checked,
        // through contains, so the other fields in MediaStatus's string are free.
        host.setState("CAR_MEDIA_SERVICE", media);
        Bundle theme = new Bundle();
        // The test expects themeConfig 1 to come back as NIGHT in the ThemeResponse string.
        theme.putInt("themeConfig", 1);
        host.setState("CAR_THEME", theme);

        final List<String> results = new ArrayList<>();
        MediaMgr.getInstance().queryMediaStatus(app, new RequestCallBack<MediaStatus>() {
            @Override
            public void onResult(MediaStatus result) {
                results.add(result.toString());
            }
        });
        CarThemeMgr.getInstance().getThemeConfig(app, new RequestCallBack<ThemeResponse>() {
            @Override
            public void onResult(ThemeResponse result) {
                results.add(result.toString());
            }
        });
        // One idle runs the callbacks of both queries; media was queried first and its result is
        // expected first.
        idle();

        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).contains("title=song"));
        assertEquals("ThemeResponse(0, , NIGHT)", results.get(1));
    }

    @Test
    public void aThemeErrorFromTheCarIsPassedOnWithItsDescription() {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        Bundle error = new Bundle();
        error.putInt("errorCode", 7);
        error.putString("errorDes", "no theme");
        // The state holds only errorCode and errorDes, so the response should carry code 7 and the
        // description, with the theme UNKNOWN since no themeConfig is given.
        host.setState("CAR_THEME", error);

        final List<String> results = new ArrayList<>();
        CarThemeMgr.getInstance().getThemeConfig(app, new RequestCallBack<ThemeResponse>() {
            @Override
            public void onResult(ThemeResponse result) {
                results.add(result.toString());
            }
        });
        idle();

        assertEquals("[ThemeResponse(7, no theme, UNKNOWN)]", results.toString());
    }
}
