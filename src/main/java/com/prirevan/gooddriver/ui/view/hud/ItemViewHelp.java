/*
 * Builds and drives the heads-up display item views shown in a CustomHudGridFrameLayout grid.
 * createItemView picks a BaseDrivingHudItemView subclass from an item's type and id and returns
 * that object's main view. The other methods loop over the grid's children and forward layout,
 * zoom, color and route-data changes to each child's item view. They rely on every child's tag
 * holding its BaseDrivingHudItemView, so a child with any other tag fails the cast.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.view.View;

import com.prirevan.gooddriver.controler.UsDrivingHudPageControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.custom.CustomHudGridFrameLayout;

public class ItemViewHelp {

    /**
     * Returns only the main view of the created item object, so callers reach that object later
     * through the view's tag rather than a returned reference.
     */
    public static View createItemView(Context context, US_HUD_PAGE mPageData, US_HUD_ITEM mItemData, HudSetting mSetting) {
        return createBaseView(context, mPageData, mItemData, mSetting).getMainView();
    }

    /**
     * Types 1 and 2 choose a view by type alone, while types 3 and 4 also switch on the id; for
     * example, type 3 with id 5 yields the acc view and type 4 with id 2 the full black view.
     */
    private static BaseDrivingHudItemView createBaseView(Context context, US_HUD_PAGE mPageData, US_HUD_ITEM mItemData, HudSetting mSetting) {
        // Runs with the page's getC_W() and getR_H() values before any view is built, so it
        // happens even when the type and id later turn out to be unknown.
        UsDrivingHudPageControler.checkParameter(mPageData.getC_W(), mPageData.getR_H());

        switch (mItemData.getTYPE()) {
            case 1:
                return new DrivingHudItemDataView(context, mItemData, mSetting);
            case 2:
                return new DrivingHudItemTimeView(context, mItemData, mSetting);
            case 3: {
                switch (mItemData.getID()) {
                    case 0:
                        return new DrivingHudItemRPMView(context, mItemData, mSetting);
                    case 1:
                        return new DrivingHudItemCameraView(context, mItemData, mSetting);
                    case 2:
                        return new DrivingHudItemGearView(context, mItemData, mSetting);
                    case 3:
                        return new DrivingHudItemAvgFuelView(context, mItemData, mSetting);
                    case 4:
                        return new DrivingHudItemDirectView(context, mItemData, mSetting);
                    case 5:
                        return new DrivingHudItemAccView(context, mItemData, mSetting);
                    case 6:
                        return new DrivingHudItemTireView(context, mItemData, mSetting);
                    case 7:
                        return new DrivingHudItemNaviView(context, mItemData, mSetting);
                    // The negative id -7 is a separate case from 7, so type 3 with id -7 builds
                    // the road view rather than the navi view.
                    case -7:
                        return new DrivingHudItemRoadView(context, mItemData, mSetting);
                }
                // An id with no matching case falls out of the inner switch to the exception below
                // rather than into the next type's cases.
                break;
            }
            case 4: {
                switch (mItemData.getID()) {
                    case 0:
                        return new DrivingHudItemFullBlueView(context, mItemData, mSetting);
                    case 1:
                        return new DrivingHudItemFullTireViewNew(context, mItemData, mSetting);
                    case 2:
                        return new DrivingHudItemFullBlackView(context, mItemData, mSetting);
                    case 3:
                        return new DrivingHudItemFullRedView(context, mItemData, mSetting);
                }
                break;
            }
        }

        // Reached for any type other than 1 to 4 and for any type 3 or 4 id without a case, e.g.
        // type 4 with id 9.
        throw new IllegalArgumentException("type=" + mItemData.getTYPE() + " and id=" + mItemData.getID());
    }

    /**
     * Relays a layout change to every child in index order; see onItemViewChanged for the tag
     * requirement.
     */
    public static void onViewChanged(CustomHudGridFrameLayout mCustomHudGridFrameLayout) {
        for (int i = 0; i < mCustomHudGridFrameLayout.getChildCount(); i++) {
            onItemViewChanged(mCustomHudGridFrameLayout.getChildAt(i));
        }
    }

    /**
     * 根据item的坐标大小，进行布局
     */
    public static void onItemViewChanged(View mChildAt) {
        // A child whose tag is null throws on the next call, and one whose tag is another type
        // throws a ClassCastException here.
        BaseDrivingHudItemView mDrivingHudItemView = (BaseDrivingHudItemView) mChildAt.getTag();
        mDrivingHudItemView.onViewChanged();
    }

    /**
     * item缩放
     */
    public static void onItemViewZoom(View mChildAt, float scaleX) {
        BaseDrivingHudItemView mDrivingHudItemView = (BaseDrivingHudItemView) mChildAt.getTag();
        mDrivingHudItemView.onViewZoom(scaleX);
    }

    /**
     * Reapplies each item's own stored color, which undoes a shared color set by
     * onColorAutoChanged because that call leaves the stored colors untouched.
     */
    public static void onColorChanged(CustomHudGridFrameLayout mCustomHudGridFrameLayout) {
        for (int i = 0; i < mCustomHudGridFrameLayout.getChildCount(); i++) {
            BaseDrivingHudItemView mDrivingHudItemView = (BaseDrivingHudItemView) mCustomHudGridFrameLayout.getChildAt(i).getTag();
            mDrivingHudItemView.onColorChanged(mDrivingHudItemView.getItemData().getCOLOR());
        }
    }

    /**
     * Passes isAutoChanged as true, so every child is repainted with one color while its stored
     * item color is kept.
     */
    public static void onColorAutoChanged(CustomHudGridFrameLayout mCustomHudGridFrameLayout, int color) {
        for (int i = 0; i < mCustomHudGridFrameLayout.getChildCount(); i++) {
            onItemColorChanged(mCustomHudGridFrameLayout.getChildAt(i), color, true);
        }
    }

    public static void onItemColorChanged(View mChildAt, int color) {
        onItemColorChanged(mChildAt, color, false);
    }

    /**
     * With isAutoChanged false the color is first written into the item data, making it the color
     * that onColorChanged restores later.
     */
    public static void onItemColorChanged(View mChildAt, int color, boolean isAutoChanged) {
        BaseDrivingHudItemView mDrivingHudItemView = (BaseDrivingHudItemView) mChildAt.getTag();
        if (!isAutoChanged) {
            mDrivingHudItemView.getItemData().setCOLOR(color);
        }
        mDrivingHudItemView.onColorChanged(color);
    }

    /**
     * Hands the same LocalRoute to each child so all items update from one route snapshot.
     */
    public static void onDataChanged(CustomHudGridFrameLayout mCustomHudGridFrameLayout, LocalRoute mLocalRoute) {
        for (int i = 0; i < mCustomHudGridFrameLayout.getChildCount(); i++) {
            onItemDataChanged(mCustomHudGridFrameLayout.getChildAt(i), mLocalRoute);
        }
    }

    /**
     * Casts the tag directly, so the same tag rule as the other per-item methods applies.
     */
    public static void onItemDataChanged(View view, LocalRoute mLocalRoute) {
        ((BaseDrivingHudItemView) view.getTag()).onDataChanged(mLocalRoute);
    }

}
