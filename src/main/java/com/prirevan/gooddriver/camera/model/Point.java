/*
 * Immutable pair of integer lngE6 and latE6 values. Its constructor and getters are
 * package-private, so only this package can create or read points.
 */
package com.prirevan.gooddriver.camera.model;

public final class Point
{
    private final int lngE6, latE6;

    Point(int lngE6, int latE6)
    {
        this.lngE6 = lngE6;
        this.latE6 = latE6;
    }

    @Override
    public String toString()
    {
        return "(" + lngE6 + "," + latE6 + ")";
    }

    int getLatE6()
    {
        return latE6;
    }

    int getLngE6()
    {
        return lngE6;
    }
}
