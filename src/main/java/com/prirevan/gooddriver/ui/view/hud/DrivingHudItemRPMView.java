/*
 * Shows engine speed in a driving HUD item as a bar drawn by RpmView, with a title and unit label
 * that can be hidden. The constructor binds the three child views, then runs the visibility, color
 * and data hooks once, so the item is complete before any update arrives. Later changes go through
 * the same overridden hooks.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.RpmView;

/**
 * 转速条HUD
 */
public class DrivingHudItemRPMView extends BaseDrivingHudItemView
{
    private RpmView mValueImageView = null;

    private TextView mTitleTextView = null;

    private TextView mUnitTextView = null;

    DrivingHudItemRPMView(Context context, US_HUD_ITEM itemData, HudSetting view)
    {
        super(context, R.layout.driving_hud_item_rpm, itemData, view);
        // All three children must be looked up before the hook calls below, because each hook uses
        // them.
        this.mValueImageView = (RpmView) findViewById(R.id.driving_hud_item_rpm_value_iv);
        this.mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        this.mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);

        mTitleTextView.setText("转速条");
        mUnitTextView.setText(R.string.unit_rpmin);

        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewChanged()
    {
        // Title and unit are shown or hidden together, following the item's title setting.
        if (isShowTitle())
        {
            mTitleTextView.setVisibility(View.VISIBLE);
            mUnitTextView.setVisibility(View.VISIBLE);
        } else
        {
            mTitleTextView.setVisibility(View.GONE);
            mUnitTextView.setVisibility(View.GONE);
        }
    }

    @Override
    void onViewZoom(float zoom)
    {
        // Only the labels scale, each by its base size times the zoom. A zoom of 1.5 on a 12 sp
        // base gives 18 sp.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITLE_SP_SIZE() * zoom);
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getUNIT_SP_SIZE() * zoom);
    }

    @Override
    void onColorChanged(int itemColor)
    {
        // The stored item color code is mapped to a real color once, and that color goes to the
        // bar and both labels.
        int color = US_HUD_ITEM.getColor(itemColor);

        mValueImageView.setColor(color);

        mTitleTextView.setTextColor(color);
        mUnitTextView.setTextColor(color);
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        if (isDriving())
        {
            // While driving, a null route leaves the bar at its last value, so the constructor's
            // null call changes nothing in this state.
            if (localRoute == null) return;
            // 268: engine RPM
            this.mValueImageView.postSetValue(localRoute.getLocalRouteObd().getValue(268));
        } else
        {
            // Outside driving, a fixed 4000 is posted instead of live data.
            this.mValueImageView.postSetValue(4000.0F);
        }
    }
}
