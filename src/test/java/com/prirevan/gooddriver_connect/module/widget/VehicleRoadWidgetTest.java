/*
 * Checks the home-screen widget through a shadowed widget host. It covers the logged-out state
 * (1), the vehicle and road state (3) and the driving state (2), along with its alarms and the
 * updates that switch between them. The widget's data reaches the test only as update broadcasts:
 * lastData parses the newest one and awaitShown polls it, advancing the main looper, until the
 * wanted state is drawn with no refresh pending. A user is either set in memory by login or signed
 * in against one server started for the whole class. tearDown releases the widget manager so each
 * test starts from no widget state.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBluetooth;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.task.model.LastCarLocation;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.VehicleLastLocationUpdateTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.components.service.DrivingServiceImpl;
import com.prirevan.gooddriver_connect.controler.UserLogout;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.HomeScreenWidgets;
import host.ObdAdapter;
import localserver.LocalServer;
import localserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home-screen widget: its three states, its refresh alarm, and the logout and driving updates
 * that change it, as the home screen it was added to shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeScreenWidgets.class)
public class VehicleRoadWidgetTest {

    /**
     * Shared by every test in the class, so each test that stores data on it uses its own account
     * name.
     */
    private static LocalServer sServer;
    private Application app;
    /**
     * Set by addWidget and used to fetch the drawn view from the host.
     */
    private int widgetId;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        VehicleRoadWidgetProviderManager.release(app);
    }

    /**
     * Puts a user straight into the application without any server. The user has one vehicle with
     * no box, parked 90 minutes ago, which the widget shows as 1小时30分钟. With located true it also
     * grants fine location and feeds a GPS fix, so the road row can recommend rather than report a
     * missing position.
     */
    private void login(boolean located) {
        USER_VEHICLE vehicle = new USER_VEHICLE();
        // a vehicle of its own: the routes other classes drive stay in the process's route table
        vehicle.setUV_ID(1907);
        // parked an hour and a half ago
        vehicle.setUV_LAST_STAYTIME(new Date(System.currentTimeMillis() - 90 * 60000));
        vehicle.setDEVICE(new DEVICE());
        USER user = new USER();
        user.setU_ID(3);
        ArrayList<USER_VEHICLE> vehicles = new ArrayList<>();
        vehicles.add(vehicle);
        user.setUSER_VEHICLEs(vehicles);
        MainApp.mApp.setUser(user);
        if (!located) return;
        // a position for the route recommendation
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    private void addWidget() {
        // The returned id is what getViewFor needs later to read back the drawn widget.
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(VehicleRoadAppWidgetProvider.class,
                R.layout.layout_widget_vehicle_road);
    }

    private VehicleRoadWidgetData lastData() {
        // the updates sent so far, each drawn by the widget in the idle after it: a drive's thread
        // sends them while the test runs, and one sent after the idle is not drawn yet
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        // The list was copied before this idle, so every update in the copy has been drawn by the
        // time one is returned.
        shadowOf(Looper.getMainLooper()).idle();
        // Scanning from the end returns the newest update; broadcasts of other actions are
        // skipped.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (VehicleRoadWidgetProviderManager.getUpdateAction(app).equals(sent.get(i).getAction())) {
                // The widget data travels as JSON in an extra keyed by the data class's name.
                return (VehicleRoadWidgetData) new VehicleRoadWidgetData()
                        .parseJson(sent.get(i).getStringExtra(VehicleRoadWidgetData.class.getName()));
            }
        }
        // null until the first update has been sent.
        return null;
    }

    /** Waits until the widget is drawn in the given state with no refresh running. */
    private View awaitShown(int state) throws InterruptedException {
        // The deadline is in wall-clock time, 20 seconds, because the drive's threads run in real
        // time.
        long end = System.currentTimeMillis() + 20000;
        VehicleRoadWidgetData data = lastData();
        // A matching state still counts as not ready while isRefreshing is true, so a
        // half-finished refresh is never checked.
        while ((data == null || data.getState() != state || data.isRefreshing()) && System.currentTimeMillis() < end) {
            // the clock runs a quarter second a step, as a drive's threads need it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The short real sleep gives the app's other threads time to send their next update.
            Thread.sleep(20);
            data = lastData();
        }
        // After a timeout these assertions report the last state seen instead of hanging.
        assertNotNull(data);
        assertEquals(state, data.getState());
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
    }

    /** The texts and icon words the widget shows, in order. */
    private static List<String> shown(View view, List<String> into) {
        // An invisible view is skipped along with its whole subtree, so hidden rows add nothing.
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        // Icons add their content description; one without any adds the word null.
        if (view instanceof ImageView) into.add(String.valueOf(view.getContentDescription()));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** Fails unless each view the widget shows has room inside the widget at its declared size. */
    private static void assertRoom(View view, int left, int top, View widget) {
        if (view.getVisibility() != View.VISIBLE) return;
        // left and top add up each parent's offset, giving the view's position inside the widget's
        // root.
        left += view.getLeft();
        top += view.getTop();
        // The message names the view's resource entry when it has an id, otherwise its toString.
        // The check needs a non-zero size and all four edges inside the widget's width and height.
        assertTrue(String.valueOf(view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view),
                view.getWidth() > 0 && view.getHeight() > 0 && left >= 0 && top >= 0
                        && left + view.getWidth() <= widget.getWidth() && top + view.getHeight() <= widget.getHeight());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertRoom(((ViewGroup) view).getChildAt(i), left, top, widget);
        }
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first scheduled alarm whose pending intent carries the given action, or null if
     * none does.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(String action) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm;
        }
        return null;
    }

    @Test
    public void loggedOutItAsksToLogInAndRedrawsOnItsMinuteAlarm() throws Exception {
        // Makes sure no user is logged in, whatever an earlier test left behind.
        UserControler.onLogout(app);
        addWidget();
        View widget = awaitShown(1);

        assertEquals(Arrays.asList("登录优驾"), shown(widget, new ArrayList<String>()));
        assertNotNull("keep-alive alarm", alarmFor(app.getPackageName() + ".action.WIDGET_KEEP_ALIVE"));
        ShadowAlarmManager.ScheduledAlarm refresh = alarmFor(VehicleRoadWidgetProviderManager.getRefreshAction(app));
        assertNotNull("refresh alarm", refresh);
        // The refresh is due within 60000 ms of now on the elapsed-realtime clock.
        assertTrue(refresh.getTriggerAtMs() - SystemClock.elapsedRealtime() <= 60000);

        int updates = shadowOf(app).getBroadcastIntents().size();
        // The refresh alarm's own intent is fed straight to a new provider, as the alarm would
        // deliver it.
        new VehicleRoadAppWidgetProvider().onReceive(app, shadowOf(refresh.operation).getSavedIntent());
        // At least one new broadcast must follow; lastData then shows it is still the logged-out
        // state.
        assertTrue(shadowOf(app).getBroadcastIntents().size() > updates);
        assertEquals(1, lastData().getState());
    }

    @Test
    public void loggedInItShowsTheVehicleAndTheRoadThenADriveAndThenTheLogout() throws Exception {
        login(true);
        addWidget();
        View widget = awaitShown(3);
        // how long it has been parked, the trouble-code state (unknown: no check report yet), and
        // the road: nothing has been learned, with the refresh time at the end of that row
        List<String> shown = shown(widget, new ArrayList<String>());
        // The fourth text is the refresh time as two digits, a colon and two digits; it is removed
        // so the rest can be compared exactly.
        assertTrue(shown.get(3), shown.remove(3).matches("\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("1小时30分钟", "故障码", "当前无目的地"), shown);
        // The root is passed with offset 0,0, so every shown view is measured against the root's
        // own size.
        assertRoom(widget, 0, 0, widget);

        // The expected texts show the units: 125400 ms is 2 minutes and 5.4 seconds, shown as 2 分钟
        // 5 秒 with the fraction dropped. 1234 m is 1.234 km, shown as 1.23 公里.
        VehicleRoadWidgetProviderManager.onDrivingUpdate(125400, 1234);
        widget = awaitShown(2);
        assertEquals(Arrays.asList("2 分钟 5 秒\n驾驶时长", "1.23 公里\n驾驶里程"), shown(widget, new ArrayList<String>()));
        // the end of the drive brings the vehicle view back
        VehicleRoadWidgetProviderManager.onDrivingUpdate(-1, -1);
        awaitShown(3);

        // Logging out must send an update of its own; no alarm is fired here.
        UserLogout.logout(app);
        widget = awaitShown(1);
        assertEquals(Arrays.asList("登录优驾"), shown(widget, new ArrayList<String>()));
    }

    @Test
    public void aDriveOnTheBoxShowsDrivingUntilTheEngineIsOffThenTheParkedVehicle() throws Exception {
        // No location is given, so once the drive ends the road row reports that no position can
        // be had.
        login(false);
        // a vehicle of its own (its drive's route stays in the route table) with the OBD box bound
        // to it: a Bluetooth ELM327
        USER_VEHICLE car = UserControler.getUser().getUSER_VEHICLEs().get(0);
        car.setUV_ID(1908);
        // The box is a Bluetooth module at the simulated adapter's address, so connecting reaches
        // the adapter that plugIn set up.
        car.setDEVICE(BaseControler.getObject("{\"P_MODULE\":" + DEVICE.MODULE_BLUETOOTH + ",\"D_MAC_ADDRESS\":\""
                + ObdAdapter.ADDRESS + "\"}", DEVICE.class));
        // Everything after this sits in try so the adapter is unplugged even when an assertion
        // fails.
        ObdAdapter adapter = ObdAdapter.plugIn(app);
        try {
            addWidget();
            awaitShown(3);
            // device then vehicle connected and the driving service started, as the connect step does
            BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
            DeviceConnect device = new DeviceConnectBluetooth(app, bluetooth, bluetooth.getRemoteDevice(ObdAdapter.ADDRESS), "1234", 0);
            VehicleParams params = new VehicleParams();
            params.setUvId(1908);
            device.setVehicleParams(params);
            final CountDownLatch connected = new CountDownLatch(1);
            // The same listener serves both steps: a device success starts the vehicle connection,
            // and the vehicle's success releases the latch.
            ConnectManager.getInstance().connectDevice(device, new ConnectManager.OnConnectListener() {
                @Override
                public void onConnectState(int connectType) {
                }

                @Override
                public void onConnectSucceed(DeviceConnect deviceConnect) {
                    ConnectManager.getInstance().connectVehicle(new VehicleConnectImpl(deviceConnect, true), this);
                }

                @Override
                public void onConnectSucceed(VehicleConnect vehicleConnect) {
                    vehicleConnect.getDeviceConnect().lock();
                    connected.countDown();
                }

                @Override
                public void onConnectFailed(ConnectError error) {
                }

                @Override
                public boolean isCancel() {
                    return false;
                }
            });
            // Both connections must succeed within 30 seconds; the failure callback does nothing,
            // so a failure only shows as this timeout.
            assertTrue(connected.await(30, TimeUnit.SECONDS));
            // The service is only created, not started; the widget is expected to switch to
            // driving once the adapter reports a speed of 60.
            ServiceController<DrivingServiceImpl> drive = Robolectric.buildService(DrivingServiceImpl.class).create();
            adapter.speed = 60;
            assertTrue(shown(awaitShown(2), new ArrayList<String>()).get(0).endsWith("驾驶时长"));

            // the engine goes off: the drive ends and the service with it
            adapter.ignition = false;
            // Waits up to 60 seconds of real time for the service to stop itself, advancing the
            // looper a quarter second each step as the drive's threads need.
            for (long end = System.currentTimeMillis() + 60000; !shadowOf(drive.get()).isStoppedBySelf() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                Thread.sleep(20);
            }
            // destroy is called whether or not the service stopped by itself in time.
            drive.destroy();
            // the vehicle row and the road row are back
            List<String> shown = shown(awaitShown(3), new ArrayList<String>());
            // contains is used rather than an exact list, since the parked time after a drive is
            // not fixed.
            assertTrue(shown.toString(), shown.contains("故障码") && shown.contains("无法获取定位"));
        } finally {
            // Releasing the connections before unplugging, then waiting up to 5 seconds for each
            // thread named Driving…, keeps this drive's threads out of the tests that follow.
            ConnectManager.getInstance().release();
            adapter.unplug();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Driving")) thread.join(5000);
            }
        }
    }

    @Test
    public void theStoredStopStaysAfterASignInAndTheRefreshAlarm() throws Exception {
        // a user the server holds with a vehicle, signed in as the launcher signs in
        String md5 = MD5Utils.MD5("123456");
        // The account name is unique within the class because the server is shared by every test.
        int uId = sServer.getStore().addAccount("parked24", null, md5);
        int uvId = sServer.getStore().addVehicle(uId, new JSONObject().put("UV_DEFAULT", 1));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("parked24", md5).doTaskSync());
        // the car's stop as a drive's end stores it: two hours and a quarter ago
        LastCarLocation stop = new LastCarLocation();
        stop.setU_ID(uId);
        stop.setUV_ID(uvId);
        // 135 minutes is two hours and a quarter, which the widget shows as 2小时15分钟.
        stop.setUV_LAST_STAYTIME(new Date(System.currentTimeMillis() - 135 * 60000));
        // The stop is stored on the server, so the sign-in's vehicle data carries it.
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new VehicleLastLocationUpdateTask(stop).doTaskSync());
        addWidget();
        assertEquals("2小时15分钟", shown(awaitShown(3), new ArrayList<String>()).get(0));

        // the app signs in again (its vehicles as the server answers them), and five minutes on the
        // widget's refresh alarm reloads it
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("parked24", md5).doTaskSync());
        // The looper clock moves five minutes on, so the refresh alarm's intent is fired as it
        // would be when due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        new VehicleRoadAppWidgetProvider().onReceive(app,
                shadowOf(alarmFor(VehicleRoadWidgetProviderManager.getRefreshAction(app)).operation).getSavedIntent());
        // The parked time must still read 2小时15分钟 after the reload, so the stored stop survives
        // the sign-in.
        assertEquals("2小时15分钟", shown(awaitShown(3), new ArrayList<String>()).get(0));
    }

    @Test
    public void withoutALocationTheRoadRowSaysSo() throws Exception {
        login(false);
        addWidget();
        View widget = awaitShown(3);
        List<String> shown = shown(widget, new ArrayList<String>());
        // The refresh time is dropped before comparing, as it depends on when the test runs.
        shown.remove(3);
        assertEquals(Arrays.asList("1小时30分钟", "故障码", "无法获取定位"), shown);
    }

    @Test
    public void twoRecommendedRoutesAreDrawnOneARow() {
        // The data is built by hand and drawn directly, without a widget host, server or user.
        VehicleRoadWidgetData data = new VehicleRoadWidgetData();
        data.setState(3);
        VehicleRoadWidgetData.Road road = new VehicleRoadWidgetData.Road();
        VehicleRoadWidgetData.RoadLine home = new VehicleRoadWidgetData.RoadLine();
        home.setAddress("家");
        // 725 seconds is 12 minutes and 5 seconds; the text shows 12 分钟, so seconds are dropped.
        home.setDuration(725);
        VehicleRoadWidgetData.RoadLine work = new VehicleRoadWidgetData.RoadLine();
        // The long address is cut short and ends in .. in the drawn row.
        work.setAddress("公司在一条很长很长的路上的某个地方");
        // 3900 seconds is 1 hour and 5 minutes, shown as 1 小时5 分钟.
        work.setDuration(3900);
        road.update(1, Arrays.asList(home, work));
        data.setRoad(road);

        // The remote views are applied into a bare FrameLayout parent, which inflates the widget
        // layout outside any host.
        View widget = VehicleRoadWidgetView.getRemoteViews(app, data).apply(app, new FrameLayout(app));

        assertEquals("12 分钟 到家", text(widget, R.id.layout_widget_vehicle_road_road1_tv));
        assertEquals("1 小时5 分钟 到公司在一条很长很长的..", text(widget, R.id.layout_widget_vehicle_road_road2_tv));
        // The second route row must be visible, not only filled in.
        assertEquals(View.VISIBLE, widget.findViewById(R.id.layout_widget_vehicle_road_road2_tv).getVisibility());
    }
}
