/*
 * Groups fill-up records under one year and month and derives totals from them on each call
 * instead of storing them. The count covers every record in the list. The volume and cost sums
 * skip records whose UOCH_ID is 0, so the three figures can describe different sets.
 */
package com.prirevan.gooddriver.task.model;

import java.util.List;

/**
 * 按照年月维度的统计。
 */
public class UserOilCostYearSummary
{
    private int year;
    private int month;
    private List<UserOilCostHistory> mList;

    public int getTotalCount()
    {
        // Counts every entry, including the UOCH_ID 0 entries that the sums below skip; a null
        // list counts as 0.
        return mList == null ? 0 : mList.size();
    }

    public float getTotalVolume()
    {
        float result = 0f;
        if (mList != null && mList.isEmpty() == false)
        {
            final int listSize = mList.size();
            for (int i = 0; i < listSize; i++)
            {
                UserOilCostHistory niceHis = mList.get(i);
                // Entries with id 0 add nothing: for volumes 20, 30 and 25, where the 30 entry has
                // id 0, the result is 45 while getTotalCount gives 3.
                if (niceHis.getUOCH_ID() == 0)
                    continue;
                result += niceHis.getUOCH_VOLUM();
            }
        }
        return result;
    }

    public float getTotalCost()
    {
        float result = 0f;
        if (mList != null && mList.isEmpty() == false)
        {
            final int listSize = mList.size();
            for (int i = 0; i < listSize; i++)
            {
                UserOilCostHistory niceHis = mList.get(i);
                if (niceHis.getUOCH_ID() == 0)
                    continue;
                result += niceHis.getUOCH_COST();
            }
        }
        return result;
    }

    public int getYear()
    {
        return year;
    }

    public void setYear(int year)
    {
        this.year = year;
    }

    public int getMonth()
    {
        return month;
    }

    public void setMonth(int month)
    {
        this.month = month;
    }

    public List<UserOilCostHistory> getUserOilCostHistoryList()
    {
        return mList;
    }

    public void setUserOilCostHistoryList(List<UserOilCostHistory> list)
    {
        this.mList = list;
    }
}
