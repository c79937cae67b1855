// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi.view;

import android.content.Context;
import android.widget.ImageView;

/** The traffic-layer toggle of the navigation view. */
public class TrafficButtonView extends ImageView {
    private boolean trafficOpen = true;

    public TrafficButtonView(Context context) {
        super(context);
    }

    public void setIsTrafficOpen(boolean open) {
        trafficOpen = open;
        setSelected(open);
    }
}
