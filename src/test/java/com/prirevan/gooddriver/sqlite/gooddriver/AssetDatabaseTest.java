package com.prirevan.gooddriver.sqlite.gooddriver;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.USER;
import com.prirevan.gooddriver.model.bean.USER_NAVI_GAS_STATION;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.DictTroubleCodeDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.gooddriver.ProvinceShortDatabaseOperation;
import com.prirevan.gooddriver.sqlite.dict.model.DOF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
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
        assertEquals(Arrays.asList("P0300"), DictTroubleCodeDatabaseOperation.searchTroubleCode("P03"));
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
        assertEquals(31, UserNaviGasTableOperation.addGasStation(station));

        List<USER_NAVI_GAS_STATION> list = UserNaviGasTableOperation.getGasStationsByType(1);
        assertEquals(1, list.size());
        assertEquals("加油站", list.get(0).getUNGS_NAME());
        assertEquals(31.2, list.get(0).getUNGS_LAT(), 1e-9);
    }
}
