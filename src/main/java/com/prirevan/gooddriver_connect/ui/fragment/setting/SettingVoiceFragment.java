/*
 * Shows one vehicle's voice-alert settings, lets the user change them, and plays sample
 * announcements. The FragmentView constructor binds the widgets, reads the vehicle, builds a
 * UVS_VOI_CUSTOM with its custom item list, and then pushes those values into the widgets with
 * setData. Every check box, seek bar and dialog listener writes back into that same settings
 * object, which is uploaded when the user presses back. Preview taps start a PlayEngineHelper on
 * first use, and onDestroy releases it. CustomVoiceListView builds one editable row per custom
 * item, and all rows share one time picker and one integer input dialog.
 */
package com.prirevan.gooddriver_connect.ui.fragment.setting;

import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.prirevan.gooddriver.controler.RawControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.local.VehicleFLI_OBD_CAN;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM.UVS_CT;
import com.prirevan.gooddriver.module.voice.PlayEngineHelper;
import com.prirevan.gooddriver.module.voice.speech.event.PlayHandler;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.ui.activity.vehicle.VehicleCommonActivity;
import com.prirevan.gooddriver.ui.dialog.BaseCommonInputDialog;
import com.prirevan.gooddriver.ui.dialog.CommonIntegerInputDialog;
import com.prirevan.gooddriver.ui.fragment.CommonFragment;
import com.prirevan.gooddriver.voice.play.AbsPlayEngine;
import com.prirevan.gooddriver.voice.play.enqueue.PlayEnqueue;
import com.prirevan.gooddriver_connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment hosted by VehicleCommonActivity; the inherited getVehicle() decides whose settings are
 * loaded and uploaded.
 */
public class SettingVoiceFragment extends VehicleCommonActivity.BaseVehicleFragment {

	/**
	 * Launches VehicleCommonActivity showing this fragment class for the given userVehicleId.
	 */
	public static void start(Context context, int userVehicleId) {
		VehicleCommonActivity.toVehicleActivity(context, SettingVoiceFragment.class, userVehicleId);
	}

	@Override
	protected CommonFragment.CommonFragmentView onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTopView("智能语音");
		return new FragmentView(inflater, container, savedInstanceState);
	}

	/**
	 * Cycles a per-view counter stored in the view's tag from 0 up to maxCount and back to 0, and
	 * returns the new value. With maxCount 2, successive calls return 0, 1, 2, 0, 1 and so on. The
	 * tag must be null or an Integer, otherwise the cast throws.
	 */
	private static int getRandomCount(View view, int maxCount) {
		Object object = view.getTag();
		int random = object == null ? 0 : (int) object + 1;
		if (random > maxCount) {
			random = 0;
		}
		view.setTag(random);
		return random;
	}

	/**
	 * Holds every widget of the settings screen, acts as the click listener for all check boxes
	 * and preview labels, and owns the speech engine used for previews.
	 */
	private class FragmentView extends CommonFragment.CommonFragmentView implements View.OnClickListener {
		private CheckBox mDtcCheckBox = null;
		private CheckBox mEctCheckBox = null;
		private CheckBox mVpwrCheckBox = null;
		private View mFliView = null;
		private CheckBox mFliCheckBox = null;
		private CheckBox mDetectCheckBox = null;
		private CheckBox mGPSCheckBox = null;
		private CheckBox mHelloCheckBox = null;
		private CheckBox mWaitCheckBox = null;
		private CheckBox mVssCheckBox = null;
		private View mVssLinearLayout = null;
		private View mSettingVpsLinearLayout = null;
		private SeekBar mVssSeekBar = null;
		private SeekBar mFVSeekBar = null;
		private LinearLayout mSpeedMoreLinearLayout = null;
		private LinearLayout mTimeMoreLinearLayout = null;
		private LinearLayout mFuelMoreLinearLayout = null;
		private LinearLayout mMileageMoreLinearLayout = null;
		private LinearLayout mCostMoreLinearLayout = null;
		private LinearLayout mEctMoreLinearLayout = null;
		private TextView mDtcPlayTextView = null;
		private TextView mDrivingPlayTextView = null;
		private TextView mSpeedPlayTextView = null;
		private TextView mTimePlayTextView = null;
		private TextView mFuelPlayTextView = null;
		private TextView mMileagePlayTextView = null;
		private TextView mCostPlayTextView = null;
		private TextView mEctPlayTextView = null;

		/**
		 * Order matters here: views are bound first because setData writes into them, and mVehicle
		 * is set before the settings are read because the lookup, setData's fuel-level check and
		 * the later upload all use it.
		 */
		FragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super(inflater, container, savedInstanceState, R.layout.fragment_voice_setting);
			initView();

			mVehicle = SettingVoiceFragment.this.getVehicle();

			// A new UVS_VOI_CUSTOM is filled from the settings returned for this vehicle, and
			// every listener below edits this one instance.
			mUvsVoiCustom = new UVS_VOI_CUSTOM().setData(UVS_VOI_CUSTOM.getUvsVoiCustom(getContext(), mVehicle));
			// The custom list is derived and stored back before setData runs, since setData builds
			// one row per entry of getCustomList().
			mUvsCtList = UVS_VOI_CUSTOM.getCustomList(mUvsVoiCustom);
			mUvsVoiCustom.setCustomList(mUvsCtList);
			setData(mUvsVoiCustom);
		}

		private void initView() {
			mDtcCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_dtc_cb);
			mDtcCheckBox.setOnClickListener(this);

			mEctCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_ect_cb);
			mEctCheckBox.setOnClickListener(this);

			mVpwrCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_vpwr_cb);
			mVpwrCheckBox.setOnClickListener(this);

			mFliView = findViewById(R.id.setting_voice_play_fli_fl);
			mFliCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_fli_cb);
			mFliCheckBox.setOnClickListener(this);

			mDetectCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_driving_detect_cb);
			mDetectCheckBox.setOnClickListener(this);

			mGPSCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_driving_gps_cb);
			mGPSCheckBox.setOnClickListener(this);

			mHelloCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_driving_hello_cb);
			mHelloCheckBox.setOnClickListener(this);

			mWaitCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_wait_cb);
			mWaitCheckBox.setOnClickListener(this);

			mVssCheckBox = (CheckBox) findViewById(R.id.setting_voice_play_vss_cb);
			mVssCheckBox.setOnClickListener(this);

			mVssLinearLayout = findViewById(R.id.setting_voice_play_vss_ll);
			mSettingVpsLinearLayout = findViewById(R.id.setting_voice_play_seekbar_ll);

			mVssSeekBar = (SeekBar) findViewById(R.id.setting_voice_play_vss_sb);
			// Snaps the speed threshold to a 10 km/h step when the user releases the thumb.
			// Progress runs 0 to 80 (setData sets the max) and stands for speed minus 40. For
			// example, progress 23 falls in the 16–25 band, which gives 60 km/h and moves the
			// thumb to 20. Progress 75 or above gives 120.
			mVssSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					if (seekBar == mVssSeekBar) {
						int value = seekBar.getProgress();
						int time;
						if (value <= 5) {
							time = 40;
						} else if (value <= 15) {
							time = 50;
						} else if (value <= 25) {
							time = 60;
						} else if (value <= 35) {
							time = 70;
						} else if (value <= 45) {
							time = 80;
						} else if (value <= 55) {
							time = 90;
						} else if (value <= 65) {
							time = 100;
						} else if (value < 75) {
							time = 110;
						} else {
							time = 120;
						}

						mUvsVoiCustom.setVoiceVssValue(time);

						// Moves the thumb to the exact step so the bar and the stored speed agree.
						mVssSeekBar.setProgress(time - 40);

						ShowHelper.toast(time + "km/h");
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});

			mFVSeekBar = (SeekBar) findViewById(R.id.setting_voice_play_fv_sb);
			// Snaps the fuel-level alert to one of four steps on release. Progress is an int, so
			// the decimal bounds split it as 0–1 to 10%, 2 to 15%, 3 to 20%, and 4 or more to 30%.
			// The thumb is then set to 1, 2, 3 or 4, so progress 0 ends up at 1.
			mFVSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int value = seekBar.getProgress();
					int time = 0;
					if (value <= 1.5) {
						time = 10;
						value = 1;
					} else if (value > 1.5 && value <= 2.5) {
						time = 15;
						value = 2;
					} else if (value > 2.5 && value <= 3.4) {
						time = 20;
						value = 3;
					} else if (value > 3.4) {
						time = 30;
						value = 4;
					}
					ShowHelper.toast(time + "%");
					mUvsVoiCustom.setVoiceFliValue(time);
					mFVSeekBar.setProgress(value);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});

			// Containers that receive the custom rows built in setData, chosen by item ID.
			mSpeedMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_speed_ll);
			mTimeMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_time_ll);
			mFuelMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_fuel_ll);
			mMileageMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_mileage_ll);
			mCostMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_cost_ll);
			mEctMoreLinearLayout = (LinearLayout) findViewById(R.id.setting_voice_play_ect_ll);

			mDtcPlayTextView = (TextView) findViewById(R.id.setting_voice_play_dtc_play_tv);
			mDrivingPlayTextView = (TextView) findViewById(R.id.setting_voice_play_driving_play_tv);
			mSpeedPlayTextView = (TextView) findViewById(R.id.setting_voice_play_speed_play_tv);
			mTimePlayTextView = (TextView) findViewById(R.id.setting_voice_play_time_play_tv);
			mFuelPlayTextView = (TextView) findViewById(R.id.setting_voice_play_fuel_play_tv);
			mMileagePlayTextView = (TextView) findViewById(R.id.setting_voice_play_mileage_play_tv);
			mCostPlayTextView = (TextView) findViewById(R.id.setting_voice_play_cost_play_tv);
			mEctPlayTextView = (TextView) findViewById(R.id.setting_voice_play_ect_play_tv);

			mDtcPlayTextView.setOnClickListener(this);
			mDrivingPlayTextView.setOnClickListener(this);
			mSpeedPlayTextView.setOnClickListener(this);
			mTimePlayTextView.setOnClickListener(this);
			mFuelPlayTextView.setOnClickListener(this);
			mMileagePlayTextView.setOnClickListener(this);
			mCostPlayTextView.setOnClickListener(this);
			mEctPlayTextView.setOnClickListener(this);
		}

		@Override
		protected void onDestroy() {
			// Releases the preview speech engine, if one was started, before the base class tears
			// the view down.
			destroySpeak();
			super.onDestroy();
		}

		/**
		 * Shared state: the vehicle and the settings object that the widgets edit and
		 * onBackPressed uploads; mUvsCtList is the same list handed to setCustomList.
		 */
		private USER_VEHICLE mVehicle;
		private UVS_VOI_CUSTOM mUvsVoiCustom;
		private List<UVS_CT> mUvsCtList;

		/**
		 * Copies the settings into the widgets. Dependent panels follow their toggles: the
		 * fuel-level bar shows only when that alert is on and the speed bar only when speed alerts
		 * are on. The whole fuel-level row is hidden when the vehicle's fuel-level data reports no
		 * support.
		 */
		private void setData(UVS_VOI_CUSTOM uvsVoiCustom) {
			mDtcCheckBox.setChecked(uvsVoiCustom.isVoiceDtc());
			mEctCheckBox.setChecked(uvsVoiCustom.isVoiceEct());
			mVpwrCheckBox.setChecked(uvsVoiCustom.isVoiceVoltage());

			VehicleFLI_OBD_CAN vehicleFli = VehicleDataControler.getVehicleFli(getContext(), mVehicle);
			mFliView.setVisibility(vehicleFli.isSupport() ? View.VISIBLE : View.GONE);
			mFliCheckBox.setChecked(uvsVoiCustom.isVoiceFli());
			mWaitCheckBox.setChecked(uvsVoiCustom.isVoiceWait());
			mSettingVpsLinearLayout.setVisibility(uvsVoiCustom.isVoiceFli() ? View.VISIBLE : View.GONE);

			mDetectCheckBox.setChecked(uvsVoiCustom.isVoiceDetect());
			mGPSCheckBox.setChecked(uvsVoiCustom.isVoiceGps());
			mHelloCheckBox.setChecked(uvsVoiCustom.isVoiceHello());

			mVssCheckBox.setChecked(uvsVoiCustom.isVoiceVss());
			mVssLinearLayout.setVisibility(uvsVoiCustom.isVoiceVss() ? View.VISIBLE : View.GONE);

			mVssSeekBar.setMax(80);
			int va = uvsVoiCustom.getVoiceVssValue();
			// Converts the stored speed to bar progress in 10 km/h steps using integer division;
			// 85 gives 45 / 10 = 4, so progress 40 (80 km/h). Results below 0 or above 80 fall
			// back to 80. Values 31 to 39 give 0 because the division truncates toward zero, while
			// 30 gives -10 and becomes 80.
			int percen = (int) ((va - 40) / 10) * 10;
			if (percen < 0 || percen > mVssSeekBar.getMax()) {
				percen = mVssSeekBar.getMax();
			}
			mVssSeekBar.setProgress(percen);

			// One CustomVoiceListView serves all rows, so they share its time picker and integer
			// input dialog.
			CustomVoiceListView customVoiceListView = new CustomVoiceListView(getContext());
			// Maps the stored fuel-level percentage back to bar positions 1–4, the inverse of the
			// release handler; any other value leaves position 1.
			int value = mUvsVoiCustom.getVoiceFliValue();
			int process = 1;
			switch (value) {
				case 10:
					process = 1;
					break;
				case 15:
					process = 2;
					break;
				case 20:
					process = 3;
					break;
				case 30:
					process = 4;
					break;
			}
			mFVSeekBar.setProgress(process);

			// Each custom item goes to the container for its ID. IDs 3 and 6 both go to the time
			// container, and any other ID gets no row. Rows are appended, so running this again
			// would add a second set.
			for (UVS_CT uvsCt : uvsVoiCustom.getCustomList()) {
				switch (uvsCt.getID()) {
					case 1:
						mFuelMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 2:
						mEctMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 3:
						mTimeMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 4:
						mMileageMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 5:
						mSpeedMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 6:
						mTimeMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
					case 7:
						mCostMoreLinearLayout.addView(customVoiceListView.getView(uvsCt));
						break;
				}
			}
		}

		@Override
		public boolean onBackPressed() {
			// Uploads the edited settings for this vehicle before the default back handling runs.
			mUvsVoiCustom.upload(getContext(), mVehicle);
			return super.onBackPressed();
		}

		@Override
		public void onClick(View v) {
			// By the time onClick runs, the check box has already toggled. For the fault-code,
			// coolant and voltage alerts, turning off is held back: the box is re-checked at once
			// and is only cleared, with the setting written, after the user confirms in
			// showConfirmDialog. Turning them on, and every other box, writes straight to the
			// settings.
			if (v == mDtcCheckBox) {
				if (!mDtcCheckBox.isChecked()) {
					mDtcCheckBox.setChecked(true);
					showConfirmDialog(new Callback<Void>() {
						@Override
						public void callback(Void obj) {
							mDtcCheckBox.setChecked(false);
							mUvsVoiCustom.setVoiceDtc(mDtcCheckBox.isChecked());
						}
					});
				} else {
					mUvsVoiCustom.setVoiceDtc(mDtcCheckBox.isChecked());
				}
			} else if (v == mEctCheckBox) {
				if (!mEctCheckBox.isChecked()) {
					mEctCheckBox.setChecked(true);
					showConfirmDialog(new Callback<Void>() {
						@Override
						public void callback(Void obj) {
							mEctCheckBox.setChecked(false);
							mUvsVoiCustom.setVoiceEct(mEctCheckBox.isChecked());
						}
					});
				} else {
					mUvsVoiCustom.setVoiceEct(mEctCheckBox.isChecked());
				}
			} else if (v == mVpwrCheckBox) {
				if (!mVpwrCheckBox.isChecked()) {
					mVpwrCheckBox.setChecked(true);
					showConfirmDialog(new Callback<Void>() {
						@Override
						public void callback(Void obj) {
							mVpwrCheckBox.setChecked(false);
							mUvsVoiCustom.setVoiceVoltage(mVpwrCheckBox.isChecked());
						}
					});
				} else {
					mUvsVoiCustom.setVoiceVoltage(mVpwrCheckBox.isChecked());
				}
			} else if (v == mDetectCheckBox) {
				mUvsVoiCustom.setVoiceDetect(mDetectCheckBox.isChecked());
			} else if (v == mGPSCheckBox) {
				mUvsVoiCustom.setVoiceGps(mGPSCheckBox.isChecked());
			} else if (v == mHelloCheckBox) {
				mUvsVoiCustom.setVoiceHello(mHelloCheckBox.isChecked());
			} else if (v == mFliCheckBox) {
				// The fuel-level threshold bar is shown or hidden together with its toggle.
				boolean set = mFliCheckBox.isChecked();
				mSettingVpsLinearLayout.setVisibility(set ? View.VISIBLE : View.GONE);
				mUvsVoiCustom.setVoiceFli(mFliCheckBox.isChecked());
			} else if (v == mWaitCheckBox) {
				mUvsVoiCustom.setVoiceWait(mWaitCheckBox.isChecked());
			} else if (v == mVssCheckBox) {
				boolean set = mVssCheckBox.isChecked();
				mVssLinearLayout.setVisibility(set ? View.VISIBLE : View.GONE);
				mUvsVoiCustom.setVoiceVss(set);
			} else if (v == mDtcPlayTextView) {
				// Each tap on a preview label plays the next sample in turn, using the counter
				// kept in that label's tag; the first tap plays case 0 and the fourth wraps back
				// to case 0.
				switch (getRandomCount(mDtcPlayTextView, 2)) {
					case 0:
						speak("您的车辆出现故障码，请及时检修");
						break;
					case 1:
						speak("您的车辆水温过高。您的车辆当前水温已高达一百");
						break;
					case 2:
						speak("蓄电池电压过低");
						break;
				}
			} else if (v == mDrivingPlayTextView) {
				switch (getRandomCount(mDrivingPlayTextView, 2)) {
					case 0:
						// Plays the start sound resources followed by the stop ones as a single
						// queue.
						List<Integer> ids = new ArrayList<>();
						ids.addAll(RawControler.getListOfDrivingStart());
						ids.addAll(RawControler.getListOfDrivingStop());
						play(ids);
						break;
					case 1:
						// speak stops the engine and queues the first line, so the second line,
						// queued directly afterwards, plays right after it. speak has already
						// created the helper, so mPlayEngineHelper is not null here.
						speak("正在为您快速检测汽车，请稍候。");
						mPlayEngineHelper.getPlayEngine().enqueue(PlayEnqueue.getEnqueue("检测完毕，您的汽车状态良好。"));
						break;
					case 2:
						speak("GPS未打开。GPS正在定位。GPS定位成功");
						break;
				}
			} else if (v == mSpeedPlayTextView) {
				switch (getRandomCount(mSpeedPlayTextView, 1)) {
					case 0:
						speak("您已超速，请注意安全");
						break;
					case 1:
						speak(PlayHandler.getVoiceText(6, 100.0f));
						break;
				}
			} else if (v == mTimePlayTextView) {
				switch (getRandomCount(mTimePlayTextView, 2)) {
					case 0:
						speak(PlayHandler.getVoiceText(3, -1.0f));
						break;
					case 1:
						// 90 * 60 * 1000 is 5,400,000, ninety minutes counted in milliseconds,
						// widened to float for the call.
						speak(PlayHandler.getVoiceText(5, 90 * 60 * 1000));
						break;
					case 2:
						speak("您已怠速二分钟");
						break;
				}
			} else if (v == mFuelPlayTextView) {
				switch (getRandomCount(mFuelPlayTextView, 1)) {
					case 0:
						speak(PlayHandler.getVoiceText(2, 8.8f));
						break;
					case 1:
						speak("剩余油量百分之二十");
						break;
				}
			} else if (v == mMileagePlayTextView) {
				speak(PlayHandler.getVoiceText(1, 123.4f));
			} else if (v == mCostPlayTextView) {
				speak(PlayHandler.getVoiceText(4, 50.0f));
			} else if (v == mEctPlayTextView) {
				speak(PlayHandler.getVoiceText(7, 100f));
			}
		}

		/**
		 * Asks before an alert is turned off. sureCallback runs only when the dialog reports
		 * result 1, so any other answer leaves the box checked and the setting unchanged.
		 */
		private void showConfirmDialog(final Callback<Void> sureCallback) {
			ShowHelper.showDialog(getContext(), "提示", "关闭该选项后，在监测到异常时将不会通过语音进行提醒，在行驶过程中是不安全的，确认关闭吗？", new ShowHelper.DialogCallBack() {
				@Override
				public void onCallback(int result) {
					if (result == 1) {
						sureCallback.callback(null);
					}
				}
			});
		}

		/**
		 * Created on the first preview and set back to null by destroySpeak, so null means no
		 * engine is running.
		 */
		private PlayEngineHelper mPlayEngineHelper = null;

		private void destroySpeak() {
			if (mPlayEngineHelper != null) {
				mPlayEngineHelper.destroy();
				mPlayEngineHelper = null;
			}
		}

		/**
		 * Creates and starts the helper only when none exists; later previews reuse it until
		 * destroySpeak runs.
		 */
		private void initSpeak() {
			if (mPlayEngineHelper == null) {
				mPlayEngineHelper = new PlayEngineHelper(getContext());
				mPlayEngineHelper.start();
			}
		}

		/**
		 * Stops whatever is playing before queuing, so a new preview cuts off the previous one
		 * instead of waiting behind it.
		 */
		private void speak(String text) {
			initSpeak();

			AbsPlayEngine playEngine = mPlayEngineHelper.getPlayEngine();
			playEngine.stop();
			playEngine.enqueue(PlayEnqueue.getEnqueue(text));
		}

		/**
		 * Works like speak, but queues raw resource ids instead of text.
		 */
		private void play(List<Integer> raws) {
			initSpeak();

			AbsPlayEngine playEngine = mPlayEngineHelper.getPlayEngine();
			playEngine.stop();
			playEngine.enqueue(PlayEnqueue.getEnqueue(raws));
		}
	}

	/**
	 * Builds one row view per custom announcement item. The class is static, so it reaches no
	 * fragment state; the context, one time picker and one integer dialog are shared by every row
	 * it builds.
	 */
	private static class CustomVoiceListView {
		private Context mContext = null;
		private TimePickerView mTimePickerView = null;
		private CommonIntegerInputDialog mCommonIntegerInputDialog = null;

		public CustomVoiceListView(Context context) {
			mContext = context;
			mTimePickerView = new TimePickerView(context);
			mCommonIntegerInputDialog = new CommonIntegerInputDialog(context);
		}

		public Context getContext() {
			return mContext;
		}

		/**
		 * Each call inflates a fresh row; setData fills it before bindEvent attaches listeners
		 * bound to the same item.
		 */
		public View getView(final UVS_CT item) {
			ListItemView listItemView = findView();
			listItemView.setData(item);
			listItemView.bindEvent(item);
			return listItemView.mMainView;
		}

		private ListItemView findView() {
			return new ListItemView();
		}

		/**
		 * One inflated row and its widgets; the listeners write into the UVS_CT item and then call
		 * setData to redraw the row from it.
		 */
		private class ListItemView {
			/** 主界面 **/
			private View mMainView = null;
			/** 标题 **/
			private TextView mTitleTextView = null;
			/** 选中box **/
			private CheckBox mCheckBox = null;
			/** 主界面布局 **/
			private View mMainLinearLayout = null;
			/** 时间类型选中状态 **/
			private TextView mTypeTimeTextView = null;
			/** 具体值类型选中状态 **/
			private TextView mTypeValueTextView = null;
			/** 根据类型播报的内容 **/
			private TextView mContentTextView = null;
			/** 时间播报seekbar布局 **/
			private View mTimeLinearLayout = null;
			/** 时间播报值 1 **/
			private TextView mTime1TextView = null;
			/** 时间播报值 2 **/
			private TextView mTime2TextView = null;
			/** 时间播报值 3 **/
			private TextView mTime3TextView = null;
			/** 时间播报 **/
			private SeekBar mTimeSeekBar = null;
			/** 值类型布局 **/
			private View mValueRelativeLayout = null;
			/** 值类型播报头标题 **/
			private TextView mValueTitleTextView = null;
			/** 设置值 **/
			private TextView mValueTextView = null;

			ListItemView() {
				initView();
			}

			private void initView() {
				mMainView = View.inflate(getContext(), R.layout.item_setting_voice_custom, null);
				mTitleTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_title_tv);
				mCheckBox = (CheckBox) mMainView.findViewById(R.id.setting_voice_custom_item_cb);
				mMainLinearLayout = mMainView.findViewById(R.id.setting_voice_custom_item_ll);
				mTypeTimeTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_type_time_tv);
				mTypeValueTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_type_value_tv);
				mContentTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_content_tv);
				mTimeLinearLayout = mMainView.findViewById(R.id.setting_voice_custom_item_time_ll);
				mTime1TextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_time1_tv);
				mTime2TextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_time2_tv);
				mTime3TextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_time3_tv);
				mTimeSeekBar = (SeekBar) mMainView.findViewById(R.id.setting_voice_custom_item_time_sb);
				mValueRelativeLayout = mMainView.findViewById(R.id.setting_voice_custom_item_value_fl);
				mValueTitleTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_value_title_tv);
				mValueTextView = (TextView) mMainView.findViewById(R.id.setting_voice_custom_item_value_tv);
			}

			/**
			 * Wires the row's controls to the item. The type buttons set type 1, which shows the
			 * time bar, or type 2, which shows the value field. A tap on a button that is already
			 * selected is ignored, since setData marks the current type as selected.
			 */
			private void bindEvent(final UVS_CT item) {
				mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						item.setOn(mCheckBox.isChecked());
						setData(item);
					}
				});
				mTypeTimeTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!v.isSelected()) {
							item.setType(1);
							setData(item);
						}
					}
				});
				mTypeValueTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!v.isSelected()) {
							item.setType(2);
							setData(item);
						}
					}
				});
				mTimeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChange(item));
				mValueTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ID 3 edits a clock time through the shared time picker. Other IDs use
						// the integer dialog, with a unit added to the hint for IDs 4, 5 and 6,
						// and max lowered from 8 to 3 for IDs 2, 4, 5 and 6.
						int id = item.getID();
						if (id == 3) {
							mTimePickerView.show(mValueTextView, item);
						} else {
							int max = 8;
							String title = item.getTitle();
							String hint = title;
							switch (id) {
								case 2:
									max = 3;
									break;
								case 4:
									hint = title + "(km)";
									max = 3;
									break;
								case 5:
									hint = title + "(km/h)";
									max = 3;
									break;
								case 6:
									hint = title + "(分钟)";
									max = 3;
									break;
							}

							// The dialog is shared by all rows, so its listener is replaced on
							// every click; the confirmed value therefore goes to the item whose
							// field was tapped last.
							mCommonIntegerInputDialog.setOnSureClickListener(new BaseCommonInputDialog.OnSureClickListener<Integer>() {
								@Override
								public void onSureClick(int action, Integer value) {
									item.setValue(value.intValue());
									setData(item);
								}
							});
							// The item's ID and its current value, truncated to int, are passed
							// along with the limit, title and hint.
							mCommonIntegerInputDialog.showDialog(item.getID(), max, title, hint, (int) item.getValue());
						}
					}
				});
			}

			/**
			 * Redraws the whole row from the item, both on creation and after every edit; the body
			 * collapses when the item is off.
			 */
			private void setData(UVS_CT item) {
				String title = item.getTitle();
				mTitleTextView.setText(title + "播报");
				mCheckBox.setChecked(item.isOn());
				mMainLinearLayout.setVisibility(item.isOn() ? View.VISIBLE : View.GONE);

				if (item.getType() == 2) {
					mTypeTimeTextView.setSelected(false);
					mTypeValueTextView.setSelected(true);
					mTimeLinearLayout.setVisibility(View.GONE);
					mValueRelativeLayout.setVisibility(View.VISIBLE);
				} else {
					mTypeTimeTextView.setSelected(true);
					mTypeValueTextView.setSelected(false);
					mTimeLinearLayout.setVisibility(View.VISIBLE);
					mValueRelativeLayout.setVisibility(View.GONE);
				}

				// Overrides only which type buttons are visible: ID 2 shows just the value button,
				// IDs 1, 5 and 7 just the time button, and the rest show both. It does not change
				// which panel the type check above displayed.
				switch (item.getID()) {
					case 2:
						mTypeTimeTextView.setVisibility(View.GONE);
						mTypeValueTextView.setVisibility(View.VISIBLE);
						mTypeValueTextView.setSelected(true);
						break;
					case 1:
					case 5:
					case 7:
						mTypeTimeTextView.setVisibility(View.VISIBLE);
						mTypeTimeTextView.setSelected(true);
						mTypeValueTextView.setVisibility(View.GONE);
						break;
					default:
						mTypeTimeTextView.setVisibility(View.VISIBLE);
						mTypeValueTextView.setVisibility(View.VISIBLE);
						break;
				}

				mContentTextView.setText("播报  " + title + (item.getType() == 2 ? "" : " 每隔"));

				// ID 6 uses a 20/40/60-minute scale and the others a 5/10/15-minute one. The
				// stored time maps to progress 0, 50 or 100, and an unmatched time shows as 0;
				// OnSeekBarChange applies the inverse mapping.
				if (item.getID() == 6) {
					mTime1TextView.setText("20分钟");
					mTime2TextView.setText("40分钟");
					mTime3TextView.setText("60分钟");
					int process;
					switch (item.getTime()) {
						case 40:
							process = 50;
							break;
						case 60:
							process = 100;
							break;
						case 20:
						default:
							process = 0;
							break;
					}
					mTimeSeekBar.setProgress(process);
				} else {
					mTime1TextView.setText("5分钟");
					mTime2TextView.setText("10分钟");
					mTime3TextView.setText("15分钟");
					int process;
					switch (item.getTime()) {
						case 10:
							process = 50;
							break;
						case 15:
							process = 100;
							break;
						case 5:
						default:
							process = 0;
							break;
					}
					mTimeSeekBar.setProgress(process);
				}

				mValueTitleTextView.setText("当 " + title + " 到");

				loadValue(item);
			}

			/**
			 * Formats the threshold text by ID: speed, temperature and distance get a unit, ID 3 a
			 * clock time, ID 6 hours and minutes, and IDs 1 and 7 an empty text. An ID outside 1–7
			 * throws, but the fragment's setData only builds rows for IDs 1–7.
			 */
			private void loadValue(UVS_CT item) {
				String value = "";

				switch (item.getID()) {
					case 5:
						value = (int) item.getValue() + "km/h";
						break;
					case 2:
						value = (int) item.getValue() + "℃";
						break;
					case 1:
						break;
					case 4:
						value = (int) item.getValue() + "KM";
						break;
					case 7:
						break;
					case 3:
						// The value holds minutes since midnight, in the form TimePickerView
						// writes it.
						value = TimeHelper.toHHmm((int) item.getValue());
						break;
					case 6:
						// For example, 135 minutes shows as 2小时15分钟, 120 as 2小时 with the zero
						// minutes left out, and 45 as 45分钟.
						int time = (int) item.getValue();
						if (time >= 60) {
							int hour = time / 60;
							int minutes = time % 60;
							value = hour + "小时";
							if (minutes != 0) {
								value += minutes + "分钟";
							}
						} else {
							value = time + "分钟";
						}
						break;
					default:
						throw new IllegalArgumentException("CustomVoiceListAdapter Illegal ID " + item.getID());
				}

				mValueTextView.setText(value);
			}

			/**
			 * Snaps the interval bar to three stops on release and stores the matching minutes.
			 * Progress up to 25 goes to 0, 26–74 to 50, and 75 or more to 100; for ID 6 these
			 * stand for 20, 40 and 60 minutes, otherwise 5, 10 and 15. For example, progress 60 on
			 * ID 6 snaps to 50 and stores 40.
			 */
			private class OnSeekBarChange implements SeekBar.OnSeekBarChangeListener {
				private UVS_CT mUvsCt = null;

				public OnSeekBarChange(UVS_CT uvsCt) {
					mUvsCt = uvsCt;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					int value = seekBar.getProgress();
					int time = mUvsCt.getID() == 6 ? 20 : 5;
					if (value <= 25) {
						seekBar.setProgress(0);
					} else if (value < 75) {
						seekBar.setProgress(50);
						if (mUvsCt.getID() == 6) {
							time = 40;
						} else {
							time = 10;
						}
					} else if (value >= 75) {
						seekBar.setProgress(100);
						if (mUvsCt.getID() == 6) {
							time = 60;
						} else {
							time = 15;
						}
					}

					mUvsCt.setTime(time);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			}
		}

		/**
		 * A single reusable 24-hour time dialog shared by the rows. show records the target
		 * TextView and item that onTimeSet then writes to, so show must run before the dialog can
		 * report a time.
		 */
		private class TimePickerView implements TimePickerDialog.OnTimeSetListener {
			private TextView tv = null;
			private UVS_CT mUvsCt = null;
			private TimePickerDialog mTimePickerDialog = null;

			public TimePickerView(Context context) {
				// The 0:00 start time is replaced by updateTime on every show call.
				mTimePickerDialog = new TimePickerDialog(context, this, 0, 0, true);
			}

			public void show(TextView textView, UVS_CT uvsCt) {
				tv = textView;
				mUvsCt = uvsCt;
				// Splits the stored minutes into hours and minutes; for example, 450 opens the
				// picker at 7:30.
				int time = (int) uvsCt.getValue();
				int hours = time / 60;
				int minutes = time % 60;
				mTimePickerDialog.updateTime(hours, minutes);
				mTimePickerDialog.show();
			}

			@Override
			public void onTimeSet(TimePicker view, int hours, int minutes) {
				// Converts back to minutes since midnight (7:30 gives 450) and updates the tapped
				// field directly, without a full setData redraw.
				int time = hours * 60 + minutes;
				mUvsCt.setValue(time);
				tv.setText(TimeHelper.toHHmm(time));
			}
		}
	}

}
