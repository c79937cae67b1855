/*
 * Shows one of several clock or duration readings as hours-minutes-seconds text, with both the
 * reading and its title chosen by the item's ID. The constructor binds the views, sets the title
 * and an empty unit, then runs the view, color and data hooks once. While driving, onDataChanged
 * formats a value through getTime. Outside driving it shows a zero interval.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.UsDrivingHudItemControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.Date;

/**
 * 时间HUD
 */
public class DrivingHudItemTimeView extends BaseDrivingHudItemView
{
    private CustomResizeNumberTextView mValueTextView = null;

    private TextView mTitleTextView = null;

    private TextView mUnitTextView = null;

    DrivingHudItemTimeView(Context context, US_HUD_ITEM itemData, HudSetting view)
    {
        super(context, R.layout.driving_hud_item_time, itemData, view);
        this.mValueTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_time_value_tv);
        this.mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        this.mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);

        // The title is picked by the same item ID that getTime switches on.
        mTitleTextView.setText(UsDrivingHudItemControler.getTimeTitle(getItemData().getID()));
        mUnitTextView.setText("");

        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewZoom(float zoom)
    {
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITLE_SP_SIZE() * zoom);
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getUNIT_SP_SIZE() * zoom);
    }

    @Override
    void onViewChanged()
    {
        // Only the title is toggled here. The unit label, which is empty, keeps its layout
        // visibility.
        this.mTitleTextView.setVisibility(isShowTitle() ? View.VISIBLE : View.GONE);
    }

    @Override
    void onColorChanged(int itemColor)
    {
        // The value and the title take the mapped item color, and the unit label keeps its layout
        // color.
        int color = US_HUD_ITEM.getColor(itemColor);

        mValueTextView.setTextColor(color);
        mTitleTextView.setTextColor(color);
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        if (isDriving())
        {
            // While driving, a null route leaves the previous text in place.
            if (localRoute == null) return;
            this.mValueTextView.setText(getTime(localRoute));
        } else
        {
            mValueTextView.setText(TimeHelper.getIntervalTimeHHMMSS(0L));
        }
    }

    private String getTime(LocalRoute localRoute)
    {
        // ID 0 passes getTimeLength unscaled, and IDs 2 and 3 multiply their second counts by 1000
        // first, so a wait of 90 is passed as 90000. ID 1 ignores the route and formats the
        // current wall-clock time.
        switch (getItemData().getID())
        {
            case 0:
                return TimeHelper.getIntervalTimeHHMMSS(localRoute.getLocalRouteCal().getTimeLength());
            case 1:
                return TimeUtils.date2String(new Date(), "HH:mm:ss");
            case 2:
                return TimeHelper.getIntervalTimeHHMMSS(localRoute.getLocalRouteCal().getWaitAllSecond() * 1000);
            case 3:
                return TimeHelper.getIntervalTimeHHMMSS(localRoute.getLocalRouteCal().getWaitSecond() * 1000);
            // An unknown ID yields null, which TextView shows as empty text.
            default:
                return null;
        }
    }
}
