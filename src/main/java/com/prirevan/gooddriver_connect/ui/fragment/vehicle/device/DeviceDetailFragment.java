/*
 * Shows the bound device of the vehicle selected by uvId and lets the user unbind it. The
 * constructor sets the title, binds the views in initView and then fills them once in loadData
 * from getVehicle().getDEVICE(); the views are not refreshed afterwards. Tapping the unbind button
 * opens a confirmation dialog, and confirming runs DeviceUnbindTask. On success the sync flag for
 * the device's mark code is reset, the acceleration calibration is cleared locally and on the
 * server, and the activity closes.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.device;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.task.web.VehicleDataUploadTask;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.task.DeviceUnbindTask;

import java.util.HashMap;
import java.util.Map;

public class DeviceDetailFragment extends VehicleCommonActivity.BaseVehicleFragment
{
    /**
     * Opens this page for the vehicle with the given uvId through the shared vehicle activity,
     * with its no-scroll layout option set.
     */
    public static void start(Context context, int uvId)
    {
        startFragment(context, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, DeviceDetailFragment.class, uvId)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Holds the inflated fragment_vehicle_device layout and reads the owning fragment's vehicle
     * through DeviceDetailFragment.this.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener
    {
        private ImageView mModelImageView = null;
        private TextView mModelTextView = null;
        private TextView mNumberTextView = null;
        private TextView mCodeTextView = null;

        private View mVersionView = null;
        private TextView mVersionTextView = null;

        private View mActiveView;
        private TextView mAtivationTextView;

        private Button mUnbindDeviceButton = null;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_device);

            DeviceDetailFragment.this.setTopView("盒子");

            // initView must run before loadData, because loadData writes into the views that
            // initView looks up.
            initView();
            loadData();
        }

        // 初始化控件
        private void initView()
        {
            mModelImageView = (ImageView) findViewById(R.id.device_detail_model_iv);
            mModelTextView = (TextView) findViewById(R.id.device_detail_model_tv);
            mNumberTextView = (TextView) findViewById(R.id.device_detail_number_tv);
            mCodeTextView = (TextView) findViewById(R.id.device_detail_code_tv);

            mVersionView = findViewById(R.id.device_detail_version_fl);
            mVersionTextView = (TextView) findViewById(R.id.device_detail_version_tv);
            // The version row starts hidden and only loadData makes it visible, so it stays hidden
            // when the vehicle has no device.
            mVersionView.setVisibility(View.GONE);

            mActiveView = findViewById(R.id.device_detail_ativation_fl);
            mActiveView.setOnClickListener(this);
            mAtivationTextView = (TextView) findViewById(R.id.device_detail_ativation_tv);

            mUnbindDeviceButton = (Button) findViewById(R.id.device_detail_unbind_bt);
            mUnbindDeviceButton.setOnClickListener(this);
        }

        // 加载数据，显示在控件上
        private void loadData()
        {
            // With no DEVICE the method returns early, leaving the icon, the texts and the
            // activation row as the layout defines them.
            DEVICE device = DeviceDetailFragment.this.getVehicle().getDEVICE();
            if (device == null)
            {
                return;
            }
            // Several type codes share an icon (3 and 8, 4 to 6, 11 and 13, 14 and 15); any code
            // not listed, such as 12 or 0, falls to the default icon.
            switch (device.getType())
            {
                // 基础盒子
                case 1:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_base);
                    break;
                // 标准盒子
                case 2:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_standard);
                    break;
                // 高级盒子
                case 3:
                case 8:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_senior);
                    break;
                // 胎压盒子
                case 4:
                case 5:
                case 6:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_tire);
                    break;
                case 9:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_tire_x);
                    break;
                case 10:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_h1);
                    break;
                case 11:
                case 13:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_web);
                    break;
                case 14:
                case 15:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_web_4g);
                    break;
                case 7:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_sync);
                    break;
                default:
                    mModelImageView.setImageResource(R.drawable.main_icon_device_default);
                    break;
            }
            mModelTextView.setText(device.getName());
            mNumberTextView.setText("编号:  " + device.getD_NUMBER());
            // The mark code is shown through DEVICE.formatCode, the same formatter the HUD input
            // page applies to typed codes.
            mCodeTextView.setText("识别号:  " + DEVICE.formatCode(device.getD_MARK_CODE()));

            // 按设备类型P_TYPE显示激活状态
            if (device.getP_TYPE() == 13 || device.getP_TYPE() == 11)
            {
                // The activation row appears only for P_TYPE 11 or 13 and is hidden for every
                // other value; whether it reads as activated is asked of the device with this
                // vehicle's UV_ID.
                mActiveView.setVisibility(View.VISIBLE);
                // 判断是否被激活
                if (device.isActivedDevice(DeviceDetailFragment.this.getVehicle().getUV_ID()))  // 已经激活
                {
                    // An activated device gets a non-clickable grey row, and an unactivated one
                    // gets a clickable blue row.
                    mActiveView.setClickable(false);
                    mAtivationTextView.setText("已激活");
                    mAtivationTextView.setTextColor(DeviceDetailFragment.this.getResources().getColor(R.color.common_custom_grey2));
                }
                // 没有被激活
                else
                {
                    mActiveView.setClickable(true);
                    mAtivationTextView.setText("待激活");
                    mAtivationTextView.setTextColor(DeviceDetailFragment.this.getResources().getColor(R.color.common_custom_blue));
                }
            }
            else
            {
                mActiveView.setVisibility(View.GONE);
            }
            // A null D_ATI_VERSION hides the row; otherwise the value is shown with a V prefix, so
            // 1.2 becomes V1.2.
            if (device.getD_ATI_VERSION() != null)
            {
                mVersionView.setVisibility(View.VISIBLE);
                mVersionTextView.setText("V" + device.getD_ATI_VERSION());
            }
            else
            {
                mVersionView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view)
        {
            // Only the unbind button triggers an action here.
            if (view == mUnbindDeviceButton)
            {
                // 点击解绑按钮
                ShowHelper.showDialog(getContext(), "解绑", "确定解除绑定优驾盒子？", new ShowHelper.DialogCallBack()
                {
                    @Override
                    public void onCallback(int which)
                    {
                        // which == 1 is the confirming choice; any other value closes the dialog
                        // without unbinding.
                        if (which == 1)
                        {
                            unbindDevice(DeviceDetailFragment.this.getVehicle());
                        }
                    }
                });
            }
        }

        // 解绑盒子，成功后清除加速度校准
        private void unbindDevice(final USER_VEHICLE vehicle)
        {
            // The mark code is read before the request starts, so the success callback resets the
            // sync flag for the device that was unbound.
            final String markCode = vehicle.getDEVICE().getD_MARK_CODE();

            new DeviceUnbindTask(vehicle, markCode).start(new CommonWebRequestListener(getContext(),
                    "正在解除绑定优驾盒子\n请稍候...")
            {
                @Override
                public void onSucceed(Object object)
                {
                    // Only onSucceed is overridden, so other outcomes are left to
                    // CommonWebRequestListener and the page stays open; on success the stored sync
                    // flag for this mark code becomes -1.
                    CommonConfig.setSyncAtpidFlag(FragmentView.this.getContext(), markCode, -1);

                    clearAccAdjust(vehicle);

                    ShowHelper.toast("解除绑定成功");
                    DeviceDetailFragment.this.getActivity().finish();
                }
            });
        }

        /**
         * Clears the calibration in three places in order: the in-memory vehicle, the locally
         * stored value keyed by UV_ID, and the server. The server copy is cleared by uploading an
         * empty string for UV_ACC_ADJUST through VehicleDataUploadTask, and nothing here waits for
         * the upload's result.
         */
        private void clearAccAdjust(USER_VEHICLE vehicle)
        {
            vehicle.setUV_ACC_ADJUST(null);
            CommonConfig.setVehicleDeviceAdjust(getContext(), vehicle.getUV_ID(), null);
            Map<String, Object> map = new HashMap<>();
            map.put("UV_ACC_ADJUST", "");
            new VehicleDataUploadTask(vehicle, map).start();
        }
    }
}
