package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver.ui.activity.vehicle.setting.fragment.VehicleMileageFragment;
import com.prirevan.gooddriver.util.LocationUtils;
import com.prirevan.gooddriver_connect.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipInputStream;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in screens from the main screen by taps: the home tab with the shown vehicle, and from
 * the More tab the trips of a day on the map (a trip kept on the phone uploaded from the banner), the
 * settings with the about and text pages, the nickname and the avatar on the user page, the help
 * page's settings sync and log upload, and a calibrated mileage kept over that sync.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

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

    /** The main screen with the More tab shown. */
    private static Activity openMoreTab() {
        Activity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        return main;
    }

    @Test
    public void theHomeTabShowsTheVehicle() throws Exception {
        Screens.signIn("driver20", "secret20", "BOX-20");
        final Activity main = Screens.openMain();
        assertFalse(main.isFinishing());
        await("the vehicle on the home tab", () -> "品牌A 车系A".equals(text(main, R.id.home_brand_series_tv).toString()));
    }

    /** A drive's GPS fixes (lat, lng in Baidu coordinates), north-east through Hangzhou. */
    private static final double[] TRACK = {30.2800, 120.1500, 30.2810, 120.1510, 30.2820, 120.1530, 30.2840, 120.1540};

    /** A trip of the signed-in user's shown vehicle, uploaded. */
    private static ROUTE uploadTrip(USER user, int localId, String start, float metres) throws Exception {
        Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(start);
        final ROUTE route = new ROUTE();
        route.setU_ID(user.getU_ID());
        route.setUV_ID(user.getUSER_VEHICLEs().get(0).getUV_ID());
        route.setLR_ID(localId);
        route.setR_START_TIME(time);
        route.setR_END_TIME(new Date(time.getTime() + 1800000));
        route.setR_MILEAGE(metres);
        RouteUploadNewTaskStack.getInstance(RuntimeEnvironment.getApplication()).add2Upload(route);
        await("the trip uploaded", () -> route.getLR_UPLOAD() == 1);
        return route;
    }

    /** The score of a trip's row, shown for uploaded trips only. */
    private static View scoreOfRow(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.route_score_ll);
    }

    @Test
    public void theTripsOfADayAreListedAndShownOnTheMapAndALocalTripIsUploaded() throws Exception {
        USER user = Screens.signIn("driver21", "secret21", "BOX-21");
        ROUTE morning = uploadTrip(user, 21, "2026-03-02 08:00:00", 12500f);
        final int evening = Screens.storeDrive(user, "2026-03-02 18:00:00", 3000f, TRACK);

        // The More tab's last-trip card leads to all trips.
        final Activity main = openMoreTab();
        await("the last trip", () -> main.findViewById(R.id.last_route_ll).getVisibility() == View.VISIBLE);
        assertTrue("the 全部行程 entry has room", main.findViewById(R.id.all_route_ll).getHeight() > 0);
        tap(main, R.id.all_route_ll);
        final Activity trips = openNext();
        final ListView list = trips.findViewById(R.id.route_refresh_list_lv);
        final AMap map = ((MapView) trips.findViewById(R.id.route_map_mv)).getMap();
        await("the day's trips", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        ListAdapter adapter = list.getAdapter();
        // A day header, then the day's trips, the latest first: the evening drive, kept on the phone,
        // is shown without a line, and the banner counts it.
        assertEquals("03月02日", ((ROUTE) adapter.getItem(0)).getLIST_DATE());
        assertEquals(evening, ((ROUTE) adapter.getItem(1)).getLR_ID());
        assertEquals(0, ((ROUTE) adapter.getItem(1)).getLR_UPLOAD());
        assertEquals(View.GONE, scoreOfRow(list, 1).getVisibility());
        assertEquals(morning.getR_ID(), ((ROUTE) adapter.getItem(2)).getR_ID());
        assertEquals(View.VISIBLE, trips.findViewById(R.id.route_no_line_iv).getVisibility());
        assertEquals("3 KM", text(trips, R.id.route_mileage_tv).toString());
        assertEquals("1条行程未同步", text(trips, R.id.route_local_tv).toString());

        // A tap on the banner, confirmed, uploads it: the banner goes and the list shows it uploaded.
        tap(trips, R.id.route_local_ll);
        Screens.tapDialog(R.id.dialog_common_message_left_tv);
        await("the evening trip uploaded", () -> trips.findViewById(R.id.route_local_ll).getVisibility() == View.GONE
                && list.getAdapter().getCount() >= 3 && ((ROUTE) list.getAdapter().getItem(1)).getLR_UPLOAD() == 1);
        ROUTE uploaded = (ROUTE) list.getAdapter().getItem(1);
        assertEquals(View.VISIBLE, scoreOfRow(list, 1).getVisibility());
        JSONObject stored = Screens.server.getStore().route((int) uploaded.getR_ID());
        assertEquals(user.getU_ID(), stored.getInt("U_ID"));
        assertEquals(evening, stored.getInt("LR_ID"));
        assertEquals("2026-03-02 18:00:00", stored.getString("R_START_TIME"));
        assertEquals(morning.getR_ID(), ((ROUTE) list.getAdapter().getItem(2)).getR_ID());

        // A tap on the evening trip puts the drive's track, with start and end markers, on the map.
        list.getChildAt(1 - list.getFirstVisiblePosition()).performClick();
        await("the evening trip's line", () -> map.getPolylines().size() == 1 && map.getPolylines().get(0).getPoints().size() == 4);
        assertEquals(2, map.getMapScreenMarkers().size());
        LatLng start = map.getMapScreenMarkers().get(0).getPosition();
        double[] first = LocationUtils.bds2gcj(TRACK[0], TRACK[1]);
        assertEquals(first[0], start.latitude, 1E-4);
        assertEquals(first[1], start.longitude, 1E-4);
    }

    @Test
    public void theSettingsOpenTheAboutAndTheTextPages() throws Exception {
        Screens.signIn("driver22", "secret22", "BOX-22");
        Activity main = openMoreTab();
        tap(main, R.id.setting_iv);
        Activity settings = openNext();
        tap(settings, R.id.about_fl);
        Activity about = openNext();
        assertEquals("V1.0", text(about, R.id.app_version_tv).toString());
        assertTrue(text(about, R.id.app_content_tv).length() > 0);

        tap(about, R.id.setting_about_rule_tv);
        Activity rule = openNext();
        assertFalse(rule.isFinishing());
        assertTrue(text(rule, R.id.common_text_show_tv).length() > 0);

        tap(about, R.id.setting_about_privacy_tv);
        Activity privacy = openNext();
        assertTrue(text(privacy, R.id.common_text_show_tv).length() > 0);
        assertFalse(text(privacy, R.id.common_text_show_tv).toString().equals(text(rule, R.id.common_text_show_tv).toString()));
    }

    @Test
    public void theNicknameIsChangedOnTheUserPage() throws Exception {
        final USER user = Screens.signIn("driver23", "secret23", null);
        Activity main = openMoreTab();
        tap(main, R.id.more_user_info_ll);
        final Activity page = openNext();
        assertEquals("driver23", text(page, R.id.user_info_nickname_tv).toString());

        tap(page, R.id.user_info_nickname_fl);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_common_input_value_et)).setText("老司机");
        dialog.findViewById(R.id.dialog_common_input_sure_tv).performClick();
        await("the new nickname", () -> "老司机".equals(UserControler.getUser().getName()));
        assertEquals("老司机", text(page, R.id.user_info_nickname_tv).toString());

        // The server keeps it: the next load of the user has it.
        LoginLoadTask load = new LoginLoadTask(user.getU_ID());
        load.doTaskSync();
        assertEquals("老司机", ((USER) load.getParseResult()).getName());
    }

    @Test
    public void aPictureIsCutToTheAvatarAndUploaded() throws Exception {
        Screens.signIn("driver24", "secret24", null);
        Context context = RuntimeEnvironment.getApplication();
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(context.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The phone has its storage mounted (the picture dialog checks it before either choice).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity main = openMoreTab();
        tap(main, R.id.more_user_info_ll);
        Activity user = openNext();
        tap(user, R.id.user_info_avatar_fl);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_picture_picture_tv).performClick());
        Screens.idle();
        // The gallery answers with the picked picture.
        ShadowActivity.IntentForResult gallery = shadowOf(user).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(user).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screens.idle();

        Activity page = openNext();
        assertFalse(page.isFinishing());
        tap(page, R.id.common_top_right_tv);
        awaitToast("头像已更新");
        assertTrue(page.isFinishing());
        String avatar = UserControler.getUser().getU_USERAVATAR();
        // The user now names the uploaded picture the server stored.
        assertTrue(avatar, avatar.contains("avatar") && avatar.endsWith(".jpg"));
    }

    /** The text of the files in a zip archive, one after another. */
    private static String unzip(byte[] archive) throws Exception {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive))) {
            byte[] buffer = new byte[8192];
            while (zip.getNextEntry() != null) {
                for (int n; (n = zip.read(buffer)) > 0; ) text.write(buffer, 0, n);
            }
        }
        return text.toString("UTF-8");
    }

    /** The message of the message dialog shown last, while it shows. */
    private static String latestMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.dialog_common_message_content_tv);
        return content == null || !dialog.isShowing() ? null : content.getText().toString();
    }

    @Test
    public void theHelpPageSyncsTheSettingsAndUploadsTheLog() throws Exception {
        Screens.signIn("driver25", "secret25", "BOX-25");
        Activity main = openMoreTab();
        tap(main, R.id.server_iv);
        Activity help = openNext();
        assertEquals("Hi，driver25", text(help, R.id.setting_help_nickname_tv).toString());
        assertEquals("账号：driver25", text(help, R.id.setting_help_account_tv).toString());
        assertEquals("APP版本：V1.0", text(help, R.id.setting_help_version_tv).toString());
        assertTrue(text(help, R.id.setting_help_device_tv).toString().startsWith("盒子编号："));

        tap(help, R.id.setting_help_sync_tv);
        await("the sync's message", () -> "同步设置信息成功".equals(latestMessage()));
        Screens.tapDialog(R.id.dialog_common_message_left_tv);

        // The sync wrote its line to the app's log, which the upload sends to the server.
        tap(help, R.id.setting_help_log_tv);
        await("the upload's message", () -> "日志上传成功".equals(latestMessage()));
        String uploaded = "";
        for (byte[] zip : Screens.server.getStore().filesIn("files/log/").values()) uploaded += unzip(zip);
        assertTrue(uploaded.contains("同步设置信息成功"));

        // The uploaded log is gone: a second upload finds nothing more to send.
        Screens.tapDialog(R.id.dialog_common_message_left_tv);
        tap(help, R.id.setting_help_log_tv);
        await("the second upload's message", () -> "没有更多日志，无需上传".equals(latestMessage()));
    }

    @Test
    public void aCalibratedMileageStaysAfterTheHelpPagesSync() throws Exception {
        USER user = Screens.signIn("driver26", "secret26", "BOX-26");
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        // the mileage page as a drive's end opens it; the driver types the odometer's reading
        VehicleMileageFragment.start(RuntimeEnvironment.getApplication(), uvId);
        Activity mileage = openNext();
        tap(mileage, R.id.fragment_vehicle_mileage_update_adjust_bt);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_vehicle_mileage_input_value_et)).setText("23456");
        dialog.findViewById(R.id.dialog_vehicle_mileage_input_sure_tv).performClick();
        awaitToast("校准成功");

        // help, 同步: the user and the vehicles loaded again from the server
        Activity main = openMoreTab();
        tap(main, R.id.server_iv);
        Activity help = openNext();
        tap(help, R.id.setting_help_sync_tv);
        await("the sync's message", () -> "同步设置信息成功".equals(latestMessage()));

        VehicleMileageFragment.start(RuntimeEnvironment.getApplication(), uvId);
        assertEquals("23456", text(openNext(), R.id.fragment_vehicle_mileage_update_value_tv).toString());
    }
}
