package com.prirevan.gooddriver.ui.activity.vehicle.setting.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_MILEAGE_HISTORY;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleMileageHistoryOperation;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mileage calibration screen: the odometer the app computed is shown, and confirming it
 * submits it and closes the screen; without the server the value is kept in the local history.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleMileageFragmentTest {

    @Test
    public void confirmingTheMileageKeepsItAndCloses() throws Exception {
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setUV_DEFAULT(1);
        vehicle.setUV_CURRENT_MILEAGE(12345.6f);
        USER user = new USER();
        user.setU_ID(31);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        UserControler.loginOrLogout(user);

        Intent intent = VehicleCommonActivity.getVehicleIntent(RuntimeEnvironment.getApplication(), VehicleMileageFragment.class, 7);
        Activity activity = Robolectric.buildActivity(VehicleCommonActivity.class, intent).setup().get();
        TextView value = activity.findViewById(R.id.fragment_vehicle_mileage_update_value_tv);
        assertEquals("12346", value.getText().toString());

        activity.findViewById(R.id.fragment_vehicle_mileage_update_same_bt).performClick();
        assertTrue(activity.isFinishing());

        USER_MILEAGE_HISTORY history = null;
        for (int i = 0; i < 100 && history == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            history = VehicleMileageHistoryOperation.getLastHistory(7);
        }
        assertNotNull(history);
        assertEquals(12346, new JSONObject(JsonHelper.toJSON(history)).getInt("UMH_MILEAGE"));
    }
}
