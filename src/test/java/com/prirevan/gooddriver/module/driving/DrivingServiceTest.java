package com.prirevan.gooddriver.module.driving;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.navi.AMapNavi;
import com.prirevan.gooddriver.camera.model.CameraType;
import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.DictVersion;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.driving.listener.DrivingListener;
import com.prirevan.gooddriver.module.driving.listener.DrivingNaviListener;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBluetooth;
import com.prirevan.gooddriver.obd.manager.ConnectAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.model.VehicleParams;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnectImpl;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui.activity.driving.fragment.FragmentManagerOfMain;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment.VehicleTireDetailFragment;
import com.prirevan.gooddriver.ui_.CenterLayout;
import com.prirevan.gooddriver.ui_.CenterTextView;
import com.prirevan.gooddriver.ui_.v2.TireLayout;
import com.prirevan.gooddriver.ui_.v3.PageBlueMirror;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.voice.speech.event.AbsEvent;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.components.service.DrivingServiceImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.ObdAdapter;
import localserver.LocalServer;
import localserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A drive: the driving service started over a connected adapter (the stand-in ELM327) as the
 * connect step starts it, running its pipeline until the engine is switched off, and navigation
 * to a chosen point during it. The test plays the host: it lets the clock run while the service's
 * threads work.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingServiceTest {

    private static final int U_ID = 31, UV_ID = 7;

    private final Application app = RuntimeEnvironment.getApplication();
    private ObdAdapter adapter;
    private ServiceController<DrivingServiceImpl> controller;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(UV_ID);
        vehicle.setU_ID(U_ID);
        vehicle.setUV_DEFAULT(1);
        // the OBD box bound to the car: a Bluetooth ELM327
        DEVICE box = BaseControler.getObject("{\"P_MODULE\":" + DEVICE.MODULE_BLUETOOTH + ",\"D_MAC_ADDRESS\":\""
                + ObdAdapter.ADDRESS + "\"}", DEVICE.class);
        box.setD_ATI_VERSION("ELM327 v1.5");
        vehicle.setDEVICE(box);
        USER user = new USER();
        user.setU_ID(U_ID);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        UserControler.loginOrLogout(user);
        adapter = ObdAdapter.plugIn(app);
    }

    @After
    public void tearDown() throws Exception {
        // a drive a failed test left running ends here: it would hold the adapter in the next test
        if (controller != null && controller.get().isDriving()) finish(controller.get());
        // an auto connect the drive's end started stops here: it would start a drive of its own in the next test
        ConnectAgent.getInstance(app).cancelAutoConnect();
        ConnectManager.getInstance().release();
        adapter.unplug();
        AMapNavi.getInstance(app).destroy();
        if (server != null) server.stop();
        // logged out: the next test's app start on a mirror would connect this car's box before its setUp
        UserControler.loginOrLogout(null);
        // a stopped drive's threads notice it within their next second: they end here, not in the next test
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Driving")) thread.join(5000);
        }
        // and the route upload its end started reports here, not into the next test's start
        BackgroundWork.awaitDone(10000);
    }

    /** Lets the clock run (a quarter second a step) until the condition holds. */
    private static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        fail("never: " + what);
    }

    /** Connects device then vehicle and starts the service, as ConnectHandler does. */
    private DrivingServiceImpl startDrive() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        DeviceConnect device = new DeviceConnectBluetooth(app, bluetooth, bluetooth.getRemoteDevice(ObdAdapter.ADDRESS), "1234", 0);
        VehicleParams params = new VehicleParams();
        params.setUvId(UV_ID);
        device.setVehicleParams(params);
        final CountDownLatch connected = new CountDownLatch(1);
        final List<ConnectError> failures = new ArrayList<>();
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
                failures.add(error);
                connected.countDown();
            }

            @Override
            public boolean isCancel() {
                return false;
            }
        });
        assertTrue(connected.await(30, TimeUnit.SECONDS));
        assertEquals("[]", failures.toString());

        controller = Robolectric.buildService(DrivingServiceImpl.class, new Intent(app, DrivingServiceImpl.class)).create();
        final DrivingServiceImpl service = controller.get();
        runUntil("driving", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.isDriving();
            }
        });
        return service;
    }

    /** Stops the drive by hand, as the in-car screen's exit does, and waits for the service to end. */
    private void finish(final DrivingServiceImpl service) throws Exception {
        service.stopDriving();
        runUntil("stopped itself", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        controller.destroy();
    }

    /**
     * The drive ends when the engine goes off; on Wi-Fi the server-time checks after it (the drive's
     * and the auto-upload broadcast's) install the camera dictionary the server announces, and the
     * next drive warns of the server's camera ahead.
     */
    @Test
    public void aDriveRunsUntilTheEngineIsSwitchedOff() throws Exception {
        server = TestServer.start();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a 60 km/h camera 333 m north of the next drive's fix, in the drive's (Baidu) coordinates
        double[] ahead = LocationUtils.wgs2bds(30.2530, 120.1500);
        server.getStore().addCamera(CameraType.speed_limit, 0, 60, ahead[0], ahead[1]);
        final DrivingServiceImpl service = startDrive();
        final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
        service.setDrivingListener(new DrivingListener() {
            @Override
            public void onDrivingEvent(LocalRoute routeInfo, int event) {
                events.add(event);
            }

            @Override
            public void onDataEvent(int event) {
            }

            @Override
            public void onDrivingUpdate(LocalRoute routeInfo) {
            }
        });

        adapter.rpm = 2100;
        adapter.speed = 60;
        runUntil("speed read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLocalRoute().getLocalRouteObd().getValue(-269) >= 50;
            }
        });

        adapter.ignition = false;
        runUntil("stopped itself", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        controller.destroy();

        assertTrue(events.toString(), events.contains(DrivingListener.EVENT_DRIVING_STOPED));
        ROUTE route = VehicleRouteDatabaseOperation.getLastLocalRoute(UV_ID);
        assertNotNull(route);
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) actions.add(intent.getAction());
        assertTrue(actions.toString(), actions.contains("com.prirevan.gooddriver.ACTION_AUTO_UPLOAD_ROUTE"));

        BackgroundWork.awaitDone(10000);
        runUntil("camera dictionary installed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VersionConfig.getDictCameraVersionNow(app) != null;
            }
        });
        BackgroundWork.awaitDone(10000);
        assertTrue(DictVersion.getDictCamera4Search(app).exists());
        ConnectManager.getInstance().release();
        adapter.ignition = true;
        final DrivingServiceImpl next = startDrive();
        final long start = SystemClock.elapsedRealtime();
        runUntil("camera warned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the GPS of a car going north at 14 m/s from 30.25, 120.15; the location manager passes one fix a
                // second, and the drive sets its GPS listener a moment after it reports driving
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(30.2500 + 14 * (SystemClock.elapsedRealtime() - start) / 1000.0 / 111195);
                fix.setLongitude(120.1500);
                fix.setSpeed(14);
                fix.setBearing(1);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
                return next.getLocalRoute().getLocalRouteCamera().getCameraResult().getCameraLimit() == 60;
            }
        });
        finish(next);
    }

    private static <T extends android.view.View> T find(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void theInCarScreenShowsTheLiveValues() throws Exception {
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        adapter.speed = 60;
        // the dashboard's centre gauge draws the speed it is given (a private field)
        final java.lang.reflect.Field speed = CenterTextView.class.getDeclaredField("mVssValue");
        speed.setAccessible(true);
        runUntil("speed shown", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CenterTextView gauge = find(screen.getWindow().getDecorView(), CenterTextView.class);
                // the route's speed, corrected from the car's 60 by the vehicle's speed factor
                float live = service.getLocalRoute().getLocalRouteObd().getValue(-269);
                return gauge != null && gauge.isShown() && live >= 60 && speed.getInt(gauge) == (int) live;
            }
        });
        assertTrue(!screen.isFinishing());
        finish(service);
    }

    /**
     * On a rearview mirror's wide strip the in-car page shows the trip, with no guidance row while
     * nothing is navigated, and a swipe to the left leads to the map page.
     */
    @Test
    @Config(qualifiers = "w1280dp-h480dp-land-mdpi")
    public void onAMirrorTheInCarPageSwipesToTheMap() throws Exception {
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        android.view.View page = find(screen.getWindow().getDecorView(), PageBlueMirror.class);
        assertTrue(page.isShown() && screen.findViewById(R.id.driving_index_v2_mirror_route_view).isShown());
        assertTrue(!screen.findViewById(R.id.driving_index_v2_direct_tv).isShown());

        // a finger's quick fling from right to left across the page
        touch(screen, page, new float[]{0.8f, 0.74f, 0.5f, 0.2f}, new float[]{0.5f, 0.5f, 0.5f, 0.5f});
        android.view.View map = screen.findViewById(R.id.fragment_driving_navi_road_map_mv);
        assertTrue(map != null && map.isShown() && map.getWidth() > 0);
        finish(service);
    }

    /** Lets a screen's bind reach the running drive, as the system hands a bound service over. */
    private void serveForBinding(DrivingServiceImpl service) {
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DrivingServiceImpl.class),
                service.onBind(new Intent(app, DrivingServiceImpl.class)));
    }

    /** The screen binds the running drive through DrivingControler, as the program's screens do. */
    private static void bindDrivingControler(android.app.Activity screen) {
        DrivingControler.getInstance().setActivity(screen);
        DrivingControler.getInstance().startBindDrivingService();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Until the drive has read the tyres once. */
    private static void waitForTyres(final DrivingServiceImpl service) throws Exception {
        runUntil("tyres read", () -> service.getLocalRoute().getLocalRouteTire().getVehicleTireResultSet() != null);
    }

    /** The car's box becomes one that also reads tyres (type 4). */
    private static void tyreBox() {
        DEVICE box = BaseControler.getObject("{\"P_MODULE\":" + DEVICE.MODULE_BLUETOOTH + ",\"P_TYPE\":4,\"D_MAC_ADDRESS\":\""
                + ObdAdapter.ADDRESS + "\"}", DEVICE.class);
        box.setD_ATI_VERSION("ELM327 v1.5");
        VehicleControler.getVehicleById(UV_ID).setDEVICE(box);
    }

    /**
     * On a mirror a tap on the in-car page's tyre in fault (its sensor reads 80℃, above the 65℃
     * alarm) opens that tyre's detail page with its record chart, the time of the reading and its
     * pressure against the limits.
     */
    @Test
    @Config(qualifiers = "w1280dp-h480dp-land-mdpi")
    public void onAMirrorATapOnAFaultyTyreOpensItsDetail() throws Exception {
        tyreBox();
        adapter.tireTemperatures[0] = 80;
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        runUntil("tyre fault", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                VehicleTireResultSet tires = service.getLocalRoute().getLocalRouteTire().getVehicleTireResultSet();
                return tires != null && tires.isError(0);
            }
        });
        TireLayout tires = find(screen.getWindow().getDecorView(), TireLayout.class);
        assertTrue(tires.isShowTire());
        // a tap on the top-left (front-left) tyre
        touch(screen, tires, new float[]{0.25f, 0.25f}, new float[]{0.25f, 0.25f});
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        android.support.v4.app.FragmentActivity detail = (android.support.v4.app.FragmentActivity) Robolectric.buildActivity(VehicleCommonActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.getSupportFragmentManager().getFragments().get(0) instanceof VehicleTireDetailFragment);
        android.view.View chart = ((android.view.ViewGroup) detail.findViewById(R.id.vehicle_tire_detail_chart_ll)).getChildAt(0);
        assertTrue(chart != null && chart.isShown() && chart.getHeight() > 0);
        // the live reading, checked during this drive: 35 psi (2.41 bar) between the 1.8 and 2.8 bar limits
        String time = ((android.widget.TextView) detail.findViewById(R.id.vehicle_tire_detail_time_tv)).getText().toString();
        assertTrue(time, time.startsWith("本次检测 "));
        long checked = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.US).parse(time.substring(5)).getTime();
        assertTrue(time, checked > service.getLocalRoute().getStartTime() - 60000 && checked <= System.currentTimeMillis());
        assertTrue(detail.findViewById(R.id.vehicle_tire_detail_current_main_ll).isShown());
        assertEquals("本次 2.41", ((android.widget.TextView) detail.findViewById(R.id.vehicle_tire_detail_current_tv)).getText().toString());
        assertEquals("1.8", ((android.widget.TextView) detail.findViewById(R.id.vehicle_tire_detail_min_tv)).getText().toString());
        assertEquals("2.8", ((android.widget.TextView) detail.findViewById(R.id.vehicle_tire_detail_max_tv)).getText().toString());
        finish(service);
    }

    /**
     * In the in-car screen a swipe down from the dashboard opens the tyre page, where each wheel
     * shows its own pressure and temperature; a swipe up leads back to the dashboard.
     */
    @Test
    public void aSwipeDownShowsEachTyre() throws Exception {
        tyreBox();
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        waitForTyres(service);
        // a finger's quick fling from top to bottom across the dashboard
        touch(screen, screen.findViewById(R.id.fragment_driving_main_index_fl), new float[]{0.5f, 0.5f, 0.5f, 0.5f}, new float[]{0.2f, 0.26f, 0.5f, 0.8f});
        android.view.View tyres = screen.findViewById(R.id.fragment_driving_main_tire_fl);
        assertTrue(tyres != null && tyres.isShown());
        VehicleTireResultSet read = service.getLocalRoute().getLocalRouteTire().getVehicleTireResultSet();
        int[] wheels = {R.id.driving_tire_lefttop_fl, R.id.driving_tire_righttop_fl, R.id.driving_tire_leftbottom_fl, R.id.driving_tire_rightbottom_fl};
        for (int i = 0; i < wheels.length; i++) {
            android.view.View wheel = tyres.findViewById(wheels[i]);
            String pressure = ((android.widget.TextView) wheel.findViewById(R.id.driving_tire_pressure_tv)).getText().toString();
            String temperature = ((android.widget.TextView) wheel.findViewById(R.id.driving_tire_temp_tv)).getText().toString();
            assertTrue(pressure, pressure.startsWith(read.getLastTire(i).getTirePressureByUnit() + "\n"));
            assertEquals(adapter.tireTemperatures[i] + ".0 ℃", temperature);
        }
        touch(screen, tyres, new float[]{0.5f, 0.5f, 0.5f, 0.5f}, new float[]{0.8f, 0.74f, 0.5f, 0.2f});
        assertTrue(screen.findViewById(R.id.fragment_driving_main_index_fl).isShown());
        finish(service);
    }

    /**
     * With a box that reads tyres, a swipe to the right opens the HUD pages: swipes up lead from the
     * black page to the driving page, whose last cell is the tyres, and on to the tyre page.
     */
    @Test
    public void aCarWithATyreBoxHasATyrePageOnTheHud() throws Exception {
        tyreBox();
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        // as the program does: the home screen binds the drive first, the in-car screen opens after
        bindDrivingControler(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        waitForTyres(service);
        android.view.View main = screen.findViewById(R.id.driving_main_fl);
        touch(screen, main, new float[]{0.2f, 0.26f, 0.5f, 0.8f}, new float[]{0.5f, 0.5f, 0.5f, 0.5f});
        float[] across = {0.5f, 0.5f, 0.5f, 0.5f}, up = {0.8f, 0.74f, 0.5f, 0.2f};
        touch(screen, main, across, up);
        android.view.View cell = main.findViewById(R.id.driving_hud_item_tire_iv);
        assertTrue(cell != null && cell.isShown());
        touch(screen, main, across, up);
        final android.view.View tyre = main.findViewById(R.id.fragment_driving_tire_portrait_fl).findViewById(R.id.driving_tire_lefttop_fl);
        final android.widget.TextView pressure = tyre.findViewById(R.id.driving_tire_pressure_tv);
        runUntil("tyre shown", () -> tyre.isShown() && pressure.getText().toString().startsWith(
                service.getLocalRoute().getLocalRouteTire().getVehicleTireResultSet().getLastTire(0).getTirePressureByUnit() + "\n"));
        finish(service);
    }

    /**
     * On a mirror the navigation app's guidance shows on the in-car page (the turn ahead and the
     * road it leads into) until guidance ends, when the trip shows again.
     */
    @Test
    @Config(qualifiers = "w1280dp-h480dp-land-mdpi")
    public void onAMirrorTheNavigationAppsGuidanceShowsOnTheInCarPage() throws Exception {
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        final android.widget.TextView direct = screen.findViewById(R.id.driving_index_v2_direct_tv);
        final android.widget.TextView address = screen.findViewById(R.id.driving_index_v2_address_tv);
        host.MirrorNaviApp navi = new host.MirrorNaviApp(app);
        navi.startGuidance();
        navi.guide(2, 150, "文三路", 3000, 600);
        runUntil("guidance shown", () -> direct.isShown() && "150 米后\n向左转弯".equals(direct.getText().toString())
                && address.getText().toString().endsWith("文三路"));
        navi.endGuidance();
        runUntil("trip shown again", () -> !direct.isShown() && screen.findViewById(R.id.driving_index_v2_mirror_route_view).isShown());
        finish(service);
    }

    /**
     * On the phone a tap on the in-car page's gauge opens the tool strip, and so does a tap on the
     * map page's panel; the strip's 退出, once confirmed, ends the drive.
     */
    @Test
    public void aTapOnTheInCarPagesOpensTheToolStrip() throws Exception {
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final DrivingMainFragmentActivity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        tap(screen, find(screen.getWindow().getDecorView(), CenterLayout.class));
        assertNotNull(toolItem(screen, "退出"));
        screen.hideToolView();
        screen.toNavi();
        shadowOf(Looper.getMainLooper()).idle();
        tap(screen, screen.findViewById(R.id.driving_navi_road_portrait_fl));
        android.view.View exit = toolItem(screen, "退出");
        assertNotNull(exit);
        tap(screen, exit);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_message_left_tv).performClick());
        runUntil("stopped itself", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        controller.destroy();
    }

    /** The tool strip's item of that name, while the strip shows it. */
    private static android.view.View toolItem(android.app.Activity screen, String name) {
        for (int id : new int[]{R.id.fragment_driving_main_tool_type1_tv, R.id.fragment_driving_main_tool_type2_tv,
                R.id.fragment_driving_main_tool_type3_tv, R.id.fragment_driving_main_tool_type4_tv}) {
            android.widget.TextView item = screen.findViewById(id);
            if (item != null && item.isShown() && name.contentEquals(item.getText())) return item;
        }
        return null;
    }

    /** A finger's tap on the middle of the view. */
    private static void tap(android.app.Activity screen, android.view.View view) {
        // a frame first, so the view stands where the screen's last change put it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(screen, view, new float[]{0.5f, 0.5f}, new float[]{0.5f, 0.5f});
    }

    /**
     * A finger on the view: down at the first point, through the others 40 ms apart, up at the last;
     * each point a fraction of the view's width (xs) and height (ys).
     */
    private static void touch(android.app.Activity screen, android.view.View view, float[] xs, float[] ys) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == xs.length - 1 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + i * 40, action, at[0] + view.getWidth() * xs[i], at[1] + view.getHeight() * ys[i], 0);
            screen.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static USER_NAVI naviTo(double lat, double lng) {
        USER_NAVI navi = new USER_NAVI();
        navi.setUN_TYPE(1);
        navi.setUN_NAME("西湖");
        USER_NAVI_POINT end = new USER_NAVI_POINT();
        end.setUNP_TYPE(3);
        end.setUNP_NAME("西湖");
        end.setUNP_LAT(lat);
        end.setUNP_LNG(lng);
        ArrayList<USER_NAVI_POINT> points = new ArrayList<>();
        USER_NAVI_POINT start = new USER_NAVI_POINT();
        start.setUNP_TYPE(1);
        start.setUNP_LAT(30.25);
        start.setUNP_LNG(120.15);
        points.add(start);
        points.add(end);
        navi.setUSER_NAVI_POINTs(points);
        return navi;
    }

    private List<String> listen(DrivingServiceImpl service) {
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        service.setDrivingNaviListener(new DrivingNaviListener() {
            @Override
            public void onNavi(NaviRoad naviRoad) {
                events.add("navi");
            }

            @Override
            public void onAimless() {
                events.add("aimless");
            }

            @Override
            public void onNaviEvent(NaviRoad naviRoad, int event) {
                events.add("event" + event);
            }
        });
        return events;
    }

    @Test
    public void navigationToAChosenPointGivesTurnInfo() throws Exception {
        final DrivingServiceImpl service = startDrive();
        final List<String> events = listen(service);

        service.startNaviCal(naviTo(30.28, 120.15));
        runUntil("route", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("navi");
            }
        });
        runUntil("turn info", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return service.getLocalRoute().getLocalRouteNavi().getAllLength() > 0;
            }
        });
        assertEquals("西湖", service.getLocalRoute().getLocalRouteNavi().getAddress());
        assertTrue(events.toString(), events.contains("event" + DrivingNaviListener.NAVI_EVENT_CAL_SUCCEED));

        // the car's GPS (WGS-84) along the route the app gave in AMap's coordinates, then 1 km off it
        ShadowLog.clear();
        gps(30.265, 120.15);
        assertTrue(!spoken("您已偏航"));
        gps(30.27, 120.16);
        assertTrue(spoken("您已偏航"));
        finish(service);
    }

    /** One second of the drive with the GPS fix at this point of AMap's map. */
    private void gps(double lat, double lng) {
        double[] wgs = LocationUtils.mgs2wgs(lat, lng);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(wgs[0]);
        fix.setLongitude(wgs[1]);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Whether the drive's navigation has handed this prompt to the voice. */
    private static boolean spoken(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("DrivingService 高德语音播报：" + text)) return true;
        }
        return false;
    }

    private static android.widget.TextView findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(text))
            return (android.widget.TextView) view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void aSpokenPlaceIsFoundAndNavigatedTo() throws Exception {
        LocalServer server = TestServer.start();
        try {
            server.getStore().addPlace("西湖", "杭州市西湖区龙井路1号", 30.28, 120.15, "110000");
            server.getStore().addPlace("杭州东站", "杭州市上城区天城路1号", 30.29, 120.21, "150200");
            final DrivingServiceImpl service = startDrive();
            gps(30.25, 120.15);
            serveForBinding(service);
            final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
            // the app's hold on the running drive, as the connect step binds it
            bindDrivingControler(screen);
            // the voice assistant's page, as its wake-up word opens it
            java.lang.reflect.Method manager = DrivingMainFragmentActivity.class.getDeclaredMethod("getDrivingFragmentManager");
            manager.setAccessible(true);
            ((FragmentManagerOfMain) manager.invoke(screen)).toSpeech(null);
            shadowOf(Looper.getMainLooper()).idle();
            final android.view.View page = screen.getWindow().getDecorView();

            service.getVoiceEngine().postEvent(AbsEvent.getEvent("导航去火星"));
            runUntil("not found", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return findText(page, "找不到“火星”的相关地点") != null;
                }
            });
            service.getVoiceEngine().postEvent(AbsEvent.getEvent("导航去西湖"));
            runUntil("found", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return findText(page, "1、西湖") != null;
                }
            });
            assertNull(findText(page, "杭州东站"));
            ((android.view.View) findText(page, "1、西湖").getParent()).performClick();
            runUntil("navigation", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "西湖".equals(service.getLocalRoute().getLocalRouteNavi().getAddress())
                            && service.getLocalRoute().getLocalRouteNavi().getAllLength() > 0;
                }
            });
            finish(service);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedCalculationFallsBackToCruiseOnce() throws Exception {
        final DrivingServiceImpl service = startDrive();
        final List<String> events = listen(service);

        // outside the map's coverage
        service.startNaviCal(naviTo(60.0, 10.0));
        runUntil("failure", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.contains("event" + DrivingNaviListener.NAVI_EVENT_CAL_FAILED);
            }
        });
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, Collections.frequency(events, "event" + DrivingNaviListener.NAVI_EVENT_CAL_FAILED));
        assertTrue(events.toString(), !events.contains("navi"));
        finish(service);
    }
    @Test
    public void navigationTurnsReachTheHud() throws Exception {
        // the HUD bound to the car, found by the drive's scan
        DEVICE hudBinding = BaseControler.getObject("{\"D_MARK_CODE\":\"HUD00000000000000007\"}", DEVICE.class);
        UserControler.getUser().getUSER_VEHICLEs().get(0).setHUD(hudBinding);
        final host.HudDevice hud = new host.HudDevice(app, "C2-BT1", "00:11:22:AA:BB:CC", "HUD000000007", 1, 16, 2);
        org.robolectric.shadows.ShadowLog.clear();
        final DrivingServiceImpl service = startDrive();
        runUntil("HUD connected", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hud.isNotifying() && com.prirevan.gooddriver.hud.ble.HudNaviController.getInstance().isConnectedHUD();
            }
        });

        service.startNaviCal(naviTo(30.2516, 120.15));
        // a turn 178 m ahead: function 08 08, the turn's icon and the distance to it (a turn beyond 255 m goes to
        // the 100 m builder, whose body is withheld)
        runUntil("turn written", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String f : com.prirevan.gooddriver.hud.ble.HudNaviControllerTest.writtenFrames()) {
                    byte[] frame = com.pelrovan.hudble.utils.ConvertUtils.decode(f.substring(1, f.length() - 1));
                    if (frame.length == 8 && frame[4] == 8 && frame[5] == 8 && (frame[7] & 0xFF) == 178) return true;
                }
                return false;
            }
        });
        finish(service);
    }

    /**
     * A HUD setting (as another phone of the user stored it) whose only page is a navigation page:
     * a swipe to the right still opens the HUD, with no page of its own, and a swipe to the left
     * leads back to the dashboard.
     */
    @Test
    public void aHudOfOnlyNavigationPagesOpensAndLeadsBack() throws Exception {
        final DrivingServiceImpl service = startDrive();
        service.getLocalRoute().getVehicleSetting().getUvsHud().setData((com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD)
                new com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD().parseJson(new org.json.JSONObject()
                        .put("S", "{\"US_HUD_PAGEs\":[{\"TYPE\":5}]}").toString()));
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        android.view.View main = screen.findViewById(R.id.driving_main_fl);
        float[] across = {0.5f, 0.5f, 0.5f, 0.5f};
        touch(screen, main, new float[]{0.2f, 0.26f, 0.5f, 0.8f}, across);
        assertTrue(screen.findViewById(R.id.fragment_driving_main_hud_fl).isShown());
        touch(screen, main, new float[]{0.8f, 0.74f, 0.5f, 0.2f}, across);
        assertTrue(screen.findViewById(R.id.fragment_driving_main_index_fl).isShown());
        assertTrue(!screen.isFinishing());
        finish(service);
    }

    /**
     * The error page shown for the temperature and then for a trouble code shows the trouble code
     * again when the user comes back to it from another page.
     */
    @Test
    public void theErrorPageComesBackWithItsLastType() throws Exception {
        final DrivingServiceImpl service = startDrive();
        serveForBinding(service);
        final android.app.Activity screen = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        bindDrivingControler(screen);
        java.lang.reflect.Method manager = DrivingMainFragmentActivity.class.getDeclaredMethod("getDrivingFragmentManager");
        manager.setAccessible(true);
        FragmentManagerOfMain pages = (FragmentManagerOfMain) manager.invoke(screen);
        pages.toError(com.prirevan.gooddriver.ui.activity.driving.fragment.MainErrorFragment.TYPE_ECT);
        shadowOf(Looper.getMainLooper()).idle();
        pages.toError(com.prirevan.gooddriver.ui.activity.driving.fragment.MainErrorFragment.TYPE_DTC);
        shadowOf(Looper.getMainLooper()).idle();
        pages.toMore();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.back());
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.Fragment page = pages.getCurrentFragment();
        assertTrue(String.valueOf(page), page instanceof com.prirevan.gooddriver.ui.activity.driving.fragment.MainErrorFragment);
        assertEquals(com.prirevan.gooddriver.ui.activity.driving.fragment.MainErrorFragment.TYPE_DTC, page.getArguments().getInt("TYPE"));
        finish(service);
    }
}
