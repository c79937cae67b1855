/*
 * Runs the HiCar SDK managers under Robolectric against HiCarHost, which records calls, holds
 * state bundles and pushes events and plugin calls. Each test starts its own host, or none, and
 * drives the main looper with idle so that posted callbacks land before the assertions. The tests
 * cover a status query answered from host state, a status listener and a plugin connector that
 * both hear the car stop, and requests made with no host, which report error 999.
 */
package com.huawei.hicarsdk;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.hicarsdk.capability.response.CarEventListener;
import com.huawei.hicarsdk.capability.response.RequestCallBack;
import com.huawei.hicarsdk.capability.response.Response;
import com.huawei.hicarsdk.capability.status.CarStatus;
import com.huawei.hicarsdk.capability.status.CarStatusMgr;
import com.huawei.hicarsdk.capability.supportplugin.HiCarCallback;
import com.huawei.hicarsdk.capability.supportplugin.HiCarCallbackMgr;
import com.huawei.hicarsdk.capability.supportplugin.PluginListener;
import com.huawei.hicarsdk.event.callback.EventCallBack;
import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import host.HiCarHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The HiCar SDK against the car's host stand-in: status queries, car events until the car stops,
 * and error 999 when no host is running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HiCarHostTest {

    /**
     * Runs every task queued on the main looper, so callbacks posted there have been delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void carStatusQueryIsAnsweredFromTheHost() {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        Bundle state = new Bundle();
        state.putInt("oilStatus", 1);
        state.putInt("batteryStatus", 0);
        state.putInt("tpStatus", 0);
        state.putInt("carType", 0);
        // The state the host answers for a CAR_STATUS query, set before the query is made.
        host.setState("CAR_STATUS", state);

        final List<CarStatus> results = new ArrayList<>();
        CarStatusMgr.getInstance().getCarStatus(app, new RequestCallBack<CarStatus>() {
            @Override
            public void onResult(CarStatus result) {
                results.add(result);
            }
        });
        idle();

        // The first recorded call shows the query reached the host, and exactly one result came
        // back.
        assertEquals("query", host.getCalls().get(0).method);
        assertEquals(1, results.size());
    }

    @Test
    public void carEventsReachTheListenerUntilTheCarStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HiCarHost host = HiCarHost.start(app);
        final List<String> heard = new ArrayList<>();
        CarStatusMgr.getInstance().listenCarStatus(app, new RequestCallBack<Response>() {
            @Override
            public void onResult(Response result) {
                heard.add("accepted " + result);
            }
        }, new CarEventListener<CarStatus>() {
            @Override
            public void onListener(CarStatus event) {
                heard.add("event");
            }

            @Override
            public void onDisconnect() {
                heard.add("disconnect");
            }
        });
        // The acceptance is delivered here, before the event is sent, which the index checks below
        // depend on.
        idle();
        Bundle event = new Bundle();
        event.putInt("errorCode", 0);
        event.putInt("batteryStatus", 1);
        // Pushed to the listener registered above and expected as "event".
        host.sendEvent("CAR_STATUS", event);

        final List<String> plugin = new ArrayList<>();
        // A plugin connector whose init answer is recorded as "init" with its error code.
        HiCarCallbackMgr.getInstance().initHiCarCallbackConnector(app, app.getPackageName(), "card",
                new HiCarCallback(new PluginListener() {
                    @Override
                    public void disconnect() {
                        plugin.add("disconnect");
                    }

                    @Override
                    public void removeCard(int cardId) {
                        plugin.add("remove " + cardId);
                    }

                    @Override
                    public void callback(Bundle data) {
                        plugin.add("callback");
                    }
                }), new EventCallBack() {
                    @Override
                    public void onResult(Bundle result) {
                        plugin.add("init " + result.getInt("errorCode"));
                    }
                });
        idle();
        // The stop is expected to reach both the status listener and the plugin listener as a
        // disconnect.
        host.callPlugin("HiCarStopped", new Bundle());

        assertEquals("accepted Response(0, )", heard.get(0));
        assertEquals("event", heard.get(1));
        assertEquals("disconnect", heard.get(2));
        // Exactly three entries: nothing more arrives after the disconnect.
        assertEquals(3, heard.size());
        assertEquals("[init 0, disconnect]", plugin.toString());
    }

    @Test
    public void withoutTheHostRequestsFailWith999() {
        // No host is started in this test.
        Application app = RuntimeEnvironment.getApplication();
        final List<Integer> codes = new ArrayList<>();
        EventCallBack callBack = new EventCallBack() {
            @Override
            public void onResult(Bundle result) {
                codes.add(result.getInt("errorCode"));
            }
        };
        // With no host, init must throw RemoteServiceNotRunning and also pass error 999 to the
        // callback.
        try {
            HiCarCallbackMgr.getInstance().initHiCarCallbackConnector(app, app.getPackageName(), "card",
                    new HiCarCallback(null), callBack);
            fail("HiCar is not running");
        } catch (RemoteServiceNotRunning expected) {
            // reported to the callback as well
        }
        final List<CarStatus> results = new ArrayList<>();
        // Even with no host, the status query still answers once, and its answer does not add to
        // codes.
        CarStatusMgr.getInstance().getCarStatus(app, new RequestCallBack<CarStatus>() {
            @Override
            public void onResult(CarStatus result) {
                results.add(result);
            }
        });
        idle();

        // The single 999 comes from the failed init only.
        assertEquals("[999]", codes.toString());
        assertEquals(1, results.size());
    }
}
