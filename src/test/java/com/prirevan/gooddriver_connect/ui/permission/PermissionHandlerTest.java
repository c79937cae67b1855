/*
 * Tests PermissionHandler on a plain Activity under a bare Application, so none of the app's
 * start-up code runs. Each test gets a handler whose settings-page opener is overridden to record
 * the intent and request code instead of starting anything. Its callback logs each request and
 * grant as a line in mEvents, and the assertions compare that log in order. Permissions are
 * granted through the shadow application, and answers are fed by calling
 * onRequestPermissionsResult directly, as the system would after a request.
 */
package com.prirevan.gooddriver_connect.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The permission round the login and main screens run at start: granted at once, requested and
 * answered, or refused with the way to the settings page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionHandlerTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private Activity mActivity;
    /**
     * One line per handler event, in the order the events happened.
     */
    private final List<String> mEvents = new ArrayList<>();
    /**
     * The intent the handler passed to the overridden settings-page opener.
     */
    private Intent mSettingIntent;
    private PermissionHandler mHandler;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mHandler = new PermissionHandler() {
            @Override
            protected boolean toPermissionSetting(Context context, Intent intent, int requestCode) {
                mSettingIntent = intent;
                mEvents.add("setting " + requestCode);
                return true;
            }
        };
        mHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
            @Override
            public void onRequestPermission(String[] permissions, int requestCode) {
                mEvents.add("request " + requestCode + " " + Arrays.toString(permissions));
            }

            @Override
            public void onPermissionsGranted(String[] permissions, int requestCode) {
                mEvents.add("granted " + requestCode + " " + Arrays.toString(permissions));
            }
        });
    }

    @Test
    public void grantedGroupIsReportedWithoutRequest() {
        shadowOf(mActivity.getApplication()).grantPermissions(FINE, COARSE);
        // The second array gives a label per permission, used in the refusal message; request code
        // 10 comes back in every event.
        mHandler.checkPermissions(mActivity, new String[]{FINE, COARSE}, new String[]{"定位", "定位"}, 10);
        assertEquals(Arrays.asList("granted 10 [" + FINE + ", " + COARSE + "]"), mEvents);
    }

    @Test
    public void onlyMissingOnesAreRequestedAndTheAnswerCompletesTheGroup() {
        // Only COARSE is held, so the request names FINE alone, while the grant that follows names
        // both permissions of the group.
        shadowOf(mActivity.getApplication()).grantPermissions(COARSE);
        mHandler.checkPermissions(mActivity, new String[]{FINE, COARSE}, new String[]{"定位", "定位"}, 10);
        // An answer for a code this handler never asked is not its business.
        mHandler.onRequestPermissionsResult(99, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        mHandler.onRequestPermissionsResult(10, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(
                "request 10 [" + FINE + "]",
                "granted 10 [" + FINE + ", " + COARSE + "]"), mEvents);
        // No dialog is shown when the whole group ends up granted.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalOffersTheSettingsPage() {
        // Neither storage permission is granted, so both are requested and then denied.
        mHandler.checkPermissions(mActivity,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new String[]{"存储", "存储"}, 11);
        mHandler.onRequestPermissionsResult(11,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The refusal shows a message dialog whose text names the permission's label.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.dialog_common_message_content_tv);
        assertTrue(message.getText().toString().contains("存储"));

        // The left button leads to the overridden settings opener, which records request code 11.
        dialog.findViewById(R.id.dialog_common_message_left_tv).performClick();
        assertEquals("setting 11", mEvents.get(mEvents.size() - 1));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, mSettingIntent.getAction());
        // The intent targets this app's details page through its package URI.
        assertEquals("package:" + mActivity.getPackageName(), mSettingIntent.getDataString());
    }
}
