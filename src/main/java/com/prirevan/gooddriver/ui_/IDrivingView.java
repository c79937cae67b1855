/*
 * Contract for a gauge view that takes a numeric reading and a tint color.
 */
package com.prirevan.gooddriver.ui_;

public interface IDrivingView {

    void setValue(float value);

    void setColor(int color);
}
