/*
 * Runs a tire-sensor learn for one wheel on the OBD adapter and reports success or a ConnectError
 * through onResult. The old-tire path snapshots the tire's reading, sends a learn command and
 * waits for a reading of that wheel. The new-tire path sends a wheel-specific learn command and
 * waits for two "learn in" lines. In both paths a ReadHandler thread splits raw adapter bytes into
 * frames in a shared Vector, and the calling thread drains that Vector while polling. The reader
 * stops once the state leaves DOING, because its loop checks isCancel().
 */
package com.prirevan.gooddriver.obd.vehicle;

import android.os.SystemClock;

import com.prirevan.gooddriver.obd.command.TIRE_AT_LEARN;
import com.prirevan.gooddriver.obd.command.TIRE_AT_LEND;
import com.prirevan.gooddriver.obd.command.TIRE_AT_T;
import com.prirevan.gooddriver.obd.connect.ConnectError;
import com.prirevan.gooddriver.obd.connect.DeviceConnect;
import com.prirevan.gooddriver.obd.exception.CanceledChannelException;
import com.prirevan.gooddriver.obd.exception.ChannelIOException;
import com.prirevan.gooddriver.obd.exception.ChannelTimeOutException;
import com.prirevan.gooddriver.obd.exception.DataATException;
import com.prirevan.gooddriver.obd.log.LogAgent;
import com.prirevan.gooddriver.obd.manager.ConnectManager;

import java.util.Vector;

public class VehicleTireLearn extends VehicleChannelImpl
{
	private static final String TAG = "VehicleTireLearn";

	private static void logInfo(String message)
	{
		LogAgent.i(TAG, message);
	}

	private static void logDebug(String message)
	{
		LogAgent.d(TAG, message);
	}

	/**
	 * Reads adapter bytes on its own thread and appends whole frames to the shared list. With
	 * checkLearnin, frames end at '>' and a one-time "learn in" detection runs; otherwise frames
	 * end at a newline.
	 */
	private class ReadHandler
	{
		final boolean checkLearnin;
		/**
		 * 是否读取到 learn in
		 */
		private volatile boolean isReadLearnin = false;
		private Vector<String> mCacheList;

		ReadHandler(Vector<String> datas, boolean checkLearnin)
		{
			mCacheList = datas;
			this.checkLearnin = checkLearnin;
		}

		boolean readLearnin()
		{
			return isReadLearnin;
		}

		public void startRead()
		{
			// Any exception, including a frame longer than the 1024-byte buffer, ends reading
			// silently; isAlive then turns false and the waiting loops stop.
			try
			{
				int data;
				int n = 0;
				byte[] temp = new byte[1024];
				while (!isCancel())
				{
					data = read();
					temp[n] = (byte) data;
					if (checkLearnin)
					{
						// The text searched is the bytes before the current one. Once "learn in"
						// is found, that buffer and the current byte are discarded and the flag
						// stays set.
						if (!isReadLearnin && n >= 8)
						{
							String str = new String(temp, 0, n);
							if (str.contains("learn in"))
							{
								isReadLearnin = true;
								logInfo(str);// 发现"learn in"
								n = 0;
								continue;
							}
						}
						// Bytes ending in '>' become one frame with the '>' kept.
						if (temp[n] == 0x3E)// '>'
						{
							String str = new String(temp, 0, ++n);
							logInfo(str);
							mCacheList.add(str);
							n = 0;
						}
						else
							n++;
					}
					else if (temp[n] == 0x0A)
					{
						++n;
						String str = new String(temp, 0, n);
						logInfo("raw" + str);
						mCacheList.add(str);
						n = 0;
					}
					else
						n++;
				}
			}
			catch (Exception e)
			{}
		}

		private volatile boolean isAlive = false;

		public boolean isAlive()
		{
			return isAlive;
		}

		public void run()
		{
			// Set before the thread starts so that a caller polling isAlive() right after run()
			// does not see false and quit before reading begins.
			isAlive = true;
			new Thread()
			{
				@Override
				public void run()
				{
					startRead();
					isAlive = false;
				}
			}.start();
		}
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
	private OnVehicleTireLearnListener mListener = null;
	// 第几个轮胎
	private final int mIndex;
	// 新轮胎还是旧轮胎
	private final boolean old;
	// 等待setLearn 回报 learn in
	private long learnTime;

	public VehicleTireLearn(DeviceConnect deviceConnect, int index, boolean old)
	{
		super(deviceConnect);
		// The deadline counts from just after the reader starts, so in the old-tire path it
		// includes the wait of up to 5 seconds for "learn in".
		setLearnTime(30 * 1000);// 默认将时间改为30秒
		mIndex = index;
		this.old = old;
	}

	// 设置读取时间
	public void setLearnTime(long learnTime)
	{
		this.learnTime = learnTime;
	}

	@Override
	protected boolean isCancel()
	{
		// Any state other than DOING counts as cancelled; this is also what stops a ReadHandler
		// thread after start finishes.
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
		return startTireLearn(old, mIndex);
	}

	private boolean startTireLearn(boolean isOld, int wheel)
	{
		logDebug("start");
		synchronized (mStateLock)
		{
			if (mState != STATE_NONE) return false;
			mState = STATE_DOING;
		}
		if (mListener != null) mListener.onStart(this);
		try
		{
			initDataFormat();
			boolean isOK;
			// Checked before any learn command is sent; if it throws, the exception reaches
			// onResult like a channel error.
			TIRE_AT_T.checkIndex(wheel);
			if (isOld)
				isOK = onLearnOld(wheel);
			else
				isOK = onLearnNew(wheel);

			// A null ConnectError in onResult means the learn succeeded.
			if (mListener != null)
			{
				if (isOK)
					mListener.onResult(null);
				else
					mListener.onResult(ConnectError.TireLearnFailed);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			if (mListener != null) if (e instanceof DataATException)
				mListener.onResult(ConnectError.ChannelDataFormatException);
			else if (e instanceof CanceledChannelException)
				mListener.onResult(ConnectError.CanceledException);
			else if (e instanceof ChannelTimeOutException)
				mListener.onResult(ConnectError.ChannelTimeOutException);
			else mListener.onResult(ConnectError.ChannelIOException);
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

	private boolean onLearnOld(int wheel) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException
	{
		// 第一步，检查轮胎是否激活，并判断是否更新
		TIRE_AT_T mCheckData = TIRE_AT_T.newInstance(wheel);
		// Up to ten queries, stopping at the first supported answer; if none is supported, any
		// later valid reading for the wheel counts as new.
		for (int i = 0; i < 10; i++)
		{
			sendCommand(mCheckData);
			if (mCheckData.isSupport()) break;// 假如支持，则不再进行测试
		}
		logDebug(mCheckData.getFormatMessage());
		// 发送学习命令
		TIRE_AT_LEARN tire_at_setLearn = new TIRE_AT_LEARN();
		sendCommand(tire_at_setLearn);
		getDeviceConnect().getChannel().release();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		Vector<String> cacheList = new Vector<String>();
		boolean isSetLearn = false;
		ReadHandler mReadHandler = new ReadHandler(cacheList, true);
		mReadHandler.run();// 启动读取线程
		long _time = SystemClock.elapsedRealtime();
		// 等待读取learn in，5秒超时
		while (!mReadHandler.readLearnin() && SystemClock.elapsedRealtime() - _time < 5 * 1000)
		{}
		// 开始读取后续数据，如果期间遇到获取轮胎新数据，则学习成功
		if (mReadHandler.readLearnin())
		{
			boolean isSameData = false;
			boolean isNewData = false;
			readLoop: while (mReadHandler.isAlive())
			{
				// 假如缓存内有数据则不进行倒计时计算
				while (!cacheList.isEmpty())
				{
					String msg = cacheList.remove(0);// 假如有多帧数据，把第一条读出来
					TIRE_AT_T mTireData = analyzeResultString(msg);
					// Frames that fail to parse, belong to another wheel, are unsupported, are
					// errors or are not marked updated are skipped.
					if (mTireData == null || mTireData.getIndex() != wheel || !mTireData.isSupport() || mTireData.isErrorData() || !mTireData.isUpdate()) continue;// 假如非数据，直接跳过
					if (!mCheckData.isSupport() || !mCheckData.isUpdate() || !mCheckData.equals(mTireData))
					{// 与学习前读取的数据不同，是新的数据
						isNewData = true;
						break readLoop;
					}
					isSameData = true;
				}
				int spend = (int) (SystemClock.elapsedRealtime() - _time);
				if (spend > learnTime)// 超时，强制结束
				{
					logInfo("break because of time out");
					break;
				}
				try
				{
					Thread.sleep(10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// A reading equal to the snapshot also counts as success; the learn fails only when
			// timeout, cancel or reader exit comes before any qualifying frame.
			isSetLearn = isNewData || isSameData;
		}
		TIRE_AT_LEND tire_at_end = new TIRE_AT_LEND();
		// Sent with write() rather than sendCommand, so its replies come through the still-running
		// reader and are drained from cacheList below.
		write(tire_at_end);// 发送结束命令
		int count = 0;
		int layer = 0;
		while (count < 10)
		{
			while (!cacheList.isEmpty())
			{
				String msg = cacheList.remove(0);
				logInfo("cache=" + msg);
				tire_at_end.setResultString(msg);
				if (tire_at_end.isSupport())
					logInfo(tire_at_end.getFormatMessage());
				layer = 0;// 重置没数据
			}
			// Example: after the last frame, empty checks with layer 0–3 each sleep a second and
			// the fifth empty check breaks, about four seconds; count caps the drain at ten
			// rounds.
			if (layer++ > 3) break;// 若等待4秒无数据，直接退出
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			count++;
		}
		return isSetLearn;
	}

	private TIRE_AT_T analyzeResultString(String msg)
	{
		try
		{
			msg = msg.replace("\r", "");
			msg = msg.replace("\n", "");
			// The first character is the tire number, so a frame starting with "2" gives tire 2;
			// an empty or non-digit frame throws and null is returned.
			int index = Integer.parseInt(msg.substring(0, 1));// 获取胎号
			TIRE_AT_T mTireData = TIRE_AT_T.newInstance(index);
			mTireData.setResultString(msg);
			logInfo(mTireData.getFormatMessage());
			return mTireData;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private boolean onLearnNew(int wheel) throws CanceledChannelException, ChannelIOException, ChannelTimeOutException
	{
		TIRE_AT_LEARN tire_at_setLearn = new TIRE_AT_LEARN(wheel);
		sendCommand(tire_at_setLearn);
		getDeviceConnect().getChannel().release();
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		Vector<String> cacheList = new Vector<String>();
		ReadHandler mReadHandler = new ReadHandler(cacheList, false);
		mReadHandler.run();// 启动读取线程
		long _time = SystemClock.elapsedRealtime();
		String msg;
		int learnCount = 0;
		while (mReadHandler.isAlive())
		{
			while (!cacheList.isEmpty())
			{
				msg = cacheList.remove(0);// 假如有多帧数据，把第一条读出来
				logDebug(msg);
				// The reader keeps the line ending, so only a frame of exactly "learn in" followed
				// by CRLF counts.
				if (msg.equals("learn in\r\n"))// 获取到learn in标识
				{
					learnCount++;
					if (learnCount >= 2)
					{
						break;// 读取到两次learn in则结束
					}
				}
			}
			if (learnCount >= 2)
			{
				break;
			}
			if ((int) (SystemClock.elapsedRealtime() - _time) > learnTime)
			{
				logInfo("break because of time out");
				break;
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		// Success needs two "learn in" lines before the timeout, a cancel or the reader's exit.
		return learnCount >= 2 ? true : false;
	}

	public void setOnVehicleTireLearnListener(OnVehicleTireLearnListener listener)
	{
		mListener = listener;
	}

	public interface OnVehicleTireLearnListener extends VehicleChannel.VehicleChannelListener
	{
		void onResult(ConnectError connect_error);
	}
}
