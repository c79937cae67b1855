/*
 * Maps numeric camera type codes to drawable resource ids for the driving HUD, in a normal and a
 * highlighted form. Both public methods go through one private switch. getResByType swaps an
 * unmatched result of 0 for the "none" camera drawable, whereas getHighlightResByType passes 0
 * through, so its callers must handle that value.
 */
package com.prirevan.gooddriver.module.camera;

import com.prirevan.gooddriver.app.R;

public class CameraControler
{
    public static int getResByType(int type)
    {
        // For example, type 12 has no case: the switch returns 0 and this method yields
        // driving_hud_item_camera_none, while the highlight variant returns 0.
        final int res = _getResByType(type, false);
        return res == 0 ? R.drawable.driving_hud_item_camera_none : res;
    }

    public static int getHighlightResByType(int type)
    {
        return _getResByType(type, true);
    }

    private static int _getResByType(int type, boolean highlight)
    {
        switch (type)
        {
            // Types 1 and 3 through 7 fall through to the speed drawable, as do 14 and 27 further
            // down.
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return highlight ? R.drawable.driving_hud_item_camera_speed_sel : R.drawable.driving_hud_item_camera_speed;
            case 2:
                return highlight ? R.drawable.driving_hud_item_camera_intervalend_sel : R.drawable.driving_hud_item_camera_intervalend;
            case 8:
                return highlight ? R.drawable.driving_hud_item_camera_trafficlightcapture_sel : R.drawable.driving_hud_item_camera_trafficlightcapture;
            // Types 9 and 10 share the traffic light drawable; 11 and 25 likewise both map to the
            // monitor drawable.
            case 9:
            case 10:
                return highlight ? R.drawable.driving_hud_item_camera_trafficlight_sel : R.drawable.driving_hud_item_camera_trafficlight;
            case 11:
                return highlight ? R.drawable.driving_hud_item_camera_monitor_sel : R.drawable.driving_hud_item_camera_monitor;
            case 14:
                return highlight ? R.drawable.driving_hud_item_camera_speed_sel : R.drawable.driving_hud_item_camera_speed;
            case 15:
                return highlight ? R.drawable.driving_hud_item_camera_forbitoverline_sel : R.drawable.driving_hud_item_camera_forbitoverline;
            case 16:
                return highlight ? R.drawable.driving_hud_item_camera_railwaycossing_sel : R.drawable.driving_hud_item_camera_railwaycossing;
            case 17:
                return highlight ? R.drawable.driving_hud_item_camera_tunnel_sel : R.drawable.driving_hud_item_camera_tunnel;
            case 18:
                return highlight ? R.drawable.driving_hud_item_camera_highaccidentarea_sel : R.drawable.driving_hud_item_camera_highaccidentarea;
            case 20:
                return highlight ? R.drawable.driving_hud_item_camera_highwayentrance_sel : R.drawable.driving_hud_item_camera_highwayentrance;
            case 25:
                return highlight ? R.drawable.driving_hud_item_camera_monitor_sel : R.drawable.driving_hud_item_camera_monitor;
            case 27:
                return highlight ? R.drawable.driving_hud_item_camera_speed_sel : R.drawable.driving_hud_item_camera_speed;
        }
        // 0 serves as the no-match marker that getResByType checks for; Android never assigns 0 as
        // a resource id.
        return 0;
    }
}
