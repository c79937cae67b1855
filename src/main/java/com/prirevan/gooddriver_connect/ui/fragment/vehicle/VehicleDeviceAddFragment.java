/*
 * Shows the three device kinds a single vehicle can have attached, marks each one bound or
 * unbound, and opens that kind's bind flow when its status is tapped. FragmentView builds a fixed
 * three-item list once, in its constructor. Each onShow reads the vehicle from getVehicle(),
 * copies its device flags into those same items and redraws them. DeviceListAdapter's rows show
 * icon, name and bind status from each item. A tap on an unbound status starts the matching bind
 * fragment with the vehicle's UV_ID, while a tap on a bound one only shows a toast.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.image.ImageParams;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.adapter.BaseCommonAdapter;
import com.prirevan.gooddriver.ui.custom.CustomListView;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceBoxBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.device.DeviceHudBindScanFragment;
import com.prirevan.gooddriver_connect.ui.fragment.vehicle.mirror.VehicleMirrorBindFragment;

import java.util.ArrayList;
import java.util.List;

public class VehicleDeviceAddFragment extends VehicleCommonActivity.BaseVehicleFragment {
    /**
     * Builds the vehicle intent for this class and vehicleId, passes it through setNoScrollView,
     * and hands the result to startFragment.
     */
    public static void start(Context context, int vehicleId) {
        startFragment(context, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, VehicleDeviceAddFragment.class, vehicleId)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {
        private ImageView mVehicleLogo;
        private TextView mVehicleBrand;

        private CustomListView mListView;
        private DeviceListAdapter mDeviceListAdapter;
        private List<DeviceItem> mDeviceList;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_devicce_add);

            VehicleDeviceAddFragment.this.setTopView("添加设备");

            // Runs in the constructor, so mDeviceList and the adapter exist before the first
            // onShow calls loadDeviceInfo.
            initView();
        }

        @Override
        protected void onShow() {
            super.onShow();
            // Runs on every show, so coming back from a bind screen re-reads the vehicle's flags
            // and updates the status texts.
            loadDeviceInfo();
        }

        private void initView() {
            mVehicleLogo = (ImageView) findViewById(R.id.device_vehicle_iv);
            mVehicleBrand = (TextView) findViewById(R.id.device_vehicle_tv);

            mListView = (CustomListView) findViewById(R.id.device_list_lv);
            // Holds exactly one item per type, which findDevice relies on. The order of adding
            // sets the row order: box, mirror, then HUD.
            mDeviceList = new ArrayList<>();
            mDeviceList.add(new DeviceItem(DeviceItem.TYPE_DEVICE));
            mDeviceList.add(new DeviceItem(DeviceItem.TYPE_MIRROR));
            mDeviceList.add(new DeviceItem(DeviceItem.TYPE_HUD));
            mDeviceListAdapter = new DeviceListAdapter(getContext(), mDeviceList);
            mListView.setAdapter(mDeviceListAdapter);
        }

        private void loadDeviceInfo() {
            USER_VEHICLE vehicle = VehicleDeviceAddFragment.this.getVehicle();
            // With no vehicle nothing is refreshed: every item keeps isBind false, and the logo
            // and brand stay unset.
            if (vehicle != null) {
                // Cannot be null here, because initView added an item for each of the three types.
                DeviceItem deviceItem = findDevice(DeviceItem.TYPE_DEVICE);
                if (vehicle.hasObdDevice()) {
                    deviceItem.setBind(true);
                } else {
                    deviceItem.setBind(false);
                }

                DeviceItem mirrorItem = findDevice(DeviceItem.TYPE_MIRROR);
                if (vehicle.hasMirror()) {
                    mirrorItem.setBind(true);
                } else {
                    mirrorItem.setBind(false);
                }

                DeviceItem hudItem = findDevice(DeviceItem.TYPE_HUD);
                if (vehicle.hasObdHUDDevice()) {
                    hudItem.setBind(true);
                } else {
                    hudItem.setBind(false);
                }

                // The items were changed in place inside the list the adapter holds, so a notify
                // is enough to redraw them.
                mDeviceListAdapter.notifyDataSetChanged();

                ImageParams.loadVehicleImage(vehicle.getDB_LOGO_NEW(), mVehicleLogo);
                mVehicleBrand.setText(vehicle.getSeriesType());
            }
        }

        /**
         * Linear scan that returns the first item of the given type, or null if none has it.
         */
        private DeviceItem findDevice(int type) {
            for (DeviceItem deviceItem : mDeviceList) {
                if (deviceItem.getType() == type) {
                    return deviceItem;
                }
            }
            return null;
        }

        /**
         * One row's state. isBind starts false and is set only by loadDeviceInfo.
         */
        private class DeviceItem {
            public static final int TYPE_DEVICE = 1;
            public static final int TYPE_MIRROR = 2;
            public static final int TYPE_HUD = 3;

            private int type;
            private boolean isBind;

            public DeviceItem(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isBind() {
                return isBind;
            }

            public void setBind(boolean bind) {
                isBind = bind;
            }
        }

        private class DeviceListAdapter extends BaseCommonAdapter<DeviceItem> {
            DeviceListAdapter(Context context, List<DeviceItem> data) {
                super(context, data);
            }

            @Override
            public BaseCommonItemView findView() {
                return new ListItemView();
            }

            private class ListItemView extends BaseCommonItemView implements View.OnClickListener {
                private ImageView mDeviceIcon;
                private TextView mDeviceName;
                private TextView mDeviceStatus;

                ListItemView() {
                    super(R.layout.item_device_add);

                    initView();
                }

                private void initView() {
                    mDeviceIcon = (ImageView) findViewById(R.id.device_add_icon_iv);
                    mDeviceName = (TextView) findViewById(R.id.device_add_name_tv);
                    mDeviceStatus = (TextView) findViewById(R.id.device_add_bind_tv);
                    mDeviceStatus.setOnClickListener(this);
                }

                @Override
                public void setData(DeviceItem data, int position) {
                    // Any type other than the three constants leaves the icon and name untouched.
                    switch (data.getType()) {
                        case DeviceItem.TYPE_DEVICE:
                            mDeviceIcon.setImageResource(R.drawable.more_device_box);
                            mDeviceName.setText("优驾iBox");
                            break;
                        case DeviceItem.TYPE_MIRROR:
                            mDeviceIcon.setImageResource(R.drawable.more_device_mirror);
                            mDeviceName.setText("车镜");
                            break;
                        case DeviceItem.TYPE_HUD:
                            mDeviceIcon.setImageResource(R.drawable.more_device_hud);
                            mDeviceName.setText("HUD");
                            break;
                    }

                    if (data.isBind()) {
                        mDeviceStatus.setText("已绑定");
                    } else {
                        mDeviceStatus.setText("绑定");
                    }
                }

                @Override
                public void onClick(View v) {
                    // Only the status text registers this listener, so other views never reach
                    // this branch.
                    if (v == mDeviceStatus) {
                        DeviceItem deviceItem = getData();
                        // A bound kind only shows a toast and never navigates. An unbound kind
                        // with a null vehicle does nothing at all.
                        if (deviceItem.isBind()) {
                            ShowHelper.toast("每辆车只能绑定一个同类设备");
                        } else if (VehicleDeviceAddFragment.this.getVehicle() != null) {
                            switch (deviceItem.getType()) {
                                case DeviceItem.TYPE_DEVICE:
                                    DeviceBoxBindScanFragment.start(DeviceListAdapter.this.getContext(), VehicleDeviceAddFragment.this.getVehicle().getUV_ID(),false);
                                    break;
                                case DeviceItem.TYPE_MIRROR:
                                    VehicleMirrorBindFragment.start(DeviceListAdapter.this.getContext(), VehicleDeviceAddFragment.this.getVehicle().getUV_ID());
                                    break;
                                case DeviceItem.TYPE_HUD:
                                    DeviceHudBindScanFragment.start(DeviceListAdapter.this.getContext(), VehicleDeviceAddFragment.this.getVehicle().getUV_ID());
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }
}
