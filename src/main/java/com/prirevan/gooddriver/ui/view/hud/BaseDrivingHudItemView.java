/*
 * Holds the shared plumbing for one HUD item: a root View inflated from a layout, the item's
 * US_HUD_ITEM data and a HudSetting. Subclasses look up their child views through findViewById and
 * read the setting through the null-tolerant flag getters. They also implement the four abstract
 * hooks for data, color, zoom and visibility changes.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.view.View;

import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;

public abstract class BaseDrivingHudItemView {

    private View mMainView;
    private final HudSetting mHudSetting;
    private final US_HUD_ITEM itemData;

    BaseDrivingHudItemView(Context context, int layoutId, US_HUD_ITEM itemData, HudSetting hudSetting) {
        // Inflates with no parent, so the caller must attach the returned main view to a container
        // itself.
        this(View.inflate(context, layoutId, null), itemData, hudSetting);
    }

    BaseDrivingHudItemView(View mainView, US_HUD_ITEM itemData, HudSetting hudSetting) {
        this.itemData = itemData;
        this.mHudSetting = hudSetting;
        this.mMainView = mainView;
        // Storing this object as the view's tag lets code that holds only the View reach its item
        // through getTag().
        this.mMainView.setTag(this);
    }
    // ==============================================================================
    final View getMainView() {
        return mMainView;
    }

    final View findViewById(int id) {
        return mMainView.findViewById(id);
    }

    HudSetting getSetting() {
        return mHudSetting;
    }

    // ==============================================================================

    final boolean isDriving() {
        return mHudSetting != null && mHudSetting.isDriving();
    }

    final boolean isShowTitle() {
        // With no setting the title shows, while isDriving and isHighlightBg fall back to false.
        return mHudSetting == null || mHudSetting.isShowTitle();
    }

    final boolean isHighlightBg() {
        return mHudSetting != null && mHudSetting.isHighlightBg();
    }

    final US_HUD_ITEM getItemData() {
        return itemData;
    }

    /**
     * Base sizes in sp that subclasses multiply by the zoom factor.
     */
    float getTITLE_SP_SIZE() {
        return 10;
    }

    float getUNIT_SP_SIZE() {
        return 10;
    }

    abstract void onDataChanged(LocalRoute localRoute);

    abstract void onColorChanged(int color);

    abstract void onViewZoom(float zoom);

    abstract void onViewChanged();

    @SuppressWarnings("EmptyMethod")
    public void onOrientationChanged(int orientation) {

    }
}
