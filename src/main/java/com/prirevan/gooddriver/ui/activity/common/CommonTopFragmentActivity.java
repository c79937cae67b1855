/*
 * Adds a lazily built loading overlay and a top-bar battery gauge to its subclasses, and gives
 * fragments a base class that forwards title and right-button calls to the hosting activity. The
 * gauge view is found in onCreateMainView, which then registers a battery listener with the shared
 * BatteryManager and draws the current level at once. The listener reaches the activity only
 * through a weak reference and skips updates once mDestroyed is set in onDestroy.
 */
package com.prirevan.gooddriver.ui.activity.common;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.phone.BatteryManager;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui.activity.CommonFragmentActivity;
import com.prirevan.gooddriver.ui.fragment.StatFragment;
import com.prirevan.gooddriver.ui.view.BaseLoadingView;

public abstract class CommonTopFragmentActivity extends CommonFragmentActivity {
	private BaseLoadingView mBaseLoadingView = null;

	public final void showLoading(String hint) {
		// Built on the first call only, so the rearview check runs once and later calls reuse the
		// same view.
		if (mBaseLoadingView == null)
			mBaseLoadingView = BaseLoadingView.newInstance(this, RearviewDeviceManager.isRearview(this));
		mBaseLoadingView.show(hint);
	}

	public final void hideLoading() {
		if (mBaseLoadingView != null)
			mBaseLoadingView.hide();
	}

	public final boolean isLoadingShow() {
		// False until showLoading has been called at least once.
		return mBaseLoadingView != null && mBaseLoadingView.isShow();
	}

	private View mBatteryCurrent;
	private boolean mDestroyed = false;

	/**
	 * Static so the anonymous listener holds no implicit reference to the activity; only the weak
	 * reference links them.
	 */
	private static BatteryManager.BatteryListener newBatteryListener(final WeakReference<CommonTopFragmentActivity> ref) {
		return new BatteryManager.BatteryListener() {
			@Override
			public void onRefershBattery(int battery) {
				CommonTopFragmentActivity activity = ref.get();
				// Drops the update when the activity has been collected or has already passed
				// onDestroy.
				if (activity != null && !activity.mDestroyed)
					activity.setBattery(battery);
			}
		};
	}

	@Override
	protected void onDestroy() {
		mDestroyed = true;
		super.onDestroy();
	}

	private void setBattery(int battery) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBatteryCurrent.getLayoutParams();
		// Scales a 12 dp full bar by the level: 100 gives 12 dp and 50 gives 6 dp. It needs
		// mBatteryCurrent to be set already and its parent to be a FrameLayout for the cast.
		layoutParams.height = DensityUtil.dip2px(getContext(), (float) (12 * (battery / 100.0)));
		mBatteryCurrent.setLayoutParams(layoutParams);
	}

	@Override
	protected void onCreateMainView() {
		super.onCreateMainView();

		mBatteryCurrent = findViewById(R.id.top_battery_current);
		// Must follow findViewById, since the setBattery call right after reads mBatteryCurrent.
		BatteryManager.getInstance().setBatteryListener(newBatteryListener(new WeakReference<CommonTopFragmentActivity>(this)));
		setBattery(BatteryManager.getInstance().getBattery());
	}

	public static abstract class BaseCommonFragment extends StatFragment {

		public static void startFragment(Context context, Intent intent) {
			ActivityHelper.startActivity(context, intent);
		}

		/**
		 * Casts getActivity, so it fails when the fragment is detached or hosted by another
		 * activity type; every setTopView and setRightClickListener call goes through it.
		 */
		public final CommonTopFragmentActivity getHeadActivity() {
			return (CommonTopFragmentActivity) getActivity();
		}

		public final void setTopView(String title) {
			getHeadActivity().setTopView(title);
		}

		public final void setTopView(int titleId) {
			getHeadActivity().setTopView(titleId);
		}

		public final void setTopView(CharSequence title, CharSequence rightText, boolean isButton) {
			getHeadActivity().setTopView(title, rightText, isButton);
		}

		public final void setTopView(int titleId, int rightId, boolean isButton) {
			getHeadActivity().setTopView(titleId, rightId, isButton);
		}

		public final void setRightClickListener(View.OnClickListener listener) {
			getHeadActivity().getRightTextView().setOnClickListener(listener);
		}
	}
}
