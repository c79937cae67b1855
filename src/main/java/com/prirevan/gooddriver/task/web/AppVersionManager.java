/*
 * Checks for a newer app version and leads the user to install or download it, with separate flows
 * for rearview devices and other devices. The context is held until destroy() clears it. Every
 * public entry point, listener callback and isCancel tests for that null. This way a check result
 * that arrives after destroy is dropped. Both checks skip starting a request while
 * AppVersionUpdateManager reports a download in progress. On a rearview device, checkVersion shows
 * download progress instead.
 */
package com.prirevan.gooddriver.task.web;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.prirevan.gooddriver.task.common.Callback;
import com.prirevan.gooddriver.task.model.AppVersion;
import com.prirevan.gooddriver.task.web.extra.WebRequestListenerAdapter;
import com.prirevan.gooddriver.tool.ActivityHelper;
import com.prirevan.gooddriver.tool.FileHelper;
import com.prirevan.gooddriver.tool.ShowHelper;
import com.prirevan.gooddriver.ui.dialog.BaseMirrorDialog;
import com.prirevan.gooddriver.ui.dialog.CommonMessageDialog;
import com.prirevan.gooddriver.ui.dialog.MirrorUpdateDialog;
import com.prirevan.gooddriver.util.AppTool;

import java.io.File;

public class AppVersionManager
{
    private Context mContext;
    /**
     * Fixed at construction. It picks which dialog flow each check uses and whether
     * checkVersionWhileDriving runs at all.
     */
    private final boolean isRearview;

    public AppVersionManager(Context context, boolean isRearview)
    {
        mContext = context;
        this.isRearview = isRearview;
    }

    /**
     * Clearing the context is the only cancel signal the pending listeners observe.
     */
    public void destroy()
    {
        mContext = null;
    }

    private Context getContext()
    {
        return mContext;
    }

    private boolean isDestroy()
    {
        return getContext() == null;
    }

    public void checkVersion()
    {
        if (isDestroy())
            return;
        if (AppVersionUpdateManager.isDownloading())
        {
            if (isRearview)
                AppVersionUpdateManager.showDownloading(getContext());
            return;
        }
        new AppVersionCheckTask().start(new WebRequestListenerAdapter()
        {
            @Override
            public void onSucceed(Object data)
            {
                if (isDestroy())
                    return;
                final Context context = getContext();
                AppVersion appVersion = (AppVersion) data;
                // A null result or a version that is not newer ends the check with no UI.
                if ((appVersion == null) || !appVersion.isVersionNew(context))
                    return;
                if (isRearview)
                {
                    // This rearview branch does not consult isVersionIgnored, unlike the other two
                    // flows.
                    final File downloadFile = appVersion.getFile(context);
                    if (downloadFile.exists())
                    {
                        Dialog dialog = ShowHelper.createDialog(context,
                                "安装提示",
                                appVersion.getAV_VERSION_NAME() + " 已下载完毕，可进行安装，安装时间大约3分钟。",
                                "立即安装", "稍后安装",
                                new ShowHelper.DialogCallBack()
                                {
                                    @Override
                                    public void onCallback(int pos)
                                    {
                                        // Only position 1 launches the installer; any other
                                        // position just closes the prompt.
                                        if (pos == 1)
                                            onInstallApp(context, downloadFile);
                                    }
                                });
                        // createDialog may return null. The result is cast to CommonMessageDialog
                        // so it can be made cancelable before it is shown.
                        if (dialog != null)
                        {
                            ((CommonMessageDialog) dialog).setCanCancel(true);
                            dialog.show();
                        }
                    } else
                        AppVersionUpdateManager.showUpdateDialogWhileLogout(context, appVersion, new Callback<String>()
                        {
                            @Override
                            public void callback(String obj)
                            {
                                AppVersionUpdateManager.showDownloading(context);
                            }
                        });
                } else
                {
                    // On non-rearview devices an ignored version is skipped. An already downloaded
                    // file goes straight to the installer without a prompt.
                    if (appVersion.isVersionIgnored(context))
                        return;
                    File accessFile = appVersion.getFile(context);
                    if (accessFile.exists())
                        onInstallApp(context, accessFile);
                    else
                        AppVersionUpdateManager.showUpdateDialogWhileLogout(context, appVersion, null);
                }
            }

            @Override
            public boolean isCancel()
            {
                return isDestroy();
            }
        });
    }

    /**
     * Starts the install intent that AppTool builds for the downloaded file.
     */
    private static void onInstallApp(Context context, File downloadFile)
    {
        ActivityHelper.startActivity(context, AppTool.getInstallIntent(context, downloadFile));
    }

    /**
     * Runs only on rearview devices and only when no download is running. It shows
     * MirrorUpdateDialog prompts instead of the common message dialog.
     */
    public void checkVersionWhileDriving()
    {
        if (!isRearview)
            return;
        if (AppVersionUpdateManager.isDownloading())
            return;
        new AppVersionCheckTask().start(new WebRequestListenerAdapter()
        {
            @Override
            public void onSucceed(Object data)
            {
                if (isDestroy() || (data == null))
                    return;
                final Context context = getContext();
                AppVersion appVersion = (AppVersion) data;
                if (!appVersion.isVersionNew(context))
                {
                    // When the server version is not newer, the directory that holds the version's
                    // file is deleted, which removes any earlier download.
                    FileHelper.deleteFile(appVersion.getFile(context).getParentFile());
                    return;
                }
                if (appVersion.isVersionIgnored(context))
                    return;
                File accessFile = appVersion.getFile(context);
                if (accessFile.exists())
                    showInstallApp(context, appVersion, accessFile);
                else
                    showDownloadVersion(context, appVersion);
            }

            @Override
            public boolean isCancel()
            {
                return isDestroy();
            }
        });
    }

    /**
     * Offers installation of an already downloaded file. Position 1 launches the install intent
     * and other clicks do nothing.
     */
    private static void showInstallApp(final Context context, AppVersion appVersion, final File downloadFile)
    {
        MirrorUpdateDialog.Builder builder = new MirrorUpdateDialog.Builder();
        builder.setDownloaded(true)
                .setTitle("安装提示")
                .setMessage(appVersion.getAV_VERSION_NAME() + " 已下载完毕，可进行安装。安装时将中断连接模式，大约3分钟。")
                .setLeft("立即安装").setRight("稍后安装");
        MirrorUpdateDialog mDialog = builder.build(context);
        mDialog.setOnClickListener(new BaseMirrorDialog.OnClickListener()
        {
            @Override
            public void onClick(BaseMirrorDialog baseMirrorDialog, int pos)
            {
                if (pos == 1)
                {
                    Intent intent = AppTool.getInstallIntent(context, downloadFile);
                    ActivityHelper.startActivity(context, intent);
                }
            }
        });
        mDialog.show();
    }

    /**
     * Offers a background download. Position 1 starts it, and a progress listener is attached only
     * if the manager reports the download as running right after start.
     */
    private static void showDownloadVersion(final Context context, final AppVersion appVersion)
    {
        MirrorUpdateDialog.Builder builder = new MirrorUpdateDialog.Builder();
        builder.setDownloaded(false)
                .setTitle(appVersion.getAV_VERSION_NAME())
                .setMessage(appVersion.getUpdateMessage(context))
                .setLeft("后台更新").setRight("忽略此版本");
        MirrorUpdateDialog mDialog = builder.build(context);
        mDialog.setOnClickListener(new BaseMirrorDialog.OnClickListener()
        {
            @Override
            public void onClick(BaseMirrorDialog baseMirrorDialog, int pos)
            {
                if (pos == 1)
                {
                    AppVersionUpdateManager.start(context, appVersion);
                    if (AppVersionUpdateManager.isDownloading())
                        AppVersionUpdateManager.getInstance(context).setDownloadListener(new AppVersionUpdateManager.DownloadListener()
                        {
                            @Override
                            public void onStart(AppVersion appVersion)
                            {

                            }

                            @Override
                            public void onStop(AppVersion appVersion)
                            {

                            }

                            @Override
                            public void onUpdate(BaseDownloadTask.DownloadParams downloadParams)
                            {
                                int downloadPercent = downloadParams.getDownloadPercent();
                                // Negative percentages are skipped, so the toast only shows real
                                // progress values.
                                if (downloadPercent >= 0)
                                    ShowHelper.toast("已下载" + downloadPercent + "%，下载完成后，下次启动会提示安装");
                            }
                        });
                }
            }
        });
        mDialog.show();
    }
}
