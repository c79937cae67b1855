/*
 * Requests the date index, and the Wi-Fi variant adds /Date.txt to the command. The reply is split
 * on '&', and the part after it is split on '/'. Each distinct entry that parses as yyyyMMdd is
 * kept in the order it arrives. isSupport and getDataList expose the result, which stays null
 * after an error reply or a reply without exactly one '&' separator.
 */
package com.prirevan.gooddriver.obd.command;

import android.util.Log;

import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

abstract class G5_WIFI_AT_RIDXDATE extends G5_WIFI_AT_RIDXDATA
{
    private List<String> mDateList = null;

    G5_WIFI_AT_RIDXDATE(boolean isWifi)
    {
        super("RIDXDATE" + (isWifi ? "/Date.txt" : ""));
    }

    @Override
    protected void analyzeAT(String buffer)
    {
        super.analyzeAT(buffer);

        mDateList = null;

        if (buffer != null && !isError(buffer))
        {
            String[] parts = buffer.split("&");
            // Zero or several '&' separators leave the list null.
            if (parts.length == 2)
            {
                List<String> dateList = new ArrayList<String>();

                for (String date : parts[1].split("/"))
                {
                    if (TimeUtils.string2Date(date, "yyyyMMdd") != null)
                    {
                        if (!dateList.contains(date))
                            dateList.add(date);
                    } else
                    {
                        // A bad entry is logged and dropped instead of failing the whole list.
                        Log.d("WIFI获取日期", "异常日期数据：" + date);
                    }
                }

                // An empty list is still non-null, so a reply with no valid dates still counts as
                // supported.
                mDateList = dateList;
            }
        }
    }

    @Override
    public final boolean isSupport()
    {
        return mDateList != null;
    }

    public final List<String> getDataList()
    {
        return mDateList;
    }
}
