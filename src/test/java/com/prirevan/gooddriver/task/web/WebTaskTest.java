package com.prirevan.gooddriver.task.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;


import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.ROUTE_MONTH;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.broadcast.MessageBroadcast;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainProjectOperation;
import com.prirevan.gooddriver.sqlite.common.VehicleMaintainRecommendOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.RouteMonthDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerWithToastAdapter;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.task.VehicleUploadTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own web tasks against the replacement server, started in-process on a loopback port:
 * login, a vehicle added then listed, a route uploaded then read back by day and by month, a
 * vehicle's maintenance data cached, and the error paths of a wrong password and of a server that
 * is down.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTaskTest {

    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // TaskConfig reads the setting once; a port already named there is reused.
        String url = System.getProperty(LocalServer.PROPERTY);
        int port = url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
        sServer = LocalServer.start(port);
        System.setProperty(LocalServer.PROPERTY, sServer.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** What a test started in the background ends within it. */
    @After
    public void awaitBackgroundWork() {
        BackgroundWork.awaitDone(10000);
    }

    private static USER login(String account, String password) {
        sServer.getStore().addAccount(account, null, MD5Utils.MD5(password));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, MD5Utils.MD5(password)).doTaskSync());
        USER user = UserControler.getUser();
        assertNotNull(user);
        return user;
    }

    /** Runs the main looper until the started task has shown a toast after the given count. */
    private static void awaitToast(int shownBefore) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ShadowToast.shownToastCount() == shownBefore && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the app's worker threads of this name to end. */
    private static void joinThreads(String name) throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (name.equals(thread.getName())) thread.join(20000);
        }
    }

    @Test
    public void loginStoresTheUserAndAWrongPasswordToastsTheServersMessage() throws Exception {
        USER user = login("driver01", "secret");
        assertEquals("driver01", user.getU_ACCOUNT());
        assertNotNull(user.getU_ACCESS_TOKEN());

        int shown = ShadowToast.shownToastCount();
        new LoginTask("driver01", MD5Utils.MD5("wrong")).start(new WebRequestListenerWithToastAdapter());
        awaitToast(shown);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(user.getU_ID(), UserControler.getUser().getU_ID());
    }

    @Test
    public void aVehicleAddedIsListedOnTheNextUserLoad() {
        USER user = login("driver02", "secret");
        int dvnId = sServer.getStore().addDictVehicle("品牌A", "车系A", "2019款 1.5T");
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setU_ID(user.getU_ID());
        vehicle.setDVN_ID(dvnId);
        VehicleUploadTask add = new VehicleUploadTask(vehicle);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, add.doTaskSync());
        int uvId = ((USER_VEHICLE) add.getParseResult()).getUV_ID();
        assertTrue(uvId > 0);

        LoginLoadTask load = new LoginLoadTask(user.getU_ID());
        assertEquals(AbsWebTask.TaskResult.SUCCEED, load.doTaskSync());
        List<USER_VEHICLE> listed = ((USER) load.getParseResult()).getUSER_VEHICLEs();
        assertEquals(1, listed.size());
        assertEquals(uvId, listed.get(0).getUV_ID());
        assertEquals(dvnId, listed.get(0).getDVN_ID());
    }

    @Test
    public void anUploadedRouteIsReadBackByItsDayAndMonthAndAnEmptyDayClearsTheDay() throws Exception {
        USER user = login("driver03", "secret");
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-03-02 08:00:00");
        // a drive as the driving service stores it
        int lrId = DrivingRouteDataBaseOperation.insertDrivingRoute(user.getU_ID(), 0, "LVIN0000000000003", 1600, "92");
        ROUTE route = VehicleRouteDatabaseOperation.getRouteById(lrId);
        route.setR_START_TIME(start);
        route.setR_END_TIME(new Date(start.getTime() + 1800000));
        route.setR_MILEAGE(12.5f);
        DrivingRouteDataBaseOperation.updateRouteBeforeDriving(route);
        DrivingRouteDataBaseOperation.updateRouteAfterDriving(route);

        final Intent[] result = new Intent[1];
        Context context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Robolectric sets an ordered broadcast's pending result on the sending thread, so the
                // upload's three broadcasts share one receiver field: the first one takes it and
                // finishes it, and the shadow finds none left to finish twice.
                PendingResult pending = goAsync();
                if (MessageBroadcast.EVENT_ROUTE_UPLOAD_RESULT.equals(intent.getStringExtra(MessageBroadcast.ROUTE_EVENT_EXTRA))) {
                    result[0] = intent;
                }
                if (pending != null) pending.finish();
            }
        }, new IntentFilter(MessageBroadcast.getUploadRouteAction(context)));
        RouteUploadNewTaskStack.getInstance(context).add2Upload(route);
        // Only once the upload thread has sent all three does the main looper deliver them.
        joinThreads("route-upload");
        ShadowLooper.idleMainLooper();
        assertEquals(1, result[0].getIntExtra(MessageBroadcast.ROUTE_UPLOAD_RESULT_SUCCEED_COUNT, 0));
        assertEquals(1, route.getLR_UPLOAD());
        long rId = route.getR_ID();
        assertEquals(rId, VehicleRouteDatabaseOperation.getRouteById(lrId).getR_ID());
        assertTrue(VehicleRouteDatabaseOperation.getLocalRouteList(false).isEmpty());

        RouteLoadTask day = new RouteLoadTask(user.getU_ID(), start);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, day.doTaskSync());
        @SuppressWarnings("unchecked")
        List<ROUTE> routes = (List<ROUTE>) day.getParseResult();
        assertEquals(1, routes.size());
        assertEquals(rId, routes.get(0).getR_ID());
        // the uploaded row gave way to the server's copy: the day holds the route once
        assertEquals(1, VehicleRouteDatabaseOperation.getRouteListByDate(start.getTime()).size());

        // the calendar's days: one month holding that day, stored for the user
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new RouteDaysLoadTask(user.getU_ID()).doTaskSync());
        List<ROUTE_MONTH> months = RouteMonthDatabaseOperation.getRouteMonths(user.getU_ID());
        assertEquals(1, months.size());
        assertEquals(Collections.singletonList("2026-03-02"), months.get(0).getROUTE_LIST());

        // A day without routes answers 200001, which RouteLoadTask takes as an empty day.
        RouteLoadTask empty = new RouteLoadTask(user.getU_ID(), new Date(start.getTime() + 86400000L));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, empty.doTaskSync());
    }

    @Test
    public void aVehiclesMaintenanceRecommendationAndNextProjectsAreCached() throws Exception {
        int uId = sServer.getStore().addAccount("driver05", null, MD5Utils.MD5("secret"));
        int uvId = sServer.getStore().addVehicle(uId, new JSONObject());
        sServer.getStore().setMaintainData(uvId, new JSONObject()
                .put("USER_MAINTAIN_NEXTs", new JSONArray().put(new JSONObject()).put(new JSONObject()))
                .put("USER_MAINTAIN_RECOMMEND", new JSONObject().put("UMR_ESTIMATE_MILEAGE", 15000)));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver05", MD5Utils.MD5("secret")).doTaskSync());
        // the sync's load for the signed-in user's vehicle
        USER_VEHICLE vehicle = UserControler.getUser().getUSER_VEHICLEs().get(0);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new MaintainDataLoadTask(vehicle).doTaskSync());

        assertEquals(15000, VehicleMaintainRecommendOperation.getMaintainRecommend(uvId).getUMR_ESTIMATE_MILEAGE());
        assertEquals(2, VehicleMaintainProjectOperation.getMaintainProject(uvId).size());
    }

    @Test
    public void aServerThatIsDownReachesTheNetworkErrorPath() throws Exception {
        login("driver04", "secret");
        int port = sServer.getPort();
        sServer.stop();
        try {
            assertEquals(AbsWebTask.TaskResult.NETWORK, new LoginTask("driver04", MD5Utils.MD5("secret")).doTaskSync());
            int shown = ShadowToast.shownToastCount();
            new LoginTask("driver04", MD5Utils.MD5("secret")).start(new WebRequestListenerWithToastAdapter());
            awaitToast(shown);
            assertEquals("无法连接服务器，请检查网络", ShadowToast.getTextOfLatestToast());
        } finally {
            sServer = LocalServer.start(port, sServer.getStore());
        }
    }
}
