package com.prirevan.gooddriver.module.amap.model;

import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.analyze.model.Address;

/**
 * A learned group read from its first line: the lines with the same end. The type says how it was
 * chosen (1 near its start, 2 elsewhere, 10 forced); a group whose end is ruled out for this trip
 * is marked invalid.
 */
public class USER_COMMON_LINE_GROUP_SIMPLE extends USER_COMMON_LINE_SIMPLE
{
    private transient int type;
    private transient boolean invalid;

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    /**
     * 从起点出发（推荐时在起点300米内选中）
     */
    public boolean isFromStart()
    {
        return type == 1;
    }

    public boolean isInvalid()
    {
        return invalid;
    }

    public void markInvalid(boolean invalid)
    {
        this.invalid = invalid;
    }

    public boolean isNearStart300(BaiduLatLng latLng)
    {
        return latLng != null && getBeginLatLng().getDistance(latLng) <= 300;
    }

    public boolean isNearEnd300(BaiduLatLng latLng)
    {
        return latLng != null && getEndLatLng().getDistance(latLng) <= 300;
    }

    public boolean isNearEnd500(BaiduLatLng latLng)
    {
        return latLng != null && getEndLatLng().getDistance(latLng) <= 500;
    }

    public Address toStartAddress()
    {
        return new Address(getBeginLatLng(), getUCL_BEGIN_ADDR());
    }

    public Address toEndAddress()
    {
        return new Address(getEndLatLng(), getUCL_END_ADDR());
    }

    @Override
    public String toString()
    {
        return "组合" + getGroupId() + "(" + getUCL_BEGIN_ADDR() + "->" + getUCL_END_ADDR() + ",类型" + type + ")";
    }
}
