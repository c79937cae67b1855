/*
 * Turns the SMS count changes reported by SmsObserver into one DrivingSmsData record per changed
 * message, each stamped with elapsed realtime and tagged "MO" for sent or "MI" for read. Each
 * record goes first to the overridable onReceiveDrivingSmsData hook and then to the registered
 * listener. startListener and stopListener pass straight through to the observer.
 */
package com.prirevan.gooddriver.module.phone.sms;

import android.content.Context;
import android.os.SystemClock;

import com.prirevan.gooddriver.tool.LogHelper;

public class DrivingSmsManager {
	private static final String TAG = "DrivingSmsManager";
	private SmsObserver mSMSObserver = null;

	public DrivingSmsManager(Context context) {
		mSMSObserver = new SmsObserver(context);
		// One callback may report several messages at once; for example, onChange(true, 3) yields
		// three separate "MO" records, each with a timestamp taken in its own loop pass.
		mSMSObserver.setOnSmsChangedListener(new SmsObserver.OnSmsChangedListener() {
			@Override
			public void onChange(boolean isSendChange, int changeCount) {
				LogHelper.i(TAG, (isSendChange ? "send " : "read ") + changeCount + " message");
				if (isSendChange) {
					for (int i = 0; i < changeCount; i++) {
						DrivingSmsData item = new DrivingSmsData();
						item.setType("MO");
						// elapsedRealtime counts milliseconds since boot, so these times compare
						// only with other boot-relative clocks, not with wall time.
						item.setTime(SystemClock.elapsedRealtime());
						onReceiveDrivingSmsData(item);
						if (mListener != null) mListener.onReceiveDrivingSmsData(item);
					}
				} else {
					for (int i = 0; i < changeCount; i++) {
						DrivingSmsData item = new DrivingSmsData();
						item.setType("MI");
						item.setTime(SystemClock.elapsedRealtime());
						onReceiveDrivingSmsData(item);
						if (mListener != null) mListener.onReceiveDrivingSmsData(item);
					}
				}
			}
		});
	}

	/**
	 * 启动短信监听
	 */
	public boolean startListener() {
		return mSMSObserver.startListener();
	}

	/**
	 * 停止短信监听
	 */
	public boolean stopListener() {
		return mSMSObserver.stopListener();
	}

	public interface OnReceiveDrivingSmsDataListener {
		/**
		 * 当行车短信数据接收后调用
		 * 
		 * @param item
		 */
		void onReceiveDrivingSmsData(DrivingSmsData item);
	}

	/**
	 * Empty hook, called before the listener for every record, so a subclass can handle records
	 * without registering a listener.
	 */
	protected void onReceiveDrivingSmsData(DrivingSmsData item) {
	}

	/**
	 * Public and unchecked; while it is null, records reach only the hook.
	 */
	public OnReceiveDrivingSmsDataListener mListener = null;

	public void setOnReceiveDrivingSmsDataListener(OnReceiveDrivingSmsDataListener mListener) {
		this.mListener = mListener;
	}
}
