/*
 * Shows a tire-pressure status in the HUD: an icon whose selected state marks normal or abnormal,
 * an optional message, and a TPMS title whose color follows its selected state. onDataChanged
 * reads the route's tire result set and picks one message in a fixed priority: tire state errors,
 * then left-right imbalance, then sensor device errors, else normal. showView and showNormal
 * switch the same views between the abnormal and normal looks. A device without the needed support
 * gets a separate not-supported look instead.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;

/**
 * 胎压HUD
 */
public class DrivingHudItemTireView extends BaseDrivingHudItemView
{
    private ImageView mStateImageView = null;

    private TextView mStateTextView = null;

    private TextView mTitleTextView = null;

    private TextView mUnitTextView = null;

    DrivingHudItemTireView(Context context, US_HUD_ITEM itemData, HudSetting view)
    {
        super(context, R.layout.driving_hud_item_tire, itemData, view);

        this.mStateImageView = (ImageView) findViewById(R.id.driving_hud_item_tire_iv);
        this.mStateTextView = (TextView) findViewById(R.id.driving_hud_item_tire_tv);
        this.mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        // The title uses a color state list, so setSelected on the title switches its color.
        // onColorChanged is empty, so the item color never overrides this.
        this.mTitleTextView.setTextColor(context.getResources().getColorStateList(R.color.driving_hud_tire_green_red));
        this.mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);

        mTitleTextView.setText("TPMS");
        mUnitTextView.setText("");

        // initView sets the normal icon and hides the message. Unlike showNormal, it leaves the
        // title's selected state unchanged.
        initView();// 初始化显示 正常
        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    private void initView()
    {
        // Visibility is only written when it differs from the wanted value, and showView and
        // showNormal follow the same pattern.
        if (mStateImageView.getVisibility() != View.VISIBLE)
            mStateImageView.setVisibility(View.VISIBLE);
        mStateImageView.setSelected(false);// 正常
        if (mStateTextView.getVisibility() != View.GONE)
            mStateTextView.setVisibility(View.GONE);
    }

    @Override
    void onViewChanged()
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

    @Override
    void onViewZoom(float zoom)
    {
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITLE_SP_SIZE() * zoom);
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getUNIT_SP_SIZE() * zoom);
    }

    @Override
    void onColorChanged(int itemColor)
    {
    }

    /**
     * Marks both the icon and the title abnormal and shows the given message.
     */
    private void showView(String s)
    {
        if (mStateImageView.getVisibility() != View.VISIBLE)
            mStateImageView.setVisibility(View.VISIBLE);
        mStateImageView.setSelected(true);// 异常
        if (mStateTextView.getVisibility() != View.VISIBLE)
            mStateTextView.setVisibility(View.VISIBLE);
        mStateTextView.setText(s);
        mTitleTextView.setSelected(true);// 异常
    }

    private void showNormal()
    {
        if (mStateImageView.getVisibility() != View.VISIBLE)
            mStateImageView.setVisibility(View.VISIBLE);
        mStateImageView.setSelected(false);// 正常
        if (mStateTextView.getVisibility() != View.GONE)
            mStateTextView.setVisibility(View.GONE);
        mTitleTextView.setSelected(false);// 正常
    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Outside driving the item shows the normal look, whatever the last tire data was.
        if (!isDriving())
        {
            showNormal();
            return;
        }

        // While driving, a null route keeps whatever is already shown.
        if (localRoute == null) return;
        if (localRoute.getLocalRouteDevice().isDeviceSupportAtt())
        {
            VehicleTireResultSet vtrs = localRoute.getLocalRouteTire().getVehicleTireResultSet();
            // A missing result set counts as normal.
            if (vtrs == null)
            {
                showNormal();
                return;
            }

            int stateError = vtrs.getTireStateErrorCount();
            if (stateError > 0)
            {
                // With exactly one tire error, that tire's name gets a suffix. A null pressure
                // message gives the over-temperature text. A non-null message gives the generic
                // abnormal text when the temperature is too high, and the pressure message itself
                // otherwise.
                if (stateError == 1)
                {
                    VehicleLastTire vlt = vtrs.getTireStateErrorIndexWhileHasOneTireStateError();// 有错误的（只获取一个）
                    String smsg = vlt.getPressureStateErrorMessage();
                    if (smsg == null)
                    {
                        showView(TIRE_AT_T.getTireName(vlt.getIndex()) + "温度过高");
                    } else
                    {
                        if (vlt.isTemperatureTooHigh())
                        {
                            showView(TIRE_AT_T.getTireName(vlt.getIndex()) + "异常");
                        } else
                        {
                            showView(TIRE_AT_T.getTireName(vlt.getIndex()) + smsg);
                        }
                    }
                } else
                {
                    // Several tire errors are reported together under the name returned for index
                    // -1.
                    showView(TIRE_AT_T.getTireName(-1) + "异常");
                }
            } else if (vtrs.isUnbalance())
            {
                // Imbalance is checked only when there are no tire state errors.
                showView("左右胎压不平衡");
            } else
            {
                // Device errors rank last: one error names the device with its message, and
                // several give a single generic sensor text.
                int deviceStateError = vtrs.getDeviceStateErrorCount();
                if (deviceStateError > 0)
                {
                    if (deviceStateError == 1)
                    {
                        VehicleLastTire vlt = vtrs.getDeviceStateErrorIndexWhileHasOneDeviceStateError();//有错误的（只获取一个）
                        showView(TIRE_AT_T.getDeviceName(vlt.getIndex()) + vlt.getDeviceStateErrorMessage());
                    } else
                    {
                        showView("汽车轮胎传感器异常");
                    }
                } else
                {
                    showNormal();// 正常
                }
            }
        } else
        {
            // Unsupported devices hide the icon and show the not-supported text, with the title
            // marked abnormal.
            if (mStateImageView.getVisibility() != View.GONE)
            {
                mStateImageView.setVisibility(View.GONE);
                mStateImageView.setSelected(true);// 异常
            }
            if (mStateTextView.getVisibility() != View.VISIBLE)
                mStateTextView.setVisibility(View.VISIBLE);
            mStateTextView.setText("不支持");
            mTitleTextView.setSelected(true);// 异常
        }
    }
}
