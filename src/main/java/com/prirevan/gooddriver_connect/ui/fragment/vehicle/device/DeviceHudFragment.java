/*
 * Shows and edits the HUD settings of one vehicle, keeping a stored UVS_DEVICE record, the
 * on-screen controls and the connected HUD in step. Each showing reloads the record into the
 * controls. Each click changes one numbered slot of the record and uploads it. Where a cached HUD
 * config exists, the change is also pushed to the HUD through the shared HudNaviController
 * singleton. HUD callbacks post messages to a Handler, which either redraws the connection status
 * or copies the device's own config back into the controls. The first showing enables and connects
 * the controller; going back or unbinding detaches both listeners and closes it.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.HudFirmwareUpdateControler;
import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareHudUpdateHistory;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_DEVICE;
import com.prirevan.gooddriver.sqlite.firmware.HudUpdateInfo;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.StringHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.LoadingDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.DeviceUnbindHUDTask;
import com.pelrovan.hudble.HUDConfig;

/**
 * Screen hosted by VehicleCommonActivity; all of its behaviour lives in the inner FragmentView
 * that onCreateFragmentView builds.
 */
public class DeviceHudFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Opens this screen for the vehicle with the given id, wrapping the vehicle intent with
     * setNoScrollView before handing it to startFragment.
     */
    public static void start(Context context, int u_v_id) {
        startFragment(context, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, DeviceHudFragment.class, u_v_id)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the looked-up views and the screen state, and serves as the single click listener,
     * telling the clicked view apart by identity in onClick.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener{

        /**
         * Mirrors the controller's connection state; it is refreshed by loadHudDeviceStatus and
         * set directly by the listener callbacks.
         */
        boolean isHudConnect = false;
        /**
         * These two flags only ever turn true, from the stored HUD version in loadConfig or from
         * onRefreshVersion, and refreshSettingView uses them to decide which setting groups are
         * visible.
         */
        boolean isAboveVersion113 = false;
        boolean isAboveVersion116 = false;
        private TextView mHudStatusTextView = null;
        private View mRouteConditionView = null;
        private CheckBox mRouteConditionCheckbox = null;
        private View mHudStatusView;
        private View mOverspeedView;
        private View mStyleView;
        private SeekBar mSpeedCorrectSeekbar = null;
        private View mStyleInsEctView = null;
        private ImageView mStyleInsEctSelector = null;
        private View mStyleInsTimeView = null;
        private ImageView mStyleInsTimeSelector = null;
        private View mStyleSimpleRpmView = null;
        private ImageView mStyleSimpleRpmSelector = null;
        private View mLukouView = null;
        private View mLukouAutoView = null;
        private ImageView mLukouAutoSelector = null;
        private View mOverspeedNone;
        private View mOverspeed60;
        private View mOverspeed80;
        private View mOverspeed100;
        private View mOverspeed120;
        private View mMaskView = null;
        /**
         * Null until the first loadConfig in onShow. Slot 1 holds the overspeed choice 0 to 4,
         * slot 2 the speed correction, slots 3, 4 and 5 the style toggles, slot 6 the lukou toggle
         * and slot 7 the route condition checkbox.
         */
        private UVS_DEVICE mUvsDevice;
        /**
         * Last config reported by the HUD; while it is null the two transfer helpers send nothing
         * to the device.
         */
        private HUDConfig curHudConfig;

        private View mHudVersionView = null;
        private TextView mHudVersionTextView = null;
        /**
         * True only while loadConfig fills the controls, so the set*Config calls then just redraw
         * without uploading or writing to the HUD.
         */
        private boolean isLoading = false;
        private boolean isFirstLoad = true;
        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // initView has to run before initHudDevice, because loadHudDeviceStatus writes to the
            // status text and mask views that initView looks up.
            super(inflater, container, savedInstanceState, R.layout.fragment_hud_setting);
            DeviceHudFragment.this.setTopView("互联版HUD");
            initView();
            initHudDevice();
        }

        @Override
        protected void onShow() {
            super.onShow();
            // loadConfig runs before refreshSettingView so that the version flags taken from the
            // stored HUD version decide visibility on the same pass.
            loadConfig();
            refreshSettingView();
            if(isFirstLoad) {
                isFirstLoad = false;
                // A controller still enabled for another vehicle is closed first; the same-vehicle
                // check must come before setVehicle, which replaces the vehicle being compared.
                if (HudNaviController.getInstance().isEnabled()
                        && !HudFirmwareUpdateControler.getInstance().isTheSameVehicle(getVehicle().getUV_ID()))
                    HudNaviController.getInstance().closeController();
                HudFirmwareUpdateControler.getInstance().setVehicle(getVehicle());
                HudNaviController.getInstance().setCurrentMode(5);
                HudNaviController.getInstance().enableController();
                // When already connected, the config is requested and arrives through
                // onDeviceConfig; otherwise a scan starts and progress comes back through
                // onHudStatesChanged.
                if (!HudNaviController.getInstance().isConnectedHUD()) {
                    HudNaviController.getInstance().startScanHudBle();
                } else {
                    HudNaviController.getInstance().getHUDConfig();
                }
            }
        }

        @Override
        protected boolean onBackPressed() {
            // Clears both listeners before closing the controller so this view stops receiving its
            // callbacks; the successful unbind path repeats the same teardown.
            HudNaviController.getInstance().setHudListener(null);
            HudFirmwareUpdateControler.getInstance().setHudUpdateRefreshListener(null);
            HudNaviController.getInstance().closeController();
            return super.onBackPressed();
        }

        private void initView() {
            mHudStatusView = findViewById(R.id.hud_status_fl);
            mHudStatusTextView = (TextView) findViewById(R.id.hud_status_tv);
            mRouteConditionView = findViewById(R.id.hud_route_condition_ll);
            mOverspeedView = findViewById(R.id.setting_overspeed_ll);
            mOverspeedNone = findViewById(R.id.no_warning_frame);
            mOverspeed60 = findViewById(R.id.speed_6_frame);
            mOverspeed80 = findViewById(R.id.speed_8_frame);
            mOverspeed100 = findViewById(R.id.speed_10_frame);
            mOverspeed120 = findViewById(R.id.speed_12_frame);
            mRouteConditionCheckbox = (CheckBox) findViewById(R.id.hud_route_condition_cb);
            mSpeedCorrectSeekbar = (SeekBar) findViewById(R.id.hud_speed_correct_sb);
            mStyleView = findViewById(R.id.hud_style_ll);
            mStyleInsEctView = findViewById(R.id.hud_style_ins_ect_fl);
            mStyleInsEctSelector = (ImageView) findViewById(R.id.hud_style_ins_ect_iv);
            mStyleInsTimeView = findViewById(R.id.hud_style_ins_time_fl);
            mStyleInsTimeSelector = (ImageView) findViewById(R.id.hud_style_ins_time_iv);
            mStyleSimpleRpmView = findViewById(R.id.hud_style_simple_rpm_fl);
            mStyleSimpleRpmSelector = (ImageView) findViewById(R.id.hud_style_simple_rpm_iv);
            mLukouView = findViewById(R.id.hud_lukou_ll);
            mLukouAutoView = findViewById(R.id.hud_lukou_auto_fl);
            mLukouAutoSelector = (ImageView) findViewById(R.id.hud_lukou_auto_iv);
            mMaskView = findViewById(R.id.hud_mask_view);
            // The mask starts visible, and loadHudDeviceStatus then hides it once the HUD is
            // connected.
            mMaskView.setVisibility(View.VISIBLE);
            mHudVersionView = findViewById(R.id.hud_version_ll);
            mHudVersionTextView = (TextView) findViewById(R.id.hud_version_tv);
            mUnbindDeviceButton = (Button) findViewById(R.id.device_detail_unbind_bt);

            mHudStatusView.setOnClickListener(this);
            mStyleInsEctView.setOnClickListener(this);
            mStyleInsTimeView.setOnClickListener(this);
            mStyleSimpleRpmView.setOnClickListener(this);
            mLukouAutoView.setOnClickListener(this);
            mOverspeedNone.setOnClickListener(this);
            mOverspeed60.setOnClickListener(this);
            mOverspeed80.setOnClickListener(this);
            mOverspeed100.setOnClickListener(this);
            mOverspeed120.setOnClickListener(this);
            mUnbindDeviceButton.setOnClickListener(this);
            mRouteConditionCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isLoading) {
                    }
                }
            });
            mSpeedCorrectSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // A value is applied only when the touch ends; dragging alone changes nothing.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    setSpeedAdjustView();
                }
            });
        }

        // Snaps the seek bar to the nearest step and sends a changed speed correction to the HUD
        private void setSpeedAdjustView(){
            // getProgress returns an int, so the half-step thresholds reduce to whole numbers. For
            // example, 3 first gets 1 from the else branch, then falls in (2.5, 3.5] and becomes
            // 3. Likewise 0 stays 0, and anything of 6 or more becomes 6.
            double currportion = mSpeedCorrectSeekbar.getProgress();
            int progress = 0;
            if(currportion < 0.5) {
                progress = 0;
            }else if(currportion == 0.5){
                progress = 0;
            }else {
                progress = 1;
            }
                if(mSpeedCorrectSeekbar.getProgress() > 0.5&&mSpeedCorrectSeekbar.getProgress() <= 1.5){
                    progress = 1;
                }
                if(mSpeedCorrectSeekbar.getProgress() > 1.5&&mSpeedCorrectSeekbar.getProgress() <= 2.5){
                    progress = 2;
                }
                if(mSpeedCorrectSeekbar.getProgress() > 2.5&&mSpeedCorrectSeekbar.getProgress() <= 3.5){
                    progress = 3;
                }
                if(mSpeedCorrectSeekbar.getProgress() > 3.5&& mSpeedCorrectSeekbar.getProgress() <= 4.5){
                    progress = 4;
                }
                if(mSpeedCorrectSeekbar.getProgress() > 4.5&& mSpeedCorrectSeekbar.getProgress() <= 5.5){
                    progress = 5;
                }
                if(mSpeedCorrectSeekbar.getProgress() > 5.5){
                    progress = 6;
                }

            mSpeedCorrectSeekbar.setProgress(progress);
            // Only a changed value is stored, uploaded and sent. If slot 2 holds 2 and the bar is
            // released at 2, nothing happens.
            if (progress != mUvsDevice.getW1Value(2)) {
                mUvsDevice.setW1Value(2, progress);
                updateSetting();
                HudNaviController.getInstance().setSpeedCorrection(progress);
            }
        }

        private void loadConfig() {
            // A fresh record is rebuilt from stored data on every showing, replacing the in-memory
            // one, including values copied from the HUD.
            mUvsDevice = new UVS_DEVICE().setData(UVS_DEVICE.getUvsDevice(getContext(), getVehicle()));
            isLoading = true;
            if (mUvsDevice.getW1Value(7) == 1) {
                mRouteConditionCheckbox.setChecked(true);
            } else {
                mRouteConditionCheckbox.setChecked(false);
            }
            refreshOverspeedView();
            // setProgress triggers only the empty onProgressChanged, so loading never reaches
            // setSpeedAdjustView.
            mSpeedCorrectSeekbar.setProgress(mUvsDevice.getW1Value(2));
            setInsEctConfig(mUvsDevice.getW1Value(3) == 1);
            setInsTimeConfig(mUvsDevice.getW1Value(4) == 1);
            setSimpleRpmConfig(mUvsDevice.getW1Value(5) == 1);
            setLukouConfig(mUvsDevice.getW1Value(6) == 1);
            // The version label and flags come from the vehicle's stored HUD record. The 1.16
            // check runs only after the 1.13 check passes. For example, "1.14" raises only the
            // first flag, so the lukou and route condition groups stay hidden.
            if (getVehicle().getHUD() != null && getVehicle().getHUD().getD_ATI_VERSION() != null) {
                mHudVersionView.setVisibility(View.VISIBLE);
                mHudVersionTextView.setText("V" + getVehicle().getHUD().getD_ATI_VERSION());
                String currenthudversion = getVehicle().getHUD().getD_ATI_VERSION();
                if(StringHelper.compareVersion(currenthudversion,"1.13")>=0){
                    isAboveVersion113 = true;
                    if(StringHelper.compareVersion(currenthudversion,"1.16")>=0){
                        isAboveVersion116 = true;
                    }
                }
            } else {
                mHudVersionView.setVisibility(View.VISIBLE);
            }
            isLoading = false;
        }

        /**
         * Each of the four set*Config methods redraws its selector image and, when not loading,
         * writes its slot and uploads the record; some also send the change to the HUD.
         */
        private void setInsEctConfig(boolean isChecked) {
            if (isChecked) {
                mStyleInsEctSelector.setImageResource(R.drawable.vehicle_list_sel);
            } else {
                mStyleInsEctSelector.setImageResource(R.drawable.vehicle_list_nor);
            }
            if (!isLoading) {
                mUvsDevice.setW1Value(3, isChecked ? 1 : 0);
                updateSetting();
                // Temperature and RPM are sent together with the fuel value from the cached
                // config, so toggling either one resends both current slots.
                transferFuelAndTempAndSpeed(mUvsDevice.getW1Value(3), mUvsDevice.getW1Value(5));
            }
        }

        private void setInsTimeConfig(boolean isChecked) {
            if (isChecked) {
                mStyleInsTimeSelector.setImageResource(R.drawable.vehicle_list_sel);
            } else {
                mStyleInsTimeSelector.setImageResource(R.drawable.vehicle_list_nor);
            }
            if (!isLoading) {
                mUvsDevice.setW1Value(4, isChecked ? 1 : 0);
                updateSetting();
                // Only the clock flag comes from the slot; the road name and remaining time flags
                // are taken unchanged from the cached config.
                transferShowModeToDevice(mUvsDevice.getW1Value(4));
            }
        }

        private void setSimpleRpmConfig(boolean isChecked) {
            if (isChecked) {
                mStyleSimpleRpmSelector.setImageResource(R.drawable.vehicle_list_sel);
            } else {
                mStyleSimpleRpmSelector.setImageResource(R.drawable.vehicle_list_nor);
            }
            if (!isLoading) {
                mUvsDevice.setW1Value(5, isChecked ? 1 : 0);
                updateSetting();
                transferFuelAndTempAndSpeed(mUvsDevice.getW1Value(3), mUvsDevice.getW1Value(5));
            }
        }

        private void setLukouConfig(boolean isChecked) {
            if (isChecked) {
                mLukouAutoSelector.setImageResource(R.drawable.vehicle_list_sel);
            } else {
                mLukouAutoSelector.setImageResource(R.drawable.vehicle_list_nor);
            }
            if (!isLoading) {
                mUvsDevice.setW1Value(6, isChecked ? 1 : 0);
                // Slot 6 is saved and uploaded only; no HUD write follows it.
                updateSetting();
            }
        }

        private Button mUnbindDeviceButton = null;

        @Override
        public void onClick(View v) {
            // The status view is clickable only while disconnected, so this rescan is reached only
            // in that state.
            if (v == mHudStatusView) {
                HudNaviController.getInstance().startScanHudBle();
            } else if (v == mStyleInsEctView) {
                // Each toggle treats 1 as on and any other value as off, then flips it: 1 becomes
                // 0, and anything else becomes 1.
                if (mUvsDevice.getW1Value(3) == 1) {
                    setInsEctConfig(false);
                } else {
                    setInsEctConfig(true);
                }
            } else if (v == mStyleInsTimeView) {
                if (mUvsDevice.getW1Value(4) == 1) {
                    setInsTimeConfig(false);
                } else {
                    setInsTimeConfig(true);
                }
            } else if (v == mStyleSimpleRpmView) {
                if (mUvsDevice.getW1Value(5) == 1) {
                    setSimpleRpmConfig(false);
                } else {
                    setSimpleRpmConfig(true);
                }
            } else if (v == mLukouAutoView) {
                if (mUvsDevice.getW1Value(6) == 1) {
                    setLukouConfig(false);
                } else {
                    setLukouConfig(true);
                }
            } else if (v == mOverspeedNone) {
                // The overspeed views map to slot values 0 to 4 and to one-hot flags for
                // showSpeedRemind. For example, 100 stores 3 and sends (0,0,1,0), and none stores
                // 0 and sends all zeros. Choosing the option already stored does nothing. These
                // writes go to the HUD without needing the cached config.
                if (mUvsDevice.getW1Value(1) != 0) {
                    mUvsDevice.setW1Value(1, 0);
                    refreshOverspeedView();
                    setSpeedRemind(0, 0, 0, 0);
                    updateSetting();
                }
            } else if (v == mOverspeed60) {
                if (mUvsDevice.getW1Value(1) != 1) {
                    mUvsDevice.setW1Value(1, 1);
                    refreshOverspeedView();
                    setSpeedRemind(1, 0, 0, 0);
                    updateSetting();
                }
            } else if (v == mOverspeed80) {
                if (mUvsDevice.getW1Value(1) != 2) {
                    mUvsDevice.setW1Value(1, 2);
                    refreshOverspeedView();
                    setSpeedRemind(0, 1, 0, 0);
                    updateSetting();
                }
            } else if (v == mOverspeed100) {
                if (mUvsDevice.getW1Value(1) != 3) {
                    mUvsDevice.setW1Value(1, 3);
                    refreshOverspeedView();
                    setSpeedRemind(0, 0, 1, 0);
                    updateSetting();
                }
            } else if (v == mOverspeed120) {
                if (mUvsDevice.getW1Value(1) != 4) {
                    mUvsDevice.setW1Value(1, 4);
                    refreshOverspeedView();
                    setSpeedRemind(0, 0, 0, 1);
                    updateSetting();
                }
            } else if (v == mUnbindDeviceButton) {
                // Only dialog index 1 confirms the unbind; any other index leaves the binding in
                // place.
                ShowHelper.showDialog(getContext(), "解绑", "解绑HUD?", new ShowHelper.DialogCallBack() {
                    @Override
                    public void onCallback(int index) {
                        if (index == 1) {
                            unbindDevice(getVehicle());
                        }
                    }
                });
            }
        }

        private void initHudDevice() {
            // The status is read once before the listener is attached, so the screen reflects the
            // state it was opened in.
            loadHudDeviceStatus();
            HudNaviController.getInstance().setHudListener(new HudNaviController.OnHudControllerListener() {
                // One dialog instance is shared by the scanning and connecting states and
                // dismissed on connect, failure or disconnect.
                LoadingDialog loadingDialog = new LoadingDialog(getContext());

                @Override
                public void onHudStatesChanged(int mode) {
                    switch (mode) {
                        case 0://未连接
                            break;
                        case 1://扫描中
                            loadingDialog.show("正在搜索设备");
                            break;
                        case 2://连接中
                            loadingDialog.show("连接中");
                            break;
                        // On connect, the config is requested and a what-1 message redraws the
                        // status; the config itself arrives later through onDeviceConfig.
                        case 3://已连接
                            isHudConnect = true;
                            ShowHelper.toastSucceed("连接成功");
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            HudNaviController.getInstance().getHUDConfig();
                            Message msg = Message.obtain();
                            msg.what = 1;
                            mHandle.sendMessage(msg);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onConnectFail() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isHudConnect = false;
                    ShowHelper.toastFailed("连接失败");
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandle.sendMessage(msg);
                }

                @Override
                public void onDisconnected() {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    isHudConnect = false;

                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandle.sendMessage(msg);
                }

                @Override
                public void onDeviceConfig(HUDConfig config) {
                    // Caches the config for the transfer helpers and copies five values into slots
                    // 1 to 5 without uploading; slots 6 and 7 keep their loaded values. The what-2
                    // message then refreshes the controls through the handler.
                    curHudConfig = config;
                    mUvsDevice.setW1Value(1, config.getSpeedLimit());
                    mUvsDevice.setW1Value(2, config.getAdjustSpeed());
                    mUvsDevice.setW1Value(3, config.getTemp());
                    mUvsDevice.setW1Value(4, config.getIsShowClock());
                    mUvsDevice.setW1Value(5, config.getSpeed());
                    Message msg = Message.obtain();
                    msg.what = 2;
                    mHandle.sendMessage(msg);
                }


            });
            HudFirmwareUpdateControler.getInstance().setHudUpdateRefreshListener(new HudFirmwareUpdateControler.OnHudUpdateRefreshLister() {
                @Override
                public void onUpdateReady() {

                }

                @Override
                public void onUpdateSuccess() {

                }

                @Override
                public void onUpdateFail(String msg) {

                }

                @Override
                public void onUpdateProgress(float p) {

                }

                @Override
                public void onRefreshVersion(String v) {
                    // The flags are raised and the groups redrawn only when the reported version
                    // reaches 1.13; a lower version leaves the screen unchanged.
                    if(StringHelper.compareVersion(v,"1.13")>=0){
                        isAboveVersion113 = true;
                        if(StringHelper.compareVersion(v,"1.16")>=0){
                            isAboveVersion116 = true;
                        }
                        refreshSettingView();
                    }
                }

                @Override
                public void onRefreshHudInfo(HudUpdateInfo hudUpdateInfo) {
                }

                @Override
                public void onRefreshLastHistory(FirmwareHudUpdateHistory firmwareHudUpdateHistory) {
                }
            });
        }

        /**
         * A Handler built with no arguments uses the looper of the constructing thread, so
         * callbacks forwarded here run their view changes on that thread. what 1 redraws the
         * connection status, and what 2 redraws the settings from the record.
         */
        private Handler mHandle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        loadHudDeviceStatus();
                        break;
                    case 2:
                        refreshOverspeedView();
                        mSpeedCorrectSeekbar.setProgress(mUvsDevice.getW1Value(2));
                        // isLoading is false here, so each setter also writes its slot, uploads
                        // the record and, once a config is cached, sends the values back to the
                        // HUD.
                        setInsEctConfig(mUvsDevice.getW1Value(3) == 1);
                        setInsTimeConfig(mUvsDevice.getW1Value(4) == 1);
                        setSimpleRpmConfig(mUvsDevice.getW1Value(5) == 1);
                        break;
                }


            }
        };

        /**
         * When connected, the status shows as connected and becomes unclickable while the mask is
         * removed; when disconnected, the status is clickable and the mask is shown and clickable.
         */
        private void loadHudDeviceStatus() {
            isHudConnect = HudNaviController.getInstance().isConnectedHUD();

            if (isHudConnect) {
                mHudStatusTextView.setText("已连接");
                mHudStatusView.setClickable(false);
                mMaskView.setVisibility(View.GONE);
                mMaskView.setClickable(false);
            } else {
                mHudStatusTextView.setText("未连接");
                mHudStatusView.setClickable(true);
                mMaskView.setVisibility(View.VISIBLE);
                mMaskView.setClickable(true);
            }
        }

        private void refreshSettingView(){
            // Reaching 1.13 shows the overspeed and style groups; reaching 1.16 also shows the
            // lukou and route condition groups.
            if(isAboveVersion113){
                mOverspeedView.setVisibility(View.VISIBLE);
                mStyleView.setVisibility(View.VISIBLE);
            }else{
                mStyleView.setVisibility(View.GONE);
                mOverspeedView.setVisibility(View.GONE);
            }
            if(isAboveVersion116){
                mLukouView.setVisibility(View.VISIBLE);
                mRouteConditionView.setVisibility(View.VISIBLE);
            }
            else {
                mLukouView.setVisibility(View.GONE);
                mRouteConditionView.setVisibility(View.GONE);
            }



        }

        private void refreshOverspeedView() {

            // Clears every option before selecting one, so a slot value outside 0 to 4 leaves none
            // selected.
            mOverspeedNone.setSelected(false);
            mOverspeed60.setSelected(false);
            mOverspeed80.setSelected(false);
            mOverspeed100.setSelected(false);
            mOverspeed120.setSelected(false);
            switch (mUvsDevice.getW1Value(1)) {
                case 0:
                    mOverspeedNone.setSelected(true);
                    break;
                case 1:
                    mOverspeed60.setSelected(true);
                    break;
                case 2:
                    mOverspeed80.setSelected(true);
                    break;
                case 3:
                    mOverspeed100.setSelected(true);
                    break;
                case 4:
                    mOverspeed120.setSelected(true);
                    break;
            }
        }

        private void transferShowModeToDevice(int showMode) {
            if (curHudConfig != null) {
                HudNaviController.getInstance().setShowModeToDevice(curHudConfig.getIsShowRoadName(), curHudConfig.getIsShowRemainTime(), showMode);
            }
        }

        private void transferFuelAndTempAndSpeed(int showTemp, int showRpm) {
            if (curHudConfig != null) {
                HudNaviController.getInstance().setFuelAndTempAndSpeed(curHudConfig.getFuel(), showTemp, showRpm);
            }
        }

        /**
         * Passes the flags straight through; every caller in onClick sets at most one of them.
         */
        private void setSpeedRemind(int speed60, int speed80, int speed100, int speed120) {
            HudNaviController.getInstance().showSpeedRemind(speed60, speed80, speed100, speed120);
        }


        private void updateSetting() {
            // Uploads the whole record for this vehicle and is called after every changed slot.
            mUvsDevice.upload(getContext(), getVehicle());
        }

        private void unbindDevice(USER_VEHICLE userVehicle) {
            // The mark code of the vehicle's HUD identifies the device to unbind, and the listener
            // shows the given progress text while the request runs.
            String mark_code = userVehicle.getHUD().getD_MARK_CODE();
            DeviceUnbindHUDTask unbindTask = new DeviceUnbindHUDTask(userVehicle, mark_code);
            unbindTask.start(new CommonWebRequestListener(getContext(), "正在解除绑定\n请稍候...") {

                @Override
                public void onSucceed(Object data) {
                    ShowHelper.toast("解除绑定成功");
                    HudNaviController.getInstance().setHudListener(null);
                    HudFirmwareUpdateControler.getInstance().setHudUpdateRefreshListener(null);
                    HudNaviController.getInstance().closeController();
                    DeviceHudFragment.this.finish();
                }
            });
        }
    }
}
