/*
 * Builds map marker icons. Each one inflates a layout, fills its text views and turns the view
 * into a BitmapDescriptor through AmapIconUtil. One icon shows a count and a formatted time. The
 * other shows a name and is wrapped in MarkerOptions placed at a given coordinate.
 */
package com.prirevan.gooddriver.module.amap.overlay;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.gaode.util.AmapIconUtil;
import com.prirevan.gooddriver.model.bean.USER_NAVI;
import com.prirevan.gooddriver.model.location.AmapLatLng;

public class AmapMarkerAgent {

    /**
     * count is shown as a plain number. time_m is formatted by USER_NAVI.formatShowTime.
     */
    public static BitmapDescriptor getAimlessEndPointView(Context context, int count, int time_m) {
        View view = View.inflate(context, R.layout.layout_driving_navi_road_map_endpoint, null);
        TextView countTV = (TextView) view.findViewById(R.id.layout_driving_navi_road_map_endpoint_index_tv);
        countTV.setText(String.valueOf(count));
        TextView timeTV = (TextView) view.findViewById(R.id.layout_driving_navi_road_map_endpoint_time_tv);
        timeTV.setText(USER_NAVI.formatShowTime(time_m));
        return AmapIconUtil.fromView(view);
    }

    public static MarkerOptions getPointMarkerOptions(Context context, String name, AmapLatLng amapLatLng) {
        MarkerOptions mo = new MarkerOptions();
        mo.position(new LatLng(amapLatLng.getLat(), amapLatLng.getLng()));
        mo.icon(getPointView(context, name));
        // With anchor (0.5, 0.9), the point 90% down the icon and centred across it sits on the
        // position. zIndex 4 sets the marker's drawing order against other map objects.
        mo.zIndex(4).anchor(0.5f, 0.9f);
        return mo;
    }

    private static BitmapDescriptor getPointView(Context context, String name) {
        View view = View.inflate(context, R.layout.layout_driving_navi_road_map_centerpoint, null);
        TextView nameTV = (TextView) view.findViewById(R.id.layout_driving_navi_road_map_centerpoint_tv);
        nameTV.setText(name);
        return AmapIconUtil.fromView(view);
    }
}
