/*
 * Base for a driving tool bar that starts hidden, shows with a sixteen-second auto-hide countdown,
 * and hides when its background is tapped. showTool and hideTool toggle visibility, return whether
 * the state changed and call the onShow or onHide hook. Subclasses report item taps through
 * onCallback, which offers the type to an optional intercept listener before the click listener.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import java.util.List;

public abstract class ToolView
{
	public static interface OnDrivingToolItemClickListener
	{
		void onToolItemClick(int type);
	}

	public static interface OnDrivingToolItemInterceptClickListener
	{
		boolean onToolItemInterceptClick(int type);
	}

	private View mMainView;
	/**
	 * Countdown task posted on the main view; it is non-null only while the bar is shown.
	 */
	private Runnable mDelayHideRunnable = null;

	private OnDrivingToolItemClickListener mListener;
	private OnDrivingToolItemInterceptClickListener mInterceptListener;

	public ToolView(View mainView)
	{
		mMainView = mainView;
		mMainView.setVisibility(View.GONE);
		mMainView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideTool();
			}
		});
	}

	public final Context getContext()
	{
		return mMainView.getContext();
	}

	public final View findViewById(int id)
	{
		return mMainView.findViewById(id);
	}

	public final boolean showTool()
	{
		if (mMainView.getVisibility() != View.VISIBLE)
		{
			mMainView.setVisibility(View.VISIBLE);

			// Removes any leftover task so that two countdowns never run at once.
			if (mDelayHideRunnable != null)
				mMainView.removeCallbacks(mDelayHideRunnable);
			mDelayHideRunnable = new Runnable()
			{
				// The first run happens at once and shows 15, then one run a second counts down to
				// 0. The run after 0 hides the bar, about 16 seconds after it was shown.
				private int time = 16;

				@Override
				public void run()
				{
					time--;
					if (time < 0)
					{
						hideTool();
					}
					else
					{
						onTimeCount(time);
						mMainView.postDelayed(this, 1000);
					}
				}
			};
			mMainView.post(mDelayHideRunnable);

			onShow();
			return true;
		}
		return false;
	}

	public final boolean hideTool()
	{
		if (mMainView.getVisibility() == View.VISIBLE)
		{
			mMainView.setVisibility(View.GONE);

			// The intercept listener lasts for one showing only; callers must set it again after
			// every hide.
			mInterceptListener=null;

			if (mDelayHideRunnable != null)
			{
				mMainView.removeCallbacks(mDelayHideRunnable);
				mDelayHideRunnable = null;
			}

			onHide();
			return true;
		}
		return false;
	}

	public final boolean isShow()
	{
		return (mMainView.getVisibility() == View.VISIBLE);
	}

	public void setOnDrivingToolItemClickListener(OnDrivingToolItemClickListener listener)
	{
		mListener = listener;
	}

	public void setOnDrivingToolItemInterceptClickListener(OnDrivingToolItemInterceptClickListener listener)
	{
		mInterceptListener = listener;
	}

	final void onCallback(int type)
	{
		// A true return from the intercept listener consumes the tap, and the click listener is
		// not told.
		if (mInterceptListener != null && mInterceptListener.onToolItemInterceptClick(type))
			return;
		if (mListener != null)
			mListener.onToolItemClick(type);
	}

	public abstract void showTool(List<Integer> toolList);

	public abstract boolean isMirror();

	protected void onShow()
	{
	}

	protected void onHide()
	{

	}
	@SuppressWarnings("unused")
	protected void onTimeCount(int countDown)
	{
		
	}

	public void onConfigurationChanged(Configuration newConfig)
	{

	}

}
