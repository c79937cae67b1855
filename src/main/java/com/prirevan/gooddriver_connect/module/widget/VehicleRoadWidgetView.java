/*
 * Builds the RemoteViews for the vehicle-and-road home-screen widget from a VehicleRoadWidgetData
 * snapshot, and makes its views tappable through broadcasts to VehicleRoadAppWidgetProvider.
 * getRemoteViews is the entry point: while a refresh is running it only updates the refresh
 * indicator; otherwise setView fills the layout for the data's state (1, 2 or 3) and bindEvent
 * attaches click intents for that same state. The format helpers turn values into SpannableStrings
 * with a large value part and a small grey unit or caption part, placing each span from the known
 * length of the unit suffix. handleEvent is the click-side entry and hands off to
 * VehicleRoadWidgetProviderManager. The class keeps no state of its own beyond static size and
 * color constants.
 */
package com.prirevan.gooddriver_connect.module.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.util.TimeUtils;
import com.prirevan.gooddriver_connect.R;

import java.util.Date;

/**
 * Static-only helper; the API 16 target matches setTextViewCompoundDrawables, which the refresh
 * indicator and title views rely on.
 */
@TargetApi(16)
class VehicleRoadWidgetView
{
    /**
     * Grey used for every unit suffix, caption and secondary line, so the large values stand out
     * against it.
     */
    private static final int COLOR_DARK_WHITE = Color.parseColor("#C0C0C0");
    /**
     * Offset applied once, during class initialisation, to the derived sizes below; the finals
     * keep the values computed then even if this field changes later. With -2 the sizes are
     * content 9, title and title-small 14, title-big 18 (all dp, because every AbsoluteSizeSpan
     * here passes dip=true).
     */
    private static int add = -2;
    /**
     * Not shifted by the offset, so it stays at 12 dp; used only by the single-route layout.
     */
    private static final int TEXT_SIZE_CONTENT_BIG = 12;
    private static final int TEXT_SIZE_CONTENT = 11 + add;
    private static final int TEXT_SIZE_TITLE = 16 + add;
    private static final int TEXT_SIZE_TITLE_SMALL = TEXT_SIZE_TITLE;
    private static final int TEXT_SIZE_TITLE_BIG = 20 + add;

    /**
     * Always creates a fresh RemoteViews, so the result carries only the actions recorded in this
     * call. In refreshing mode setView is skipped, and only the refresh label and its drawable are
     * recorded.
     */
    static RemoteViews getRemoteViews(Context context, VehicleRoadWidgetData widgetData)
    {
        final String packageName = context.getPackageName();
        RemoteViews remoteViews = new RemoteViews(packageName, R.layout.layout_widget_vehicle_road);
        if (widgetData.isRefreshing())
        {
            // On the first frame of a refresh, the timestamp text is cleared and click intents are
            // re-bound, so the refresh view stays clickable during the animation frames that
            // follow.
            if (widgetData.isRefreshStart())
            {
                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_refresh_tv, "");
                bindEvent(context, remoteViews, widgetData);
            }
            // The drawable goes in the right-hand compound slot (arguments are left, top, right,
            // bottom), which is the same slot setView uses for its static refresh icon; each call
            // supplies the current frame.
            remoteViews.setTextViewCompoundDrawables(R.id.layout_widget_vehicle_road_refresh_tv, 0, 0, widgetData
                    .getRefreshResId(), 0);
        } else
        {
            // setView must run before bindEvent only for readability; both switch on the same
            // state, and both throw IllegalArgumentException for an unknown state.
            setView(context, remoteViews, widgetData);
            bindEvent(context, remoteViews, widgetData);
        }
        return remoteViews;
    }

    private static void setView(Context context, RemoteViews remoteViews, VehicleRoadWidgetData widgetData)
    {
        switch (widgetData.getState())
        {
            // Only the first title frame is shown, with a leading icon; the data row and the
            // second title frame are hidden.
            case 1: // login prompt
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_data_ll, View.GONE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title_ll, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title1_fl, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title2_fl, View.GONE);
                remoteViews.setTextViewCompoundDrawables(R.id.layout_widget_vehicle_road_title1_tv, R.drawable
                        .widget_main_carton, 0, 0, 0);
                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_title1_tv, "登录优驾");
                break;
            // The title icons are cleared here because the state-1 icon could otherwise remain on
            // a view that is reused for the driving figures.
            case 2: // driving time and mileage
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_data_ll, View.GONE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title_ll, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title1_fl, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title2_fl, View.VISIBLE);
                remoteViews.setTextViewCompoundDrawables(R.id.layout_widget_vehicle_road_title1_tv, 0, 0, 0, 0);
                remoteViews.setTextViewCompoundDrawables(R.id.layout_widget_vehicle_road_title2_tv, 0, 0, 0, 0);
                final VehicleRoadWidgetData.Driving driving = widgetData.getDriving();
                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_title1_tv, formatDriving(context, driving.getTimeString(), "驾驶时长"));
                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_title2_tv, formatDriving(context, driving.getMileageString(), "驾驶里程"));
                break;
            // The refresh label shows the last refresh time (empty when the date is null, because
            // formatRefreshTime returns null) with the static icon, replacing any animation frame.
            case 3: // vehicle and road data
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_data_ll, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_title_ll, View.GONE);
                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_refresh_tv, formatRefreshTime(context, widgetData
                        .getRefreshTime()));
                remoteViews.setTextViewCompoundDrawables(R.id.layout_widget_vehicle_road_refresh_tv, 0, 0, R.drawable
                        .widget_road_refreshing0, 0);
                final VehicleRoadWidgetData.Vehicle vehicle = widgetData.getVehicle();
                // Each vehicle indicator has a primary view and a "2" copy. The park and maintain
                // switches first show both copies, and the mileage block below then hides one set,
                // so that check must stay after them.
                if (vehicle != null)
                {
                    int parkTime = vehicle.getStayMinute();
                    // A negative stay time means nothing to show; 0 or more is rendered by
                    // formatParkMinute, with the same text in both copies.
                    if (parkTime >= 0)
                    {
                        CharSequence cs = formatParkMinute(context, parkTime);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park_tv, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_park_tv, cs);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park2_tv, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_park2_tv, cs);
                    } else
                    {
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park_tv, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park2_tv, View.GONE);
                    }

                    // 1 and 2 select green or red icons; any other value hides both maintain
                    // views.
                    switch (vehicle.getMaintainState())
                    {
                        case 1:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain_iv, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain2_iv, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_maintain_iv, R.drawable
                                    .widget_vehicle_maintain_green);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_maintain2_iv, R.drawable
                                    .widget_vehicle_maintain_green);
                            break;
                        case 2:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain_iv, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain2_iv, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_maintain_iv, R.drawable
                                    .widget_vehicle_maintain_red);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_maintain2_iv, R.drawable
                                    .widget_vehicle_maintain_red);
                            break;
                        default:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain_iv, View.GONE);
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain2_iv, View.GONE);
                            break;
                    }
                    float mileage = vehicle.getLeftMileage();
                    // With a mileage of 0 or more, the primary row shows mileage, maintain and
                    // park, and the duplicates are hidden. With a negative value the primary row
                    // is hidden and the "2" copies remain, if the earlier switches left them
                    // visible.
                    if (mileage >= 0)
                    {
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_left_mileage_tv, View.VISIBLE);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_left_mileage_tv, formatLeftMileage(context, mileage));
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain2_iv, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park2_tv, View.GONE);
                    } else
                    {
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_left_mileage_tv, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain_iv, View.GONE);
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park_tv, View.GONE);
                    }

                    // Tire state 1 is green and 2 is red; any other value hides the icon instead
                    // of showing an unknown image.
                    switch (vehicle.getTireState())
                    {
                        case 1:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_tire_iv, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_tire_iv, R.drawable.widget_vehicle_tire_green);
                            break;
                        case 2:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_tire_iv, View.VISIBLE);
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_tire_iv, R.drawable
                                    .widget_vehicle_tire_red);
                            break;
                        default:
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_tire_iv, View.GONE);
                            break;
                    }

                    // Unlike tire, the trouble-code icon is always visible when vehicle data
                    // exists, and unrecognised states fall back to the unknown drawable.
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_troublecode_iv, View.VISIBLE);
                    switch (vehicle.getTroubleCodeState())
                    {
                        case 1:
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_troublecode_iv, R.drawable.widget_vehicle_troublecode_green);
                            break;
                        case 2:
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_troublecode_iv, R.drawable.widget_vehicle_troublecode_red);
                            break;
                        default:
                            remoteViews.setImageViewResource(R.id.layout_widget_vehicle_road_troublecode_iv, R.drawable.widget_vehicle_troublecode_unknown);
                            break;
                    }
                } else
                {
                    // Without vehicle data, every vehicle indicator in both rows is hidden.
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park_tv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_park2_tv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain_iv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_maintain2_iv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_left_mileage_tv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_tire_iv, View.GONE);
                    remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_troublecode_iv, View.GONE);
                }
                // getRoad() is dereferenced without a check, so state-3 data must always carry a
                // Road object.
                final VehicleRoadWidgetData.Road road = widgetData.getRoad();
                switch (road.getState())
                {
                    // Both road lines are used: a large heading from formatUnlearn and a smaller
                    // grey note.
                    case 0: // routes still being learned
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_road2_tv, View.VISIBLE);
                        CharSequence[] cs = formatUnlearn(context);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road1_tv, cs[0]);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road2_tv, cs[1]);
                        break;
                    case 1:
                        // Null and empty route lists are treated alike, giving one large line and
                        // hiding the second.
                        if (road.getRoadLineList() == null || road.getRoadLineList().isEmpty())
                        {
                            remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_road2_tv, View.GONE);
                            remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road1_tv, formatNoAddress(context, "当前无目的地"));
                        } else
                        {
                            // With two or more routes only the first two are shown, one per line,
                            // in the compact formatMulRoadAddress style; any further routes are
                            // ignored.
                            if (road.getRoadLineList().size() > 1)
                            {
                                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_road2_tv, View.VISIBLE);
                                CharSequence road1 = formatMulRoadAddress(context, road.getRoadLineList().get(0));
                                CharSequence road2 = formatMulRoadAddress(context, road.getRoadLineList().get(1));
                                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road1_tv, road1);
                                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road2_tv, road2);
                            } else
                            {
                                // A single route takes both lines: its time and destination on the
                                // first, and its congestion text on the second.
                                remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_road2_tv, View.VISIBLE);
                                CharSequence[] res = formatSingleRoadAddress(context, road.getRoadLineList().get(0));
                                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road1_tv, res[0]);
                                remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road2_tv, res[1]);
                            }
                        }
                        break;
                    // The road's own error message is shown as one large line.
                    case -1: // error
                        remoteViews.setViewVisibility(R.id.layout_widget_vehicle_road_road2_tv, View.GONE);
                        remoteViews.setTextViewText(R.id.layout_widget_vehicle_road_road1_tv, formatNoAddress(context, road.getErrorMessage()));
                        break;
                    default:
                        // An unknown road state aborts the whole render; the message carries the
                        // data's JSON for diagnosis.
                        throw new IllegalArgumentException(widgetData.toJson());
                }
                break;
            default:
                throw new IllegalArgumentException(widgetData.toJson());
        }
    }

    private static void bindEvent(Context context, RemoteViews remoteViews, VehicleRoadWidgetData widgetData)
    {
        // Chooses the clickable views per state, mirroring the views setView shows. In state 3 the
        // intents go on every indicator, including ones setView may have hidden, which is harmless
        // because hidden views get no taps.
        switch (widgetData.getState())
        {
            case 1:
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_title1_fl);
                break;
            case 2:
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_title1_fl);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_title2_fl);
                break;
            case 3:
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_road1_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_road2_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_refresh_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_park_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_park2_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_maintain_iv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_maintain2_iv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_left_mileage_tv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_tire_iv);
                bindEvent(context, remoteViews, widgetData, R.id.layout_widget_vehicle_road_troublecode_iv);
                break;
            default:
                throw new IllegalArgumentException(widgetData.toJson());
        }
    }

    /**
     * Each view gets its own PendingIntent, because getPendingIntent makes the intent's data
     * unique per view id.
     */
    private static void bindEvent(Context context, RemoteViews remoteViews, VehicleRoadWidgetData widgetData, int viewId)
    {
        remoteViews.setOnClickPendingIntent(viewId, getPendingIntent(context, viewId, widgetData));
    }

    /**
     * Acts only when the manager holds no earlier widget data. In that case it starts a refresh
     * from the data passed in, with true as the second argument. When data is already held,
     * nothing is done here.
     */
    static void handleEvent(Context context, int viewId, VehicleRoadWidgetData widgetData)
    {
        VehicleRoadWidgetProviderManager manager = VehicleRoadWidgetProviderManager.getInstance(context);
        if (manager.getLastWidgetData() == null)
        {
            VehicleRoadWidgetProviderManager.getInstance(context).refresh(widgetData, true);
            return;
        }
        if (widgetData.isRefreshing()) return;
    }

    /**
     * Intent.filterEquals compares data but not extras. The "custom:<viewId>" URI therefore makes
     * each view's intent distinct, even though every request code is 0; without it, all views
     * would share one PendingIntent. FLAG_UPDATE_CURRENT replaces the JSON extra with the latest
     * snapshot each time the widget is rebuilt.
     */
    private static PendingIntent getPendingIntent(Context context, int viewId, VehicleRoadWidgetData widgetData)
    {
        Intent intent = new Intent(context, VehicleRoadAppWidgetProvider.class);
        intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
        intent.setData(Uri.parse("custom:" + viewId));
        intent.putExtra(VehicleRoadWidgetData.class.getName(), widgetData.toJson());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Formats the refresh time as 24-hour hours:minutes, entirely in small grey text; null in
     * gives null out.
     */
    private static CharSequence formatRefreshTime(Context context, Date date)
    {
        if (date == null) return null;
        SpannableString sp = new SpannableString(TimeUtils.date2String(date, "HH:mm"));
        sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT, true), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Picks the units by size: under 60 minutes gives minutes only; under a day gives hours plus
     * non-zero minutes; under three days gives days plus non-zero hours; three days or more gives
     * whole days only. For example, 125 gives 2 hours 5 minutes, 1500 gives 1 day 1 hour, and 5000
     * gives 3 days. Zero produces "0" minutes rather than empty text.
     */
    private static CharSequence formatParkMinute(Context context, int parkMinute)
    {
        String dayText = null;
        String hourText = null;
        String minuteText = null;
        if (parkMinute < 60)
        {
            minuteText = parkMinute + "分钟";
        } else if (parkMinute < 24 * 60)
        {
            int h = parkMinute / 60;
            int m = parkMinute % 60;
            hourText = h + "小时";
            if (m != 0) minuteText = m + "分钟";
        } else if (parkMinute < 24 * 60 * 3)
        {
            int h = parkMinute / 60;
            int d = h / 24;
            h = h % 24;
            dayText = d + "天";
            if (h != 0) hourText = h + "小时";
        } else
        {
            int h = parkMinute / 60;
            int d = h / 24;
            dayText = d + "天";
        }

        // Missing parts become empty strings, so the text is always at least the minute or day
        // part.
        String text = (dayText == null ? "" : dayText)
                + (hourText == null ? "" : hourText)
                + (minuteText == null ? "" : minuteText);

        SpannableString sp = new SpannableString(text);
        // start is the running offset of the next part. The day unit is one character and the hour
        // and minute units are two, which is what the -1 and -2 offsets count on. For 125: hour
        // text length 3 gives large 0..1 and small grey 1..3; minute text length 3 then gives
        // large 3..4 and small grey 4..6.
        int start = 0;
        int a = TEXT_SIZE_TITLE_SMALL;
        int b = TEXT_SIZE_CONTENT;
        if (dayText != null)
        {
            start = dayText.length();
            sp.setSpan(new AbsoluteSizeSpan(a, true), 0, start - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(b, true), start - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), start - 1, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hourText != null)
        {
            // start is advanced only after the hour part so the minute spans follow it; the day
            // block sets start directly because it is always first.
            int len = hourText.length() + start;
            sp.setSpan(new AbsoluteSizeSpan(a, true), start, len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = len;
        }
        if (minuteText != null)
        {
            int len = minuteText.length() + start;
            sp.setSpan(new AbsoluteSizeSpan(a, true), start, len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    private static CharSequence formatLeftMileage(Context context, float mileage)
    {
        // From 10000 upward, a fixed text in small grey replaces the number.
        if (mileage >= 10000)
        {
            SpannableString sp = new SpannableString("超过1万公里");
            sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT, true), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return sp;
        }
        // The number comes from DataFormatControler.formatCommon0. The last two characters, the
        // distance unit, are small and grey, and everything before them is at the 14 dp title
        // size.
        SpannableString sp = new SpannableString(DataFormatControler.formatCommon0(mileage) + "公里");
        sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_TITLE_SMALL, true), 0, sp.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT, true), sp.length() - 2, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), sp.length() - 2, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Stacks a large value over a small grey caption, with the newline left unstyled. For num
     * "2.5" and a four-character desc, the text has 8 characters: large 0..3 and grey 4..8, with
     * the caption start found by counting back from the end.
     */
    private static CharSequence formatDriving(Context context, String num, String desc)
    {
        SpannableString sp = new SpannableString(num + "\n" + desc);
        sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_TITLE_BIG, true), 0, num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT, true), (sp.length() - desc.length()), sp.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), (sp.length() - desc.length()), sp.length(), Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Returns exactly two lines: an 18 dp heading and a 9 dp grey note, matching the two road
     * views.
     */
    private static CharSequence[] formatUnlearn(Context context)
    {
        SpannableString sp0 = new SpannableString("正在学习...");
        sp0.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_TITLE_BIG, true), 0, sp0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString sp1 = new SpannableString("学习过程需要3天以上");
        sp1.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT, true), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new CharSequence[]{sp0, sp1};
    }


    /**
     * The whole text is at 18 dp, with no grey part; it is used for the empty-route and error
     * messages.
     */
    private static CharSequence formatNoAddress(Context context, String text)
    {
        SpannableString sp0 = new SpannableString(text);
        sp0.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_TITLE_BIG, true), 0, sp0.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp0;
    }

    private static CharSequence[] formatSingleRoadAddress(Context context, VehicleRoadWidgetData.RoadLine roadLine)
    {
        // Adding 30 before the integer division by 60 rounds to the nearest whole minute: 89
        // becomes 1 and 90 becomes 2. Hours appear only from 60 minutes up, and a whole hour omits
        // the minute part; for example, 3690 becomes 62 minutes, shown as 1 hour 2 minutes.
        int minute = (roadLine.getDuration() + 30) / 60;
        String hourText = null;
        String minuteText = null;
        if (minute / 60 > 0)
        {
            hourText = (minute / 60) + "小时";
            if (minute % 60 > 0)
            {
                minuteText = (minute % 60) + "分钟";
            }
        } else
        {
            minuteText = (minute % 60) + "分钟";
        }
        String road1 = (hourText == null ? "" : hourText)
                + (minuteText == null ? "" : minuteText)
                + " 到" + roadLine.getFormatAddress();
        SpannableString sp0 = new SpannableString(road1);
        int a = TEXT_SIZE_TITLE_BIG;
        int b = TEXT_SIZE_CONTENT_BIG;
        // len tracks the end of the time prefix, so the destination span starts right after it.
        // For 1 hour 2 minutes: large 0..1, unit 1..3, large 3..4, unit 4..6, then the address
        // from 6 to the end.
        int len = 0;
        if (hourText != null)
        {
            len = hourText.length();
            sp0.setSpan(new AbsoluteSizeSpan(a, true), 0, len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp0.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp0.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (minuteText != null)
        {
            len += minuteText.length();
            sp0.setSpan(new AbsoluteSizeSpan(a, true), len - minuteText.length(), len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp0.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp0.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The " 到" joiner and the address use the 12 dp content-big size in grey, one step larger
        // than the other layouts' captions.
        sp0.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT_BIG, true), len, road1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp0.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len, road1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When there is no congestion text, a fixed clear-traffic message is shown on the second
        // line.
        SpannableString sp1 = new SpannableString(roadLine.getFormatCongestion() == null ? "当前路况畅通" : roadLine.getFormatCongestion());
        sp1.setSpan(new AbsoluteSizeSpan(TEXT_SIZE_CONTENT_BIG, true), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), 0, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return new CharSequence[]{sp0, sp1};
    }

    private static CharSequence formatMulRoadAddress(Context context, VehicleRoadWidgetData.RoadLine roadLine)
    {
        // Uses the same rounding and unit choice as formatSingleRoadAddress, but each unit has a
        // leading space and the sizes are smaller (14 and 9 dp), so two routes fit on separate
        // lines.
        int minute = (roadLine.getDuration() + 30) / 60;
        String hourText = null;
        String minuteText = null;
        if (minute / 60 > 0)
        {
            hourText = (minute / 60) + " 小时";
            if (minute % 60 > 0)
            {
                minuteText = (minute % 60) + " 分钟";
            }
        } else
        {
            minuteText = (minute % 60) + " 分钟";
        }
        String road = (hourText == null ? "" : hourText)
                + (minuteText == null ? "" : minuteText)
                + " 到" + roadLine.getFormatAddress();
        SpannableString sp = new SpannableString(road);
        int a = TEXT_SIZE_TITLE;
        int b = TEXT_SIZE_CONTENT;
        int len = 0;
        if (hourText != null)
        {
            // The unit strings are three characters here, including the space, yet the large span
            // still ends two characters before len. The space therefore falls inside the large
            // span: for 125 minutes, "2 " is large at 0..2 and the unit is small at 2..4.
            len = hourText.length();
            sp.setSpan(new AbsoluteSizeSpan(a, true), 0, len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (minuteText != null)
        {
            len += minuteText.length();
            sp.setSpan(new AbsoluteSizeSpan(a, true), len - minuteText.length(), len - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new AbsoluteSizeSpan(b, true), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len - 2, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Everything after the time prefix, the joiner and the destination, is small grey content
        // text.
        sp.setSpan(new AbsoluteSizeSpan(b, true), len, road.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(COLOR_DARK_WHITE), len, road.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

}
