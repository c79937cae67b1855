/*
 * Shows four tire panels (pressure, temperature and sensor state) for one user vehicle, and runs a
 * live tire check over a device connection when the vehicle image is tapped. The FragmentView
 * constructor builds the panels, loads the tire settings and the last stored reading, and renders
 * them. onResume then adds last-week maximum pressures from a background query. A tap runs
 * ConnectUI; on success onUpdateTire starts a VehicleTireCheck on its own thread, whose callbacks
 * switch to the UI thread to update one panel by tire index and mark the data as changed. Back
 * press saves changed readings locally, and returning from settings pushes the new limits into the
 * running check and every panel.
 */
package com.prirevan.gooddriver.ui.activity.vehicle.tire.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.route.ANALYZE_ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.UV_LAST_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_TIRE;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.vehicle.ConnectUI;
import com.prirevan.gooddriver.obd.vehicle.VehicleChannel;
import com.prirevan.gooddriver.obd.vehicle.VehicleTireCheck;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.ui_.v2.DrivingTireImageView;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class VehicleTireMainFragment_ extends VehicleCommonActivity.BaseVehicleFragment {
    /**
     * Colors for the check-time banner: the CHECK pair is applied when a check time first appears,
     * and the UNCHECK pair when the time is cleared after having been set.
     */
    private static int COLOR_CHECK = Color.parseColor("#568D0F");
    private static int BG_CHECK = Color.parseColor("#C6F09B");
    private static int COLOR_UNCHECK = Color.parseColor("#936921");
    private static int BG_UNCHECK = Color.parseColor("#FFEFC5");

    /**
     * BG_WHITE backs a panel that shows a reading; BG_GREY marks a panel whose model is null or
     * reports error data.
     */
    private static final int BG_WHITE = Color.WHITE;
    private static final int BG_GREY = Color.parseColor("#F2F2F2");

    /**
     * COLOR_ERROR tints pressure, temperature and state text when a reading is out of range or
     * flagged.
     */
    private static final int COLOR_ERROR = Color.RED;
    private static final int COLOR_WHITE = Color.RED;
    private static final int COLOR_BLACK = Color.BLACK;

    /**
     * State-line colors for a powered-off sensor and for low battery; COLOR_BLUE is for normal
     * pressure and the initial panel text, and COLOR_GREY is for missing or invalid readings.
     */
    private static final int COLOR_POWER_OFF = Color.parseColor("#FF3302");
    private static final int COLOR_POWER_LOW = Color.parseColor("#FF865A");
    private static final int COLOR_BLUE = Color.parseColor("#12A8EE");
    private static final int COLOR_GREY = Color.parseColor("#8B8B8B");

    /**
     * Package-level launcher: it builds the vehicle intent for pClass and vehicle pUvId, passes it
     * through setNoScrollView, and starts the hosting activity.
     */
    static void _start(Context pContext, int pUvId, Class<? extends VehicleTireMainFragment_> pClass) {
        ActivityHelper.startActivity(pContext, VehicleCommonActivity.setNoScrollView(VehicleCommonActivity.getVehicleIntent(pContext, pClass, pUvId)));
    }

    @Override
    protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view state lives in the inner FragmentView, so each created view gets its own
        // panels, settings and check reference.
        return new FragmentView(inflater, container, savedInstanceState);
    }

    private class FragmentView extends CommonFragment.CommonFragmentView {
        /**
         * Matched in onActivityResult to pick up the tire settings edited on the subclass's
         * settings screen.
         */
        private static final int REQUEST_CODE_SETTING = 1;

        private TextView mTimeTextView = null;

        private ImageView mVehicleImageView = null;
        private ImageView mDetectImageView = null;

        /**
         * Four panels in the order left-top, right-top, left-bottom, right-bottom; the array index
         * is the tire index used by getTire(i), by the weekly-max rows and by
         * TIRE_AT_T.getIndex().
         */
        private TireView[] mTireView = null;

        private USER_VEHICLE mVehicle = null;
        /**
         * One final instance that is refreshed through setData, so the panels and setData's unit
         * text always read the current settings without the reference ever changing.
         */
        private final UVS_TIRE mUvsTire = new UVS_TIRE();

        /**
         * Last stored reading for the vehicle; it may be null when nothing is stored, in which
         * case onBackPressed creates one before saving.
         */
        private UV_LAST_TIRE mLastTire;

        /**
         * Set by updateView whenever a live reading arrives; it is the only trigger for writing
         * readings back in onBackPressed.
         */
        private boolean isDataChanged = false;
        /**
         * Check currently running, or null; the detection thread clears it when start returns, and
         * onActivityResult retunes it only while it is non-null.
         */
        private VehicleTireCheck mVehicleTireDetect;

        FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super(inflater, container, savedInstanceState, R.layout.fragment_vehicle_tire_main);

            // The settings button and the about icon are added only when the subclass provides a
            // settings fragment.
            boolean hasSettingFragment = getSettingFragment() != null;
            setTopView("轮胎状况", hasSettingFragment ? getResources().getString(R.string.common_setting) : null, true);
            if (hasSettingFragment) {// 设置界面
                setRightClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        // mVehicle is assigned later in this constructor, but a click can only
                        // happen after construction, so the vehicle id is available here.
                        Intent intent = VehicleCommonActivity.getVehicleIntent(getContext(), getSettingFragment(), mVehicle.getUV_ID());
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                });

                ImageView aboutImageView = new ImageView(getContext());

                int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
                aboutImageView.setPadding(padding, padding, padding, padding);
                aboutImageView.setImageResource(R.drawable.common_about_blue);

                // The about icon is added to the head view as a FrameLayout child, aligned to the
                // end and vertically centered, with a right margin of four paddings so it sits
                // beside the settings text.
                ViewGroup headView = (ViewGroup) getHeadActivity().getHeadView();
                FrameLayout.LayoutParams layoutPams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutPams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                layoutPams.rightMargin = padding * 4;
                headView.addView(aboutImageView, layoutPams);

                aboutImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toAbout();
                    }
                });
            }

            // initView must run before the loops below, because it creates the mTireView array
            // they iterate.
            initView();

            mVehicle = getVehicle();

            // The settings are copied into the shared instance and handed to every panel model
            // before setTire renders, so the stored reading is drawn against the current limits.
            mUvsTire.setData(UVS_TIRE.getUvsTire(getContext(), mVehicle));
            mLastTire = VehicleDataControler.getLastTire(mVehicle);

            for (TireView tireView : mTireView) {
                tireView.getVehicleLastTire().setParams(mUvsTire);
            }

            // With a null stored reading the panels keep the placeholder look from initView and
            // the banner shows the tap prompt.
            setTire(mLastTire);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Runs on every resume, including the return from the detail or settings screens, so
            // the weekly maximums are reloaded each time.
            loadLocalTire();
        }

        private void initView() {
            mTimeTextView = (TextView) findViewById(R.id.vehicle_tire_main_time_tv);
            // The selected flag serves as the marker for whether setCheckTime has applied the
            // check colors; it starts false so the first check time switches them on.
            mTimeTextView.setSelected(false);

            mVehicleImageView = (ImageView) findViewById(R.id.fargment_driving_tire_vehicle_iv);
            mVehicleImageView.setImageResource(R.drawable.vehicle_tire_main_vehicle_white);
            mVehicleImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The image is disabled and the scan animation started only when startConnect
                    // reports that a connection attempt began.
                    if (startConnect(mVehicle)) {
                        setClickable(false);
                    }
                }
            });

            mDetectImageView = (ImageView) findViewById(R.id.fargment_driving_tire_vehicle_detect_iv);
            mDetectImageView.setVisibility(View.INVISIBLE);

            // The order of these ids fixes which layout block is tire 0 through 3.
            int[] tireId = new int[]{R.id.driving_tire_lefttop_fl, R.id.driving_tire_righttop_fl, R.id.driving_tire_leftbottom_fl, R.id.driving_tire_rightbottom_fl};
            mTireView = new TireView[tireId.length];

            for (int i = 0; i < mTireView.length; i++) {
                mTireView[i] = new TireView(i, findViewById(tireId[i]));
            }
        }

        private boolean startConnect(USER_VEHICLE vehicle) {
            // A failed connection re-enables the image, a successful one starts the tire check,
            // and the attempt counts as cancelled once the activity is finishing.
            return new ConnectUI() {

                @Override
                protected void onFailed(ConnectError error) {
                    setClickable(true);
                }

                @Override
                protected void onConnectSucceed(DeviceConnect deviceConnect) {
                    onUpdateTire(deviceConnect);
                }

                @Override
                protected boolean isConnectCanceled() {
                    return isFinishing();
                }

                @Override
                protected void onNODevice(Context pContext, USER_VEHICLE pVehicle) {
                    ShowHelper.toast("您还没有绑定优驾盒子！");
                }
            }.startConnect(getContext(), vehicle);
        }

        @Override
        protected boolean onBackPressed() {
            // Readings are saved only after at least one live update, so simply opening and
            // leaving the screen writes nothing.
            if (isDataChanged) {
                if (mLastTire == null) {
                    mLastTire = new UV_LAST_TIRE();
                }

                List<ROUTE_TIRE> tireList = new ArrayList<>();
                // Panels whose reading has no time are left out, so if only tires 0 and 2
                // reported, the saved list holds two entries and replaces the stored list.
                for (TireView view : mTireView) {
                    ROUTE_TIRE tire = view.getVehicleLastTire().toRouteTire();
                    if (tire == null || tire.getRT_TIME() == null) {
                        continue;
                    }
                    tireList.add(tire);
                }
                mLastTire.setTireList(tireList);
                // Saved under the vehicle id before the base class handles the back press.
                VehicleTireOperation.updateOrInsertVehicleLastTire(mVehicle.getUV_ID(), mLastTire);
            }
            return super.onBackPressed();
        }

        private void setTire(UV_LAST_TIRE lastTire) {

            // Picks the newest non-null RT_TIME; for example, times 10:00, none and 10:05 give
            // 10:05. An empty or null list leaves it null.
            Date checkTime = null;
            if (lastTire != null && lastTire.getTireList() != null) {
                for (int i = 0; i < mTireView.length; i++) {
                    mTireView[i].getVehicleLastTire().update(lastTire.getTire(i));
                    mTireView[i].notifyDataSetChanged();
                }
                for (ROUTE_TIRE tire : lastTire.getTireList()) {
                    if (tire.getRT_TIME() == null) {
                        continue;
                    }
                    if (checkTime == null) {
                        checkTime = tire.getRT_TIME();
                        continue;
                    }

                    if (tire.getRT_TIME().getTime() > checkTime.getTime()) {
                        checkTime = tire.getRT_TIME();
                    }
                }
            }
            // setCheckTime writes the time with seconds and sets colors; the next line then
            // replaces the text with a minute-precision time, while live updates through
            // setCheckTime keep the seconds.
            setCheckTime(checkTime);
            if (checkTime != null) {
                mTimeTextView.setText("最近检测 " + TimeUtils.date2String(checkTime, "yyyy-MM-dd HH:mm"));
            }
        }

        /**
         * Colors change only on a transition tracked by the selected flag; with a null time the
         * UNCHECK colors are applied only if the check colors had been set.
         */
        private void setCheckTime(Date checkTime) {
            if (checkTime != null) {
                mTimeTextView.setText("最近检测 " + TimeUtils.date2String(checkTime, "yyyy-MM-dd HH:mm:ss"));
                if (!mTimeTextView.isSelected()) {
                    mTimeTextView.setSelected(true);
                    mTimeTextView.setBackgroundColor(BG_CHECK);
                    mTimeTextView.setTextColor(COLOR_CHECK);
                }
            } else {
                mTimeTextView.setText("点击下方车辆图标即可检测轮胎状况");
                if (mTimeTextView.isSelected()) {
                    mTimeTextView.setBackgroundColor(BG_UNCHECK);
                    mTimeTextView.setTextColor(COLOR_UNCHECK);
                }
            }
        }

        private void loadLocalTire() {
            // The database query and the per-tire maximum computation run off the UI thread; the
            // result has one row per tire index.
            new CommonAsyncTask<float[][]>() {

                @Override
                protected float[][] doInBackground() {
                    List<ANALYZE_ROUTE_TIRE> list = VehicleTireOperation.getVehicleRouteTire(mVehicle.getUV_ID());
                    return ANALYZE_ROUTE_TIRE.getLastWeekMaxPressures(list);
                }

                @Override
                protected void onPostExecute(float[][] result) {
                    for (int i = 0; i < mTireView.length; i++) {
                        // A null result clears each panel's weekly maximum; otherwise row i goes
                        // to panel i.
                        mTireView[i].getVehicleLastTire().setLastWeekMaxPressure(result == null ? null : result[i]);
                        mTireView[i].notifyDataSetChanged();
                    }
                }
            }.execute();
        }

        private void onUpdateTire(final DeviceConnect deviceConnect) {
            // The check is configured from the current settings in psi before it starts, so the
            // limits it uses match what the panels display.
            final VehicleTireCheck vehicleTireDetect = new VehicleTireCheck(deviceConnect);
            // Marked as a web device when the bound device is of either the web or the 4G web
            // type; no bound device counts as not web.
            if (mVehicle.getDEVICE() != null && (mVehicle.getDEVICE().isbindWebDevice() || mVehicle.getDEVICE().isbindWeb4GDevice())) {// 为互联设备
                vehicleTireDetect.setWebDevice(true);
            } else {
                vehicleTireDetect.setWebDevice(false);
            }
            vehicleTireDetect.setStandValue(mUvsTire.getDescPressurePsi());
            vehicleTireDetect.setPressureInterval(mUvsTire.getMinPressurePsi(), mUvsTire.getMaxPressurePsi());
            vehicleTireDetect.setExchangeMap(mUvsTire.getExchange());
            // Published so onActivityResult can push new limits into the check while it is still
            // running.
            mVehicleTireDetect = vehicleTireDetect;

            vehicleTireDetect.setOnVehicleTireCheckListener(new VehicleTireCheck.OnVehicleTireCheckListener() {
                // Both are captured once when the listener is created. Each check time is the
                // start wall-clock time plus monotonic elapsed time, so a clock change mid-check
                // doesn't skew the times: a start at 12:00:00 with 5000 ms elapsed gives 12:00:05.
                private final long startTime = System.currentTimeMillis();
                private final long bootStartTime = SystemClock.elapsedRealtime();

                @Override
                public void onUpdate(final TIRE_AT_T tireData) {
                    final Date checkTime = new Date(startTime + (SystemClock.elapsedRealtime() - bootStartTime));
                    // Callbacks arrive on the detection thread, so the banner and panel updates
                    // are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setCheckTime(checkTime);
                            updateView(tireData, checkTime);
                        }
                    });
                }

                @Override
                public void onError(ConnectError error) {
                    // A cancellation comes from the activity finishing, so the views are left
                    // untouched; any other error re-enables the vehicle image.
                    if (error == ConnectError.CanceledException) {
                        return;
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setClickable(true);
                        }
                    });
                }

                @Override
                public void onStart(VehicleChannel pVehicleChannel) {

                }

                @Override
                public void onStop(VehicleChannel pVehicleChannel) {

                }

                @Override
                public boolean isCancel() {
                    return isFinishing();
                }
            });
            // start blocks until the check ends, so it runs on its own named thread, with log
            // lines written at its start and stop.
            new Thread() {

                @Override
                public void run() {
                    setName("VehicleTireDetect Thread");
                    LogHelper.write(getName() + " start");
                    vehicleTireDetect.start();
                    LogHelper.write(getName() + " stop");

                    // Only the field is cleared when start returns; re-enabling the vehicle image
                    // happens only through onError or a connection failure.
                    mVehicleTireDetect = null;
                }

            }.start();
        }

        private void updateView(TIRE_AT_T tireData, Date checkTime) {
            // The index reported by the device selects the panel; the change flag makes
            // onBackPressed save the readings.
            mTireView[tireData.getIndex()].updateData(tireData, checkTime);
            isDataChanged = true;
        }

        /**
         * The disabled state shows the detect image with a scan animation; the visibility checks
         * keep repeated calls from restarting or clearing it twice.
         */
        private void setClickable(boolean isClickable) {
            mVehicleImageView.setEnabled(isClickable);
            if (isClickable) {
                if (mDetectImageView.getVisibility() != View.INVISIBLE) {
                    mDetectImageView.setVisibility(View.INVISIBLE);
                    mDetectImageView.clearAnimation();
                }
            } else {
                if (mDetectImageView.getVisibility() != View.VISIBLE) {
                    mDetectImageView.setVisibility(View.VISIBLE);
                    // Slides from one own-height above the parent's top down to the parent's
                    // height, over 2000 ms and repeating until clearAnimation; the heights are
                    // read at call time.
                    Animation tempAnimation = new TranslateAnimation(0, 0, -mDetectImageView.getHeight(), ((View) mDetectImageView.getParent()).getHeight());
                    tempAnimation.setDuration(2000);
                    tempAnimation.setRepeatCount(Animation.INFINITE);
                    mDetectImageView.startAnimation(tempAnimation);
                }
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // The settings screen returns the tire settings as JSON in the intent action; an
            // unparsable result gives null and is ignored.
            if (requestCode == REQUEST_CODE_SETTING && intent != null) {
                UVS_TIRE tire = (UVS_TIRE) new UVS_TIRE().parseJson(intent.getAction());
                if (tire != null) {
                    mUvsTire.setData(tire);
                    // Read into a local copy because the detection thread may set the field to
                    // null at any time.
                    VehicleTireCheck vehicleTireDetect = mVehicleTireDetect;
                    if (vehicleTireDetect != null) {
                        vehicleTireDetect.setStandValue(tire.getDescPressurePsi());
                        vehicleTireDetect.setPressureInterval(tire.getMinPressurePsi(), tire.getMaxPressurePsi());
                        vehicleTireDetect.setExchangeMap(tire.getExchange());
                    }

                    // Every panel takes the new limits and redraws at once, without waiting for a
                    // new reading.
                    for (TireView view : mTireView) {
                        view.getVehicleLastTire().setParams(tire);
                        view.notifyDataSetChanged();
                    }
                }
            }
        }

        /**
         * One tire panel: it owns the VehicleLastTire model for its index, renders it into the
         * pressure, cursor, temperature and state views, and opens the detail screen on tap.
         */
        private class TireView implements View.OnClickListener {
            private View mMainView = null;

            private TextView mPressureTextView = null;
            private ImageView mPressureImageView = null;
            private DrivingTireImageView mCursorImageView = null;
            private TextView mTempTextView = null;
            private TextView mStateTextView = null;

            private final VehicleLastTire mVehicleLastTire;

            TireView(int index, View pMainView) {
                // The model is created with the panel index, which ties it to the same tire
                // position as the layout block.
                mVehicleLastTire = new VehicleLastTire(index);
                initView(pMainView);
            }

            VehicleLastTire getVehicleLastTire() {
                return mVehicleLastTire;
            }

            private void initView(View pMainView) {
                mMainView = pMainView;
                mMainView.setOnClickListener(this);
                mPressureTextView = (TextView) pMainView.findViewById(R.id.driving_tire_pressure_tv);
                mPressureImageView = (ImageView) pMainView.findViewById(R.id.driving_tire_pressure_iv);
                mCursorImageView = (DrivingTireImageView) pMainView.findViewById(R.id.driving_tire_pressure_cursor_iv);
                mTempTextView = (TextView) pMainView.findViewById(R.id.driving_tire_temp_tv);
                mStateTextView = (TextView) pMainView.findViewById(R.id.driving_tire_state_tv);

                mPressureTextView.setText(R.string.value_none);
                // The cursor starts centered, halfway between its minimum and maximum values.
                mCursorImageView.setValue((mCursorImageView.getMaxValue() + mCursorImageView.getMinValue()) / 2f);
                mTempTextView.setText(R.string.value_none);

                mPressureTextView.setTextColor(COLOR_BLUE);
                mPressureImageView.setImageResource(R.drawable.vehicle_tire_main_ring_blue);
                mCursorImageView.setImageResource(R.drawable.vehicle_tire_main_cursor_black);
                mTempTextView.setTextColor(COLOR_BLACK);
                mStateTextView.setText(null);

                mMainView.setBackgroundColor(BG_WHITE);
            }

            void updateData(TIRE_AT_T tireData, Date checkTime) {
                mVehicleLastTire.update(tireData, checkTime);
                notifyDataSetChanged();
            }

            private void notifyDataSetChanged() {
                setData(mVehicleLastTire);
            }

            /**
             * Rendering rules: a null model or error data gives the grey placeholder; invalid data
             * greys the values and shows the device state; otherwise pressure turns red on a
             * nonzero pressure state and temperature turns red when too high.
             */
            private void setData(VehicleLastTire tire) {

                if (tire == null || tire.isErrorData()) {
                    mPressureTextView.setText(R.string.value_none);
                    mPressureTextView.setTextColor(COLOR_GREY);
                    mPressureImageView.setImageResource(R.drawable.vehicle_tire_main_ring_blue);
                    mCursorImageView.setValue((mCursorImageView.getMaxValue() + mCursorImageView.getMinValue()) / 2f);
                    mCursorImageView.setImageResource(R.drawable.vehicle_tire_main_cursor_black);

                    mTempTextView.setText(R.string.value_none);
                    mTempTextView.setTextColor(COLOR_GREY);

                    mStateTextView.setText(null);
                    mStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                    mMainView.setBackgroundColor(BG_GREY);
                    return;
                }

                // The newline puts the unit on its own line, and the size span starts at
                // pressurePsi.length(), so only the unit is 10dp; with "32.5\n" and a three-letter
                // unit the span covers characters 5 to 8.
                String pressurePsi = tire.getTirePressureByUnit() + "\n";
                SpannableString temp = new SpannableString(pressurePsi + mUvsTire.getUnitUpperCase());
                // 单位部分使用 10dp 字号
                temp.setSpan(new AbsoluteSizeSpan(10, true), pressurePsi.length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Invalid data keeps the value but greys all of the text and switches to the grey
                // ring.
                if (tire.isInvalidData()) {
                    temp.setSpan(new ForegroundColorSpan(COLOR_GREY), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mPressureImageView.setImageResource(R.drawable.vehicle_tire_main_ring_grey);
                    mCursorImageView.setImageResource(R.drawable.vehicle_tire_main_cursor_black);
                } else {
                    // Any nonzero pressure state is shown as out of range, with red text and a red
                    // cursor.
                    if (tire.getPressureState() != 0) {
                        temp.setSpan(new ForegroundColorSpan(COLOR_ERROR), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mPressureImageView.setImageResource(R.drawable.vehicle_tire_main_ring_blue);
                        mCursorImageView.setImageResource(R.drawable.driving_tire_cursor_red);
                    } else {
                        temp.setSpan(new ForegroundColorSpan(COLOR_BLUE), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        mPressureImageView.setImageResource(R.drawable.vehicle_tire_main_ring_blue);
                        mCursorImageView.setImageResource(R.drawable.vehicle_tire_main_cursor_black);
                    }
                }
                mPressureTextView.setText(temp);
                // The cursor is placed by the adjusted pressure value, not by the displayed text.
                mCursorImageView.setValue(tire.getPressureAfterAdjust());

                String temperature = tire.getTemperature() + "";
                temp = new SpannableString(temperature + " ℃");
                // Same layout as the pressure: the span begins at the space before the degree
                // sign, so " ℃" is drawn at 10dp.
                temp.setSpan(new AbsoluteSizeSpan(10, true), temperature.length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (tire.isInvalidData()) {
                    temp.setSpan(new ForegroundColorSpan(COLOR_GREY), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    if (tire.isTemperatureTooHigh()) {
                        temp.setSpan(new ForegroundColorSpan(COLOR_ERROR), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        temp.setSpan(new ForegroundColorSpan(COLOR_BLACK), 0, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                mTempTextView.setText(temp);

                // State-line priority: for invalid data, power off is shown before the timeout
                // icon; for valid data, a tire-state error comes first, then low battery, then an
                // empty line.
                if (tire.isInvalidData()) {
                    mStateTextView.setText(tire.getDeviceStateErrorMessage());
                    if (tire.isPowerOff()) {
                        mStateTextView.setTextColor(COLOR_POWER_OFF);
                        mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_tire_main_power_off, 0, 0, 0);
                    } else {
                        mStateTextView.setTextColor(COLOR_GREY);
                        mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_tire_main_data_time_out, 0, 0, 0);
                    }
                } else {
                    String tireStateErrorMessage = tire.getTireStateErrorMessage();

                    if (tireStateErrorMessage != null) {
                        mStateTextView.setText(tireStateErrorMessage);
                        mStateTextView.setTextColor(COLOR_ERROR);
                        mStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    } else if (tire.isBatteryLow()) {
                        mStateTextView.setText("电量低");
                        mStateTextView.setTextColor(COLOR_POWER_LOW);
                        mStateTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vehicle_tire_main_power_low, 0, 0, 0);
                    } else {
                        mStateTextView.setText(null);
                        mStateTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }

                // Every rendered reading restores the white background, undoing a grey placeholder
                // from earlier error data.
                mMainView.setBackgroundColor(BG_WHITE);
            }

            @Override
            public void onClick(View pView) {
                if (pView == mMainView) {
                    // The vehicle id is stamped onto the model before it is handed to the detail
                    // screen.
                    mVehicleLastTire.setUV_ID(mVehicle.getUV_ID());
                    toDetail(mVehicleLastTire);
                }
            }
        }
    }

    /**
     * Returning null hides both the settings button and the about icon, since the constructor adds
     * them only for a non-null class.
     */
    protected abstract Class<? extends VehicleCommonActivity.BaseVehicleFragment> getSettingFragment();

    /**
     * Called from the about icon, which exists only when getSettingFragment returns a class.
     */
    protected abstract void toAbout();

    /**
     * Receives the tapped panel's model, already stamped with the vehicle id.
     */
    protected abstract void toDetail(VehicleLastTire pVehicleLastTire);


}
