package com.prirevan.gooddriver_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.ui.activity.driving.fragment.IndexOrientationFragmentV2;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentLeftFragment;
import com.prirevan.gooddriver_connect.ui.fragment.InstrumentMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.setting.SettingMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror.VehicleMirrorBindFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other main tabs: the instrument tab with its dashboard, and the More tab with
 * the user, vehicle and device shortcuts; a voice setting changed and kept;
 * a rearview mirror logged in by its scanned code.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @After
    public void signOut() {
        Screens.signOut();
    }

    private static FragmentActivity openMain() {
        return open(MainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
    }

    /** The page the instrument tab shows now. */
    private static Fragment instrumentPage(FragmentActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof InstrumentMainFragment) {
                return tab.getChildFragmentManager().findFragmentById(R.id.fragment_ins_main_fl);
            }
        }
        return null;
    }

    @Test
    public void theInstrumentTabShowsTheDashboard() throws Exception {
        Screens.signIn("driver60", "secret60", "BOX-60");
        FragmentActivity main = openMain();
        tap(main, R.id.layout_main_tab_ins_fl);

        Fragment dashboard = instrumentPage(main);
        assertTrue(dashboard instanceof InstrumentLeftFragment);
        assertTrue(dashboard.getChildFragmentManager().findFragmentById(R.id.fragment_ins_child_fl) instanceof IndexOrientationFragmentV2);
    }

    @Test
    public void theMoreTabShowsTheUserVehicleAndDeviceShortcuts() throws Exception {
        Screens.signIn("driver61", "secret61", "BOX-61");
        final FragmentActivity main = openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        await("the user", () -> "driver61".equals(text(main, R.id.user_nickname_tv).toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_vehicle_info_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_box_fl).getVisibility());

        tap(main, R.id.more_user_info_ll);
        Activity user = openNext();
        assertEquals("driver61", text(user, R.id.user_info_nickname_tv).toString());

        tap(main, R.id.more_vehicle_ll);
        Activity vehicles = openNext();
        assertEquals(1, ((android.widget.ListView) vehicles.findViewById(R.id.vehicle_list_lv)).getAdapter().getCount());

        tap(main, R.id.device_box_fl);
        Activity box = openNext();
        assertTrue(text(box, R.id.device_detail_code_tv).toString().startsWith("识别号:"));
    }

    @Test
    public void aVoiceSettingIsChangedAndKept() throws Exception {
        Screens.signIn("driver62", "secret62", "BOX-62");
        final Context context = RuntimeEnvironment.getApplication();
        final boolean hello = UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).isVoiceHello();

        SettingMainFragment.start(context);
        Activity settings = openNext();
        tap(settings, R.id.voice_setting_fl);
        Activity voice = openNext();
        CheckBox box = voice.findViewById(R.id.setting_voice_play_driving_hello_cb);
        assertEquals(hello, box.isChecked());
        tap(voice, R.id.setting_voice_play_driving_hello_cb);
        assertNotEquals(hello, box.isChecked());
        voice.onBackPressed();
        idle();

        await("the setting kept", () -> UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).isVoiceHello() != hello);
    }

    @Test
    public void aMirrorIsLoggedInByItsScannedCode() throws Exception {
        Screens.signIn("driver63", "secret63", "BOX-63");
        Screens.server.getStore().addQrCode("MIRROR-QR-63", true, 0);
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VehicleMirrorBindFragment.start(context, VehicleControler.getShowVehicle().getUV_ID());
        Activity page = openNext();
        tap(page, R.id.vehicle_mirror_bind_bt);

        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(scan);
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_code_key", "MIRROR-QR-63"));
        await("the login question", () -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            TextView question = dialog == null ? null : dialog.findViewById(R.id.dialog_common_message_content_tv);
            return question != null && question.getText().toString().contains("登录优驾车镜");
        });
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("登录成功");
        assertTrue(page.isFinishing());
    }
}
