/*
 * Shows navigation on the driving HUD: a road icon chosen by type, the road length, the road name,
 * the remaining time in minutes, the arrival clock time and a traffic bar. The layout has one
 * container for landscape and one for portrait. setOrientation hides one of them, and setView
 * rebinds every field to the children of the other, so all later calls write to the visible
 * container. While driving, onDataChanged fills these views from the route's navigation data;
 * otherwise it writes placeholders. The traffic bar is built once from the route's traffic status
 * list and afterwards only receives the total length.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.amap.model.NaviRoad;
import com.prirevan.gooddriver.module.amap.model.UserNaviRouteState;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.custom.CustomNaviRouteStateView;
import com.prirevan.gooddriver.ui_.CustomSrcInImageView;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DrivingHudItemNaviView extends BaseDrivingHudItemNaviView
{
    /**
     * Containers for each orientation; only one is visible at a time.
     */
    private View mLandscapeView = null, mPortraitView = null;
    private CustomSrcInImageView mNaviImageView = null;
    /**
     * These fields point into whichever container setView bound last, so they change on every
     * orientation change.
     */
    private TextView mDistanceTextView = null, mDistanceUnitTextView = null, mRoadTextView = null, mTimeTextView = null, mArriveTimeTextView = null;
    private CustomNaviRouteStateView mTrafficBarView;
    private TextView mTitleLeftTextView = null, mTitleMinuteTextView = null, mTitleGuessTextView = null, mTitleArriveTextView = null;

    DrivingHudItemNaviView(Context context, US_HUD_ITEM hiData, HudSetting hudSetting)
    {
        super(context, R.layout.driving_hud_item_navi, hiData, hudSetting);

        mLandscapeView = findViewById(R.id.driving_hud_item_navi_landscape_ll);
        mPortraitView = findViewById(R.id.driving_hud_item_navi_portrait_ll);

        setOrientation(context.getResources().getConfiguration().orientation);


        // Colors and placeholder text are applied after setOrientation has bound the fields;
        // onDataChanged(null) shows placeholders only when not driving.
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    private void setView(View view)
    {
        view.setVisibility(View.VISIBLE);
        mNaviImageView = (CustomSrcInImageView) view.findViewById(R.id.driving_hud_item_navi_iv);
        mDistanceTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_distance_tv);
        mDistanceUnitTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_distance_unit_tv);
        mRoadTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_road_tv);
        mTimeTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_time_tv);
        mArriveTimeTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_arrive_time_tv);
        mTrafficBarView = (CustomNaviRouteStateView) view.findViewById(R.id.driving_hud_item_navi_traffic_nrsv);
        // Hidden on every rebind, so onDataChanged rebuilds the bar's states inside the newly
        // shown container.
        mTrafficBarView.setVisibility(View.GONE);
        mTitleLeftTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_title_left_tv);
        mTitleMinuteTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_title_minute_tv);
        mTitleGuessTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_title_guess_tv);
        mTitleArriveTextView = (TextView) view.findViewById(R.id.driving_hud_item_navi_title_arrive_tv);
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        setOrientation(orientation);
        // Color is applied again because setView has just bound views from the other container,
        // which may not have been tinted yet.
        onColorChanged(getItemData().getCOLOR());
    }

    private void setOrientation(int orientation)
    {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mLandscapeView.setVisibility(View.GONE);
            setView(mPortraitView);
        } else
        {
            mPortraitView.setVisibility(View.GONE);
            setView(mLandscapeView);
        }
    }

    @Override
    void onViewZoom(float scale)
    {
        // Sizes are base dip values times scale; for example, a scale of 1.5 turns the 48 dip
        // distance text into 72 dip.
        mDistanceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48 * scale);
        mRoadTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 * scale);
        mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28 * scale);
        mArriveTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20 * scale);

        mDistanceUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
        mTitleLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
        mTitleMinuteTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
        mTitleGuessTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
        mTitleArriveTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16 * scale);
    }

    @Override
    void onColorChanged(int intValue)
    {
        // Only the icon and these four value texts take the item color; the unit and title labels
        // keep their layout color.
        int color = US_HUD_ITEM.getColor(intValue);
        mNaviImageView.setColor(color);
        mDistanceTextView.setTextColor(color);
        mRoadTextView.setTextColor(color);
        mTimeTextView.setTextColor(color);
        mArriveTimeTextView.setTextColor(color);
    }

    @Override
    void onViewChanged()
    {
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Outside driving, every value shows the placeholder string, with 米 as the unit and -- as
        // the road name.
        if (!isDriving())
        {
            mDistanceTextView.setText(R.string.value_none);
            mDistanceUnitTextView.setText("米");
            mRoadTextView.setText("进入 " + "--");
            mTimeTextView.setText(R.string.value_none);
            mArriveTimeTextView.setText(R.string.value_none);
        } else if (localRoute != null)
        {
            int naviRoadIconType = localRoute.getLocalRouteNavi().getRoadIconType();
            // Types 0, 1 and 10, and any type without a case, leave the previous icon in place;
            // types 2 to 9 and 11 to 16 map to drawables with the same number.
            switch (naviRoadIconType)
            {
                case 0:
                case 1:
                case 10:
                    break;
                case 2:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type02);
                    break;
                case 3:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type03);
                    break;
                case 4:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type04);
                    break;
                case 5:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type05);
                    break;
                case 6:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type06);
                    break;
                case 7:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type07);
                    break;
                case 8:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type08);
                    break;
                case 9:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type09);
                    break;
                case 11:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type11);
                    break;
                case 12:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type12);
                    break;
                case 13:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type13);
                    break;
                case 14:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type14);
                    break;
                case 15:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type15);
                    break;
                case 16:
                    mNaviImageView.setImageResource(R.drawable.driving_navi_type16);
                    break;
                default:
                    // Types 29, 30 and 31 map to drawables 17, 18 and 19.
                    switch (naviRoadIconType)
                    {
                        case 29:
                            mNaviImageView.setImageResource(R.drawable.driving_navi_type17);
                            break;
                        case 30:
                            mNaviImageView.setImageResource(R.drawable.driving_navi_type18);
                            break;
                        case 31:
                            mNaviImageView.setImageResource(R.drawable.driving_navi_type19);
                            break;
                    }
                    break;
            }
            int roadLength = localRoute.getLocalRouteNavi().getRoadLength();
            // Above 1000 the length is shown in 公里 through formatCommon2; for example, 2500 gives
            // the formatted value of 2.5. Exactly 1000 still shows as 1000 米, and a negative
            // length shows the placeholder.
            if (roadLength > 1000)
            {
                mDistanceTextView.setText(DataFormatControler.formatCommon2(roadLength / 1000.0F));
                mDistanceUnitTextView.setText("公里");
            } else if (roadLength >= 0)
            {
                mDistanceTextView.setText(roadLength + "");
                mDistanceUnitTextView.setText("米");
            } else
            {
                mDistanceTextView.setText(R.string.value_none);
                mDistanceUnitTextView.setText("米");
            }
            String roadName = localRoute.getLocalRouteNavi().getRoadName();
            // A missing name becomes 无名路 when the length is known (0 or more) and -- when it is
            // negative.
            if (roadName == null)
            {
                if (roadLength >= 0)
                    roadName = "无名路";
                else
                    roadName = "--";
            }
            mRoadTextView.setText("进入 " + roadName);
            int allTime = localRoute.getLocalRouteNavi().getAllTime();
            // allTime is treated as seconds: integer division gives whole minutes, so 150 shows 2,
            // and the arrival clock is now plus allTime * 1000 milliseconds, formatted as HH:mm.
            if (allTime >= 0)
            {
                mTimeTextView.setText(allTime / 60 + "");
                mArriveTimeTextView.setText(TimeUtils.date2String(new Date(System.currentTimeMillis() + allTime * 1000), "HH:mm"));
            } else
            {
                mTimeTextView.setText(R.string.value_none);
                mArriveTimeTextView.setText(R.string.value_none);
            }

            if (mTrafficBarView.getVisibility() != View.VISIBLE)
            {
            }
            // The bar is filled only while it is hidden: the first update with a non-null traffic
            // status list converts each AMapTrafficStatus with UserNaviRouteState.fromAmap, shows
            // the bar and sets its states; later updates only refresh the total length.
            if (mTrafficBarView.getVisibility() != View.VISIBLE)
            {
                NaviRoad naviRoad = localRoute.getLocalRouteNavi().getNaviRoad();
                // Without a NaviRoad or a status list the bar stays hidden, and the next update
                // tries again.
                if (naviRoad != null)
                {
                    List<AMapTrafficStatus> trafficStatuses = naviRoad.getTrafficStatusList();
                    if (trafficStatuses != null)
                    {
                        mTrafficBarView.setVisibility(View.VISIBLE);
                        List<UserNaviRouteState> userNaviRouteStates = new ArrayList<>();
                        for (AMapTrafficStatus lts : trafficStatuses)
                            userNaviRouteStates.add(UserNaviRouteState.fromAmap(lts));
                        mTrafficBarView.setUserNaviRouteStates(userNaviRouteStates);
                        mTrafficBarView.setLength(localRoute.getLocalRouteNavi().getAllLength());
                    }
                }
            } else
            {
                mTrafficBarView.setLength(localRoute.getLocalRouteNavi().getAllLength());
            }
        }
    }
}
