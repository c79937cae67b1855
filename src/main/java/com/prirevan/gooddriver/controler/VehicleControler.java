package com.prirevan.gooddriver.controler;

import android.content.Context;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.config.TempConfig;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in user's vehicles and which of them the screens show. The shown vehicle is the one
 * picked in this process (MainApp's show id), else the one last operated (TempConfig, kept across
 * starts), else the user's default vehicle, else the first.
 */
public class VehicleControler {

    /**
     * The user's vehicles; empty when nobody is logged in.
     */
    public static List<USER_VEHICLE> getList() {
        USER user = UserControler.getUser();
        List<USER_VEHICLE> vehicles = user == null ? null : user.getUSER_VEHICLEs();
        return vehicles == null ? new ArrayList<USER_VEHICLE>() : vehicles;
    }

    /**
     * Null when the user has no vehicle with that id.
     */
    public static USER_VEHICLE getVehicleById(int uvId) {
        if (uvId <= 0) return null;
        for (USER_VEHICLE vehicle : getList()) {
            if (vehicle.getUV_ID() == uvId) return vehicle;
        }
        return null;
    }

    /**
     * The vehicle marked default, else the first; null without vehicles.
     */
    public static USER_VEHICLE getDefaultVehicle() {
        List<USER_VEHICLE> vehicles = getList();
        for (USER_VEHICLE vehicle : vehicles) {
            if (vehicle.isDefault()) return vehicle;
        }
        return vehicles.isEmpty() ? null : vehicles.get(0);
    }

    public static USER_VEHICLE getShowVehicle() {
        MainApp app = MainApp.mApp;
        if (app == null) return null;
        USER_VEHICLE vehicle = getVehicleById(app.getShowVehicleId());
        if (vehicle == null) vehicle = getVehicleById(TempConfig.getOperationUVID(app));
        if (vehicle == null) vehicle = getDefaultVehicle();
        return vehicle;
    }

    /**
     * Null clears the choice, so the default vehicle is shown again.
     */
    public static void setShowVehicle(USER_VEHICLE vehicle) {
        if (MainApp.mApp == null) return;
        MainApp.mApp.setShowVehicleId(vehicle == null ? 0 : vehicle.getUV_ID());
    }

    /**
     * Records the vehicle the main screen operates, so the next start shows it again.
     */
    public static void setOperationVehicle(Context context, USER_VEHICLE vehicle) {
        TempConfig.setOperationUVID(context, vehicle == null ? 0 : vehicle.getUV_ID());
    }
}
