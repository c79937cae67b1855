package com.prirevan.gooddriver_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.qrcode.CaptureActivity;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceDetailFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudBindInputFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static com.prirevan.gooddriver_connect.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device screens: the box's detail page and its unbinding, binding a box by scanning its QR
 * code, and the HUD bind by number with the messages for a wrong number.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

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
    public void theBoxIsShownAndUnbound() throws Exception {
        USER user = Screens.signIn("driver40", "secret40", "BOX0000000000000040");
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        DeviceDetailFragment.start(RuntimeEnvironment.getApplication(), uvId);
        Activity page = openNext();
        assertTrue(text(page, R.id.device_detail_code_tv).toString().startsWith("识别号:"));

        tap(page, R.id.device_detail_unbind_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("解除绑定成功");
        assertTrue(page.isFinishing());
        assertNull(VehicleControler.getVehicleById(uvId).getDEVICE());
    }

    @Test
    public void aBoxIsBoundByItsScannedCode() throws Exception {
        USER user = Screens.signIn("driver41", "secret41", null);
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceBoxBindScanFragment.start(context, uvId, false);
        Activity page = openNext();
        tap(page, R.id.vehicle_bind_ll);

        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_code_key", "BOX0000000000000041"));
        awaitToast("绑定成功");
        assertTrue(page.isFinishing());
        assertEquals("BOX0000000000000041", VehicleControler.getVehicleById(uvId).getDEVICE().getD_MARK_CODE());
    }

    @Test
    public void aWrongHudNumberShowsTheCodesMessages() throws Exception {
        USER user = Screens.signIn("driver42", "secret42", "BOX0000000000000042");
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        final Activity page = open(DeviceHudBindInputFragment.getIntent(RuntimeEnvironment.getApplication(), uvId));
        type(page, R.id.hud_number_et, "1234");
        tap(page, R.id.hud_bind_button);
        awaitToast("请输入正确的20位识别号");

        type(page, R.id.hud_number_et, "12345678901234567890");
        tap(page, R.id.hud_bind_button);
        await("the server's answer", () -> page.findViewById(R.id.bind_result_tv).getVisibility() == View.VISIBLE);
        assertEquals("设备不存在", text(page, R.id.bind_result_tv).toString());
    }
    @Test
    public void aHudIsBoundByItsNumberAndTheScanPageCloses() throws Exception {
        USER user = Screens.signIn("driver43", "secret43", "BOX0000000000000043");
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Screens.server.getStore().addDevice("HUD00000000000000043", true);
        DeviceHudBindScanFragment.start(RuntimeEnvironment.getApplication(), uvId);
        Activity scanPage = openNext();
        tap(scanPage, R.id.manual_input_tv);

        ShadowActivity.IntentForResult manual = shadowOf(scanPage).getNextStartedActivityForResult();
        assertNotNull(manual);
        final Activity page = open(manual.intent);
        type(page, R.id.hud_number_et, "HUD00000000000000043");
        tap(page, R.id.hud_bind_button);
        await("the confirmation", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_message_left_tv) != null);
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("绑定成功");
        assertTrue(page.isFinishing());
        assertEquals("HUD00000000000000043", VehicleControler.getVehicleById(uvId).getHUD().getD_MARK_CODE());

        shadowOf(scanPage).receiveResult(manual.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(scanPage.isFinishing());
    }
    @Test
    public void theHudSettingsFindTheHudAndSendAChange() throws Exception {
        USER user = Screens.signIn("driver44", "secret44", null);
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Screens.server.getStore().addDevice("HUD00000000000000044", true);
        assertEquals(com.prirevan.gooddriver.task.web.AbsWebTask.TaskResult.SUCCEED,
                new com.prirevan.gooddriver_connect.task.DeviceBindHUDTask(user.getUSER_VEHICLEs().get(0), "HUD00000000000000044").doTaskSync());
        assertEquals(com.prirevan.gooddriver.task.web.AbsWebTask.TaskResult.SUCCEED, new com.prirevan.gooddriver_connect.task.web.LoginTask(
                "driver44", com.prirevan.gooddriver.util.MD5Utils.MD5("secret44")).doTaskSync());
        // the controllers are process-wide and registered with the first application's HUD client: start them
        // with this test's application, as a process start does
        for (Class<?> type : new Class<?>[]{com.prirevan.gooddriver.hud.ble.HudNaviController.class,
                com.prirevan.gooddriver.controler.HudFirmwareUpdateControler.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        com.prirevan.gooddriver.hud.ble.HudNaviController.initController(RuntimeEnvironment.getApplication());
        host.HudDevice hud = new host.HudDevice(RuntimeEnvironment.getApplication(), "C2-BT1", "00:11:22:AA:BB:44", "HUD000000044", 1, 16, 2);
        org.robolectric.shadows.ShadowLog.clear();

        DeviceHudFragment.start(RuntimeEnvironment.getApplication(), uvId);
        final Activity page = openNext();
        await("connected", () -> "已连接".equals(text(page, R.id.hud_status_tv).toString()) && hud.isNotifying());
        hud.answerId();
        hud.answerVersion();
        await("version shown", () -> page.findViewById(R.id.setting_overspeed_ll).getVisibility() == View.VISIBLE);
        assertEquals("1.16", VehicleControler.getVehicleById(uvId).getHUD().getD_ATI_VERSION());

        tap(page, R.id.speed_8_frame);
        // the 80 km/h reminder: function 07 0A with the flags (0, 1, ...)
        await("the speed reminder written", () -> com.prirevan.gooddriver.hud.ble.HudNaviControllerTest.writtenFrames().stream()
                .map(f -> com.pelrovan.hudble.utils.ConvertUtils.decode(f.substring(1, f.length() - 1)))
                .anyMatch(f -> f.length == 13 && f[4] == 7 && f[5] == 10 && f[6] == 0 && f[7] == 1));
        assertTrue(page.findViewById(R.id.speed_8_frame).isSelected());
        com.prirevan.gooddriver.hud.ble.HudNaviController.getInstance().closeController();
        Screens.idle();
    }
}
