/*
 * Consumes a queue of OBD, AT and CAN readings in a loop, drops implausible bus samples, stores
 * accepted values in the route's OBD table and forwards them to a listener. Producers call
 * add2Analyze, which appends to a Vector and wakes the loop. doTask runs doAnalyzeTask, which
 * drains the queue and then waits up to ten seconds on mEmptyObject for more data or for stop.
 * Checks throw BaseDataFormatException subclasses that the catch block counts; counters that pass
 * vehicle-dependent thresholds call notifyFireOff, which sets isFireOff so every later drain also
 * reports EVENT_OFF.
 */
package com.prirevan.gooddriver.module.driving.obd;

import com.prirevan.gooddriver.model.json.params.UV_COMMON_JSON_INNER;
import com.prirevan.gooddriver.module.driving.LocalRoute;
import com.prirevan.gooddriver.obd.command.ACC_AT_ACC;
import com.prirevan.gooddriver.obd.command.DATA_ALL;
import com.prirevan.gooddriver.obd.command.DATA_AT;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN;
import com.prirevan.gooddriver.obd.command.DATA_BUS_CAN_DATA;
import com.prirevan.gooddriver.obd.command.DATA_BUS_OBD;
import com.prirevan.gooddriver.obd.command.ELM327_AT_RV;
import com.prirevan.gooddriver.obd.command.MODE1_0D_VSS;
import com.prirevan.gooddriver.obd.command.MODE1_42_VPWR;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.exception.BaseDataFormatException;
import com.prirevan.gooddriver.obd.exception.DataAppDZeroException;
import com.prirevan.gooddriver.obd.exception.DataFireOffException;
import com.prirevan.gooddriver.obd.exception.DataFireOffFlagException;
import com.prirevan.gooddriver.obd.exception.DataResetException;
import com.prirevan.gooddriver.obd.exception.DataRpmSameException;
import com.prirevan.gooddriver.obd.exception.DataRpmZeroException;
import com.prirevan.gooddriver.obd.exception.DataShortFTZeroException;
import com.prirevan.gooddriver.task.web.AppErrorLogAddTask;
import com.prirevan.gooddriver.tool.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class DrivingObdAnalyze extends AbsDrivingObd
{
	private static final String TAG = "DrivingAnalyze";

	private static void _log(String text)
	{
		LogHelper.write(TAG + " " + text);
	}

	private static void _D(String text)
	{
		LogHelper.d(TAG, text);
	}

	/**
	 * Callbacks are invoked from doAnalyzeTask; onAnalyzeStart and onAnalyzeStop bracket the loop.
	 */
	public interface OnDrivingAnalyzeListener
	{
		/**
		 * EVENT_RESET follows a DataResetException, EVENT_OFF comes from onFireOff, and
		 * EVENT_OFFSET is sent on the third consecutive unrecognized format error.
		 */
		static final int EVENT_RESET = 1;
		static final int EVENT_OFF = 2;
		static final int EVENT_OFFSET = 3;

		void onAnalyzeStart();

		void onAnalyzeStop();

		void onEvent(int event);

		void onAnalyzeUpdate(DATA_ALL data);
	}

	/**
	 * NONE before the loop starts and after it ends, DOING while it runs, CANCELING once stop was
	 * called; a stop that arrives before the loop starts keeps it from ever entering DOING.
	 */
	private static final int STATE_NONE = 0;
	private static final int STATE_DOING = 1;
	private static final int STATE_CANCELING = 2;

	private int mState = STATE_NONE;

	/**
	 * Guards state changes and is the monitor for wait/notify; isEmpty is true only while onEmpty
	 * waits, so onNoEmpty notifies only when a waiter exists.
	 */
	private final Object mEmptyObject = new Object();
	private boolean isEmpty = false;

	private OnDrivingAnalyzeListener mOnDrivingAnalyzeListener = null;

	/**
	 * Nothing in this class clears it, so once set every later drain repeats EVENT_OFF.
	 */
	private boolean isFireOff = false;

	/**
	 * FIFO queue: producers append, the loop removes index 0; Vector makes each single call
	 * synchronized.
	 */
	private List<DATA_ALL> mDatas2Analyze = new Vector<DATA_ALL>();

	public DrivingObdAnalyze(LocalRoute localRoute)
	{
		super(TAG, localRoute);
	}

	public void add2Analyze(DATA_ALL data)
	{
		mDatas2Analyze.add(data);

		onNoEmpty();
	}

	@Override
	protected void doTask()
	{
		_log("start");
		_D("start");

		doAnalyzeTask();

		_D("stop");
		_log("stop");
	}

	private void doAnalyzeTask()
	{
		synchronized (mEmptyObject)
		{
			if (mState != STATE_CANCELING)
				mState = STATE_DOING;
		}

		if (mOnDrivingAnalyzeListener != null)
			mOnDrivingAnalyzeListener.onAnalyzeStart();

		// 0: decide from the vehicle dictionary, 1: start-stop on, -1: start-stop off
		int mStartStopMode = mLocalRoute.getVehicleSetting().getUvsConnect().getStartStopMode();
		// Mode 0 is resolved once from the vehicle dictionary and saved: a dictionary value of 1
		// gives 1, anything else gives -1.
		if (mStartStopMode == 0)
		{
			mStartStopMode = mLocalRoute.getDictVehicle().getDVN_START_STOP() == 1 ? 1 : -1;
			mLocalRoute.getVehicleSetting().getUvsConnect().setStartStopMode(mStartStopMode == 1);
		}
		final boolean isFastOut = mLocalRoute.getVehicleSetting().getUvsConnect().isFastOut();
		final boolean isMixPower = mLocalRoute.getVehicleSetting().getUvsConnect().isMixPower();
		final boolean isStartStopMode = mStartStopMode == 1;
		final UV_COMMON_JSON_INNER mUvCommonJson = mLocalRoute.getVehicleCommonSettingInner();
		// Threshold shared by the fire-off-flag counter and the error06 counter.
		final int localFireoffCount = mUvCommonJson.getUV_MAX_NODATA_COUNT();
		final int uvVssDivisor = mUvCommonJson.getUV_VSS_DIVISOR();
		if (isMixPower) _log("混合动力车型");
		else if (isStartStopMode) _log("启停车型");
		else if (isFastOut) _log("开启熄火判断");

		// The 303 and 261 lists hold up to five recent samples each; mRpmList holds the current
		// run of equal rpm readings.
		List<DATA_BUS_OBD> mList261 = new ArrayList<DATA_BUS_OBD>();
		List<DATA_BUS_OBD> mVssList303 = new ArrayList<DATA_BUS_OBD>();
		List<DATA_BUS_OBD> mRpmList = new ArrayList<DATA_BUS_OBD>();

		// These counters persist across drains; accepted readings reset them as shown below.
		DATA_BUS_OBD mPreRpm = null;
		DATA_BUS_OBD mPreVss = null;
		int rpmZeroCount = 0;
		int fireOffCount = 0;
		int appDZeroCount = 0;
		int dataAllError = 0;
		int error06 = 0;

		while (mState == STATE_DOING)
		{
			while (!mDatas2Analyze.isEmpty())
			{
				DATA_ALL data_all = mDatas2Analyze.remove(0);
				if (data_all instanceof DATA_BUS_OBD)
				{
					boolean isAdd = true;
					final DATA_BUS_OBD bus = (DATA_BUS_OBD) data_all;
					try
					{
						// A sample rejected by analyze is dropped silently and the next queued
						// item is taken.
						if (!DATA_BUS_OBD.analyze(bus)) continue;

						switch (bus.getType())
						{
							case 303:
								// Once five samples are held they are sorted by value and index 2
								// is the median. Example: window 10,20,30,40,50 has median 30; a
								// new 50 deviates 20/30 ≈ 0.67 > 0.5 and is rejected, a new 40 is
								// accepted and replaces the sample with the smallest time. A zero
								// median skips the ratio check.
								if (mVssList303.size() < 5)
								{
									mVssList303.add(bus);
								} else
								{
									Collections.sort(mVssList303, new Comparator<DATA_BUS_OBD>()
									{
										@Override
										public int compare(DATA_BUS_OBD lhs, DATA_BUS_OBD rhs)
										{
											return (int) (lhs.getValue() - rhs.getValue());
										}
									});
									DATA_BUS_OBD mMiddle = mVssList303.get(2);
									if (mMiddle.getValue() != 0.0f && Math.abs((bus.getValue() - mMiddle.getValue()) / mMiddle.getValue()) > 0.5d)
									{
										isAdd = false;
										break;
									}
									// replace the oldest sample
									int outIndex = 0;
									for (int i = 1; i < mVssList303.size(); i++)
									{
										if (mVssList303.get(i).getTime() < mVssList303.get(outIndex).getTime())
										{
											outIndex = i;
										}
									}
									mVssList303.set(outIndex, bus);
								}
								break;

							case 261:
								if (mList261.size() < 5)
								{
									mList261.add(bus);
								} else
								{
									Collections.sort(mList261, new Comparator<DATA_BUS_OBD>()
									{
										@Override
										public int compare(DATA_BUS_OBD lhs, DATA_BUS_OBD rhs)
										{
											return (int) (lhs.getValue() - rhs.getValue());
										}
									});
									DATA_BUS_OBD mMiddle = mList261.get(2);
									// Same five-sample median, but limited by rate: at most 10
									// units per second, with the gap capped at 10 s. Example:
									// median 100 at 2000 ms, new 130 at 4000 ms gives 15/s and is
									// rejected; with a 20 s gap it counts as 10 s, 3/s, accepted.
									// A sample with timeDiff ≤ 0 is accepted without touching the
									// window.
									int timeDiff = bus.getTime() - mMiddle.getTime();
									if (timeDiff > 0)
									{
										if (timeDiff > 10 * 1000) timeDiff = 10 * 1000;
										if (Math.abs((bus.getValue() - mMiddle.getValue()) / (timeDiff / 1000.0f)) > 10.0f)
										{
											isAdd = false;
											break;
										}
										int outIndex = 0;
										for (int i = 1; i < mList261.size(); i++)
										{
											if (mList261.get(i).getTime() < mList261.get(outIndex).getTime())
											{
												outIndex = i;
											}
										}
										mList261.set(outIndex, bus);
									}
								}
								break;

							case 269:
								// Speed is corrected by the divisor before the jump check.
								// Dividing by 3.6 turns km/h into m/s, so 0 to 80 within 1 s is
								// 22.2 m/s² > 20 and rejected. mPreVss is updated even for
								// rejected samples.
								adjustVss(uvVssDivisor, (MODE1_0D_VSS) bus);
								if (mPreVss != null)
								{
									int timeDiff = bus.getTime() - mPreVss.getTime();
									// 速度变化率
									if (timeDiff > 0 && Math.abs(((bus.getValue() - mPreVss.getValue()) / 3.6f) / (timeDiff / 1000.0f)) > 20.0f)
									{
										_log("异常速度点：速度从(" + mPreVss.getTime() + "," + mPreVss.getValue() + ")到(" + bus.getTime() + "," + bus.getValue() + ")");
										isAdd = false;
									}
								}
								mPreVss = bus;
								break;

							case 268:
								// 转速变化率
								if (mPreRpm != null)
								{
									int timeDiff = bus.getTime() - mPreRpm.getTime();
									// Example: 800 to 1200 rpm within 1000 ms is 400/s > 300, so
									// the sample is rejected; mPreRpm is still updated.
									if (timeDiff > 0 && Math.abs((bus.getValue() - mPreRpm.getValue()) / (timeDiff / 1000.0f)) > 300.0f)
									{
										isAdd = false;
									}
								}
								mPreRpm = bus;
								break;

							default:
								break;
						}

						if (isAdd)
						{
							setValue(bus);

							// Sample times are relative to the route start, so the end time is
							// start plus sample time.
							mLocalRoute.setR_END_TIME(mLocalRoute.getStartTime() + bus.getTime());
							onAnalyzeUpdate(bus);
							switch (bus.getType())
							{
								case 268:
									// Zero rpm is stored and forwarded first, then thrown to be
									// counted; it also breaks any run of equal readings.
									if (bus.getValue() == 0.0f)
									{
										mRpmList.clear();
										throw new DataRpmZeroException(bus);
									}
									// For mixed or start-stop vehicles a run grows only while the
									// value stays equal; ten equal nonzero readings in a row throw
									// DataRpmSameException. A changed value empties the list, and
									// the next reading starts a new run.
									if (isMixPower || isStartStopMode)
									{
										if (rpmZeroCount > 0)
										{
											rpmZeroCount = 0;
										}
										if (mRpmList.size() < 1)
										{
											mRpmList.add(bus);
										} else if (mRpmList.get(mRpmList.size() - 1).getValue() == bus.getValue())
										{
											mRpmList.add(bus);
											if (mRpmList.size() >= 10)
												throw new DataRpmSameException(bus);
										} else
										{
											mRpmList.clear();
										}
									} else
									{
										if (rpmZeroCount > 0)
										{
											rpmZeroCount = 0;
										}
									}
									break;

								case 262:
									// Only for these two vehicle ids, and only while the stored
									// type 269 speed is zero, does a zero value throw; otherwise
									// the error06 counter is reset.
									if (bus.getValue() == 0.0f)
									{
										int uvId = mLocalRoute.getVehicle().getUV_ID();
										if ((uvId == 17954 || uvId == 56503) && mLocalRoute.getLocalRouteObd().getValue(269) == 0.0f)
										{
											throw new DataShortFTZeroException(bus);
										}
									}
									error06 = 0;
									break;

								case 329:
									if (bus.getValue() == 0.0f)
									{
										throw new DataAppDZeroException(bus);
									}
									appDZeroCount = 0;
									break;

								default:
									break;
							}
							// Reached only when no exception was thrown, so these counters track
							// consecutive failures.
							if (dataAllError > 0) dataAllError = 0;
							if (fireOffCount > 0) fireOffCount = 0;
						}
					} catch (BaseDataFormatException e)
					{
						if (e instanceof DataFireOffFlagException)
						{
							fireOffCount++;

							_log(e.getMessage() + " fireOffCount=" + fireOffCount);
							if (fireOffCount >= localFireoffCount)
							{
								// Type 2 flags end the trip at the threshold only while speed is
								// zero; otherwise they need five times the threshold, e.g. 15
								// instead of 3.
								if (((DataFireOffFlagException) e).getType() == 2)
								{
									if (mLocalRoute.getLocalRouteObd().getValue(269) == 0.0f)
									{
										notifyFireOff("CANERROR=" + fireOffCount + "次");
									} else if (fireOffCount >= localFireoffCount * 5)
									{
										notifyFireOff("CANERROR=" + fireOffCount + "次");
									}
								} else
								{
									notifyFireOff("fireOffCount=" + fireOffCount + "次");
								}
							}
						} else if (e instanceof DataRpmZeroException)
						{
							rpmZeroCount++;
							_log(e.getMessage() + " rpmZeroCount=" + rpmZeroCount);
							if (rpmZeroCount % 10 == 9)
								_log("rpm is zero " + rpmZeroCount + "次");
							// Mixed-power vehicles never end on zero rpm; start-stop vehicles need
							// 300, fast-out vehicles end on the fourth, others need 300.
							if (!isMixPower)
							{
								if (isStartStopMode)
								{
									if (rpmZeroCount >= 300)
									{
										notifyFireOff("rpmZeroCount=" + rpmZeroCount + "次");
									}
								} else
								{
									if (isFastOut)
									{
										if (rpmZeroCount > 3)
											notifyFireOff("rpmZeroCount=" + rpmZeroCount + "次");
									} else if (rpmZeroCount >= 300)
									{
										notifyFireOff("rpmZeroCount=" + rpmZeroCount + "次");
									}
								}
							}
						} else if (e instanceof DataRpmSameException)
						{
							_log(e.getMessage() + " rpm is the same 10次");
							notifyFireOff("rpmSameCount=10次");
						} else if (e instanceof DataAppDZeroException)
						{
							appDZeroCount++;

							_log(e.getMessage() + " appDZeroCount=" + appDZeroCount);

							// Needs more than three zero rpm readings as well; mixed or start-stop
							// vehicles end here only for this one vehicle id, after more than ten.
							if (appDZeroCount > 3 && rpmZeroCount > 3)
							{
								if (isMixPower || isStartStopMode)
								{
									if (mLocalRoute.getVehicle().getUV_ID() == 185825 && appDZeroCount > 10)
										notifyFireOff("appDZeroCount=" + appDZeroCount + "次");
								} else
								{
									notifyFireOff("appDZeroCount=" + appDZeroCount + "次");
								}
							}
						} else if (e instanceof DataFireOffException)
						{
							notifyFireOff("fireOff");
						} else if (e instanceof DataResetException)
						{
							if (mOnDrivingAnalyzeListener != null)
								mOnDrivingAnalyzeListener.onEvent(OnDrivingAnalyzeListener.EVENT_RESET);
						} else if (e instanceof DataShortFTZeroException)
						{
							// 短期燃油修正为0
							error06++;
							_log(e.getMessage() + " count06=" + error06);
							if (error06 >= localFireoffCount)
							{
								notifyFireOff("count06=" + error06 + "次");
							}
						} else
						{
							dataAllError++;

							_log(e.getMessage() + " unknownTypeCount=" + dataAllError);

							if (dataAllError == 3)
							{
								// 如果重复三次，产生数据过滤错误
								if (mOnDrivingAnalyzeListener != null)
									mOnDrivingAnalyzeListener.onEvent(OnDrivingAnalyzeListener.EVENT_OFFSET);
							} else if (dataAllError > 10)
							{
								// 重复十次，产生数据无效错误
								notifyFireOff("unknownTypeCount=" + dataAllError + "次");
							}
						}
					}
				} else if (data_all instanceof DATA_AT)
				{
					final DATA_AT data_at = (DATA_AT) data_all;
					// AT data is forwarded only when analyzeAT returns true; battery voltage is
					// forwarded inside analyzeAT itself.
					if (analyzeAT(data_at))
					{
						onAnalyzeUpdate(data_all);
					}
				} else if (data_all instanceof DATA_BUS_CAN)
				{
					final DATA_BUS_CAN data_can = (DATA_BUS_CAN) data_all;
					// Only supported CAN frames of the DATA_BUS_CAN_DATA subtype are forwarded.
					if (data_can.isSupport() && data_all instanceof DATA_BUS_CAN_DATA)
					{
						onAnalyzeUpdate(data_all);
					}
				}
			}
			// After each drain the fire-off event is repeated, then the loop may wait for more
			// data.
			if (isFireOff)
				onFireOff();
			onEmpty();
		}

		// Reached once stop has moved the state away from DOING.
		mState = STATE_NONE;

		if (mOnDrivingAnalyzeListener != null)
			mOnDrivingAnalyzeListener.onAnalyzeStop();
	}

	/**
	 * Returns true only for supported ACC data and TIRE data without an error flag; RV returns
	 * false because it was already stored and forwarded as a VPWR reading.
	 */
	private boolean analyzeAT(DATA_AT data_at)
	{
		if (data_at.isSupport())
		{
			if (data_at instanceof ACC_AT_ACC)
			{
				return true;
			} else if (data_at instanceof TIRE_AT_T)
			{
				if (!((TIRE_AT_T) data_at).isErrorData())
					return true;
			} else if (data_at instanceof ELM327_AT_RV)
			{
				// battery voltage from the adapter is reported as a VPWR reading
				ELM327_AT_RV at_rv = (ELM327_AT_RV) data_at;
				MODE1_42_VPWR obd = new MODE1_42_VPWR();
				obd.from(at_rv);
				setValue(obd);
				onAnalyzeUpdate(obd);
			}
		}
		return false;
	}

	/**
	 * Stores the value under its type code, where later checks read it back (e.g. getValue(269)).
	 */
	private void setValue(DATA_BUS_OBD bus)
	{
		mLocalRoute.getLocalRouteObd().setValue(bus.getType(), bus.getValue());
	}

	@Override
	public void stop()
	{
		// Setting the state under the lock means onEmpty either sees it before waiting or is woken
		// by onNoEmpty below.
		synchronized (mEmptyObject)
		{
			mState = STATE_CANCELING;
		}

		onNoEmpty();
	}

	/**
	 * False while canceling even if the loop has not exited yet.
	 */
	@Override
	public boolean isAlive()
	{
		return mState == STATE_DOING;
	}

	/**
	 * Both checks run under the lock, so an item added after the drain either is seen here or its
	 * notify waits until wait releases the monitor. The ten-second timeout bounds any missed
	 * wakeup, and interruption just ends the wait.
	 */
	private void onEmpty()
	{
		synchronized (mEmptyObject)
		{
			if (mState != STATE_DOING) return;
			if (!mDatas2Analyze.isEmpty()) return;

			isEmpty = true;

			try
			{
				mEmptyObject.wait(10 * 1000);
			} catch (InterruptedException e)
			{
			}

			isEmpty = false;
		}
	}

	/**
	 * notify wakes a single waiter, the analysis loop.
	 */
	private void onNoEmpty()
	{
		synchronized (mEmptyObject)
		{
			if (isEmpty)
				mEmptyObject.notify();
		}
	}

	public void setOnDrivingAnalyzeListener(OnDrivingAnalyzeListener listener)
	{
		mOnDrivingAnalyzeListener = listener;
	}

	private void onAnalyzeUpdate(final DATA_ALL data)
	{
		if (mOnDrivingAnalyzeListener != null)
			mOnDrivingAnalyzeListener.onAnalyzeUpdate(data);
	}

	private void onFireOff()
	{
		if (mOnDrivingAnalyzeListener != null)
			mOnDrivingAnalyzeListener.onEvent(OnDrivingAnalyzeListener.EVENT_OFF);
	}

	/**
	 * The error log with code 5001 is sent only on the first fire-off and only if the route has
	 * lasted at most five minutes; EVENT_OFF is sent on every call.
	 */
	private void notifyFireOff(String msg)
	{
		if (!isFireOff)
		{
			boolean isSend = mLocalRoute.getLocalRouteCal().getCurrentTimeLength() <= 5 * 60 * 1000;
			if (isSend)
			{
				new AppErrorLogAddTask(
						mLocalRoute.getContext(), mLocalRoute.getVehicle(), 5001, msg).start();
			}
		}
		isFireOff = true;

		onFireOff();

		_log("break for " + msg);
	}

	/**
	 * Divisor -3 clamps speeds of 3 or less to 0, -2 replaces the speed with GPS speed, 2 halves
	 * it (60 becomes 30), and any other value leaves it unchanged.
	 */
	private void adjustVss(final int vss_divisor, MODE1_0D_VSS bus)
	{
		switch (vss_divisor)
		{
			case -3:
			{
				if (bus.getValue() <= 3f)
					bus.adjustValue(0f);
			}
			break;

			case -2:
				bus.adjustValue(mLocalRoute.getLocalRouteLocation().getGpsSpeed());
				break;
			case 2:
				bus.adjustValue(bus.getValue() / 2.0f);
				break;

			default:
				break;
		}
	}
}
