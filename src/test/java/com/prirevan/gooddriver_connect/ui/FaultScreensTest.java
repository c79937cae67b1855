package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultClearFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultDetailFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault.VehicleFaultIgnoreFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import host.ObdAdapter;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The fault screens: a code's detail put into and taken out of the ignore list, and clearing the stored trouble codes over the adapter, two confirms and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class FaultScreensTest {

    private ObdAdapter adapter;

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @Before
    public void plugIn() throws Exception {
        adapter = ObdAdapter.plugIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void unplug() {
        ConnectManager.getInstance().release();
        adapter.unplug();
        Screens.signOut();
    }

    /** A signed-in user whose car carries the stand-in adapter, as the login stores it. */
    private static USER_VEHICLE signInWithAdapter() {
        DEVICE box = new DEVICE();
        box.setP_MODULE(DEVICE.MODULE_BLUETOOTH);
        box.setD_MAC_ADDRESS(ObdAdapter.ADDRESS);
        box.setD_MAC_PASSWORD("1234");
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(8);
        vehicle.setU_ID(32);
        vehicle.setUV_DEFAULT(1);
        vehicle.setDEVICE(box);
        USER user = new USER();
        user.setU_ID(32);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        UserControler.loginOrLogout(user);
        return vehicle;
    }

    private static CharSequence latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.dialog_common_message_content_tv);
        return content == null || !dialog.isShowing() ? null : content.getText();
    }

    @Test
    public void storedCodesAreClearedAfterTwoConfirms() throws Exception {
        USER_VEHICLE vehicle = signInWithAdapter();
        Application app = RuntimeEnvironment.getApplication();

        VehicleFaultClearFragment.start(app, vehicle.getUV_ID());
        Activity page = openNext();
        tap(page, R.id.trouble_code_clear_bt);
        tapDialog(R.id.dialog_trouble_code_clear_sure_bt);
        tapDialog(R.id.dialog_common_message_left_tv);

        await("the clear result", () -> "清除故障码成功".equals(String.valueOf(latestMessage())));
        assertTrue(adapter.troubleCodes.isEmpty());
        assertTrue(adapter.received.contains("04"));
    }

    @Test
    public void aCodeIsIgnoredFromItsDetailAndTakenOutOfTheList() throws Exception {
        Screens.signIn("driver50", "secret50", null);
        USER_VEHICLE vehicle = VehicleControler.getShowVehicle();
        VEHICLE_ROUTE_TROUBLE_CODE code = new VEHICLE_ROUTE_TROUBLE_CODE();
        code.setVRTC_CODE("P0133");
        code.setVRTC_LEVEL(2);

        VehicleFaultDetailFragment.start(RuntimeEnvironment.getApplication(), vehicle.getUV_ID(), code);
        Activity detail = openNext();
        final Button ignore = detail.findViewById(R.id.fault_ignore_bt);
        await("the ignore state", () -> ignore.getVisibility() == View.VISIBLE);
        assertEquals("加入免打扰", ignore.getText().toString());
        tap(detail, R.id.fault_ignore_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        await("the ignore upload", () -> ignore.isEnabled() && "移出免打扰".equals(ignore.getText().toString()));

        VehicleFaultIgnoreFragment.start(RuntimeEnvironment.getApplication(), vehicle.getUV_ID());
        Activity list = openNext();
        final ListView codes = list.findViewById(R.id.vehicle_troublecode_ignore_lv);
        await("the ignored code", () -> codes.getAdapter().getCount() == 1);
        tap(list, R.id.vehicle_troublecode_ignore_bt);
        awaitToast("请选择移出免打扰的项");
        tap(list, R.id.vehicle_troublecode_all_select_tv);
        tap(list, R.id.vehicle_troublecode_ignore_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        await("the removal", () -> codes.getAdapter().getCount() == 0);
    }
}
