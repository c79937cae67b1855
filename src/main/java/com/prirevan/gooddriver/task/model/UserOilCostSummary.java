/*
 * Holds aggregate fuel figures next to the UserOilCostHistory list they describe. Nothing here
 * computes a value: every total, average and count is whatever a caller last set. None of them is
 * checked against or refreshed from the list, so replacing the list leaves them stale.
 */
package com.prirevan.gooddriver.task.model;

import java.util.List;

public class UserOilCostSummary
{

    /**
     * All figures default to 0, and the list defaults to null, until they are set.
     */
    private float mTotalMile;
    private float mAverageVolum;
    private float mTotalCost;
    private float mAverageCost;
    private float mTotalVolum;
    private int mTotalCount;

    /**
     * The getter hands out, and the setter stores, the caller's own list object, so changes
     * through either reference are shared.
     */
    private List<UserOilCostHistory> mUserOilCostHistoryList;

    public float getTotalMile()
    {
        return mTotalMile;
    }

    public void setTotalMile(float totalMile)
    {
        this.mTotalMile = totalMile;
    }

    public float getAverageVolum()
    {
        return mAverageVolum;
    }

    public void setAverageVolum(float averageVolum)
    {
        this.mAverageVolum = averageVolum;
    }

    public float getTotalCost()
    {
        return mTotalCost;
    }

    public void setTotalCost(float totalCost)
    {
        this.mTotalCost = totalCost;
    }

    public float getAverageCost()
    {
        return mAverageCost;
    }

    public void setAverageCost(float averageCost)
    {
        this.mAverageCost = averageCost;
    }

    public float getTotalVolum()
    {
        return mTotalVolum;
    }

    public void setTotalVolum(float totalVolum)
    {
        this.mTotalVolum = totalVolum;
    }

    public int getTotalCount()
    {
        return mTotalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.mTotalCount = totalCount;
    }

    public List<UserOilCostHistory> getUserOilCostHistoryList()
    {
        return mUserOilCostHistoryList;
    }

    public void setUserOilCostHistoryList(List<UserOilCostHistory> userOilCostHistoryList)
    {
        this.mUserOilCostHistoryList = userOilCostHistoryList;
    }

}
