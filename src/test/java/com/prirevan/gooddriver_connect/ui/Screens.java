package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.module.driving.location.LocationData;
import com.prirevan.gooddriver.sqlite.vehicle.VehicleDatabase;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingGPSDatabaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.task.DeviceBindTask;
import com.prirevan.gooddriver_connect.task.VehicleUploadTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the replacement server started in-process, the screens opened and
 * followed as the app starts them, taps and typing, and waiting for the web tasks.
 */
final class Screens {

    static LocalServer server;

    private Screens() {
    }

    /** Starts the server for a test class, on the port TaskConfig may already have read. */
    static LocalServer startServer() throws Exception {
        if (server == null) {
            String url = System.getProperty(LocalServer.PROPERTY);
            int port = url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/?$", "$1"));
            server = LocalServer.start(port);
            System.setProperty(LocalServer.PROPERTY, server.getUrl());
        }
        return server;
    }

    /** Stops the server; the next class starts it again on the same port. */
    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Lets the work the test started end here, not in the next test, then signs the user out. The
     * next test's app opens its own trips database, as a new install does: the app keeps it in a
     * static holder, which Robolectric keeps from one test to the next, and a trip left there would
     * be the last trip of a later user who gets the same ids from a new server.
     */
    static void signOut() {
        BackgroundWork.awaitDone(10000);
        UserControler.loginOrLogout(null);
        try {
            Field database = VehicleDatabase.class.getDeclaredField("instance");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (web tasks answer on other threads), then
     * until the screen has settled: the work still running in the background is done, as a user
     * would see it before the next tap.
     */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.call()) break;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
        BackgroundWork.awaitDone(5000);
    }

    /** Waits until a toast with this text is the latest one. */
    static void awaitToast(final String text) throws Exception {
        await("toast " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The main screen as the launcher leaves a signed-in user on it (home tab). */
    static FragmentActivity openMain() {
        return open(MainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
    }

    /** Opens the activity the intent names. */
    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(type, intent);
    }

    /** The intent of the activity started last (from any context). */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The activity started last, opened as the system would. */
    static Activity openNext() throws Exception {
        Intent next = nextStarted();
        assertNotNull("nothing was started", next);
        return open(next);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to tap", view);
        assertTrue(view.performClick());
        idle();
    }

    static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /** Taps a button of the message dialog shown last. */
    static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.findViewById(buttonId).performClick());
        idle();
    }

    /**
     * A signed-in user with one vehicle of the dictionary, and a box bound when boxCode is given:
     * set up through the app's own tasks, as the app stores them.
     */
    static USER signIn(String account, String password, String boxCode) throws Exception {
        startServer();
        String md5 = MD5Utils.MD5(password);
        server.getStore().addAccount(account, null, md5);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, md5).doTaskSync());
        USER user = UserControler.getUser();
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setU_ID(user.getU_ID());
        vehicle.setDVN_ID(server.getStore().addDictVehicle("品牌A", "车系A", "2019款 1.5T 自动"));
        VehicleUploadTask add = new VehicleUploadTask(vehicle);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, add.doTaskSync());
        if (boxCode != null) {
            USER_VEHICLE added = (USER_VEHICLE) add.getParseResult();
            assertEquals(AbsWebTask.TaskResult.SUCCEED, new DeviceBindTask(added, boxCode).doTaskSync());
        }
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, md5).doTaskSync());
        return UserControler.getUser();
    }

    /**
     * A finished drive of the shown vehicle as the driving service keeps it, stored and not
     * uploaded, with its GPS fixes (lat, lng pairs in Baidu coordinates, a second apart).
     */
    static int storeDrive(USER user, String start, float metres, double... track) throws Exception {
        Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(start);
        int lrId = DrivingRouteDataBaseOperation.insertDrivingRoute(user.getU_ID(),
                user.getUSER_VEHICLEs().get(0).getUV_ID(), "LVIN0000000000021", 1600, "92");
        ROUTE route = VehicleRouteDatabaseOperation.getRouteById(lrId);
        route.setR_START_TIME(time);
        route.setR_END_TIME(new Date(time.getTime() + 1800000));
        route.setR_MILEAGE(metres);
        DrivingRouteDataBaseOperation.updateRouteBeforeDriving(route);
        DrivingRouteDataBaseOperation.updateRouteAfterDriving(route);
        SQLiteDatabase db = DrivingGPSDatabaseOperation.getWritableDatabase();
        for (int i = 0; i < track.length; i += 2) {
            LocationData fix = new LocationData();
            fix.setTime(i * 500);
            fix.setLat(track[i]);
            fix.setLng(track[i + 1]);
            fix.setSpeed(36);
            DrivingGPSDatabaseOperation.insertData(db, lrId, fix);
        }
        DrivingGPSDatabaseOperation.closeDB(db);
        return lrId;
    }
}
