/*
 * Checks the order in which VehicleControler picks the vehicle to show for the user set on
 * MainApp. An explicitly set show vehicle comes first, then the operated vehicle stored by
 * setOperationVehicle, then the user's default vehicle, then the first in the list. An id that
 * matches none of the user's vehicles is passed over for the next rule. A bare MainApp subclass is
 * used so that only this choice runs.
 */
package com.prirevan.gooddriver.controler;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/**
 * Which vehicle the start, the main screen and the widget show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = VehicleControlerTest.BareApp.class)
public class VehicleControlerTest {

    /**
     * The application without its start steps, so only the vehicle choice runs.
     */
    public static class BareApp extends MainApp {
        /**
         * Skips super.onCreate; setting the static mApp is all the tests need.
         */
        @Override
        public void onCreate() {
            mApp = this;
        }
    }

    private USER_VEHICLE mFirst, mDefault, mThird;
    private USER mUser;

    @Before
    public void setUp() {
        // Ids 1, 2 and 3, with only the second flagged as default (UV_DEFAULT 1).
        mFirst = vehicle(1, 0);
        mDefault = vehicle(2, 1);
        mThird = vehicle(3, 0);
        mUser = new USER();
        ArrayList<USER_VEHICLE> vehicles = new ArrayList<>();
        vehicles.add(mFirst);
        vehicles.add(mDefault);
        vehicles.add(mThird);
        mUser.setUSER_VEHICLEs(vehicles);
    }

    private static USER_VEHICLE vehicle(int id, int isDefault) {
        USER_VEHICLE vehicle = new USER_VEHICLE();
        vehicle.setUV_ID(id);
        vehicle.setUV_DEFAULT(isDefault);
        return vehicle;
    }

    @Test
    public void pickedThenOperatedThenDefaultVehicle() {
        MainApp.mApp.setUser(mUser);
        // Nothing is picked or operated yet, so the default vehicle is shown.
        assertSame(mDefault, VehicleControler.getShowVehicle());

        // The vehicle the main screen last operated survives a restart of the process.
        VehicleControler.setOperationVehicle(RuntimeEnvironment.getApplication(), mThird);
        assertSame(mThird, VehicleControler.getShowVehicle());

        // An explicit pick wins over the operated vehicle.
        VehicleControler.setShowVehicle(mFirst);
        assertSame(mFirst, VehicleControler.getShowVehicle());

        // Cleared (as on logout), the operated one comes back.
        VehicleControler.setShowVehicle(null);
        assertSame(mThird, VehicleControler.getShowVehicle());
    }

    @Test
    public void idsOfAnotherAccountFallBackToThisAccountsDefault() {
        MainApp.mApp.setUser(mUser);
        // Id 99 and the operated vehicle's id 98 belong to no vehicle of this user, so both are
        // passed over.
        MainApp.mApp.setShowVehicleId(99);
        VehicleControler.setOperationVehicle(RuntimeEnvironment.getApplication(), vehicle(98, 1));
        assertSame(mDefault, VehicleControler.getShowVehicle());

        // With no vehicle flagged default, the first in the list is the last fallback.
        mDefault.setUV_DEFAULT(0);
        assertSame(mFirst, VehicleControler.getShowVehicle());
        // getVehicleById looks only among this user's vehicles and gives null for an unknown id.
        assertNull(VehicleControler.getVehicleById(99));
    }
}
