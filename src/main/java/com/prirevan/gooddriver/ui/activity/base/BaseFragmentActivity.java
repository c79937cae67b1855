/*
 * Abstract fragment-activity base that adds a loading overlay created on first use, plus lifecycle
 * hooks for a forced landscape orientation and usage statistics. showLoading builds the overlay
 * once and reuses it, and the hide and query methods tolerate its absence. Subclasses can override
 * isCheckOrientation and requestStat to opt out of the orientation step and of the per-screen
 * resume and pause statistics.
 */
package com.prirevan.gooddriver.ui.activity.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.prirevan.gooddriver.controler.StatControler;
import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.ui.view.BaseLoadingView;

public abstract class BaseFragmentActivity extends com.prirevan.gooddriver.ui.activity.BaseFragmentActivity
{

    private BaseLoadingView mBaseLoadingView = null;

    public final void showLoading(String text)
    {
        // The overlay variant comes from RearviewDeviceManager.isRearview at the first call and
        // then stays fixed.
        if (mBaseLoadingView == null) mBaseLoadingView = BaseLoadingView.newInstance(this, RearviewDeviceManager.isRearview(this));
        mBaseLoadingView.show(text);
    }

    public final void hideLoading()
    {
        // Does nothing if showLoading was never called.
        if (mBaseLoadingView != null) mBaseLoadingView.hide();
    }

    public final boolean isLoadingShow()
    {
        return mBaseLoadingView != null && mBaseLoadingView.isShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The landscape request comes before super.onCreate, and only when
        // PhoneHelper.isSmartOrange is set and isCheckOrientation returns true.
        if (isCheckOrientation() && PhoneHelper.isSmartOrange) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // statUseApp runs on every resume, even when requestStat returns false. Only the
        // per-activity resume and pause statistics are gated.
        StatControler.statUseApp(this, false);
        if (requestStat()) StatControler.onActivityResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (requestStat()) StatControler.onActivityPause(this);
    }

    protected boolean isCheckOrientation()
    {
        return true;
    }

    protected boolean requestStat()
    {
        return true;
    }

}
