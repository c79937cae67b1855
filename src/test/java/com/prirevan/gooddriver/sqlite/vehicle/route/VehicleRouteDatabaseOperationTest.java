/*
 * Exercises the ROUTE table of vehicle.db through two classes: DrivingRouteDataBaseOperation,
 * which writes drives as the driving service does, and VehicleRouteDatabaseOperation, which the
 * route screens read from. Local drives get an LR_ID on insert and receive their times by update.
 * Server routes arrive through addUploadRouteList with an R_ID. The tests check lookups by day,
 * the split between local and uploaded routes, deletion of a day's uploaded routes, and updates of
 * addresses and map paths.
 */
package com.prirevan.gooddriver.sqlite.vehicle.route;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.sqlite.vehicle.driving.DrivingRouteDataBaseOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ROUTE table of vehicle.db as the driving service writes it and the route screens read it.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleRouteDatabaseOperationTest {

    /**
     * The files of vehicle.db outlive a test, so each test runs as a user of its own.
     */
    private int U_ID;

    /**
     * Keeps the id for the helpers below and makes it the logged-in user.
     */
    private void login(int U_ID) {
        this.U_ID = U_ID;
        USER user = new USER();
        user.setU_ID(U_ID);
        UserControler.loginOrLogout(user);
    }

    /**
     * Builds local time on the given day of a fixed month, at half past the hour. Milliseconds are
     * zeroed so the value still compares equal after a round trip through the table.
     */
    private static Date at(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, day, hour, 30, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * A drive as DrivingService stores it: the row at the start, the times when the drive ends.
     */
    private int drive(int UV_ID, Date start, Date end) {
        int lrId = DrivingRouteDataBaseOperation.insertDrivingRoute(U_ID, UV_ID, "LVIN0000000000001", 1600, "92");
        assertTrue(lrId > 0);
        // The stored row is read back so that both updates carry its other columns.
        ROUTE route = VehicleRouteDatabaseOperation.getRouteById(lrId);
        route.setR_START_TIME(start);
        route.setR_END_TIME(end);
        route.setR_MILEAGE(12);
        // Each update must change exactly one row, the drive just inserted.
        assertEquals(1, DrivingRouteDataBaseOperation.updateRouteBeforeDriving(route));
        assertEquals(1, DrivingRouteDataBaseOperation.updateRouteAfterDriving(route));
        return lrId;
    }

    @Test
    public void drivenRouteIsFoundByItsDayAndAsLocal() {
        login(7101);
        int lrId = drive(81, at(3, 8), at(3, 9));

        // Any moment of a day selects that day's routes, so 23:30 on day 3 finds the drive that
        // started at 8:30.
        List<ROUTE> day = VehicleRouteDatabaseOperation.getRouteListByDate(at(3, 23).getTime());
        assertEquals(1, day.size());
        assertEquals(lrId, day.get(0).getLR_ID());
        assertEquals(at(3, 8), day.get(0).getR_START_TIME());
        assertEquals(12f, day.get(0).getR_MILEAGE(), 0f);
        assertTrue(VehicleRouteDatabaseOperation.getRouteListByDate(at(4, 8).getTime()).isEmpty());

        assertEquals(lrId, VehicleRouteDatabaseOperation.getLastLocalRoute(81).getLR_ID());
        List<ROUTE> local = VehicleRouteDatabaseOperation.getLocalRouteList(false);
        assertEquals(1, local.size());
        // Nothing has been uploaded yet, so there is no last upload date.
        assertNull(VehicleRouteDatabaseOperation.getLastUploadRouteDate());
    }

    @Test
    public void serverDayReplacesUploadedRoutesButKeepsLocalOnes() {
        login(7102);
        int localId = drive(82, at(5, 7), at(5, 8));

        ROUTE server = new ROUTE();
        server.setR_ID(9001);
        server.setU_ID(U_ID);
        server.setUV_ID(82);
        server.setR_START_TIME(at(5, 18));
        server.setR_END_TIME(at(5, 19));
        server.setR_START_ADDRESS("起点");
        List<ROUTE> list = new ArrayList<>(Collections.singletonList(server));
        // One route is stored, and the call also fills in the LR_ID of the object passed in.
        assertEquals(1, VehicleRouteDatabaseOperation.addUploadRouteList(list));
        assertTrue(server.getLR_ID() > 0);
        // The last upload date is the uploaded route's start time.
        assertEquals(at(5, 18), VehicleRouteDatabaseOperation.getLastUploadRouteDate());

        // what RouteLoadTask does with a new reply for the day
        assertEquals(1, VehicleRouteDatabaseOperation.deleteRouteByDate(at(5, 0).getTime(), null));
        // Deleting the day removed only the uploaded route, and the local drive from 7:30 remains.
        List<ROUTE> day = VehicleRouteDatabaseOperation.getRouteListByDate(at(5, 0).getTime());
        assertEquals(1, day.size());
        assertEquals(localId, day.get(0).getLR_ID());
    }

    @Test
    public void addressAndMapPathAreWrittenToTheRoute() {
        login(7103);
        ROUTE server = new ROUTE();
        server.setR_ID(9002);
        server.setU_ID(U_ID);
        server.setUV_ID(83);
        server.setR_START_TIME(at(6, 10));
        server.setR_END_TIME(at(6, 11));
        VehicleRouteDatabaseOperation.addUploadRouteList(new ArrayList<>(Collections.singletonList(server)));

        // Addresses are set by the local LR_ID, but the map path is set by the server R_ID 9002.
        assertEquals(1, VehicleRouteDatabaseOperation.updateAddressById(server.getLR_ID(), "家", "公司"));
        assertEquals(1, VehicleRouteDatabaseOperation.updateMapPathByRId(9002, "map/9002.png"));
        ROUTE stored = VehicleRouteDatabaseOperation.getLastRoute(83);
        assertNotNull(stored);
        assertEquals("家", stored.getR_START_ADDRESS());
        assertEquals("公司", stored.getR_END_ADDRESS());
        assertEquals("map/9002.png", stored.getR_MAP_PATH_PHONE());
        assertEquals(9002, stored.getR_ID());
        // The route came from the server, so vehicle 83 has no local route.
        assertNull(VehicleRouteDatabaseOperation.getLastLocalRoute(83));
    }
}
