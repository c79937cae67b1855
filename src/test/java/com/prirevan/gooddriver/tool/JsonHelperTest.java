/*
 * Checks JsonHelper in both directions. Nested HUD setting beans are written with toJSON and read
 * back with parseObject, keeping the element class of nested lists. parseCollection accepts null
 * elements and numbers sent as text or decimals. toDate reads several server date forms and epoch
 * millis, while formatDate writes one form. Null fields are left out when writing, missing or null
 * keys keep field defaults when reading, and a long sent as text keeps full precision.
 */
package com.prirevan.gooddriver.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.bean.US_HUD_SETTING;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonHelperTest
{
    @Test
    public void nestedBeansAndListsRoundTrip() throws Exception
    {
        // One page of TYPE 5 with C_W 3 and R_H 2, holding two items. The second item's ID 14 and
        // R_P 1 are checked after the round trip.
        US_HUD_PAGE page = new US_HUD_PAGE();
        page.setTITLE("行驶屏");
        page.setTYPE(5);
        page.setC_W(3);
        page.setR_H(2);
        page.setUS_HUD_ITEMs(new ArrayList<>());
        page.getUS_HUD_ITEMs().add(new US_HUD_ITEM(3, 7, 0, 0, 2, 2, 1));
        page.getUS_HUD_ITEMs().add(new US_HUD_ITEM(1, 14, 2, 1, 1, 1, 4));
        US_HUD_SETTING setting = new US_HUD_SETTING();
        setting.setUS_HUD_PAGEs(new ArrayList<>());
        setting.getUS_HUD_PAGEs().add(page);

        String json = JsonHelper.toJSON(setting);
        // The written text is parsed with org.json to check its shape independently of
        // JsonHelper's own reader.
        JSONObject object = new JSONObject(json);
        // the list field is an array under its own name, each page an object
        JSONArray pages = object.getJSONArray("US_HUD_PAGEs");
        assertEquals("行驶屏", pages.getJSONObject(0).getString("TITLE"));
        assertEquals(2, pages.getJSONObject(0).getJSONArray("US_HUD_ITEMs").length());

        // Reading back must rebuild the nested lists as US_HUD_ITEM objects, not generic maps,
        // which the class check below confirms.
        US_HUD_SETTING read = JsonHelper.parseObject(json, US_HUD_SETTING.class);
        US_HUD_PAGE readPage = read.getUS_HUD_PAGEs().get(0);
        // With TYPE 5 kept, this page counts as the navi page, and the setting's getNaviPage
        // returns an equal page.
        assertTrue(readPage.isNaviPage());
        assertEquals(US_HUD_ITEM.class, readPage.getUS_HUD_ITEMs().get(1).getClass());
        assertEquals(14, readPage.getUS_HUD_ITEMs().get(1).getID());
        assertEquals(1, readPage.getUS_HUD_ITEMs().get(1).getR_P());
        assertEquals(read.getNaviPage(), readPage);
    }

    @Test
    public void collectionOfBeansFromArray() throws Exception
    {
        // Three elements: a plain item, a JSON null, and an item whose ID is the text "3" and
        // whose TYPE is the decimal 1.0.
        String json = "[{\"ID\":1,\"TYPE\":2},null,{\"ID\":\"3\",\"TYPE\":1.0}]";
        // The null element is kept as a null entry, so the list still has three items.
        List<US_HUD_ITEM> items = new ArrayList<>(JsonHelper.parseCollection(json, ArrayList.class, US_HUD_ITEM.class));
        assertEquals(3, items.size());
        assertEquals(2, items.get(0).getTYPE());
        assertNull(items.get(1));
        // numbers sent as text or as decimals still fill an int field
        assertEquals(3, items.get(2).getID());
        assertEquals(1, items.get(2).getTYPE());
    }

    @Test
    public void datesAreReadInEveryServerFormAndWrittenOneWay() throws Exception
    {
        // The reference time is parsed in the default time zone, like every text form below.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date expected = format.parse("2019-06-20 08:30:15");
        assertEquals(expected, JsonHelper.toDate("2019-06-20 08:30:15"));
        assertEquals(expected, JsonHelper.toDate("2019-06-20T08:30:15"));
        assertEquals(expected, JsonHelper.toDate(expected.getTime()));
        // The millis inside /Date(...)/ are taken as they stand; the +0800 suffix does not shift
        // the result.
        assertEquals(expected, JsonHelper.toDate("/Date(" + expected.getTime() + "+0800)/"));
        // A fraction of .120 adds 120 ms to the whole-second time.
        assertEquals(new Date(expected.getTime() + 120), JsonHelper.toDate("2019-06-20 08:30:15.120"));
        // A date alone is read as midnight of that day.
        assertEquals(format.parse("2019-06-20 00:00:00"), JsonHelper.toDate("2019-06-20"));
        // A day-first form and an empty string give null rather than throwing.
        assertNull(JsonHelper.toDate("20/06/2019"));
        assertNull(JsonHelper.toDate(""));

        // Writing always uses "yyyy-MM-dd HH:mm:ss", with a space, no T and no milliseconds.
        assertEquals("2019-06-20 08:30:15", JsonHelper.formatDate(expected));
    }

    @Test
    public void nullFieldsAreLeftOutAndMissingKeysKeepDefaults() throws Exception
    {
        US_HUD_PAGE page = new US_HUD_PAGE();
        // On a fresh page, the null title and list are absent from the output rather than written
        // as null.
        JSONObject written = new JSONObject(JsonHelper.toJSON(page));
        assertTrue(!written.has("TITLE"));
        assertTrue(!written.has("US_HUD_ITEMs"));

        // A JSON null for an int field leaves it at 0, and the bean is still created.
        US_HUD_ITEM item = JsonHelper.parseObject("{\"COLOR\":null}", US_HUD_ITEM.class);
        assertNotNull(item);
        assertEquals(0, item.getCOLOR());
    }

    @Test
    public void aLongIdSentAsTextKeepsEveryDigit() throws Exception
    {
        // 2^53 + 1, which a double cannot hold
        com.prirevan.gooddriver.model.bean.DISTRIBUTOR distributor = JsonHelper.parseObject(
                "{\"SP_ID\":\"9007199254740993\"}", com.prirevan.gooddriver.model.bean.DISTRIBUTOR.class);
        // The text must be read straight into the long field; a trip through double would give
        // 9007199254740992.
        assertEquals(9007199254740993L, distributor.getSP_ID());
    }
}
