package com.prirevan.gooddriver.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context and handles back on the root screens.
 */
public class ActivityHelper {

    /**
     * From a context that is no activity (the application, a service) the intent gets a new task.
     * An intent no activity answers is logged and dropped.
     */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) return;
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.write("no activity for " + intent);
        }
    }

    /**
     * The class may be one looked up by name, so any class is taken; it must be an activity.
     */
    public static void startActivity(Context context, Class<?> cls) {
        if (context == null) return;
        startActivity(context, new Intent(context, cls));
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) return;
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogHelper.write("no activity for " + intent);
        }
    }

    /**
     * Back on a root screen sends the app to the background instead of ending it, so the
     * auto-connect and the driving service keep running.
     */
    public static void onBackPressed(Activity activity) {
        if (activity.isFinishing()) return;
        if (!activity.moveTaskToBack(true)) activity.finish();
    }
}
