package com.prirevan.gooddriver.controler;

import android.os.Looper;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.TimeConfig;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen counts one use a day of its user for the statistics service.
 */
@RunWith(RobolectricTestRunner.class)
public class StatControlerTest {

    /** The main screen's tasks (no server here: they fail) end within the test, not in the next one. */
    @After
    public void awaitBackgroundWork() {
        BackgroundWork.awaitDone(10000);
    }

    @Test
    public void theMainScreenCountsOneUseADay() {
        // a logged-out start forgets the day of the last user's count
        UserControler.onLogout(MainApp.mApp);
        StatControler.statUseApp(MainApp.mApp, false);
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setDEVICE(new DEVICE());
        USER user = new USER();
        user.setU_ID(3);
        ArrayList<USER_VEHICLE> vehicles = new ArrayList<>();
        vehicles.add(vehicle);
        user.setUSER_VEHICLEs(vehicles);
        MainApp.mApp.setUser(user);
        ShadowLog.clear();

        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();

        int uses = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatHandler")) if (item.msg.equals("事件：日活率，标签：打开优驾App")) uses++;
        assertEquals(1, uses);
        assertTrue(TimeUtils.isSameDate(System.currentTimeMillis(), TimeConfig.getUserFirstOpenTime(MainApp.mApp, 3)));
    }
}
