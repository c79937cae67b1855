/*
 * Looks up cameras in a dictionary database file and decodes their coordinates before returning
 * them. loadCacheList passes code, direction and radius to TableDictCamera.searchIndex and calls
 * decode on each hit. It then hands the list, or null, to the onLoadCacheList hook, which
 * subclasses may override.
 */
package com.prirevan.gooddriver.camera.data;

import com.prirevan.gooddriver.camera.CameraSearch;
import com.prirevan.gooddriver.camera.data.db.DictCameraDatabase;
import com.prirevan.gooddriver.camera.data.db.TableDictCamera;
import com.prirevan.gooddriver.camera.model.AbsDictCamera;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraSearchImpl extends CameraSearch {

    private DictCameraDatabase mDatabase;

    /**
     * When the file does not exist, mDatabase stays null and every loadCacheList call returns
     * null.
     */
    public CameraSearchImpl(File dbFile) {
        if (dbFile.exists()) {
            mDatabase = new DictCameraDatabase(dbFile);
        }
    }

    protected void onLoadCacheList(List<AbsDictCamera> dictCameraList) {

    }

    @Override
    public List<AbsDictCamera> loadCacheList(int code, int direction, int radius) {
        if (mDatabase != null) {
            List<DictCamera> dictCameraList = TableDictCamera.searchIndex(mDatabase, code, direction, radius);
            if (dictCameraList != null) {
                List<AbsDictCamera> absDictCameraList = new ArrayList<>();
                // Each camera's coordinates are rewritten in place before it is added to the
                // returned list.
                for (DictCamera dictCamera : dictCameraList) {
                    dictCamera.decode();
                    absDictCameraList.add(dictCamera);
                }
                onLoadCacheList(absDictCameraList);
                return absDictCameraList;
            }
        }
        // Reached both when the database is missing and when the search yields null, so the hook
        // is still called with null.
        onLoadCacheList(null);
        return null;
    }
}
