/*
 * Fetches the system notification manager from a context and uses it to clear every notification
 * the app has posted.
 */
package com.prirevan.gooddriver.tool;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationHelper {

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Removes every notification this app shows, as on logout.
     */
    public static void cancelAllNotification(Context context) {
        NotificationManager manager = getNotificationManager(context);
        // getSystemService may return null, so the clear is skipped rather than failing.
        if (manager != null) manager.cancelAll();
    }
}
