/*
 * Runs the dictionary and user-table operations against database files copied from the app's
 * assets on first open. Dictionary lookups are checked against known rows. The read calls for user
 * tables take no user id, so each such test first logs in a user of its own. The tests then write
 * and read back gas stations, violation vehicles, fuel fills and navigation history.
 */
package com.prirevan.gooddriver.sqlite.gooddriver;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_NAVI_GAS_STATION;
import com.prirevan.gooddriver.model.bean.USER_NAVI_POINT;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_VIOLATION;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE_VIOLATION_CITY;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.ProvinceShortDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;
import com.prirevan.gooddriver.task.model.UserOilCostHistory;
import com.prirevan.gooddriver.task.model.UserOilCostSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Gooddriver.db and Gooddriver_DICT.db come from assets on their first open and answer the
 * operations' queries.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetDatabaseTest {

    @Test
    public void dictionaryIsCopiedAndAnswersTroubleCodeLookups() {
        // a row for all makers applies to any vehicle
        List<DOF> dofs = DictTroubleCodeDatabaseOperation.getDOFsByPidWithVehicle("某品牌", "P0300");
        assertEquals(1, dofs.size());
        assertEquals("Random/Multiple Cylinder Misfire Detected", dofs.get(0).getDOF_DEFINITION_EN());
        // This is a prefix search: P03 matches only P0300 among the dictionary's codes.
        assertEquals(Arrays.asList("P0300"), DictTroubleCodeDatabaseOperation.searchTroubleCode("P03"));
        // The province list comes back with 京 first.
        assertEquals("京", ProvinceShortDatabaseOperation.getProvinces().get(0).getDP_SHORT());
    }

    @Test
    public void userTablesOfTheCopiedFileKeepWhatIsWritten() {
        USER user = new USER();
        user.setU_ID(7501);
        UserControler.loginOrLogout(user);

        USER_NAVI_GAS_STATION station = new USER_NAVI_GAS_STATION();
        station.setUNGS_ID(31);
        station.setU_ID(7501);
        station.setUNGS_NAME("加油站");
        station.setUNGS_TYPE(1);
        station.setUNGS_STATUS(1);
        station.setUNGS_LAT(31.2);
        // The return value is the station's own UNGS_ID, 31, not a row count.
        assertEquals(31, UserNaviGasTableOperation.addGasStation(station));

        List<USER_NAVI_GAS_STATION> list = UserNaviGasTableOperation.getGasStationsByType(1);
        assertEquals(1, list.size());
        assertEquals("加油站", list.get(0).getUNGS_NAME());
        // The latitude survives the round trip as a double.
        assertEquals(31.2, list.get(0).getUNGS_LAT(), 1e-9);
    }

    /**
     * A vehicle with no city rows must still be stored and returned beside one that has them.
     */
    @Test
    public void vehicleWithoutCitiesDoesNotDropTheOtherViolationVehicles() {
        USER user = new USER();
        user.setU_ID(7502);
        UserControler.loginOrLogout(user);

        USER_VEHICLE_VIOLATION bare = new USER_VEHICLE_VIOLATION();
        bare.setUVV_ID(41);
        bare.setU_ID(7502);
        bare.setUVV_STATUS(1);
        USER_VEHICLE_VIOLATION withCity = new USER_VEHICLE_VIOLATION();
        withCity.setUVV_ID(42);
        withCity.setU_ID(7502);
        withCity.setUVV_STATUS(1);
        USER_VEHICLE_VIOLATION_CITY city = new USER_VEHICLE_VIOLATION_CITY();
        city.setU_ID(7502);
        city.setDC_CODE("SH");
        withCity.setUSER_VEHICLE_VIOLATION_CITYs(new ArrayList<>(Arrays.asList(city)));

        // Both vehicles count as added, and both come back.
        assertEquals(2, ViolationOperation.addVehicles(new ArrayList<>(Arrays.asList(bare, withCity))));
        assertEquals(2, ViolationOperation.getVehicles().size());
    }

    @Test
    public void localEarliestFillIsNotTakenOutOfTheServerTotals() {
        // Id 0 marks the fill the server does not have, while 11 and 12 are server fills. Times of
        // 1, 2 and 3 seconds put them in order.
        long[] ids = {0, 11, 12};
        float[] miles = {900, 1000, 1500}, volumes = {50, 40, 30}, costs = {400, 300, 230};
        for (int i = 0; i < ids.length; i++) {
            UserOilCostHistory fill = new UserOilCostHistory();
            fill.setUOCH_ID(ids[i]);
            fill.setU_ID(7503);
            fill.setUV_ID(61);
            fill.setUOCH_TIME(new Date(1000L * (i + 1)));
            fill.setUOCH_MILE(miles[i]);
            fill.setUOCH_VOLUM(volumes[i]);
            fill.setUOCH_COST(costs[i]);
            assertTrue(UserOilCostHistoryDataBaseOperation.addRecord(fill) > 0);
        }

        // the server fills 11 and 12 only: 30 over 500 after the first of them
        UserOilCostSummary summary = UserOilCostHistoryDataBaseOperation.getUserOilSummary(7503, 61);
        // Fill 12 adds 30 of volume over 1500 - 1000 = 500 of mileage, so the average is 30 / 500
        // * 100 = 6.
        assertEquals(6f, summary.getAverageVolum(), 1e-4f);
        // Over the same stretch the cost is 230 / 500 = 0.46. Counting fill 0 would widen the
        // stretch to 600.
        assertEquals(0.46f, summary.getAverageCost(), 1e-4f);
    }

    @Test
    public void historyPointWithoutAddressIsKeptOnce() {
        USER user = new USER();
        user.setU_ID(7504);
        UserControler.loginOrLogout(user);

        USER_NAVI_POINT point = new USER_NAVI_POINT();
        point.setUNP_NAME("公司");
        point.setUNP_LAT(31.2);
        point.setUNP_LNG(121.5);
        assertTrue(UserNaviOperation.addHistoryPoint(point) > 0);
        // The point has no address, yet the second add is still recognised and returns 0 instead
        // of storing a second row.
        assertEquals(0, UserNaviOperation.addHistoryPoint(point)); // the same point again

        List<USER_NAVI_POINT> points = UserNaviOperation.getHistoryPoints();
        assertEquals(1, points.size());
        assertEquals("公司", points.get(0).getUNP_NAME());
    }
}
