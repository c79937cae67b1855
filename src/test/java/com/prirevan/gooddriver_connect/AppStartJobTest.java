/*
 * Each test runs against its own local server replacement and checks the app's start. The steps
 * are the per-process setup of the application, the launcher with nobody logged in, where the
 * launcher sends a logged-in user, and the main screen it leads to. Every login goes through the
 * app's own LoginTask run synchronously on the test thread, so the user is known before any
 * activity is built. launcherIntent then builds LoginActivity and takes the one intent it started.
 * Each test must leave no background task running, because tearDown waits for them before it stops
 * the server.
 */
package com.prirevan.gooddriver_connect;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.phone.NetworkManager;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.tool.CrashHandler;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver.util.PathUtils;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.dialog.StatementDialog;
import com.prirevan.gooddriver_connect.ui.fragment.HomeMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.select.VehicleBrandActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: MainApplication's per-process steps, the launcher for a logged-out user and for a
 * user who logged in against the server replacement, and the main screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartJobTest {

    /**
     * Created fresh in setUp and stopped in tearDown, so accounts, vehicles and boxes added by one
     * test are not seen by the next.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // The login database outlives a test in Robolectric (its helper is a static); a fresh
        // install has nobody logged in.
        UserControler.loginOrLogout(null);
        // The system property holds the server's URL and only its port is taken, so that URL must
        // carry an explicit port; URI.getPort gives -1 without one.
        server = LocalServer.start(URI.create(System.getProperty(LocalServer.PROPERTY)).getPort());
    }

    @After
    public void tearDown() {
        // the screens' tasks end before their server does, within this test
        BackgroundWork.awaitDone(10000);
        server.stop();
    }

    @Test
    public void applicationRunsEveryStartStep() throws Exception {
        // The cast throws ClassCastException if the manifest's application class is not a MainApp,
        // before any assertion runs.
        MainApp app = (MainApp) RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        // The static MainApp.mApp must point at this very instance, not a copy.
        assertSame(app, MainApp.mApp);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertNotNull(BatteryManager.getInstance());
        assertNotNull(NetworkManager.getInstance());

        // LogAgent output goes into the same day file the start wrote.
        LogAgent.writeLog("agent line");
        // Draining the main looper first lets any write the log call posted to the main thread
        // reach the file before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The file is named by today's date as eight digits, year then month then day, followed by
        // .log, inside the app's log path.
        File log = new File(PathUtils.getLogPath(app), TimeUtils.date2String(new Date(), "yyyyMMdd") + ".log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Passing the whole file text as the message prints the log when a line is missing.
        assertTrue(text, text.contains("log start"));
        assertTrue(text, text.contains("初始化HudNaviController"));
        assertTrue(text, text.contains("agent line"));
    }

    @Test
    public void loggedOutUserSeesTheLoginForm() {
        // setup() takes the activity through create, start and resume; the idle then runs whatever
        // those steps posted.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_account_et).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_password_et).getVisibility());
        // Only the most recent permission request is checked, so storage must be among the
        // permissions asked in that request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    @Test
    public void theLauncherSendsALoggedInUserToAddAVehicleThenBindABoxThenTheMainScreen() throws Exception {
        // The server stores the MD5 of the password, the same hash that logIn sends, so the login
        // matches.
        int uId = server.getStore().addAccount("driver", null, MD5Utils.MD5("123456"));
        logIn("driver", "123456");
        // With no vehicles on the account, the launcher sends the user to pick a vehicle brand.
        assertEquals(VehicleBrandActivity.class.getName(), launcherGoesTo());

        // the box is bound to the default vehicle; a box on any vehicle leads to the main screen
        int firstId = server.getStore().addVehicle(uId, new JSONObject().put("DB_NAME", "大众"));
        // The second vehicle carries UV_DEFAULT 1, so the box-binding screen must name it and not
        // the first one added.
        int defaultId = server.getStore().addVehicle(uId, new JSONObject().put("DB_NAME", "丰田").put("UV_DEFAULT", 1));
        // Logging in again reloads the user's vehicles from the server; the earlier login saw
        // none.
        logIn("driver", "123456");
        Intent bind = launcherIntent();
        assertEquals(VehicleCommonActivity.class.getName(), bind.getComponent().getClassName());
        // VehicleCommonActivity hosts whichever fragment class this extra names.
        assertEquals(DeviceBoxBindScanFragment.class.getName(), bind.getStringExtra("COMMON_FRAGMENT_CLASS"));
        // The default of 0 is returned if the extra is missing.
        assertEquals(defaultId, bind.getIntExtra("UV_ID", 0));

        // The box goes on the first, non-default vehicle, which checks that a box on any vehicle
        // is enough.
        server.getStore().bindDevice(firstId, "OBD" + firstId, false, new JSONObject().put("D_MAC_ADDRESS", "00:11:22:33:44:55"));
        logIn("driver", "123456");
        assertEquals(MainFragmentActivity.class.getName(), launcherGoesTo());
    }

    @Test
    public void theMainScreenOpensOnTheHomeTabWithTheStatementAndThePermissionRequests() throws Exception {
        int uId = server.getStore().addAccount("driver", null, MD5Utils.MD5("123456"));
        int uvId = server.getStore().addVehicle(uId, new JSONObject().put("DB_NAME", "大众"));
        server.getStore().bindDevice(uvId, "OBD" + uvId, false, new JSONObject().put("D_MAC_ADDRESS", "00:11:22:33:44:55"));
        logIn("driver", "123456");

        // The launcher's intent, with its extras, is the one used to build the main screen, as a
        // real start would.
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, launcherIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.layout_main_tab_home_fl).isSelected());
        assertFalse(main.findViewById(R.id.layout_main_tab_ins_fl).isSelected());
        assertFalse(main.findViewById(R.id.layout_main_tab_more_fl).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_fl) instanceof HomeMainFragment);

        // The statement dialog must be the latest shown, so nothing shown after it on start may
        // replace it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof StatementDialog);
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.statement_content_tv)).length() > 0);

        // storage is asked first, location last
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull(request);
        // Location must be in the last request, which means it is asked after storage.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /** Logs in as the app does, through its own login task against the server replacement. */
    private static void logIn(String account, String password) {
        // doTaskSync blocks until the server answers; anything but SUCCEED fails the test.
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, MD5Utils.MD5(password)).doTaskSync());
        assertNotNull(UserControler.getUser());
    }

    /** Starts the launcher and returns the intent it hands on to, after it finished itself. */
    private static Intent launcherIntent() {
        // A logged-in user makes the launcher finish itself at once after starting the next
        // screen.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static String launcherGoesTo() {
        // Throws NullPointerException if the launcher's intent names no component.
        return launcherIntent().getComponent().getClassName();
    }
}
