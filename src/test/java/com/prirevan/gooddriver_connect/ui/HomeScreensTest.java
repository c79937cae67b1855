package com.prirevan.gooddriver_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.model.location.AmapLatLng;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.amap.model.USER_COMMON_LINE_GRID;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.UserVehicleSettingUploadTask;
import com.prirevan.gooddriver.ui.activity.driving.DrivingMainFragmentActivity;
import com.prirevan.gooddriver.ui_.RotateImageView;
import com.prirevan.gooddriver.ui_.v3.PageCoolBlack;
import com.prirevan.gooddriver.ui_.v3.PagePurple;
import com.prirevan.gooddriver.ui_.v3.PageRed;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.components.service.DrivingServiceImpl;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import host.HiCarHost;
import host.ObdAdapter;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.server;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's connect button, which connects the car's box and starts the drive (and, with no
 * box bound, says so), and its route card, which shows the way along a line the server learned
 * from the user's trips, as the tab's own refresh syncs it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** Home and work on one street, in Baidu coordinates, as the server's analysis keeps them. */
    private static final double HOME_LAT = 30.2800, WORK_LAT = 30.3200, LNG = 120.1500;

    private final Application app = RuntimeEnvironment.getApplication();
    private ObdAdapter adapter;
    private ServiceController<DrivingServiceImpl> drivingService;
    private boolean driveCreated;

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @Before
    public void plugIn() throws Exception {
        adapter = ObdAdapter.plugIn(app);
    }

    @After
    public void unplug() throws Exception {
        if (driveCreated) {
            // the drive ends as its exit does; its threads notice within their next second
            final DrivingServiceImpl service = drivingService.get();
            service.stopDriving();
            runUntil("the drive stopped", () -> shadowOf(service).isStoppedBySelf());
            // the end of the drive unbinds it from the main screen, so no later test sees a drive
            runUntil("the drive unbound", () -> !DrivingControler.getInstance().isDriving());
            drivingService.destroy();
            AMapNavi.getInstance(app).destroy();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Driving")) thread.join(5000);
            }
        }
        ConnectManager.getInstance().release();
        adapter.unplug();
        Screens.signOut();
    }

    @Test
    public void theConnectButtonConnectsTheBoxAndStartsTheDrive() throws Exception {
        USER user = Screens.signIn("driver60", "secret60", null);
        // a box with tyre sensors (product type 4)
        server.getStore().bindDevice(user.getUSER_VEHICLEs().get(0).getUV_ID(), "BOX-60", false, new JSONObject().put("P_TYPE", 4)
                .put("P_MODULE", DEVICE.MODULE_BLUETOOTH).put("D_MAC_ADDRESS", ObdAdapter.ADDRESS).put("D_MAC_PASSWORD", "1234"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver60", MD5Utils.MD5("secret60")).doTaskSync());
        // the low limit as the tyre page keeps its pick, the list's third pressure (29 psi); every tyre is below it
        UVS_TIRE tyres = UVS_TIRE.getUvsTire(app, VehicleControler.getShowVehicle());
        tyres.setP_MIN_ALT(2 + 1);
        tyres.upload(app, VehicleControler.getShowVehicle());
        Arrays.fill(adapter.tirePressures, 27);
        HiCarHost car = HiCarHost.start(app);
        // The driving service as the system runs it once the app starts it, bound by the main screen.
        final Intent drive = new Intent(app, DrivingServiceImpl.class);
        drivingService = Robolectric.buildService(DrivingServiceImpl.class, drive);
        shadowOf(app).setComponentNameAndServiceForBindService(drive.getComponent(), drivingService.get().onBind(drive));
        adapter.speed = 40;

        final FragmentActivity main = Screens.openMain();
        assertEquals("--", text(main, R.id.home_route_data_vss_tv).toString());
        tap(main, R.id.device_connect_ll);

        runUntil("the drive started", () -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> drive.getComponent().equals(started.getComponent())));
        assertTrue(ConnectManager.getInstance().isConnected());
        assertTrue(ConnectManager.getInstance().getDeviceConnect().isLock());
        runUntil("the connected state", () -> "已连接".equals(text(main, R.id.home_ble_status_tv).toString()));
        drivingService.create();
        driveCreated = true;
        // The home tab's trip card follows the drive: the car's speed over the box.
        runUntil("the speed on the home tab", () -> !"--".equals(text(main, R.id.home_route_data_vss_tv).toString()));
        assertTrue(Integer.parseInt(text(main, R.id.home_route_data_vss_tv).toString()) > 0);
        assertTrue(adapter.received.contains("010D"));
        // the tyres read on the drive: the home tab raises the low-pressure alarm and its car card carries them
        runUntil("the tyre alarm on the home tab", () -> "需要处理".equals(text(main, R.id.home_veh_condition_tv).toString()));
        runUntil("the tyres on the car card", () -> leftFrontOnCard(car) > 0);
        assertEquals(27 * 0.070307f, leftFrontOnCard(car), 0.001f);
    }

    /**
     * A drive with the in-car screen open ends with the engine: the main screen hears it too, so
     * the More tab shows the trip's card and the connect button starts the next drive.
     */
    @Test
    public void aDriveWithTheInCarScreenOpenEndsForTheMainScreenToo() throws Exception {
        USER user = Screens.signIn("driver63", "secret63", null);
        server.getStore().bindDevice(user.getUSER_VEHICLEs().get(0).getUV_ID(), "BOX-63", false, new JSONObject()
                .put("P_MODULE", DEVICE.MODULE_BLUETOOTH).put("D_MAC_ADDRESS", ObdAdapter.ADDRESS).put("D_MAC_PASSWORD", "1234"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver63", MD5Utils.MD5("secret63")).doTaskSync());
        final FragmentActivity main = Screens.openMain();
        drive(main);
        Activity car = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
        adapter.ignition = false;
        runUntil("the in-car screen closed", car::isFinishing);
        drivingService.destroy();
        driveCreated = false;
        tap(main, R.id.layout_main_tab_more_fl);
        await("the last trip's card", () -> main.findViewById(R.id.last_route_ll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.more_driving_fl).getVisibility());

        adapter.ignition = true;
        tap(main, R.id.layout_main_tab_home_fl);
        drive(main);
        runUntil("the next drive heard", () -> DrivingControler.getInstance().getDrivingService() == drivingService.get());
    }

    /**
     * The in-car page takes the look the vehicle's driving settings on the server name (TH 1 black, 2 red,
     * 3 purple), as the app loads them on signing in, and shows the drive's speed and rpm on it.
     */
    @Test
    public void theInCarPageTakesTheVehiclesTheme() throws Exception {
        USER user = Screens.signIn("driver64", "secret64", null);
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        server.getStore().bindDevice(uvId, "BOX-64", false, new JSONObject()
                .put("P_MODULE", DEVICE.MODULE_BLUETOOTH).put("D_MAC_ADDRESS", ObdAdapter.ADDRESS).put("D_MAC_PASSWORD", "1234"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver64", MD5Utils.MD5("secret64")).doTaskSync());
        adapter.speed = 60;
        adapter.rpm = 2100;
        drive(Screens.openMain());
        final LocalRoute.LocalRouteObd obd = drivingService.get().getLocalRoute().getLocalRouteObd();
        Class<?>[] pages = {PageCoolBlack.class, PageRed.class, PagePurple.class};
        for (int theme = 1; theme <= 3; theme++) {
            // the settings as another phone of the user uploaded them
            UVS settings = (UVS) new UVS().parseJson(new JSONObject().put("U_ID", user.getU_ID()).put("UV_ID", uvId)
                    .put("UVS_DRIVING", new JSONObject().put("TH", theme).toString()).toString());
            assertEquals(AbsWebTask.TaskResult.SUCCEED, new UserVehicleSettingUploadTask(null, settings).doTaskSync());
            assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver64", MD5Utils.MD5("secret64")).doTaskSync());
            Activity car = Robolectric.buildActivity(DrivingMainFragmentActivity.class).setup().get();
            final View page = find(car.getWindow().getDecorView(), pages[theme - 1]);
            assertTrue(page.isShown());
            runUntil("the drive's speed and rpm on page " + theme, () -> obd.getValue(-269) >= 60 && obd.getValue(268) == 2100
                    && Arrays.equals(shown(page), new float[]{(int) obd.getValue(-269), 2100}));
            car.finish();
        }
    }

    /** The speed and rpm the page shows: as text on the black page, as its dial's values on the others. */
    private static float[] shown(View page) throws Exception {
        if (page instanceof PageCoolBlack) {
            return new float[]{Float.parseFloat(((TextView) page.findViewById(R.id.driving_hud_item_full_black_vss_tv)).getText().toString()),
                    Float.parseFloat(((TextView) page.findViewById(R.id.driving_hud_item_full_black_rpm_tv)).getText().toString())};
        }
        if (page instanceof PageRed) {
            ViewGroup ring = page.findViewById(R.id.driving_index_v3_red_layout);
            return new float[]{field(ring.getChildAt(3), "mVssValue"), ((RotateImageView) ring.getChildAt(1)).getViewParams().getValue()};
        }
        return new float[]{field(page, "mVssValue"), field(page, "mRpmValue")};
    }

    /** A float a view keeps for its drawing (a private field of it or a superclass). */
    private static float field(Object view, String name) throws Exception {
        for (Class<?> type = view.getClass(); ; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.getFloat(view);
            } catch (NoSuchFieldException e) {
                // declared higher up
            }
        }
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps connect on the home tab; the driving service the app starts runs and is bound. */
    private void drive(FragmentActivity main) throws Exception {
        final Intent drive = new Intent(app, DrivingServiceImpl.class);
        drivingService = Robolectric.buildService(DrivingServiceImpl.class, drive);
        shadowOf(app).setComponentNameAndServiceForBindService(drive.getComponent(), drivingService.get().onBind(drive));
        shadowOf(app).clearStartedServices();
        tap(main, R.id.device_connect_ll);
        runUntil("the drive started", () -> shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> drive.getComponent().equals(started.getComponent())));
        drivingService.create();
        driveCreated = true;
        runUntil("driving", () -> drivingService.get().isDriving());
    }

    /** The left front pressure (kg/cm²) of the last status card the car got. */
    private static float leftFrontOnCard(HiCarHost car) {
        float pressure = 0;
        for (HiCarHost.Call call : car.getCalls()) {
            if ("reportAtomCapability".equals(call.method))
                pressure = call.data.getBundle("data").getBundle("content").getBundle("tirePressure").getFloat("leftFrontTp");
        }
        return pressure;
    }

    @Test
    public void withoutABoxTheConnectButtonSaysSoOnce() throws Exception {
        Screens.signIn("driver62", "secret62", null);
        FragmentActivity main = Screens.openMain();
        assertTrue("the connect button has room", main.findViewById(R.id.device_connect_ll).getHeight() > 0);
        tap(main, R.id.device_connect_ll);

        assertEquals("您还没有绑定优驾盒子！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .noneMatch(started -> new ComponentName(app, DrivingServiceImpl.class).equals(started.getComponent())));
    }

    /** Lets the clock run (a quarter second a step) while the connection and the drive work. */
    private static void runUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            if (condition.call()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        fail("never: " + what);
    }

    /** Signs in user n, whose way to work the server has learned, with the phone's GPS at home. */
    private void signInAtHomeWithALearnedLine(int n) throws Exception {
        int uId = Screens.signIn("driver" + n, "secret" + n, "BOX-" + n).getU_ID();
        // The server learned the way to work from five trips there.
        JSONArray grids = new JSONArray();
        for (int i = 0; i <= 400; i++) {
            grids.put(new JSONObject().put("ULG_LAT", USER_COMMON_LINE_GRID.getLatIndex(HOME_LAT + (WORK_LAT - HOME_LAT) * i / 400))
                    .put("ULG_LNG", USER_COMMON_LINE_GRID.getLngIndex(LNG)));
        }
        server.getStore().addCommonLine(uId, new JSONObject().put("UCLG_ID", 1).put("UCL_RATE_PAIRED", 5)
                .put("UCL_BEGIN_LAT", HOME_LAT).put("UCL_BEGIN_LNG", LNG).put("UCL_BEGIN_ADDR", "家")
                .put("UCL_END_LAT", WORK_LAT).put("UCL_END_LNG", LNG).put("UCL_END_ADDR", "公司").put("GRIDs", grids));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        for (int day = 1; day <= 5; day++) {
            server.getStore().addAnalysisRoute(uId, new JSONObject()
                    .put("R_START_TIME", time.format(new Date(System.currentTimeMillis() - day * 86400000L)))
                    .put("R_START_LAT", HOME_LAT).put("R_START_LNG", LNG)
                    .put("R_END_LAT", WORK_LAT).put("R_END_LNG", LNG).put("R_END_ADDR", "公司"));
        }
        // The phone is at home.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AmapLatLng home = new BaiduLatLng(HOME_LAT, LNG).toAmap();
        // the GPS fix there (WGS-84)
        double[] wgs = LocationUtils.mgs2wgs(home.getLat(), home.getLng());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(wgs[0]);
        here.setLongitude(wgs[1]);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    @Test
    public void aLearnedLineIsShownAsTheRouteCard() throws Exception {
        signInAtHomeWithALearnedLine(61);
        // The phone has been on longer than the home tab's hourly refresh.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));

        final FragmentActivity main = Screens.openMain();
        await("the route card", () -> main.findViewById(R.id.home_route_condition_result).getVisibility() == View.VISIBLE);
        assertEquals("公司", text(main, R.id.home_route_condition_destination_tv).toString());
        assertEquals("7分钟", text(main, R.id.home_route_condition_duration_tv).toString());
        assertEquals("推荐路线，整体畅通", text(main, R.id.home_route_condition_status_tv).toString());
    }

    @Test
    public void aLearnedLineIsShownRightAfterThePhoneStarts() throws Exception {
        // The phone was switched on moments ago: the tab's first refresh still runs.
        signInAtHomeWithALearnedLine(65);

        final FragmentActivity main = Screens.openMain();
        await("the route card", () -> main.findViewById(R.id.home_route_condition_result).getVisibility() == View.VISIBLE);
        assertEquals("公司", text(main, R.id.home_route_condition_destination_tv).toString());
    }
}
