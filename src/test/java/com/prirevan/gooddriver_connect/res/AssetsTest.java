package com.prirevan.gooddriver_connect.res;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;

import com.prirevan.gooddriver.config.FileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The texts FileConfig reads, the two fonts and the map marker images are in the assets. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AssetsTest {

    @Test
    public void fileConfigReadsEveryText() {
        Context c = RuntimeEnvironment.getApplication();
        String[] texts = {FileConfig.getStatementFromAssets(c), FileConfig.getRuleDataFromAssets(c), FileConfig.getPrivacyDataFromAssets(c),
                FileConfig.getAboutUsDataFromAssets(c), FileConfig.getContactUsDataFromAssets(c), FileConfig.getVehicleStateAboutDataFromAssets(c),
                FileConfig.getVehiclePerformDataFromAssets(c)};
        for (String text : texts) {
            assertNotNull(text);
            assertTrue(text.trim().length() > 10);
        }
    }

    @Test
    public void fontsAndMarkersLoad() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertNotNull(Typeface.createFromAsset(c.getAssets(), "fonts/number.ttf"));
        assertNotNull(Typeface.createFromAsset(c.getAssets(), FileConfig.ASSETS_FRONT_PATH_ICON));
        for (String name : c.getAssets().list("amap")) {
            assertNotNull(name, BitmapFactory.decodeStream(c.getAssets().open("amap/" + name)));
        }
    }
}
