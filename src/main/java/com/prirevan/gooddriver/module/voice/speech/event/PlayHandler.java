/*
 * Builds the spoken sentence for one driving statistic chosen by an id from 1 to 7: mileage, fuel
 * use per 100 km, current time, cost, driving duration, speed and water temperature. The
 * LocalRoute overload reads the raw number from the route's calculated or OBD data and passes it
 * to the float overload. The float overload turns the number into Chinese text, or returns null
 * when DATA_VALUE.isSupport rejects it.
 */
package com.prirevan.gooddriver.module.voice.speech.event;

import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.util.NumberUtils;
import com.prirevan.gooddriver.util.StringUtils;

public class PlayHandler
{
    public static String getVoiceText(int datavId, float value)
    {
        // Stays null for ids 1, 2 and 4 to 7 when the value is not supported, so callers must
        // handle a null result.
        String text = null;
        switch (datavId)
        {
            case 1:
                if (DATA_VALUE.isSupport(value))
                    text = "驾驶里程" + StringUtils.format0(value) + "公里";
                break; // 里程
            case 2:
                if (DATA_VALUE.isSupport(value))
                    text = "当前百公里油耗" + formatValue(value);
                break; // 油耗
            case 3:
                // The time sentence ignores value and reads the system clock instead.
                text = "当前时间" + TimeHelper.getCurrentTime(System.currentTimeMillis());
                break; // 时间
            case 4:
                if (DATA_VALUE.isSupport(value))
                    text = "驾驶费用" + formatValue(value) + "元";
                break; // 费用
            case 5:
                if (DATA_VALUE.isSupport(value))
                    text = "当前驾驶时长为" + TimeHelper.getTimeLength((int) value);
                break; // 驾驶时长
            case 6:
                if (DATA_VALUE.isSupport(value))
                    text = "当前车速为" + StringUtils.format0(value);
                break; // 车速
            case 7:
                if (DATA_VALUE.isSupport(value))
                    text = "当前水温" + StringUtils.format0(value);
                break; // 水温
            default:
                // Any id outside 1 to 7 throws instead of returning null.
                throw new UnsupportedOperationException();
        }
        return text;
    }

    public static String getVoiceText(int datavId, LocalRoute localRoute)
    {
        if (localRoute == null)
            return null;

        // This placeholder is kept for id 7 when the OBD command is unsupported and for unknown
        // ids. An unknown id then reaches the float overload's default case and throws, unless the
        // route is null, which returns null first.
        float value = -999999;
        switch (datavId)
        {
            case 1:
                value = localRoute.getLocalRouteCal().getMileage();
                break; // 里程
            case 2:
                value = localRoute.getLocalRouteCal().getAvgFuel_lp100km();
                break; // 油耗
            case 3:
                value = -1;
                break; // 时间
            case 4:
                value = localRoute.getLocalRouteCal().getCost();
                break; // 费用
            case 5:
                value = localRoute.getLocalRouteCal().getTimeLength();
                break; // 驾驶时长
            case 6:
                value = localRoute.getLocalRouteObd().getValue(-269);
                break; // 车速
            case 7:
                if (localRoute.getLocalRouteObd().isCommandSupport(261))
                    value = localRoute.getLocalRouteObd().getValue(261);
                break; // 水温
        }
        return getVoiceText(datavId, value);
    }

    private static String formatValue(float value)
    {
        return NumberUtils.formatValue(StringUtils.format2(value));
    }
}
