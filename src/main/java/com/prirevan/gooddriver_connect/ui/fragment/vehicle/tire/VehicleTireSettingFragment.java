/*
 * A settings screen for one vehicle's tire alarms. It loads a single UVS_TIRE for the vehicle and
 * renders it into the layout through loadData. Every user action edits that object first and then
 * calls loadData again to redraw the whole screen. User actions include unit taps, the balance
 * checkbox, the min/max pressure dialog, seek bar releases and the restore-defaults dialog. On
 * back the object is uploaded and, when the hosting activity was started for a result, it is
 * returned as JSON.
 */
package com.prirevan.gooddriver_connect.ui.fragment.vehicle.tire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirevan.gooddriver.controler.DataFormatControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver_connect.R;
import com.prirevan.gooddriver_connect.ui.dialog.VehicleTirePressureDialog;

/**
 * Hosted inside VehicleCommonActivity, which supplies the vehicle through getVehicle and drives
 * the fragment view's lifecycle callbacks.
 */
public class VehicleTireSettingFragment extends VehicleCommonActivity.BaseVehicleFragment {

    /**
     * Opens this fragment for the vehicle with the given uvId by handing this class to the shared
     * vehicle activity launcher.
     */
    public static void start(Context context, int uvId) {
        VehicleCommonActivity.toVehicleActivity(context, VehicleTireSettingFragment.class, uvId);
    }

    /**
     * Builds the FragmentView, which does all the work of inflating, binding, loading and saving.
     */
    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FragmentView(inflater, container, savedInstanceState);
    }

    /**
     * One object serves as the click listener for the unit tabs, the pressure rows and the balance
     * checkbox, and as the change listener for all three seek bars. Each callback tells the source
     * apart by comparing the view reference.
     */
    private class FragmentView extends CommonFragment.CommonFragmentView implements
            View.OnClickListener, SeekBar.OnSeekBarChangeListener {

        private TextView mUnitPsiTextView = null;
        private TextView mUnitKpaTextView = null;
        private TextView mUnitBarTextView = null;

        private TextView mMinPressureContentTextView = null;
        private TextView mMinPressureTitleTextView = null;
        private View mMinPressureView = null;

        private TextView mMaxPressureContentTextView = null;
        private TextView mMaxPressureTitleTextView = null;
        private View mMaxPressureView = null;

        private TextView mPressureBalanceContentTextView = null;
        private CheckBox mPressureBalanceCheckBox = null;

        private TextView mDescPressureContentTextView = null;
        private TextView[] mDescPressureTextViews = null;
        private SeekBar mDescPressureSeekBar = null;

        private TextView mAdjustTitleTextView = null;
        private TextView[] mAdjustPressureTextViews = null;
        private SeekBar mAdjustPressureSeekBar = null;

        private TextView mMaxTemperatureContentTextView = null;
        private TextView mMaxTemperatureTitleTextView = null;
        private TextView mMaxTemperature1TextView = null;
        private TextView mMaxTemperature2TextView = null;
        private TextView mMaxTemperature3TextView = null;
        private SeekBar mMaxTemperatureSeekBar = null;

        /**
         * The single working copy edited by every control. It is final and is refilled through
         * setData instead of being replaced, so the dialog listeners and callbacks always see the
         * same instance.
         */
        private final UVS_TIRE mUvsTire = new UVS_TIRE();

        /**
         * Read once in the constructor and reused for both loading and uploading the settings.
         */
        private USER_VEHICLE mVehicle = null;

        /**
         * The order matters here. initView must bind every view before the first loadData, because
         * loadData dereferences them all. The vehicle must be fetched before UVS_TIRE.getUvsTire
         * can build settings for it.
         */
        public FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_tire_setting);
            setTopView("轮胎设置", "恢复默认值", true);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right-hand title action asks for confirmation before discarding every
                    // edited value.
                    ShowHelper.showDialog(getContext(), "恢复默认设置", "是否恢复默认设置", new ShowHelper.DialogCallBack() {
                        @Override
                        public void onCallback(int which) {
                            // Only a callback value of 1 resets anything. It copies a freshly
                            // constructed UVS_TIRE into mUvsTire and redraws; any other value
                            // leaves the settings untouched.
                            if (which == 1) {
                                mUvsTire.setData(new UVS_TIRE());
                                loadData(mUvsTire);
                            }
                        }
                    });
                }
            });
            initView();
            mVehicle = getVehicle();
            mUvsTire.setData(UVS_TIRE.getUvsTire(getContext(), mVehicle));
            loadData(mUvsTire);
        }

        /**
         * Binds views by id and registers listeners. It runs once, and loadData assumes every
         * field assigned here is non-null.
         */
        private void initView() {
            mUnitPsiTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_unit_psi_tv);
            mUnitKpaTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_unit_kpa_tv);
            mUnitBarTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_unit_bar_tv);
            // The three unit tabs behave as one exclusive choice; loadData marks exactly one of
            // them selected.
            mUnitPsiTextView.setOnClickListener(this);
            mUnitKpaTextView.setOnClickListener(this);
            mUnitBarTextView.setOnClickListener(this);

            mMinPressureContentTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_min_content_tv);
            mMinPressureTitleTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_min_title_tv);
            mMinPressureView = findViewById(R.id.vehicle_tire_setting_pressure_min_fl);
            mMinPressureView.setOnClickListener(this);

            mMaxPressureContentTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_max_content_tv);
            mMaxPressureTitleTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_max_title_tv);
            mMaxPressureView = findViewById(R.id.vehicle_tire_setting_pressure_max_fl);
            mMaxPressureView.setOnClickListener(this);

            mPressureBalanceContentTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_balance_content_tv);
            mPressureBalanceCheckBox = (CheckBox) findViewById(R.id.vehicle_tire_setting_pressure_balance_cb);
            // A click listener is used rather than a change listener, so programmatic setChecked
            // calls in loadData do not write back into the settings.
            mPressureBalanceCheckBox.setOnClickListener(this);

            mDescPressureContentTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_error_content_tv);
            // The three pressure-drop labels are indexed in the same order as the unit value
            // tables in UVS_TIRE. That index order is also the P_DESC order minus one.
            int[] descIds = new int[]{
                    R.id.vehicle_tire_setting_pressure_error_1_tv
                    , R.id.vehicle_tire_setting_pressure_error_2_tv
                    , R.id.vehicle_tire_setting_pressure_error_3_tv
            };
            mDescPressureTextViews = new TextView[descIds.length];
            for (int i = 0; i < descIds.length; i++) {
                mDescPressureTextViews[i] = (TextView) findViewById(descIds[i]);
            }
            mDescPressureSeekBar = (SeekBar) findViewById(R.id.vehicle_tire_setting_pressure_error_sb);
            mDescPressureSeekBar.setOnSeekBarChangeListener(this);

            mAdjustTitleTextView = (TextView) findViewById(R.id.vehicle_tire_setting_pressure_adjust_title_tv);
            int[] adjustIds = new int[]{
                    R.id.vehicle_tire_setting_pressure_adjust_1_tv
                    , R.id.vehicle_tire_setting_pressure_adjust_2_tv
                    , R.id.vehicle_tire_setting_pressure_adjust_3_tv
            };
            mAdjustPressureTextViews = new TextView[adjustIds.length];
            for (int i = 0; i < adjustIds.length; i++) {
                mAdjustPressureTextViews[i] = (TextView) findViewById(adjustIds[i]);
            }
            mAdjustPressureSeekBar = (SeekBar) findViewById(R.id.vehicle_tire_setting_pressure_adjust_sb);
            mAdjustPressureSeekBar.setOnSeekBarChangeListener(this);

            mMaxTemperatureContentTextView = (TextView) findViewById(R.id.vehicle_tire_setting_temperature_content_tv);
            mMaxTemperatureTitleTextView = (TextView) findViewById(R.id.vehicle_tire_setting_temperature_title_tv);
            mMaxTemperature1TextView = (TextView) findViewById(R.id.vehicle_tire_setting_temperature_1_tv);
            mMaxTemperature2TextView = (TextView) findViewById(R.id.vehicle_tire_setting_temperature_2_tv);
            mMaxTemperature3TextView = (TextView) findViewById(R.id.vehicle_tire_setting_temperature_3_tv);
            mMaxTemperatureSeekBar = (SeekBar) findViewById(R.id.vehicle_tire_setting_temperature_sb);
            mMaxTemperatureSeekBar.setOnSeekBarChangeListener(this);
        }

        /**
         * Redraws every control from uvsTire with no side effects on the settings. It is therefore
         * called again after each change and is safe to call repeatedly.
         */
        private void loadData(UVS_TIRE uvsTire) {
            mUnitPsiTextView.setSelected(uvsTire.getP_UNIT() == 1);
            mUnitKpaTextView.setSelected(uvsTire.getP_UNIT() == 2);
            // Bar is selected for any unit value other than 1 or 2, matching the default branch of
            // the switch below.
            mUnitBarTextView.setSelected(!(uvsTire.getP_UNIT() == 1 || uvsTire.getP_UNIT() == 2));
            // These values are already expressed in the current unit; only the suffix and the
            // number formatter differ per branch.
            float minPressure = uvsTire.getMinPressure();
            float maxPressure = uvsTire.getMaxPressure();
            float descPressure = uvsTire.getDescPressure();
            // 1 = psi, 2 = kpa, anything else = bar
            switch (uvsTire.getP_UNIT()) {
                // The bar and psi branches format with formatCommonN1 and the kpa branch with
                // formatCommon0. Each branch uses its own unit's drop table for the option labels.
                default:
                    mMinPressureContentTextView.setText("低于" + DataFormatControler.formatCommonN1(minPressure) + "bar报警");
                    mMinPressureTitleTextView.setText("<" + DataFormatControler.formatCommonN1(minPressure) + "bar");
                    mMaxPressureContentTextView.setText("高于" + DataFormatControler.formatCommonN1(maxPressure) + "bar报警");
                    mMaxPressureTitleTextView.setText(">" + DataFormatControler.formatCommonN1(maxPressure) + "bar");
                    mDescPressureContentTextView.setText("在2分钟内胎压下降超过" + DataFormatControler.formatCommonN1(descPressure) + "bar，则预警轮胎漏气。");
                    for (int i = 0; i < mDescPressureTextViews.length; i++) {
                        mDescPressureTextViews[i].setText(DataFormatControler.formatCommonN1(UVS_TIRE.P_BAR_DESC_VALUEs[i]) + "bar");
                        // An option is highlighted only when the current drop value equals that
                        // table entry exactly. A value not in the table leaves all three
                        // unselected.
                        mDescPressureTextViews[i].setSelected(descPressure == UVS_TIRE.P_BAR_DESC_VALUEs[i]);
                    }
                    break;
                case 2:
                    mMinPressureContentTextView.setText("低于" + DataFormatControler.formatCommon0(minPressure) + "kpa报警");
                    mMinPressureTitleTextView.setText("<" + DataFormatControler.formatCommon0(minPressure) + "kpa");
                    mMaxPressureContentTextView.setText("高于" + DataFormatControler.formatCommon0(maxPressure) + "kpa报警");
                    mMaxPressureTitleTextView.setText(">" + DataFormatControler.formatCommon0(maxPressure) + "kpa");
                    mDescPressureContentTextView.setText("在2分钟内胎压下降超过" + DataFormatControler.formatCommon0(descPressure) + "kpa，则预警轮胎漏气。");
                    for (int i = 0; i < mDescPressureTextViews.length; i++) {
                        mDescPressureTextViews[i].setText(DataFormatControler.formatCommon0(UVS_TIRE.P_KPA_DESC_VALUEs[i]) + "kpa");
                        mDescPressureTextViews[i].setSelected(descPressure == UVS_TIRE.P_KPA_DESC_VALUEs[i]);
                    }
                    break;
                case 1:
                    mMinPressureContentTextView.setText("低于" + DataFormatControler.formatCommonN1(minPressure) + "psi报警");
                    mMinPressureTitleTextView.setText("<" + DataFormatControler.formatCommonN1(minPressure) + "psi");
                    mMaxPressureContentTextView.setText("高于" + DataFormatControler.formatCommonN1(maxPressure) + "psi报警");
                    mMaxPressureTitleTextView.setText(">" + DataFormatControler.formatCommonN1(maxPressure) + "psi");
                    mDescPressureContentTextView.setText("在2分钟内胎压下降超过" + DataFormatControler.formatCommonN1(descPressure) + "psi，则预警轮胎漏气。");
                    for (int i = 0; i < mDescPressureTextViews.length; i++) {
                        mDescPressureTextViews[i].setText(DataFormatControler.formatCommonN1(UVS_TIRE.P_PSI_DESC_VALUEs[i]) + "psi");
                        mDescPressureTextViews[i].setSelected(descPressure == UVS_TIRE.P_PSI_DESC_VALUEs[i]);
                    }
                    break;
            }
            // The balance description takes its threshold text from UVS_TIRE, so it follows the
            // unit chosen above.
            mPressureBalanceContentTextView.setText("当车辆左右轮胎超过" + uvsTire.getBalancePressureTitle() + "的胎压差，优驾App提示车辆左右胎压不平衡。");
            mPressureBalanceCheckBox.setChecked(uvsTire.getP_BALANCE());
            // Splits the bar's range into equal steps between the three labels. For example, a max
            // of 100 gives a step of 50, so P_DESC values 1, 2 and 3 map to progress 0, 50 and
            // 100.
            int tempDescMax = mDescPressureSeekBar.getMax() / (mDescPressureTextViews.length - 1);
            switch (uvsTire.getP_DESC()) {
                case 1:
                case 2:
                case 3:
                    // Any P_DESC outside 1..3 puts the thumb at the first position.
                    mDescPressureSeekBar.setProgress(tempDescMax * (uvsTire.getP_DESC() - 1));
                    break;
                default:
                    mDescPressureSeekBar.setProgress(0);
                    break;
            }
            mAdjustTitleTextView.setText(uvsTire.getAdjustPressureTitle());
            float adjustPressure = uvsTire.getAdjustPressurePercent();
            // Maps the adjust fraction to a label index: 0.0 gives 0, 0.5 gives 1 and 1.0 gives 2.
            // Any other fraction gives -1, so no label is highlighted.
            int select = adjustPressure == 0.0f ? 0 : (adjustPressure == 1.0f ? 2 : (adjustPressure == 0.5f ? 1 : -1));
            for (int i = 0; i < mAdjustPressureTextViews.length; i++) {
                mAdjustPressureTextViews[i].setSelected(i == select);
                if (i == 0) {
                    // The first and last labels come from UVS_TIRE's min and max titles; the
                    // middle one always reads zero in the current unit.
                    mAdjustPressureTextViews[i].setText(uvsTire.getAdjustPressureMinTitle());
                } else if (i == 1) {
                    mAdjustPressureTextViews[i].setText("0" + uvsTire.getUnit());
                } else {
                    mAdjustPressureTextViews[i].setText(uvsTire.getAdjustPressureMaxTitle());
                }
            }
            // The fraction is rounded to the nearest step. For example, with a max of 100 and a
            // fraction of 0.505, the value is 50.5 + 0.5 = 51.
            mAdjustPressureSeekBar.setProgress((int) (mAdjustPressureSeekBar.getMax() * adjustPressure + 0.5f));
            int temperature = uvsTire.getT_HIGH();
            // Only 55, 60 and 65 °C are offered. Any other stored value is shown as 65 but is not
            // written back into mUvsTire here.
            switch (temperature) {
                case 55:
                case 60:
                case 65:
                    break;
                default:
                    temperature = 65;
                    break;
            }
            mMaxTemperature1TextView.setSelected(temperature == 55);
            mMaxTemperature2TextView.setSelected(temperature == 60);
            mMaxTemperature3TextView.setSelected(temperature == 65);
            mMaxTemperatureTitleTextView.setText(">" + temperature + "℃报警");
            mMaxTemperatureContentTextView.setText("高于" + temperature + "℃报警");
            // The 10-degree span is spread over the bar. With a max of 100 the step is 10 per
            // degree, so 55, 60 and 65 map to progress 0, 50 and 100.
            int tempAMax = mMaxTemperatureSeekBar.getMax() / 10;
            mMaxTemperatureSeekBar.setProgress((temperature - 55) * tempAMax);
        }

        /**
         * Saving happens only on back, so edits made on this screen reach upload only through this
         * path.
         */
        @Override
        protected boolean onBackPressed() {
            // Uploads unconditionally, even when nothing was changed.
            mUvsTire.upload(getContext(), mVehicle);
            // The result is set only when a caller is waiting for it. Intent(String) stores the
            // JSON as the intent's action.
            if (getActivity().getCallingActivity() != null) {
                Intent intent = new Intent(mUvsTire.toJson());
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            return super.onBackPressed();
        }

        /**
         * The unit tabs and the balance checkbox update mUvsTire directly. The two pressure rows
         * open a dialog whose selection is applied later in the listener.
         */
        @Override
        public void onClick(View v) {
            if (v == mUnitPsiTextView) {
                // Tapping the unit already shown is ignored, avoiding a needless redraw.
                if (mUnitPsiTextView.isSelected()) return;
                mUvsTire.setP_UNIT(1);
                loadData(mUvsTire);
            } else if (v == mUnitKpaTextView) {
                if (mUnitKpaTextView.isSelected()) return;
                mUvsTire.setP_UNIT(2);
                loadData(mUvsTire);
            } else if (v == mUnitBarTextView) {
                if (mUnitBarTextView.isSelected()) return;
                mUvsTire.setP_UNIT(0);
                loadData(mUvsTire);
            } else if (v == mPressureBalanceCheckBox) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state.
                mUvsTire.setP_BALANCE(mPressureBalanceCheckBox.isChecked());
            } else if (v == mMinPressureView) {
                // A new dialog is built for each tap. Type 1 edits the minimum and type 2 the
                // maximum, and both bounds are passed so the dialog sees the current range.
                initVehicleTirePressureDialog();
                mVehicleTirePressureDialog.showDialog(1, mUvsTire.getP_UNIT(), mUvsTire.getMinPressure(), mUvsTire.getMaxPressure());
            } else if (v == mMaxPressureView) {
                initVehicleTirePressureDialog();
                mVehicleTirePressureDialog.showDialog(2, mUvsTire.getP_UNIT(), mUvsTire.getMinPressure(), mUvsTire.getMaxPressure());
            }
        }

        /**
         * Replaced on each pressure-row tap and never cleared.
         */
        private VehicleTirePressureDialog mVehicleTirePressureDialog = null;

        private void initVehicleTirePressureDialog() {
            mVehicleTirePressureDialog = new VehicleTirePressureDialog(getContext());
            mVehicleTirePressureDialog.setOnTirePressureClickListener(new VehicleTirePressureDialog.OnTirePressureSelectListener() {
                @Override
                public void onTirePressureSelect(int type, int P_ALT) {
                    switch (type) {
                        case 1:
                            // The dialog's P_ALT is stored plus one in both the min and the max
                            // setter; changing one side needs the other kept in step.
                            mUvsTire.setP_MIN_ALT(P_ALT + 1);
                            loadData(mUvsTire);
                            break;
                        case 2:
                            mUvsTire.setP_MAX_ALT(P_ALT + 1);
                            loadData(mUvsTire);
                            break;
                    }
                }
            });
        }

        /**
         * Request code checked in onActivityResult for the US_EXCHANGE result.
         */
        private static final int REQUEST_CODE_EXCHANGE = 1;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only successful results are read. The US_EXCHANGE extra is then copied into the
            // settings without a redraw.
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case REQUEST_CODE_EXCHANGE:
                        mUvsTire.setUS_EXCHANGE(data.getStringExtra("US_EXCHANGE"));
                        break;
                }
            }
        }

        /**
         * Intentionally empty: values are committed only when the user lifts the finger, in
         * onStopTrackingTouch.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Converts the release position into a discrete setting. The final loadData then snaps the
         * thumb to that setting's exact position.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (seekBar == mDescPressureSeekBar) {
                // The thresholds assume a 0..100 range. Progress 0–25 gives 1, 26–75 gives 2 and
                // 76 or more gives 3; for example, a release at 60 stores 2 and snaps back to 50.
                int temp = 2;
                if (progress <= 25) {
                    temp = 1;
                } else if (progress > 75) {
                    temp = 3;
                }
                mUvsTire.setP_DESC(temp);
            } else if (seekBar == mAdjustPressureSeekBar) {
                // Stores the raw fraction of the range. For example, progress 30 on a max of 100
                // stores 0.3, and the toast shows the resulting title.
                float appPressure = progress * 1.0f / mAdjustPressureSeekBar.getMax();
                mUvsTire.setAdjustPressure(appPressure);
                ShowHelper.toast(mUvsTire.getAdjustPressureTitle());
            } else if (seekBar == mMaxTemperatureSeekBar) {
                int maxValue = 65;
                // Half the range is one 5-degree step, so the cut points lie at 0.5, 1.5 and 2.5
                // steps. With a max of 100 those are 25, 75 and 125, so progress 40 stores 60. A
                // release beyond every cut point keeps the 65 default.
                int max = mMaxTemperatureSeekBar.getMax() / 2;
                for (int i = 0; i < 3; i++) {
                    if (progress <= (i + 0.5f) * max) {
                        maxValue = 55 + i * 5;
                        break;
                    }
                }
                mUvsTire.setT_HIGH(maxValue);
            }
            // Redraws after every seek bar release, including from a seek bar that matched none of
            // the branches.
            loadData(mUvsTire);
        }
    }
}
