/*
 * Feeds spoken text to AbsEvent.getEvent, which picks an event class and fills its fields from the
 * text, and checks the resulting types and values. A follow-up's transformEvent is given the
 * earlier search event, so it can resolve names against that event's result list.
 */
package com.prirevan.gooddriver.voice.speech.event;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Spoken commands parsed to their events, and follow-ups resolved against the last address search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceCommandTest {

    @Test
    public void spokenTextsBecomeTheirEvents() {
        // The text after the navigation phrase becomes the address.
        AbsEvent navi = AbsEvent.getEvent("导航去西湖");
        assertTrue(navi instanceof EventNaviAddress);
        assertEquals("西湖", ((EventNaviAddress) navi).getAddress());
        assertTrue(AbsEvent.getEvent("回家") instanceof EventNaviHome);
        // The ordinal phrase gives index 2.
        assertEquals(2, ((EventSelectIndex) AbsEvent.getEvent("第二个")).getIndex());
        EventSettingVoice mute = (EventSettingVoice) AbsEvent.getEvent("关闭声音");
        assertFalse(mute.isOpen());
        assertEquals(EventSettingVoice.TYPE_OPEN_ALL, mute.getType());
        // Null text gives null instead of an event or an exception.
        assertNull(AbsEvent.getEvent(null));
    }

    @Test
    public void followUpAfterAnAddressSearch() {
        EventNaviAddress search = (EventNaviAddress) AbsEvent.getEvent("搜索加油站");
        List<EventNaviAddress.NaviAddressPoint> points = new ArrayList<>();
        for (String name : new String[]{"中石化", "中石油"}) {
            EventNaviAddress.NaviAddressPoint point = new EventNaviAddress.NaviAddressPoint();
            point.setName(name);
            points.add(point);
        }
        // The search event now carries two named points that a follow-up can match against.
        search.setSearchResultList(points);

        // a named pick from the list
        AbsEvent pick = AbsEvent.getEvent("去中石油").transformEvent(search);
        // The name in the follow-up matches the second point, so transformEvent returns an
        // EventSelectIndex whose result is that very point object.
        assertTrue(pick instanceof EventSelectIndex);
        assertSame(points.get(1), ((EventSelectIndex) pick).getResult());
        // a fixed phrase stays itself
        AbsEvent home = AbsEvent.getEvent("回家");
        // A phrase not tied to the search list comes back as the same event.
        assertSame(home, home.transformEvent(search));
    }

    @Test
    public void anOrdinalAfterAVerbPicksThatEntry() {
        assertEquals(2, ((EventSelectIndex) AbsEvent.getEvent("选第二个")).getIndex());
        // The ordinal is found after a leading verb, in both the written form and the digit form.
        assertEquals(3, ((EventSelectIndex) AbsEvent.getEvent("选第3个")).getIndex());
    }
}
