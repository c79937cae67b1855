/*
 * Fills a full-screen FullBlackLayout with engine, fuel, trip and time readings on each route
 * update. The constructor creates the layout, hands it to the base class, reads it back through
 * getMainView and initialises it with the current driving state.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui_.FullBlackLayout;

import java.util.Date;

public class DrivingHudItemFullBlackView extends BaseDrivingHudItemView {
    /**
     * Runs after the super constructor, which received the new FullBlackLayout, so the cast
     * succeeds.
     */
    private FullBlackLayout mFullBlackLayout = (FullBlackLayout) getMainView();

    DrivingHudItemFullBlackView(Context context, US_HUD_ITEM item, HudSetting hudSetting) {
        super(new FullBlackLayout(context), item, hudSetting);
        mFullBlackLayout.init(isDriving());
    }

    @Override
    void onViewZoom(float newSp) {
    }

    @Override
    void onViewChanged() {
    }

    @Override
    void onColorChanged(int hudConfigColor) {
    }

    @Override
    void onDataChanged(LocalRoute mLocalRoute) {
        // When not driving or when there is no route, nothing is updated, so the last values stay
        // on screen.
        if (isDriving() && mLocalRoute != null) {
            mFullBlackLayout.setRpm((int) mLocalRoute.getLocalRouteObd().getValue(268));
            float ect = mLocalRoute.getLocalRouteObd().getValue(261);
            // The one 261 reading is both displayed and passed to the route config, and the flag
            // the config returns goes along with it.
            mFullBlackLayout.setEct(ect, mLocalRoute.getLocalRouteConfig().isWaterHigh(ect));
            mFullBlackLayout.setVss((int) mLocalRoute.getLocalRouteObd().getValue(-269));
            mFullBlackLayout.setNowFuel(mLocalRoute.getLocalRouteCal().getNowFuel_lp100km(), mLocalRoute.getLocalRouteCal().isNowFuelTooHigh());
            // The clock is read on each update, so it only moves forward as often as onDataChanged
            // is called.
            mFullBlackLayout.setCurrentTime(new Date());
            mFullBlackLayout.setMileage(mLocalRoute.getLocalRouteCal().getMileage());
            mFullBlackLayout.setAvgSpeed(mLocalRoute.getLocalRouteCal().getAvgSpeed());
            mFullBlackLayout.setTimeLength(TimeHelper.getIntervalTimeHHMMSS(mLocalRoute.getLocalRouteCal().getTimeLength()));
            // Without support for 303, the FLI field keeps whatever it showed before.
            if (mLocalRoute.getLocalRouteObd().isCommandSupport(303)) {
                mFullBlackLayout.setFli(mLocalRoute.getLocalRouteObd().getValue(303));
            }
            mFullBlackLayout.setDirect(mLocalRoute.getLocalRouteLocation().getDirect());
            mFullBlackLayout.setFuel(mLocalRoute.getLocalRouteCal().getFuel());
            mFullBlackLayout.setAvgFuel(mLocalRoute.getLocalRouteCal().getAvgFuel_lp100km());
        }
    }

}
