/*
 * Shows the GPS bearing on a DirectView dial coloured from the HUD config; when not driving or
 * when there is no route, the dial is set to 0.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.DirectView;

public class DrivingHudItemDirectView extends BaseDrivingHudItemView {
    /**
     * Field initialisers run after the super constructor has inflated the layout, so findViewById
     * can find the dial here.
     */
    private DirectView mDirectView = (DirectView) findViewById(R.id.driving_hud_item_direct_dv);

    DrivingHudItemDirectView(Context context, US_HUD_ITEM item, HudSetting hudSetting) {
        super(context, R.layout.driving_hud_item_direct, item, hudSetting);
        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewZoom(float newSp) {

    }

    @Override
    void onViewChanged() {
    }

    @Override
    void onColorChanged(int hudConfigColor) {
        int color = US_HUD_ITEM.getColor(hudConfigColor);
        mDirectView.setColor(color);
    }

    @Override
    void onDataChanged(LocalRoute localRoute) {
        // A null route while driving also falls back to 0, the same as when not driving.
        if (isDriving())
            mDirectView.setValue(localRoute != null ? localRoute.getLocalRouteLocation().getGpsBearing() : 0);
        else
            mDirectView.setValue(0);
    }

}
