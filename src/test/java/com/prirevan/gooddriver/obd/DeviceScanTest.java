/*
 * Runs ScanManager with a DeviceScanBluetooth scan for device names starting with OBD, under
 * Robolectric. The scan runs in the background while the test thread plays the adapter's part:
 * answerDiscovery announces the adapter once discovery is running. waitScanEnd then steps the main
 * looper until isScanning turns false. The listener collects addresses and errors into
 * synchronized lists, because the scan reports from another thread.
 */
package com.prirevan.gooddriver.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceScanBluetooth;
import com.prirevan.gooddriver.obd.manager.ScanManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.ObdAdapter;

/**
 * Finding the adapter when the stored address is not a MAC: ScanManager with the classic
 * Bluetooth scan, and its error path when the phone's Bluetooth is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceScanTest {

    private Application app;
    private ObdAdapter adapter;

    private final List<String> found = Collections.synchronizedList(new ArrayList<String>());
    private final List<ConnectError> errors = Collections.synchronizedList(new ArrayList<ConnectError>());

    private final ScanManager.OnScanListener listener = new ScanManager.OnScanListener() {
        @Override
        public void onScanResult(String address) {
            found.add(address);
        }

        @Override
        public void onScanResult(List<String> addresss) {
            found.addAll(addresss);
        }

        @Override
        public void onScanError(ConnectError connectError) {
            errors.add(connectError);
        }

        @Override
        public boolean isCancel() {
            return false;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adapter = ObdAdapter.plugIn(app);
    }

    @After
    public void tearDown() {
        adapter.unplug();
    }

    private void waitScanEnd() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds. Idling the main looper runs the queued
        // main-thread tasks the scan depends on.
        for (int i = 0; i < 200 && ScanManager.getInstance().isScanning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An extra pause so that reports made just as scanning stops are in the lists before they
        // are checked.
        Thread.sleep(100);
    }

    @Test
    public void scanFindsTheAdapterByNamePrefix() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        assertTrue(ScanManager.getInstance().startScan(new DeviceScanBluetooth(app, bluetooth, "OBD"), listener));

        boolean announced = false;
        // answerDiscovery returns false until discovery has started, so it is retried every 10 ms
        // for up to about 2 seconds.
        for (int i = 0; i < 200 && !announced; i++) {
            announced = adapter.answerDiscovery(app);
            Thread.sleep(10);
        }
        assertTrue(announced);
        waitScanEnd();

        // Exactly one address is expected, so the adapter must not be reported twice.
        assertEquals(Collections.singletonList(ObdAdapter.ADDRESS), found);
        assertEquals(Collections.emptyList(), errors);
        // The scan must stop discovery when it ends.
        assertTrue(!bluetooth.isDiscovering());
    }

    @Test
    public void scanWithBluetoothOffFailsOnce() throws Exception {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, startScan still returns true and reports the failure through
        // onScanError.
        shadowOf(bluetooth).setEnabled(false);
        assertTrue(ScanManager.getInstance().startScan(new DeviceScanBluetooth(app, bluetooth, "OBD"), listener));
        waitScanEnd();

        // Exactly one ConnectBluetoothOff and no address are expected.
        assertEquals(Collections.singletonList(ConnectError.ConnectBluetoothOff), errors);
        assertEquals(Collections.emptyList(), found);
    }
}
