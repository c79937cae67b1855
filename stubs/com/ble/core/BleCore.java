// Replacement (own code) for the BLE library's second entry point com.ble.core.BleCore, which the
// HUD SDK only destroys: destroy() stops a running scan and drops every connection of the one
// manager com.a.a.a_2.
package com.ble.core;

import com.a.a.a_2;

public class BleCore {

    private static final BleCore INSTANCE = new BleCore();

    public static BleCore getInstance() {
        return INSTANCE;
    }

    public void destroy() {
        a_2.a().m();
        a_2.a().o();
    }
}
