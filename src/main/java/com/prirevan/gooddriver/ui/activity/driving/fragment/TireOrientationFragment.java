/*
 * Shows pressure, temperature and status for four tires on the driving screen, in a landscape or
 * portrait layout chosen by a factory method. The factory stores the orientation in the fragment
 * arguments, and onCreateFragmentView reads it back to inflate the matching layout inside
 * FragmentView. FragmentView wraps each of the four tire panels in a TireView keyed by a position
 * from 0 to 3. On show or refresh it hands the same LocalRoute and its tire result set to every
 * TireView. Each TireView then looks up its own tire by position and repaints all its widgets from
 * that record.
 */
package com.prirevan.gooddriver.ui.activity.driving.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.ui_.CustomRotateImageView;

/**
 * 温度与胎压，方向
 *
 */
public class TireOrientationFragment extends BaseChildFragment
{
	private static final int ORIENTATION_LANDSCAPE = 1;// 横屏
	private static final int ORIENTATION_PORTRAIT = 2;// 竖屏

	public static TireOrientationFragment landscape()
	{
		return newInstance(ORIENTATION_LANDSCAPE);
	}

	public static TireOrientationFragment portrait()
	{
		return newInstance(ORIENTATION_PORTRAIT);
	}

	/**
	 * Stores the orientation in the arguments bundle rather than in a field, so it is still
	 * available when the system re-creates the fragment from its arguments.
	 */
	private static TireOrientationFragment newInstance(int orientation)
	{
		TireOrientationFragment fragment = new TireOrientationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("ORIENTATION", orientation);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected DrivingChildFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// Only the two constants set by landscape() and portrait() are valid; any other stored
		// value ends in IllegalArgumentException.
		int orientation = getArguments().getInt("ORIENTATION");
		switch (orientation)
		{
		case ORIENTATION_LANDSCAPE:// 横屏
			return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_tire_landscape);
		case ORIENTATION_PORTRAIT:// 竖屏
			return new FragmentView(inflater, container, savedInstanceState, R.layout.fragment_driving_tire_portrait);
		default:
			throw new IllegalArgumentException();
		}
	}

	// ---------------------------------------------------------------------------------

	public static class TireView
	{
		private static final int BG_UNKNOWN = 0xFF000000;// 背景
		private static final int BG_NORMAL = 0xFF000000;// 背景

		private static final int COLOR_UNKNOWN = 0xFF606060;// 未知
		private static final int COLOR_ERROR = 0xFFFF0000;// 故障
		private static final int COLOR_ABNORMAL = 0xFFF94D19;// 异常
		private static final int COLOR_NORMAL_WHITE = 0xFFFFFFFF;
		private static final int COLOR_NORMAL_BLUE = 0xFF1C7DFB;

		/**
		 * Tire position passed to VehicleTireResultSet.getLastTire; FragmentView assigns 0 to 3 in
		 * the order left-top, right-top, left-bottom, right-bottom.
		 */
		private final int index;
		private View mMainView = null;
		private TextView mPressureTextView = null;
		private ImageView mPressureImageView = null;
		private CustomRotateImageView mCursorImageView = null;
		private TextView mTempTextView = null;
		private TextView mStateTextView = null;

		public TireView(int index, View view)
		{
			this.index = index;

			
			mMainView = view;// 主视图
			// Starts on the unknown background with an empty state line until the first setData
			// call.
			mMainView.setBackgroundColor(BG_UNKNOWN);
			mPressureTextView = (TextView) view.findViewById(R.id.driving_tire_pressure_tv);// 胎压值
			mPressureImageView = (ImageView) view.findViewById(R.id.driving_tire_pressure_iv);// 胎压颜色图
			mCursorImageView = (CustomRotateImageView) view.findViewById(R.id.driving_tire_pressure_cursor_iv);// 胎压指针图
			mTempTextView = (TextView) view.findViewById(R.id.driving_tire_temp_tv);// 轮胎小温度
			mStateTextView = (TextView) view.findViewById(R.id.driving_tire_state_tv);// 状态
			mStateTextView.setText(null);
		}

		/**
		 * Repaints the panel from this tire's latest record. The data branches set text, colours,
		 * drawables, visibility and background afresh, because the same views are reused on each
		 * refresh and would otherwise keep the look of an earlier state. localRoute must be
		 * non-null on the data path; FragmentView.setData returns early on null before calling
		 * here.
		 */
		@SuppressWarnings("deprecation")
		public void setData(LocalRoute localRoute, VehicleTireResultSet resultSet)
		{
			VehicleLastTire lastTire = null;
			if (resultSet != null)
				lastTire = resultSet.getLastTire(index);
			// A null result set, no record for this position, or a record flagged as error data
			// all show the same placeholder: value_none text, a grey ring and no state line.
			if (lastTire == null || lastTire.isErrorData())
			{// 后台故障
				mPressureTextView.setText(R.string.value_none);
				mPressureTextView.setTextColor(COLOR_UNKNOWN);
				mPressureImageView.setImageResource(R.drawable.driving_tire_ring_grey);
				mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_white);
				// Parks the pointer at the midpoint of its range; for a range of 0 to 4 it sits at
				// 2.0.
				mCursorImageView.setValue((mCursorImageView.getMaxValue() + mCursorImageView.getMinValue()) / 2.0F);
				mTempTextView.setText(R.string.value_none);
				mTempTextView.setTextColor(COLOR_UNKNOWN);
				mStateTextView.setVisibility(View.GONE);
				mMainView.setBackgroundColor(BG_UNKNOWN);
			}
			else
			{
				// 胎压
				String pressure = lastTire.getTirePressureByUnit() + "\n";
				Spannable spannable = new SpannableString(pressure + localRoute.getLocalRouteTire().getTireSetting().getUnitUpperCase());
				// Shrinks only the unit to 10 dip (the true flag). With a pressure string of
				// "2.4", pressure is "2.4\n" of length 4, so the span runs from index 4 to the end
				// and the number keeps its layout size.
				spannable.setSpan(new AbsoluteSizeSpan(10, true), pressure.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Colour priority for the pressure: invalid data comes first (abnormal colour when
				// powered off, grey otherwise). Next is a non-zero pressure state, in red with a
				// red pointer, then low battery, and only then normal blue. Only the first
				// matching case applies.
				if (lastTire.isInvalidData())
				{
					if (lastTire.isPowerOff())
					{
						spannable.setSpan(new ForegroundColorSpan(COLOR_ABNORMAL), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mPressureImageView.setImageResource(R.drawable.driving_tire_ring_green);
						mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_white);
					}
					else
					{
						spannable.setSpan(new ForegroundColorSpan(COLOR_UNKNOWN), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mPressureImageView.setImageResource(R.drawable.driving_tire_ring_grey);
						mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_white);
					}
				}
				else if (lastTire.getPressureState() != 0)
				{// 状态异常
					spannable.setSpan(new ForegroundColorSpan(COLOR_ERROR), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mPressureImageView.setImageResource(R.drawable.driving_tire_ring_green);
					mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_red);
				}
				else if (lastTire.isShowBatteryLowWhileDriving())
				{// 电池能量不足
					spannable.setSpan(new ForegroundColorSpan(COLOR_ABNORMAL), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mPressureImageView.setImageResource(R.drawable.driving_tire_ring_green);
					mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_white);
				}
				else
				{// 正常
					spannable.setSpan(new ForegroundColorSpan(COLOR_NORMAL_BLUE), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mPressureImageView.setImageResource(R.drawable.driving_tire_ring_green);
					mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_white);
				}
				mPressureTextView.setText(spannable);
				// The pointer follows the adjusted pressure in every non-placeholder case, invalid
				// data included; only its colour and the ring change with state.
				mCursorImageView.setValue(lastTire.getPressureAfterAdjust());

				// 温度
				String temp = String.valueOf(lastTire.getTemperature());
				spannable = new SpannableString(temp + " ℃");// ℃
				// For a temperature of 35 the text is "35 ℃", and the span from index 2 shrinks
				// the space and the unit symbol to 10 dip.
				spannable.setSpan(new AbsoluteSizeSpan(10, true), temp.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Same order as for the pressure, except that the error test is
				// isTemperatureTooHigh and the normal colour is white.
				if (lastTire.isInvalidData())
				{
					if (lastTire.isPowerOff())
					{
						spannable.setSpan(new ForegroundColorSpan(COLOR_ABNORMAL), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					else
					{
						spannable.setSpan(new ForegroundColorSpan(COLOR_UNKNOWN), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				else if (lastTire.isTemperatureTooHigh())
				{// 温度过高
					spannable.setSpan(new ForegroundColorSpan(COLOR_ERROR), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else if (lastTire.isShowBatteryLowWhileDriving())
				{// 电池能量不足
					spannable.setSpan(new ForegroundColorSpan(COLOR_ABNORMAL), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				else
				{// 正常
					spannable.setSpan(new ForegroundColorSpan(COLOR_NORMAL_WHITE), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				mTempTextView.setText(spannable);

				// 状态
				if (lastTire.isInvalidData())
				{
					// Invalid data outranks any tire fault: the device message is shown with the
					// power-off icon or the driving_tire_data_out_time icon.
					mStateTextView.setVisibility(View.VISIBLE);
					mStateTextView.setText(lastTire.getDeviceStateErrorMessage());
					if (lastTire.isPowerOff())
					{// 关闭了
						mStateTextView.setTextColor(COLOR_ABNORMAL);
						mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.driving_tire_power_off, 0, 0, 0);
					}
					else
					{// 未知
						mStateTextView.setTextColor(COLOR_UNKNOWN);
						mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.driving_tire_data_out_time, 0, 0, 0);
					}
				}
				else if (lastTire.getTireState() != 0)
				{
					// The state line and background test getTireState, a different getter from the
					// getPressureState that picks the pressure colour.
					mStateTextView.setVisibility(View.VISIBLE);
					mStateTextView.setText(lastTire.getTireStateErrorMessage());
					mStateTextView.setTextColor(COLOR_ERROR);
					// Clears any icon left from a power-off, data_out_time or low-battery state
					// drawn earlier.
					mStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				else if (lastTire.isShowBatteryLowWhileDriving())
				{// 电子能量低
					mStateTextView.setVisibility(View.VISIBLE);
					mStateTextView.setText("电量低");
					mStateTextView.setTextColor(COLOR_ABNORMAL);
					mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.driving_tire_power_low, 0, 0, 0);
				}
				else
				{
					mStateTextView.setVisibility(View.GONE);
				}

				// The background follows the same priority as the state line, so the panel and its
				// message always match.
				if (lastTire.isInvalidData())
				{
					if (lastTire.isPowerOff())
					{
						mMainView.setBackgroundResource(R.drawable.driving_tire_bg_unnormal);
					}
					else
					{
						mMainView.setBackgroundColor(BG_UNKNOWN);
					}
				}
				else if (lastTire.getTireState() != 0)
				{// 背景
					mMainView.setBackgroundResource(R.drawable.driving_tire_bg_error);
				}
				else if (lastTire.isShowBatteryLowWhileDriving())
				{// 电子能量低
					mMainView.setBackgroundResource(R.drawable.driving_tire_bg_unnormal);
				}
				else
				{
					mMainView.setBackgroundColor(BG_NORMAL);
				}
			}
		}
	}

	/**
	 * Child view that owns the four TireView panels and feeds them route data both when shown and
	 * on every refresh.
	 */
	private class FragmentView extends DrivingChildFragmentView
	{
		private TireView[] mTireView = null;

		public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
				int drivingFragmentId)
		{
			super(inflater, container, savedInstanceState, drivingFragmentId);
			initView();
		}

		private void initView()
		{
			// The order of these ids fixes each panel's tire position: left-top 0, right-top 1,
			// left-bottom 2, right-bottom 3.
			int[] ids = { R.id.driving_tire_lefttop_fl, R.id.driving_tire_righttop_fl, R.id.driving_tire_leftbottom_fl, R.id.driving_tire_rightbottom_fl };
			mTireView = new TireView[ids.length];
			for (int i = 0; i < mTireView.length; i++)
				mTireView[i] = new TireView(i, findViewById(ids[i]));
		}

		private void setData(LocalRoute localRoute)
		{
			// A null route leaves every panel as it was last drawn; nothing is cleared.
			if (localRoute == null)
				return;
			// The result set is fetched once and shared by all four panels; each picks its own
			// tire by position, and a null set gives placeholders.
			VehicleTireResultSet resultSet = localRoute.getLocalRouteTire().getVehicleTireResultSet();
			for (TireView tireView : mTireView)
				tireView.setData(localRoute, resultSet);
		}

		@Override
		protected void onShow()
		{
			super.onShow();
			// On show, pulls the route held by the enclosing fragment, so the panels are filled
			// without waiting for onRefreshView.
			setData(TireOrientationFragment.this.getLocalRoute());
		}

		@Override
		protected void onRefreshView(LocalRoute localRoute)
		{
			setData(localRoute);
		}

		@Override
		protected void onResetView()
		{
		}
	}
}
