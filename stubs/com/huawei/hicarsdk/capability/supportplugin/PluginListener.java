// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.capability.supportplugin;

import android.os.Bundle;

public interface PluginListener {
    void disconnect();

    void removeCard(int cardId);

    void callback(Bundle data);
}
