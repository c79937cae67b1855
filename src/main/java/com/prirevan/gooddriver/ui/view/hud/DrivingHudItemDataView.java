/*
 * Shows one driving value on a HUD tile, picked by the item's ID from 0 to 40. The constructor
 * looks up the title and unit for that ID, keeps the speed-limit row only for ID 14, shows a
 * starting value and then sets the text length through initTextLength. On each update
 * onDataChanged does one of two things: for IDs 0 and 1 it formats fuel rates itself and switches
 * units, and for every other ID it takes the string from getData. For ID 14 it also adds the
 * camera limit. An ID with no case in initTextLength or getData throws IllegalArgumentException,
 * so an unknown ID fails during construction.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.UsDrivingHudItemControler;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;

public class DrivingHudItemDataView extends BaseDrivingHudItemView {
    private static final String TAG = "DrivingHudItemDataView";

    private CustomResizeNumberTextView mValueTextView = null;

    private TextView mTitleTextView = null;
    private TextView mUnitTextView = null;
    private TextView mSpeedLimitTextView = null;

    DrivingHudItemDataView(Context context, US_HUD_ITEM item, HudSetting hudSetting) {
        super(context, R.layout.driving_hud_item_data, item, hudSetting);

        // setWillNotDraw(false) makes Android call onDraw for this frame; a ViewGroup skips its
        // own drawing by default.
        findViewById(R.id.driving_hud_item_data_main_fl).setWillNotDraw(false);
        mValueTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_data_value_tv);
        mSpeedLimitTextView = (TextView) findViewById(R.id.driving_hud_item_data_speedlimit_tv);
        // Stays hidden until onDataChanged finds a camera limit above 0 for ID 14.
        mSpeedLimitTextView.setVisibility(View.GONE);
        mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);

        // Title and unit are fixed by ID here; only IDs 0 and 1 replace the unit text later, in
        // onDataChanged.
        mTitleTextView.setText(UsDrivingHudItemControler.getDataTitle(getItemData().getID()));
        mUnitTextView.setText(UsDrivingHudItemControler.getDataUnit(getItemData().getID()));
        // Only ID 14 keeps the speed-limit container visible, and it is the same ID whose limit
        // onDataChanged fills in.
        if(item.getID() != 14){
            findViewById(R.id.driving_hud_item_data_speedlimit_ll).setVisibility(View.GONE);
        } else {
            findViewById(R.id.driving_hud_item_data_speedlimit_ll).setVisibility(View.VISIBLE);
        }

        onViewChanged();
        onColorChanged(getItemData().getCOLOR());

        // Shows a starting value before the text length is set; when not driving, every ID except
        // 6 shows 0.
        onDataChanged(null);

        // Runs last and throws for any ID outside 0 to 40, so this call is where an unknown ID
        // stops construction.
        initTextLength();
    }

    @Override
    void onViewChanged() {
        if (isShowTitle()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mUnitTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
            mUnitTextView.setVisibility(View.GONE);
        }
    }

    @Override
    void onViewZoom(float newSp) {
        // Scales the base class's fixed title and unit sizes by newSp; the value text is not
        // resized here. For example, newSp 1.5 with a title size of 12 gives 18 sp.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSp * getTITLE_SP_SIZE());
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSp * getUNIT_SP_SIZE());
    }

    @Override
    void onColorChanged(int hudConfigColor) {
        // The config colour is converted once, and the same result goes to the value, title and
        // unit.
        int color = US_HUD_ITEM.getColor(hudConfigColor);
        mValueTextView.setTextColor(color);
        mTitleTextView.setTextColor(color);
        mUnitTextView.setTextColor(color);
    }

    @Override
    void onDataChanged(LocalRoute localRoute) {
        // While driving, a null route changes no text; only a non-null route refreshes it.
        if (isDriving()) {
            if (localRoute != null) {
                switch (getItemData().getID()) {
                    case 0:
                        // standing still: show fuel per hour instead of per 100 km
                        if (localRoute.getLocalRouteObd().getValue(-269) == 0) {
                            mUnitTextView.setText(R.string.unit_lph);
                            mValueTextView.setText(DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getNowFuel_lph()));
                        } else {
                            mUnitTextView.setText(R.string.unit_lp100km);
                            mValueTextView.setText(DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getNowFuel_lp100km()));
                        }
                        break;
                    case 1:
                        // The trip average uses per-hour units while recorded mileage is 0 and
                        // per-100-km units once there is any mileage; the unit text switches to
                        // match.
                        if (localRoute.getLocalRouteCal().getMileage() == 0) {
                            mUnitTextView.setText(R.string.unit_lph);
                            mValueTextView.setText(DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getAvgFuel_lph()));
                        } else {
                            mUnitTextView.setText(R.string.unit_lp100km);
                            mValueTextView.setText(DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getAvgFuel_lp100km()));
                        }
                        break;
                    default:
                        // Every other ID, including 14, takes its text from getData.
                        final String dataValue = getData(localRoute);
                        // getData returns this marker when isCommandSupport is false. The value
                        // view then gets length 4.5 in place of the per-ID value from
                        // initTextLength.
                        if (dataValue.equals("不支持")) {
                            mValueTextView.setTextLength(4.5f);
                        }
                        mValueTextView.setText(dataValue);
                        break;
                }

                // Runs after the switch, so ID 14 shows the getData value and also the camera
                // limit beside it when that limit is above 0. A limit of 0 or below hides it.
                if(getItemData().getID() == 14){
                    int cameraLimit = localRoute.getLocalRouteCamera().getCameraResult().getCameraLimit();
                    if(cameraLimit > 0){
                        mSpeedLimitTextView.setVisibility(View.VISIBLE);
                        mSpeedLimitTextView.setText(cameraLimit + "");
                    } else {
                        mSpeedLimitTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // Not driving: the route is ignored and each ID shows a fixed placeholder.
            switch (getItemData().getID()) {
                case 9:
                case 20:
                    mValueTextView.setText("" + 0);
                    break;
                case 6:
                    mValueTextView.setText("方向");
                    break;
                case 14:
                    // Hides the limit text, since no camera limit is set, then falls through to
                    // show 0.
                    mSpeedLimitTextView.setVisibility(View.GONE);
                    // falls through
                default:
                    mValueTextView.setText("" + 0);
            }
        }
    }


    /**
     * Passes a per-ID length, some of them fractional such as 2.5 or 3.5, to setTextLength on the
     * value view. Every ID from 0 to 40 has a case, the same set getData handles.
     */
    private void initTextLength() {
        switch (getItemData().getID()) {
            case 0:
                mValueTextView.setTextLength(3);
                break;
            case 1:
                mValueTextView.setTextLength(3);
                break;
            case 2:
                mValueTextView.setTextLength(2.5f);
                break;
            case 3:
                mValueTextView.setTextLength(3);
                break;
            case 4:
            case 40:
                mValueTextView.setTextLength(3.5f);
                break;
            case 5:
                mValueTextView.setTextLength(1);
                break;
            case 6:
                mValueTextView.setTextLength(3);
                break;
            case 7:
                mValueTextView.setTextLength(2);
                break;
            case 8:
                mValueTextView.setTextLength(3.5f);
                break;
            case 9:
                mValueTextView.setTextLength(3.5f);
                break;
            case 10:
                mValueTextView.setTextLength(3);
                break;
            case 11:
                mValueTextView.setTextLength(2);
                break;
            case 12:
                mValueTextView.setTextLength(3);
                break;
            case 13:
                mValueTextView.setTextLength(3.5f);
                break;
            case 14:
                mValueTextView.setTextLength(2);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                mValueTextView.setTextLength(3);
                break;
            case 20:
                mValueTextView.setTextLength(3.5f);
                break;
            case 21:
            case 22:
                mValueTextView.setTextLength(3);
                break;
            case 23:
                mValueTextView.setTextLength(2.5f);
                break;
            case 24:
            case 25:
            case 26:
                mValueTextView.setTextLength(3);
                break;
            case 27:
                mValueTextView.setTextLength(1);
                break;
            case 28:
            case 29:
            case 30:
                mValueTextView.setTextLength(3.5f);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
                mValueTextView.setTextLength(3);
                break;
            case 36:
                mValueTextView.setTextLength(3.5f);
                break;
            case 37:
                mValueTextView.setTextLength(3);
                break;
            case 38:
                mValueTextView.setTextLength(3);
                break;
            case 39:
                mValueTextView.setTextLength(5);
                break;
            default:
                // Reached only for IDs below 0 or above 40, and only from the constructor.
                throw new IllegalArgumentException("DrivingHudItemDataView Illegal ID " + getItemData().getID());
        }
    }


    /**
     * Maps the ID to a formatted string from the route's calculated data, location, OBD values or
     * vehicle record. Most OBD cases check isCommandSupport for the code they read and return the
     * marker string when it is false. IDs 11, 13, 14, 15, 18 and 23 read their OBD value without
     * that check.
     */
    private String getData(LocalRoute localRoute) {
        switch (getItemData().getID()) {
            case 0:
                return DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getNowFuel_lp100km());
            case 1:
                return DataFormatControler.formatAvgfuelWhileDriving(localRoute.getLocalRouteCal().getAvgFuel_lp100km());
            case 2:
                return DataFormatControler.formatFuel(localRoute.getLocalRouteCal().getFuel());
            case 3:
                return DataFormatControler.formatMileage(localRoute.getLocalRouteCal().getMileage());
            case 4:
                return DataFormatControler.formatCost(localRoute.getLocalRouteCal().getCost());
            case 5:
                int gearNow = localRoute.getLocalRouteCal().getGearNow();
                // A gear of -1 is shown as 0 rather than -1.
                if (gearNow == -1) {
                    return 0 + "";
                } else {
                    return gearNow + "";
                }
            case 6:
                return localRoute.getLocalRouteLocation().getDirect();
            case 7:
                // Adding 0.5 before the int cast rounds the speed, so 42.6 becomes 43 and 42.4
                // becomes 42.
                return (int) (localRoute.getLocalRouteLocation().getGpsSpeed() + 0.5f) + "";
            case 8:
                // Altitude is truncated, not rounded, so 120.9 shows as 120.
                return (int) localRoute.getLocalRouteLocation().getGpsAltitude() + "";
            case 9:
                // The check is on command 303, but the value shown comes from the calculated FLI
                // mileage, not from the OBD reading.
                return localRoute.getLocalRouteObd().isCommandSupport(303) ? DataFormatControler.formatLeftMileage(localRoute.getLocalRouteCal().getFLIMileage()) : "不支持";
            case 10:
                return localRoute.getLocalRouteObd().isCommandSupport(260) ? formatN1(localRoute.getLocalRouteObd().getValue(260)) : "不支持";
            case 11:
                return (int) localRoute.getLocalRouteObd().getValue(261) + "";
            case 12:
                return localRoute.getLocalRouteObd().isCommandSupport(267) ? (int) localRoute.getLocalRouteObd().getValue(267) + "" : "不支持";
            case 13:
                return (int) localRoute.getLocalRouteObd().getValue(268) + "";
            case 14:
                return (int) localRoute.getLocalRouteObd().getValue(-269) + "";
            case 15:
                return formatN1(localRoute.getLocalRouteObd().getValue(270));
            case 16:
                return localRoute.getLocalRouteObd().isCommandSupport(271) ? (int) localRoute.getLocalRouteObd().getValue(271) + "" : "不支持";
            case 17:
                return localRoute.getLocalRouteObd().isCommandSupport(272) ? formatN1(localRoute.getLocalRouteObd().getValue(272)) : "不支持";
            case 18:
                return formatN1(localRoute.getLocalRouteObd().getValue(273));
            case 19:
                return localRoute.getLocalRouteObd().isCommandSupport(277) ? formatN1(localRoute.getLocalRouteObd().getValue(277)) : "不支持";
            case 20:
                return localRoute.getLocalRouteObd().isCommandSupport(303) ? formatN1(localRoute.getLocalRouteObd().getValue(303)) : "不支持";
            case 21:
                return localRoute.getLocalRouteObd().isCommandSupport(308) ? formatN1(localRoute.getLocalRouteObd().getValue(308)) : "不支持";
            case 22:
                return localRoute.getLocalRouteObd().isCommandSupport(316) ? formatN1(localRoute.getLocalRouteObd().getValue(316)) : "不支持";
            case 23:
                return formatN1(localRoute.getLocalRouteObd().getValue(322));
            case 24:
                return localRoute.getLocalRouteObd().isCommandSupport(323) ? formatN1(localRoute.getLocalRouteObd().getValue(323)) : "不支持";
            case 25:
                return localRoute.getLocalRouteObd().isCommandSupport(326) ? (int) localRoute.getLocalRouteObd().getValue(326) + "" : "不支持";
            case 26:
                return localRoute.getLocalRouteObd().isCommandSupport(329) ? formatN1(localRoute.getLocalRouteObd().getValue(329)) : "不支持";
            case 27:
                return localRoute.getLocalRouteCal().getWaitAllCount() + "";
            case 28:
                return formatN1(localRoute.getLocalRouteCal().getWaitAllFuel_ml());
            case 29:
                return formatN1(localRoute.getLocalRouteCal().getWaitFuel_ml());
            case 30:
                return formatN1(localRoute.getLocalRouteCal().getWaitAllCost());
            case 31:
                return localRoute.getLocalRouteObd().isCommandSupport(262) ? formatN1(localRoute.getLocalRouteObd().getValue(262)) : "不支持";
            case 32:
                return localRoute.getLocalRouteObd().isCommandSupport(263) ? formatN1(localRoute.getLocalRouteObd().getValue(263)) : "不支持";
            case 33:
                return formatN1(localRoute.getLocalRouteCal().getPower());
            case 34:
                return formatN1(localRoute.getLocalRouteCal().getTorque());
            case 35:
                // Scales power by 1.36 before formatting, so a power of 100 becomes 136.
                return formatN1(localRoute.getLocalRouteCal().getPower() * 1.36f);
            case 36:
                return localRoute.getLocalRouteObd().isCommandSupport(367) ? formatN1(localRoute.getLocalRouteObd().getValue(367)) : "不支持";
            case 37:
                return DataFormatControler.formatSpeed(localRoute.getLocalRouteCal().getAvgSpeed());
            case 38:
                return DataFormatControler.formatAvgfuelWhileDriving(localRoute.getVehicle().getUV_T_AVG_FC_KM());
            case 39:
                // Adds the current trip mileage to the OBD reading for 4096 before formatCommon0;
                // for example, 5000 plus 12 gives 5012.
                return localRoute.getLocalRouteObd().isCommandSupport(4096) ? DataFormatControler.formatCommon0(localRoute.getLocalRouteObd().getValue(4096) + localRoute.getLocalRouteCal().getCurrentMileage()) : "不支持";
            case 40:
                return DataFormatControler.formatCost(localRoute.getLocalRouteCal().getAvgCost());
        }
        // Reached only when no case matched, meaning an ID outside 0 to 40.
        throw new IllegalArgumentException("DrivingHudItemDataView illegal ID " + getItemData().getID());
    }

    /**
     * Sends the many float readings above through DataFormatControler.formatCommonN1 in one place.
     */
    private String formatN1(float value) {
        return DataFormatControler.formatCommonN1(value);
    }

}
