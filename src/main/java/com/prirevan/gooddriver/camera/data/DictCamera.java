/*
 * A dictionary camera record whose stored coordinates are decoded by CameraDecodeTool and written
 * back through setLatLngE6.
 */
package com.prirevan.gooddriver.camera.data;

import com.prirevan.gooddriver.camera.model.AbsDictCamera;
import com.prirevan.gooddriver.camera.tool.CameraDecodeTool;

public class DictCamera extends AbsDictCamera {
    public static final int E4 = 10000;

    public DictCamera(int id, int type, int direction, int modType, double lng, double lat) {
        super(id, type, direction, modType, lng, lat);
    }

    public void decode() {
        double[] decodes = CameraDecodeTool.decode(getLat(), getLng());// 先是纬度，然后是经度
        setLatLngE6(decodes[0], decodes[1]);
    }

    @Override
    public boolean isIgnoreDirection() {
        // A direction of exactly 361 means the camera's direction is ignored.
        return getDirection() == 361;
    }
}
