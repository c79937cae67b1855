// Stand-in for the Baidu mobile statistics service (com.baidu.mobstat), which no registry serves.
// It sends nothing anywhere: with debug on it logs each report it receives (events, activity
// resumes and pauses, page starts and ends).
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class StatService {

    private static final String TAG = "StatService";

    /**
     * One report as the service received it: kind (event, resume, pause, pageStart, pageEnd),
     * name (event id, activity class or page name) and label (event label, else null).
     */
    public static final class Report {
        public final String kind;
        public final String name;
        public final String label;

        Report(String kind, String name, String label) {
            this.kind = kind;
            this.name = name;
            this.label = label;
        }

        @Override
        public String toString() {
            return kind + ":" + name + (label == null ? "" : "/" + label);
        }
    }

    private static String sAppKey;
    private static boolean sDebugOn;

    private StatService() {
    }

    public static synchronized void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static synchronized void setLogSenderDelayed(int seconds) {
    }

    public static synchronized void setSessionTimeOut(int seconds) {
    }

    public static synchronized void setDebugOn(boolean debugOn) {
        sDebugOn = debugOn;
    }

    public static synchronized void start(Context context) {
        if (sDebugOn) Log.d(TAG, "start " + context.getPackageName() + " key=" + sAppKey);
    }

    public static void onEvent(Context context, String eventId, String label) {
        add(new Report("event", eventId, label));
    }

    public static void onResume(Activity activity) {
        add(new Report("resume", activity.getClass().getName(), null));
    }

    public static void onPause(Activity activity) {
        add(new Report("pause", activity.getClass().getName(), null));
    }

    public static void onPageStart(Context context, String pageName) {
        add(new Report("pageStart", pageName, null));
    }

    public static void onPageEnd(Context context, String pageName) {
        add(new Report("pageEnd", pageName, null));
    }

    private static synchronized void add(Report report) {
        if (sDebugOn) Log.d(TAG, report.toString());
    }
}
