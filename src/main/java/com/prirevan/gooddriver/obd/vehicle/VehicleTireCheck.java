/*
 * Polls four tire-pressure sensors through the OBD adapter until cancelled and reports each
 * reading to a listener. start() runs on the caller's thread. It may first send a pressure
 * interval, then every 500 ms queries tires 0–3 and stamps each reading with milliseconds since
 * polling began. It resends the body-pressure command every 5 seconds when the adapter supports
 * it. handleATT drops readings that are not newer than the last accepted one, feeds the rest to a
 * per-tire TireCache that flags slow leaks and power-off, and passes a remapped copy to the
 * listener. stop() only changes the state, and the loop sees it through isCancel().
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.os.SystemClock;

import com.prirevan.gooddriver.obd.command.DATA_VALUE;
import com.prirevan.gooddriver.obd.command.ELM327_AT_I;
import com.prirevan.gooddriver.obd.command.TIRE_AT_ACT;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.command.TIRE_AT_TH;
import com.prirevan.gooddriver.obd.command.TIRE_AT_TL;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆轮胎胎压检测通道。检测胎压，温度
 */
public class VehicleTireCheck extends VehicleChannelImpl
{
	private static final String TAG = "VehicleTireCheck";

	private static void logDebug(String message)
	{
		LogAgent.d(TAG, message);
	}

	// 状态
	private final static int STATE_NONE = 0;
	private final static int STATE_DOING = 1;
	private final static int STATE_CANCELING = 2;
	// 当前状态
	private volatile int mState = STATE_NONE;
	// 状态锁
	private final Object mStateLock = new Object();
	// 事件回调
	private OnVehicleTireCheckListener mListener = null;
	// 轮胎时间点
	private long preTime = 0;
	// 基准值，默认检查轮胎慢漏气的压力值范围
	private float mStandardValue = 6.0f;
	// 最小有效压强
	private float minPressurePsi = -999999.0f;
	// 最大有效压强
	private float maxPressurePsi = -999999.0f;
	// 交换表
	private int[] mExchangeMap = null;

	// 是否是平台设备
	private boolean isWebDevice = false;

	public VehicleTireCheck(DeviceConnect deviceConnect)
	{
		super(deviceConnect);
	}

	/**
	 * 设置压强有效区间
	 * 
	 * @param minPressurePsi
	 * @param maxPressurePsi
	 */
	public void setPressureInterval(float minPressurePsi, float maxPressurePsi)
	{
		this.minPressurePsi = minPressurePsi;
		this.maxPressurePsi = maxPressurePsi;
	}

	/**
	 * 设置交换表
	 * 
	 * @param exchangeMap
	 */
	public void setExchangeMap(int[] exchangeMap)
	{
		mExchangeMap = exchangeMap;
	}

	public void setWebDevice(boolean isWebDevice)
	{
		this.isWebDevice = isWebDevice;
	}

	/**
	 * 设置检查界限(判断轮胎慢漏气的压力值范围)
	 * 
	 * @param descPressure
	 */
	public void setStandValue(float descPressure)
	{
		mStandardValue = descPressure;
	}

	@Override
	protected boolean isCancel()
	{
		// Any state other than DOING counts as cancelled, so stop() ends the polling loop at its
		// next check; while DOING, the listener can also cancel.
		return mState == STATE_DOING ? (mListener == null ? false : mListener.isCancel()) : true;
	}

	@Override
	public boolean stop()
	{
		synchronized (mStateLock)
		{
			if (mState == STATE_DOING)
			{
				mState = STATE_CANCELING;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isDoing()
	{
		synchronized (mStateLock)
		{
			return mState == STATE_DOING;
		}
	}

	@Override
	public boolean start()
	{
		logDebug("start");
		synchronized (mStateLock)
		{
			// Only one run at a time: a run in progress or still cancelling makes start() return
			// false with no callbacks.
			if (mState != STATE_NONE) return false;
			mState = STATE_DOING;
			// Reset here because each run's timestamps restart near zero and would otherwise be
			// rejected as older than the previous run's last reading.
			preTime = 0;
		}
		if (mListener != null) mListener.onStart(this);
		try
		{
			initDataFormat();
			ELM327_AT_I ELM_AT_I = new ELM327_AT_I();
			sendCommand(ELM_AT_I);// 获取适配器固件版本号
			// The interval is sent only when the adapter reports support, both bounds pass
			// DATA_VALUE.isSupport, and max is strictly above min.
			if (ELM_AT_I.isSupportATTLH() && DATA_VALUE.isSupport(minPressurePsi) && DATA_VALUE.isSupport(maxPressurePsi) && maxPressurePsi > minPressurePsi)
			{
				sendCommand(new TIRE_AT_TL(minPressurePsi));
				sendCommand(new TIRE_AT_TH(maxPressurePsi));
			}
			// Each cache gets the leak threshold as it stood when start() began, so setStandValue
			// calls during a run do not reach it.
			TireCache[] tireCaches = new TireCache[4];
			for (int i = 0; i < tireCaches.length; i++)
				tireCaches[i] = new TireCache(mStandardValue);
			TIRE_AT_ACT tire_at_act = new TIRE_AT_ACT();
			sendCommand(tire_at_act);
			boolean isSum = tire_at_act.isSupport();// 不支持该命令时，不再定时读取车身压强数值
			long time_base = SystemClock.elapsedRealtime();
			long time = time_base;
			while (!isCancel())
			{
				if (isSum)
				{
					long state_time = SystemClock.elapsedRealtime();
					if (state_time - time >= 5000)
					{
						sendCommand(tire_at_act);
						time = state_time;
					}
				}
				for (int i = 0; i < 4; i++)
				{
					TIRE_AT_T TIRE_AT_T = com.prirevan.gooddriver.obd.command.TIRE_AT_T.newInstance(i);
					sendCommand(TIRE_AT_T);
					// Time counts from time_base, so TireCache's two-minute window and ten-minute
					// power-off test measure from the start of polling.
					TIRE_AT_T.setTime((int) (SystemClock.elapsedRealtime() - time_base));
					handleATT(tire_at_act, TIRE_AT_T, tireCaches[i]);
				}
				Thread.sleep(500);
			}
		}
		catch (Exception e)
		{
			// Each exception ends the run and maps to a ConnectError; anything other than
			// data-format, cancel or timeout is reported as an I/O error. The state reset and
			// onStop still follow.
			if (mListener != null) if (e instanceof DataATException)
				mListener.onError(ConnectError.ChannelDataFormatException);
			else if (e instanceof CanceledChannelException)
				mListener.onError(ConnectError.CanceledException);
			else if (e instanceof ChannelTimeOutException)
				mListener.onError(ConnectError.ChannelTimeOutException);
			else
				mListener.onError(ConnectError.ChannelIOException);
		}
		finally
		{
			ConnectManager.getInstance().release();
		}
		synchronized (mStateLock)
		{
			mState = STATE_NONE;
		}
		if (mListener != null) mListener.onStop(this);
		logDebug("stop");
		return true;
	}

	public void setOnVehicleTireCheckListener(OnVehicleTireCheckListener listener)
	{
		mListener = listener;
	}

	/**
	 * 处理轮胎数据判断漏气停车
	 * 
	 * @param tire_at_act
	 */
	private void handleATT(TIRE_AT_ACT tire_at_act, TIRE_AT_T mTireData, TireCache tireCache) throws CanceledChannelException, ChannelTimeOutException, ChannelIOException
	{
		// preTime is shared by all four tires and reset on each start(). A reading is used only if its time
		// is strictly later than the last accepted reading of any tire.
		if (mTireData.getTime() - preTime > 0)
		{
			// Example: tire 0 stamped 1000 ms and tire 1 also at 1000 ms; tire 1 fails the check
			// and is neither cached nor reported.
			preTime = mTireData.getTime();
			// Unsupported or error readings skip the cache and get no body pressure, but they are
			// still reported below.
			if (mTireData.isSupport() && !mTireData.isErrorData())
			{
				tireCache.filterData(mTireData);
				if (!isWebDevice)
				{
					mTireData.setDataOld(tire_at_act.getValue());// 假如不是平台设备，设置车身压强数值
				}
			}
			TIRE_AT_T temp = mTireData.exchange(mExchangeMap);
			if (mListener != null) mListener.onUpdate(temp);
		}
	}

	public static interface OnVehicleTireCheckListener extends VehicleChannel.VehicleChannelListener
	{
		void onUpdate(TIRE_AT_T mTireData);

		void onError(ConnectError connect_error);
	}

	private static class TireCache
	{
		/**
		 * 下降到后续数值的对比数据（P1-P2）
		 */
		private float descPressure;
		/**
		 * 数据对比集合
		 */
		private List<TIRE_AT_T> mAT_Ts;
		/**
		 * 数据是否发生过变化
		 */
		private boolean isDataChanged = false;

		TireCache(float descPressure)
		{
			this.descPressure = descPressure;
			mAT_Ts = new ArrayList<TIRE_AT_T>();
		}

		/**
		 * 处理数据，判断是否有无慢漏气轮胎
		 * 
		 * @param mTireData
		 */
		final void filterData(TIRE_AT_T mTireData)
		{
			// 存入缓存集合内
			mAT_Ts.add(mTireData);
			// 处理数据
			TIRE_AT_T firstTire = mAT_Ts.get(0);// 最早的缓存数据
			// 最早的数据超过两分钟则移除
			if (mTireData.getTime() - firstTire.getTime() > 120 * 1000) // 时间间隔大于120秒
			{
				// At most one old entry is dropped per call, which keeps the list near two minutes
				// because each call adds one; firstTire still refers to it below.
				mAT_Ts.remove(0);
			}
			// 计算最大压强
			TIRE_AT_T maxAT_T = firstTire;
			for (TIRE_AT_T c : mAT_Ts)
				if (c.getPressure() > maxAT_T.getPressure())
				{
					maxAT_T = c;
				}
			// Example: maximum 32.0, current 25.0, threshold 6.0 gives 7.0 > 6.0, so this reading
			// is leaking; at 27.0 the drop of 5.0 is not.
			mTireData.setPressureLeak((maxAT_T.getPressure() - mTireData.getPressure()) > descPressure);
			mTireData.setPowerOff(false);// 默认没有关电
			if (!isDataChanged)// 数据尚未变化过时才判断
			{
				// 胎压或温度与最早数据不同，则认为数据已变化
				if (mTireData.getPressure() != firstTire.getPressure() || mTireData.getTemperature() != firstTire.getTemperature())
				{
					isDataChanged = true;
					return;
				}
				// 数据10分钟都没有变化，认为已关电
				if (mTireData.getTime() >= 10 * 60000)// 10分钟
				{
					mTireData.setPowerOff(true);
				}
			}
		}
	}
}
