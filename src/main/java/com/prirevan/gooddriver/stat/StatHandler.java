/*
 * Connects the app's event objects and page lifecycle callbacks to the StatService analytics
 * library. init is static and configures and starts the service, separately from the lazily
 * created singleton whose methods forward events and Activity or fragment page starts and ends.
 * stat logs the event text and sends only its name and label to the service.
 */
package com.prirevan.gooddriver.stat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.baidu.mobstat.StatService;

public class StatHandler {
    public static void init(Context context) {
        StatService.setAppKey("YOUR_BAIDU_APP_KEY");
        // Sets a sender delay of 0 and a session timeout of 30, and turns the library's debug
        // output off, before start is called.
        StatService.setLogSenderDelayed(0);
        StatService.setSessionTimeOut(30);
        StatService.setDebugOn(false);
        StatService.start(context);
    }

    private static volatile StatHandler instance = null;

    private StatHandler() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the synchronized
     * block visible to threads that read it without the lock. The second null check stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static StatHandler getInstance() {
        if (instance == null) {
            synchronized (StatHandler.class) {
                if (instance == null) {
                    instance = new StatHandler();
                }
            }
        }
        return instance;
    }

    public void stat(Context context, BaseStatAction baseStatAction) {
        // A null action is dropped silently, before any logging or sending.
        if (baseStatAction == null) return;
        Log.d("StatHandler", baseStatAction.toString());
        onEvent(context, baseStatAction.getName(), baseStatAction.getLabel());
    }

    private void onEvent(Context context, String name, String label) {
        StatService.onEvent(context, name, label);
    }

    public void onActivityResume(Activity activity) {
        StatService.onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        StatService.onPause(activity);
    }

    public void onFragmentPageStart(Context context, String fragmentName) {
        StatService.onPageStart(context, fragmentName);
    }

    public void onFragmentPageEnd(Context context, String fragmentName) {
        StatService.onPageEnd(context, fragmentName);
    }
}
