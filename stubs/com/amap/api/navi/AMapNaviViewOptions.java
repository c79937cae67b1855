// Stand-in for the AMap navigation SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.navi;

import android.graphics.Bitmap;

/** Display options of the navigation view. */
public class AMapNaviViewOptions {
    private boolean naviNight;
    private boolean layoutVisible = true;
    private boolean compassEnabled = true;
    private boolean monitorCameraEnabled = true;
    private boolean reCalculateRouteForTrafficJam;
    private boolean reCalculateRouteForYaw = true;
    private boolean routeListButtonShow = true;
    private boolean screenAlwaysBright = true;
    private boolean settingMenuEnabled;
    private boolean trafficBarEnabled = true;
    private boolean trafficInfoUpdateEnabled = true;
    private boolean trafficLayerEnabled = true;
    private Bitmap wayPointBitmap;

    public boolean isNaviNight() {
        return naviNight;
    }

    public void setNaviNight(boolean naviNight) {
        this.naviNight = naviNight;
    }

    /**
     * In this stub each setter only records its value. Only naviNight can be read back, and
     * nothing acts on any of them, unlike the SDK, where these options change the navigation
     * display.
     */
    public void setLayoutVisible(boolean layoutVisible) {
        this.layoutVisible = layoutVisible;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setMonitorCameraEnabled(boolean monitorCameraEnabled) {
        this.monitorCameraEnabled = monitorCameraEnabled;
    }

    public void setReCalculateRouteForTrafficJam(boolean enabled) {
        this.reCalculateRouteForTrafficJam = enabled;
    }

    public void setReCalculateRouteForYaw(boolean enabled) {
        this.reCalculateRouteForYaw = enabled;
    }

    public void setRouteListButtonShow(boolean show) {
        this.routeListButtonShow = show;
    }

    public void setScreenAlwaysBright(boolean bright) {
        this.screenAlwaysBright = bright;
    }

    public void setSettingMenuEnabled(boolean enabled) {
        this.settingMenuEnabled = enabled;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        this.trafficBarEnabled = enabled;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        this.trafficInfoUpdateEnabled = enabled;
    }

    public void setTrafficLayerEnabled(boolean enabled) {
        this.trafficLayerEnabled = enabled;
    }

    public void setWayPointBitmap(Bitmap bitmap) {
        this.wayPointBitmap = bitmap;
    }
}
