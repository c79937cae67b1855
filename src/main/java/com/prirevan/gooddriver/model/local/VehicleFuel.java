/*
 * Mutable fuel status holding a percentage, a mileage, an integer volume and a display choice
 * among the TYPE_SHOW constants; the setters return this so values can be chained.
 */
package com.prirevan.gooddriver.model.local;

public class VehicleFuel {

    public final static int TYPE_SHOW_NO = 0;
    public final static int TYPE_SHOW_MILEAGE = 1;
    public final static int TYPE_SHOW_PERCENT = 2;
    public final static int TYPE_SHOW_FUEL = 3;

    private float percent;
    private float mileage;
    private int volume;
    private int showType;

    /**
     * Starts with zero values and TYPE_SHOW_NO; setShowType stores any int without checking it
     * against the four constants, so callers must pass one of them.
     */
    public VehicleFuel() {
        percent = 0F;
        mileage = 0F;
        volume = 0;
        showType = TYPE_SHOW_NO;
    }

    public float getPercent() {
        return percent;
    }

    public VehicleFuel setPercent(final float percent) {
        this.percent = percent;
        return this;
    }

    public float getMileage() {
        return mileage;
    }

    public VehicleFuel setMileage(final float mileage) {
        this.mileage = mileage;
        return this;
    }

    public int getVolume() {
        return volume;
    }

    public VehicleFuel setVolume(final int volume) {
        this.volume = volume;
        return this;
    }

    public VehicleFuel setShowType(final int showType) {
        this.showType = showType;
        return this;
    }

    public int getShowType() {
        return showType;
    }
}
