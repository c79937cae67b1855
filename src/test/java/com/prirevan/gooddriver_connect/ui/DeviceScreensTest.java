package com.prirevan.gooddriver_connect.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrovan.hudble.utils.ConvertUtils;
import com.prirevan.gooddriver.controler.HudFirmwareUpdateControler;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.hud.ble.HudNaviControllerTest;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareVersionConfig;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.qrcode.CaptureActivity;
import com.prirevan.gooddriver.sqlite.common.VehicleFirmwareOperation;
import com.prirevan.gooddriver.sqlite.firmware.HudFirmwareDatabaseAgent;
import com.prirevan.gooddriver.sqlite.firmware.HudUpdateInfo;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.DeviceUpdateTask;
import com.prirevan.gooddriver.util.MD5Utils;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.web.LoginTask;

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
import org.robolectric.shadows.ShadowLog;

import host.HudDevice;
import localserver.ServedFiles;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import static com.prirevan.gooddriver_connect.ui.Screens.await;
import static com.prirevan.gooddriver_connect.ui.Screens.awaitToast;
import static com.prirevan.gooddriver_connect.ui.Screens.idle;
import static com.prirevan.gooddriver_connect.ui.Screens.open;
import static com.prirevan.gooddriver_connect.ui.Screens.openNext;
import static com.prirevan.gooddriver_connect.ui.Screens.tap;
import static com.prirevan.gooddriver_connect.ui.Screens.tapDialog;
import static com.prirevan.gooddriver_connect.ui.Screens.text;
import static com.prirevan.gooddriver_connect.ui.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device screens, each reached from the More tab: the box's detail page and its unbinding,
 * binding a box by scanning its QR code (and its newer firmware downloaded), the HUD bound by number
 * (with the messages for a wrongly scanned code and a wrong number), the HUD settings (speed
 * reminders, a newer firmware found and downloaded), and a rearview mirror logged in by its
 * scanned code and unbound from its shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    /** Rows of the add-device list, in the order the page lists them. */
    private static final int ROW_BOX = 0;
    private static final int ROW_MIRROR = 1;
    private static final int ROW_HUD = 2;

    @BeforeClass
    public static void startServer() throws Exception {
        Screens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Screens.stopServer();
    }

    @After
    public void signOut() throws Exception {
        Screens.signOut();
        HudNaviControllerTest.awaitBleWriters();
    }

    /** The main screen on its More tab. */
    private static FragmentActivity moreTab() {
        FragmentActivity main = Screens.openMain();
        // the home tab's first refresh reloads the vehicle: the tests act on the reloaded one
        com.prirevan.gooddriver.task.common.BackgroundWork.awaitDone(10000);
        tap(main, R.id.layout_main_tab_more_fl);
        return main;
    }

    /** Taps a device shortcut of the More tab, which shows only for a device the vehicle has. */
    private static Activity openShortcut(FragmentActivity main, int id) throws Exception {
        assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        tap(main, id);
        return openNext();
    }

    /** Taps the bind link of one row of the add-device page. */
    private static void tapRow(Activity addPage, int row) {
        ListView list = addPage.findViewById(R.id.device_list_lv);
        View link = list.getChildAt(row).findViewById(R.id.device_add_bind_tv);
        assertTrue(link.performClick());
        idle();
    }

    /** The scanner the page started for a result, answered with the scanned text. */
    private static void scan(Activity page, String code) {
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(scan);
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result_code_key", code));
    }

    /** Waits for a message dialog whose text holds the words given. */
    private static void awaitDialog(final String words) throws Exception {
        await("the dialog " + words, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView content = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_common_message_content_tv);
            return content != null && content.getText().toString().contains(words);
        });
    }

    @Test
    public void theBoxIsShownAndUnbound() throws Exception {
        USER user = Screens.signIn("driver40", "secret40", "BOX0000000000000040");
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Activity page = openShortcut(moreTab(), R.id.device_box_fl);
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
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity main = moreTab();
        assertEquals(View.GONE, main.findViewById(R.id.device_box_fl).getVisibility());
        // the box's firmware as a connection reported it, and a newer one published
        Screens.server.getStore().addDevice("BOX0000000000000041", false);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new DeviceUpdateTask(new DeviceUpdateTask.DeviceUpdateParam()
                .setD_MARK_CODE("BOX0000000000000041").setD_ATI_VERSION("3.3.7.0")).doTaskSync());
        byte[] firmware = "box firmware 3.3.8.0".getBytes(StandardCharsets.UTF_8);
        ServedFiles.put(Screens.server.getStore(), "files/firmware/box-3.3.8.0.bin", firmware);
        Screens.server.getStore().publishFirmware(new JSONObject().put("FVC_ID", 3).put("FVC_VERSION", "3.3.8.0")
                .put("FVC_URL", Screens.server.getUrl() + "files/firmware/box-3.3.8.0.bin"));
        Activity add = openShortcut(main, R.id.device_add_fl);
        tapRow(add, ROW_BOX);
        Activity page = openNext();
        tap(page, R.id.vehicle_bind_ll);

        scan(page, "BOX0000000000000041");
        awaitToast("绑定成功");
        assertTrue(page.isFinishing());
        assertEquals("BOX0000000000000041", VehicleControler.getVehicleById(uvId).getDEVICE().getD_MARK_CODE());
        // the bind found the newer firmware and downloaded it
        FirmwareVersionConfig found = VehicleFirmwareOperation.getFirmwareVersionConfig(uvId);
        assertArrayEquals(firmware, Files.readAllBytes(found.getFile(RuntimeEnvironment.getApplication()).toPath()));
    }

    @Test
    public void aHudIsBoundByItsNumberAfterTheMessagesForWrongCodes() throws Exception {
        USER user = Screens.signIn("driver42", "secret42", "BOX0000000000000042");
        int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Screens.server.getStore().addDevice("HUD00000000000000042", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = openShortcut(moreTab(), R.id.device_add_fl);
        tapRow(add, ROW_BOX);
        awaitToast("每辆车只能绑定一个同类设备");
        tapRow(add, ROW_HUD);
        Activity scanPage = openNext();
        // the box's code scanned instead of the HUD's: told so, and the scanner opens again
        tap(scanPage, R.id.vehicle_bind_ll);
        scan(scanPage, "BOX0000000000000042");
        awaitDialog("请扫描正确的二维码设备");
        tapDialog(R.id.dialog_common_message_left_tv);
        assertEquals(CaptureActivity.class.getName(), shadowOf(scanPage).getNextStartedActivityForResult().intent.getComponent().getClassName());

        tap(scanPage, R.id.manual_input_tv);
        ShadowActivity.IntentForResult manual = shadowOf(scanPage).getNextStartedActivityForResult();
        assertNotNull(manual);
        final Activity page = open(manual.intent);

        type(page, R.id.hud_number_et, "1234");
        tap(page, R.id.hud_bind_button);
        awaitToast("请输入正确的20位识别号");
        type(page, R.id.hud_number_et, "12345678901234567890");
        tap(page, R.id.hud_bind_button);
        await("the server's answer", () -> "设备不存在".equals(text(page, R.id.bind_result_tv).toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_result_tv).getVisibility());

        type(page, R.id.hud_number_et, "HUD00000000000000042");
        tap(page, R.id.hud_bind_button);
        awaitDialog("绑定");
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("绑定成功");
        assertTrue(page.isFinishing());
        assertEquals("HUD00000000000000042", VehicleControler.getVehicleById(uvId).getHUD().getD_MARK_CODE());

        shadowOf(scanPage).receiveResult(manual.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(scanPage.isFinishing());
    }

    /**
     * Signs in with a HUD bound to the vehicle and opens its settings from the More tab; the stand-in
     * HUD (version 1.16) connects and answers, and the page shows the settings of its version.
     */
    private static Activity openHudSettings(String n, HudDevice hud) throws Exception {
        USER user = Screens.signIn("driver" + n, "secret" + n, null);
        final int uvId = user.getUSER_VEHICLEs().get(0).getUV_ID();
        Screens.server.getStore().addDevice("HUD000000000000000" + n, true);
        Screens.server.getStore().bindDevice(uvId, "HUD000000000000000" + n, true, null);
        assertEquals(AbsWebTask.TaskResult.SUCCEED, new LoginTask(
                "driver" + n, MD5Utils.MD5("secret" + n)).doTaskSync());
        // the controllers are process-wide and registered with the first application's HUD client: start them
        // with this test's application, as a process start does
        for (Class<?> type : new Class<?>[]{HudNaviController.class, HudFirmwareUpdateControler.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        HudNaviController.initController(RuntimeEnvironment.getApplication());
        ShadowLog.clear();

        final Activity page = openShortcut(moreTab(), R.id.device_hud_fl);
        await("connected", () -> "已连接".equals(text(page, R.id.hud_status_tv).toString()) && hud.isNotifying());
        // the speed reminders hide with their row until the HUD's version allows them
        assertFalse(page.findViewById(R.id.speed_8_frame).isShown());
        hud.answerId();
        hud.answerVersion();
        await("version shown", () -> page.findViewById(R.id.setting_overspeed_ll).getVisibility() == View.VISIBLE);
        assertEquals("1.16", VehicleControler.getVehicleById(uvId).getHUD().getD_ATI_VERSION());
        return page;
    }

    @Test
    public void theHudSettingsFindTheHudAndSendAChange() throws Exception {
        HudDevice hud = new HudDevice(RuntimeEnvironment.getApplication(), "C2-BT1", "00:11:22:AA:BB:44", "HUD000000044", 1, 16, 2);
        Activity page = openHudSettings("44", hud);

        // each speed reminder goes out as its own frame, function 08 20 01 with the flags of 60, 80, 100, 120 km/h
        int[] choices = {R.id.speed_6_frame, R.id.speed_8_frame, R.id.speed_10_frame, R.id.speed_12_frame, R.id.no_warning_frame};
        for (int choice : choices) tap(page, choice);
        await("the speed reminders written", () -> speedReminders().size() == choices.length);
        assertEquals(List.of("1000", "0100", "0010", "0001", "0000"), speedReminders());
        assertTrue(page.findViewById(R.id.no_warning_frame).isSelected());
        HudNaviController.getInstance().closeController();
        idle();
    }

    /** The flags of the speed reminder frames that reached the BLE write, in order. */
    private static List<String> speedReminders() {
        return HudNaviControllerTest.writtenFrames().stream()
                .map(f -> ConvertUtils.decode(f.substring(1, f.length() - 1)))
                .filter(f -> f.length == 11 && f[4] == 8 && f[5] == 0x20 && f[6] == 1)
                .map(f -> "" + f[7] + f[8] + f[9] + f[10]).collect(Collectors.toList());
    }

    @Test
    public void theHudSettingsFindANewerFirmwareAndDownloadIt() throws Exception {
        // published: the HUD's own version, which the check answers as no new firmware
        Screens.server.getStore().publishFirmware(new JSONObject().put("FHC_ID", 1).put("FHC_NAME", "1.16")
                .put("FHC_URL", Screens.server.getUrl() + "files/firmware/hud-1.16.bin"));
        HudDevice hud = new HudDevice(RuntimeEnvironment.getApplication(), "C2-BT1", "00:11:22:AA:BB:46", "HUD000000046", 1, 16, 2);
        openHudSettings("46", hud);
        final DEVICE device = VehicleControler.getShowVehicle().getHUD();
        final int uvId = VehicleControler.getShowVehicle().getUV_ID();
        assertNull(HudFirmwareDatabaseAgent.getHudUpdateInfo(UserControler.getUserId(), uvId, device.getP_ID(), device.getD_MARK_CODE()));

        // a newer one published; the HUD, switched off and on, is connected again and gives its version
        byte[] file = new byte[40];
        file[8] = 1;
        file[9] = 20;
        file[10] = 2;
        ServedFiles.put(Screens.server.getStore(), "files/firmware/hud-1.20.bin", file);
        Screens.server.getStore().publishFirmware(new JSONObject().put("FHC_ID", 2).put("FHC_NAME", "1.20")
                .put("FHC_URL", Screens.server.getUrl() + "files/firmware/hud-1.20.bin"));
        final BluetoothGatt first = hud.getGatt();
        hud.drop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await("connected again", () -> hud.getGatt() != first && hud.isNotifying());
        hud.answerVersion();
        await("the newer firmware found", () -> HudFirmwareDatabaseAgent.getHudUpdateInfo(
                UserControler.getUserId(), uvId, device.getP_ID(), device.getD_MARK_CODE()) != null);
        HudUpdateInfo found = HudFirmwareDatabaseAgent.getHudUpdateInfo(UserControler.getUserId(), uvId, device.getP_ID(), device.getD_MARK_CODE());
        assertEquals("1.20", found.getFIRMWARE_APPLICATION().getFHC_NAME());

        // no screen of the app confirms the update: the test goes ahead as that confirmation would
        HudFirmwareUpdateControler.getInstance().checkFirmwareFile(found);
        await("downloaded", () -> found.getFIRMWARE_APPLICATION().getFile().exists());
        assertArrayEquals(file, Files.readAllBytes(found.getFIRMWARE_APPLICATION().getFile().toPath()));
        HudNaviController.getInstance().closeController();
        idle();
    }

    @Test
    public void aMirrorIsLoggedInByItsScannedCodeAndUnbound() throws Exception {
        Screens.signIn("driver45", "secret45", "BOX0000000000000045");
        Screens.server.getStore().addQrCode("MIRROR-QR-45", true, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = openShortcut(moreTab(), R.id.device_add_fl);
        tapRow(add, ROW_MIRROR);
        Activity page = openNext();
        tap(page, R.id.vehicle_mirror_bind_bt);

        scan(page, "MIRROR-QR-45");
        awaitDialog("登录优驾车镜");
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("登录成功");
        assertTrue(page.isFinishing());

        // The logged-in mirror gets its shortcut on the More tab, which leads to its unbinding.
        final FragmentActivity main = moreTab();
        await("the mirror shortcut", () -> main.findViewById(R.id.device_mirror_fl).getVisibility() == View.VISIBLE);
        Activity unbind = openShortcut(main, R.id.device_mirror_fl);
        tap(unbind, R.id.vehicle_mirror_unbind_bt);
        tapDialog(R.id.dialog_common_message_left_tv);
        awaitToast("解除绑定成功");
        assertTrue(unbind.isFinishing());
    }
}
