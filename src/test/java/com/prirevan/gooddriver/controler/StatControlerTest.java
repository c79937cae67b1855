package com.prirevan.gooddriver.controler;

import android.os.Looper;

import com.baidu.mobstat.StatService;
import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.common.BackgroundWork;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Page, activity and daily-use reports reach the statistics service from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatControlerTest {

    /** The main screen's tasks (no server here: they fail) end within the test, not in the next one. */
    @After
    public void awaitBackgroundWork() {
        BackgroundWork.awaitDone(10000);
    }

    private static List<String> reportsSince(int from) {
        List<String> texts = new ArrayList<>();
        List<StatService.Report> reports = StatService.getReports();
        for (int i = from; i < reports.size(); i++) texts.add(reports.get(i).toString());
        return texts;
    }

    @Test
    public void theMainScreenReportsItsPageAndOneUseADay() {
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
        int before = StatService.getReports().size();

        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().resume();
        List<String> reports = reportsSince(before);

        assertTrue(reports.toString(), reports.contains("resume:" + MainFragmentActivity.class.getName()));
        assertTrue(reports.toString(), reports.contains("pageStart:HomeMainFragment"));
        assertTrue(reports.toString(), reports.contains("pause:" + MainFragmentActivity.class.getName()));
        int uses = 0;
        for (String report : reports) if (report.equals("event:日活率/打开优驾App")) uses++;
        assertEquals(reports.toString(), 1, uses);
    }
}
