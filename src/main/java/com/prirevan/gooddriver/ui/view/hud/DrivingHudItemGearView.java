/*
 * Shows a gear diagram for the driving HUD: six gear labels, a separate neutral row, and a
 * fallback view for vehicles whose maximum gear is not 5 or 6. The constructor reads MAX_GEAR for
 * the shown vehicle once and picks the diagram or the fallback. It then runs onViewChanged,
 * onColorChanged and onDataChanged(null) to set the starting state. Each data update passes the
 * two values getGearNow and getGearRight to setGear, which marks labels through their selected
 * state, while setColor gives every label a matching text color list and background.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;

public class DrivingHudItemGearView extends BaseDrivingHudItemView
{
    /**
     * Labels for gears 1 to 6; index i stands for gear i + 1.
     */
    private CustomResizeNumberTextView[] mGearTextViews = null;
    private LinearLayout mGear0LinearLayout = null;
    private LinearLayout mSupportLinearLayout = null;
    private FrameLayout mNoSupportFrameLayout = null;
    private CustomResizeNumberTextView mNoSupportTextView = null;
    private TextView mTitleTextView = null;
    private TextView mUnitTextView = null;

    /**
     * Read once in the constructor: 5 and 6 show the diagram and any other value shows the
     * fallback, while 0 also enables the title, unit and single-color handling below.
     */
    private final int MAX_GEAR;

    DrivingHudItemGearView(Context context, US_HUD_ITEM hiData, HudSetting hudSetting)
    {
        super(context, R.layout.driving_hud_item_gear, hiData, hudSetting);

        int[] res = {R.id.driving_hud_item_gear1_tv, R.id.driving_hud_item_gear2_tv, R.id.driving_hud_item_gear3_tv, R.id.driving_hud_item_gear4_tv, R.id.driving_hud_item_gear5_tv, R.id.driving_hud_item_gear6_tv};
        mGearTextViews = new CustomResizeNumberTextView[res.length];
        for (int i = 0; i < res.length; i++)
        {
            mGearTextViews[i] = (CustomResizeNumberTextView) findViewById(res[i]);
            // All labels start selected, the same look that setGear gives for unknown gears.
            mGearTextViews[i].setSelected(true);
        }

        mGear0LinearLayout = (LinearLayout) findViewById(R.id.driving_hud_item_gear0_ll);
        mGear0LinearLayout.setVisibility(View.GONE);

        mSupportLinearLayout = (LinearLayout) findViewById(R.id.driving_hud_item_gear_support_ll);
        mNoSupportFrameLayout = (FrameLayout) findViewById(R.id.driving_hud_item_gear_no_support_fl);
        mNoSupportTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_gear_no_support_tv);

        mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);

        mTitleTextView.setText("挡位图");
        mUnitTextView.setText("挡");

        MAX_GEAR = VehicleDataControler.getMaxSupportGear(VehicleControler.getShowVehicle());
        if (MAX_GEAR == 5)
        {
            mSupportLinearLayout.setVisibility(View.VISIBLE);
            mNoSupportFrameLayout.setVisibility(View.GONE);

            // With five gears the sixth label is hidden, and every loop below stops at index 4.
            mGearTextViews[mGearTextViews.length - 1].setVisibility(View.GONE);
        } else if (MAX_GEAR == 6)
        {
            mSupportLinearLayout.setVisibility(View.VISIBLE);
            mNoSupportFrameLayout.setVisibility(View.GONE);

            mGearTextViews[mGearTextViews.length - 1].setVisibility(View.VISIBLE);
        } else
        {
            mSupportLinearLayout.setVisibility(View.GONE);
            mNoSupportFrameLayout.setVisibility(View.VISIBLE);
        }

        // Runs the change hooks once so that visibility, color and the idle gear look are set
        // before the first data update.
        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewZoom(float scale)
    {
        // Title and unit sizes scale from their base sp sizes; for example, a scale of 1.5 gives
        // 1.5 times each base size.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITLE_SP_SIZE() * scale);
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getUNIT_SP_SIZE() * scale);
    }

    @Override
    void onViewChanged()
    {
        // Title and unit visibility follow the setting only when MAX_GEAR is 0.
        if (MAX_GEAR == 0)
        {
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
    }

    @Override
    void onColorChanged(int intValue)
    {
        // When MAX_GEAR is 0, the fallback, title and unit are tinted with one color; for other
        // values the gear labels are recolored through setColor.
        if (MAX_GEAR == 0)
        {
            int color = US_HUD_ITEM.getColor(intValue);
            mNoSupportTextView.setTextColor(color);
            mTitleTextView.setTextColor(color);
            mUnitTextView.setTextColor(color);
        } else
        {
            setColor(intValue);
        }
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Outside driving, setGear(-1, -1) forces the all-selected look; a null route while
        // driving leaves the labels as they are.
        if (!isDriving())
            setGear(-1, -1);
        else if (localRoute != null)
            setGear(localRoute.getLocalRouteCal().getGearNow(), localRoute.getLocalRouteCal().getGearRight());
    }

    private void setGear(int g1, int g2)
    {
        if (MAX_GEAR == 0)
            return;
        // Any gear below 0 or above MAX_GEAR, for example -1, or 6 on a five-gear car, hides the
        // neutral row and selects every label.
        if (g1 < 0 || g1 > MAX_GEAR || g2 < 0 || g2 > MAX_GEAR)
        {
            if (mGear0LinearLayout.getVisibility() != View.GONE)
                mGear0LinearLayout.setVisibility(View.GONE);

            for (int i = 0; i < MAX_GEAR; i++)
                mGearTextViews[i].setSelected(true);
            return;
        }

        // When both values are 0, the neutral row is shown and the labels are left untouched; when
        // only one of them is 0, the row is hidden and every label is selected.
        if (g1 == 0 || g2 == 0)
        {
            if (g1 == g2)
            {
                if (mGear0LinearLayout.getVisibility() != View.VISIBLE)
                    mGear0LinearLayout.setVisibility(View.VISIBLE);
            } else
            {
                if (mGear0LinearLayout.getVisibility() != View.GONE)
                    mGear0LinearLayout.setVisibility(View.GONE);

                for (int i = 0; i < MAX_GEAR; i++)
                    mGearTextViews[i].setSelected(true);
            }
            return;
        }

        if (mGear0LinearLayout.getVisibility() != View.GONE)
            mGear0LinearLayout.setVisibility(View.GONE);

        // Equal gears select only that label: g1 = g2 = 3 selects index 2 and clears the rest.
        if (g1 == g2)
        {
            for (int i = 0; i < MAX_GEAR; i++)
                mGearTextViews[i].setSelected((i == g1 - 1));
        } else if (g1 < g2)
        {
            for (int i = 0; i < MAX_GEAR; i++)
            {
                if (i == g1 - 1)
                    mGearTextViews[i].setSelected(true);
                else if (i == g2 - 1)
                    mGearTextViews[i].setSelected(!mGearTextViews[i].isSelected());
                else
                    mGearTextViews[i].setSelected(false);
            }
        } else
        {
            for (int i = 0; i < MAX_GEAR; i++)
            {
                if (i == g1 - 1)
                    mGearTextViews[i].setSelected(true);
                else if (i == g2 - 1)
                    mGearTextViews[i].setSelected(!mGearTextViews[i].isSelected());
                else
                    mGearTextViews[i].setSelected(false);
            }
        }
    }

    private void setColor(int intValue)
    {
        // Grey is the default, so any value outside 1 to 9 gives grey text and the grey
        // background.
        int color = R.color.driving_hud_grey, bg = R.drawable.driving_hud_gear_bg_grey_sel;
        switch (intValue)
        {
            case 1:
                color = R.color.driving_hud_gear_color_green;
                bg = R.drawable.driving_hud_gear_bg_green;
                break;
            case 2:
                color = R.color.driving_hud_gear_color_white;
                bg = R.drawable.driving_hud_gear_bg_white;
                break;
            case 3:
                color = R.color.driving_hud_gear_color_blue;
                bg = R.drawable.driving_hud_gear_bg_blue;
                break;
            case 4:
                color = R.color.driving_hud_gear_color_yellow;
                bg = R.drawable.driving_hud_gear_bg_yellow;
                break;
            case 5:
                color = R.color.driving_hud_gear_color_purple;
                bg = R.drawable.driving_hud_gear_bg_purple;
                break;
            case 6:
                color = R.color.driving_hud_gear_color_orange;
                bg = R.drawable.driving_hud_gear_bg_orange;
                break;
            case 7:
                color = R.color.driving_hud_gear_color_electric_blue;
                bg = R.drawable.driving_hud_gear_bg_electric_blue;
                break;
            case 8:
                color = R.color.driving_hud_gear_color_red;
                bg = R.drawable.driving_hud_gear_bg_red;
                break;
            case 9:
                color = R.color.driving_hud_gear_color_dark_purple;
                bg = R.drawable.driving_hud_gear_bg_dark_purple;
                break;
        }
        for (CustomResizeNumberTextView ctv : mGearTextViews)
        {
            // A color state list is set, so the text color can differ by the selected state that
            // setGear toggles.
            ctv.setTextColor(ctv.getResources().getColorStateList(color));
            ctv.setBackgroundResource(bg);
        }
    }
}
