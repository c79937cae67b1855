/*
 * Static factories that build AMap BitmapDescriptors, mostly from image files under the assets
 * "amap/" folder, with two wrappers for views and resources. Traffic texture getters pick between
 * a plain file and an "_alpha" file by the isSolid argument. Nothing is cached here, so callers
 * that reuse an icon keep it themselves, as VehicleRouteOverlay does for its start and end
 * markers.
 */
package com.prirevan.gooddriver.gaode.util;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

public class AmapIconUtil {
    public static BitmapDescriptor getLocationIcon() {
        return _fromAssetAmap("location_map_gps_locked.png");
    }

    public static BitmapDescriptor getStartPoint() {
        return _fromAssetAmap("amap_start_point.png");
    }

    public static BitmapDescriptor getEndPoint() {
        return _fromAssetAmap("amap_end_point.png");
    }

    public static BitmapDescriptor getStartPoint2() {
        return _fromAssetAmap("start.png");
    }

    /**
     * VehicleRouteOverlay uses this for the start marker of a vehicle track.
     */
    public static BitmapDescriptor getStartPoint3() {
        return _fromAssetAmap("route_map_start.png");
    }

    public static BitmapDescriptor getEndPoint2() {
        return _fromAssetAmap("end.png");
    }

    /**
     * VehicleRouteOverlay uses this for the end marker of a vehicle track.
     */
    public static BitmapDescriptor getEndPoint3() {
        return _fromAssetAmap("route_map_stop.png");
    }

    public static BitmapDescriptor getWatPoint() {
        return _fromAssetAmap("way.png");
    }

    public static BitmapDescriptor getArrowOnRoute() {
        return _fromAssetAmap("custtexture_aolr.png");
    }

    public static BitmapDescriptor getNormalRoute() {
        return _fromAssetAmap("custtexture.png");
    }

    /**
     * isSolid true selects the plain texture file; false selects the same name with the _alpha
     * suffix.
     */
    public static BitmapDescriptor getVeryJamTraffic(final boolean isSolid) {
        if (isSolid) {
            return _fromAssetAmap("custtexture_grayred.png");
        } else {
            return _fromAssetAmap("custtexture_grayred_alpha.png");
        }
    }

    /**
     * Uses the same solid-or-alpha selection as the other traffic getters, for the "bad" texture.
     */
    public static BitmapDescriptor getJamTraffic(final boolean isSolid) {
        if (isSolid) {
            return _fromAssetAmap("custtexture_bad.png");
        } else {
            return _fromAssetAmap("custtexture_bad_alpha.png");
        }
    }

    public static BitmapDescriptor getSlowTraffic(final boolean isSolid) {
        if (isSolid) {
            return _fromAssetAmap("custtexture_slow.png");
        } else {
            return _fromAssetAmap("custtexture_slow_alpha.png");
        }
    }

    public static BitmapDescriptor getSmoothTraffic(final boolean isSolid) {
        if (isSolid) {
            return _fromAssetAmap("custtexture_green.png");
        } else {
            return _fromAssetAmap("custtexture_green_alpha.png");
        }
    }

    /**
     * Uses the same solid-or-alpha selection, for the "no" texture.
     */
    public static BitmapDescriptor getUnknowTraffic(final boolean isSolid) {
        if (isSolid) {
            return _fromAssetAmap("custtexture_no.png");
        } else {
            return _fromAssetAmap("custtexture_no_alpha.png");
        }
    }

    /**
     * Renders the given view into a descriptor through the SDK factory, for markers drawn from
     * layouts.
     */
    public static BitmapDescriptor fromView(View view) {
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * Builds the descriptor from a drawable resource id rather than an asset path.
     */
    public static BitmapDescriptor fromResource(int resourceId) {
        return BitmapDescriptorFactory.fromResource(resourceId);
    }

    /**
     * Prefixes "amap/", so every file name above must sit in that assets subfolder.
     */
    private static BitmapDescriptor _fromAssetAmap(final String iconName) {
        return BitmapDescriptorFactory.fromAsset("amap/" + iconName);
    }
}
