/*
 * Draws a five-bar chart of average fuel use over the previous five minutes, with Y-axis labels,
 * tick points, two axis lines and five X labels. The constructor binds every child view and gives
 * each bar the same translate point. It then applies view, color and data in that order.
 * onColorChanged tints text, ticks and axes with the resolved color and picks the bar drawable
 * from the raw color code. onDataChanged feeds the per-minute averages from the route into the
 * bars.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudItemControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;
import com.prirevan.gooddriver.ui_.CustomTranslateImageView;

public class DrivingHudItemAvgFuelView extends BaseDrivingHudItemView {

    private CustomResizeNumberTextView mYUnitTextView = null;
    // ==============================================================================
    private CustomResizeNumberTextView mYLabel16TextView = null;
    private CustomResizeNumberTextView mYLabel12TextView = null;
    private CustomResizeNumberTextView mYLabel8TextView = null;
    private CustomResizeNumberTextView mYLabel4TextView = null;
    // ==============================================================================
    private TextView mYPoint16TextView = null;
    private TextView mYPoint12TextView = null;
    private TextView mYPoint8TextView = null;
    private TextView mYPoint4TextView = null;
    // ==============================================================================
    private TextView mXLineTextView = null;
    private TextView mYLineTextView = null;
    // ==============================================================================
    private CustomResizeNumberTextView mXLabel5TextView = null;
    private CustomResizeNumberTextView mXLabel4TextView = null;
    private CustomResizeNumberTextView mXLabel3TextView = null;
    private CustomResizeNumberTextView mXLabel2TextView = null;
    private CustomResizeNumberTextView mXLabel1TextView = null;
    // ==============================================================================
    private CustomTranslateImageView mValue5ImageView = null;
    private CustomTranslateImageView mValue4ImageView = null;
    private CustomTranslateImageView mValue3ImageView = null;
    private CustomTranslateImageView mValue2ImageView = null;
    private CustomTranslateImageView mValue1ImageView = null;

    DrivingHudItemAvgFuelView(Context context, US_HUD_ITEM itemData, HudSetting hudSetting) {
        super(context, R.layout.driving_hud_item_avg_fuel, itemData, hudSetting);
        mYUnitTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_yunit_tv);
        // ==============================================================================
        mYLabel16TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_ylabel16_tv);
        mYLabel12TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_ylabel12_tv);
        mYLabel8TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_ylabel8_tv);
        mYLabel4TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_ylabel4_tv);
        // ==============================================================================
        mYPoint16TextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_ypoint16_tv);
        mYPoint12TextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_ypoint12_tv);
        mYPoint8TextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_ypoint8_tv);
        mYPoint4TextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_ypoint4_tv);
        // ==============================================================================
        mXLineTextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_xline_tv);
        mYLineTextView = (TextView) findViewById(R.id.driving_hud_item_avg_fuel_yline_tv);
        // ==============================================================================
        mXLabel5TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_xlabel5_tv);
        mXLabel4TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_xlabel4_tv);
        mXLabel3TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_xlabel3_tv);
        mXLabel2TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_xlabel2_tv);
        mXLabel1TextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_avg_fuel_xlabel1_tv);
        // ==============================================================================
        mValue5ImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_avg_fuel_value5_iv);
        mValue4ImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_avg_fuel_value4_iv);
        mValue3ImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_avg_fuel_value3_iv);
        mValue2ImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_avg_fuel_value2_iv);
        mValue1ImageView = (CustomTranslateImageView) findViewById(R.id.driving_hud_item_avg_fuel_value1_iv);
        // The five bars are set up identically here and differ only in the values fed to them
        // later.
        mValue5ImageView.setTranslatePoint(1, -1);
        mValue4ImageView.setTranslatePoint(1, -1);
        mValue3ImageView.setTranslatePoint(1, -1);
        mValue2ImageView.setTranslatePoint(1, -1);
        mValue1ImageView.setTranslatePoint(1, -1);
        // ==============================================================================
        onViewChanged();
        // Passes the raw color code, which onColorChanged needs unresolved to look up the bar
        // drawable.
        onColorChanged(getItemData().getCOLOR());
        // ==============================================================================
        onDataChanged(null);
    }

    @Override
    void onViewChanged() {

    }

    @Override
    void onViewZoom(float zoom) {

    }

    @Override
    void onColorChanged(int colorType) {
        // colorType stays the raw code for the drawable lookup below, while color holds the
        // resolved value for text and backgrounds.
        int color = US_HUD_ITEM.getColor(colorType);
        // ==============================================================================
        mYUnitTextView.setTextColor(color);
        // ==============================================================================
        mYLabel16TextView.setTextColor(color);
        mYLabel12TextView.setTextColor(color);
        mYLabel8TextView.setTextColor(color);
        mYLabel4TextView.setTextColor(color);
        // ==============================================================================
        mYPoint16TextView.setBackgroundColor(color);
        mYPoint12TextView.setBackgroundColor(color);
        mYPoint8TextView.setBackgroundColor(color);
        mYPoint4TextView.setBackgroundColor(color);
        // ==============================================================================
        mXLineTextView.setBackgroundColor(color);
        mYLineTextView.setBackgroundColor(color);
        // ==============================================================================
        mXLabel5TextView.setTextColor(color);
        mXLabel4TextView.setTextColor(color);
        mXLabel3TextView.setTextColor(color);
        mXLabel2TextView.setTextColor(color);
        mXLabel1TextView.setTextColor(color);
        // ==============================================================================
        int drawable = UsDrivingHudItemControler.getDrawable(colorType);
        mValue5ImageView.setDrawableResource(drawable);
        mValue4ImageView.setDrawableResource(drawable);
        mValue3ImageView.setDrawableResource(drawable);
        mValue2ImageView.setDrawableResource(drawable);
        mValue1ImageView.setDrawableResource(drawable);
    }

    @Override
    void onDataChanged(LocalRoute localRoute) {
        // Bars update only while driving and with a route; a null route while driving keeps
        // whatever values were last set.
        if (isDriving()) {
            if (localRoute != null) {
                // Each bar takes the matching per-minute average from the route's calculation
                // object, from five minutes back down to the last minute.
                mValue5ImageView.postSetValueY(localRoute.getLocalRouteCal().getAvgFuel_pre5min());
                mValue4ImageView.postSetValueY(localRoute.getLocalRouteCal().getAvgFuel_pre4min());
                mValue3ImageView.postSetValueY(localRoute.getLocalRouteCal().getAvgFuel_pre3min());
                mValue2ImageView.postSetValueY(localRoute.getLocalRouteCal().getAvgFuel_pre2min());
                mValue1ImageView.postSetValueY(localRoute.getLocalRouteCal().getAvgFuel_pre1min());
            }
        } else {
            // Outside driving each bar is set to its own maximum Y, regardless of the route passed
            // in.
            mValue5ImageView.postSetValueY(mValue5ImageView.getMaxY());
            mValue4ImageView.postSetValueY(mValue4ImageView.getMaxY());
            mValue3ImageView.postSetValueY(mValue3ImageView.getMaxY());
            mValue2ImageView.postSetValueY(mValue2ImageView.getMaxY());
            mValue1ImageView.postSetValueY(mValue1ImageView.getMaxY());
        }
    }

}
