/*
 * Drives a FullBlueLayout from route updates and resets it through init when there is no route or
 * the car is not driving. Two OBD commands are optional. If 329 is supported the layout gets
 * setAppD; if not, it gets the GPS bearing. If 367 is supported the layout gets setTcip; if not,
 * it gets the calculated power.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.FullBlueLayout;

public class DrivingHudItemFullBlueView extends BaseDrivingHudItemView {
    /**
     * Runs after the super constructor, which received this new FullBlueLayout.
     */
    private FullBlueLayout mFullBlueLayout = (FullBlueLayout) getMainView();

    DrivingHudItemFullBlueView(Context context, US_HUD_ITEM item, HudSetting hudSetting) {
        // The constructor calls no init; init runs only from onDataChanged.
        super(new FullBlueLayout(context), item, hudSetting);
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
        if (isDriving()) {
            // A null route while driving resets the layout with init(true), and not driving resets
            // it with init(false).
            if (mLocalRoute == null) {
                mFullBlueLayout.init(true);
            } else {
                mFullBlueLayout.setEct(mLocalRoute.getLocalRouteObd().getValue(261));
                mFullBlueLayout.setRpm(mLocalRoute.getLocalRouteObd().getValue(268));
                mFullBlueLayout.setNowFuel(mLocalRoute.getLocalRouteCal().getNowFuel_lp100km());
                mFullBlueLayout.setVss((int) mLocalRoute.getLocalRouteObd().getValue(-269));
                mFullBlueLayout.setMileage(mLocalRoute.getLocalRouteCal().getMileage());
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(329)) {
                    mFullBlueLayout.setAppD(mLocalRoute.getLocalRouteObd().getValue(329));
                } else {
                    mFullBlueLayout.setDirect(mLocalRoute.getLocalRouteLocation().getGpsBearing());
                }
                if (mLocalRoute.getLocalRouteObd().isCommandSupport(367)) {
                    mFullBlueLayout.setTcip((int) mLocalRoute.getLocalRouteObd().getValue(367));
                } else {
                    mFullBlueLayout.setPower(mLocalRoute.getLocalRouteCal().getPower());
                }
            }
        } else {
            mFullBlueLayout.init(false);
        }
    }

}
