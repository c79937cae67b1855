// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps.model;

/** Colours of the traffic layer by state. */
public final class MyTrafficStyle {
    private int smoothColor;
    private int slowColor;
    private int congestedColor;
    private int seriousCongestedColor;

    public void setSmoothColor(int color) {
        smoothColor = color;
    }

    public void setSlowColor(int color) {
        slowColor = color;
    }

    public void setCongestedColor(int color) {
        congestedColor = color;
    }

    public void setSeriousCongestedColor(int color) {
        seriousCongestedColor = color;
    }
}
