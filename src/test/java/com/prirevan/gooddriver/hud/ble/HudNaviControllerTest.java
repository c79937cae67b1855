package com.prirevan.gooddriver.hud.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.pelrovan.hudble.HUDConfig;
import com.pelrovan.hudble.utils.ConvertUtils;

import host.HudDevice;
import localserver.LocalServer;
import localserver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The HUD over BLE, through HudNaviController as MainApp, the HUD settings screen and the driving
 * service use it, against the stand-in HUD of host.HudDevice. The app writes to the HUD with UUIDs
 * the code withholds (blank), so each message ends at the BLE write call, which refuses them; the
 * tests read the frames that reached it. (MainApplication is not used: the tests start the controller
 * as MainApp does, with HudNaviController.initController.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HudNaviControllerTest {

    private static final String MAC = "00:11:22:AA:BB:CC";

    private Application app;
    private LocalServer server;
    private HudNaviController hud;
    private int connectFails;
    private final List<String> versions = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestServer.start();
        // the controller is a process-wide singleton: give each test the one MainApp would make
        Field instance = HudNaviController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        HudNaviController.initController(app);
        hud = HudNaviController.getInstance();
        hud.setHudListener(new HudNaviController.OnHudControllerListener() {
            @Override
            public void onConnectFail() {
                connectFails++;
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onHudStatesChanged(int state) {
            }

            @Override
            public void onDeviceConfig(HUDConfig hudConfig) {
            }
        });
        hud.setOnHudUpdateVersionLister(new HudNaviController.OnHudUpdateVersionLister() {
            @Override
            public void onDeviceVersion(String version) {
                versions.add(version);
            }

            @Override
            public void onCloseController() {
            }
        });
        ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws InterruptedException {
        hud.closeController();
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        awaitBleWriters();
    }

    /** A writer's thread ends with the packets it has in hand: they go to this test's log, not the next one's. */
    public static void awaitBleWriters() throws InterruptedException {
        for (int i = 0; i < 150 && bleWriting(); i++) {
            Thread.sleep(20);
        }
    }

    private static boolean bleWriting() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.pelrovan.hudble.ble.BleWriter")) return true;
            }
        }
        return false;
    }

    @Test
    public void settingsScreen_findsHud_connects_andReadsItsVersion() {
        HudDevice device = new HudDevice(app, "C2-BT1", MAC, "HUD000000123", 1, 5, 2);
        hud.setCurrentMode(HudNaviController.MODE_SETTING);
        hud.enableController();
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(HudNaviController.STATE_WORKING, hud.getState());
        assertTrue(device.isNotifying());
        // the version request on connecting reaches the write call (its body is withheld: empty)
        waitFor(() -> writtenFrames().contains("^$"));

        device.answerId();
        device.answerVersion();
        waitFor(() -> !versions.isEmpty());
        assertEquals("1.05", versions.get(0));
    }

    @Test
    public void drive_turnAndLanesReachTheBleWrite() {
        new HudDevice(app, "CMTHUD", MAC, "HUD000000123", 1, 5, 2);
        hud.enableController();
        hud.setCurrentMode(HudNaviController.MODE_DRIVING);
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hud.isConnectedHUD());
        // the version request on connecting and the time sync twice a second later (bodies withheld: empty)
        waitFor(() -> writtenFrames().stream().filter("^$"::equals).count() == 3);
        // the id request 2.5 s after connecting and its polls leave the writer working
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        hud.actionTurnYouhua(25, 0, 178, false);
        hud.actionTurnYouhua(48, 0, 2729, false);
        hud.actionLane(new int[]{1, 12, 3});

        // lanes: function 07 04 and 12 lanes (ArrayUtils.normalize fills the 3 given), a lane out of 1..9 sent as 0
        waitFor(() -> writtenFrames().stream().anyMatch(f -> f.length() > 20));
        List<String> frames = writtenFrames();
        int lanesAt = frames.indexOf(frames.stream().filter(f -> f.length() > 20).findFirst().get());
        // 178 m in the turn frame's distance byte; 2729 m goes to the 100 m builder, whose body is withheld (empty)
        byte[] turn = {'R', 'd', 0, 0, 8, 8, 25, (byte) 178};
        fillChecksum(turn);
        assertEquals("^" + android.util.Base64.encodeToString(turn, android.util.Base64.NO_WRAP) + "$", frames.get(lanesAt - 2));
        assertEquals("^$", frames.get(lanesAt - 1));
        byte[] lanes = decode(frames.get(lanesAt));
        assertEquals(18, lanes.length);
        assertEquals(7, lanes[4]);
        assertEquals(4, lanes[5]);
        assertArrayEquals(new byte[]{1, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0}, java.util.Arrays.copyOfRange(lanes, 6, 18));
    }

    @Test
    public void drive_hudDropsAndTheLinkComesBack() {
        HudDevice device = new HudDevice(app, "C2-BT1", MAC, "HUD000000123", 1, 5, 2);
        hud.enableController();
        hud.setCurrentMode(HudNaviController.MODE_DRIVING);
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.bluetooth.BluetoothGatt first = device.getGatt();

        device.drop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(device.getGatt() != first);
        assertTrue(device.isNotifying());
        assertEquals(0, connectFails);
        device.answerVersion();
        waitFor(() -> !versions.isEmpty());
    }

    @Test
    public void update_firmwareGoesOutInPacketsUntilTheHudAcceptsIt() {
        HudDevice device = new HudDevice(app, "C2-BT1", MAC, "HUD000000123", 1, 5, 2);
        hud.setCurrentMode(HudNaviController.MODE_UPDATE);
        hud.enableController();
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        device.answerVersion();
        waitFor(() -> !versions.isEmpty());
        List<String> results = new ArrayList<>();
        hud.setOnHudUpdateFinishLister(new HudNaviController.OnHudUpdateFinishLister() {
            @Override
            public void updataProgress(float progress) {
            }

            @Override
            public void updateFinish() {
                results.add("finish");
            }

            @Override
            public void updateFail() {
                results.add("fail");
            }

            @Override
            public void onUpdatePause() {
            }
        });
        // 40 bytes: 3 packets of 16; version 2.00 at bytes 8-9, device type 2 at byte 10
        byte[] firmware = new byte[40];
        firmware[8] = 2;
        firmware[10] = 2;
        firmware[39] = 0x55;

        hud.starUpdate(firmware, false);
        device.answerUpgradeCache(1, 5, 0);
        // upgrade start: 0B 01, version 2.00, 3 packets, 0x10
        byte[] start = {'R', 'd', 0, 0, 0x0B, 1, 2, 0, 0, 0, 0, 3, 0x10};
        fillChecksum(start);
        waitFor(() -> writtenFrames().stream().anyMatch(f -> java.util.Arrays.equals(decode(f), start)));
        device.answerUpgradeStarted();
        for (int i = 0; i < 3; i++) {
            final int index = i;
            // packet: 0B 06, index, 16 bytes of the file
            waitFor(() -> writtenFrames().stream().map(HudNaviControllerTest::decode)
                    .anyMatch(f -> f.length == 26 && f[4] == 0x0B && f[5] == 6 && f[9] == index));
            device.answerPacket();
        }
        byte[] last = writtenFrames().stream().map(HudNaviControllerTest::decode)
                .filter(f -> f.length == 26 && f[9] == 2).findFirst().get();
        assertEquals(0x55, last[10 + 7]);
        assertTrue(results.isEmpty());

        device.answerUpgradeResult(1);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("finish"), results);
        assertFalse(hud.getIsUpdating());
    }

    @Test
    public void noHud_settingsSearchGivesUpOnceAfterThreeWindows() {
        hud.setCurrentMode(HudNaviController.MODE_SETTING);
        hud.enableController();
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(0, connectFails);
        assertEquals(HudNaviController.STATE_SEARCHING, hud.getState());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(1, connectFails);
        assertEquals(HudNaviController.STATE_NONE, hud.getState());
    }

    @Test
    public void hudFrames_checksumAndFramingAreChecked() {
        HudDevice device = new HudDevice(app, "C2-BT1S", MAC, "HUD000000123", 2, 11, 2);
        hud.enableController();
        hud.setCurrentMode(HudNaviController.MODE_SETTING);
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // a version frame with a wrong checksum is dropped
        byte[] bad = decode(new String(HudDevice.frame(0xCB, 3, new byte[]{2, 11, 2, 0, 0, 0}), StandardCharsets.US_ASCII));
        bad[3]++;
        device.send(("^" + android.util.Base64.encodeToString(bad, android.util.Base64.NO_WRAP) + "$")
                .getBytes(StandardCharsets.US_ASCII));
        // a frame split over notifications is put together again
        device.answerVersion();
        waitFor(() -> !versions.isEmpty());
        assertEquals(List.of("2.11"), versions);
    }

    @Test
    public void hudFrames_aShortUpgradeStatusFrameIsSkipped() {
        HudDevice device = new HudDevice(app, "C2-BT1", MAC, "HUD000000123", 1, 5, 2);
        hud.enableController();
        hud.setCurrentMode(HudNaviController.MODE_SETTING);
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // an upgrade status frame (CB 08) of 11 bytes, without the cached packet index
        device.send(HudDevice.frame(0xCB, 8, new byte[]{1, 5, 0, 0, 0}));
        device.answerVersion();
        waitFor(() -> !versions.isEmpty());
        assertEquals(List.of("1.05"), versions);
    }

    @Test
    public void drive_rightBackTurnWithoutRefinementShowsItsArrow() {
        new HudDevice(app, "CMTHUD", MAC, "HUD000000123", 1, 5, 2);
        hud.enableController();
        hud.setCurrentMode(HudNaviController.MODE_DRIVING);
        hud.startScanHudBle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(hud.isConnectedHUD());

        // maneuver 7 (right back) 150 m ahead with crossing refinement off: arrow 42
        new HudNaviAdjust().adjustActionTurn(7, 150, 0, 1, false);
        byte[] turn = {'R', 'd', 0, 0, 8, 8, 42, (byte) 150};
        fillChecksum(turn);
        String expected = "^" + android.util.Base64.encodeToString(turn, android.util.Base64.NO_WRAP) + "$";
        waitFor(() -> writtenFrames().contains(expected));
    }

    private static byte[] decode(String frame) {
        return ConvertUtils.decode(frame.substring(1, frame.length() - 1));
    }

    private static void fillChecksum(byte[] cmd) {
        int sum = 0;
        for (byte b : cmd) {
            sum += b & 0xFF;
        }
        cmd[2] = (byte) (sum >> 8);
        cmd[3] = (byte) sum;
    }

    /** The frames that reached the BLE write call (20-byte writes put together from ^ to $). */
    public static List<String> writtenFrames() {
        List<String> frames = new ArrayList<>();
        StringBuilder current = null;
        String prefix = "write failed (bad uuid";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FastBle")) {
            if (!item.msg.startsWith(prefix)) {
                continue;
            }
            String data = item.msg.substring(item.msg.indexOf("): ") + 3);
            if (data.startsWith("^")) {
                current = new StringBuilder();
            }
            if (current != null) {
                current.append(data);
                if (data.endsWith("$")) {
                    frames.add(current.toString());
                    current = null;
                }
            }
        }
        return frames;
    }

    /** Runs the main looper until the writer and reader threads have done their part. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertFalse("timed out", System.currentTimeMillis() > end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
