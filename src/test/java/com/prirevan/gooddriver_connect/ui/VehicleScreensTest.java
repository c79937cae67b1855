/*
 * Robolectric tests that drive the vehicle screens against a local server, started once for the
 * class and stopped after it, with Screens.signOut run after every test. Each test seeds the
 * server's store with accounts, dictionary vehicles or bound devices, then runs LoginTask
 * synchronously so the user the app holds matches what was seeded before any screen opens. Screens
 * are walked with taps and clicks; openNext hands the test the activity the last action started.
 * Results are checked in the views, in VehicleControler's shown vehicle and in the stored tyre
 * setting.
 */
package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleUploadTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.ui.activity.LoginActivity;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.select.VehicleBrandActivity;
import com.prirevan.gooddriver_connect.ui.model.DictVehicle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.nextStarted;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.server;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The vehicle screens: from the More tab's vehicle shortcut, switching the shown vehicle in the
 * list and changing a vehicle's tyre settings from its tyre badge; from the launcher, a new user
 * adding a vehicle by brand, series and model.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleScreensTest {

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

    /** A row of a list as the list would make it, for the position's data. */
    private static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** The vehicle list, as the More tab's vehicle shortcut opens it. */
    private static ListView openVehicleList() throws Exception {
        FragmentActivity main = Screens.openMain();
        tap(main, R.id.layout_main_tab_more_fl);
        tap(main, R.id.more_vehicle_ll);
        return openNext().findViewById(R.id.vehicle_list_lv);
    }

    @Test
    public void anotherVehicleOfTheListBecomesTheShownOne() throws Exception {
        // The signed-in account already has one vehicle; a second is uploaded below for the same
        // user id, so the list should hold two.
        USER user = Screens.signIn("driver30", "secret30", "BOX-30");
        USER_VEHICLE second = new USER_VEHICLE();
        second.setU_ID(user.getU_ID());
        second.setDVN_ID(server.getStore().addDictVehicle("品牌B", "车系B", "2020款 2.0L"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new VehicleUploadTask(second).doTaskSync());
        // Logging in again after the upload refreshes the user the app holds, so the list built
        // from it contains both vehicles.
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver30", MD5Utils.MD5("secret30")).doTaskSync());
        // The vehicle shown before the switch, used below to pick the row that is not it.
        int shown = VehicleControler.getShowVehicle().getUV_ID();

        ListView list = openVehicleList();
        assertEquals(2, list.getAdapter().getCount());
        // Picks the row that is not the shown vehicle: if row 0 is the shown one the other is 1,
        // otherwise 0. For example, a shown id 12 at row 0 gives other = 1.
        int other = ((USER_VEHICLE) list.getAdapter().getItem(0)).getUV_ID() == shown ? 1 : 0;
        int otherId = ((USER_VEHICLE) list.getAdapter().getItem(other)).getUV_ID();

        // The click goes to the row's selector icon, not to the row; it should make that vehicle
        // the shown one and close the list screen.
        row(list, other).findViewById(R.id.vehicle_selector_iv).performClick();
        // Runs the work posted to the main looper before the checks.
        idle();
        assertEquals(otherId, VehicleControler.getShowVehicle().getUV_ID());
        // The list's context is its activity, so isFinishing confirms that the list screen closed
        // after the choice.
        assertTrue(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void aNewUserAddsAVehicleByBrandSeriesAndModelFromTheLauncher() throws Exception {
        // The account is created directly in the store with no vehicle, so the launcher meets a
        // user without one; uId is kept to reload the user at the end.
        int uId = server.getStore().addAccount("driver31", null, MD5Utils.MD5("secret31"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver31", MD5Utils.MD5("secret31")).doTaskSync());
        // Two dictionary vehicles give the brand list two rows, which the await below waits for.
        server.getStore().addDictVehicle("品牌A", "车系A", "2019款 1.5T 自动");
        server.getStore().addDictVehicle("品牌C", "车系C", "2021款 1.6L 手动");

        // a user without a vehicle is sent from the launcher to add one
        open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Activity brands = openNext();
        assertTrue(brands instanceof VehicleBrandActivity);
        final ListView brandList = brands.findViewById(R.id.vehicle_brand_lv);
        await("the brands", () -> brandList.getAdapter().getCount() == 2);
        // a list with rows shows no "暂无记录" notice
        assertEquals(View.GONE, brands.findViewById(R.id.layout_common_no_record_tv).getVisibility());
        // The brands are scanned by name rather than taken at a fixed position, since the test
        // does not rely on their order.
        int position = -1;
        for (int i = 0; i < brandList.getAdapter().getCount(); i++) {
            if ("品牌C".equals(((DictVehicle) brandList.getAdapter().getItem(i)).getBrand())) position = i;
        }
        // Copied into a final local so the lambdas below can use it.
        final int brand = position;
        row(brandList, brand).findViewById(R.id.brand_ll).performClick();
        // The brand opens with its series under it.
        await("the series", () -> {
            ListView series = row(brandList, brand).findViewById(R.id.vehicle_series_lv);
            return series.getVisibility() == View.VISIBLE && series.getAdapter().getCount() == 1;
        });
        // The row is rebuilt after the wait, so the series list read here belongs to the opened
        // brand.
        ListView seriesList = row(brandList, brand).findViewById(R.id.vehicle_series_lv);
        // Clicking the only series row opens the model screen.
        row(seriesList, 0).performClick();

        Activity models = openNext();
        final ListView modelList = models.findViewById(R.id.vehicle_model_lv);
        await("the models", () -> modelList.getAdapter().getCount() == 1);
        assertEquals(View.GONE, models.findViewById(R.id.layout_common_no_record_tv).getVisibility());
        // the model's row under its year's bar, as the dictionary names them
        View model = row(modelList, 0);
        assertEquals("2021款", ((TextView) model.findViewById(R.id.vehicle_model_item_bar_tv)).getText().toString());
        assertEquals("2021款 1.6L 手动", ((TextView) model.findViewById(R.id.vehicle_model_item_name_tv)).getText().toString());
        // performItemClick goes through the list's item click listener, the path a tap on a model
        // row takes; the choice is then submitted and confirmed by the toast.
        modelList.performItemClick(null, 0, 0);
        awaitToast("提交成功");

        // The finished selection closes the brand screen and goes back to the launcher, which
        // sends the user on to bind a box to the new vehicle.
        Activity done = openNext();
        // The activity handed back here is already finishing: it is the brand screen that the
        // submission closed.
        assertTrue(done.isFinishing());
        // Opens the launcher intent that the selection started; the launcher then starts the bind
        // screen, which is read next.
        open(nextStarted());
        Intent bind = nextStarted();
        // The bind screen is a common host activity, told which fragment to show through the
        // COMMON_FRAGMENT_CLASS extra.
        assertEquals(DeviceBoxBindScanFragment.class.getName(), bind.getStringExtra("COMMON_FRAGMENT_CLASS"));
        // Reloads the user from the server to learn the id the new vehicle was given, which the
        // bind intent must carry as UV_ID.
        LoginLoadTask load = new LoginLoadTask(uId);
        load.doTaskSync();
        USER_VEHICLE added = ((USER) load.getParseResult()).getUSER_VEHICLEs().get(0);
        assertEquals(added.getUV_ID(), bind.getIntExtra("UV_ID", 0));
        assertEquals("2021款 1.6L 手动", added.getDV_MODEL());
    }

    @Test
    public void aTyreSettingIsChangedFromTheVehicleListAndKept() throws Exception {
        // Signs in without a box; a tyre-sensor box is then bound to the first vehicle directly in
        // the store.
        USER user = Screens.signIn("driver32", "secret32", null);
        // a box with tyre sensors (product type 4)
        server.getStore().bindDevice(user.getUSER_VEHICLEs().get(0).getUV_ID(), "BOX-32", false, new JSONObject().put("P_TYPE", 4));
        // Logging in again makes the user the app holds carry the newly bound device.
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver32", MD5Utils.MD5("secret32")).doTaskSync());
        // Kept final so the await lambda below can read the tyre setting with it.
        final Context context = RuntimeEnvironment.getApplication();

        ListView list = openVehicleList();
        View badge = row(list, 0).findViewById(R.id.device_tp_fl);
        // With the tyre box bound, the row's tyre badge is expected to be visible.
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        Activity tyres = openNext();
        assertTrue(text(tyres, R.id.vehicle_tire_setting_pressure_min_content_tv).toString().endsWith("bar报警"));
        // Switching the unit to kPa changes the unit suffix of the low-limit text.
        tap(tyres, R.id.vehicle_tire_setting_pressure_unit_kpa_tv);
        assertTrue(text(tyres, R.id.vehicle_tire_setting_pressure_min_content_tv).toString().endsWith("kpa报警"));
        // the low limit: the third pressure of the list
        tap(tyres, R.id.vehicle_tire_setting_pressure_min_fl);
        // The pressure picker is a dialog; its list is taken from the latest dialog shown.
        ListView pressures = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_select_lv);
        // Position 2 picks the third entry, which the next check expects to read as 200 kPa.
        pressures.performItemClick(null, 2, 2);
        idle();
        assertEquals("低于200kpa报警", text(tyres, R.id.vehicle_tire_setting_pressure_min_content_tv).toString());
        // The setting is kept once the screen is left with back; the await below waits until the
        // stored unit reads 2 after the kPa choice.
        tyres.onBackPressed();
        idle();

        await("the setting kept", () -> UVS_TIRE.getUvsTire(context, VehicleControler.getShowVehicle()).getP_UNIT() == 2);
        // A fresh row and a second visit to the tyre screen show that the low limit is read back
        // from what was kept.
        row(list, 0).findViewById(R.id.device_tp_fl).performClick();
        assertEquals("低于200kpa报警", text(openNext(), R.id.vehicle_tire_setting_pressure_min_content_tv).toString());
    }
}
