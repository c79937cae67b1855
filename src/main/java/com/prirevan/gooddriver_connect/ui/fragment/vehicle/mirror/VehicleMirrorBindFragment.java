/*
 * Links a rearview mirror to the current vehicle by scanning a QR code. A tap on the bind button
 * runs a camera permission check through a PermissionHandler; the handler either opens the scanner
 * activity or asks the platform for the permission, and the permission result is passed back into
 * it. The scanned text goes to a server scan task whose integer result picks one of three
 * confirmation dialogs. The user's answer, confirm or decline, is then sent to the server by one
 * of two confirm tasks. Only a confirmed login on the newer path closes the screen.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.qrcode.CaptureActivity;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.RearviewQrCodeConfirmTask2;
import com.prirevan.gooddriver_connect.task.RearviewQrCodeConfirmTaskOld;
import com.prirevan.gooddriver_connect.task.RearviewQrCodeScanTask2;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;

public class VehicleMirrorBindFragment extends VehicleCommonActivity.BaseVehicleFragment
{
	/**
	 * Builds the vehicle intent for this fragment, passes it through setNoScrollView, and then
	 * starts it.
	 */
	public static void start(Context context, int vehicleId)
	{
		startFragment(context, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, VehicleMirrorBindFragment.class, vehicleId)));
	}

	@Override
	protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return new FragmentView(inflater, container, savedInstanceState);
	}

	private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener
	{
		FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			super(inflater, container, savedInstanceState, R.layout.fragment_mirror_bind);
			VehicleMirrorBindFragment.this.setTopView("添加设备");
			// The vehicle is read once here; its U_ID keys the scan request, and the same object
			// is handed to the confirm task and used in the dialog text.
			mVehicle = getVehicle();
			initView();
		}

		private PermissionHandler mPermissionHandler;
		/**
		 * Tags the camera permission check; REQUEST_CODE_SCAN below tags the scanner's activity
		 * result instead.
		 */
		private static final int REQUEST_CODE_CAPTURE = 1;

		private View mBindButton;
		private USER_VEHICLE mVehicle;

		private static final int REQUEST_CODE_SCAN = 100;

		private void initView()
		{
			mBindButton = findViewById(R.id.vehicle_mirror_bind_bt);
			mBindButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			if (v == mBindButton)
			{
				// The handler is created on the first tap and then reused, so
				// onRequestPermissionsResult has something to forward to; before any tap it stays
				// null and results are dropped.
				if (mPermissionHandler == null)
				{
					mPermissionHandler = new PermissionHandler();
					mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback()
					{
						@Override
						public void onPermissionsGranted(String[] permissions, int requestCode)
						{
							// Started from the outer fragment, so the scanner's answer comes back
							// through onActivityResult with REQUEST_CODE_SCAN.
							VehicleMirrorBindFragment.this.startActivityForResult(new Intent(FragmentView.this.getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
						}

						@Override
						public void onRequestPermission(String[] permissions, int requestCode)
						{
							PermissionAgent.requestPermissions(VehicleMirrorBindFragment.this.getCommonFragment(), permissions, requestCode);
						}
					});
				}
				mPermissionHandler.checkPermission(getContext(), Manifest.permission.CAMERA, "摄像头", REQUEST_CODE_CAPTURE);
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// A scan with no data returns here. Only RESULT_OK, REQUEST_CODE_SCAN and a non-null
			// "result_code_key" extra reach onQrCodeScanResult.
			if (data == null)
				return;
			if (resultCode == Activity.RESULT_OK)
			{
				if (requestCode == REQUEST_CODE_SCAN)
				{
					String result = data.getStringExtra("result_code_key");
					if (result != null)
						onQrCodeScanResult(result);
				}
			}
		}

		@Override
		protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
		{
			// Forwards the grant result so a pending camera check can finish and open the scanner.
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			if (mPermissionHandler != null)
				mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

		private void onQrCodeScanResult(final String code)
		{
			// Sends the vehicle's U_ID with the raw scanned code. onSucceed casts the result to
			// int, so the task must deliver an Integer.
			new RearviewQrCodeScanTask2(mVehicle.getU_ID(), code).start(new CommonWebRequestListener(getContext(), "正在解析二维码..")
			{
				@Override
				public void onSucceed(Object result)
				{
					// 0: own-brand mirror, 1: third-party mirror, otherwise the older confirm flow
					int type = (int) result;
					if (type == 0)
					{
						loginConfirm(code, type, mVehicle, "确定在 " + mVehicle.getBrandSeries() + " 上登录优驾车镜吗？");
					} else if (type == 1)
					{
						loginConfirm(code, type, mVehicle, "您的车镜是非优驾产品" + "，登录后将无法使用车镜专属功能，建议您在官方渠道购买使用。\n\n确定在 " + mVehicle.getBrandSeries() + " 上登录第三方车镜吗？");
					} else
					{
						// Any other type, for example 2, uses the older confirm task, which sends
						// only the code and not the vehicle.
						ShowHelper.showDialog(FragmentView.this.getContext(), "温馨提示", "请确认是否在后视镜端登录优驾账号？", "确认", "取消", new ShowHelper.DialogCallBack()
						{
							@Override
							public void onCallback(int item)
							{
								// -1 reports a declined login and 1 a confirmed one; any other
								// item value sends nothing to the server.
								if (item == -1)
									uploadScanStateOld(code, false);
								else if (item == 1)
									uploadScanStateOld(code, true);
							}
						});
					}
				}

				@Override
				public void onError(AbsWebResponseResult result)
				{
					// Error code 60003 gets a short rescan toast; every other error falls back to
					// the listener's default handling.
					if (result.getErrorCode() == 60003)
					{
						ShowHelper.toast("扫描失败，请重新扫描");
					} else
					{
						super.onError(result);
					}
				}
			});
		}

		/**
		 * Carries type through to the confirm task, so the server learns which kind of mirror the
		 * user accepted or declined.
		 */
		private void loginConfirm(final String code, final int type, final USER_VEHICLE vehicle, String message)
		{
			ShowHelper.showDialog(getContext(), "车镜登录", message, "确定登录", "取消", new ShowHelper.DialogCallBack()
			{
				@Override
				public void onCallback(int item)
				{
					if (item == -1)
						uploadScanState(code, type, vehicle, false);
					else if (item == 1)
						uploadScanState(code, type, vehicle, true);
				}
			});
		}

		/**
		 * Called for both answers, so a decline is reported to the server too. Only a successful
		 * call with isLogin true shows the toast and finishes; after a decline the screen stays
		 * open.
		 */
		private void uploadScanState(final String code, final int type, final USER_VEHICLE vehicle, final boolean isLogin)
		{
			new RearviewQrCodeConfirmTask2(vehicle, code, isLogin).setType(type).start(new CommonWebRequestListener(getContext(), R.string.common_submiting)
			{
				@Override
				public void onSucceed(Object result)
				{
					if (isLogin)
					{
						ShowHelper.toastSucceed("登录成功");
						VehicleMirrorBindFragment.this.finish();
					}
				}

				@Override
				public void onFailed(WebResponseMessage message)
				{
					_showFailedMessage(WebResponseMessage.getMessage(message));
				}

				@Override
				public void onError(AbsWebResponseResult result)
				{
					_showFailedMessage(AbsWebResponseResult.getMessage(result));
				}

				private void _showFailedMessage(String message)
				{
					ShowHelper.showMessage(FragmentView.this.getContext(), "提示", message);
				}
			});
		}

		/**
		 * Older flow keyed only on the code; success shows nothing and leaves the screen open,
		 * while failures use the same message dialog as uploadScanState.
		 */
		private void uploadScanStateOld(String code, final boolean isLogin)
		{
			new RearviewQrCodeConfirmTaskOld(code, isLogin).start(new CommonWebRequestListener(getContext(), R.string.common_submiting)
			{
				@Override
				public void onSucceed(Object result)
				{
				}

				@Override
				public void onFailed(WebResponseMessage message)
				{
					_showFailedMessage(WebResponseMessage.getMessage(message));
				}

				@Override
				public void onError(AbsWebResponseResult result)
				{
					_showFailedMessage(AbsWebResponseResult.getMessage(result));
				}

				private void _showFailedMessage(String message)
				{
					ShowHelper.showMessage(FragmentView.this.getContext(), "提示", message);
				}
			});
		}
	}
}
