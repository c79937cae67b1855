/*
 * Wraps the system WifiManager, mainly to read the device's Wi-Fi MAC address. getMacAddress(long)
 * can switch Wi-Fi on and poll the connection info every 100 ms until an address appears or the
 * wait runs out. It then switches Wi-Fi back off, but only if Wi-Fi had been off before the call.
 */
package com.prirevan.gooddriver.module.phone.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.prirevan.gooddriver.tool.LogHelper;

public class WifiHelper {
	private static final String TAG = "WifiHelper";
	public static final String MAC_ADDRESS_NONE = "00:00:00:00:00:00";
	private final WifiManager mWifiManager;

	public WifiHelper(Context context) {
		mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return mWifiManager;
	}

	public String getMacAddress() {
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		// Returns null when there is no connection info; the address itself may also be null.
		if (wifiInfo != null) {
			return wifiInfo.getMacAddress();
		}
		return null;
	}

	public boolean setWifiEnabled(boolean enabled) {
		return mWifiManager.setWifiEnabled(enabled);
	}

	public int getWifiState() {
		return mWifiManager.getWifiState();
	}

	/**
	 * 获取MAC地址
	 * 
	 * @param waitMillis 若未打开WIFI则打开，获取后自动关闭
	 */
	public String getMacAddress(long waitMillis) {
		String macAddress = getMacAddress();
		// A non-null address or a non-positive wait returns at once without touching Wi-Fi.
		if (macAddress == null && waitMillis > 0) {
			int wifiState = getWifiState();
			// wifiState is read once here and reused after polling to decide whether this call
			// must switch Wi-Fi back off.
			if (!(wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED)) {
				try {
					if (!setWifiEnabled(true)) {
						LogHelper.w(TAG, "setWifiEnabled(true) failed");
						return null;
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.w(TAG, "setWifiEnabled(true) error");
					return null;
				}
			}
			long getTime = SystemClock.elapsedRealtime();
			// The do-while sleeps at least once before re-reading; for example, waitMillis 1000
			// gives about ten polls.
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// Restores the interrupt flag and stops polling; the Wi-Fi restore below still
					// runs.
					Thread.currentThread().interrupt();
					break;
				}
				macAddress = getMacAddress();
			} while (macAddress == null && (SystemClock.elapsedRealtime() - getTime) < waitMillis);
			// 仅在本方法打开了WIFI时才关闭
			if (!(wifiState == WifiManager.WIFI_STATE_ENABLING || wifiState == WifiManager.WIFI_STATE_ENABLED)) {
				try {
					if (setWifiEnabled(false)) {
						LogHelper.d(TAG, "setWifiEnabled(false) succeed");
					} else {
						LogHelper.d(TAG, "setWifiEnabled(false) failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return macAddress;
	}
}
