package com.prirevan.gooddriver_connect.ui;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.obd.vehicle.model.VehicleCheckReport;
import com.prirevan.gooddriver.sqlite.vehicle2.check.CheckDatabaseAgent;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;

import host.ObdAdapter;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.server;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The fault screens, from the home tab's condition summary: a code of the condition page's list
 * put into the ignore list from its detail and taken out of it again, and clearing the stored
 * trouble codes over the adapter, two confirms and the result.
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

    /** A signed-in user whose car carries the stand-in adapter, as the server and the login keep it. */
    private static USER_VEHICLE signInWithAdapter(String account) throws Exception {
        USER user = Screens.signIn(account, "secret", null);
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        server.getStore().bindDevice(uvId, "BOX-" + account, false, new JSONObject().put("P_MODULE", DEVICE.MODULE_BLUETOOTH)
                .put("D_MAC_ADDRESS", ObdAdapter.ADDRESS).put("D_MAC_PASSWORD", "1234"));
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(account, MD5Utils.MD5("secret")).doTaskSync());
        return VehicleControler.getShowVehicle();
    }

    /**
     * The last check found these engine codes, kept as a drive keeps its check report. (The check
     * store outlives a test's app in this JVM and server ids repeat, so it is dated after any report
     * kept for the id.)
     */
    private static void lastCheckFound(USER_VEHICLE vehicle, String... codes) {
        VehicleCheckReport last = CheckDatabaseAgent.getLastSimpleReport(vehicle.getUV_ID());
        VehicleCheckReport report = new VehicleCheckReport();
        report.setU_ID(vehicle.getU_ID());
        report.setUV_ID(vehicle.getUV_ID());
        report.setUVCR_TIME(new Date(Math.max(System.currentTimeMillis(), last == null || last.getUVCR_TIME() == null ? 0 : last.getUVCR_TIME().getTime() + 1000)));
        report.setDTCList(VehicleCheckReport.UVCR_DTC.toList(Arrays.asList(codes), null));
        assertTrue(CheckDatabaseAgent.addReport(report) > 0);
    }

    /** The condition page, as the home tab's fault summary opens it. */
    private static Activity openCondition() throws Exception {
        FragmentActivity main = Screens.openMain();
        assertTrue(main.findViewById(R.id.home_veh_condition_fault_fl).isShown());
        tap(main, R.id.home_veh_condition_fault_fl);
        return openNext();
    }

    private static CharSequence latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(R.id.dialog_common_message_content_tv);
        return content == null || !dialog.isShowing() ? null : content.getText();
    }

    /** The clear page, as the condition page's clear button opens it, asked to clear with two confirms. */
    private static Activity clearFrom(Activity condition) throws Exception {
        assertEquals(View.VISIBLE, condition.findViewById(R.id.fault_clear_tv).getVisibility());
        tap(condition, R.id.fault_clear_tv);
        Activity page = openNext();
        tap(page, R.id.trouble_code_clear_bt);
        tapDialog(R.id.dialog_trouble_code_clear_sure_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        return page;
    }

    @Test
    public void storedCodesAreClearedAfterTwoConfirms() throws Exception {
        lastCheckFound(signInWithAdapter("driver51"), "P0133", "P0300", "P0171");

        Activity condition = openCondition();
        assertEquals("3", Screens.text(condition, R.id.fault_count_tv).toString());
        clearFrom(condition);

        await("the clear result", () -> "清除故障码成功".equals(String.valueOf(latestMessage())));
        assertTrue(adapter.troubleCodes.isEmpty());
        assertTrue(adapter.received.contains("04"));
        // the home tab and the condition page, opened again, read the state the clear left
        FragmentActivity main = Screens.openMain();
        await("the home tab's state", () -> "车况正常".equals(Screens.text(main, R.id.home_veh_condition_tv).toString()));
        tap(main, R.id.home_veh_condition_fault_fl);
        assertEquals("0", Screens.text(openNext(), R.id.fault_count_tv).toString());
    }

    @Test
    public void withTheIgnitionOffTheClearSaysSoAndLetsTheUserGo() throws Exception {
        lastCheckFound(signInWithAdapter("driver52"), "P0133");
        adapter.ignition = false;

        Activity page = clearFrom(openCondition());
        await("the page's message", () -> latestMessage() != null);
        assertEquals(ConnectError.getMessage(ConnectError.VehicleOff), latestMessage().toString());
        assertEquals(2, adapter.troubleCodes.size());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCodeIsIgnoredFromItsDetailAndTakenOutOfTheList() throws Exception {
        Screens.signIn("driver50", "secret50", "BOX-50");
        // a code only this test shows: the app keeps a code's definition for the whole process
        lastCheckFound(VehicleControler.getShowVehicle(), "P0420");

        final Activity condition = openCondition();
        final ListView faults = condition.findViewById(R.id.fault_lv);
        // a row opens its detail once the code's definition is read from the dictionary
        await("the code's definition", () -> faults.getAdapter().getCount() == 1
                && row(faults, 0).findViewById(R.id.fault_name_tv).getVisibility() == View.VISIBLE);
        assertTrue(row(faults, 0).performClick());
        Activity detail = openNext();
        final Button ignore = detail.findViewById(R.id.fault_ignore_bt);
        await("the ignore state", () -> ignore.getVisibility() == View.VISIBLE);
        assertEquals("加入免打扰", ignore.getText().toString());
        tap(detail, R.id.fault_ignore_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        await("the ignore upload", () -> ignore.isEnabled() && "移出免打扰".equals(ignore.getText().toString()));
        detail.onBackPressed();

        tap(condition, R.id.fault_ignore_tv);
        Activity list = openNext();
        final ListView codes = list.findViewById(R.id.vehicle_troublecode_ignore_lv);
        await("the ignored code", () -> codes.getAdapter().getCount() == 1);
        // Nothing selected yet: the remove button takes no tap.
        assertFalse(list.findViewById(R.id.vehicle_troublecode_ignore_bt).isEnabled());
        tap(list, R.id.vehicle_troublecode_all_select_tv);
        tap(list, R.id.vehicle_troublecode_ignore_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        await("the removal", () -> codes.getAdapter().getCount() == 0);
    }

    /** A row of a list as the list would make it, for the position's data. */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
