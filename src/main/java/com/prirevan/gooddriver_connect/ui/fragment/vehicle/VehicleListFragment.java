/*
 * Lists the user's vehicles, each with badges for its attached devices and a marker for the
 * vehicle currently shown. The adapter gets its list from VehicleControler.getList() when the view
 * is built. Every onShow starts one UserRearviewDeviceLoadTask per vehicle, and each success calls
 * USER_VEHICLE.onDataSetChanged and then redraws the list. A row routes a tap on a badge to that
 * device's screen, passing the vehicle's UV_ID. A tap on the selector makes that vehicle the shown
 * one and closes this screen, unless driving is in progress.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.DrivingControler;
import com.prirevan.gooddriver.controler.VehicleControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.task.web.UserRearviewDeviceLoadTask;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.custom.CustomListView;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.activity.user.UserCommonActivity;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceDetailFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror.VehicleMirrorUnbindFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.tire.VehicleTireSettingFragment;

import java.util.List;

public class VehicleListFragment extends UserCommonActivity.BaseUserFragment {
    public static void start(Context context) {
        // Builds the user intent for this class, applies setNoScrollView, and starts the fragment.
        startFragment(context, UserCommonActivity.setNoScrollView(UserCommonActivity.getUserIntent(context, VehicleListFragment.class)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {
        private CustomListView mListView;
        private VehicleListAdapter mVehicleListAdapter;
        private List<USER_VEHICLE> mVehicleList;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_list);

            VehicleListFragment.this.setTopView("车辆管理");

            initView();
        }

        @Override
        protected void onShow() {
            super.onShow();
            loadData();
        }

        private void initView() {
            mListView = (CustomListView) findViewById(R.id.vehicle_list_lv);
            // The adapter gets this same list reference, and loadData later iterates it to start
            // the per-vehicle loads.
            mVehicleList = VehicleControler.getList();
            mVehicleListAdapter = new VehicleListAdapter(getContext(), mVehicleList);
            mListView.setAdapter(mVehicleListAdapter);
        }

        private void loadData() {
            // With an empty list no request is started and the rows are never refreshed.
            if (!mVehicleList.isEmpty()) {
                for (USER_VEHICLE vehicle : mVehicleList) {
                    // Each vehicle gets its own request, and each one that succeeds redraws the
                    // whole list. For example, three vehicles can cause up to three redraws.
                    loadRearview(vehicle);
                }
            }
        }

        /**
         * vehicle is final so the anonymous listener can capture it and pass it to
         * onDataSetChanged.
         */
        private void loadRearview(final USER_VEHICLE vehicle) {
            new UserRearviewDeviceLoadTask(vehicle).start(new WebRequestListenerAdapter() {
                @Override
                public void onSucceed(Object result) {
                    // Called before notifyDataSetChanged, so the redrawn rows see the updated
                    // vehicle.
                    USER_VEHICLE.onDataSetChanged(FragmentView.this.getContext(), vehicle);

                    mVehicleListAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean isCancel() {
                    // Reports the request as cancelled once this view is finishing.
                    return FragmentView.this.isFinishing();
                }
            });
        }

        private class VehicleListAdapter extends BaseCommonAdapter<USER_VEHICLE> {
            VehicleListAdapter(Context context, List<USER_VEHICLE> data) {
                super(context, data);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView implements View.OnClickListener {
                private View mContentBg;
                private ImageView mVehicleLogo;
                private TextView mVehicleBrand;
                private TextView mVehicleType;
                private View mDeviceBox;
                private View mDeviceMirror;
                private View mDeviceHud;
                private View mDeviceTire;
                private ImageView mVehicleSelector;

                ListItemView() {
                    super(R.layout.item_vehicle);

                    initView();
                }

                private void initView() {
                    // Five views in a row take clicks: the four device badges and the selector.
                    // onClick tells them apart by identity.
                    mContentBg = findViewById(R.id.item_vehicle_bg);
                    mVehicleLogo = (ImageView) findViewById(R.id.vehicle_logo_iv);
                    mVehicleBrand = (TextView) findViewById(R.id.vehicle_brand_tv);
                    mVehicleType = (TextView) findViewById(R.id.vehicle_type_tv);
                    mDeviceBox = findViewById(R.id.device_box_fl);
                    mDeviceBox.setOnClickListener(this);
                    mDeviceMirror = findViewById(R.id.device_mirror_fl);
                    mDeviceMirror.setOnClickListener(this);
                    mDeviceHud = findViewById(R.id.device_hud_fl);
                    mDeviceHud.setOnClickListener(this);
                    mDeviceTire = findViewById(R.id.device_tp_fl);
                    mDeviceTire.setOnClickListener(this);
                    mVehicleSelector = (ImageView) findViewById(R.id.vehicle_selector_iv);
                    mVehicleSelector.setOnClickListener(this);
                }

                @Override
                public void setData(USER_VEHICLE data, int position) {
                    ImageParams.loadVehicleImage(data.getDB_LOGO_NEW(), mVehicleLogo);
                    mVehicleBrand.setText(data.getBrandSeries());
                    mVehicleType.setText(data.getDV_MODEL());

                    // Each badge shows only when the vehicle has that device; GONE also removes
                    // the badge's space from the layout.
                    if (data.hasObdDevice()) {
                        mDeviceBox.setVisibility(View.VISIBLE);
                    } else {
                        mDeviceBox.setVisibility(View.GONE);
                    }

                    if (data.hasMirror()) {
                        mDeviceMirror.setVisibility(View.VISIBLE);
                    } else {
                        mDeviceMirror.setVisibility(View.GONE);
                    }

                    if (data.hasObdHUDDevice()) {
                        mDeviceHud.setVisibility(View.VISIBLE);
                    } else {
                        mDeviceHud.setVisibility(View.GONE);
                    }

                    if (data.hasTireDevice()) {
                        mDeviceTire.setVisibility(View.VISIBLE);
                    } else {
                        mDeviceTire.setVisibility(View.GONE);
                    }

                    // isShowing picks the selected or normal drawables for both the selector icon
                    // and the row background.
                    if (data.isShowing()) {
                        mVehicleSelector.setImageResource(R.drawable.vehicle_list_sel);
                        mContentBg.setBackgroundResource(R.drawable.item_vehicle_bg_sel);
                    } else {
                        mVehicleSelector.setImageResource(R.drawable.vehicle_list_nor);
                        mContentBg.setBackgroundResource(R.drawable.item_vehicle_bg_nor);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Each badge opens its own screen keyed by the row's UV_ID, with no check on
                    // whether the device still exists.
                    if (v == mDeviceBox) {
                        USER_VEHICLE data = getData();
                        DeviceDetailFragment.start(VehicleListAdapter.this.getContext(), data.getUV_ID());
                    } else if (v == mDeviceMirror) {
                        USER_VEHICLE data = getData();
                        VehicleMirrorUnbindFragment.start(VehicleListAdapter.this.getContext(), data.getUV_ID());
                    } else if (v == mDeviceHud) {
                        USER_VEHICLE data = getData();
                        DeviceHudFragment.start(VehicleListAdapter.this.getContext(), data.getUV_ID());
                    } else if (v == mDeviceTire) {
                        USER_VEHICLE data = getData();
                        VehicleTireSettingFragment.start(VehicleListAdapter.this.getContext(), data.getUV_ID());
                    } else if (v == mVehicleSelector) {
                        // The driving check comes first, so while driving the selector only shows
                        // a toast and the shown vehicle stays the same.
                        if (DrivingControler.getInstance().isDriving()) {
                            ShowHelper.toast("行驶中不可切换车辆");
                            return;
                        }
                        USER_VEHICLE data = getData();
                        USER_VEHICLE showVehicle = VehicleControler.getShowVehicle();
                        // Vehicles are compared by UV_ID. Tapping the one already shown does
                        // nothing and keeps this screen open. Choosing another one sets it as
                        // shown and closes the list instead of redrawing it.
                        if (data.getUV_ID() != showVehicle.getUV_ID()) {
                            VehicleControler.setShowVehicle(data);
                            VehicleListFragment.this.finish();
                        }
                    }
                }
            }
        }
    }
}
