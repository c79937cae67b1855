package com.prirevan.gooddriver_connect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.util.MD5Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.List;

import localserver.LocalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host: the application is made from the manifest,
 * the launcher activity is started, and each activity that one starts is followed in turn.
 * Each screen's activity name and visible texts are printed. Not a test: run it with
 * {@code mvn -q test -Dtest=AppStart}. The app's web server replacement runs at the address the
 * setting gooddriver.server.url names. With {@code -Dstart.account=NAME -Dstart.password=PW}
 * that server holds a user of that name with a vehicle and its OBD box, and the launcher is
 * started with the saved credentials, as the sister app hands them on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start(URI.create(System.getProperty(LocalServer.PROPERTY)).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            Intent next = new Intent(main).setClassName(app, launchers.get(0).activityInfo.name);

            String account = System.getProperty("start.account");
            if (account != null) {
                String passwordMd5 = MD5Utils.MD5(System.getProperty("start.password", ""));
                int uId = server.getStore().addAccount(account, null, passwordMd5);
                int uvId = server.getStore().addVehicle(uId, new JSONObject().put("DB_NAME", "大众")
                        .put("DVS_NAME", "朗逸").put("DV_MODEL", "1.6L 自动"));
                server.getStore().bindDevice(uvId, "OBD" + uvId, false, new JSONObject()
                        .put("D_MAC_ADDRESS", "00:11:22:33:44:55").put("P_MODULE", 1));
                next.putExtra("U_ACCOUNT", account).putExtra("U_PASSWORD_MD5", passwordMd5);
            }

            for (int hop = 0; next != null && hop < 10; hop++) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                next = null;
                for (int i = 0; i < 50 && next == null; i++) { // the app's web calls answer on other threads
                    shadowOf(Looper.getMainLooper()).idle();
                    next = nextScreen(activity);
                    if (next == null) Thread.sleep(100);
                }
                System.out.println("screen: " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
                printTexts(activity.getWindow().getDecorView(), "  ");
            }
        } finally {
            server.stop();
        }
    }

    /** The next activity this one started, passing over intents that name none (permission requests). */
    private static Intent nextScreen(Activity activity) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) return intent;
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
