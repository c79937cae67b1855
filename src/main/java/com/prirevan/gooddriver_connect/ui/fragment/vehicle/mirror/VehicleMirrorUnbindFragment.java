/*
 * Shows which vehicle a mirror is linked to and lets the user unlink it. The view's initializer
 * block loads the vehicle before the constructor body calls initView and setData, so the label is
 * filled in during construction. A tap on the unbind button opens a confirmation dialog. Only a
 * confirm sends the logout task, and its success closes the screen.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.UserRearviewDeviceLogoutTask;

public class VehicleMirrorUnbindFragment extends VehicleCommonActivity.BaseVehicleFragment
{
	public static void start(Context context, int vehicleId)
	{
		// Opens through the plain vehicle activity route, without the setNoScrollView step that
		// the bind screen uses.
		VehicleCommonActivity.toVehicleActivity(context, VehicleMirrorUnbindFragment.class, vehicleId);
	}

	@Override
	protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setTopView("优驾车镜");
		return new FragmentView(inflater, container, savedInstanceState);
	}

	private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener
	{
		FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_mirror_unbind);
			initView();
			setData(mVehicle);
		}

		private TextView mVehicleTextView = null;
		private View mUnbindView = null;

		private USER_VEHICLE mVehicle;

		{
			// Runs as an instance initializer after the superclass constructor and before initView
			// and setData in the constructor body, so setData receives the loaded vehicle.
			mVehicle = getVehicle();
		}

		private void initView()
		{
			mVehicleTextView = (TextView) findViewById(R.id.vehicle_mirror_unbind_vehicle_tv);
			mUnbindView = findViewById(R.id.vehicle_mirror_unbind_bt);
			mUnbindView.setOnClickListener(this);
		}

		private void setData(USER_VEHICLE vehicle)
		{
			// The label shows only the brand series of the vehicle captured at construction.
			mVehicleTextView.setText(vehicle.getBrandSeries());
		}

		@Override
		public void onClick(View v)
		{
			if (v == mUnbindView)
			{
				ShowHelper.showDialog(getContext(), "解除绑定", "解除绑定将失去后视镜专属功能，确定要解除吗？", "确定解除", "取消", new ShowHelper.DialogCallBack()
				{
					@Override
					public void onCallback(int item)
					{
						// Only item 1, the confirm button, unlinks; -1 or any other value closes
						// the dialog without a request.
						if (item == 1)
							unbind(mVehicle);
					}
				});
			}
		}

		private void unbind(USER_VEHICLE vehicle)
		{
			// On success the toast is shown and the screen finishes. Failures are not overridden
			// here, so they use CommonWebRequestListener's default handling and the screen stays
			// open.
			new UserRearviewDeviceLogoutTask(vehicle).start(new CommonWebRequestListener(getContext(), R.string.common_submiting)
			{
				@Override
				public void onSucceed(Object result)
				{
					ShowHelper.toast("解除绑定成功");
					VehicleMirrorUnbindFragment.this.finish();
				}
			});
		}
	}
}
