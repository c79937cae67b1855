/*
 * Reports whether the HiCar service counts as running and can bind to it, waiting a short time for
 * the result. getRunningStatus reads the status from a content provider and falls back to a global
 * setting when the query gives no cursor. Only statuses 1 and 3 count as running.
 * checkHiCarRunningAndBind then asks HiCarConnector to bind and blocks the calling thread until a
 * callback arrives or DEFAULT_TIMEOUT passes, whichever comes first.
 */
package com.huawei.hicarsdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.huawei.hicarsdk.connect.HiCarConnector;
import com.huawei.hicarsdk.job.PendingRequest;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CommonUtils {
    private static final String TAG = "CommonUtils ";

    private static final String CONTENT_URL =
            "content://com.huawei.hicar.mobile.provider.RunningStatusProvider/hicar_running_status";

    /**
     * Milliseconds that checkHiCarRunningAndBind waits for a bind callback.
     */
    private static final long DEFAULT_TIMEOUT = 500L;

    private CommonUtils() {
        // no need for implement
    }

    /**
     * 检查HiCar 正在运行，并bind HiCar.
     *
     * @param context context.
     * @return 成功或者失败.
     */
    public static boolean checkHiCarRunningAndBind(Context context) {
        if (context == null) {
            return false;
        }

        int status = getRunningStatus(context);
        // A failed lookup returns -1, so it is also treated as not running.
        if (status != 1 && status != 3) {
            // status not matched.
            LogUtils.i(TAG, "HiCar not running!");
            return false;
        }

        // When the service is already connected, the method skips both the bind and the wait.
        if (HiCarConnector.getInstance(context).isServiceConnected()) {
            LogUtils.i(TAG, "hicar connector is connected!");
            return true;
        }

        // The queue carries the callback result to the waiting thread: execute adds 1 and
        // remoteServiceNotRunning adds -1.
        final LinkedBlockingQueue<Integer> blockingQueue = new LinkedBlockingQueue<>();
        HiCarConnector.getInstance(context).bindRemoteCardService(new PendingRequest() {
            @Override
            public void execute() {
                blockingQueue.add(1);
            }

            @Override
            public void remoteServiceNotRunning() {
                blockingQueue.add(-1);
            }
        });

        // 等待连接成功
        try {
            // poll returns null when neither callback fires within 500 ms, and that counts as
            // failure, just as -1 does.
            Integer result = blockingQueue.poll(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            return result != null && result == 1;
        } catch (InterruptedException exception) {
            LogUtils.e(TAG, "connect hicar time out failed!");
            return false;
        }
    }

    /**
     * HiCar remote server 是否在运行
     *
     * @param context context
     * @return HiCar remote server 是否在运行
     */
    public static boolean checkRemoteServiceAlive(Context context) {
        if (context == null) {
            return false;
        }

        // Uses the same status rule as checkHiCarRunningAndBind but does not bind.
        int status = getRunningStatus(context);
        if (status == 1 || status == 3) {
            return true;
        }
        return false;
    }

    private static int getRunningStatus(Context context) {
        Cursor cursor = null;
        Uri uri = Uri.parse(CONTENT_URL);
        try {
            // If a SecurityException is thrown, the cursor stays null and the global setting below
            // is read instead.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (SecurityException exception) {
            LogUtils.e(TAG, "getRunningStatus, security exception, no permission");
        }
        if (cursor == null) {
            LogUtils.i(TAG, "getRunningStatus, cursor is null");
            // Returns -1 when the setting is absent, which callers treat as not running.
            return Settings.Global.getInt(context.getContentResolver(), "hicar_running_status", -1);
        }
        int status = -1;
        // If there are several rows, the last row's value wins; an empty cursor leaves the status
        // at -1.
        while (cursor.moveToNext()) {
            status = cursor.getInt(cursor.getColumnIndex("hicar_running_status"));
        }
        cursor.close();
        return status;
    }
}
