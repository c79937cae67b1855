/*
 * Keeps a companion package at the latest server-published version on devices where
 * PhoneHelper.isHebuSystem is set, driven by the host activity's lifecycle callbacks. The static
 * lifecycle methods reach one lazily built singleton, which starts a background thread only when
 * none is recorded. That thread resolves an AppVersion from a one-hour cache or from the server,
 * and downloads the APK if it is not already on disk. It then either installs the APK through this
 * app or broadcasts the file path so the service updates itself. The activity bound in onStart and
 * the open dialog are shared between the UI thread and the worker, which is why onStop unbinds and
 * dismisses them.
 */
package com.prirevan.gooddriver.module.rearview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.prirevan.gooddriver.module.phone.PhoneHelper;
import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.task.web.AbsWebTask;
import com.prirevan.gooddriver.task.web.AppVersionCheckTask;
import com.prirevan.gooddriver.task.web.AppVersionUpdateTask2;
import com.prirevan.gooddriver.task.web.BaseDownloadTask;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.FileHelper;
import com.prirevan.gooddriver.tool.LogHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.util.AppTool;

import java.io.File;
import java.io.IOException;

/**
 * 后视镜服务更新
 */
public class RearviewServiceAppManager {

    /**
     * Package whose installed version code and signature are checked, and the package the update
     * broadcast is addressed to.
     */
    public static final String REARVIEW_SERVICE_PACKAGE_NAME = "com.prirevan.gooddriver.mirror";
    @Deprecated
    public static final String REARVIEW_SERVICE_PACKAGE_NAME_NEW = "cn.gooddriver.mirror";
    private static final String TAG = "RearviewServiceAppManager";

    /**
     * Results of getSignatureType; they decide which phone types doTask asks the server about.
     */
    private static final int SIGNATURE_TYPE_NONE = 0;
    private static final int SIGNATURE_TYPE_OLD = 1;
    private static final int SIGNATURE_TYPE_NEW = 2;
    private static final int SIGNATURE_TYPE_UNKNOWN = -1;
    /**
     * Expected signature strings, compared by exact string equality in getSignatureType.
     */
    private static final String SIGNATURE_OLD = "ac2418454f8b45031e72e61a166bedd3";
    private static final String SIGNATURE_NEW = "8ddb342f2da5408402d7568af21e29f9";

    /**
     * Broadcast action sent so the service updates itself; notifyUpdate uses it for phone type 6
     * and the deprecated action for any other type.
     */
    private static final String ACTION_UPDATE_MIRROR = "com.prirevan.gooddriver.mirror.ACTION_UPDATE_MIRROR";
    @Deprecated
    private static final String ACTION_UPDATE_MIRROR_NEW_PACKAGE = "cn.gooddriver.mirror.ACTION_UPDATE_MIRROR";

    /**
     * Application context, kept instead of an activity so the singleton is not tied to any one
     * screen.
     */
    private Context mApp = null;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RearviewServiceAppManager sInstance = null;

    /**
     * The context of the first caller builds the instance; later contexts are ignored, and only
     * the application context of the first one is kept.
     */
    private static RearviewServiceAppManager getInstance(Context _context) {
        if (sInstance == null) {
            synchronized (RearviewServiceAppManager.class) {
                if (sInstance == null) {
                    sInstance = new RearviewServiceAppManager(_context);
                }
            }
        }
        return sInstance;
    }

    private RearviewServiceAppManager(Context _context) {
        this.mApp = _context.getApplicationContext();
        clearCache();
    }

    /**
     * Non-null while a check/download thread runs; the thread resets it when it ends so a later
     * installIfNeed can start another.
     */
    private Thread mTaskThread = null;
    /**
     * Elapsed-realtime millis of the last server lookup; 0 means nothing is cached.
     */
    private long checkVersionTime = 0;
    private int notifyUpdateCount = 0;
    /**
     * Update dialog currently on screen; cleared when dismissed or accepted so a new one can be
     * created.
     */
    private Dialog mDialog = null;
    /**
     * Activity bound between onStart and onStop; the worker reads it to decide whether a dialog
     * can be shown.
     */
    private Activity mActivity = null;

    private void clearCache() {
        checkVersionTime = 0;
    }

    /**
     * True when a lookup happened less than an hour ago, measured with elapsedRealtime so
     * wall-clock changes have no effect. Example: cached at 1,000,000 ms and checked at 4,000,000
     * ms gives 3,000,000 < 3,600,000, so the cache is used; at 4,700,000 ms it is not.
     */
    private boolean useCache() {
        long mCTime = SystemClock.elapsedRealtime();
        return checkVersionTime != 0 && mCTime - checkVersionTime < 60 * 60 * 1000;
    }

    private void cache() {
        checkVersionTime = SystemClock.elapsedRealtime();
    }

    private void bindActivity(Activity _activity) {
        mActivity = _activity;
    }

    private void unbindActivity() {
        mActivity = null;
    }

    /**
     * Clearing the cache first makes the check started here ask the server instead of reusing a
     * stored version.
     */
    public static void onCreate(Activity _activity) {
        if (!PhoneHelper.isHebuSystem) return;
        getInstance(_activity).clearCache();
        getInstance(_activity).installIfNeed();
        log(_activity, "onCreate");
    }

    /**
     * The activity is bound before installIfNeed so a check that finishes while it is visible can
     * show the dialog on it.
     */
    public static void onStart(Activity _activity) {
        if (!PhoneHelper.isHebuSystem) return;
        getInstance(_activity).bindActivity(_activity);
        getInstance(_activity).installIfNeed();
        log(_activity, "onStart");
    }

    /**
     * Unbinding first makes a check that finishes later launch the installer directly instead of
     * using a stopped activity.
     */
    public static void onStop(Activity _activity) {
        if (!PhoneHelper.isHebuSystem) return;
        getInstance(_activity).unbindActivity();
        getInstance(_activity).hideDialog();
        log(_activity, "onStop");
    }

    public static void onDestroy(Activity _activity) {
        if (!PhoneHelper.isHebuSystem) return;
        getInstance(_activity).hideDialog();
        log(_activity, "onDestroy");
    }

    /**
     * Dismisses only if still showing and drops the reference either way, so repeated calls are
     * harmless.
     */
    private void hideDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) mDialog.dismiss();
            mDialog = null;
            log(mActivity, "Dialog dismiss");
        }
    }

    /**
     * Does nothing while a previous thread is recorded; any exception from doTask is logged
     * instead of ending the process.
     */
    private void installIfNeed() {
        if (!PhoneHelper.isHebuSystem) return;
        if (mTaskThread == null) {
            mTaskThread = new Thread() {
                @Override
                public void run() {
                    writeLog("Thread start");
                    try {
                        doTask();
                    } catch (Exception e) {
                        writeLog("version update error " + e.getMessage());
                    }
                    writeLog("Thread stop");
                    // Reset after the work so the next lifecycle call can start a new check.
                    mTaskThread = null;
                }
            };
            mTaskThread.start();
        }
    }

    /**
     * Runs on the worker thread. It resolves the latest version and compares it with the installed
     * version code. If the installed one is older, it fetches the APK when needed and hands it to
     * installApp; otherwise it deletes the downloaded files.
     */
    private void doTask() {
        int _PT4VC = -1;// 后视镜
        int _PT6VC = -1;// 后视镜2
        AppVersion _AppVersion = null;

        // Within the hour the version stored in MirrorConfig is used; if that yields null the
        // server is asked again.
        if (useCache()) {
            _AppVersion = MirrorConfig.getMirrorVersion(mApp);
        }
        if (_AppVersion == null) {
            // Old signature asks only for type 4 and new only for type 6; no signature or an
            // unrecognised one asks for both, type 6 first.
            int mSignatureType = getSignatureType(mApp);
            switch (mSignatureType) {
                case SIGNATURE_TYPE_OLD:
                    _PT4VC = 4;
                    break;
                case SIGNATURE_TYPE_NEW:
                    _PT6VC = 6;
                    break;
                case SIGNATURE_TYPE_NONE://均可
                default:
                    _PT4VC = 4;
                    _PT6VC = 6;
                    break;
            }
            // Type 4 is tried only if type 6 was not requested or returned no version. An
            // IOException from either lookup skips saving and leaves the cache time unchanged, so
            // the next call retries; a null result is still saved and cached.
            try {
                if (_PT6VC > 0) {
                    _AppVersion = loadAppVersion(_PT6VC);
                }
                if (_AppVersion == null && _PT4VC > 0) {
                    _AppVersion = loadAppVersion(_PT4VC);
                }
                MirrorConfig.setMirrorVersion(mApp, _AppVersion);
                cache();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (_AppVersion != null) {
            // Read on every run, not cached, so a newly installed service is seen at once.
            int mVersionCode = AppTool.getVersionCode(mApp, REARVIEW_SERVICE_PACKAGE_NAME);
            _AppVersion.setVersionOld(mVersionCode);
            writeLog("appVersion:phoneType" + _AppVersion.getAV_PHONE_TYPE() + ",versionNew" + _AppVersion.getAV_VERSION_CODE() + ",versionOld:" + _AppVersion.getVersionOld());
            if (_AppVersion.getAV_VERSION_CODE() > mVersionCode) {
                // A file already at the expected path is reused instead of downloading again; a
                // failed download yields null and nothing is installed.
                File mFile = _AppVersion.getFile(mApp);
                if (!mFile.exists()) {
                    mFile = download(_AppVersion);
                }
                if (mFile != null && mFile.exists()) {
                    installApp(mActivity, mFile, _AppVersion);
                }
            } else {
                // The installed version is not older, so the folder holding the APK is removed.
                FileHelper.deleteFile(_AppVersion.getFile(mApp).getParentFile());
            }
        }
    }

    /**
     * Runs the download synchronously on the calling worker thread and logs progress; returns the
     * parsed File only on SUCCEED, otherwise null.
     */
    private File download(AppVersion _AppVersion) {
        AppVersionUpdateTask2 mTask = new AppVersionUpdateTask2(_AppVersion) {
            @Override
            protected void onProgressUpdate(BaseDownloadTask.DownloadParams progress) {
                LogHelper.d(TAG, "download update" + progress.getDownloadPercent() + "%");
            }
        };
        writeLog("start download");
        AbsWebTask.TaskResult mResult = mTask.doTaskSync();
        writeLog("download result:" + mResult);
        if (mResult == AbsWebTask.TaskResult.SUCCEED) {
            return (File) mTask.getParseResult();
        }
        return null;
    }

    /**
     * Makes up to ten synchronous attempts with a one-second pause after each failure, including
     * the last. A success returns the parsed version, which may be null. If all ten fail, an
     * IOException carrying the last result is thrown. An interrupted sleep is only printed and the
     * loop goes on.
     */
    private AppVersion loadAppVersion(int _phoneType) throws IOException {
        AppVersionCheckTask mTask = new AppVersionCheckTask(_phoneType);
        AbsWebTask.TaskResult mResult = null;
        writeLog("start check type " + _phoneType);
        for (int i = 0; i < 10; i++) {
            mResult = mTask.doTaskSync();
            writeLog("check result:" + mResult);
            if (mResult == AbsWebTask.TaskResult.SUCCEED) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mResult == AbsWebTask.TaskResult.SUCCEED) {
            AppVersion _AppVersion = (AppVersion) mTask.getParseResult();
            if (_AppVersion != null) {
                writeLog("check appVersion " + _AppVersion.getAV_VERSION_CODE());
            }
            return _AppVersion;
        }
        throw new IOException("result=" + mResult);
    }

    /**
     * Chooses between installing through this app and asking the service to update itself. The
     * parameter mActivity hides the field, so the activity read when doTask called in is the one
     * used.
     */
    private void installApp(final Activity mActivity, final File mFile, final AppVersion mAppVersion) {
        // 类型4、未安装旧版本或新安装时由本应用安装，否则通知服务自行更新
        if (mAppVersion.getAV_PHONE_TYPE() == 4 || mAppVersion.getVersionOld() <= 0 || mAppVersion.isServiceNewInstallByGooddriver()) {
            // With no usable activity, the installer intent is started from the application
            // context, without the prompt.
            if (mActivity == null || mActivity.isFinishing()) {
                final Intent mIntent = AppTool.getInstallIntent(mApp, mFile);
                ActivityHelper.startActivity(mApp, mIntent);
                return;
            }
            // Dialog work must run on the UI thread; a dialog already showing is kept and no
            // second one is opened.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDialog != null && mDialog.isShowing()) return;
                    log(mActivity, "Dialog show");
                    mDialog = ShowHelper.showDialog(mActivity, mAppVersion.getAV_VERSION_NAME(), mAppVersion.getUpdateMessage(mApp), new Callback<Void>() {
                        @Override
                        public void callback(Void result) {
                            log(mActivity, "Dialog hide");
                            // Cleared before launching the installer so a later check may show a
                            // fresh dialog.
                            mDialog = null;
                            final Intent mIntent = AppTool.getInstallIntent(mApp, mFile);
                            ActivityHelper.startActivity(mApp, mIntent);
                        }
                    });
                }
            });
        } else {
            notifyUpdate(mApp, mFile, mAppVersion);
        }
    }

    /**
     * Broadcast limited to the service package, carrying the APK's absolute path and the new
     * version code so the service can install it itself.
     */
    private static void notifyUpdate(Context _context, File _APK, AppVersion _AppVersion) {
        Intent mIntent;
        if (_AppVersion.getAV_PHONE_TYPE() == 6) {
            mIntent = new Intent(ACTION_UPDATE_MIRROR);
        } else {
            mIntent = new Intent(ACTION_UPDATE_MIRROR_NEW_PACKAGE);
        }
        mIntent.setPackage(REARVIEW_SERVICE_PACKAGE_NAME);
        mIntent.putExtra("apkPath", _APK.getAbsolutePath());
        mIntent.putExtra("version", _AppVersion.getAV_VERSION_CODE());
        _context.sendBroadcast(mIntent);
    }

    /**
     * A null signature maps to NONE; a signature equal to neither constant maps to UNKNOWN, which
     * doTask treats like NONE.
     */
    private static int getSignatureType(Context context) {
        String mSignatureMD5 = AppTool.getSignature(context, REARVIEW_SERVICE_PACKAGE_NAME);
        if (mSignatureMD5 == null) {
            return SIGNATURE_TYPE_NONE;
        }
        if (mSignatureMD5.equals(SIGNATURE_OLD)) {
            return SIGNATURE_TYPE_OLD;
        } else if (mSignatureMD5.equals(SIGNATURE_NEW)) {
            return SIGNATURE_TYPE_NEW;
        }
        return SIGNATURE_TYPE_UNKNOWN;
    }

    /**
     * Prefixes the activity's simple class name and a space, or nothing when the activity is null,
     * as when hideDialog runs after onStop has unbound it.
     */
    private static void log(Activity _activity, String _value) {
        String mActivityName = _activity == null ? "" : _activity.getClass().getSimpleName() + " ";
        writeLog(mActivityName + _value);
    }

    private static void writeLog(String _value) {
        LogHelper.write(TAG + " " + _value);
    }

}
