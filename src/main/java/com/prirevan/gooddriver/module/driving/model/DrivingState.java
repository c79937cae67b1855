/*
 * Flag for one driving session: a new instance starts as driving, and only stopDriving turns it
 * off.
 */
package com.prirevan.gooddriver.module.driving.model;

public class DrivingState
{
    private boolean isDriving = false;

    public DrivingState()
    {
        isDriving = true;
    }

    public boolean isDriving()
    {
        return isDriving;
    }

    public void stopDriving()
    {
        isDriving = false;
    }
}
