package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.LoginLoadTask;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleUploadTask;
import com.prirevan.gooddriver_connect.task.web.LoginTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.VehicleListFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.select.VehicleBrandActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The vehicle screens: switching the shown vehicle in the list, and adding a vehicle by brand,
 * series and model.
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

    @Test
    public void anotherVehicleOfTheListBecomesTheShownOne() throws Exception {
        USER user = Screens.signIn("driver30", "secret30", "BOX-30");
        USER_VEHICLE second = new USER_VEHICLE();
        second.setU_ID(user.getU_ID());
        second.setDVN_ID(server.getStore().addDictVehicle("品牌B", "车系B", "2020款 2.0L"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new VehicleUploadTask(second).doTaskSync());
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask("driver30", MD5Utils.MD5("secret30")).doTaskSync());
        int shown = VehicleControler.getShowVehicle().getUV_ID();

        Context context = RuntimeEnvironment.getApplication();
        VehicleListFragment.start(context);
        Activity page = openNext();
        ListView list = page.findViewById(R.id.vehicle_list_lv);
        assertEquals(2, list.getAdapter().getCount());
        int other = ((USER_VEHICLE) list.getAdapter().getItem(0)).getUV_ID() == shown ? 1 : 0;
        int otherId = ((USER_VEHICLE) list.getAdapter().getItem(other)).getUV_ID();

        row(list, other).findViewById(R.id.vehicle_selector_iv).performClick();
        idle();
        assertEquals(otherId, VehicleControler.getShowVehicle().getUV_ID());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVehicleIsAddedByBrandSeriesAndModel() throws Exception {
        final USER user = Screens.signIn("driver31", "secret31", "BOX-31");
        server.getStore().addDictVehicle("品牌C", "车系C", "2021款 1.6L 手动");

        VehicleBrandActivity.start(RuntimeEnvironment.getApplication(), false, 0);
        Activity brands = openNext();
        final ListView brandList = brands.findViewById(R.id.vehicle_brand_lv);
        await("the brands", () -> brandList.getAdapter().getCount() >= 2);
        int position = -1;
        for (int i = 0; i < brandList.getAdapter().getCount(); i++) {
            if ("品牌C".equals(((com.prirevan.gooddriver_connect.ui.model.DictVehicle) brandList.getAdapter().getItem(i)).getBrand())) position = i;
        }
        final int brand = position;
        row(brandList, brand).findViewById(R.id.brand_ll).performClick();
        // The brand opens with its series under it.
        await("the series", () -> {
            ListView series = row(brandList, brand).findViewById(R.id.vehicle_series_lv);
            return series.getVisibility() == View.VISIBLE && series.getAdapter().getCount() == 1;
        });
        ListView seriesList = row(brandList, brand).findViewById(R.id.vehicle_series_lv);
        row(seriesList, 0).performClick();

        Activity models = openNext();
        final ListView modelList = models.findViewById(R.id.vehicle_model_lv);
        await("the models", () -> modelList.getAdapter().getCount() == 1);
        modelList.performItemClick(null, 0, 0);
        awaitToast("提交成功");

        // Back on the brand screen, the finished selection closes it.
        Activity done = openNext();
        assertTrue(done.isFinishing());
        LoginLoadTask load = new LoginLoadTask(user.getU_ID());
        load.doTaskSync();
        assertEquals(2, ((USER) load.getParseResult()).getUSER_VEHICLEs().size());
    }
}
