package com.prirevan.gooddriver.module.analyze.model;

import com.prirevan.gooddriver.model.location.BaiduLatLng;

/**
 * A place the user drives to (Baidu coordinates); two addresses within 500 m are the same place.
 */
public class Address
{
    private final BaiduLatLng latLng;
    private final String name;

    public Address(BaiduLatLng latLng, String name)
    {
        this.latLng = latLng;
        this.name = name;
    }

    public BaiduLatLng getLatLng()
    {
        return latLng;
    }

    public boolean isSameAddress(Address other)
    {
        return other != null && latLng.getDistance(other.latLng) <= 500;
    }

    @Override
    public String toString()
    {
        return (name == null ? "" : name) + latLng;
    }
}
