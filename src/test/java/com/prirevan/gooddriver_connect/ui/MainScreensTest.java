package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver.task.web.RouteUploadNewTaskStack;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.fragment.route.RouteFragment;
import com.prirevan.gooddriver_connect.ui.fragment.setting.SettingMainFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.UserInfoFragment;
import com.prirevan.gooddriver_connect.ui.fragment.user.UserPictureDealFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The signed-in screens: the home tab with the shown vehicle, the trips of a day, the settings
 * with the about and text pages, and the nickname on the user page.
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

    @Test
    public void theHomeTabShowsTheVehicle() throws Exception {
        Screens.signIn("driver20", "secret20", "BOX-20");
        final Activity main = open(MainFragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
        assertFalse(main.isFinishing());
        await("the vehicle on the home tab", () -> "品牌A 车系A".equals(text(main, R.id.home_brand_series_tv).toString()));
    }

    @Test
    public void theTripsOfADayAreListed() throws Exception {
        USER user = Screens.signIn("driver21", "secret21", "BOX-21");
        Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-03-02 08:00:00");
        final ROUTE route = new ROUTE();
        route.setU_ID(user.getU_ID());
        route.setUV_ID(user.getUSER_VEHICLEs().get(0).getUV_ID());
        route.setLR_ID(21);
        route.setR_START_TIME(start);
        route.setR_END_TIME(new Date(start.getTime() + 1800000));
        route.setR_MILEAGE(12.5f);
        Context context = RuntimeEnvironment.getApplication();
        RouteUploadNewTaskStack.getInstance(context).add2Upload(route);
        await("the trip uploaded", () -> route.getLR_UPLOAD() == 1);

        RouteFragment.start(context);
        Activity trips = openNext();
        final ListView list = trips.findViewById(R.id.route_refresh_list_lv);
        await("the day's trips", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        ListAdapter adapter = list.getAdapter();
        // A day header, then the day's trip.
        assertEquals("03月02日", ((ROUTE) adapter.getItem(0)).getLIST_DATE());
        assertEquals(route.getR_ID(), ((ROUTE) adapter.getItem(1)).getR_ID());
    }

    @Test
    public void theSettingsOpenTheAboutAndTheTextPages() throws Exception {
        Screens.signIn("driver22", "secret22", "BOX-22");
        SettingMainFragment.start(RuntimeEnvironment.getApplication());
        Activity settings = openNext();
        tap(settings, R.id.about_fl);
        Activity about = openNext();
        assertTrue(text(about, R.id.app_version_tv).toString().startsWith("V"));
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
        UserInfoFragment.start(RuntimeEnvironment.getApplication());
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
        UserPictureDealFragment.start(context, file.getAbsolutePath());
        Activity page = openNext();
        assertFalse(page.isFinishing());
        tap(page, R.id.common_top_right_tv);
        awaitToast("头像已更新");
        assertTrue(page.isFinishing());
        String avatar = UserControler.getUser().getU_USERAVATAR();
        // The user now names the uploaded picture the server stored.
        assertTrue(avatar, avatar.contains("avatar") && avatar.endsWith(".jpg"));
    }
}
