/*
 * Startup entry point whose init only creates the ConnectAgent singleton for the given context.
 */
package com.prirevan.gooddriver.obd.manager;

import android.content.Context;

public final class ObdManager {
    private ObdManager() {
    }

    public static void init(Context context) {
        ConnectAgent.getInstance(context);
    }
}
