/*
 * Downloads an app update, one at a time, through a singleton built on the application context,
 * and reports progress in one status-bar notification and an optional DownloadListener. start
 * creates the singleton and calls startDownload, which installs an AppVersionUpdateTask2 in mTask;
 * mTask being non-null is what "downloading" means throughout. Progress events update the
 * notification and cache the latest params for listeners that attach late. At the end, success
 * offers install and releases the singleton, an error offers the update URL, and a failure
 * registers a receiver so tapping the notification restarts the download. Static dialog helpers
 * ask the user first; after login, un-uploaded routes are checked before starting.
 */
package com.prirevan.gooddriver.task.web;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.prirevan.gooddriver.config.VersionConfig;
import com.prirevan.gooddriver.model.bean.ROUTE;
import com.prirevan.gooddriver.model.json.setting.user.US_ROUTE;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.obd.manager.ConnectManager;
import com.prirevan.gooddriver.sqlite.vehicle.route.VehicleRouteDatabaseOperation;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.common.CommonAsyncTask;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.IntentAgent;
import com.prirevan.gooddriver.tool.NotificationHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.dialog.BaseMirrorDialog;
import com.prirevan.gooddriver.ui.dialog.CommonMessageDialog;
import com.prirevan.gooddriver.ui.dialog.MirrorDownloadDialog;
import com.prirevan.gooddriver.util.AppTool;
import com.prirevan.gooddriver.util.PathUtils;

import java.io.File;
import java.util.List;

/**
 * 更新APP版本管理器
 */

public class AppVersionUpdateManager{
    /**
     * The retry intent and the receiver's filter both take their action from here, so they always
     * match; the package-name prefix keeps it specific to this app.
     */
    private static String getActionDownload(Context _context) {
        return _context.getPackageName() + ".ACTION_DOWNLOAD_APP";
    }

    /**
     * Holds the application context rather than the caller's, because the singleton outlives any
     * screen that created it.
     */
    private Context mApp = null;
    /**
     * Non-null only while a download is running; isStart, isCancel and isDownloading all read it,
     * and clear is the only place that resets it.
     */
    private BaseDownloadTask mTask = null;
    /**
     * Created lazily by registerReceiver after a failed download and removed in release.
     */
    private BroadcastReceiver mBroadcastReceiver;

    private final NotificationManager mNotificationManager;
    private final NotificationCompat.Builder mBuilder;

    /**
     * volatile lets other threads see a fully built instance under the double-checked locking
     * below.
     */
    private static volatile AppVersionUpdateManager sInstance;

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static AppVersionUpdateManager getInstance(Context _context) {
        if (sInstance == null) {
            synchronized (AppVersionUpdateManager.class) {
                if (sInstance == null) {
                    sInstance = new AppVersionUpdateManager(_context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Plain release leaves the last notification on screen because it calls clear rather than
     * cancel.
     */
    public static void release() {
        release(false);
    }

    /**
     * After this runs, the next getInstance builds a new manager, so no receiver or task state
     * carries over.
     */
    private static void release(boolean _isCancel) {
        if (sInstance != null) {
            synchronized (AppVersionUpdateManager.class) {
                if (sInstance != null) {
                    // The receiver is unregistered first so a retry broadcast cannot reach a
                    // manager that has been dropped.
                    sInstance.unregisterReceiver();
                    if (_isCancel) {
                        sInstance.cancel();
                    } else {
                        sInstance.clear();
                    }
                    sInstance = null;
                }
            }
        }
    }

    /**
     * Static, so callers can test without creating a singleton; returns false when no instance
     * exists.
     */
    public static boolean isDownloading() {
        return sInstance != null && sInstance.isStart();
    }

    private AppVersionUpdateManager(Context _context) {
        mApp = _context.getApplicationContext();
        mNotificationManager = NotificationHelper.getNotificationManager(mApp);
        // Notification channels exist only from Android O, so older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("10001", "gooddriver_channel", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        // The builder is kept and reused for every progress notification.
        mBuilder = BaseDownloadUITask.newBuilder(mApp);
    }

    /**
     * Locks on the instance, the same lock startDownload uses to test and set mTask. It detaches
     * the callback so a cancelled task reports nothing more, and drops the cached params so a
     * later listener is not replayed stale progress.
     */
    private void clear() {
        synchronized (this) {
            if (mTask != null) {
                mTask.cancel();
                mTask.setWebTaskCallback(null);
                mTask = null;
                mDownloadParams = null;
            }
        }
    }

    /**
     * Unlike clear, this also removes the notification posted under id 10001.
     */
    private void cancel() {
        clear();
        mNotificationManager.cancel(10001);
    }

    private boolean isStart() {
        return mTask != null;
    }

    /**
     * If the SD card is unavailable, the method only shows a toast and creates no singleton.
     */
    public static void start(Context _context, AppVersion _appVersion) {
        if (PathUtils.isSDCardEnable()) {
            getInstance(_context).startDownload(_appVersion);
        } else {
            ShowHelper.toast("SD卡不可用");
        }
    }

    /**
     * Returns false for a null version or while a download runs. The task is built outside the
     * lock but installed only if mTask is still null inside it, so concurrent calls start at most
     * one download.
     */
    private boolean startDownload(final AppVersion _appVersion) {
        if (_appVersion == null) return false;
        if (isStart()) return false;
        AppVersionUpdateTask2 task = new AppVersionUpdateTask2(_appVersion) {
            @Override
            protected void onProgressUpdate(BaseDownloadTask.DownloadParams params) {
                AppVersionUpdateManager.this.onUpdate(params);
                AppVersionUpdateManager.this.mDownloadParams = params;
                if (AppVersionUpdateManager.this.mDownloadListener != null) {
                    AppVersionUpdateManager.this.mDownloadListener.onUpdate(params);
                }
            }
        };
        synchronized (this) {
            if (mTask == null) {
                mTask = task;
                mTask.start(new WebRequestListener() {
                    @Override
                    public void onPreExecute() {
                        // -1 is shown as a 0% notification by _getNotification before any bytes
                        // arrive.
                        AppVersionUpdateManager.this.onUpdate(-1);
                        if (mDownloadListener != null) {
                            mDownloadListener.onStart(_appVersion);
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        // Clearing here makes isDownloading false before onStop, so a listener
                        // closing its dialog sees the download as finished.
                        AppVersionUpdateManager.this.clear();
                        if (mDownloadListener != null) {
                            mDownloadListener.onStop(_appVersion);
                        }
                    }

                    @Override
                    public void onSucceed(Object _value) {
                        // The cast relies on AppVersionUpdateTask2 setting the downloaded File as
                        // its result. Release drops the singleton but keeps the install
                        // notification.
                        AppVersionUpdateManager.this.onSucceed((File) _value);
                        _release();
                    }

                    @Override
                    public void onFailed(WebResponseMessage _response) {
                        // Failure only clears the task and keeps the instance, so the receiver
                        // registered in onFailed stays live for a retry.
                        AppVersionUpdateManager.this.onFailed(_appVersion, WebResponseMessage.getMessage(_response));
                        AppVersionUpdateManager.this.clear();
                    }

                    @Override
                    public void onError(AbsWebResponseResult _response) {
                        AppVersionUpdateManager.this.onError(_appVersion, "无法生成文件");
                        _release();
                    }

                    private void _release() {
                        AppVersionUpdateManager.release(false);
                    }

                    @Override
                    public boolean isCancel() {
                        // Reports cancellation once clear or release has nulled mTask.
                        return mTask == null;
                    }
                });
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Example: a call with -1 gives a 0% notification, and 42 stays 42.
     */
    private Notification _getNotification(int _percent) {
        _percent = (_percent == -1 ? 0 : _percent);
        return BaseDownloadUITask.toNotification(mBuilder, "正在下载优驾最新版本", _percent);
    }

    private void onUpdate(BaseDownloadTask.DownloadParams _downloadParams) {
        // Shows the start toast for any report made while nothing has been downloaded yet.
        if (_downloadParams.getDownloadSize() == 0) {
            ShowHelper.toast("正在下载优驾最新版本");
        }
        // A negative percent leaves the notification as it is.
        int percent = _downloadParams.getDownloadPercent();
        if (percent >= 0) {
            onUpdate(percent);
        }
    }

    private void onUpdate(int _percent) {
        // Every notification here uses id 10001, so progress, success and failure replace one
        // another instead of stacking.
        mNotificationManager.notify(10001, _getNotification(_percent));
    }

    private void onSucceed(File _file) {
        ShowHelper.toast("下载优驾最新版本成功");
        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching earlier pending intent carry
        // this intent's extras.
        Intent intent = AppTool.getInstallIntent(mApp, _file);
        Notification notification = BaseDownloadUITask.getNotification(mApp,
                PendingIntent.getActivity(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), "下载优驾最新版本成功", "下载成功，点击安装");
        mNotificationManager.notify(10001, notification);

        // Opens the install screen directly only when ConnectManager is not connected; otherwise
        // the user taps the notification.
        if (!ConnectManager.getInstance().isConnected()) {
            ActivityHelper.startActivity(mApp, intent);
        }
    }

    private void onError(AppVersion _appVersion, String _message) {
        ShowHelper.toast(_message + "，下载优驾最新版本失败");
        // On error the notification opens the version's update URL instead of retrying inside the
        // app.
        Intent intent = IntentAgent.fromUrl(_appVersion.getAV_UPDATE_URL());
        Notification notification = BaseDownloadUITask.getNotification(mApp,
                PendingIntent.getActivity(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), "下载优驾最新版本失败", _message + ",点击重新下载");
        mNotificationManager.notify(10001, notification);
    }

    private void onFailed(AppVersion _appVersion, String _message) {
        // The receiver is registered before the notification is posted so a tap is always handled.
        // The version travels as JSON under the class-name key that the receiver reads back.
        registerReceiver();
        ShowHelper.toast(_message + "，下载优驾最新版本失败");
        Intent intent = new Intent(getActionDownload(mApp));
        intent.putExtra(AppVersion.class.getName(), _appVersion.toJson());
        Notification notification = BaseDownloadUITask.getNotification(mApp,
                PendingIntent.getBroadcast(mApp, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT), "下载优驾最新版本失败", _message + ",点击重新下载");
        mNotificationManager.notify(10001, notification);
    }

    /**
     * Runs at most once per instance, so repeated failures do not register duplicate receivers.
     */
    private void registerReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    // Uses the receiver's own context; it comes from the same package, so the
                    // action matches the one built from mApp.
                    if (action.equals(getActionDownload(context))) {
                        AppVersion appVersion = (AppVersion) new AppVersion().parseJson(intent.getStringExtra(AppVersion.class.getName()));
                        // A version that fails to parse or has no update URL is ignored. Otherwise
                        // start goes through the still-live singleton, whose mTask was cleared, so
                        // a new download can begin.
                        if (appVersion != null && appVersion.getAV_UPDATE_URL() != null) {
                            start(context, appVersion);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(getActionDownload(mApp));
            mApp.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        if (mBroadcastReceiver != null) {
            mApp.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private DownloadListener mDownloadListener;
    private BaseDownloadTask.DownloadParams mDownloadParams;

    /**
     * Replays the cached params at once, so a view attached mid-download shows the current
     * percent. Passing null detaches the listener.
     */
    public void setDownloadListener(DownloadListener _downloadListener) {
        mDownloadListener = _downloadListener;
        if (mDownloadParams != null && mDownloadListener != null) {
            mDownloadListener.onUpdate(mDownloadParams);
        }
    }

    // 未登录时提示用户更新版本
    public static void showUpdateDialogWhileLogout(final Context context, final AppVersion version,
                                                   final Callback<String> callback) {
        // A _which of 1 starts the download and then runs the callback with null. Other choices do
        // nothing; the dialog can be cancelled.
        Dialog dialog = ShowHelper.createDialog(context, version.getAV_VERSION_NAME(), version
                        .getUpdateMessage(context),
                "更新", "取消",
                new ShowHelper.DialogCallBack() {
                    @Override
                    public void onCallback(int _which) {
                        if (_which == 1) {
                            start(context, version);
                            if (callback != null) {
                                callback.callback(null);
                            }
                        }
                    }
                });
        if (dialog != null) {
            ((CommonMessageDialog) dialog).setCanCancel(true);
            dialog.show();
        }
    }

    // 登录成功后，提示用户更新版本
    public static void showUpdateDialogWhileLogin(final Context context, final AppVersion version,
                                                  final boolean showIgnored, final Callback<Void> callback) {
        // Button 1 checks un-uploaded routes before downloading. -1 marks the version as ignored,
        // but only when showIgnored set that button's label.
        Dialog dialog = ShowHelper.createDialog(context, version.getAV_VERSION_NAME(), version
                        .getUpdateMessage(context),
                "更新", showIgnored ? "忽略此版本" : "取消",
                new ShowHelper.DialogCallBack() {
                    @Override
                    public void onCallback(int _which) {
                        switch (_which) {
                            case 1:
                                checkRouteBeforeUpdate(context, new Callback<String>() {
                                    @Override
                                    public void callback(String value) {
                                        // null means go ahead. "upload" means the user chose to
                                        // upload routes, so neither the download nor the caller's
                                        // callback runs.
                                        if (value == null) {
                                            start(context, version);
                                            if (callback != null) {
                                                callback.callback(null);
                                            }
                                        }
                                    }
                                });
                                break;
                            case -1:
                                if (showIgnored) {
                                    VersionConfig.setAppVersionIgnored(context, version);
                                }
                                break;
                        }
                    }
                });
        if (dialog != null) {
            ((CommonMessageDialog) dialog).setCanCancel(true);
            dialog.show();
        }
    }

    /**
     * 更新App前检测是否有未上传行程
     */
    private static void checkRouteBeforeUpdate(final Context context, final Callback<String> callback) {
        // Loads local routes off the main thread; onPostExecute decides whether to warn.
        new CommonAsyncTask<List<ROUTE>>() {
            @Override
            protected List<ROUTE> doInBackground() {
                return VehicleRouteDatabaseOperation.getLocalRouteList(true);
            }

            @Override
            protected void onPostExecute(List<ROUTE> routes) {
                // With no local routes the update goes ahead without a dialog.
                if (routes == null || routes.isEmpty()) {
                    callback.callback(null);
                    return;
                }
                // Small routes are counted only when the user's upload rule is on. Example: 5
                // routes, 2 of them small, with the rule on, gives the second message naming 5 and
                // 2; with the rule off, the count stays 0 and the first message names 5.
                int smalRouteSize = 0;
                US_ROUTE usRoute = US_ROUTE.fromUserSetting();
                if (usRoute != null && usRoute.getUPLOAD_RULE()) {
                    for (ROUTE route : routes) {
                        if (route.isSmallMileage()) {
                            smalRouteSize++;
                        }
                    }
                }
                String msg = smalRouteSize == 0 ?
                        "您还有" + routes.size() + "条未上传行程。\n更新新版本可能会使数据丢失，建议上传行程后再进行更新" :
                        "您还有" + routes.size() + "条未上传行程，其中" + smalRouteSize + "条行程里程小于1km。\n更新新版本可能会使数据丢失，建议上传行程后再进行更新";
                Dialog dialog = ShowHelper.createDialog(context, "提示", msg,
                        "更新版本", "上传行程",
                        new ShowHelper.DialogCallBack() {
                            @Override
                            public void onCallback(int _which) {
                                switch (_which) {
                                    case -1:
                                        // -1 uploads every route and answers "upload", which stops
                                        // the update. 1 answers null to proceed. Cancelling the
                                        // dialog answers nothing, so no update starts.
                                        RouteUploadNewTaskStack.getInstance(context).uploadAll();
                                        callback.callback("upload");
                                        break;
                                    case 1:
                                        callback.callback(null);
                                        break;
                                }
                            }
                        });
                if (dialog != null) {
                    ((CommonMessageDialog) dialog).setCanCancel(true);
                    dialog.show();
                }
            }
        }.execute();
    }

    /**
     * Acts only on rearview devices and only while a download is running.
     */
    public static void showDownloading(final Context context) {
        if (!RearviewDeviceManager.isRearview(context)) {
            return;
        }
        if (!isDownloading()) {
            return;
        }
        final MirrorDownloadDialog dialog = new MirrorDownloadDialog(context);
        dialog.setClickListener(new BaseMirrorDialog.OnClickListener() {
            @Override
            public void onClick(BaseMirrorDialog dialog, int which) {
                // The download may have finished while the dialog was open, so the button is
                // ignored then.
                if (!isDownloading()) {
                    return;
                }
                switch (which) {
                    case 1:
                        // 后台下载
                        getInstance(context).setDownloadListener(null);
                        break;
                    case 2:
                        // 取消下载
                        getInstance(context).setDownloadListener(null);
                        // release(true) cancels the task and removes the notification.
                        AppVersionUpdateManager.release(true);
                        break;
                }
            }
        });
        dialog.show();
        // Set after show, so the replay in setDownloadListener fills the dialog's percent at once.
        getInstance(context).setDownloadListener(new DownloadListener() {
            @Override
            public void onStart(AppVersion version) {

            }

            @Override
            public void onUpdate(BaseDownloadTask.DownloadParams params) {
                int percent = params.getDownloadPercent();
                if (percent >= 0) {
                    dialog.setPercent(percent);
                }
            }

            @Override
            public void onStop(AppVersion version) {
                // onStop follows every outcome, so the dialog closes on success, error or failure.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * onStart comes from the task's pre-execute step, onUpdate from each progress report, and
     * onStop from its post-execute step.
     */
    public interface DownloadListener {
        void onStart(AppVersion _appVersion);

        void onUpdate(BaseDownloadTask.DownloadParams _downloadParams);

        void onStop(AppVersion _appVersion);
    }
}
