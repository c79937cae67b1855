/*
 * Opens a DeviceConnectBluetooth straight to ObdAdapter, without ConnectManager, and sends command
 * objects over its Channel one at a time. connectAndInit must run first in each test: it connects,
 * sends the init AT commands, and checks each one was answered OK. The tests then set values on
 * the adapter, read them back through the command classes, and check the adapter's record of
 * received commands.
 */
package com.prirevan.gooddriver.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import org.robolectric.RuntimeEnvironment;

import com.prirevan.gooddriver.obd.command.DATA_AT_ELM327;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE4_MODE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.Channel;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.connect.DeviceConnectBluetooth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import host.ObdAdapter;

/**
 * The Bluetooth link to the adapter (DeviceConnectBluetooth + ChannelConnect) and the command
 * classes, against the stand-in ELM327 adapter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObdAdapterLinkTest {

    private ObdAdapter adapter;
    private DeviceConnect connect;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        adapter = ObdAdapter.plugIn(app);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        connect = new DeviceConnectBluetooth(app, bluetooth, bluetooth.getRemoteDevice(ObdAdapter.ADDRESS), "1234", 0);
    }

    @After
    public void tearDown() {
        // Closes the connection before the adapter is unplugged.
        connect.release();
        adapter.unplug();
    }

    private Channel connectAndInit() throws Exception {
        // connect() returns null on success and a ConnectError otherwise, as the refused case
        // below shows.
        assertNull(connect.connect());
        assertTrue(connect.isConnected());
        Channel channel = connect.getChannel();
        // getInitCommandList(false) supplies the AT setup sequence. sendCommand fills in each
        // command's answer, so isOK can be checked right after, with the command text as the
        // failure message.
        for (DATA_AT_ELM327 at : DATA_AT_ELM327.getInitCommandList(false)) {
            channel.sendCommand(at);
            assertTrue(at.getCommand(), at.isOK());
        }
        return channel;
    }

    @Test
    public void liveValuesAreReadFromTheAdapter() throws Exception {
        adapter.rpm = 2150;
        adapter.speed = 63;
        adapter.coolant = 91;
        Channel channel = connectAndInit();

        MODE1_0C_RPM rpm = new MODE1_0C_RPM();
        MODE1_0D_VSS vss = new MODE1_0D_VSS();
        MODE1_05_ECT ect = new MODE1_05_ECT();
        channel.sendCommand(rpm);
        channel.sendCommand(vss);
        channel.sendCommand(ect);

        // The adapter encodes the values set above and the command classes decode them. The small
        // tolerance absorbs float rounding.
        assertEquals(2150f, rpm.getValue(), 0.01f);
        assertEquals(63f, vss.getValue(), 0.01f);
        assertEquals(91f, ect.getValue(), 0.01f);
        assertTrue(adapter.received.contains("010C"));
    }

    @Test
    public void troubleCodesAreReadAndCleared() throws Exception {
        Channel channel = connectAndInit();

        MODE1_01_DTC status = new MODE1_01_DTC();
        MODE3_MODE mode3 = new MODE3_MODE();
        channel.sendCommand(status);
        channel.sendCommand(mode3);
        // These are the adapter's stored codes: lamp on, count 2, P0133 and P0300.
        assertTrue(status.isLightOn());
        assertEquals(2, status.getCount());
        assertEquals(Arrays.asList("P0133", "P0300"), mode3.getTroubleCodes());

        // Mode 4 clears the codes. Fresh command objects below read the new state instead of
        // reusing old answers.
        channel.sendCommand(new MODE4_MODE());

        MODE1_01_DTC after = new MODE1_01_DTC();
        MODE3_MODE mode3After = new MODE3_MODE();
        channel.sendCommand(after);
        channel.sendCommand(mode3After);
        assertFalse(after.hasTroubleCode());
        assertTrue(mode3After.getTroubleCodes().isEmpty());
    }

    @Test
    public void tyrePressuresAreRead() throws Exception {
        Channel channel = connectAndInit();
        // Tyre indices 0 to 3, each checked against the adapter's pressure and temperature arrays.
        for (int i = 0; i < 4; i++) {
            TIRE_AT_T tire = TIRE_AT_T.newInstance(i);
            channel.sendCommand(tire);
            assertTrue(tire.isSupport());
            assertEquals(adapter.tirePressures[i], tire.getPressure(), 0.01f);
            assertEquals(adapter.tireTemperatures[i], tire.getTemperature(), 0.01f);
            assertFalse(tire.isErrorData());
        }
    }

    @Test
    public void refusedConnectionFailsWithoutOpeningTheLink() throws Exception {
        adapter.switchOff();
        connect.setAutoConnect(true);// one attempt
        // A refused link returns ConnectFailedNormal and leaves the connect state at 0.
        assertEquals(ConnectError.ConnectFailedNormal, connect.connect());
        assertFalse(connect.isConnected());
        assertEquals(0, connect.getConnectState());
    }
}
