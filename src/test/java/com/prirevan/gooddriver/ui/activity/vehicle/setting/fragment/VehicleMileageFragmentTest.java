/*
 * Tests the mileage screen for vehicle 7 of signed-in user 31, hosted in VehicleCommonActivity.
 * openMileage signs the user in and builds the activity; keptMileage polls the local history until
 * the failed submit has stored the value. One test confirms the shown value with the same button;
 * the other types an eleven-digit value in the adjust dialog and checks that seven digits are
 * kept.
 */
package com.prirevan.gooddriver.ui.activity.vehicle.setting.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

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

    /** The mileage screen of a signed-in user's vehicle 7, computed at 12345.6 km. */
    private static Activity openMileage() {
        // The default vehicle's current mileage of 12345.6 is what the screen shows.
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(7);
        vehicle.setUV_DEFAULT(1);
        vehicle.setUV_CURRENT_MILEAGE(12345.6f);
        USER user = new USER();
        user.setU_ID(31);
        user.setUSER_VEHICLEs(new ArrayList<>(Collections.singletonList(vehicle)));
        // Signs the user in, so the screen finds vehicle 7 in the user's vehicle list.
        UserControler.loginOrLogout(user);

        // The intent names the fragment class and vehicle id 7. setup() runs the activity through
        // to resume so its views exist.
        Intent intent = VehicleCommonActivity.getVehicleIntent(RuntimeEnvironment.getApplication(), VehicleMileageFragment.class, 7);
        return Robolectric.buildActivity(VehicleCommonActivity.class, intent).setup().get();
    }

    /** The mileage kept in vehicle 7's local history once the submit has failed. */
    private static float keptMileage() throws Exception {
        // Up to 100 rounds, each advancing the main looper by 100 ms and sleeping 50 ms, so the
        // background submit can fail and store the value. If no entry appears, assertNotNull
        // fails.
        USER_MILEAGE_HISTORY history = null;
        for (int i = 0; i < 100 && history == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            history = VehicleMileageHistoryOperation.getLastHistory(7);
        }
        assertNotNull(history);
        // Reads UMH_MILEAGE through the bean's JSON form, as a double cast to float.
        return (float) new JSONObject(JsonHelper.toJSON(history)).getDouble("UMH_MILEAGE");
    }

    @Test
    public void confirmingTheMileageKeepsItAndCloses() throws Exception {
        Activity activity = openMileage();
        TextView value = activity.findViewById(R.id.fragment_vehicle_mileage_update_value_tv);
        // 12345.6 is shown rounded to a whole number: 12346.
        assertEquals("12346", value.getText().toString());

        activity.findViewById(R.id.fragment_vehicle_mileage_update_same_bt).performClick();
        // The screen closes right after the click, before the submit result arrives.
        assertTrue(activity.isFinishing());
        // The value kept is the rounded 12346 that was shown, not 12345.6.
        assertEquals(12346, keptMileage(), 0.01);
    }

    @Test
    public void anElevenDigitMileageIsCutToTheFieldsLength() throws Exception {
        Activity activity = openMileage();
        activity.findViewById(R.id.fragment_vehicle_mileage_update_adjust_bt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_vehicle_mileage_input_value_et)).setText("12345678901");
        dialog.findViewById(R.id.dialog_vehicle_mileage_input_sure_tv).performClick();
        // Of "12345678901", only the first seven digits are kept: 1234567.
        assertEquals(1234567f, keptMileage(), 0);
    }
}
