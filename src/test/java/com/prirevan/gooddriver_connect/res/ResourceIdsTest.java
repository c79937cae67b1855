package com.prirevan.gooddriver_connect.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The first commit's R classes hold fixed resource ids that javac copies into the code. Each of
 * them must name, at run time, a resource of the same type and name (res/values/public.xml pins
 * them). Not checked: anim (aapt puts attr first, so the anim type cannot take the first type id
 * 0x7f01 that these R classes give it) and the support library's notification_* layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    private static final Class<?>[] FIRST_COMMIT_R = {
            com.prirevan.gooddriver.app.R.class,
            com.prirevan.gooddriver.qrcode.R.class,
    };

    @Test
    public void everyFirstCommitIdNamesItsResource() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (Class<?> r : FIRST_COMMIT_R) {
            for (Class<?> type : r.getClasses()) {
                String typeName = type.getSimpleName();
                if (typeName.equals("styleable") || typeName.equals("anim")) continue;
                for (Field f : type.getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    if (typeName.equals("layout") && f.getName().startsWith("notification_")) continue;
                    int id = f.getInt(null);
                    String found;
                    try {
                        // Style names keep their dots in res, the R field has underscores.
                        found = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id).replace('.', '_');
                    } catch (Resources.NotFoundException e) {
                        found = "missing";
                    }
                    if (!found.equals(typeName + "/" + f.getName())) wrong.add(r.getName() + " " + typeName + "." + f.getName() + " -> " + found);
                    checked++;
                }
            }
        }
        assertTrue(checked > 1000);
        assertEquals(new ArrayList<String>(), wrong);
    }

    @Test
    public void styleableIndicesMatchTheAttrsTheyRead() {
        int[] gooddriver = com.prirevan.gooddriver.app.R.styleable.gooddriver;
        assertEquals(com.prirevan.gooddriver.app.R.attr.value, gooddriver[com.prirevan.gooddriver.app.R.styleable.gooddriver_value]);
        assertEquals(com.prirevan.gooddriver.app.R.attr.paintColor, gooddriver[com.prirevan.gooddriver.app.R.styleable.gooddriver_paintColor]);
        assertEquals(com.prirevan.gooddriver.app.R.attr.maxHeight,
                com.prirevan.gooddriver.app.R.styleable.MaxHeightScrollView[com.prirevan.gooddriver.app.R.styleable.MaxHeightScrollView_maxHeight]);
        // The R made at build time from res gives the same arrays.
        org.junit.Assert.assertArrayEquals(com.prirevan.gooddriver.app.R.styleable.gooddriver, com.prirevan.gooddriver_connect.R.styleable.gooddriver);
        org.junit.Assert.assertArrayEquals(com.prirevan.gooddriver.qrcode.R.styleable.ViewfinderView, com.prirevan.gooddriver_connect.R.styleable.ViewfinderView);
    }
}
