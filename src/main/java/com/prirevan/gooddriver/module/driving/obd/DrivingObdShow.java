/*
 * Runs the live display loop for one trip. doTask calls doShowTask, which repeatedly reads trip
 * values from LocalRoute, updates the wait and HUD page fields, and passes them to VoiceHandler,
 * MoheMileage, FLIHandler and TireHandler. Those handlers raise prompts through
 * OnDrivingShowListener. Each pass of the loop blocks on mEmptyObject for up to 10 seconds until
 * onShow signals new data, and stop sets the cancel state and wakes the waiter. When the loop
 * ends, the code reports trouble codes, saves tire, check, fuel-level and mileage data, starts the
 * upload tasks and calls onShowStop.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.config.CommonConfig;
import com.prirevan.gooddriver.controler.UserControler;
import com.prirevan.gooddriver.controler.VehicleDataControler;
import com.prirevan.gooddriver.model.bean.US_HUD_PAGE;
import com.prirevan.gooddriver.model.bean.US_HUD_SETTING;
import com.prirevan.gooddriver.model.bean.VEHICLE_ROUTE_TROUBLE;
import com.prirevan.gooddriver.model.bean.VEHICLE_SYSTEM_DETECT;
import com.prirevan.gooddriver.model.json.local.VehicleLastTire;
import com.prirevan.gooddriver.model.json.local.VehicleTireResultSet;
import com.prirevan.gooddriver.model.json.route.ROUTE_TIRE;
import com.prirevan.gooddriver.model.json.route.UV_LAST_TIRE;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_HUD;
import com.prirevan.gooddriver.model.json.setting.vehicle.UVS_VOI_CUSTOM;
import com.prirevan.gooddriver.model.location.BaiduLatLng;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.sqlite.common.VehicleTireOperation;
import com.prirevan.gooddriver.task.model.UserSyncFlag;
import com.prirevan.gooddriver.task.web.CommonTimeLoadTask;
import com.prirevan.gooddriver.task.web.VehicleFLIUploadTask;
import com.prirevan.gooddriver.task.web.VehicleSubHealthyUploadTask;
import com.prirevan.gooddriver.task.web.VehicleSyncFlagUpdateTask;
import com.prirevan.gooddriver.tool.JsonHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.TimeHelper;
import com.prirevan.gooddriver.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 行程OBD界面处理类
 */
public class DrivingObdShow extends AbsDrivingObd
{
	/**
	 * Passed to the superclass and used as the prefix for both log helpers below.
	 */
	private static final String TAG = "DrivingShow";

	/**
	 * Writes through LogHelper.write, unlike logDebug, which writes through LogHelper.d; doTask
	 * logs start and stop both ways.
	 */
	private static void _log(String msg)
	{
		LogHelper.write(TAG + " " + msg);
	}

	private static void logDebug(String msg)
	{
		LogHelper.d(TAG, msg);
	}

	/**
	 * mState moves from NONE to DOING at the start of doShowTask, to CANCELING on stop, and back
	 * to NONE after the post-loop saving; it is changed under mEmptyObject except for the final
	 * reset.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_DOING = 1;
	private static final int STATE_CANCELING = 2;
	private int mState = STATE_NONE;

	/**
	 * Every callback is null-checked at the call site, so the listener may be set or cleared at
	 * any time.
	 */
	private OnDrivingShowListener mListener = null;

	public DrivingObdShow(LocalRoute localRoute)
	{
		super(TAG, localRoute);
	}

	/**
	 * Signals that new trip data is available: it wakes a loop blocked in onEmpty, or makes the
	 * next wait be skipped.
	 */
	public void onShow()
	{
		onNoEmpty();
	}

	@Override
	protected void doTask()
	{
		_log("start");
		logDebug("start");
		doShowTask();
		logDebug("stop");
		_log("stop");
	}

	private void doShowTask()
	{
		// If stop ran before this point, the state stays CANCELING and the loop body is skipped,
		// but the saving steps after the loop still run.
		synchronized (mEmptyObject)
		{
			if (mState != STATE_CANCELING)
				mState = STATE_DOING;
		}
		if (mListener != null)
			mListener.onShowStart();

		// The LocalRoute values are in milliseconds and are turned into whole seconds here; the
		// totals below resume from the accumulators already stored in LocalRouteCal.
		int preTimeLength = (int) (mLocalRoute.getPreTimeLength() / 1000);
		float preFuel_L = mLocalRoute.getPreFuel_L();

		// 计数信息
		int waitAllSecond = mLocalRoute.getLocalRouteCal().getWaitAllSecond();
		int waitAllCount = mLocalRoute.getLocalRouteCal().getWaitAllCount();
		float waitAllFuel_ml = mLocalRoute.getLocalRouteCal().getWaitAllFuel_ml();
		float price = mLocalRoute.getVehicle().getPrice();

		// HUD车速阈值仅在含类型4页面时生效
		US_HUD_SETTING hudSetting = UVS_HUD.getHudSetting(mLocalRoute.getVehicleSetting().getUvsHud(), mLocalRoute.getVehicle());
		// Stays 0 unless at least one configured page has type 4; a value of 0 keeps the loop from
		// ever choosing page type 4.
		int driving_hud_speed = 0;
		for (US_HUD_PAGE page : hudSetting.getUS_HUD_PAGEs())
		{
			if (page.getTYPE() == 4)
			{
				driving_hud_speed = hudSetting.getSPEED();
				break;
			}
		}

		// 摩合里程
		MoheMileage moheMileage = getMoheMileage();
		VoiceHandler voiceHandler = getVoiceHandler();
		// Waits for the first data signal before the first pass, so the first readings are fresh.
		onEmpty();
		float fuel;
		float mileage;
		// preSecond and preFuel_L hold the previous pass's time and fuel, so each stopped pass
		// adds only the change since that pass.
		int preSecond = preTimeLength;
		int timeLength;
		int currentTimeLength;
		TireHandler tireHandler = null;
		// preDrivingSecond and preDrivingFuel_L are refreshed on every moving pass; the current
		// wait's length and fuel are measured from them.
		int preDrivingSecond = preTimeLength;
		float preDrivingFuel_L = preFuel_L;
		// Becomes true after the first moving pass, so later stops show page type 3 instead of 1.
		boolean showDrivingType = false;
		boolean isWaiting = false; // 是否已计算等待
		int preWaitSecond = 0;
		FLIHandler fliHandler = null;
		while (mState == STATE_DOING)
		{
			fuel = mLocalRoute.getLocalRouteCal().getFuel();
			mileage = mLocalRoute.getLocalRouteCal().getMileage();
			timeLength = (int) (mLocalRoute.getLocalRouteCal().getTimeLength() / 1000);
			currentTimeLength = (int) (mLocalRoute.getLocalRouteCal().getCurrentTimeLength() / 1000);

			// The 269 value is tested against zero to decide stopped versus moving; the -269 value
			// is the one compared against the HUD and voice speed thresholds.
			int vss = (int) mLocalRoute.getLocalRouteObd().getValue(269);
			int vss2 = (int) mLocalRoute.getLocalRouteObd().getValue(-269);

			// 超时驾驶提醒
			voiceHandler.handleOverRide(currentTimeLength);
			// 错档提示
			voiceHandler.handleGear(mLocalRoute);
			// 摩合里程
			if (moheMileage != null)
				moheMileage.moheMileage(mLocalRoute, currentTimeLength);

			// 停车等待
			if (vss == 0)
			{
				// Worked accumulation: preSecond 100, timeLength 105 and a fuel rise of 0.012 L
				// add 5 s and 12 ml to the totals, and the cost is price times ml / 1000.
				mLocalRoute.getLocalRouteCal().setHudPageType(showDrivingType ? 3 : 1);

				waitAllSecond += timeLength - preSecond;// 统计等待时间
				waitAllFuel_ml = waitAllFuel_ml + (fuel - preFuel_L) * 1000;
				mLocalRoute.getLocalRouteCal().setWaitAllCost(price * waitAllFuel_ml / 1000);
				mLocalRoute.getLocalRouteCal().setWaitAllFuel_ml(waitAllFuel_ml);
				mLocalRoute.getLocalRouteCal().setWaitAllSecond(waitAllSecond);

				// isWaiting makes waitAllCount count each stop once; it is cleared on the next
				// moving pass.
				if (!isWaiting)
				{
					isWaiting = true;
					mLocalRoute.getLocalRouteCal().setWaitAllCount(++waitAllCount);
				}
				mLocalRoute.getLocalRouteCal().setWaitSecond(timeLength - preDrivingSecond);
				mLocalRoute.getLocalRouteCal().setWaitFuel_ml((fuel - preDrivingFuel_L) * 1000);
				// Prompts every 120 s of one stop: at a wait of 120 s it plays 16 with 2 (minutes)
				// and moves preWaitSecond to 1, then fires again at 240 s with 4.
				if (mLocalRoute.getLocalRouteCal().getWaitSecond() >= (preWaitSecond + 1) * 120)
				{
					if (mListener != null)
						mListener.onPlay(16, mLocalRoute.getLocalRouteCal().getWaitSecond() / 60);
					preWaitSecond++;
				}
			}
			else
			{
				// Page 4 is shown only when a type 4 page exists and the speed value reaches its
				// threshold; otherwise moving shows page 2.
				if (driving_hud_speed != 0 && vss2 >= driving_hud_speed)
				{
					mLocalRoute.getLocalRouteCal().setHudPageType(4);
				}
				else
				{
					mLocalRoute.getLocalRouteCal().setHudPageType(2);
				}

				// Clearing the current wait while moving means a later stop starts a new wait from
				// this pass's time and fuel.
				mLocalRoute.getLocalRouteCal().setWaitSecond(0);
				mLocalRoute.getLocalRouteCal().setWaitFuel_ml(0);

				voiceHandler.handleVss(vss2);

				preDrivingSecond = timeLength;
				preDrivingFuel_L = fuel;
				isWaiting = false;
				preWaitSecond = 0;
				showDrivingType = true;
			}
			// 提示
			voiceHandler.handleAlarm(mLocalRoute, vss, currentTimeLength);
			// 语音播报
			voiceHandler.handVoiceReport(mLocalRoute, mileage, waitAllCount);

			// 油量提示
			if (mLocalRoute.getLocalRouteObd().isCommandSupport(303))
			{
				// The handler is created lazily on the first pass where command 303 is supported,
				// so its alert state carries over between passes.
				if (fliHandler == null)
					fliHandler = getFLIHandler(voiceHandler.standardFuel1);
				fliHandler.handleFLI(mLocalRoute, currentTimeLength);
			}
			// 电压提示
			voiceHandler.handleVpwr(mLocalRoute);

			// 水温过高的提示
			float ect = mLocalRoute.getLocalRouteObd().getValue(261);
			voiceHandler.handleEct(mLocalRoute, ect);
			// 自定义语音提示
			voiceHandler.handleCustom(ect, vss2, mileage, timeLength);
			// 胎压提示
			if (mLocalRoute.getLocalRouteDevice().isDeviceSupportAtt())
			{
				// Created only once the device reports tire support; the same handler is used for
				// the end-of-trip save below.
				if (tireHandler == null)
					tireHandler = getTireHandler();
				tireHandler.handleTire(mLocalRoute, currentTimeLength);
			}

			if (mListener != null)
				mListener.onShow(mLocalRoute);
			// Blocks until the next data signal, for at most 10 s, so the loop also runs when no
			// data arrives.
			onEmpty();
			preSecond = timeLength;
			preFuel_L = fuel;
		}
		// Reached only after stop, once the state is no longer DOING.
		VEHICLE_ROUTE_TROUBLE vehicleTrouble = mLocalRoute.getLocalRouteTrouble().getRouteTrouble();
		if (vehicleTrouble != null && vehicleTrouble.isError())
		{
			// 故障码提示
			if (mListener != null)
				mListener.onVoiceEventWhileDrivingStop(OnDrivingShowListener.EVENT_TROUBLE_CODE, vehicleTrouble);
		}

		// 保存胎压
		if (tireHandler != null)
			tireHandler.saveTire(mLocalRoute);

		// 保存车检数据
		mLocalRoute.getLocalRouteTrouble().saveVehicleCheckReport();
		// 油量数据保存
		if (mLocalRoute.getLocalRouteObd().isCommandSupport(303))
		{
			// The FLI parameters are stored locally with the current time, then uploaded unless
			// the connection is a simulation; in rearview mode the upload waits up to 60 s for a
			// network.
			CommonConfig.setVehicleFLI(mLocalRoute.getContext(), mLocalRoute.getLocalRouteObd().getVehicleFLIParam().setUpdateTime(new Date()));
			if (!mLocalRoute.getDeviceConnect().isTypeSimulation())
				new VehicleFLIUploadTask(mLocalRoute.getLocalRouteObd().getVehicleFLIParam()).setWaitNetworkSecond(mLocalRoute.isRearview() ? 60 : 0).start();
		}

		// 更新UV_CURRENT_MILEAGE
		if (mLocalRoute.getLocalRouteObd().isCommandSupport(4096))
		{
			// Uses the same sum as MoheMileage; the saved value is truncated to int, for example
			// 1234.8 becomes 1234.
			float currentMileage = mLocalRoute.getLocalRouteObd().getValue(4096) + mLocalRoute.getLocalRouteCal().getCurrentMileage();
			mLocalRoute.getVehicle().setUV_CURRENT_MILEAGE(currentMileage);

			CommonConfig.saveMileage(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), (int) currentMileage);
		}

		// 车辆最后行程时间
		CommonConfig.setLastCheckTime(mLocalRoute.getContext(), mLocalRoute.getVehicle().getUV_ID(), new Date(mLocalRoute.getR_END_TIME()));

		new CommonTimeLoadTask().start();
		UserControler.updateUser(UserControler.getUser());
		// Reset outside the lock, after all saving, so isAlive is false during the saving steps.
		mState = STATE_NONE;
		if (mListener != null)
			mListener.onShowStop();
	}

	@Override
	public void stop()
	{
		// Setting CANCELING under the lock means onEmpty's state check cannot miss the change;
		// onNoEmpty then wakes a waiting loop so it exits without waiting out the 10 s timeout.
		synchronized (mEmptyObject)
		{
			mState = STATE_CANCELING;
		}
		onNoEmpty();
	}

	@Override
	public boolean isAlive()
	{
		return mState == STATE_DOING;
	}

	public void setOnDrivingShowListener(OnDrivingShowListener listener)
	{
		mListener = listener;
	}

	private final Object mEmptyObject = new Object();
	private boolean isEmpty = false;
	private boolean isNotified = false;

	/**
	 * Returns at once when the loop is no longer DOING, or when onNoEmpty ran since the last wait,
	 * which it consumes; otherwise it marks isEmpty and waits up to 10 s. Interruptions are
	 * swallowed, so the loop simply continues.
	 */
	private void onEmpty()
	{
		synchronized (mEmptyObject)
		{
			if (mState != STATE_DOING)
				return;
			if (isNotified)
			{
				isNotified = false;
				return;
			}

			isEmpty = true;
			try
			{
				mEmptyObject.wait(10000);
			}
			catch (InterruptedException e)
			{
			}
			isEmpty = false;
		}
	}

	/**
	 * Notifies a waiter inside onEmpty; a call at any other moment makes the next wait be
	 * skipped once, so the loop picks up the data at once.
	 */
	private void onNoEmpty()
	{
		synchronized (mEmptyObject)
		{
			if (isEmpty)
				mEmptyObject.notify();
			else
				isNotified = true;
		}
	}

	/**
	 * Holds the voice alert state for one doShowTask run; the playback hooks are empty here and
	 * forwarded to the listener by the anonymous subclass in getVoiceHandler.
	 */
	private static class VoiceHandler
	{
		final int alarmLength;
		final float standardFuel0;
		final float standardFuel1;
		final float standardFuel2;
		final float alarmStandardFuel0;
		final float alarmStandardFuel1;
		final float alarmStandardFuel2;
		final boolean ieGearLearn;
		int US_VOICE_VSS_VALUE;

		VoiceHandler(LocalRoute localRoute)
		{
			voiceCustoms = UVS_VOI_CUSTOM.getCustomList(localRoute.getVehicleSetting().getUvsVoiCustom());
			// The per-item arrays line up by index with voiceCustoms, as handleCustom requires.
			playCount = new int[voiceCustoms.size()];
			isPlay = new boolean[voiceCustoms.size()];

			standardFuel0 = localRoute.getDictVehicle().getDVN_SUBURBAN_CONDITION();
			standardFuel1 = localRoute.getDictVehicle().getDVN_COMPREHENSIVE_CONDITION();
			standardFuel2 = localRoute.getDictVehicle().getDVN_URBAN_CONDITION();
			// 油耗提示
			switch (localRoute.getVehicleSetting().getUvsAux().getVoiceAlarmType())
			{
			case 1:
				alarmLength = 5;
				alarmStandardFuel0 = standardFuel0;
				alarmStandardFuel1 = standardFuel1;
				alarmStandardFuel2 = standardFuel2;
				break;
			case 2:
				alarmLength = 10;
				alarmStandardFuel0 = standardFuel0 * 1.5f;
				alarmStandardFuel1 = standardFuel1 * 1.5f;
				alarmStandardFuel2 = standardFuel2 * 1.5f;
				break;
			default:
				alarmLength = 8;
				alarmStandardFuel0 = standardFuel0 * 1.3f;
				alarmStandardFuel1 = standardFuel1 * 1.3f;
				alarmStandardFuel2 = standardFuel2 * 1.3f;
				break;
			}

			ieGearLearn = localRoute.getVehicle().getUV_RATIOINTERVAL_FINAL();
			// 车速提示
			US_VOICE_VSS_VALUE = localRoute.getVehicleSetting().getUvsVoiCustom().getVoiceVssValue() / 10 * 10;

			if (US_VOICE_VSS_VALUE < 40 || US_VOICE_VSS_VALUE > 120)
				US_VOICE_VSS_VALUE = 120;
		}

		/**
		 * 0 means never alerted, 1 means alerted, and -1 means recovered; the too-low prompt
		 * repeats only after the value leaves the alert state, because it fires whenever the state
		 * is not 1.
		 */
		int voiceVpwr = 0;

		// 电压提示
		void handleVpwr(LocalRoute localRoute)
		{
			// Below the low limit it uploads BP02 and plays 22 with the event; above the high
			// limit it uploads only BP01. Both share state 1, so whichever fires first suppresses
			// the other until the value returns to normal.
			float vpwr = localRoute.getLocalRouteObd().getValue(322);
			if (MODE1_42_VPWR.isTooLow(vpwr))
			{
				if (voiceVpwr != 1)
				{
					voiceVpwr = 1;

					DrivingObdShow.uploadVehicleSubHealthy(localRoute, "BP02", 1, null);

					_onPlay(22, vpwr);
					_onEvent(OnDrivingShowListener.EVENT_VOLTAGE_LOW);
				}

			}
			else if (MODE1_42_VPWR.isTooHigh(vpwr))
			{
				if (voiceVpwr != 1)
				{
					voiceVpwr = 1;

					DrivingObdShow.uploadVehicleSubHealthy(localRoute, "BP01", 1, null);
				}
			}
			else
			{
				if (voiceVpwr != 0)
					voiceVpwr = -1;
			}
		}

		int voiceEct = 0;

		// 水温提示
		void handleEct(LocalRoute localRoute, float ect)
		{
			// Same state scheme as voiceVpwr: one upload of CO01 with a JSON detect record, plus
			// play 14 and the event, for each rise above the limit.
			if (localRoute.getLocalRouteConfig().isWaterHigh(ect))
			{
				if (voiceEct != 1)
				{
					voiceEct = 1;

					VEHICLE_SYSTEM_DETECT detect = new VEHICLE_SYSTEM_DETECT();
					detect.setCode("05");
					detect.setNum(4);
					detect.setCurrent(ect);
					detect.setMax(localRoute.getLocalRouteConfig().getWaterStandardValue());
					detect.setMin(localRoute.getLocalRouteConfig().getWaterStandardValue());
					detect.setLevel(1);
					detect.setDesc("水温过高");
					detect.setTime(new Date());
					DrivingObdShow.uploadVehicleSubHealthy(localRoute, "CO01", 1, JsonHelper.toJSON(detect));

					_onPlay(14, ect);
					_onEvent(OnDrivingShowListener.EVENT_ECT_HIGH);
				}

			}
			else
			{
				if (voiceEct != 0)
					voiceEct = -1;
			}

		}

		List<UVS_VOI_CUSTOM.UVS_CT> voiceCustoms;
		int[] playCount;
		boolean[] isPlay;

		// 自定义语音播报
		void handleCustom(float ect, float vss2, float mileage, int timeLength)
		{
			// Type 2 items are threshold prompts chosen by ID; all other types repeat every
			// getTime() minutes of trip time.
			for (int i = 0; i < voiceCustoms.size(); i++)
			{
				UVS_VOI_CUSTOM.UVS_CT custom = voiceCustoms.get(i);
				if (custom.getType() == 2)
				{
					switch (custom.getID())
					{
					case 2:
						// ID 2 checks the water temperature; when handleEct's own alert is active
						// it only marks the item as played, so both prompts never sound for the
						// same rise, and it rearms below the value.
						if (custom.getValue() != 0 && ect >= custom.getValue())
						{
							if (voiceEct == 1)
								isPlay[i] = true;
							else
							{
								if (!isPlay[i])
								{
									isPlay[i] = true;
									_onPlayCustom(custom);
								}
							}
						}
						else isPlay[i] = false;
						break;
					case 3:
						// ID 3 fires when the clock's HH:mm matches the configured value; it is
						// never rearmed, so it plays at most once per loop run.
						if (!isPlay[i] && TimeUtils.date2String(new Date(), "HH:mm").equals(TimeHelper.toHHmm((int) custom.getValue())))
						{
							isPlay[i] = true;
							_onPlayCustom(custom);
						}
						break;
					case 4:
						// IDs 4 and 6 fire once per run, when mileage or trip seconds (value × 60)
						// reach the value; ID 5 uses the speed value and rearms when the speed
						// drops below it.
						if (custom.getValue() != 0 && mileage >= custom.getValue())
						{
							if (!isPlay[i])
							{
								isPlay[i] = true;
								_onPlayCustom(custom);
							}
						}
						break;
					case 5:
						if (custom.getValue() != 0 && vss2 >= custom.getValue())
						{
							if (!isPlay[i])
							{
								isPlay[i] = true;
								_onPlayCustom(custom);
							}
						}
						else isPlay[i] = false;
						break;
					case 6:
						if (custom.getValue() != 0 && timeLength >= custom.getValue() * 60)
						{
							if (!isPlay[i])
							{
								isPlay[i] = true;
								_onPlayCustom(custom);
							}
						}
						break;
					}
				}
				else
				{
					// playCount is set to the number of whole periods elapsed, so missed periods
					// are not replayed: with 10 minutes, it plays at 605 s and the next time at
					// 1200 s; a jump to 1900 s sets the count to 3, so the next play is at 2400 s.
					if (timeLength >= custom.getTime() * 60 * (playCount[i] + 1))
					{
						playCount[i] = timeLength / (custom.getTime() * 60);
						_onPlayCustom(custom);
					}
				}
			}
		}

		int preAlarmSecond = 0;

		// 油耗提示
		void handleAlarm(LocalRoute localRoute, float vss, int currentTimeLength)
		{
			// Picks the tolerance by speed band: at most 28 uses the urban value, at most 40 the
			// comprehensive value, and anything higher the suburban value.
			if (vss <= 28f)
			{
				localRoute.getLocalRouteCal().setCurrentStandardNowFuel(alarmStandardFuel2);
			}
			else if (vss <= 40f)
			{
				localRoute.getLocalRouteCal().setCurrentStandardNowFuel(alarmStandardFuel1);
			}
			else
			{
				localRoute.getLocalRouteCal().setCurrentStandardNowFuel(alarmStandardFuel0);
			}
			// Current fuel counts as too high only above the band tolerance and at a speed of at
			// least 20.
			localRoute.getLocalRouteCal().setNowFuelTooHigh(localRoute.getLocalRouteCal().getNowFuel_lp100km() > localRoute.getLocalRouteCal().getCurrentStandardNowFuel() && vss >= 20f);

			if (localRoute.getLocalRouteCal().isNowFuelTooHigh())
			{
				// preAlarmSecond follows time while fuel is normal, so the first prompt comes
				// alarmLength seconds into a high period: with 8 s and the last normal pass at 50,
				// plays happen at 58, 66, and so on.
				if ((currentTimeLength - preAlarmSecond) >= alarmLength)
				{
					preAlarmSecond = currentTimeLength;
					_onPlay(12, localRoute.getLocalRouteCal().getNowFuel_lp100km());
				}
			}
			else
			{
				preAlarmSecond = currentTimeLength;
			}
		}

		/**
		 * 语音播报提示
		 *
		 * @param localRoute
		 * @param handledMileage
		 * @param waitAllCount
		 */
		private void handVoiceReport(LocalRoute localRoute, float handledMileage, int waitAllCount)
		{
			// Below one unit of mileage both types reset to 0. Otherwise the speed type is 4 when
			// the average is at most 28 and waitAllCount / mileage ≥ 1 (for example 6 waits over 5
			// gives 1.2), 1 at low average without many waits, and 2 otherwise.
			if (handledMileage >= 1)
			{
				float standardFuel;
				if (localRoute.getLocalRouteCal().getAvgSpeed() <= 28f)
				{
					standardFuel = standardFuel2;
					if (waitAllCount / handledMileage >= 1)
					{
						localRoute.getLocalRouteCal().setDrivingSpeedType(4);
					}
					else
					{
						localRoute.getLocalRouteCal().setDrivingSpeedType(1);
					}
				}
				else if (localRoute.getLocalRouteCal().getAvgSpeed() > 40f)
				{
					standardFuel = standardFuel0;
					localRoute.getLocalRouteCal().setDrivingSpeedType(2);
				}
				else
				{
					standardFuel = standardFuel1;
					localRoute.getLocalRouteCal().setDrivingSpeedType(2);
				}

				// The fuel type is tested in order: below the vehicle's UV_B_AVG_KM gives 3, below
				// the comprehensive standard gives 4, at or below the band standard gives 2, and
				// above it gives 1.
				if (localRoute.getLocalRouteCal().getAvgFuel_lp100km() < localRoute.getVehicle().getUV_B_AVG_KM())
				{
					localRoute.getLocalRouteCal().setDrivingFuelType(3);
				}
				else if (localRoute.getLocalRouteCal().getAvgFuel_lp100km() < standardFuel1)
				{
					localRoute.getLocalRouteCal().setDrivingFuelType(4);
				}
				else if (localRoute.getLocalRouteCal().getAvgFuel_lp100km() <= standardFuel)
				{
					localRoute.getLocalRouteCal().setDrivingFuelType(2);
				}
				else
				{
					localRoute.getLocalRouteCal().setDrivingFuelType(1);
				}
			}
			else
			{
				localRoute.getLocalRouteCal().setDrivingSpeedType(0);
				localRoute.getLocalRouteCal().setDrivingFuelType(0);
			}
		}

		private void handleGear(LocalRoute localRoute)
		{
			// A gear of -1 is ignored. A mismatch plays 21 once for each distinct expected gear,
			// and only when ieGearLearn is set; a match clears the memory, so the same mismatch
			// can prompt again later.
			int gearNow = localRoute.getLocalRouteCal().getGearNow();
			int gearRight = localRoute.getLocalRouteCal().getGearRight();
			if (gearNow == -1)
			{
				// 无档位信息
			}
			else if (gearNow == gearRight)
			{
				// 正确
				gearPreAlarmRightGear = -1;
			}
			else
			{
				// 错误
				if (ieGearLearn && gearPreAlarmRightGear != gearRight)
				{
					gearPreAlarmRightGear = gearRight;
					_onPlay(21, gearRight);
				}
			}
		}

		int gearPreAlarmRightGear = -1;

		boolean highSpeedAlarm = false;

		/**
		 * 自定义用户车速提示
		 *
		 * @param vss
		 */
		private void handleVss(float vss)
		{
			// Plays 17 once when reaching 120 and rearms below it. Below 120 it plays 19 once at
			// US_VOICE_VSS_VALUE and rearms under that value; with that value at 120, only the
			// first branch can fire.
			if (vss >= 120)
			{
				if (!highSpeedAlarm)
				{
					highSpeedAlarm = true;
					_onPlay(17, vss);
				}
			}
			else
			{
				highSpeedAlarm = false;
				if (vss >= US_VOICE_VSS_VALUE)
				{
					if (!isVssAlarm)
					{
						isVssAlarm = true;
						_onPlay(19, vss);
					}
				}
				else isVssAlarm = false;
			}
		}

		boolean isVssAlarm = false;

		/**
		 * 超时驾驶提示
		 *
		 * @param currentTimeLength
		 */
		private void handleOverRide(int currentTimeLength)
		{
			// Fires once per run, after more than 4 hours (14400 s), and passes the length in
			// milliseconds.
			if (!isOverTimeAlarm && currentTimeLength > 60 * 60 * 4)
			{
				isOverTimeAlarm = true;
				_onPlay(20, currentTimeLength * 1000);
			}
		}

		boolean isOverTimeAlarm = false;

		protected void _onPlay(int action, float value)
		{
		}

		protected void _onPlayCustom(UVS_VOI_CUSTOM.UVS_CT custom)
		{
		}

		protected void _onEvent(int event)
		{
		}
	}

	private VoiceHandler getVoiceHandler()
	{
		return new VoiceHandler(mLocalRoute)
		{
			@Override
			protected void _onPlay(int action, float value)
			{
				if (mListener != null)
					mListener.onPlay(action, value);
			}

			@Override
			protected void _onPlayCustom(UVS_VOI_CUSTOM.UVS_CT custom)
			{
				if (mListener != null)
					mListener.onPlayCustom(custom);
			}

			@Override
			protected void _onEvent(int event)
			{
				if (mListener != null)
					mListener.onEvent(event);
			}
		};
	}

	/**
	 * Holds the low-fuel state for one run; the hooks are forwarded to the listener by
	 * getFLIHandler's subclass.
	 */
	private static class FLIHandler
	{
		private final float UV_T_AVG_FC_KM;

		FLIHandler(float uv_t_avg)
		{
			UV_T_AVG_FC_KM = uv_t_avg;
		}

		private boolean mRestFuelAlarm = false;
		private int restFuelAlarmLevel = 0;

		private void handleFLI(LocalRoute localRoute, int currentTimeLength)
		{
			float currentFuel = localRoute.getLocalRouteObd().getValue(303);
			// Readings of 0 or below are skipped entirely, leaving the stored percent, the range
			// and the alert state untouched.
			if (currentFuel > 0)
			{
				localRoute.getVehicle().setUV_OIL_PERCENT(currentFuel);
				if (UV_T_AVG_FC_KM > 0)
					localRoute.getLocalRouteCal().setFLIMileage(localRoute.getVehicle().getUV_OIL_VOLUME() / UV_T_AVG_FC_KM * currentFuel);

				int fli_warn_value = localRoute.getVehicle().getVehicleSetting().getUvsVoiCustom().getVoiceFliValue();
				if (currentFuel < fli_warn_value && !mRestFuelAlarm)
				{
					mRestFuelAlarm = true;
					_onPlay(15, currentFuel);
				}

				// 剩余里程的油报警
				if (currentFuel < fli_warn_value || (localRoute.getLocalRouteCal().getFLIMileage() > 0 && localRoute.getLocalRouteCal().getFLIMileage() < 100))
				{
					if (currentTimeLength > 5 && restFuelAlarmLevel < 3)
					{
						restFuelAlarmLevel = 3;
						_onEvent(OnDrivingShowListener.EVENT_OIL_LOW);
					}
				}
				else if (currentFuel < fli_warn_value + 5 || (localRoute.getLocalRouteCal().getFLIMileage() > 0 && localRoute.getLocalRouteCal().getFLIMileage() < 125))
				{
					if (currentTimeLength > 5 && restFuelAlarmLevel < 2)
					{
						restFuelAlarmLevel = 2;
						_onEvent(OnDrivingShowListener.EVENT_OIL_LOW);
					}
				}
				else if (currentFuel < fli_warn_value + 10 || (localRoute.getLocalRouteCal().getFLIMileage() > 0 && localRoute.getLocalRouteCal().getFLIMileage() < 150))
				{
					if (currentTimeLength > 5 && restFuelAlarmLevel < 1)
					{
						restFuelAlarmLevel = 1;
						_onEvent(OnDrivingShowListener.EVENT_OIL_LOW);
					}
				}
			}
		}

		protected void _onPlay(int action, float value)
		{
		}

		protected void _onEvent(int event)
		{
		}
	}

	private FLIHandler getFLIHandler(float standardFuel)
	{
		// Falls back to the caller's standard value, the comprehensive value passed from
		// doShowTask, when the vehicle's average is 0.
		return new FLIHandler(mLocalRoute.getVehicle().getUV_T_AVG_FC_KM() != 0 ? mLocalRoute.getVehicle().getUV_T_AVG_FC_KM() : standardFuel)
		{
			@Override
			protected void _onPlay(int action, float value)
			{
				if (mListener != null)
					mListener.onPlay(action, value);
			}

			@Override
			protected void _onEvent(int event)
			{
				if (mListener != null)
					mListener.onEvent(event);
			}
		};
	}

	/**
	 * Each alarm category has its own counter and time: at most 3 prompts per run, spaced more
	 * than 60 s apart.
	 */
	private static class TireHandler
	{
		private int preIndexAllErrorAlarmSecond = 0;
		private int preIndexAllErrorAlarmCount = 0;
		private int prePATErrorAlarmSecond = 0;
		private int prePATErrorAlarmCount = 0;
		private int prePOTErrorAlarmSecond = 0;
		private int prePOTErrorAlarmCount = 0;
		private int preUnbalanceAlarmSecond = 0;
		private int preUnbalanceAlarmCount = 0;
		private int preDataLostAlarmSecond = 0;
		private int preDataLostAlarmCount = 0;

		void handleTire(LocalRoute localRoute, int currentTimeLength)
		{
			VehicleTireResultSet vehicleTireResultSet = localRoute.getLocalRouteTire().createVehicleTireResultSet();
			// The result set is stored on LocalRoute so that saveTire can read the last one after
			// the loop.
			localRoute.getLocalRouteTire().setVehicleTireResultSet(vehicleTireResultSet);
			if (_voiceTire(vehicleTireResultSet, currentTimeLength))
			{
				// All four tires are logged before the listener is told.
				for (int i = 0; i < 4; i++)
					_writeTireLog(vehicleTireResultSet.getLastTire(i));
				_onVoiceTire(vehicleTireResultSet);
			}
		}

		/**
		 * 保存胎压
		 *
		 * @param localRoute
		 */
		void saveTire(LocalRoute localRoute)
		{
			final VehicleTireResultSet result = localRoute.getLocalRouteTire().getVehicleTireResultSet();
			if (result == null)
				return;

			// Ends as MAX_VALUE when no tire has a low battery, as that tire's index when exactly
			// one does, and as -1 when two or more do; tires that are null, erroneous or invalid
			// are skipped.
			int powerLowIndex = Integer.MAX_VALUE;
			for (int i = 0; i < 4; i++)
			{
				VehicleLastTire lastTire = result.getLastTire(i);
				if (lastTire == null || lastTire.isErrorData() || lastTire.isInvalidData())
					continue;

				if (lastTire.isBatteryLow())
				{
					if (powerLowIndex == Integer.MAX_VALUE)
						powerLowIndex = lastTire.getIndex();
					else
					{
						powerLowIndex = -1;
						break;
					}
				}
			}
			if (powerLowIndex != Integer.MAX_VALUE)
			{
				_onVoicePowerLow(powerLowIndex);
			}

			UV_LAST_TIRE last_tire = VehicleDataControler.getLastTire(localRoute.getVehicle());
			if (last_tire == null)
				last_tire = new UV_LAST_TIRE();// 初始化一个
			List<ROUTE_TIRE> routeTires = new ArrayList<>();// 保存更新胎压
			ROUTE_TIRE routeTire;
			// Each slot starts from the stored history and is replaced by the new reading when
			// that converts to a non-null value; empty slots are dropped, so the list can hold
			// fewer than four entries.
			for (int i = 0; i < 4; i++)
			{
				// 读取历史
				routeTire = last_tire.getTire(i);

				final VehicleLastTire lastTire = result.getLastTire(i);
				if (lastTire != null)
				{
					// 更新数据
					ROUTE_TIRE roue_tire = VehicleLastTire.toRouteTire(lastTire, new Date(localRoute.getStartTime() + lastTire.getDataTime()));
					if (roue_tire != null)
						routeTire = roue_tire;
				}

				if (routeTire != null)
					routeTires.add(routeTire);
			}

			last_tire.setTireList(routeTires);

			VehicleTireOperation.updateOrInsertVehicleLastTire(localRoute.getVehicleSetting().getUV_ID(), last_tire);
			// Stored locally first, then synced unless the connection is a simulation, with the
			// same 60 s network wait in rearview mode.
			if (!localRoute.getDeviceConnect().isTypeSimulation())
				new VehicleSyncFlagUpdateTask(new UserSyncFlag().setVehicle(localRoute.getVehicle()).addTire().setTire(last_tire.toJson())).setWaitNetworkSecond(localRoute.isRearview() ? 60 : 0).start();
		}

		private boolean _voiceTire(VehicleTireResultSet vehicleTireResult, int trolleyMessageIntervalSecond)
		{
			// Checked by priority: tire state errors first, then imbalance, then the device state.
			// At most one category is evaluated per call, and true means a prompt is due.
			int result_tire_state_error_count = vehicleTireResult.getTireStateErrorCount();
			if (result_tire_state_error_count > 0)
			{
				if (result_tire_state_error_count == 1)
				{
					// With one failing tire, its state selects one of two counter groups; other
					// states produce no prompt.
					VehicleLastTire lastTire_one_error = vehicleTireResult.getTireStateErrorIndexWhileHasOneTireStateError();
					switch (lastTire_one_error.getTireState())
					{
					case 1:
					case 2:
					case 3:
					case 4:
					case 10:
						if (prePOTErrorAlarmCount < 3 && (prePOTErrorAlarmCount == 0 || trolleyMessageIntervalSecond - prePOTErrorAlarmSecond > 60))
						{
							prePOTErrorAlarmSecond = trolleyMessageIntervalSecond;
							prePOTErrorAlarmCount++;
							return true;
						}
						break;
					case 11:
					case 12:
					case 13:
					case 14:
						if (prePATErrorAlarmCount < 3 && (prePATErrorAlarmCount == 0 || trolleyMessageIntervalSecond - prePATErrorAlarmSecond > 60))
						{
							prePATErrorAlarmSecond = trolleyMessageIntervalSecond;
							prePATErrorAlarmCount++;
							return true;
						}
						break;
					}
				}
				else
				{
					if (preIndexAllErrorAlarmCount < 3 && (preIndexAllErrorAlarmCount == 0 || trolleyMessageIntervalSecond - preIndexAllErrorAlarmSecond > 60))
					{
						preIndexAllErrorAlarmSecond = trolleyMessageIntervalSecond;
						preIndexAllErrorAlarmCount++;
						return true;
					}
				}

			}
			else if (vehicleTireResult.isUnbalance())
			{
				if (preUnbalanceAlarmCount < 3 && (preUnbalanceAlarmCount == 0 || trolleyMessageIntervalSecond - preUnbalanceAlarmSecond > 60))
				{
					preUnbalanceAlarmSecond = trolleyMessageIntervalSecond;
					preUnbalanceAlarmCount++;
					return true;
				}
			}
			else
			{
				// 设备状态0和-3不报警
				switch (vehicleTireResult.getDeviceState())
				{
				// Device states 0 and -3 never prompt.
				case -3:
				case 0:
					break;
				default:
					if (preDataLostAlarmCount < 3 && (preDataLostAlarmCount == 0 || trolleyMessageIntervalSecond - preDataLostAlarmSecond > 60))
					{
						preDataLostAlarmSecond = trolleyMessageIntervalSecond;
						preDataLostAlarmCount++;
						return true;
					}
					break;
				}
			}
			return false;
		}

		protected void _onVoiceTire(VehicleTireResultSet result)
		{
		}

		protected void _onVoicePowerLow(int index)
		{
		}

		private static void _writeTireLog(VehicleLastTire lastTire)
		{
			if (lastTire != null)
				DrivingObdShow._log(lastTire.toJson());
		}
	}

	private TireHandler getTireHandler()
	{
		return new TireHandler()
		{
			@Override
			protected void _onVoiceTire(VehicleTireResultSet result)
			{
				if (mListener != null)
					mListener.onVoiceTire(result);
			}

			@Override
			protected void _onVoicePowerLow(int index)
			{
				if (mListener != null) mListener.onVoiceEventWhileDrivingStop(OnDrivingShowListener.EVENT_TIRE_POWER_LOW, index);
			}
		};
	}

	private static void uploadVehicleSubHealthy(LocalRoute localRoute, String code, int status, String json)
	{
		// Nothing is uploaded when the user has no service port. The position comes from the
		// route's end point, if there is one, and is narrowed to float.
		if (UserControler.getUserServicePort(localRoute.getVehicle()) != null)
		{
			VehicleSubHealthyUploadTask.VehicleSubHealthyParam param = new VehicleSubHealthyUploadTask.VehicleSubHealthyParam();
			param.setVRSC_STATUS(status);
			param.setU_ID(localRoute.getVehicle().getU_ID());
			param.setUV_ID(localRoute.getVehicle().getUV_ID());
			param.setVRSC_CODE(code);
			param.setVRSC_TIME(new Date());
			param.setVRSC_JSON(json);
			BaiduLatLng ll = localRoute.getLocalRouteLocation().getEndPoint();
			if (ll != null)
			{
				param.setVRSC_LAT((float) ll.getLat());
				param.setVRSC_LNG((float) ll.getLng());
			}

			new VehicleSubHealthyUploadTask(param).start();
		}
	}

	/**
	 * Handles the new-car period while the summed mileage is at most 1500; the state is loaded
	 * from and saved to CommonConfig for each vehicle.
	 */
	private static class MoheMileage
	{
		private static final int mohePlayIntervalSecond = 60 * 10;
		/**
		 * Starting at -600 lets the first prompt fire without waiting for a full interval.
		 */
		int preMoheVssPlaySecond = -mohePlayIntervalSecond; // 播放摩合的时间
		int moheVssSecond = 0;
		int preMoheRpmPlaySecond = -mohePlayIntervalSecond; // 播放摩合的时间
		int moheRpmSecond = 0;
		int mileageState;// 车辆里程状态

		private MoheMileage(LocalRoute localRoute)
		{
			mileageState = CommonConfig.getVehicleMileageState(localRoute.getContext(), localRoute.getVehicle().getUV_ID());
		}

		void moheMileage(LocalRoute localRoute, int currentTimeLength)
		{
			float currentMileage = localRoute.getLocalRouteObd().getValue(4096) + localRoute.getLocalRouteCal().getCurrentMileage();
			// Bands: up to 500 gives 2200 and 80, up to 1000 gives 2500 and 100, and up to 1500
			// gives 3000 and 120; for example, 700 uses 2500 and 100.
			if (currentMileage <= 1500)// 里程不超过1500,处于摩合阶段
			{
				int rpmMax;
				int vssMax;
				if (currentMileage <= 500)
				{
					rpmMax = 2200;
					vssMax = 80;
				}
				else if (currentMileage <= 1000)
				{
					rpmMax = 2500;
					vssMax = 100;
				}
				else
				{
					rpmMax = 3000;
					vssMax = 120;
				}
				// 摩合新车转速
				float rpm = localRoute.getLocalRouteObd().getValue(268);
				if (rpm >= rpmMax)
				{
					// moheRpmSecond follows time while the value is below the limit, so a prompt
					// needs 3 s continuously at or above it, and prompts are at least 600 s apart;
					// the speed check below needs 5 s.
					if ((currentTimeLength - moheRpmSecond) >= 3)
					{
						if ((currentTimeLength - preMoheRpmPlaySecond) >= mohePlayIntervalSecond)
						{
							preMoheRpmPlaySecond = currentTimeLength;
							_onPlay(26, rpm);
						}
					}
				}
				else
				{
					moheRpmSecond = currentTimeLength;
				}
				// 摩合新车速度
				float vss = (int) localRoute.getLocalRouteObd().getValue(269);
				if (vss >= vssMax)
				{
					if ((currentTimeLength - moheVssSecond) >= 5)
					{
						if ((currentTimeLength - preMoheVssPlaySecond) >= mohePlayIntervalSecond)
						{
							preMoheVssPlaySecond = currentTimeLength;
							_onPlay(25, vss);
						}
					}
				}
				else
				{
					moheVssSecond = currentTimeLength;
				}
				// 恢复里程状态
				if (mileageState == -1)
				{
					mileageState = 0;
					CommonConfig.setVehicleMileageState(localRoute.getContext(), localRoute.getVehicle().getUV_ID(), mileageState);
				}
			}
			else
			{
				// 已经过了摩合期
				if (mileageState == 0)
				{
					mileageState = 1;// 提示一次之后不再进行提示
					CommonConfig.setVehicleMileageState(localRoute.getContext(), localRoute.getVehicle().getUV_ID(), mileageState);
					_onPlay(27, currentMileage);
				}

			}
		}

		protected void _onPlay(int action, float value)
		{
		}
	}

	private MoheMileage getMoheMileage()
	{
		// Returns null when command 4096 is not supported, and the loop skips the handler in that
		// case.
		if (mLocalRoute.getLocalRouteObd().isCommandSupport(4096))
		{
			return new MoheMileage(mLocalRoute)
			{
				@Override
				protected void _onPlay(int action, float value)
				{
					if (mListener != null)
						mListener.onPlay(action, value);
				}
			};
		}

		return null;
	}

	public interface OnDrivingShowListener
	{
		/**
		 * The values repeat in pairs (1 and 2 twice each). The two groups go through different
		 * methods: EVENT_TROUBLE_CODE and EVENT_TIRE_POWER_LOW through
		 * onVoiceEventWhileDrivingStop, and the rest through onEvent.
		 */
		int EVENT_OIL_LOW = -1;
		int EVENT_TROUBLE_CODE = 1;
		int EVENT_ECT_HIGH = 1;
		int EVENT_VOLTAGE_LOW = 2;
		int EVENT_TIRE_POWER_LOW = 2;

		// 数据改变监听事件
		void onShow(LocalRoute vehicleDriving);

		void onPlay(int action, float value);// 播放语音

		/**
		 * @param event  OnDrivingShowListener.EVENT_TROUBLE_CODE / OnDrivingShowListener.EVENT_TIRE_POWER_LOW
		 * @param object VEHICLE_ROUTE_TROUBLE / Integer
		 */
		void onVoiceEventWhileDrivingStop(final int event, final Object object);

		void onVoiceTire(VehicleTireResultSet result);

		void onPlayCustom(UVS_VOI_CUSTOM.UVS_CT custom);// 播放语音

		void onEvent(int event);

		void onShowStart();

		void onShowStop();
	}

}
