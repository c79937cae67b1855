/*
 * Sends the app's internal event notifications as ordered broadcasts through the application
 * context. Action names are built at runtime by appending a fixed suffix to the package name, so
 * receivers should take them from the static getters, not from the private suffixes. Payload
 * objects travel as extras keyed by their class name. Route events add a string event code under
 * ROUTE_EVENT_EXTRA, so one action can carry several kinds of event.
 */
package com.prirevan.gooddriver.module.broadcast;

import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.bean.SERVICE_NOTICE;

public class MessageBroadcast
{
    /**
     * Each suffix starts with a dot, so with package com.example the full action reads
     * com.example.ACTION_NEW_SERVICE_MESSAGE.
     */
    private static final String ACTION_NEW_SERVICE_MESSAGE = ".ACTION_NEW_SERVICE_MESSAGE";
    private static final String ACTION_ROUTE_DATA_CHANGED = ".ACTION_ROUTE_DATA_CHANGED";
    private static final String ACTION_UPLOAD_ROUTE = ".ACTION_UPLOAD_ROUTE";
    private static final String ACTION_MEMBERSHIP_GOODS_NEW = ".ACTION_MEMBERSHIP_GOODS_NEW";
    private static final String ACTION_SEL_DISCOVER_TAB = ".ACTION_SEL_DISCOVER_TAB";

    public static final int PRIORITY_HIGH = 10;
    public static final int PRIORITY_MIDDLE = 5;
    public static final int PRIORITY_LOW = 3;

    public static final String getNewServiceMessageAction(Context context)
    {
        return context.getPackageName() + ACTION_NEW_SERVICE_MESSAGE;
    }

    public static final String getRouteDataChangedAction(Context context)
    {
        return context.getPackageName() + ACTION_ROUTE_DATA_CHANGED;
    }

    public static final String getUploadRouteAction(Context context)
    {
        return context.getPackageName() + ACTION_UPLOAD_ROUTE;
    }

    public static final String viewMembershipNew(Context context)
    {
        return context.getPackageName() + ACTION_MEMBERSHIP_GOODS_NEW;
    }

    public static final String selectDiscoverTab(Context context)
    {
        return context.getPackageName() + ACTION_SEL_DISCOVER_TAB;
    }

    private Context mApp;

    /**
     * Builds a new instance on each call; nothing is cached, so callers need not hold on to the
     * result.
     */
    public static MessageBroadcast getInstance(Context context)
    {
        return new MessageBroadcast(context);
    }

    /**
     * Keeps only the application context, so the instance never holds a reference to an activity
     * passed in as context.
     */
    private MessageBroadcast(Context context)
    {
        mApp = context.getApplicationContext();
    }

    public void onNewServiceMessage(SERVICE_NOTICE serviceNotice)
    {
        final Intent intent = new Intent(getNewServiceMessageAction(mApp));
        // A null notice still sends the broadcast, just without the extra; receivers read it back
        // using the SERVICE_NOTICE class name as the key.
        if (serviceNotice != null)
        {
            intent.putExtra(SERVICE_NOTICE.class.getName(), serviceNotice);
        }
        // Ordered delivery hands the intent to one receiver at a time by receiver priority; the
        // null argument means receivers need no permission.
        mApp.sendOrderedBroadcast(intent, null);
    }

    /**
     * These keys and event codes are fixed strings, not derived from the package name like the
     * actions above.
     */
    public static final String ROUTE_EVENT_EXTRA = "com.prirevan.gooddriver.ROUTE_EVENT_EXTRA";
    public static final String EVENT_ROUTE_NEW = "com.prirevan.gooddriver.ROUTE_NEW";
    public static final String EVENT_ROUTE_DELETE = "com.prirevan.gooddriver.ROUTE_DELETE";
    public static final String EVENT_ROUTE_UPLOAD_START = "com.prirevan.gooddriver.ROUTE_UPLOAD_START";
    public static final String EVENT_ROUTE_UPLOAD_STOP = "com.prirevan.gooddriver.ROUTE_UPLOAD_STOP";
    public static final String EVENT_ROUTE_UPLOAD_FAILED = "com.prirevan.gooddriver.ROUTE_UPLOAD_FAILED";
    public static final String EVENT_ROUTE_UPLOAD_SUCCEED = "com.prirevan.gooddriver.ROUTE_UPLOAD_SUCCEED";
    public static final String EVENT_ROUTE_UPLOAD_RESULT = "com.prirevan.gooddriver.ROUTE_UPLOAD_RESULT";

    public static final String ROUTE_UPLOAD_RESULT_SUCCEED_COUNT = "com.prirevan.gooddriver.ROUTE_UPLOAD_RESULT_SUCCEED_COUNT";
    public static final String ROUTE_UPLOAD_RESULT_FAILED_COUNT = "com.prirevan.gooddriver.ROUTE_UPLOAD_RESULT_FAILED_COUNT";

    public static final String ACTION_AUTO_UPLOAD_ROUTE = "com.prirevan.gooddriver.ACTION_AUTO_UPLOAD_ROUTE";

    /**
     * Upload progress for a single route uses the upload action, and onUploadResult shares that
     * same action, so receivers must branch on the ROUTE_EVENT_EXTRA value rather than on the
     * action.
     */
    public void onUploadRoute(ROUTE route, String event)
    {
        final Intent intent = new Intent(getUploadRouteAction(mApp));
        // Restricting the intent to this package keeps delivery within this app's own receivers.
        intent.setPackage(mApp.getPackageName());
        if (route != null)
        {
            intent.putExtra(ROUTE.class.getName(), route);
        }
        // The event code is put even when it is null or when no route is given.
        intent.putExtra(ROUTE_EVENT_EXTRA, event);
        mApp.sendOrderedBroadcast(intent, null);
    }

    public void onUploadResult(int succeed_count, int failed_count)
    {
        final Intent intent = new Intent(getUploadRouteAction(mApp));
        intent.setPackage(mApp.getPackageName());
        // Tags the summary with EVENT_ROUTE_UPLOAD_RESULT; the counts are int extras, so 3
        // succeeded and 1 failed arrive as 3 and 1 under the two count keys, with no route
        // attached.
        intent.putExtra(ROUTE_EVENT_EXTRA, EVENT_ROUTE_UPLOAD_RESULT);
        intent.putExtra(ROUTE_UPLOAD_RESULT_SUCCEED_COUNT, succeed_count);
        intent.putExtra(ROUTE_UPLOAD_RESULT_FAILED_COUNT, failed_count);
        mApp.sendOrderedBroadcast(intent, null);
    }

    /**
     * 行程数据变化
     */
    public void onRouteDataChanged(ROUTE route, String event)
    {
        // Uses its own action, separate from the upload action, but the same route and event
        // extras, so one receiver can parse both.
        final Intent intent = new Intent(getRouteDataChangedAction(mApp));
        intent.setPackage(mApp.getPackageName());
        if (route != null)
        {
            intent.putExtra(ROUTE.class.getName(), route);
        }
        intent.putExtra(ROUTE_EVENT_EXTRA, event);
        mApp.sendOrderedBroadcast(intent, null);
    }
}
