/*
 * Builds intents that open VehicleCommonActivity hosting a given BaseVehicleFragment subclass,
 * optionally carrying a vehicle id under the "UV_ID" extra. Fragments derived from
 * BaseVehicleFragment read that id back from their arguments bundle in getVehicle and resolve the
 * vehicle through VehicleControler.
 */
package com.prirevan.gooddriver.ui.activity.vehicle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.ui.activity.common.CommonTopFragmentActivity;

/**
 * 基于车辆的Activity
 */
public class VehicleCommonActivity extends CommonTopFragmentActivity {

    /**
     * Only a positive id is attached; zero or a negative id leaves the intent unchanged, so
     * getVehicle later looks up id 0.
     */
    public static Intent bindVehicle(Intent intent, int uvId) {
        if (uvId > 0) {
            intent.putExtra("UV_ID", uvId);
        }
        return intent;
    }

    public static Intent getVehicleIntent(Context context, Class<? extends BaseVehicleFragment> cls) {
        return getCommonIntent(context, VehicleCommonActivity.class, cls);
    }

    public static Intent getVehicleIntent(Context context, Class<? extends BaseVehicleFragment> cls, int uvId) {
        return bindVehicle(getVehicleIntent(context, cls), uvId);
    }

    public static void toVehicleActivity(Context context, Class<? extends BaseVehicleFragment> cls, int uvId) {
        ActivityHelper.startActivity(context, getVehicleIntent(context, cls, uvId));
    }

    public abstract static class BaseVehicleFragment extends BaseCommonFragment {

        public final USER_VEHICLE getVehicle() {
            Bundle data = getArguments();
            // Returns null when there is no arguments bundle; a bundle without "UV_ID" falls back
            // to id 0 for the lookup.
            return data == null ? null : VehicleControler.getVehicleById(data.getInt("UV_ID", 0));
        }
    }

}
