/*
 * Writes a version-1 user_capture.db by hand, then lets CaptureDatabaseAgent open it, so that its
 * upgrade runs before the first insert. The old row and a new row that has a group id are read
 * back. The file is then reopened read-only to confirm that its stored version is now 2.
 */
package com.prirevan.gooddriver.sqlite.capture;

import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.MainApp;
import com.prirevan.gooddriver.task.model.UserCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * A user_capture.db left by version 1 (no UC_GROUP_ID) is brought to version 2 on its first open,
 * and keeps its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureDatabaseUpgradeTest {

    @Test
    public void versionOneFileGainsGroupColumnAndKeepsItsRows() {
        File file = MainApp.mApp.getDatabasePath("user_capture.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // This is the version-1 schema, which has no UC_GROUP_ID column.
        old.execSQL("CREATE TABLE [USER_CAPTURE] ([LUC_ID] INTEGER PRIMARY KEY AUTOINCREMENT, [UC_ID] INTEGER,"
                + " [UCC_ID] BIGINT, [U_ID] INTEGER, [UV_ID] INTEGER, [UC_IMG] varchar(32), [UC_ADD_TIME] BIGINT,"
                + " [UC_LAT] double, [UC_LNG] double, [UC_ADDRESS] varchar(32), [UC_FILESIZE] INTEGER,"
                + " [UC_TYPE] INTEGER, [UC_IS_LOCKED] INTEGER, [LUC_STATE] INTEGER);");
        old.execSQL("INSERT INTO USER_CAPTURE (UC_ID, U_ID, UV_ID, UC_ADD_TIME, LUC_STATE) VALUES (1, 7401, 96, 1000, 1)");
        // The stored version decides whether the agent upgrades the file, and 1 forces the upgrade
        // path.
        old.setVersion(1);
        // The file is closed so the agent opens it fresh.
        old.close();

        UserCapture capture = new UserCapture();
        capture.setUC_ID(2);
        capture.setU_ID(7401);
        capture.setUV_ID(96);
        capture.setUC_GROUP_ID(5);
        // The old row took LUC_ID 1 through AUTOINCREMENT, so 2 comes back only if that row
        // survived the upgrade.
        assertEquals(2, CaptureDatabaseAgent.addUserCapture(capture)); // the new row follows the old one

        List<UserCapture> list = CaptureDatabaseAgent.getLocalListOfVehicle(96);
        assertEquals(2, list.size());
        // Row order is not assumed, so each row is picked out by its UC_ID.
        int groupOfOld = list.get(0).getUC_ID() == 1 ? list.get(0).getUC_GROUP_ID() : list.get(1).getUC_GROUP_ID();
        int groupOfNew = list.get(0).getUC_ID() == 2 ? list.get(0).getUC_GROUP_ID() : list.get(1).getUC_GROUP_ID();
        // The row from before the upgrade reads 0 for the column it never had.
        assertEquals(0, groupOfOld);
        assertEquals(5, groupOfNew);

        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            assertEquals(2, upgraded.getVersion());
        } finally {
            upgraded.close();
        }
    }
}
