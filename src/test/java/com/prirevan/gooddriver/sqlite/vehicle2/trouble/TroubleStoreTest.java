/*
 * Tests how vehicle trouble records and clear history are stored and read back through
 * TroubleDatabaseAgent and TroubleClearDatabaseAgent. trouble() builds a record with its codes and
 * codes() flattens one back to strings, so the tests compare whole code lists in order. The
 * clear-history test follows a record from local-only to uploaded: it is in the local list until a
 * server id is set and saved with updateHistory. Vehicles 91, 92 and 93 each belong to one test,
 * so rows left by one test never reach another's assertions.
 */
package com.prirevan.gooddriver.sqlite.vehicle2.trouble;

import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE_CODE;
import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * vehicle_trouble.db: the trouble codes a drive finds, the copies the server sends, and the clear
 * history. Each test uses a vehicle of its own, since the file outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class TroubleStoreTest {

    /**
     * Builds an unsaved record for user 7201 with one code entry per given string. VRT_CODE_COUNT
     * is set from the list size so it matches the codes, e.g. two strings give a count of 2.
     */
    private static VEHICLE_ROUTE_TROUBLE trouble(int UV_ID, int VRT_ID, long time, String... codes) {
        VEHICLE_ROUTE_TROUBLE trouble = new VEHICLE_ROUTE_TROUBLE();
        trouble.setU_ID(7201);
        trouble.setUV_ID(UV_ID);
        trouble.setVRT_ID(VRT_ID);
        trouble.setVRT_TIME(new Date(time));
        List<VEHICLE_ROUTE_TROUBLE_CODE> list = new ArrayList<>();
        for (String code : codes) {
            VEHICLE_ROUTE_TROUBLE_CODE c = new VEHICLE_ROUTE_TROUBLE_CODE();
            c.setVRTC_CODE(code);
            list.add(c);
        }
        trouble.setVEHICLE_ROUTE_TROUBLE_CODEs(list);
        trouble.setVRT_CODE_COUNT(list.size());
        return trouble;
    }

    /**
     * Keeps the stored order of the codes, so an equality check on the result also checks that the
     * store kept insertion order.
     */
    private static List<String> codes(VEHICLE_ROUTE_TROUBLE trouble) {
        List<String> list = new ArrayList<>();
        for (VEHICLE_ROUTE_TROUBLE_CODE c : trouble.getVEHICLE_ROUTE_TROUBLE_CODEs()) list.add(c.getVRTC_CODE());
        return list;
    }

    @Test
    public void troubleFoundWhileDrivingIsTheVehiclesLastWithItsCodes() {
        // Vehicle 91 has nothing stored yet, so the lookup gives null rather than an empty record.
        assertNull(TroubleDatabaseAgent.getLastTrouble(91));
        TroubleDatabaseAgent.addTrouble(trouble(91, 0, 1000L, "P0300"));
        // addTrouble returns the new row's local id, which must be positive for a real insert.
        int lvrtId = TroubleDatabaseAgent.addTrouble(trouble(91, 0, 2000L, "P0171", "P0420"));
        assertTrue(lvrtId > 0);

        // The later record (time 2000, added second) is the last one, with both of its codes; the
        // earlier P0300 record is not returned.
        VEHICLE_ROUTE_TROUBLE last = TroubleDatabaseAgent.getLastTrouble(91);
        assertEquals(lvrtId, last.getLVRT_ID());
        assertEquals(2, last.getVRT_CODE_COUNT());
        assertEquals(java.util.Arrays.asList("P0171", "P0420"), codes(last));
    }

    @Test
    public void serverCopyOfATroubleReplacesTheStoredOneAndItsCodes() {
        // A server copy carries a server id, 501 here, which the second call below matches on.
        TroubleDatabaseAgent.addUploadTrouble(trouble(92, 501, 1000L, "P0300", "P0171"));
        VEHICLE_ROUTE_TROUBLE again = trouble(92, 501, 1000L, "P0420");
        // Storing another copy with the same server id returns 0 here, and the read-back shows it
        // replaced the stored row rather than adding one.
        assertEquals(0, TroubleDatabaseAgent.addUploadTrouble(again));

        VEHICLE_ROUTE_TROUBLE last = TroubleDatabaseAgent.getLastTrouble(92);
        assertEquals(again.getLVRT_ID(), last.getLVRT_ID());
        // The replaced row's codes go too: only P0420 is left, not the two codes of the first
        // copy.
        assertEquals(java.util.Collections.singletonList("P0420"), codes(last));
    }

    @Test
    public void clearRecordIsReadBackAndLeavesTheLocalListOnceUploaded() {
        USER_CLEAR_HISTORY history = new USER_CLEAR_HISTORY();
        history.setU_ID(7201);
        history.setUV_ID(93);
        history.setUCH_TIME(new Date(5000L));
        history.setUCH_BEFORE("{\"CODEs\":[\"P0300\",\"P0171\"]}");
        // The returned local id is kept on the bean, since the same bean is later passed to
        // updateHistory.
        history.setLUCH_ID(TroubleClearDatabaseAgent.addHistory(history));
        assertTrue(history.getLUCH_ID() > 0);

        // The full list for vehicle 93 holds this one record, with its time and JSON text read
        // back unchanged.
        List<USER_CLEAR_HISTORY> all = TroubleClearDatabaseAgent.getHistoryList(93);
        assertEquals(1, all.size());
        USER_CLEAR_HISTORY stored = all.get(0);
        assertEquals(new Date(5000L), stored.getUCH_TIME());
        assertEquals("{\"CODEs\":[\"P0300\",\"P0171\"]}", stored.getUCH_BEFORE());
        // With no server id set yet, the record also counts as local, i.e. still to be uploaded.
        assertEquals(1, TroubleClearDatabaseAgent.getLocalHistoryList(93).size());

        // what VehicleTroubleCodeClearUploadTask does with the server's id
        history.setUCH_ID(88);
        // One row is updated; after that the record is no longer local but stays in the full list
        // with server id 88.
        assertEquals(1, TroubleClearDatabaseAgent.updateHistory(history));
        assertTrue(TroubleClearDatabaseAgent.getLocalHistoryList(93).isEmpty());
        assertEquals(88, TroubleClearDatabaseAgent.getHistoryList(93).get(0).getUCH_ID());
    }
}
