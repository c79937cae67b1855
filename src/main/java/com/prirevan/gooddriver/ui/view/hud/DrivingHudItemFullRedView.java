/*
 * Shows a full-screen dashboard for a driving HUD item by copying OBD readings and route
 * calculations from a LocalRoute into a FullRedLayout on each data update; zoom, view and color
 * changes are ignored.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui_.FullRedLayout;

import java.util.Date;

public class DrivingHudItemFullRedView extends BaseDrivingHudItemView
{
    /**
     * Field initializers run after the super constructor returns, so getMainView here returns the
     * FullRedLayout created in the constructor's super call.
     */
    private FullRedLayout mFullRedLayout = (FullRedLayout) getMainView();

    DrivingHudItemFullRedView(Context context, US_HUD_ITEM hiData, HudSetting hudSetting)
    {
        super(new FullRedLayout(context), hiData, hudSetting);
    }

    @Override
    void onViewZoom(float scale)
    {

    }

    @Override
    void onViewChanged()
    {
    }

    @Override
    void onColorChanged(int intValue)
    {

    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Outside driving, or without a route, nothing is written, so the layout keeps its last
        // values.
        if (!isDriving() || localRoute == null)
            return;
        // Each OBD reading is truncated to int before it is displayed.
        mFullRedLayout.setVss((int) localRoute.getLocalRouteObd().getValue(-269));
        mFullRedLayout.setEct((int) localRoute.getLocalRouteObd().getValue(261));
        mFullRedLayout.setRpm((int) localRoute.getLocalRouteObd().getValue(268));
        mFullRedLayout.setCurrentTime(new Date());
        mFullRedLayout.setTimeLength(TimeHelper.getIntervalTimeHHMM(localRoute.getLocalRouteCal().getTimeLength()));
        mFullRedLayout.setMileage(localRoute.getLocalRouteCal().getMileage());
        mFullRedLayout.setNowFuel(localRoute.getLocalRouteCal().getNowFuel_lp100km());
        mFullRedLayout.setAvgFuel(localRoute.getLocalRouteCal().getAvgFuel_lp100km());
    }
}
