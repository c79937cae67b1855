/*
 * Shows the nearest camera on a HUD tile: an icon chosen by camera type, a speed limit for
 * limit-type cameras, and the distance in metres. onDataChanged turns a LocalRoute, or its
 * absence, into one call to setCameraData. setCameraData either clears the tile or fills it, and
 * blinks the icon, limit text and background by flipping their selected state on each update.
 * highlightCount is shared by setHighlightBg and hideHighlightBg and caps how long the background
 * blinks.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.camera.model.CameraResult;
import com.prirevan.gooddriver.camera.model.CameraType;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.camera.CameraControler;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;

public class DrivingHudItemCameraView extends BaseDrivingHudItemView {
    /**
     * Largest highlightCount at which the background still toggles; the check in setCameraData
     * uses it and the value one above it.
     */
    private static final int MAX_HIGHLIGHT_COUNT = 10;
    private FrameLayout mMainFrameLayout = null;

    private ImageView mCameraImageView = null;
    private CustomResizeNumberTextView mSpeedLimitTextView = null;
    private CustomResizeNumberTextView mDistanceTextView = null;

    private LinearLayout mUnitLinearLayout = null;
    private CustomResizeNumberTextView mUnitTextView = null;
    /**
     * Number of setHighlightBg calls since hideHighlightBg last reset it to 0.
     */
    private int highlightCount = 0;

    DrivingHudItemCameraView(Context context, US_HUD_ITEM item, HudSetting hudSetting) {
        super(context, R.layout.driving_hud_item_camera, item, hudSetting);

        mMainFrameLayout = (FrameLayout) findViewById(R.id.driving_hud_item_camera_main_fl);

        mCameraImageView = (ImageView) findViewById(R.id.driving_hud_item_camera_iv);
        mSpeedLimitTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_camera_tv);
        mDistanceTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_camera_distance_value_tv);

        mUnitLinearLayout = (LinearLayout) findViewById(R.id.driving_hud_item_camera_distance_unit_ll);
        mUnitTextView = (CustomResizeNumberTextView) findViewById(R.id.driving_hud_item_camera_distance_unit_tv);

        // Applies title visibility, colour and an empty camera state, so the tile is consistent
        // before the first route update.
        onViewChanged();
        onColorChanged(getItemData().getCOLOR());
        onDataChanged(null);
    }

    @Override
    void onViewZoom(float newSp) {

    }

    @Override
    void onViewChanged() {
        mUnitLinearLayout.setVisibility(isShowTitle() ? View.VISIBLE : View.GONE);
    }

    @Override
    void onColorChanged(int hudConfigColor) {
        int color = US_HUD_ITEM.getColor(hudConfigColor);
        mDistanceTextView.setTextColor(color);
        mUnitTextView.setTextColor(color);
    }

    @Override
    void onDataChanged(LocalRoute localRoute) {
        // Every path ends in setCameraData, and both zero-filled calls reach its cleared branch
        // because the distance is 0. Only the not-driving call passes isInit as true.
        if (isDriving()) {
            if (localRoute != null) {
                CameraResult cameraResult = localRoute.getLocalRouteCamera().getCameraResult();
                setCameraData(cameraResult.getCameraType(), cameraResult.getCameraDistance(), cameraResult.getCameraLimit(), false);
            } else {
                setCameraData(0, 0, 0, false);
            }
        } else {
            setCameraData(0, 0, 0, true);
        }
    }

    private void setCameraData(int cameraType, int cameraDistance, int cameraLimit, boolean isInit) {
        int cameraResId = CameraControler.getResByType(cameraType);
        // A type that maps to the empty icon, or a distance of 0, clears the icon, limit, distance
        // and unit, resets the highlight and returns early.
        if (cameraResId == R.drawable.driving_hud_item_camera_none
                || cameraDistance == 0) {
            mCameraImageView.setImageResource(R.drawable.driving_hud_item_camera_none);
            mSpeedLimitTextView.setText("");
            // The frame is unselected here only when the distance was showing, so repeated empty
            // updates skip it; hideHighlightBg also unselects it when highlightCount is nonzero.
            if (mDistanceTextView.getVisibility() == View.VISIBLE) {
                mDistanceTextView.setVisibility(View.GONE);
                mMainFrameLayout.setSelected(false);
            }
            mUnitTextView.setText("");
            hideHighlightBg();
            return;
        }
        mCameraImageView.setImageResource(cameraResId);
        // toggles the selected state on every update so the icon blinks
        boolean value = isInit || !mCameraImageView.isSelected();
        mCameraImageView.setSelected(value);
        // Type -1 clears the limit, and types 0 and 1 show cameraLimit. Any other type leaves the
        // limit text and background as they were.
        int speedLimitType = CameraType.getSpeedLimitType(cameraType);
        if (speedLimitType == -1) {
            mSpeedLimitTextView.setText("");
            hideHighlightBg();
        } else if (speedLimitType == 0
                || speedLimitType == 1) {
            mSpeedLimitTextView.setText(cameraLimit + "");
            mSpeedLimitTextView.setSelected(value);
            if (isHighlightBg()) {
                // Trace: at counts 0 through 10, each update toggles the frame with value and
                // raises the count, giving 11 blinks. At count 11 the frame is forced unselected
                // and the count moves to 12. After that nothing changes until hideHighlightBg sets
                // it back to 0.
                if (highlightCount <= MAX_HIGHLIGHT_COUNT) {
                    setHighlightBg(value);
                } else if (highlightCount == MAX_HIGHLIGHT_COUNT + 1) {
                    setHighlightBg(false);
                }
            } else {
                hideHighlightBg();
            }
        }

        // Reached for every camera with a nonzero distance, whatever its limit type; the unit is
        // always metres.
        if (mDistanceTextView.getVisibility() == View.GONE) {
            mDistanceTextView.setVisibility(View.VISIBLE);
        }
        mDistanceTextView.setText(cameraDistance + "");
        mUnitTextView.setText("M");
    }

    private void hideHighlightBg() {
        // Leaves the frame alone when the count is already 0, so repeated clears do no extra work.
        if (highlightCount != 0) {
            mMainFrameLayout.setSelected(false);
            highlightCount = 0;
        }
    }

    private void setHighlightBg(boolean value) {
        mMainFrameLayout.setSelected(value);
        highlightCount++;
    }

}
