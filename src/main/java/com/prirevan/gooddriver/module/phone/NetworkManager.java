/*
 * Keeps the current connection class, read from the active network at init and again on each
 * connectivity broadcast. onChanged swaps in the new state under the object lock, then calls the
 * listeners from a copy of the list outside the lock. A listener can therefore add or remove
 * listeners from inside its callback without changing the list being iterated. Listeners hear only
 * real transitions, each with the new and the old state.
 */
package com.prirevan.gooddriver.module.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.prirevan.gooddriver.MainApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's network, followed through the system's connectivity broadcast. States: -1 none,
 * 1 2G, 2 3G, 3 4G or newer, 4 Wi-Fi (or another fast link).
 */
public class NetworkManager {

    public static final int STATE_NONE = -1;
    public static final int STATE_2G = 1;
    public static final int STATE_3G = 2;
    public static final int STATE_4G = 3;
    public static final int STATE_WIFI = 4;

    public interface OnNetworkChangedListener {
        void onNetworkChanged(int currState, int oldState);
    }

    private static NetworkManager sInstance = null;

    public static synchronized void init(MainApp app) {
        if (sInstance != null) return;
        sInstance = new NetworkManager(app);
    }

    /**
     * Null before init.
     */
    public static NetworkManager getInstance() {
        return sInstance;
    }

    private final Context mContext;
    private int mNetworkState;
    private final List<OnNetworkChangedListener> mListeners = new ArrayList<>();

    @SuppressWarnings("deprecation")
    private NetworkManager(Context context) {
        mContext = context;
        // Reading before registering gives getNetworkState a value right after init; a broadcast
        // that reports the same state is then dropped by onChanged.
        mNetworkState = readState();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onChanged(readState());
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void onChanged(int state) {
        int old;
        List<OnNetworkChangedListener> listeners;
        synchronized (this) {
            // Repeated broadcasts that leave the class unchanged, such as moving between two Wi-Fi
            // networks, notify no one.
            if (state == mNetworkState) return;
            old = mNetworkState;
            mNetworkState = state;
            // The copy is taken while still holding the lock so it matches the state just set.
            listeners = new ArrayList<>(mListeners);
        }
        for (OnNetworkChangedListener listener : listeners) listener.onNetworkChanged(state, old);
    }

    @SuppressWarnings("deprecation")
    private int readState() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not yet connected counts as none.
        if (info == null || !info.isConnected()) return STATE_NONE;
        // Every non-mobile type, not only Wi-Fi, lands in STATE_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return STATE_WIFI;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return STATE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return STATE_4G;
            // Any subtype not listed above, including unknown ones, is treated as 3G.
            default:
                return STATE_3G;
        }
    }

    public synchronized int getNetworkState() {
        return mNetworkState;
    }

    public synchronized boolean isConneced() {
        return mNetworkState != STATE_NONE;
    }

    public synchronized void addListener(OnNetworkChangedListener listener) {
        // Null and duplicate listeners are ignored, so each registered listener is called once per
        // change.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public synchronized void removeListener(OnNetworkChangedListener listener) {
        // Removing a listener that was never added changes nothing.
        mListeners.remove(listener);
    }
}
