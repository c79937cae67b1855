/*
 * Feeds raw adapter answer strings straight into command objects with setResultString, with no
 * link involved, and checks the decoded values, support flags and trouble code lists. Each answer
 * ends with the carriage returns and '>' prompt the adapter sends. Several cases put two ECU
 * replies on separate lines to check how they are merged into one result.
 */
package com.prirevan.gooddriver.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.obd.command.MODE1_00_INIT;
import com.prirevan.gooddriver.obd.command.MODE1_01_DTC;
import com.prirevan.gooddriver.obd.command.MODE1_05_ECT;
import com.prirevan.gooddriver.obd.command.MODE1_0C_RPM;
import com.prirevan.gooddriver.obd.command.MODE1_32_EVAP_VP;
import com.prirevan.gooddriver.obd.command.MODE1_5D_FIT;
import com.prirevan.gooddriver.obd.command.MODE1_77_CACT;
import com.prirevan.gooddriver.obd.command.MODE3_MODE;
import com.prirevan.gooddriver.obd.command.MODE7_MODE;
import com.prirevan.gooddriver.obd.command.OBD_MODE1;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Answer parsing rules of the command classes: NO DATA, several ECUs, multi-frame answers, bad
 * hex, and the samples the simulation channel sends.
 */
public class CommandParseTest {

    @Test
    public void noDataLeavesCommandsUnsupported() {
        MODE1_0C_RPM rpm = new MODE1_0C_RPM();
        rpm.setResultString("NO DATA\r\r>");
        assertFalse(rpm.isSupport());
        // An unsupported read yields NAN_VALUE rather than zero.
        assertEquals(DATA_VALUE.NAN_VALUE, rpm.getValue(), 0f);

        MODE3_MODE mode3 = new MODE3_MODE();
        mode3.setResultString("SEARCHING...\rUNABLE TO CONNECT\r\r>");
        assertFalse(mode3.isSupport());
        // null, not an empty list, marks a missing answer. An empty list is a real answer with no
        // codes, as troubleCodeFormats shows.
        assertNull(mode3.getTroubleCodes());

        TIRE_AT_T tire = TIRE_AT_T.newInstance(2);
        tire.setResultString("?\r\r>");
        assertFalse(tire.isSupport());
    }

    @Test
    public void severalEcusAnswering() {
        // two ECUs: the highest coolant reading, the sum of codes, any lit lamp
        MODE1_05_ECT ect = new MODE1_05_ECT();
        ect.setResultString("41 05 7B \r41 05 80 \r\r>");
        // The two coolant bytes are 0x7B and 0x80. The larger, 0x80 = 128, minus the 40 offset
        // gives 88.
        assertEquals(0x80 - 40, ect.getValue(), 0f);

        MODE1_01_DTC dtc = new MODE1_01_DTC();
        dtc.setResultString("41 01 00 07 65 00 \r41 01 82 07 65 00 \r\r>");
        // The count comes from the low seven bits of byte A: 0x00 and 0x82 give 0 and 2, which sum
        // to 2. Bit 7 of 0x82 lights the lamp.
        assertEquals(2, dtc.getCount());
        assertTrue(dtc.isLightOn());

        MODE1_00_INIT init = new MODE1_00_INIT();
        // 0x80 in the first ECU's first byte marks PID 01. In the other ECU, 0x10 in the second
        // byte marks PID 0C and 0x01 in the last byte marks PID 20.
        init.setResultString("41 00 80 00 00 00 \r41 00 00 10 00 01 \r\r>");
        // PIDs 01, 0C and 20 between them
        assertEquals(3, init.getValue(), 0f);
    }

    @Test
    public void troubleCodeFormats() {
        // non-CAN: three codes per frame, padded with 0000, over two lines
        MODE3_MODE nonCan = new MODE3_MODE();
        nonCan.setResultString("43 01 33 03 00 C1 58 \r43 01 33 00 00 00 00 \r\r>");
        // Each code takes two bytes, and the top two bits of the first byte pick the letter (00 is
        // P, 11 is U). So 01 33 is P0133 and C1 58 is U0158. The 0000 pairs are padding and are
        // dropped, and the repeated P0133 on the second line appears only once.
        assertEquals(Arrays.asList("P0133", "P0300", "U0158"), nonCan.getTroubleCodes());

        // CAN: count byte after the header, multi-frame with "n:" lines
        MODE7_MODE can = new MODE7_MODE();
        can.setResultString("00A\r0: 47 04 01 33 02 21\r1: 81 02 41 02 00 00 00\r\r>");
        // 00A is the byte count, ten. After 47 and the count byte 04, the pairs 01 33, 02 21, 81
        // 02 and 41 02 give P0133, P0221, B0102 (top bits 10) and C0102 (top bits 01). The zeros
        // after them yield no codes.
        assertEquals(Arrays.asList("P0133", "P0221", "B0102", "C0102"), can.getTroubleCodes());

        // CAN: no codes
        MODE3_MODE none = new MODE3_MODE();
        none.setResultString("43 00 \r\r>");
        // 43 00 reports zero codes, so the list is empty rather than null.
        assertEquals(Collections.emptyList(), none.getTroubleCodes());
    }

    @Test
    public void badHexIsNotAValue() {
        MODE1_0C_RPM rpm = new MODE1_0C_RPM();
        rpm.setResultString("41 0C 1G F8 \r\r>");
        // 1G is not hex, so the whole answer counts as unsupported rather than partly decoded.
        assertFalse(rpm.isSupport());

        MODE3_MODE mode3 = new MODE3_MODE();
        mode3.setResultString("43 01 3Z 00 00 00 00 \r\r>");
        assertNull(mode3.getTroubleCodes());
    }

    @Test
    public void samplesParseBackToTheirValues() {
        // Covers mode 1 PIDs 04, 05, 06, 0C, 0D, 0F and 42. The type is 0x100 plus the PID, as
        // getCommand(0x102) producing "0102" shows.
        for (int type : new int[]{0x104, 0x105, 0x106, 0x10C, 0x10D, 0x10F, 0x142}) {
            OBD_MODE1 command = OBD_MODE1.getCommand(type);
            // The sample is 13.5 for 0x142, control module voltage, and 40 for the rest. Each
            // generated sample string must decode back to within 0.5.
            float sample = type == 0x142 ? 13.5f : 40f;
            command.setResultString(command.getResultStringSample(sample));
            assertEquals(Integer.toHexString(type), sample, command.getValue(), 0.5f);
        }
        MODE3_MODE mode3 = new MODE3_MODE();
        mode3.setResultString(mode3.getResultStringSample(1));
        // The mode 3 sample built with argument 1 holds the single code P0133.
        assertEquals(Collections.singletonList("P0133"), mode3.getTroubleCodes());
    }

    @Test
    public void withOneSuffixAndUnknownPids() {
        MODE1_0C_RPM rpm = new MODE1_0C_RPM();
        rpm.setWithOne(true);
        // setWithOne appends " 1" to the request.
        assertEquals("010C 1", rpm.getCommand());
        rpm.setResultString("410C1AF8\r\r>");
        // This answer has no spaces. 0x1AF8 = 6904, and divided by 4 that gives 1726 rpm.
        assertEquals(0x1AF8 / 4f, rpm.getValue(), 0.01f);

        OBD_MODE1 unknown = OBD_MODE1.getCommand(0x102);
        // A PID with no dedicated class still builds its request from the type.
        assertEquals("0102", unknown.getCommand());
        // copyCommand keeps the concrete subclass of the command it copies.
        assertEquals(OBD_MODE1.getCommand(0x10D).getClass(), OBD_MODE1.copyCommand(OBD_MODE1.getCommand(0x10D)).getClass());
    }

    @Test
    public void canAnswersJoinedAcrossFrames() {
        // The leading 014 byte count and the 0: and 1: frame labels are removed, leaving the data
        // bytes joined.
        assertEquals("490201314434", DATA_BUS_CAN.toOneLine("0140:4902013144341:"));
        // A single-frame answer only has its spaces stripped.
        assertEquals("41057B", DATA_BUS_CAN.toOneLine("41 05 7B"));
    }

    @Test
    public void offsetAndSignedPidsDecode() {
        // charge air cooler temperature: B minus 40
        MODE1_77_CACT cact = new MODE1_77_CACT();
        cact.setResultString("41 77 01 50 \r\r>");
        // Byte B is 0x50 = 80, and 80 minus 40 gives 40.
        assertEquals(0x50 - 40, cact.getValue(), 0f);

        // injection timing: AB / 128 minus 210 degrees
        MODE1_5D_FIT fit = new MODE1_5D_FIT();
        fit.setResultString("41 5D 6A 00 \r\r>");
        // 0x6A00 = 27136. Divided by 128 that is 212, and 212 minus 210 gives 2.
        assertEquals(2f, fit.getValue(), 0.001f);

        // evaporative vapour pressure: signed AB / 4
        MODE1_32_EVAP_VP evap = new MODE1_32_EVAP_VP();
        evap.setResultString("41 32 FF 9C \r\r>");
        // Read as signed, 0xFF9C is -100, and -100 divided by 4 gives -25.
        assertEquals(-25f, evap.getValue(), 0.01f);
    }

    @Test
    public void lampGoesOutOnTheNextAnswer() {
        MODE1_01_DTC dtc = new MODE1_01_DTC();
        dtc.setResultString("41 01 81 07 65 00 \r\r>");
        assertTrue(dtc.isLightOn());
        // Each setResultString replaces the earlier state. 0x81 lit the lamp with one code, and
        // 0x00 turns it off with none.
        dtc.setResultString("41 01 00 07 65 00 \r\r>");
        assertEquals(0, dtc.getCount());
        assertFalse(dtc.isLightOn());
    }
}
