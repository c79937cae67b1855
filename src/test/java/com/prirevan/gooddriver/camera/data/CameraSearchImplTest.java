/*
 * Builds a small DICT_CAMERA SQLite file in a temporary folder and checks CameraSearchImpl on it.
 * The search should return the cameras in the grid cells around a point within a radius, and null
 * when the file is absent. Coordinates are integer degrees times one million, and the index
 * columns hold the cell.
 */
package com.prirevan.gooddriver.camera.data;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.prirevan.gooddriver.camera.model.AbsDictCamera;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The downloaded camera dictionary (a DICT_CAMERA file) is opened through BaseDatabase and searched
 * by grid cell through BaseTable.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraSearchImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File dictionary() throws Exception {
        // Only the unique path is wanted from newFile; the file is removed so SQLite creates the
        // database there itself.
        File file = folder.newFile("ldws.db");
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE DICT_CAMERA (DC_ID INTEGER, DC_TYPE INTEGER, DC_ANGLE INTEGER, DC_SPEEDLIMIT INTEGER,"
                + " DC_LNG INTEGER, DC_LAT INTEGER, DC_INDEX_LNG INTEGER, DC_INDEX_LAT INTEGER)");
        // cells are E6 / 10000: 121473700 is cell 12147
        db.execSQL("INSERT INTO DICT_CAMERA VALUES (1, 2, 90, 60, 121473700, 31230400, 12147, 3123)");
        // Camera 2 sits two cells east and two cells north of camera 1 (12149 against 12147, 3125
        // against 3123).
        db.execSQL("INSERT INTO DICT_CAMERA VALUES (2, 2, 90, 60, 121493700, 31250400, 12149, 3125)");
        // Camera 3 lies in cells far from the other two and must not be returned for camera 1's
        // point at either radius.
        db.execSQL("INSERT INTO DICT_CAMERA VALUES (3, 2, 90, 60, 116397400, 39908700, 11639, 3990)");
        db.close();
        return file;
    }

    @Test
    public void camerasOfTheCellsAroundArePicked() throws Exception {
        CameraSearchImpl search = new CameraSearchImpl(dictionary());

        // With cells of 10000, a radius of 9999 around camera 1's own coordinates stays in its
        // cell, so only camera 1 comes back.
        List<AbsDictCamera> own = search.loadCacheList(121473700, 31230400, 9999);
        assertEquals(1, own.size());
        assertEquals(1, own.get(0).getId());

        // a radius of two cells reaches 12149/3125 but not the far city
        assertEquals(2, search.loadCacheList(121473700, 31230400, 20000).size());
    }

    @Test
    public void noDictionaryFileGivesNoCameras() {
        // A path where no database was ever created yields null, not an empty list.
        assertNull(new CameraSearchImpl(new File(folder.getRoot(), "missing.db")).loadCacheList(121473700, 31230400, 20000));
    }
}
