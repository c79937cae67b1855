/*
 * Parses a sample login reply into USER with its setting, two vehicles and a device, and checks
 * the derived getters. It then writes the user back to JSON and parses it again, to show that keys
 * and values survive the round trip. BaseControler.getObject is the reader throughout and
 * JsonHelper.toJSON the writer. A null from the reader stands for a reply that could not be used.
 * A third test checks the DEVICE version rules one version string at a time, with no reply
 * involved.
 */
package com.prirevan.gooddriver.model.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirevan.gooddriver.controler.BaseControler;
import com.prirevan.gooddriver.tool.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login reply (US/GetUserInfoByUserId) read the way LoginTask_ reads it, and written back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserReplyParseTest
{
    /**
     * The reply mixes value kinds: one flag is sent as 1 and another as false, the oil volume is a
     * number in text, the HUD is null, and the second vehicle lacks most fields and writes its
     * stay time with a T separator instead of a space.
     */
    private static final String REPLY = "{"
            + "\"U_ID\":1024,\"U_TYPE\":1,\"U_ACCOUNT\":\"13800000000\",\"U_NICKNAME\":\"测试\","
            + "\"U_TIME\":\"2019-06-20 08:30:15\",\"U_ACCESS_TOKEN\":\"tok\",\"U_SKILL_LEVEL\":3,"
            + "\"USER_SETTING\":{\"US_SILENT_MODE\":1,\"US_START_SOUND\":false,\"US_LAST_TIME\":\"2019-06-21 10:00:00\"},"
            + "\"USER_VEHICLEs\":["
            + "{\"UV_ID\":11,\"U_ID\":1024,\"DB_NAME\":\"大众\",\"DVS_NAME\":\"朗逸\",\"DV_MODEL\":\"1.6L\",\"DVN_ID\":7,"
            + "\"UV_OIL_VOLUME\":\"55\",\"UV_CURRENT_MILEAGE\":12345.6,\"UV_GAS\":\"92\",\"UV_DEFAULT\":0,"
            + "\"DEVICE\":{\"D_MARK_CODE\":\"ab12cd34\",\"D_ATI_VERSION\":\"3.3.7.0\",\"P_MODULE\":2,\"P_TYPE\":4},\"HUD\":null},"
            + "{\"UV_ID\":12,\"U_ID\":1024,\"DB_NAME\":\"丰田\",\"UV_DEFAULT\":1,\"UV_LAST_STAYTIME\":\"2019-06-22T18:05:00\"}"
            + "]}";

    @Test
    public void loginReplyIsReadIntoUserWithVehiclesAndWrittenBack() throws Exception
    {
        USER user = BaseControler.getObject(REPLY, USER.class);

        assertEquals(1024, user.getU_ID());
        assertEquals("tok", user.getU_ACCESS_TOKEN());
        USER_SETTING setting = user.getUSER_SETTING();
        // US_SILENT_MODE arrives as 1 and US_START_SOUND as false, so both the numeric and the
        // boolean form must read into a flag.
        assertTrue(setting.getUS_SILENT_MODE());
        assertFalse(setting.getUS_START_SOUND());
        // The reply's time has zero seconds, so parsing the same moment at minute precision gives
        // an equal Date.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2019-06-21 10:00"), setting.getUS_LAST_TIME());

        assertEquals(2, user.getUSER_VEHICLEs().size());
        USER_VEHICLE first = user.getUSER_VEHICLEs().get(0);
        // The oil volume is text in the reply and must still come out as the float 55.
        assertEquals(55f, first.getUV_OIL_VOLUME(), 0);
        assertEquals("大众 朗逸", first.getBrandSeries());
        // The code comes out upper-cased and split into two groups of four: ab12cd34 gives AB12
        // CD34.
        assertEquals("AB12 CD34", DEVICE.formatCode(first.getDEVICE().getD_MARK_CODE()));
        assertTrue(first.hasObdDevice());
        // The DEVICE object alone makes hasObdDevice true, while the null HUD means no HUD device.
        assertFalse(first.hasObdHUDDevice());
        assertTrue(first.getDEVICE().isSupportUpdateCANFirmware());
        assertTrue(first.getDEVICE().isVersionX());
        // Parsing attaches no vehicle settings, so this stays null until something sets them.
        assertNull(first.getVehicleSetting());
        USER_VEHICLE second = user.getUSER_VEHICLEs().get(1);
        assertTrue(second.isDefault() && !first.isDefault());
        // The second vehicle's time used the T form, yet it reads to the same moment as the space
        // form would.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("2019-06-22 18:05"), second.getUV_LAST_STAYTIME());

        // back to JSON under the same keys, and read again to the same values
        String json = JsonHelper.toJSON(user);
        JSONObject object = new JSONObject(json);
        // The time is written back in the text form it was read from, not as a number.
        assertEquals("2019-06-20 08:30:15", object.getString("U_TIME"));
        assertEquals(11, object.getJSONArray("USER_VEHICLEs").getJSONObject(0).getInt("UV_ID"));
        assertEquals("ab12cd34", object.getJSONArray("USER_VEHICLEs").getJSONObject(0).getJSONObject("DEVICE").getString("D_MARK_CODE"));
        USER again = BaseControler.getObject(json, USER.class);
        assertEquals(user.getU_NICKNAME(), again.getU_NICKNAME());
        assertEquals(12345.6f, again.getUSER_VEHICLEs().get(0).getUV_CURRENT_MILEAGE(), 0.001f);
        assertEquals(second.getUV_LAST_STAYTIME(), again.getUSER_VEHICLEs().get(1).getUV_LAST_STAYTIME());
        // P_TYPE 4 from the reply survives the write and the second read as the device type.
        assertEquals(4, again.getUSER_VEHICLEs().get(0).getDEVICE().getType());
    }

    @Test
    public void badOrPartialRepliesDoNotThrow()
    {
        // Text that is not JSON yields null rather than an exception.
        assertNull(BaseControler.getObject("not json", USER.class));
        USER user = BaseControler.getObject("{\"U_ID\":\"x\"}", USER.class);
        // a field that cannot be read fails the whole parse, which the caller treats as no user
        assertNull(user);
        // Fields absent from the reply keep their defaults, so the vehicle list stays null, not
        // empty, and callers must check for that.
        USER empty = BaseControler.getObject("{\"U_ID\":5}", USER.class);
        assertEquals(5, empty.getU_ID());
        assertNull(empty.getUSER_VEHICLEs());
    }

    @Test
    public void deviceVersionRangesDecideCanAndXSeries()
    {
        // A fresh DEVICE has no version, and that reads as no CAN firmware update.
        DEVICE device = new DEVICE();
        assertFalse(device.isSupportUpdateCANFirmware());
        device.setD_ATI_VERSION("3.3.5.0");
        assertTrue(device.isSupportUpdateCANFirmware());
        assertFalse(device.isVersionX());
        device.setD_ATI_VERSION("4.5.0.1");
        assertTrue(device.isVersionX());
        device.setD_ATI_VERSION("4.3.9.9");
        assertFalse(device.isSupportUpdateCANFirmware());
        device.setD_ATI_VERSION("v3");
        assertFalse(device.isSupportUpdateCANFirmware());
    }
}
