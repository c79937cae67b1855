/*
 * Base for main-screen fragments that hands subclasses the vehicle from
 * VehicleControler.getShowVehicle().
 */
package com.prirevan.gooddriver_connect.ui.fragment;

import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.ui.fragment.StatFragment;

abstract class AbsMainFragment extends StatFragment {

    public final USER_VEHICLE getVehicle() {
        return VehicleControler.getShowVehicle();
    }

}
