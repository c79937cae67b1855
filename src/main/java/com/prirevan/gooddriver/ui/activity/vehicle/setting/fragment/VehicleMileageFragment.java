/*
 * A screen that asks the user to confirm or correct a vehicle's current mileage and sends the
 * result through VehicleMileageUpdateTask. The constructor loads the vehicle and shows its
 * mileage. The "same" button and the back key submit the rounded current mileage with the STAT
 * flag and close at once. The adjust button opens an input dialog and submits the chosen value
 * with a progress listener, closing only on success. Whenever the task reports anything but
 * success, the mileage and the current time are saved to local mileage history for the vehicle.
 */
package com.prirevan.gooddriver.ui.activity.vehicle.setting.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.config.VehicleGuideConfig;
import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.model.bean.USER_MILEAGE_HISTORY;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.sqlite.common.VehicleMileageHistoryOperation;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.VehicleMileageUpdateTask;
import com.prirevan.gooddriver.task.web.extra.CommonWebRequestListener;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.VehicleMileageInputDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.voice.Player;

import java.util.Date;

/**
 * 校准车辆里程
 */
public class VehicleMileageFragment extends VehicleCommonActivity.BaseVehicleFragment {

    public static void start(Context context, int uvId) {
        ActivityHelper.startActivity(context, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(context, VehicleMileageFragment.class, uvId)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {

        private TextView mMileageTextView = null;

        private Button mSameButton = null;

        private Button mAdjustButton = null;

        private USER_VEHICLE mVehicle;

        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_mileage_update);
            initView();

            setTopView("确认车辆里程", "不再提醒", true);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds flag 1 for this vehicle id to the guide config, then closes; mVehicle
                    // is only read at click time, after the constructor has assigned it.
                    VehicleGuideConfig.getInstance(getContext()).addFlags(mVehicle.getUV_ID(), 1);
                    onFinish();
                }
            });

            mVehicle = getVehicle();
            mMileageTextView.setText(DataFormatControler.formatCommon0(mVehicle.getUV_CURRENT_MILEAGE()));
        }

        private void initView() {
            mMileageTextView = (TextView) findViewById(R.id.fragment_vehicle_mileage_update_value_tv);
            mSameButton = (Button) findViewById(R.id.fragment_vehicle_mileage_update_same_bt);
            mAdjustButton = (Button) findViewById(R.id.fragment_vehicle_mileage_update_adjust_bt);

            mSameButton.setOnClickListener(this);
            mAdjustButton.setOnClickListener(this);
        }

        /**
         * Shared closing step for the top-right action, the STAT path and a successful adjustment:
         * plays the sounds from RawControler.getListOfDrivingStop and finishes the host activity.
         */
        private void onFinish() {
            Player player = new Player(getContext());
            player.play(RawControler.getListOfDrivingStop());
            getActivity().finish();
        }

        @Override
        protected boolean onBackPressed() {
            // Leaving by back counts as confirming the mileage, so the STAT update runs (and
            // finishes the activity) before the default back handling.
            setSame();
            return super.onBackPressed();
        }

        private void setSame() {
            // Adding 0.5 before the int cast rounds to the nearest whole unit for non-negative
            // values, e.g. 1234.6 becomes 1235.1 and truncates to 1235, while 1234.4 becomes 1234.
            updateMileage((int) (mVehicle.getUV_CURRENT_MILEAGE() + 0.5f), true);
        }

        @Override
        public void onClick(View v) {
            if (v == mSameButton) {
                setSame();
            } else if (v == mAdjustButton) {
                // The rounded mileage is both the dialog's starting value and the fallback
                // submitted when the dialog reports a negative value.
                final int oldMileage = (int) (mVehicle.getUV_CURRENT_MILEAGE() + 0.5f);
                VehicleMileageInputDialog dialog = new VehicleMileageInputDialog(getContext());
                dialog.setOnVehicleMileageChangedLitener(new VehicleMileageInputDialog.OnVehicleMileageChangedLitener() {
                    @Override
                    public void onMileageChanged(int operType, int value) {
                        // A negative value from the dialog is not sent; the old rounded mileage is
                        // submitted instead, still on the non-STAT path with its progress
                        // listener.
                        if (value >= 0) {
                            updateMileage(value, false);
                        } else {
                            updateMileage(oldMileage, false);
                        }
                    }
                });
                dialog.showDialog(0, oldMileage);
            }
        }

        /**
         * With isSTAT true no listener is made, so the task starts with null and the activity
         * closes right away; with isSTAT false the listener shows the submitting message and
         * closes only from onSucceed.
         */
        private void updateMileage(final int mileage, boolean isSTAT) {
            CommonWebRequestListener listener = null;
            if (!isSTAT) {
                listener = new CommonWebRequestListener(getContext(), R.string.common_submiting) {
                    @Override
                    public void onSucceed(Object object) {
                        ShowHelper.toast("校准成功");
                        FragmentView.this.onFinish();
                    }
                };
            }

            new VehicleMileageUpdateTask(new VehicleMileageUpdateTask.VehicleMileageUpdateParam().setData(mVehicle).setMileage(mileage).setSTAT(isSTAT)) {

                @Override
                protected void onTaskResult(AbsWebTask.TaskResult result, Object object) {
                    // Any failed result keeps the mileage locally: a history entry with the
                    // mileage and the current time is serialized to JSON and updated or inserted
                    // under the vehicle id.
                    if (result != AbsWebTask.TaskResult.SUCCEED) {
                        USER_MILEAGE_HISTORY history = new USER_MILEAGE_HISTORY();
                        history.setUMH_MILEAGE(mileage);
                        history.setUMH_TIME(new Date());
                        VehicleMileageHistoryOperation.updateOrInsertHistory(mVehicle.getUV_ID(), JsonHelper.toJSON(history));
                    }
                }
            }.start(listener);
            // A null listener marks the STAT path, which closes without waiting for the task's
            // result.
            if (listener == null) {
                onFinish();
            }
        }
    }

}
