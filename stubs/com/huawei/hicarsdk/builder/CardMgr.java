// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.builder;

import com.huawei.hicarsdk.event.callback.ResultStore;
import com.huawei.hicarsdk.listen.ListenCentre;

/** The car's cards and listeners of this app. */
public class CardMgr {
    private CardMgr() {
    }

    /** The car has stopped: pending requests are dropped and listeners are told. */
    public static void disconnect() {
        ResultStore.getInstance().clear();
        ListenCentre.getInstance().disconnect();
    }
}
