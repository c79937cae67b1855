/*
 * Saves a vehicle's UVS settings with UVS.toConfig and reads them back by vehicle id with
 * UVS.fromConfig. It also checks that UVS.getUvs attaches the stored copy to a USER_VEHICLE that
 * holds none. Storing and reading both go through the application context, so in the first test
 * the save must come before the reads. A second test shows that a missing id or vehicle gives
 * false or null rather than a stored entry. A third builds the default HUD pages from the device's
 * P_TYPE.
 */
package com.prirevan.gooddriver.model.json.setting.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * A change to a vehicle's settings kept in the "uvs" store and read again, as UVS.getUvs does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UvsStoreTest
{
    @Test
    public void changedSettingIsStoredAndReadBackForItsVehicle() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();

        UVS uvs = new UVS();
        uvs.setU_ID(1024);
        uvs.setUV_ID(15);
        // getUvsTire returns a section even before one is set, so it is edited here and then set
        // back on the UVS.
        UVS_TIRE tire = uvs.getUvsTire();
        tire.setP_UNIT(UVS_TIRE.UNIT_KPA);
        tire.setUS_EXCHANGE("2,1,4,3");
        uvs.setUvsTire(tire);
        UVS_CONNECT connect = new UVS_CONNECT();
        connect.setAutoConnect(false);
        connect.setAutoConnectTime(new UvsTime(7, 20, true));
        uvs.setUvsConnect(connect);
        uvs.setSilence(true);
        // The changed flag is set before storing so the stored copy carries it, as the read below
        // checks.
        uvs.setDataSetChanged(true);

        // sections are nested as JSON text under their keys; unset sections are left out
        JSONObject json = new JSONObject(uvs.toJson());
        assertEquals(15, json.getInt("UV_ID"));
        assertTrue(json.has("UVS_TIRE") && json.has("UVS_CONNECT"));
        assertFalse(json.has("UVS_HUD"));

        // toConfig reports true here because the UVS has a vehicle id to store it under.
        assertTrue(UVS.toConfig(context, uvs));

        UVS read = UVS.fromConfig(context, 15);
        assertTrue(read.isSilence());
        assertTrue(read.isDataSetChanged());
        assertEquals(tire, read.getUvsTire());
        assertEquals(connect, read.getUvsConnect());
        assertEquals("[1, 0, 3, 2]", java.util.Arrays.toString(read.getUvsTire().getExchange()));
        assertFalse(read.getUvsConnect().isAutoConnect());
        // The HUD section was never set, so it reads back equal to a fresh default rather than
        // null.
        assertEquals(new UVS_HUD(), read.getUvsHud());

        // a vehicle without settings in memory takes the stored copy
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setU_ID(1024);
        vehicle.setUV_ID(15);
        UVS attached = UVS.getUvs(context, vehicle);
        // The returned object is the one the vehicle now holds, so edits through either reference
        // change the same settings.
        assertSame(attached, vehicle.getVehicleSetting());
        // The tyre lookup goes through the vehicle's attached settings and sees the stored kPa
        // unit.
        assertEquals(UVS_TIRE.UNIT_KPA, UVS_TIRE.getUvsTire(context, vehicle).getP_UNIT());
    }

    @Test
    public void vehiclesWithoutIdAreNeitherStoredNorRead()
    {
        Context context = RuntimeEnvironment.getApplication();
        UVS uvs = new UVS();
        // A UVS with no UV_ID is not stored, and toConfig reports this with false.
        assertFalse(UVS.toConfig(context, uvs));
        assertNull(UVS.fromConfig(context, 0));
        // Id 99 was never stored, so the read finds nothing.
        assertNull(UVS.fromConfig(context, 99));
        assertNull(UVS.getUvs(context, new USER_VEHICLE()));
        assertNull(UVS_TIRE.getUvsTire(context, null));
    }

    /** A car whose model row is 4 but whose box reads no tyres (type 1) gets no tyre page. */
    @Test
    public void theDefaultHudPagesFollowTheBoxNotTheModel()
    {
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setDVN_ID(4);
        // The device is parsed from a reply holding only P_TYPE, so its type is the one thing that
        // differs from the model row.
        vehicle.setDEVICE(com.prirevan.gooddriver.controler.BaseControler.getObject("{\"P_TYPE\":1}", com.prirevan.gooddriver.model.bean.DEVICE.class));
        // No context is passed here, and the default pages are still built from the vehicle alone.
        java.util.List<com.prirevan.gooddriver.model.bean.US_HUD_PAGE> pages = UVS_HUD.getHudSetting(null, vehicle).getUS_HUD_PAGEs();
        assertEquals(2, pages.size());
        // the driving page's last cell is the voltage, not the tyres
        assertEquals(com.prirevan.gooddriver.controler.UsDrivingHudItemControler.TYPE_DATA, pages.get(1).getUS_HUD_ITEMs().get(5).getTYPE());
    }
}
