/*
 * Renders the lane-change and turn indicator of the HUD as an icon plus a short text, with an
 * optional title and unit line. The constructor binds the child views, then runs onViewChanged,
 * onColorChanged and onDataChanged(null) in that order, so the item starts with its title
 * visibility, color and idle icon applied. Each later onDataChanged call walks a decision chain:
 * not driving or no route, then a device without support, then not calibrated, then an event older
 * than 5 seconds, and finally a switch on the event type. Visibility is written only when it
 * differs from the current state.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;

public class DrivingHudItemAccView extends BaseDrivingHudItemView {

    private ImageView mTypeImageView = null;
    private TextView mTypeTextView = null;
    // 标题
    private TextView mTitleTextView = null;
    // 单位
    private TextView mUnitTextView = null;

    DrivingHudItemAccView(Context context, US_HUD_ITEM itemData, HudSetting hudSetting) {
        super(context, R.layout.driving_hud_item_acc, itemData, hudSetting);
        // The child views must be bound before the calls below, since each of those methods
        // dereferences them.
        mTypeImageView = (ImageView) findViewById(R.id.driving_hud_item_acc_iv);
        mTypeTextView = (TextView) findViewById(R.id.driving_hud_item_acc_tv);
        mTitleTextView = (TextView) findViewById(R.id.driving_hud_item_common_title_tv);
        mUnitTextView = (TextView) findViewById(R.id.driving_hud_item_common_unit_tv);
        // ==============================================================================
        mTitleTextView.setText("VPRS");
        mUnitTextView.setText("");
        // ==============================================================================
        onViewChanged();
        // The stored color code is passed unresolved; onColorChanged turns it into a color with
        // US_HUD_ITEM.getColor.
        onColorChanged(getItemData().getCOLOR());
        // ==============================================================================
        onDataChanged(null);
    }

    @Override
    void onViewChanged() {
        // Title and unit are shown or hidden together; with a null setting both stay visible.
        if (isShowTitle()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mUnitTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
            mUnitTextView.setVisibility(View.GONE);
        }
    }

    @Override
    void onViewZoom(float zoom) {
        // Sizes scale linearly, e.g. zoom 1.5 gives 15 sp for both title and unit from the 10 sp
        // base.
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTITLE_SP_SIZE() * zoom);
        mUnitTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getUNIT_SP_SIZE() * zoom);
    }

    @Override
    void onColorChanged(int color) {
        // The parameter arrives as a color code and is replaced by the resolved color before it
        // reaches the type text, title and unit; the icon is not tinted.
        color = US_HUD_ITEM.getColor(color);
        mTypeTextView.setTextColor(color);
        // ==============================================================================
        mTitleTextView.setTextColor(color);
        mUnitTextView.setTextColor(color);
    }

    private void showView(int imgId, String text) {
        if (mTypeImageView.getVisibility() != View.VISIBLE)
            mTypeImageView.setVisibility(View.VISIBLE);
        mTypeImageView.setImageResource(imgId);
        // The selected flag flips on every call, so back-to-back events of any type alternate the
        // icon between selected and unselected.
        mTypeImageView.setSelected(!mTypeImageView.isSelected());
        if (mTypeTextView.getVisibility() != View.VISIBLE)
            mTypeTextView.setVisibility(View.VISIBLE);
        mTypeTextView.setText(text);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void onDataChanged(LocalRoute localRoute) {
        if (isDriving()) {
            // A missing route shows the idle icon and hides the text but, unlike the timeout and
            // default branches, leaves the old text in place.
            if (localRoute == null) {
                if (mTypeImageView.getVisibility() != View.VISIBLE)
                    mTypeImageView.setVisibility(View.VISIBLE);
                mTypeImageView.setImageResource(R.drawable.driving_hud_item_acc_none);
                if (mTypeTextView.getVisibility() != View.GONE)
                    mTypeTextView.setVisibility(View.GONE);
            } else if (localRoute.getLocalRouteDevice().isDeviceSupportAcc()) {
                if (localRoute.getLocalRouteConfig().isAccAdjust()) {
                    // An event counts for 5000 ms after its play time: with play time 8000 and now
                    // 12000 the difference is 4000 and the event shows, while at 13001 it is 5001
                    // and the item falls back to the idle icon.
                    if (SystemClock.elapsedRealtime() - localRoute.getLocalRouteVPRS().getAccPlayTime() <= 5000L) {
                        // Positive codes pick the left-hand images and their negatives pick the
                        // mirrored right-hand images with the same label; 51 to 53 and -51 to -53
                        // share one entry each, and 61 reuses the plain left or right lane-change
                        // image.
                        switch (localRoute.getLocalRouteVPRS().getAccType()) {
                            case 11:
                                showView(R.drawable.driving_hud_item_acc_left, "常规变道");
                                break;
                            case 21:
                                showView(R.drawable.driving_hud_item_acc_fierce_left, "变道过急");
                                break;
                            case 31:
                                showView(R.drawable.driving_hud_item_acc_continue_left, "连续变道");
                                break;
                            case 41:
                                showView(R.drawable.driving_hud_item_acc_sline_left, "s型变道");
                                break;
                            case 51:
                            case 52:
                            case 53:
                                showView(R.drawable.driving_hud_item_acc_break_left, "变道后刹车");
                                break;
                            case 61:
                                showView(R.drawable.driving_hud_item_acc_left, "半月形变道");
                                break;
                            case 71:
                                showView(R.drawable.driving_hud_item_acc_turn_left, "向左转弯");
                                break;
                            case 72:
                                showView(R.drawable.driving_hud_item_acc_turn_left, "向左急转弯");
                                break;
                            // ==============================================================================
                            case -11:
                                showView(R.drawable.driving_hud_item_acc_right, "常规变道");
                                break;
                            case -21:
                                showView(R.drawable.driving_hud_item_acc_fierce_right, "变道过急");
                                break;
                            case -31:
                                showView(R.drawable.driving_hud_item_acc_continue_right, "连续变道");
                                break;
                            case -41:
                                showView(R.drawable.driving_hud_item_acc_sline_right, "s型变道");
                                break;
                            case -51:
                            case -52:
                            case -53:
                                showView(R.drawable.driving_hud_item_acc_break_right, "变道后刹车");
                                break;
                            case -61:
                                showView(R.drawable.driving_hud_item_acc_right, "半月形变道");
                                break;
                            case -71:
                                showView(R.drawable.driving_hud_item_acc_turn_right, "向右转弯");
                                break;
                            case -72:
                                showView(R.drawable.driving_hud_item_acc_turn_right, "向右急转弯");
                                break;
                            // ==============================================================================
                            default:
                                if (mTypeImageView.getVisibility() != View.VISIBLE)
                                    mTypeImageView.setVisibility(View.VISIBLE);
                                mTypeImageView.setImageResource(R.drawable.driving_hud_item_acc_none);
                                if (mTypeTextView.getVisibility() != View.GONE) {
                                    mTypeTextView.setText("");
                                    mTypeTextView.setVisibility(View.GONE);
                                }
                                break;
                        }
                    } else {
                        if (mTypeImageView.getVisibility() != View.VISIBLE)
                            mTypeImageView.setVisibility(View.VISIBLE);
                        mTypeImageView.setImageResource(R.drawable.driving_hud_item_acc_none);
                        if (mTypeTextView.getVisibility() != View.GONE) {
                            mTypeTextView.setText("");
                            mTypeTextView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // Uncalibrated: the icon is hidden and marked selected only on the transition
                    // from visible, and the text reads not calibrated.
                    if (mTypeImageView.getVisibility() != View.GONE) {
                        mTypeImageView.setVisibility(View.GONE);
                        mTypeImageView.setSelected(true);
                    }
                    if (mTypeTextView.getVisibility() != View.VISIBLE)
                        mTypeTextView.setVisibility(View.VISIBLE);
                    mTypeTextView.setText("未校准");
                }
            } else {
                // Device without acceleration support: same layout as the uncalibrated case, but
                // with the not-supported text.
                if (mTypeImageView.getVisibility() != View.GONE) {
                    mTypeImageView.setVisibility(View.GONE);
                    mTypeImageView.setSelected(true);
                }
                if (mTypeTextView.getVisibility() != View.VISIBLE)
                    mTypeTextView.setVisibility(View.VISIBLE);
                mTypeTextView.setText("不支持");
            }
        } else {
            // Outside driving the item stays idle whatever route is passed.
            if (mTypeImageView.getVisibility() != View.VISIBLE)
                mTypeImageView.setVisibility(View.VISIBLE);
            mTypeImageView.setImageResource(R.drawable.driving_hud_item_acc_none);
            if (mTypeTextView.getVisibility() != View.GONE)
                mTypeTextView.setVisibility(View.GONE);
        }
    }

}
