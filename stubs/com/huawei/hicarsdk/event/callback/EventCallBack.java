// Replacement for the HiCar SDK (not served by any registry), written from its callers.
package com.huawei.hicarsdk.event.callback;

import android.os.Bundle;

public interface EventCallBack {
    void onResult(Bundle result);
}
