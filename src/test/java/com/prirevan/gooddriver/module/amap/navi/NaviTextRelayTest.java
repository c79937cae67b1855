package com.prirevan.gooddriver.module.amap.navi;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Spoken navigation texts reach the main thread with the type the engine gave them, which the
 * drive's navigation uses to pick what to speak.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviTextRelayTest {

    @Test
    public void spokenTextsKeepTheirType() {
        final List<String> texts = new ArrayList<>();
        AMapNaviListenerHandler handler = new AMapNaviListenerHandler() {
            @Override
            public void onGetNavigationTextPost(int type, String text) {
                texts.add(type + ":" + text);
            }
        };
        handler.onGetNavigationText(2, "前方路口右转");
        handler.onGetNavigationText("您已偏航");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[2:前方路口右转, 0:您已偏航]", texts.toString());
    }
}
