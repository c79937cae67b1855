/*
 * Static helpers for download notifications. newBuilder makes an ongoing, alert-once builder that
 * toNotification rebuilds at each progress step. getNotification builds a separate, tap-dismissed
 * notification for the end.
 */
package com.prirevan.gooddriver.task.web;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * A download shown in the notification bar: builders for the progress and the final notification.
 */
public abstract class BaseDownloadUITask extends BaseDownloadTask {

    public BaseDownloadUITask(String url) {
        super(url);
    }

    public static NotificationCompat.Builder newBuilder(Context context) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    /**
     * The progress notification; a percent of -1 shows an indeterminate bar.
     */
    public static Notification toNotification(NotificationCompat.Builder builder, String title, int percent) {
        // For example, percent -1 gives setProgress(100, 0, true) with no text, and 45 gives a bar
        // at 45 with "45%".
        builder.setContentTitle(title)
                .setProgress(100, Math.max(percent, 0), percent < 0);
        // Text is only set, never cleared, so on a reused builder a later negative percent keeps
        // the last percent text.
        if (percent >= 0) builder.setContentText(percent + "%");
        return builder.build();
    }

    public static Notification getNotification(Context context, PendingIntent intent, String title, String text) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }
}
