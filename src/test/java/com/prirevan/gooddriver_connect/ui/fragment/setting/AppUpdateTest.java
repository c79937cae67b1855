/*
 * Runs the settings screen against a local test server started once for the class, publishing an
 * app version record in the server's store before each check. SettingMainFragment.start only
 * starts an activity, so each test takes the next started intent from the shadow application and
 * builds UserCommonActivity from it. A local await polls a Condition for up to 20 seconds, idling
 * the main looper between tries, and then asserts it. The second test also serves an APK body from
 * the server and follows the offer dialog through the download to the installer intent and the
 * completion notification.
 */
package com.prirevan.gooddriver_connect.ui.fragment.setting;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import localserver.LocalServer;
import localserver.TestServer;
import localserver.ServedFiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen checks the server for a newer app version, offers it, and downloads it with
 * a progress notification before opening the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** The settings screen's tasks end within the test. */
    @After
    public void awaitBackgroundWork() {
        BackgroundWork.awaitDone(10000);
    }

    /**
     * A polled check for await; each test implements it inline as an anonymous class.
     */
    private interface Condition {
        boolean met();
    }

    /**
     * Sleeps before each idle so replies from the server have time to arrive. The final assertTrue
     * evaluates the condition again, so a timeout fails the test instead of passing silently.
     */
    private static void await(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    @Test
    public void withNoNewerVersionTheCheckSaysTheAppIsCurrent() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // the last published version is the installed one (the manifest's version 1, "1.0")
        sServer.getStore().publishAppVersion(8, 1, new JSONObject()
                .put("AV_VERSION_CODE", 1).put("AV_VERSION_NAME", "1.0")
                .put("AV_UPDATE_URL", sServer.getUrl() + "files/app/gooddriver-1.0.apk"));
        SettingMainFragment.start(app);
        UserCommonActivity screen = Robolectric.buildActivity(UserCommonActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        // The explicit check reports its result as a toast, which the await below waits for.
        screen.findViewById(R.id.check_version_fl).performClick();
        await(new Condition() {
            public boolean met() {
                return "当前版本已经是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // With no newer version, the update mark stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.version_update_tv).getVisibility());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedThenInstalled() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // A user with one vehicle is set on MainApp before the settings screen opens.
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setDEVICE(new DEVICE());
        USER user = new USER();
        user.setU_ID(3);
        java.util.ArrayList<USER_VEHICLE> vehicles = new java.util.ArrayList<>();
        vehicles.add(vehicle);
        user.setUSER_VEHICLEs(vehicles);
        MainApp.mApp.setUser(user);
        // Marks external storage as mounted so the download has somewhere to write the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These bytes are served as the package, published as its update size, and compared with
        // the downloaded file at the end.
        final byte[] apk = "new app package".getBytes(StandardCharsets.UTF_8);
        ServedFiles.put(sServer.getStore(), "files/app/gooddriver-9.9.apk", apk);
        // A version code of 99999 is far above the installed 1, so the app sees a newer version.
        sServer.getStore().publishAppVersion(8, 1, new JSONObject()
                .put("AV_VERSION_CODE", 99999).put("AV_VERSION_NAME", "9.9")
                .put("AV_UPDATE_INFO", "更快").put("AV_UPDATE_SIZE", apk.length)
                .put("AV_UPDATE_URL", sServer.getUrl() + "files/app/gooddriver-9.9.apk"));

        SettingMainFragment.start(app);
        Intent settings = shadowOf(app).getNextStartedActivity();
        final UserCommonActivity screen = Robolectric.buildActivity(UserCommonActivity.class, settings).setup().get();
        // the silent check on open marks the newer version
        await(new Condition() {
            public boolean met() {
                return screen.findViewById(R.id.version_update_tv).getVisibility() == View.VISIBLE;
            }
        });

        screen.findViewById(R.id.check_version_fl).performClick();
        await(new Condition() {
            public boolean met() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final Dialog offer = ShadowDialog.getLatestDialog();
        // The offer dialog's left button is the update action, as its label shows.
        View update = offer.findViewById(com.prirevan.gooddriver.app.R.id.dialog_common_message_left_tv);
        assertEquals("更新", ((android.widget.TextView) update).getText().toString());
        update.performClick();

        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-slot array lets the anonymous Condition store the installer intent it finds.
        final Intent[] installer = new Intent[1];
        await(new Condition() {
            public boolean met() {
                // trips left by earlier tests wait for upload: the app asks first, and the user updates anyway
                Dialog asked = ShadowDialog.getLatestDialog();
                if (asked != offer && asked != null && asked.isShowing()) {
                    asked.findViewById(com.prirevan.gooddriver.app.R.id.dialog_common_message_left_tv).performClick();
                }
                // other screens started earlier in the run may stand before the installer
                for (Intent next; installer[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(next.getAction())) installer[0] = next;
                }
                return installer[0] != null;
            }
        });
        Intent install = installer[0];
        // The installer is opened on the downloaded file's path with the package-archive MIME
        // type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(install.getData().getPath());
        // A byte-for-byte comparison shows the served package was written in full.
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(downloaded.toPath())));
        // The notification with id 10001 is expected to carry the success title once the download
        // ends.
        Notification done = shadowOf(notifications).getNotification(10001);
        assertNotNull(done);
        assertEquals("下载优驾最新版本成功", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
