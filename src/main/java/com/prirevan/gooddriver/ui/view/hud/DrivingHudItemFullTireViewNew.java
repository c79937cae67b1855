/*
 * Shows four tire tiles for the driving HUD, using a portrait or a landscape container depending
 * on the orientation. setOrientation hides the other container, and setView rebuilds the four
 * TireOrientationFragment.TireView wrappers from the visible one, so later data updates reach only
 * the tiles on screen. While driving, each update passes the route and its tire result set to
 * every wrapper.
 */
package com.prirevan.gooddriver.ui.view.hud;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.bean.US_HUD_ITEM;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.local.HudSetting;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui.activity.driving.fragment.TireOrientationFragment;

public class DrivingHudItemFullTireViewNew extends BaseDrivingHudItemView
{
    private View mLandscapeView = null, mPortraitView = null;
    private TireOrientationFragment.TireView[] mTireView = null;

    DrivingHudItemFullTireViewNew(Context context, US_HUD_ITEM hiData, HudSetting hudSetting)
    {
        super(context, R.layout.layout_driving_hud_item_tire_full_new, hiData, hudSetting);
        mLandscapeView = findViewById(R.id.fragment_driving_tire_landscape_fl);
        mPortraitView = findViewById(R.id.fragment_driving_tire_portrait_fl);

        // Applying the starting orientation here builds mTireView before any data update can
        // arrive.
        setOrientation(context.getResources().getConfiguration().orientation);
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        setOrientation(orientation);
    }

    /**
     * Any orientation other than portrait, including an undefined one, uses the landscape
     * container.
     */
    private void setOrientation(int orientation)
    {
        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            mLandscapeView.setVisibility(View.GONE);
            setView(mPortraitView);
        } else
        {
            mPortraitView.setVisibility(View.GONE);
            setView(mLandscapeView);
        }

    }

    private void setView(View view)
    {
        view.setVisibility(View.VISIBLE);
        // The id order fixes the index passed to each TireView: 0 left-top, 1 right-top, 2
        // left-bottom, 3 right-bottom.
        int[] res = new int[]{R.id.driving_tire_lefttop_fl, R.id.driving_tire_righttop_fl, R.id.driving_tire_leftbottom_fl, R.id.driving_tire_rightbottom_fl};
        mTireView = new TireOrientationFragment.TireView[res.length];
        for (int i = 0; i < mTireView.length; i++)
            mTireView[i] = new TireOrientationFragment.TireView(i, view.findViewById(res[i]));
    }

    private void setData(LocalRoute localRoute)
    {
        // A null route leaves the tiles unchanged; otherwise the tire result set is fetched once
        // and shared by all four tiles.
        if (localRoute != null)
        {
            VehicleTireResultSet tire = localRoute.getLocalRouteTire().getVehicleTireResultSet();
            for (TireOrientationFragment.TireView tv : mTireView)
                tv.setData(localRoute, tire);
        }
    }

    @Override
    void onViewZoom(float scale)
    {

    }

    @Override
    void onViewChanged()
    {

    }

    @Override
    void onColorChanged(int intValue)
    {

    }

    @Override
    void onDataChanged(LocalRoute localRoute)
    {
        // Updates are applied only while driving; otherwise the tiles keep what they last showed.
        if (!isDriving())
            return;
        setData(localRoute);
    }
}
