/*
 * Lets the user bind a box to a vehicle by scanning its QR code. A tap on the bind area checks the
 * camera permission through PermissionHandler, then opens CaptureActivity for a result. The
 * scanned text goes with the vehicle to DeviceBindTask behind a loading dialog. Success shows a
 * toast and ends the page; failure shows a dialog. The first flag, stored by start and read by
 * isFirst, adds a skip button and makes both ways out open the main screen before the page
 * finishes.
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

import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.qrcode.CaptureActivity;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.PermissionAgent;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.DeviceBindTask;
import com.prirevan.gooddriver_connect.ui.activity.main.MainFragmentActivity;
import com.prirevan.gooddriver_connect.ui.permission.PermissionHandler;

/**
 * 扫码绑定优驾盒子页
 */
public class DeviceBoxBindScanFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Key under which start stores the first flag and isFirst reads it back.
     */
    private static final String EXTRA_FIRST = "_first";

    /**
     * Opens this page for the given vehicle. first: the page is the step after login for a user
     * with no box yet, so it may be skipped and a bind goes on to the main screen.
     */
    static public void start(Context context, int vehicle_id, boolean first) {
        Intent intent = VehicleCommonActivity.setNoScrollView(
                VehicleCommonActivity.getVehicleIntent(context, DeviceBoxBindScanFragment.class, vehicle_id));
        intent.putExtra(EXTRA_FIRST, first);
        startFragment(context, intent);
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * False when there are no arguments or the flag was never put.
     */
    private boolean isFirst() {
        Bundle data = getArguments();
        return data != null && data.getBoolean(EXTRA_FIRST, false);
    }

    /**
     * Opens the scanner after a camera permission check and binds the scanned box to the vehicle.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        /**
         * Read once when the view is built; bindBox sends it with the scanned code.
         */
        private USER_VEHICLE mVehicle;

        /**
         * The bind area that onClick compares against; any other click source is treated as the
         * skip button.
         */
        private View mVehicle_bind_ll;

        /**
         * Matched in onActivityResult for the scanner's answer. It shares the value 1 with
         * REQUEST_CODE_CAPTURE, but the two come back through different callbacks: activity
         * results and permission results.
         */
        private static final int REQUEST_CODE_SCAN = 1;
        private static final int REQUEST_CODE_CAPTURE = 1;

        /**
         * Created on the first tap and kept, so a later permission answer can reach the request it
         * has pending.
         */
        private PermissionHandler mPermissionHandler;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_hud_bind_scan);
            mVehicle = getVehicle();
            // Only the first-time page gets the top-right button, and this view listens to it.
            if (isFirst()) {
                DeviceBoxBindScanFragment.this.setTopView("绑定优驾盒子", "跳过", false);
                DeviceBoxBindScanFragment.this.setRightClickListener(this);
            } else {
                DeviceBoxBindScanFragment.this.setTopView("绑定优驾盒子");
            }

            initView();
        }

        private void initView() {
            mVehicle_bind_ll = findViewById(R.id.vehicle_bind_ll);
            mVehicle_bind_ll.setOnClickListener(this);
            // 盒子只能扫码绑定
            findViewById(R.id.manual_input_tv).setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Only two sources are registered: the bind area and, in first mode, the top-right
            // button.
            if (v == mVehicle_bind_ll) {
                // Type-2 users get a message and no scanner.
                if (UserControler.isType2()) {
                    ShowHelper.showType2UserMessage();
                    return;
                }
                // The handler and its callback are built once. Later taps reuse them.
                if (null == mPermissionHandler) {
                    mPermissionHandler = new PermissionHandler();
                    mPermissionHandler.setOnPermissionCallback(new PermissionHandler.OnPermissionCallback() {
                        @Override
                        public void onPermissionsGranted(String[] permissions, int requestCode) {
                            openScanner();
                        }

                        @Override
                        public void onRequestPermission(String[] permissions, int requestCode) {
                            // The request goes out through the common fragment. Its answer must be
                            // handed to the handler in onRequestPermissionsResult below before
                            // openScanner can run.
                            PermissionAgent.requestPermissions(DeviceBoxBindScanFragment.this.getCommonFragment(), permissions, requestCode);
                        }
                    });
                }
                // If the camera is already allowed, openScanner runs at once. Otherwise the
                // permission is requested and the scanner opens on grant.
                mPermissionHandler.checkPermission(getContext(), Manifest.permission.CAMERA, "摄像头", REQUEST_CODE_CAPTURE);
            } else {
                // 跳过
                onBindEnd();
            }
        }

        private void openScanner() {
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            // Started for a result under REQUEST_CODE_SCAN, which onActivityResult checks.
            DeviceBoxBindScanFragment.this.startActivityForResult(intent, REQUEST_CODE_SCAN);
        }

        @Override
        protected void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Null until the first tap, so any earlier answer is ignored.
            if (null != mPermissionHandler) {
                mPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A scan closed without data ends here whatever the result code is.
            if (data == null) return;
            if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SCAN) {
                // The scanner's text under "result_code_key"; null text binds nothing.
                String content = data.getStringExtra("result_code_key");
                if (content != null) {
                    bindBox(content);
                }
            }
        }

        private void bindBox(String qrCode) {
            // A new dialog for each bind, shared by every listener call below.
            final LoadingDialog mLoadingDialog = new LoadingDialog(getContext());

            new DeviceBindTask(mVehicle, qrCode).start(new WebRequestListenerAdapter<DEVICE>() {
                @Override
                public void onPreExecute() {
                    mLoadingDialog.show("正在绑定优驾盒子\n请稍候...");
                }

                @Override
                public boolean isCancel() {
                    // The task is told to cancel once the loading dialog no longer shows, for
                    // example after it is dismissed.
                    return !mLoadingDialog.isShowing();
                }

                @Override
                public void onError(AbsWebResponseResult absWebResponseResult) {
                    // Both failure kinds end in the same dialog; only the source of the message
                    // differs.
                    showFailed(AbsWebResponseResult.getMessage(absWebResponseResult), mLoadingDialog);
                }

                @Override
                public void onFailed(WebResponseMessage webResponseMessage) {
                    showFailed(WebResponseMessage.getMessage(webResponseMessage), mLoadingDialog);
                }

                @Override
                public void onSucceed(DEVICE device) {
                    // The dialog is dismissed before onBindEnd finishes the page.
                    mLoadingDialog.dismiss();
                    ShowHelper.toast("绑定成功");
                    onBindEnd();
                }
            });
        }

        /**
         * The loading dialog stays behind the failure dialog and closes when it is acknowledged.
         */
        private void showFailed(String message, final LoadingDialog mLoadingDialog) {
            ShowHelper.showDialog(getContext(), "绑定失败", message, "知道了", new Callback<Void>() {
                @Override
                public void callback(Void aVoid) {
                    mLoadingDialog.dismiss();
                }
            });
        }

        /**
         * After the first-time step the main screen opens; otherwise the page just closes.
         */
        private void onBindEnd() {
            if (isFirst()) {
                ActivityHelper.startActivity(getContext(), new Intent(getContext(), MainFragmentActivity.class));
            }
            DeviceBoxBindScanFragment.this.finish();
        }
    }
}
