package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.baidu.tts.client.SpeechSynthesizer;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver_connect.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The More tab with the user, vehicle and device shortcuts and the last trip's map; a voice
 * setting changed and kept, and the fuel-level reminder's threshold set by a drag.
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
    public void theMoreTabShowsTheUserTheVehicleItsDeviceShortcutAndTheLastTripsMap() throws Exception {
        USER user = Screens.signIn("driver61", "secret61", "BOX-61");
        // The last drive, uploaded with its GPS track as on Wi-Fi.
        final int drive = Screens.storeDrive(user, "2026-03-02 18:00:00", 3000f, 30.2800, 120.1500, 30.2840, 120.1540);
        RouteUploadNewTaskStack.getInstance(RuntimeEnvironment.getApplication()).upload();
        await("the drive uploaded", () -> VehicleRouteDatabaseOperation.getRouteById(drive).getLR_UPLOAD() == 1);
        final FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        await("the user", () -> "driver61".equals(text(main, R.id.user_nickname_tv).toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.more_vehicle_info_ll).getVisibility());
        assertEquals("品牌A 车系A", text(main, R.id.more_vehicle_brand_tv).toString());
        assertEquals("2019款 1.5T 自动", text(main, R.id.more_vehicle_type_tv).toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.device_box_fl).getVisibility());

        // The last-trip card shows that trip's map, the server's drawing of its track.
        final ImageView map = main.findViewById(R.id.last_route_map_iv);
        await("the last trip's map", () -> map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 669);
        ROUTE shown = VehicleRouteDatabaseOperation.getRouteById(drive);
        assertTrue(shown.getR_MAP_PATH_PHONE(), shown.getR_MAP_PATH_PHONE().endsWith("/files/route/" + shown.getR_ID() + ".png"));

        // Once the trips page has loaded the day, the trip carries its line and the card draws it by
        // Baidu's static map.
        final BitmapDrawable before = (BitmapDrawable) map.getDrawable();
        tap(main, R.id.all_route_ll);
        Activity trips = openNext();
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        // the page stores the day afresh (its uploaded trips deleted, then the server's added): none for a moment
        await("the trip's line", () -> {
            ROUTE last = VehicleRouteDatabaseOperation.getLastRoute(uvId);
            return last != null && last.getR_LINE() != null;
        });
        trips.finish();
        tap(main, R.id.layout_main_tab_home_fl);
        tap(main, R.id.layout_main_tab_more_fl);
        await("the track's static map", () -> map.getDrawable() != before && map.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 669);
    }

    @Test
    public void aVoiceSettingIsChangedAndKept() throws Exception {
        Screens.signIn("driver62", "secret62", "BOX-62");
        final Context context = RuntimeEnvironment.getApplication();
        final boolean hello = UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).isVoiceHello();

        Activity voice = openVoiceSettings();
        CheckBox box = voice.findViewById(R.id.setting_voice_play_driving_hello_cb);
        assertEquals(hello, box.isChecked());
        tap(voice, R.id.setting_voice_play_driving_hello_cb);
        assertNotEquals(hello, box.isChecked());
        voice.onBackPressed();
        idle();

        await("the setting kept", () -> UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).isVoiceHello() != hello);
    }

    @Test
    public void leavingTheVoiceSettingsReleasesTheSpeechEngineOfItsPreview() throws Exception {
        Screens.signIn("driver65", "secret65", "BOX-65");
        startVoiceSettings();
        ActivityController<VehicleCommonActivity> voice = Robolectric.buildActivity(VehicleCommonActivity.class, Screens.nextStarted()).setup();
        idle();

        tap(voice.get(), R.id.setting_voice_play_mileage_play_tv);
        voice.get().onBackPressed();
        voice.pause().stop().destroy();
        idle();

        assertEquals(SpeechSynthesizer.ERROR_NOT_INIT, SpeechSynthesizer.getInstance().speak("您已超速，请注意安全"));
    }

    /** The voice settings, from the main screen's More tab by its settings. */
    private static Activity openVoiceSettings() throws Exception {
        startVoiceSettings();
        return openNext();
    }

    /** Taps the settings' voice entry, reached from the main screen's More tab. */
    private static void startVoiceSettings() throws Exception {
        FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        tap(main, R.id.setting_iv);
        tap(openNext(), R.id.voice_setting_fl);
    }

    @Test
    public void theFuelLevelReminderIsSetToItsSecondStopByADrag() throws Exception {
        Screens.signIn("driver63", "secret63", "BOX-63");
        final Context context = RuntimeEnvironment.getApplication();
        // the car has reported its fuel level, so the page offers the fuel-level reminder; the reading is
        // stored as a drive stores it, so the home screen's first refresh, which reloads the vehicle, keeps it
        VehicleControler.getShowVehicle().setUV_OIL_PERCENT(50);
        com.prirevan.gooddriver.config.CommonConfig.setVehicleFLI(context, com.prirevan.gooddriver.controler.VehicleDataControler
                .getVehicleFli(context, VehicleControler.getShowVehicle()).setUpdateTime(new java.util.Date()));

        Activity voice = openVoiceSettings();
        if (!((CheckBox) voice.findViewById(R.id.setting_voice_play_fli_cb)).isChecked()) tap(voice, R.id.setting_voice_play_fli_cb);
        // the thumb dragged from the bar's start to its middle, the second of its four stops (15 %)
        SeekBar bar = voice.findViewById(R.id.setting_voice_play_fv_sb);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getPaddingLeft(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        idle();
        voice.onBackPressed();
        idle();

        await("the 15 % threshold kept", () -> UVS_VOI_CUSTOM.getUvsVoiCustom(context, VehicleControler.getShowVehicle()).getVoiceFliValue() == 15);
    }
}
