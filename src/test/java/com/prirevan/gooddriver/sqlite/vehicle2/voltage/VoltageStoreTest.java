/*
 * Tests how a voltage swing is written to and read from the voltage store through
 * VoltageDatabaseAgent. record() inserts a swing header first and then its samples under the
 * returned id, spaced 500 ms apart. The first test reads the swing back and checks the zip built
 * for upload; the second replays the upload step (state 1, server id, updateVoltage, then deleting
 * the samples) and checks the local and full lists. Vehicles 94 and 95 each belong to one test, so
 * rows from one test stay out of the other.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.voltage;

import com.prirevan.gooddriver.MainApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * vehicle_voltage.db as ConnectManagerV1 writes a voltage swing and the upload reads it. Each test
 * uses a vehicle of its own, since the file outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class VoltageStoreTest {

    /**
     * Writes one swing for user 7301 in state 0. The end time is the start plus 500 ms per step,
     * e.g. three values at 10000 give an end of 11000. The start and end values are the first and
     * last samples.
     */
    private static int record(int UV_ID, long time, float... values) {
        VehicleVoltage voltage = new VehicleVoltage();
        voltage.setU_ID(7301);
        voltage.setUV_ID(UV_ID);
        voltage.setLVV_STATE(0);
        voltage.setVV_TIME(new Date(time));
        voltage.setVV_START_TIME(voltage.getVV_TIME());
        voltage.setVV_END_TIME(new Date(time + 500L * (values.length - 1)));
        voltage.setVV_START_VALUE(values[0]);
        voltage.setVV_END_VALUE(values[values.length - 1]);
        List<VehicleVoltageData> datas = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            VehicleVoltageData data = new VehicleVoltageData();
            // Each sample's time is its offset from the start in ms (0, 500, 1000, ...), not a
            // clock time.
            data.setVVD_TIME(500 * i);
            data.setVVD_VALUE(values[i]);
            datas.add(data);
        }
        // The header goes in first because the samples are inserted under its returned id. The
        // sample insert must report one row per value.
        int lvvId = VoltageDatabaseAgent.insertVoltage(voltage);
        assertEquals(values.length, VoltageDatabaseAgent.insertVoltageDatas(lvvId, datas));
        return lvvId;
    }

    @Test
    public void recordedSwingIsReadBackWithItsSamplesInTheUploadFile() throws Exception {
        int lvvId = record(94, 10_000L, 12.6f, 9.8f, 11.9f);

        VehicleVoltage last = VoltageDatabaseAgent.getLastVoltage(94);
        assertEquals(lvvId, last.getLVV_ID());
        assertEquals(12.6f, last.getVV_START_VALUE(), 0.001f);
        assertEquals(new Date(10_000L), last.getVV_TIME());

        // getZipFile builds the upload zip for the stored swing. The test reads the lines of its
        // first entry.
        File zip = VoltageDatabaseAgent.getZipFile(MainApp.mApp, lvvId);
        assertNotNull(zip);
        List<String> lines = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip);
             BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream(file.entries().nextElement())))) {
            for (String line; (line = reader.readLine()) != null; ) lines.add(line);
        }
        // Four lines: the header line, which must equal getLine() of the read-back record, then
        // one "offset,value" line per sample.
        assertEquals(4, lines.size());
        assertEquals(last.getLine(), lines.get(0));
        assertEquals(Arrays.asList("0,12.6", "500,9.8", "1000,11.9"), lines.subList(1, 4));
    }

    @Test
    public void uploadedSwingLeavesTheLocalListAndItsSamples() {
        // Both swings are written in state 0, so both count as local before the upload step.
        int first = record(95, 20_000L, 12.5f, 10.1f);
        int second = record(95, 30_000L, 12.4f, 9.5f);
        assertEquals(2, VoltageDatabaseAgent.getLocalVoltages(95).size());

        // what VehicleVoltageUploadTask does after the server took the file
        VehicleVoltage uploaded = VoltageDatabaseAgent.getLastVoltage(95);
        assertEquals(second, uploaded.getLVV_ID());
        // State 1 and server id 777 mark the swing as uploaded. updateVoltage changes one row, and
        // deleteVoltageDatas removes its two samples.
        uploaded.setLVV_STATE(1);
        uploaded.setVV_ID(777L);
        assertEquals(1, VoltageDatabaseAgent.updateVoltage(uploaded));
        assertEquals(2, VoltageDatabaseAgent.deleteVoltageDatas(second));

        // Only the first swing is still local, yet getVoltages still lists both. A limit of 1
        // gives the second, later swing.
        List<VehicleVoltage> local = VoltageDatabaseAgent.getLocalVoltages(95);
        assertEquals(1, local.size());
        assertEquals(first, local.get(0).getLVV_ID());
        assertEquals(2, VoltageDatabaseAgent.getVoltages(95, 10).size());
        assertTrue(VoltageDatabaseAgent.getVoltages(95, 1).get(0).getLVV_ID() == second);
    }
}
