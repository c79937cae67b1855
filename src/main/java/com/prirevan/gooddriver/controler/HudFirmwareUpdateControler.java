/*
 * Runs the HUD firmware update flow as a singleton driven by version reports from the HUD. The
 * constructor registers a version listener on HudNaviController, so each reported version is first
 * pushed to the server and then checked against a local record keyed by user, vehicle, P_ID and
 * D_MARK_CODE. A missing or outdated record causes a server fetch and then a wait for the user. A
 * matching record has its state examined, and with auto update it can lead to downloading the
 * application firmware file and streaming its bytes to the HUD. When the transfer finishes, a
 * history entry is saved, the HUD is reset and a delayed version request follows; the next version
 * report then marks the update complete. The isUpdating flag blocks re-entry, isWaitingReset
 * carries completion across the reset, and setVehicle and setContext must be called before reports
 * arrive or the check ends in failure.
 */
package com.prirevan.gooddriver.controler;

import android.content.Context;

import com.prirevan.gooddriver.hud.ble.HudNaviController;
import com.prirevan.gooddriver.model.bean.DEVICE;
import com.prirevan.gooddriver.model.bean.USER_VEHICLE;
import com.prirevan.gooddriver.model.json.firmware.FirmwareHudUpdateHistory;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;
import com.prirevan.gooddriver.sqlite.firmware.HudFirmwareDatabaseAgent;
import com.prirevan.gooddriver.sqlite.firmware.HudUpdateInfo;
import com.prirevan.gooddriver.task.web.CommonDownloadTask;
import com.prirevan.gooddriver.task.web.DeviceUpdateTask;
import com.prirevan.gooddriver.task.web.HudFirmwareLoadTask;
import com.prirevan.gooddriver.task.web.extra.AbsWebResponseResult;
import com.prirevan.gooddriver.task.web.extra.WebRequestListener;
import com.prirevan.gooddriver.task.web.extra.WebResponseMessage;
import com.prirevan.gooddriver.task.web.firmware.HudFirmwareUpdateHistoryAddTask;
import com.prirevan.gooddriver.tool.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;

/**
 * <H1>HUD固件升级控制器</H1>
 */

public class HudFirmwareUpdateControler {

    /**
     * Lazily created single instance; volatile so the double-checked locking in getInstance sees a
     * fully built object.
     */
    private static volatile HudFirmwareUpdateControler sInstance;
    /**
     * Used here only to ask RearviewDeviceManager whether the device is a rearview unit before
     * closing the controller.
     */
    private Context mContext;
    /**
     * Vehicle whose HUD is being updated; while it or its HUD is null, checkVersion ends
     * immediately with onUpdateFail.
     */
    private USER_VEHICLE mVehicle;
    //是否升级中
    private boolean isUpdating = false;
    //是否等待重启
    private boolean isWaitingReset = false;
    /**
     * Record of the update currently being transferred, assigned only in starUpdate;
     * completeUpdate and pauseUpdate write its state without a null check, forceCancelUpdate
     * checks for null first.
     */
    private HudUpdateInfo mHudUpdateInfo = null;
    /**
     * Single optional listener; every callback site checks it for null first.
     */
    private OnHudUpdateRefreshLister refreshListener = null;

    private HudFirmwareUpdateControler() {

        // Registered once because the singleton constructor runs once; each version the HUD
        // reports is uploaded first and then compared by checkVersion.
        HudNaviController.getInstance().setOnHudUpdateVersionLister(new HudNaviController.OnHudUpdateVersionLister() {
            @Override
            public void onDeviceVersion(String device_version) {
                uploadDevice(mVehicle, device_version);
                checkVersion(device_version);
            }

            @Override
            public void onCloseController() {
                // Closing the controller drops both flags, so a pending reset is forgotten and the
                // next version report starts a fresh check.
                isUpdating = false;
                isWaitingReset = false;
            }
        });

    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Double-checked locking: the unsynchronized check avoids locking after creation, and the
     * inner check stops two threads from both constructing.
     */
    public static HudFirmwareUpdateControler getInstance() {
        if (null == sInstance) {
            synchronized (HudFirmwareUpdateControler.class) {
                if (null == sInstance)
                    sInstance = new HudFirmwareUpdateControler();
            }
        }
        return sInstance;
    }

    /**
     * Runs the same steps as a real version report, but sets the vehicle first, so the flow can be
     * started without the HUD sending its version.
     */
    public void test(USER_VEHICLE mVehicle, String device_version) {
        setVehicle(mVehicle);
        uploadDevice(mVehicle, device_version);
        checkVersion(device_version);
    }


    public void setVehicle(USER_VEHICLE mVehicle) {
        this.mVehicle = mVehicle;
    }

    public boolean isTheSameVehicle(int UV_ID) {
        // Reports false when no vehicle has been set, even if UV_ID would match nothing.
        if (mVehicle == null)
            return false;
        return mVehicle.getUV_ID() == UV_ID;
    }

    /**
     * Stores the reported version on the cached DEVICE and sends it to the server; the listener
     * gets the version even when there is no vehicle or HUD.
     */
    private void uploadDevice(USER_VEHICLE mVehicle, String device_version) {
        if (mVehicle != null) {
            DEVICE mDevice = mVehicle.getHUD();
            if (mDevice != null) {
                mDevice.setD_ATI_VERSION(device_version);
                new DeviceUpdateTask(new DeviceUpdateTask.DeviceUpdateParam().setU_ID(mVehicle.getU_ID())
                        .setD_MARK_CODE(mDevice.getD_MARK_CODE()).setD_ATI_VERSION(device_version)).start();
            }
        }
        if (refreshListener != null) {
            refreshListener.onRefreshVersion(device_version);
        }
    }

    private void checkVersion(String device_version) {
        // isUpdating stays true from here until one of the exit branches clears it, so overlapping
        // reports during a check, download or transfer are dropped.
        if (isUpdating) {
            LogHelper.write("checkVersion进程锁死");
            return;
        }
        isUpdating = true;
        // A version report after a reset is the signal that the last transfer succeeded, so the
        // stored record is marked done before the normal comparison runs.
        if (isWaitingReset) {
            isWaitingReset = false;
            completeUpdate();
        }
        if (mVehicle == null || mVehicle.getHUD() == null) {
            LogHelper.write("没有车辆信息，结束升级流程");
            isUpdating = false;
            if (null != refreshListener) {
                refreshListener.onUpdateFail("没有车辆信息");
            }
            // This check appears on every exit path: the controller is closed only when it runs in
            // background mode and the device is not a rearview unit.
            if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                HudNaviController.getInstance().closeController();
            }
            return;
        }

        //通过用户ID，UV_ID，P_ID，D_MARK_CODE查询是否存在本地固件配置信息
        HudUpdateInfo mHudUpdateInfo = HudFirmwareDatabaseAgent.getHudUpdateInfo(UserControler.getUserId(), mVehicle.getUV_ID(),
                mVehicle.getHUD().getP_ID(), mVehicle.getHUD().getD_MARK_CODE());
        // The record comes from a local variable, not the field; the field is left untouched until
        // an update actually starts.
        if (mHudUpdateInfo != null) {
            //判断当前HUD显示版本是否与本地配置信息一致
            if (!mHudUpdateInfo.getCURRENT_VERSION().equals(device_version)) {
                LogHelper.write("本地版本号" + mHudUpdateInfo.getCURRENT_VERSION() + ",需请求接口获取固件配置信息");
                HudFirmwareDatabaseAgent.deleteHudUpdateInfo(UserControler.getUserId(), mVehicle.getUV_ID(),
                        mVehicle.getHUD().getP_ID(), mVehicle.getHUD().getD_MARK_CODE());
                if (null != refreshListener) {
                    refreshListener.onRefreshHudInfo(null);
                }
                getLastHudFirmware(device_version);
            } else {
                LogHelper.write("当前HUD版本与本地固件配置的当前版本一致");
                checkUpdateStatus(mHudUpdateInfo);
            }
        } else {
            LogHelper.write("本地没有固件配置信息,需请求接口获取固件配置信息");
            getLastHudFirmware(device_version);
        }
    }

    /**
     * 获取最新的HUD固件配置信息
     */
    private void getLastHudFirmware(String device_version) {
        // Fetches config only and never starts a transfer; every outcome clears isUpdating, and
        // only success notifies the listener, leaving the user to confirm the update.
        LogHelper.write("调用接口获取固件配置信息");
        new HudFirmwareLoadTask(UserControler.getUserId(), mVehicle, device_version).start(new WebRequestListener() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onSucceed(Object o) {
                // The task delivers the parsed config as a HudUpdateInfo.
                HudUpdateInfo data = (HudUpdateInfo) o;
                LogHelper.write("已成功获取最新固件配置，需等待用户确认升级");
                isUpdating = false;
                if (null != refreshListener) {
                    refreshListener.onRefreshHudInfo(data);
                    refreshListener.onUpdateReady();
                }
                if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                    HudNaviController.getInstance().closeController();
                }
            }

            @Override
            public void onFailed(WebResponseMessage webResponseMessage) {
                LogHelper.write("退出升级流程");
                isUpdating = false;
                if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                    HudNaviController.getInstance().closeController();
                }
            }

            @Override
            public void onError(AbsWebResponseResult absWebResponseResult) {
                LogHelper.write("退出升级流程");
                isUpdating = false;
                if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                    HudNaviController.getInstance().closeController();
                }
            }

            @Override
            public void onPostExecute() {

            }

            @Override
            public boolean isCancel() {
                // Returning false means this request is never cancelled from here.
                return false;
            }
        });
    }

    /**
     * 检查固件当前版本与数据库中当前版本一致时,然后判断升级状态，非自动升级流程需用户确认
     */
    private void checkUpdateStatus(HudUpdateInfo mHudUpdateInfo) {
        if (mHudUpdateInfo != null) {
            // The switch only logs; the decisions below test the same state values directly.
            switch (mHudUpdateInfo.getState()) {
                case 0:
                    LogHelper.write("本地固件配置状态为：未升级");
                    break;
                case 1:
                    LogHelper.write("本地固件配置状态为：升级中");
                    break;
                case 2:
                    LogHelper.write("本地固件配置状态为：升级完毕");
                    break;
                case 3:
                    LogHelper.write("本地固件配置状态为：暂停中");
                    break;
                case 4:
                    LogHelper.write("本地固件配置状态为：已取消");
                    break;

            }
            // State 2 means already done; this exit closes a background controller without the
            // rearview check that the other exits use.
            if (mHudUpdateInfo.getState() == 2) {
                LogHelper.write("退出升级流程");
                isUpdating = false;
                if (HudNaviController.getInstance().isModeBackground()) {
                    HudNaviController.getInstance().closeController();
                }
            } else {
                // With auto update, state 4 (cancelled) and 0 (not confirmed) stop the flow, while
                // 1 (in progress), 3 (paused) and any other value resume the transfer; without
                // auto update the listener is told the update is ready and the user drives it.
                if (HudNaviController.getInstance().supportAutoUpdate()) {
                    if (mHudUpdateInfo.getState() == 4) {
                        LogHelper.write("检查到用户终止本固件升级，退出升级流程");
                        isUpdating = false;
                        if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                            HudNaviController.getInstance().closeController();
                        }
                    } else if (mHudUpdateInfo.getState() == 0) {
                        LogHelper.write("检查到用户未确认本固件升级，退出升级流程");
                        isUpdating = false;
                        if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                            HudNaviController.getInstance().closeController();
                        }
                    } else {
                        checkFirmwareFile(mHudUpdateInfo);
                    }
                } else {
                    LogHelper.write("准备就绪");
                    isUpdating = false;
                    if (null != refreshListener) {
                        refreshListener.onUpdateReady();
                    }
                }
            }
        } else {
            LogHelper.write("本地固件配置信息不存在，结束升级流程");
            isUpdating = false;
            if (null != refreshListener) {
                refreshListener.onUpdateFail("本地固件配置信息不存在");
            }
            if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                HudNaviController.getInstance().closeController();
            }
        }
    }

    /**
     * Public and sets isUpdating itself, so it can be entered directly, for example after the user
     * confirms, as well as from checkUpdateStatus.
     */
    public void checkFirmwareFile(final HudUpdateInfo hudUpdateInfo) {
        isUpdating = true;
        //首先判断本地存不存在要更新的系统文件（根据固件类型，目前需要更新的是应用层）
        if (hudUpdateInfo != null && hudUpdateInfo.getFIRMWARE_APPLICATION() != null) {
            File file = hudUpdateInfo.getFIRMWARE_APPLICATION().getFile();
            // Only the application-layer file is checked and downloaded; the UI firmware is not
            // handled on this path.
            if (!file.exists()) {
                LogHelper.write("文件" + file.getAbsolutePath() + "不存在");
                new CommonDownloadTask(hudUpdateInfo.getFIRMWARE_APPLICATION().getFHC_URL(), file, -1).start(new WebRequestListener() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onSucceed(Object o) {
                        // The download task hands back the saved file, and the same HudUpdateInfo
                        // then drives the transfer.
                        File data = (File) o;
                        LogHelper.write("文件" + data.getAbsolutePath() + "下载成功");
                        starUpdate(hudUpdateInfo);
                    }

                    @Override
                    public void onFailed(WebResponseMessage webResponseMessage) {
                        LogHelper.write("文件下载失败，结束升级流程");
                        isUpdating = false;
                        if (null != refreshListener) {
                            refreshListener.onUpdateFail("文件下载失败");
                        }
                        if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                            HudNaviController.getInstance().closeController();
                        }
                    }

                    @Override
                    public void onError(AbsWebResponseResult absWebResponseResult) {
                        LogHelper.write("文件下载出错，结束升级流程");
                        isUpdating = false;
                        if (null != refreshListener) {
                            refreshListener.onUpdateFail("文件下载出错");
                        }
                        if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                            HudNaviController.getInstance().closeController();
                        }
                    }

                    @Override
                    public void onPostExecute() {

                    }

                    @Override
                    public boolean isCancel() {
                        return false;
                    }
                });
            } else {
                LogHelper.write("文件" + file.getAbsolutePath() + "存在");
                starUpdate(hudUpdateInfo);
            }
        } else {
            LogHelper.write("没有应用层固件信息，结束升级流程");
            isUpdating = false;
            if (null != refreshListener) {
                refreshListener.onUpdateFail("没有应用层固件信息");
            }
            if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                HudNaviController.getInstance().closeController();
            }
        }
    }


    /**
     * Each call replaces the finish listener on HudNaviController, so callbacks always refer to
     * the record passed in the latest call.
     */
    public void starUpdate(final HudUpdateInfo hudUpdateInfo) {

        LogHelper.write("开始执行升级HUD固件");
        HudNaviController.getInstance().setOnHudUpdateFinishLister(new HudNaviController.OnHudUpdateFinishLister() {
            @Override
            public void updataProgress(float progress) {
                // The progress value is forwarded unchanged from HudNaviController.
                if (null != refreshListener) {
                    refreshListener.onUpdateProgress(progress);
                }
            }

            @Override
            public void updateFinish() {
                LogHelper.write("已完成升级HUD固件");
                // process is passed as the history type; starUpdate always sets it to 1, so the
                // entry describes the application firmware.
                addUpdateHistory(hudUpdateInfo, hudUpdateInfo.getProcess());
                // Set before the reset so that the version report after reboot takes the
                // completion branch in checkVersion.
                isWaitingReset = true;
                isUpdating = false;
                HudNaviController.getInstance().resetHUD();

                //重启后再次获取设备信息，5秒后将重启标志设置为false
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogHelper.write("开始休眠5秒");
                            Thread.sleep(5 * 1000);
                            HudNaviController.getInstance().setIsResetting(false);
                            HudNaviController.getInstance().getDeviceVerSion();
                        } catch (InterruptedException e) {
                            // If the sleep is interrupted, the version is not requested, so
                            // completion waits for some other version report.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

            @Override
            public void updateFail() {
                isUpdating = false;
                if (null != refreshListener) {
                    refreshListener.onUpdateFail("固件升级失败");
                }
                if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
                    HudNaviController.getInstance().closeController();
                }
            }

            @Override
            public void onUpdatePause() {
                // A pause from the HUD goes through the same path as a user pause, saving state 3.
                pauseUpdate();
            }
        });
        // Kept in the field so that completion, pause and cancel can update this record later.
        mHudUpdateInfo = hudUpdateInfo;
        boolean isBegin = false;
        // Only a record in state 0 starts from scratch; state 1, 3 or any other value is passed as
        // a resume to the HUD.
        if (hudUpdateInfo.getState() == 0) {
            isBegin = true;
        }
        // State 1 and process 1 are saved before the transfer begins, so a restart sees an
        // in-progress application update.
        hudUpdateInfo.setState(1);
        hudUpdateInfo.setProcess(1);
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateInfo(hudUpdateInfo);
        // The whole firmware file is read into memory and handed over in one call.
        HudNaviController.getInstance().starUpdate(fileToByte(hudUpdateInfo.getFIRMWARE_APPLICATION().getFile()), isBegin);
    }

    /**
     * 完成升级
     */

    private void completeUpdate() {
        // Saves state 2 for the record of the last transfer and reports success before any
        // controller close.
        LogHelper.write("固件升级流程完毕");
        mHudUpdateInfo.setState(2);
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateInfo(mHudUpdateInfo);
        if (null != refreshListener) {
            refreshListener.onUpdateSuccess();
        }
        if (HudNaviController.getInstance().isModeBackground() && !RearviewDeviceManager.isRearview(mContext)) {
            HudNaviController.getInstance().closeController();
        }
    }


    /**
     * Copies the file through a 1024-byte buffer; a 2500-byte file takes reads of 1024, 1024 and
     * 452 bytes, then -1 ends the loop. Returns null if the file is missing or a read fails.
     */
    private byte[] fileToByte(File filePath) {
        try {
            FileInputStream in = new FileInputStream(filePath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            return out.toByteArray();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 增加升级历史记录
     */
    private void addUpdateHistory(HudUpdateInfo hudUpdateInfo, int updateType) {
        // Builds a history entry from the record, keyed by user, vehicle and mark code, with the
        // current version as the starting version.
        LogHelper.write("提交HUD固件升级记录" + hudUpdateInfo.getU_ID() + "," + hudUpdateInfo.getUV_ID() + "," + hudUpdateInfo.getD_MARK_CODE());
        FirmwareHudUpdateHistory mFirmwareUpdateHistory = new FirmwareHudUpdateHistory();
        mFirmwareUpdateHistory.setU_ID(hudUpdateInfo.getU_ID());
        mFirmwareUpdateHistory.setUV_ID(hudUpdateInfo.getUV_ID());
        mFirmwareUpdateHistory.setD_MARK_CODE(hudUpdateInfo.getD_MARK_CODE());
        mFirmwareUpdateHistory.setUFHUH_FROM_VERSION(hudUpdateInfo.getCURRENT_VERSION());
        mFirmwareUpdateHistory.setUFHUH_ADD_TIME(new Date());
        // Type 1 takes id, type and target version name from the application firmware and type 2
        // from the UI firmware; any other value returns before anything is saved or sent.
        if (updateType == 1) {
            mFirmwareUpdateHistory.setFHC_ID(hudUpdateInfo.getFIRMWARE_APPLICATION().getFHC_ID());
            mFirmwareUpdateHistory.setFHC_TYPE(hudUpdateInfo.getFIRMWARE_APPLICATION().getFHC_TYPE());
            mFirmwareUpdateHistory.setUFHUH_TO_VERSION(hudUpdateInfo.getFIRMWARE_APPLICATION().getFHC_NAME());
        } else if (updateType == 2) {
            mFirmwareUpdateHistory.setFHC_ID(hudUpdateInfo.getFIRMARE_UI().getFHC_ID());
            mFirmwareUpdateHistory.setFHC_TYPE(hudUpdateInfo.getFIRMARE_UI().getFHC_TYPE());
            mFirmwareUpdateHistory.setUFHUH_TO_VERSION(hudUpdateInfo.getFIRMARE_UI().getFHC_NAME());
        } else {
            return;
        }

        //保存到数据库
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateHistory(mFirmwareUpdateHistory);
        // The listener sees the entry after the local save and before the server upload is
        // started.
        if (null != refreshListener) {
            refreshListener.onRefreshLastHistory(mFirmwareUpdateHistory);
        }

        //保存到服务器
        new HudFirmwareUpdateHistoryAddTask(mFirmwareUpdateHistory).start();
    }


    /**
     * Stops the transfer on the HUD and saves state 3, which a later auto-update check treats as
     * resumable.
     */
    public void pauseUpdate() {
        LogHelper.write("执行暂停升级");
        HudNaviController.getInstance().cancelUpdate();
        isUpdating = false;
        mHudUpdateInfo.setState(3);
        HudFirmwareDatabaseAgent.addOrUpdateHudUpdateInfo(mHudUpdateInfo);
    }


    /**
     * Saves state 4 so that an auto-update check will not restart this firmware; the null check
     * allows cancelling before any transfer started.
     */
    public void forceCancelUpdate() {
        LogHelper.write("执行终止升级");
        HudNaviController.getInstance().cancelUpdate();
        isUpdating = false;
        if (mHudUpdateInfo != null) {
            mHudUpdateInfo.setState(4);
            HudFirmwareDatabaseAgent.addOrUpdateHudUpdateInfo(mHudUpdateInfo);
        }
    }


    /**
     * HUD固件升级刷新的监听
     */
    public interface OnHudUpdateRefreshLister {
        /**
         * Receives null when a stale local record has just been deleted.
         */
        void onRefreshHudInfo(HudUpdateInfo mHudUpdateInfo);

        void onRefreshVersion(String device_version);

        void onRefreshLastHistory(FirmwareHudUpdateHistory mFirmwareUpdateHistory);

        void onUpdateProgress(float progress);

        /**
         * Fired after fresh config is fetched, or when the HUD does not support auto update and
         * the user must start the transfer.
         */
        void onUpdateReady();

        /**
         * The message is a short reason from the branch that ended the flow.
         */
        void onUpdateFail(String msg);

        void onUpdateSuccess();
    }

    /**
     * Replaces any earlier listener; passing null stops all callbacks.
     */
    public void setHudUpdateRefreshListener(OnHudUpdateRefreshLister listener) {
        refreshListener = listener;
    }
}
