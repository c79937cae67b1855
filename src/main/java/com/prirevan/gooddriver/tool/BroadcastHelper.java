package com.prirevan.gooddriver.tool;

import android.content.Context;
import android.content.Intent;

public class BroadcastHelper {

    /**
     * Sends the action to this app's own receivers only.
     */
    public static void sendBroadcast(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
