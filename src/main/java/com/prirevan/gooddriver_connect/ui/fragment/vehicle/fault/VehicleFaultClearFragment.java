/*
 * Lets the user clear a vehicle's stored fault codes and records what was cleared. A button opens
 * a TroubleCodeClearDialog, and its confirm opens a second confirmation dialog. Only after that
 * does a ConnectUI flow connect to the vehicle, showing a loading message for each stage. When the
 * connection's check succeeds, onClear runs a VehicleReset on a background thread. The reset
 * listener fills one USER_CLEAR_HISTORY with before and after snapshots, and on success it is
 * stored, queued for upload and used as the last check time. Results are posted back to the UI
 * thread, which hides the shared loading dialog and shows a message.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.fault;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.USER_CLEAR_ITEM;
import com.prirevan.gooddriver.model.json.USER_CLEAR_RESULT;
import com.prirevan.gooddriver.model.json.check.USER_CLEAR_HISTORY;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.MODE4_MODE;
import com.prirevan.gooddriver.obd.command.MODE9_02_VIN;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.vehicle.ConnectUI;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleConnect;
import com.prirevan.gooddriver.obd.vehicle.VehicleReset;
import com.prirevan.gooddriver.sqlite.vehicle2.trouble.TroubleClearDatabaseAgent;
import com.prirevan.gooddriver.task.web.CommonTaskStack;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.dialog.TroubleCodeClearDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.VehicleTroubleCodeClearUploadTask;
import com.prirevan.gooddriver_connect.ui.vehicle.ConnectVehicleUI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Hosted by VehicleCommonActivity; open it through start(), which builds the vehicle intent this
 * fragment reads back with getVehicle().
 */
public class VehicleFaultClearFragment extends VehicleCommonActivity.BaseVehicleFragment {
    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the view's widgets and dialogs; mDialog is shared by the connection callbacks and the
     * reset callbacks, which all report through showLoading and hideLoading.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
        private Button mResetButton = null;
        private TroubleCodeClearDialog mTroubleCodeClearDialog = null;
        private USER_VEHICLE mVehicle = null;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_fault_clear);

            VehicleFaultClearFragment.this.setTopView("清除故障码");

            initView();

            mVehicle = VehicleFaultClearFragment.this.getVehicle();
        }

        private void initView() {
            mResetButton = (Button) findViewById(R.id.trouble_code_clear_bt);
            mResetButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == mResetButton) {
                // The dialog and its listener are built only on the first click; later clicks
                // reuse the same instance.
                if (mTroubleCodeClearDialog == null) {
                    mTroubleCodeClearDialog = new TroubleCodeClearDialog(getContext());
                    mTroubleCodeClearDialog
                            .setOnSureClickListener(new TroubleCodeClearDialog.OnSureClickListener() {
                                @Override
                                public void onSureClick() {
                                    ShowHelper.showDialog(getContext(), "清除故障码", "确定清除故障码？",
                                            new ShowHelper.DialogCallBack() {
                                                @Override
                                                public void onCallback(int flag) {
                                                    // Only flag 1 starts the connection; any other
                                                    // callback value leaves everything untouched.
                                                    if (flag == 1) {
                                                        startConnect(mVehicle);
                                                    }
                                                }
                                            });
                                }
                            });
                }
                mTroubleCodeClearDialog.show();
            }
        }

        /**
         * Runs the whole connection sequence for pVehicle. Each stage callback swaps the loading
         * text, and failure hides it and shows the ConnectError message. Clearing begins only from
         * onCheckFireSucceed, so nothing is reset unless the connection reaches that point.
         */
        private void startConnect(USER_VEHICLE pVehicle) {
            new ConnectUI() {
                @Override
                protected boolean checkFire() {
                    return true;
                }

                @Override
                protected void onNODevice(Context context, USER_VEHICLE vehicle) {
                    ConnectVehicleUI.showNoDevice(VehicleFaultClearFragment.this.getActivity(), vehicle);
                }

                @Override
                protected boolean isConnectCanceled() {
                    // Ties the connection's lifetime to the view: once it is finishing, the flow
                    // is told it was canceled.
                    return FragmentView.this.isFinishing();
                }

                protected void onSucceed() {
                    showLoading("正在清除故障码\n请稍候..");
                }

                protected void onFailed(ConnectError connectError) {
                    hideLoading();
                    showMessage(ConnectError.getMessage(connectError));
                }

                protected void onScan() {
                    showLoading("正在搜索优驾盒子\n请稍候...");
                }

                @Override
                protected void onConnect() {
                    showLoading("正在连接优驾盒子\n请稍候...");
                }

                @Override
                protected void onCheckFire() {
                    showLoading("正在连接汽车\n请稍候...");
                }

                @Override
                protected void beforeCheckFire(VehicleConnect vehicleConnect) {
                    vehicleConnect.allowRpmZero();
                }

                @Override
                protected void onCheckFireSucceed(VehicleConnect vehicleConnect) {
                    // Hands the same live VehicleConnect to onClear, which keeps using it on its
                    // own thread.
                    onClear(vehicleConnect);
                }
            }.startConnect(getContext(), pVehicle);
        }

        @Override
        public boolean onBackPressed() {
            // While the loading dialog is visible the back press is consumed (returns true), so
            // the user cannot leave mid-connection or mid-clear.
            if (!isLoadingShow())
                return super.onBackPressed();
            return true;
        }

        /**
         * Builds a VehicleReset over the connected vehicle and starts it on a new thread. The
         * listener callbacks run away from the UI thread, so every UI change inside them goes
         * through runOnUiThread.
         */
        private void onClear(final VehicleConnect pVehicleConnect) {
            VehicleReset vehicleReset = new VehicleReset(pVehicleConnect);
            vehicleReset.setOnVehicleResetListener(new VehicleReset.OnVehicleResetListener() {
                // One history object per reset, written by onStart, beforeResetResult and
                // afterResetResult and read in onResult.
                final USER_CLEAR_HISTORY history = new USER_CLEAR_HISTORY();

                @Override
                public void onStart(VehicleChannel channel) {
                    USER_VEHICLE vehicle = VehicleControler.getVehicleById(channel.getVehicleParams().getUvId());
                    // If no local vehicle matches the channel's uvId, the user, vehicle and device
                    // ids stay unset on the history.
                    if (vehicle != null) {
                        history.setU_ID(vehicle.getU_ID());
                        history.setUV_ID(vehicle.getUV_ID());
                        history.setDVN_ID(vehicle.getDVN_ID());
                    }
                }

                @Override
                public void beforeResetResult(int count, List<String> codes,
                                              List<DATA_BUS_OBD> items, MODE9_02_VIN mode902, MODE4_MODE mode4) {
                    USER_CLEAR_RESULT result = new USER_CLEAR_RESULT();
                    result.setCOUNT(count);
                    result.setCODEs(codes);
                    // A null item list leaves ITEMs unset, while an empty list produces an empty
                    // ITEMs list; each DATA_BUS_OBD becomes one USER_CLEAR_ITEM.
                    if (items != null) {
                        List<USER_CLEAR_ITEM> clearItems = new ArrayList<>();
                        for (DATA_BUS_OBD busObd : items) {
                            clearItems.add(USER_CLEAR_ITEM.fromObd(busObd));
                        }
                        result.setITEMs(clearItems);
                    }
                    // VIN and RESULT are null when the VIN or mode-4 response is missing.
                    result.setVIN(mode902 == null ? null : mode902.getVin());
                    result.setRESULT(mode4 == null ? null : mode4.getFormatResultString());
                    history.setUCH_BEFORE(result.toJson());
                    // The clear time is taken at the before snapshot and is later written as the
                    // vehicle's last check time.
                    history.setUCH_TIME(new Date());
                }

                @Override
                public void afterResetResult(int count, List<String> codes, List<DATA_BUS_OBD> obdc021s) {
                    USER_CLEAR_RESULT result = new USER_CLEAR_RESULT();
                    result.setCOUNT(count);
                    result.setCODEs(codes);
                    if (obdc021s != null) {
                        List<USER_CLEAR_ITEM> clearItems = new ArrayList<>();
                        for (DATA_BUS_OBD busObd : obdc021s) {
                            clearItems.add(USER_CLEAR_ITEM.fromObd(busObd));
                        }
                        result.setITEMs(clearItems);
                    }
                    history.setUCH_AFTER(result.toJson());
                }

                @Override
                public void onResult(int resultCode) {
                    // Only resultCode 0 counts as success; any other code shows the "no fault
                    // codes found" message instead of an error.
                    final boolean isSucceed = resultCode == 0;
                    // Simulated devices skip storage, upload and the last-check update, but still
                    // get the result message.
                    if (isSucceed && !pVehicleConnect.getDeviceConnect().isTypeSimulation()) {
                        // The local id returned by addHistory is kept on the history and, as a
                        // string, keys the upload task on CommonTaskStack.
                        history.setLUCH_ID(TroubleClearDatabaseAgent.addHistory(history));
                        CommonTaskStack.getInstance().addTask(new VehicleTroubleCodeClearUploadTask(history), history.getLUCH_ID() + "");
                        CommonConfig.setLastCheckTime(vehicleReset.getContext(), history.getUV_ID(), history.getUCH_TIME());
                    }

                    // This callback arrives on the reset thread, so dialog and message work is
                    // posted to the UI thread.
                    VehicleFaultClearFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showMessage(isSucceed ? "清除故障码成功" : "您的车未发现故障码");
                        }
                    });
                }

                @Override
                public void onError(final ConnectError connectError) {
                    // A cancellation shows no message, because cancellation follows the view
                    // finishing (see isCancel).
                    if (connectError == ConnectError.CanceledException)
                        return;
                    VehicleFaultClearFragment.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showMessage(ConnectError.getMessage(connectError));
                        }
                    });
                }

                @Override
                public boolean isCancel() {
                    // Polled by VehicleReset; returns true once the view is finishing, which stops
                    // the reset.
                    return FragmentView.this.isFinishing();
                }

                @Override
                public void onStop(VehicleChannel channel) {
                }
            });

            // vehicleReset.start() runs inside this thread, so the "stop" log line is written only
            // after the reset returns.
            new Thread() {
                public void run() {
                    setName("VehicleReset Thread");
                    LogHelper.write(getName() + " start");
                    vehicleReset.start();
                    LogHelper.write(getName() + " stop");
                }
            }.start();
        }

        private void showMessage(String message) {
            ShowHelper.showMessage(getContext(), "提示", message);
        }

        private LoadingDialog mDialog = null;

        /**
         * The dialog is created lazily and reused until hideLoading clears it; calling again only
         * changes the text.
         */
        private void showLoading(String message) {
            if (mDialog == null)
                mDialog = new LoadingDialog(getContext());
            mDialog.show(message);
        }

        /**
         * Nulling the field makes the next showLoading build a fresh dialog, and makes
         * isLoadingShow false immediately.
         */
        private void hideLoading() {
            if (mDialog != null) {
                if (mDialog.isShowing())
                    mDialog.dismiss();
                mDialog = null;
            }
        }

        private boolean isLoadingShow() {
            return mDialog != null && mDialog.isShowing();
        }
    }

    public static void start(Context context, int uvId) {
        // Wraps the vehicle intent for uvId with setNoScrollView before starting.
        Intent intent = VehicleCommonActivity.getVehicleIntent(context, VehicleFaultClearFragment.class, uvId);
        startFragment(context, VehicleCommonActivity.setNoScrollView(intent));
    }
}
