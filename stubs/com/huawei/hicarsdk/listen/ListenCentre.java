// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.listen;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The listeners of each capability; car events go to the one their bundle names. */
public class ListenCentre {
    /** The bundle key naming the capability an event belongs to. */
    public static final String CAPABILITY = "capability";

    private static ListenCentre sInstance;

    private final Map<String, AbstractListener<?>> mListeners = new HashMap<>();

    public static synchronized ListenCentre getInstance() {
        if (sInstance == null) sInstance = new ListenCentre();
        return sInstance;
    }

    public synchronized void register(String capability, AbstractListener<?> listener) {
        mListeners.put(capability, listener);
    }

    public synchronized void unregister(String capability) {
        mListeners.remove(capability);
    }

    public void eventChanged(Bundle data) {
        if (data == null) return;
        AbstractListener<?> listener;
        synchronized (this) {
            listener = mListeners.get(data.getString(CAPABILITY));
        }
        if (listener != null) listener.onCarEvent(data);
    }

    /** Tells every listener the car has gone and forgets them. */
    public void disconnect() {
        List<AbstractListener<?>> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners.values());
            mListeners.clear();
        }
        for (AbstractListener<?> listener : listeners) listener.onDisconnect();
    }
}
