package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver_connect.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The More tab with the user, vehicle and device shortcuts; a voice setting changed and kept.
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

    @Test
    public void theMoreTabShowsTheUserTheVehicleAndItsDeviceShortcut() throws Exception {
        Screens.signIn("driver61", "secret61", "BOX-61");
        final FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        await("the user", () -> "driver61".equals(text(main, R.id.user_nickname_tv).toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_vehicle_info_ll).getVisibility());
        assertEquals("品牌A 车系A", text(main, R.id.more_vehicle_brand_tv).toString());
        assertEquals("2019款 1.5T 自动", text(main, R.id.more_vehicle_type_tv).toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_box_fl).getVisibility());
    }

    @Test
    public void aVoiceSettingIsChangedAndKept() throws Exception {
        Screens.signIn("driver62", "secret62", "BOX-62");
        final Context context = RuntimeEnvironment.getApplication();
        final boolean hello = UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).isVoiceHello();

        FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        tap(main, R.id.setting_iv);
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
}
