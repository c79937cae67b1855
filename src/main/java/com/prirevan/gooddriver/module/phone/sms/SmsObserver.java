/*
 * Watches the SMS content provider and infers sent and read events by comparing row counts between
 * notifications. startListener records baseline counts and registers the observer. Each onChange
 * re-queries both counts, reports any growth in sent messages and any shrinkage in unread messages
 * to the single listener, then stores the new counts as the next baseline.
 */
package com.prirevan.gooddriver.module.phone.sms;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 短信监听<br>
 * 需要添加权限：android.permission.READ_SMS <br>
 */
public class SmsObserver extends ContentObserver {
	private static final Uri mUri = Uri.parse("content://sms");

	private ContentResolver mContentResolver;
	private boolean isListening = false;

	public SmsObserver(Context context) {
		// A null Handler means onChange is not posted to a looper thread of this object's
		// choosing.
		super(null);
		mContentResolver = context.getContentResolver();
	}

	/**
	 * @return 返回未读短信数量
	 */
	private int getUnreadCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			// Any query failure, including a null cursor that makes getCount throw, is caught and
			// reads as zero.
			cursor = mContentResolver.query(mUri, null, "read = 0 and type=1 ", null, null);
			count = cursor.getCount();
		} catch (Exception e) {
			count = 0;
		} finally {
			if (cursor != null) cursor.close();
		}
		return count;
	}

	/**
	 * @return 返回已发送短信数量
	 */
	private int getSendCount() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query(mUri, null, "type = 2", null, null);
			count = cursor.getCount();
		} catch (Exception e) {
			count = 0;
		} finally {
			if (cursor != null) cursor.close();
		}
		return count;
	}

	private int mLastUnreadCount = 0;
	private int mLastSendCount = 0;

	@Override
	public void onChange(boolean selfChange) {
		int nUnreadCount = getUnreadCount();
		int nSendCount = getSendCount();
		// Only a rise in the sent count is reported, e.g. 10 to 12 gives onChange(true, 2); a drop
		// caused by deletions reports nothing.
		if (nSendCount > mLastSendCount && mOnSmsChangedListener != null) {
			mOnSmsChangedListener.onChange(true, nSendCount - mLastSendCount);
		}
		// Only a fall in the unread count is reported, e.g. 3 to 1 gives onChange(false, 2). New
		// incoming messages raise the count and report nothing but still move the baseline. Both
		// reports can fire in one call.
		if (nUnreadCount < mLastUnreadCount && mOnSmsChangedListener != null) {
			mOnSmsChangedListener.onChange(false, mLastUnreadCount - nUnreadCount);
		}
		mLastUnreadCount = nUnreadCount;
		mLastSendCount = nSendCount;
	}

	public boolean startListener() {
		// Returns false without registering again when already listening; stopListener mirrors
		// this.
		if (isListening) return false;
		isListening = true;
		// Baselines are taken before registering, so the first notification compares against the
		// state at start rather than against zero.
		mLastUnreadCount = getUnreadCount();
		mLastSendCount = getSendCount();
		// notifyForDescendants is true, so changes to URIs beneath mUri also trigger onChange.
		mContentResolver.registerContentObserver(mUri, true, this);
		return true;
	}

	public boolean stopListener() {
		if (!isListening) return false;
		isListening = false;
		mContentResolver.unregisterContentObserver(this);
		return true;
	}

	public static interface OnSmsChangedListener {
		/**
		 * 
		 * @param isSendChange 是发送变化还是阅读变化
		 * @param changeCount 改变数量
		 */
		void onChange(boolean isSendChange, int changeCount);
	}

	private OnSmsChangedListener mOnSmsChangedListener = null;

	public void setOnSmsChangedListener(OnSmsChangedListener mOnSmsChangedListener) {
		this.mOnSmsChangedListener = mOnSmsChangedListener;
	}
}
