/*
 * Abstract intermediate HUD item base that adds no members of its own and only forwards the
 * layout-inflating constructor to BaseDrivingHudItemView.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;

public abstract class BaseDrivingHudItemNaviView extends BaseDrivingHudItemView {

    BaseDrivingHudItemNaviView(Context context, int layoutId, US_HUD_ITEM itemData, HudSetting hudSetting) {
        super(context, layoutId, itemData, hudSetting);
    }

}
