/*
 * Binds a head-up display device to a vehicle, either by scanning its QR code or by handing off to
 * a manual-entry page. Tapping the bind area first turns away type-2 users, then asks for camera
 * permission and opens the scanner. The scanned text is sent to the server to be parsed. Only a
 * result of type 4 leads to a confirmation dialog and then the bind request. The vehicle is read
 * once when the view is built, and a successful bind writes the new device into it before the page
 * is finished.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.qrcode.CaptureActivity;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.DeviceBindHUDTask;
import com.prirevan.gooddriver_connect.task.RearviewQrCodeScanTask3;
import com.prirevan.gooddriver_connect.ui.model.RearviewQrCodeBeanMESSAGE;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;

/**
 * 绑定二维码设备页
 *
 */
public class DeviceHudBindScanFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Builds the vehicle intent for this fragment from vehicle_id, marks it as having no scroll
     * view, and hands it to startFragment.
     */
    static public void start(Context context, int vehicle_id) {
        startFragment(context, VehicleCommonActivity.setNoScrollView(
                VehicleCommonActivity.getVehicleIntent(context, DeviceHudBindScanFragment.class, vehicle_id)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the page's views and the scan, permission and bind flow, and reaches the outer
     * fragment through DeviceHudBindScanFragment.this.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        /**
         * Captured once in the constructor; both server tasks read it, and a successful bind
         * stores the returned device in it.
         */
        private USER_VEHICLE mVehicle;

        private View mVehicle_bind_ll;
        private TextView mManual_input_tv;

        /**
         * Used for the scanner launch and read back in onActivityResult; it shares the value 1
         * with REQUEST_CODE_CAPTURE, but that code travels only through the permission request,
         * not through activity results.
         */
        private static final int REQUEST_CODE_SCAN = 1;
        public static final int REQUEST_CODE_MANUAL = 2;

        /**
         * Passed to the permission handler as the camera permission request code.
         */
        private static final int REQUEST_CODE_CAPTURE = 1;

        /**
         * Created lazily on the first tap and then reused, so the callback set on it is still in
         * place when onRequestPermissionsResult forwards the user's answer.
         */
        private PermissionHandler mPermissionHandler;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_hud_bind_scan);
            mVehicle = getVehicle();
            DeviceHudBindScanFragment.this.setTopView("添加设备");

            initView();
        }

        private void initView() {

            mVehicle_bind_ll = (View) findViewById(R.id.vehicle_bind_ll);
            mManual_input_tv = (TextView) findViewById(R.id.manual_input_tv);
            mVehicle_bind_ll.setOnClickListener(this);
            mManual_input_tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == mVehicle_bind_ll) {
                // Type-2 users get a message and never reach the permission check or the scanner.
                if (UserControler.isType2()) {
                    ShowHelper.showType2UserMessage();
                    return;
                }
                if (null == mPermissionHandler) {
                    mPermissionHandler = new PermissionHandler();
                    mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
                        @Override
                        public void onPermissionsGranted(String[] permissions, int requestCode) {
                            // Runs once camera access is granted, either at once or after the user
                            // answers the system prompt, and opens the QR scanner for a result.
                            Intent intent = new Intent(FragmentView.this.getContext(), CaptureActivity.class);
                            DeviceHudBindScanFragment.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
                        }

                        @Override
                        public void onRequestPermission(String[] permissions, int requestCode) {
                            // Sends the request through the outer fragment's common fragment, so
                            // the answer comes back to onRequestPermissionsResult below.
                            PermissionAgent.requestPermissions(DeviceHudBindScanFragment.this.getCommonFragment(), permissions, requestCode);
                        }
                    });
                }
                mPermissionHandler.checkPermission(getContext(), Manifest.permission.CAMERA, "摄像头", REQUEST_CODE_CAPTURE);
            } else if (v == mManual_input_tv) {
                // The manual page gets the vehicle's UV_ID, and its result is matched by
                // REQUEST_CODE_MANUAL in onActivityResult.
                ActivityHelper.startActivityForResult(DeviceHudBindScanFragment.this.getActivity(), DeviceHudBindInputFragment.getIntent(getContext(), DeviceHudBindScanFragment.this.getVehicle().getUV_ID()), REQUEST_CODE_MANUAL);
            }
        }

        @Override
        protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The base handling runs first, and the result is then forwarded so the handler can
            // call onPermissionsGranted when the camera was allowed.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (null != mPermissionHandler) {
                mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        /**
         * Ends the flow by finishing the page; the vehicle and type arguments are not read here.
         */
        private void onBindSucceed(USER_VEHICLE vehicle, int type) {
            DeviceHudBindScanFragment.this.finish();
        }

        private void bindHud(String qrCode) {
            // A new dialog is made for each bind; it shows progress and also decides cancellation
            // through isCancel.
            LoadingDialog mLoadingDialog = new LoadingDialog(getContext());

            DeviceBindHUDTask mDeviceBindHUDTask = new DeviceBindHUDTask(mVehicle, qrCode);
            mDeviceBindHUDTask.start(new WebRequestListenerAdapter<DEVICE>() {
                @Override
                public void onPreExecute() {
                    mLoadingDialog.show("正在绑定优驾盒子\n请稍候...");
                }

                @Override
                public boolean isCancel() {
                    // Once the loading dialog is no longer showing, the listener reports the
                    // request as cancelled.
                    return !mLoadingDialog.isShowing();
                }

                @Override
                public void onError(final AbsWebResponseResult absWebResponseResult) {
                    showDialogType(absWebResponseResult, mLoadingDialog);
                }

                @Override
                public void onFailed(WebResponseMessage webResponseMessage) {
                    // The loading dialog stays up behind the failure message and is dismissed only
                    // when the user taps the button.
                    ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", webResponseMessage.getErrorMessage(), "知道了", new Callback<Void>() {
                        @Override
                        public void callback(Void aVoid) {
                            mLoadingDialog.dismiss();
                        }
                    });
                }

                @Override
                public void onSucceed(DEVICE device) {
                    mLoadingDialog.dismiss();

                    // The device is stored in the shared vehicle before the page finishes, so
                    // callers holding the same vehicle object see the new device.
                    mVehicle.setHUD(device);
                    ShowHelper.toast("绑定成功");
                    onBindSucceed(mVehicle, device.getP_TYPE());
                }
            });
        }

        private void showDialogType(AbsWebResponseResult absWebResponseResult, final LoadingDialog mLoadingDialog) {
            // Only a positive error code produces a dialog, and the loading dialog is dismissed
            // only when that dialog is acknowledged.
            if (absWebResponseResult.getErrorCode() > 0) {
                ShowHelper.showDialog(getContext(), "绑定失败", absWebResponseResult.getErrorMessage(), "知道了", new Callback<Void>() {
                    @Override
                    public void callback(Void aVoid) {
                        mLoadingDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A missing intent ends handling for both request codes, which includes a cancelled
            // scan that returns no data.
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == REQUEST_CODE_SCAN) {
                    // The scanner returns its decoded text under this extra key; a null value
                    // means nothing was scanned.
                    String content = data.getStringExtra("result_code_key");
                    if (content != null) {
                        onQrCodeScanResult(content);
                    }
                }
                // If the manual-entry page reports RESULT_OK, the bind was done there, so this
                // page closes too.
                if (requestCode == REQUEST_CODE_MANUAL) {
                    DeviceHudBindScanFragment.this.finish();
                }
            }
        }

        private void onQrCodeScanResult(String content) {
            final LoadingDialog mLoadingDialog = new LoadingDialog(getContext());
            // The server parses the raw scanned text for the vehicle's U_ID; the listener takes
            // the context and the progress text.
            RearviewQrCodeScanTask3 mRearviewQrCodeScanTask = new RearviewQrCodeScanTask3(mVehicle.getU_ID(), content);
            mRearviewQrCodeScanTask.start(new CommonWebRequestListener<RearviewQrCodeBeanMESSAGE>(getContext(), "正在解析二维码..") {

                @Override
                public void onError(AbsWebResponseResult absWebResponseResult) {
                    // Error code 10040 gets a fixed "scan the correct device" message and reopens
                    // the scanner after the user taps the button. Any other error shows the
                    // server's message and stops.
                    if (absWebResponseResult.getErrorCode() == 10040) {
                        ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", "请扫描正确的二维码设备", "知道了", new Callback<Void>() {
                            @Override
                            public void callback(Void aVoid) {
                                mLoadingDialog.dismiss();
                                Intent intent = new Intent(FragmentView.this.getContext(), CaptureActivity.class);
                                DeviceHudBindScanFragment.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
                            }
                        });
                    } else {
                        ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", absWebResponseResult.getErrorMessage(), "知道了", new Callback<Void>() {
                            @Override
                            public void callback(Void aVoid) {
                                mLoadingDialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onSucceed(final RearviewQrCodeBeanMESSAGE rearviewQrCodeBeanMESSAGE) {
                    // Only TYPE 4 continues. For example, a result with TYPE 4 plus a CODE and a
                    // NAME opens the confirmation naming that device, while any other TYPE shows
                    // the same message as error 10040 and restarts the scanner.
                    if (4 == rearviewQrCodeBeanMESSAGE.getTYPE()) {
                        FragmentView.this.startBindHud(rearviewQrCodeBeanMESSAGE.getCODE(), rearviewQrCodeBeanMESSAGE.getNAME());
                    } else {
                        ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", "请扫描正确的二维码设备", "知道了", new Callback<Void>() {
                            @Override
                            public void callback(Void aVoid) {
                                mLoadingDialog.dismiss();
                                Intent intent = new Intent(FragmentView.this.getContext(), CaptureActivity.class);
                                DeviceHudBindScanFragment.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
                            }
                        });
                    }
                }

                @Override
                public void onFailed(WebResponseMessage webResponseMessage) {
                    ShowHelper.showDialog(FragmentView.this.getContext(), "绑定失败", webResponseMessage.getErrorMessage(), "知道了", new Callback<Void>() {
                        @Override
                        public void callback(Void aVoid) {
                            mLoadingDialog.dismiss();
                        }
                    });
                }
            });

        }

        /**
         * Asks the user to confirm, naming the vehicle's DB_NAME, read back from the TextView, and
         * the device name from the scan; the parsed code is bound only on confirmation.
         */
        private void startBindHud(final String qcode, String name) {
            TextView textView = new TextView(getContext());
            textView.setText(mVehicle.getDB_NAME());
            textView.setTextColor(getContext().getResources().getColor(R.color.common_custom_blue));
            ShowHelper.showDialog(getContext(), "绑定确认", "确定在" + textView.getText() + "上绑定" + name + "吗？", "确定", "取消", new ShowHelper.DialogCallBack() {
                @Override
                public void onCallback(int which) {
                    // 1 is the confirm button
                    if (which == 1) {
                        // The parsed CODE is sent, not the raw scanned text.
                        FragmentView.this.bindHud(qcode);
                    }
                }
            });
        }
    }
}
