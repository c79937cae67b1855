/*
 * Exercises behaviour that the vehicle setting sections share: the null-aware static equals in
 * BaseUVSData, section equality over nested time windows and lists, compact JSON that stores only
 * changed switches, and the midnight-wrapping hour window in UvsTime. The tyre section is checked
 * for conversion between its stored PSI thresholds and the shown unit, and for its adjust value.
 * It is also checked for parsing the rotation text into indices and for a toJson and parseJson
 * round trip.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseUVSDataTest
{
    @Test
    public void staticEqualsHandlesNulls()
    {
        assertTrue(BaseUVSData.equals(null, null));
        assertFalse(BaseUVSData.equals(null, "a"));
        assertFalse(BaseUVSData.equals("a", null));
        // Content decides equality, not identity: a new String equal to a literal compares true.
        assertTrue(BaseUVSData.equals(new String("a"), "a"));
        List<String> empty = new ArrayList<>();
        // Null and an empty list differ, so a section whose list was never set is not equal to one
        // with an empty list.
        assertFalse(BaseUVSData.equals(null, empty));
        assertTrue(BaseUVSData.equals(empty, new ArrayList<String>()));
    }

    @Test
    public void sectionEqualsComparesNestedWindowsAndLists()
    {
        UVS_CONNECT a = new UVS_CONNECT();
        UVS_CONNECT b = new UVS_CONNECT();
        // Two fresh sections compare equal, so defaults alone give equality.
        assertEquals(a, b);
        UvsTime window = new UvsTime(7, 9, true);
        b.setAutoConnectTime(window);
        assertFalse(a.equals(b));
        a.setData(b);
        assertEquals(a, b);
        // setData copies the window, so changing the source later does not leak
        window.setToHour(10);
        assertFalse(a.equals(b));

        UVS_VOI_CUSTOM v1 = new UVS_VOI_CUSTOM();
        UVS_VOI_CUSTOM v2 = new UVS_VOI_CUSTOM();
        assertEquals(v1, v2);
        v2.setCustomList(new ArrayList<UVS_VOI_CUSTOM.UVS_CT>());
        // The same null-versus-empty rule as the static helper, applied here to the custom list.
        assertFalse(v1.equals(v2));
    }

    @Test
    public void switchesAreStoredOnlyWhenChangedAndReadBack()
    {
        UVS_SYNC sync = new UVS_SYNC();
        // With nothing changed no key is written, so a fresh section serialises as an empty
        // object.
        assertEquals("{}", sync.toJson());
        sync.setSyncMPU(true);
        sync.setSyncAuto(false);
        String json = sync.toJson();
        // parseJson returns the base type, hence the cast, and the section read back must equal
        // the one written.
        UVS_SYNC read = (UVS_SYNC) new UVS_SYNC().parseJson(json);
        assertEquals(sync, read);
        // a switch may also arrive as true/false
        assertFalse(((UVS_SYNC) new UVS_SYNC().parseJson("{\"SA\":false}")).isSyncAuto());
    }

    @Test
    public void timeWindowRunsOverMidnight()
    {
        UvsTime night = new UvsTime(22, 6, true);
        assertTrue(night.isInTime(23));
        assertTrue(night.isInTime(5));
        // The end hour is exclusive: at 6 the window from 22 to 6 no longer holds.
        assertFalse(night.isInTime(6));
        assertFalse(night.isInTime(12));
        // Equal start and end hours cover the whole day when the window is on, and no hour matches
        // when its flag is off.
        assertTrue(new UvsTime(0, 0, true).isInTime(12));
        assertFalse(new UvsTime(0, 0, false).isInTime(12));
        UvsTime read = (UvsTime) new UvsTime().parseJson(night.toJson());
        assertEquals(night, read);
    }

    @Test
    public void tireSettingConvertsUnitsAndRotation() throws Exception
    {
        UVS_TIRE tire = new UVS_TIRE();
        // shown in bar by default; thresholds are kept in the sensors' PSI
        assertEquals("bar", tire.getUnit());
        // 26 PSI at about 0.0689 bar per PSI is 1.79 bar, the default minimum shown in bar.
        assertEquals(1.79f, tire.getMinPressure(), 0.001f);
        tire.setP_UNIT(UVS_TIRE.UNIT_PSI);
        assertEquals(26f, tire.getMinPressure(), 0.001f);
        assertEquals(41f, tire.getMaxPressure(), 0.001f);
        assertEquals(41f, tire.getMaxPressurePsi(), 0.001f);
        tire.setP_UNIT(UVS_TIRE.UNIT_KPA);
        // The 41 PSI maximum in kPa is 41 times about 6.895, which rounds to 283.
        assertEquals(283f, tire.getMaxPressure(), 0.001f);
        assertEquals(4.3f, tire.getDescPressurePsi(), 0.001f);
        tire.setAdjustPressure(1f);
        // The asserts fix the mapping at two points: a shown adjust of 1 stores 3, and 0.5 stores
        // 0.
        assertEquals(3f, tire.getP_ADJUST(), 0.0001f);
        assertEquals(1f, tire.getAdjustPressurePercent(), 0.0001f);
        tire.setAdjustPressure(0.5f);
        assertEquals(0f, tire.getP_ADJUST(), 0.0001f);

        // Positions are one-based in the text and come back zero-based: 2,1,3,4 minus one each
        // gives [1, 0, 2, 3].
        assertEquals("[1, 0, 2, 3]", java.util.Arrays.toString(UVS_TIRE.getExchange("2,1,3,4")));
        // a repeated or missing position gives no rotation
        assertEquals("[0, 1, 2, 3]", java.util.Arrays.toString(UVS_TIRE.getExchange("2,2,3,4")));
        assertEquals("[0, 1, 2, 3]", java.util.Arrays.toString(UVS_TIRE.getExchange("2,1")));

        JSONObject json = new JSONObject(tire.toJson());
        assertEquals(UVS_TIRE.UNIT_KPA, json.getInt("U"));
        // Only the changed unit is written, so the untouched minimum under MI is left out.
        assertFalse(json.has("MI"));
        assertEquals(tire, new UVS_TIRE().parseJson(tire.toJson()));
    }
}
