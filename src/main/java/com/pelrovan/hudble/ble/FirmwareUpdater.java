/*
 * Splits a firmware image, given as bytes or read from a file path, into 16-byte packets and
 * streams them to the HUD through a HudCommander one packet at a time. beginUpdate or startUpdate
 * checks the image header against the HUDDevice set by setDevice, then either sends the version
 * and packet count or resumes at a given packet. Each later sendNextPacket call advances
 * packetIndex and sends the next packet, while a 3-second Timer resends the current packet if no
 * further call arrives first. Progress reaches the UpdateCallback through a main-looper Handler,
 * and the updating flag, packetIndex and timer fields are shared with the Timer thread under the
 * object's monitor.
 */
package com.pelrovan.hudble.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelrovan.hudble.HUDDevice;
import com.pelrovan.hudble.utils.HUDLog;
import com.pelrovan.hudble.utils.HUDUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class FirmwareUpdater {
    private final String logTag = "UpdataManager";
    private final int MSG_START = 100;
    private final int MSG_PROGRESS = 111;
    private final int MSG_FINISHED = 101;
    /**
     * Message codes posted to handler; in the byte-array constructor's handler MSG_VERIFY flushes
     * the sender and re-posts itself.
     */
    private final int MSG_VERIFY = 102;

    private Handler handler;
    private HudCommander packetSender;

    private String filePath;

    private byte[] fileData;

    /**
     * True from a successful beginUpdate or startUpdate until stopUpdate or pauseUpdate;
     * sendNextPacket and ResendTask do nothing while it is false.
     */
    private boolean updating = false;

    /**
     * Filled by splitIntoPackets; packetIndex is the index of the packet last sent, and -1 while
     * only the version and count have gone out.
     */
    private List<byte[]> packets;
    private int packetIndex;
    private UpdateCallback updateListener;
    private ResendTask resendTask;
    private Timer timer;
    private HUDDevice device;


    /**
     * 通过传递byte字节升级蓝牙hud
     *
     * @param bytes 图层升级文件bytes
     * @param hud   蓝牙操作类
     */
    FirmwareUpdater(byte[] bytes, HudCommander hud) {
        this.fileData = bytes;
        this.packetSender = hud;
        this.packetIndex = -1;
        updating = false;

        // Callbacks run on the main thread whatever thread posts the message, including the Timer
        // thread that reaches sendPacket through ResendTask.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_START) {
                    if (null != updateListener) {
                        updateListener.onProgress(0);
                    }
                } else if (msg.what == MSG_PROGRESS) {
                    float progress = (float) msg.obj;

                    if (null != updateListener) {
                        updateListener.onProgress(progress);
                    }
                } else if (msg.what == MSG_FINISHED) {
                    if (null != updateListener) {
                        updateListener.onFinished();
                    }
                } else if (msg.what == MSG_VERIFY) {
                    HUDLog.w(logTag, "检验升级文件.");
                    if (null != packetSender) {
                        packetSender.flush();
                    }

                    // Because it re-posts itself, the flush repeats every 1000 ms once sendPacket
                    // starts verification, until cancelVerifyTimeout removes pending MSG_VERIFY
                    // messages.
                    handler.sendEmptyMessageDelayed(MSG_VERIFY, 1000);
                }
            }
        };
    }

    /**
     * 创建一个通过路径更新的类
     *
     * @param path 升级文件路径
     * @param hud  蓝牙操作类
     */
    FirmwareUpdater(String path, HudCommander hud) {
        this.filePath = path;
        this.packetSender = hud;
        this.packetIndex = -1;
        updating = false;

        // This handler has branches for start, progress and finish only, so a MSG_VERIFY posted by
        // sendPacket takes no action here.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_START) {
                    if (null != updateListener) {
                        updateListener.onProgress(0);
                    }
                } else if (msg.what == MSG_PROGRESS) {
                    float progress = (float) msg.obj;

                    if (null != updateListener) {
                        updateListener.onProgress(progress);
                    }
                } else if (msg.what == MSG_FINISHED) {
                    if (null != updateListener) {
                        updateListener.onFinished();
                    }
                }
            }
        };
    }

    /**
     * 设置更新事件监听器
     *
     * @param listener 监听器
     */
    void setUpdateListener(UpdateCallback listener) {
        this.updateListener = listener;
    }

    /**
     * 设置蓝牙设备信息
     *
     * @param device 蓝牙设备
     */
    void setDevice(HUDDevice device) {
        this.device = device;
    }

    /**
     * 开始升级
     *
     * @param lastPacket 当前连接设备最后一gat包版本
     */
    synchronized void beginUpdate(String lastPacket, int packetIndex) {
        byte[] bytes;

        // A non-empty filePath takes precedence; otherwise the array passed to the byte-array
        // constructor is used.
        if (TextUtils.isEmpty(this.filePath)) {
            bytes = this.fileData;
        } else {
            bytes = HUDUtils.readFile(this.filePath);
        }
        if (null == bytes || 0 == bytes.length) {
            return;
        }

        // Header bytes read unsigned with & 0xff: byte 8 is the major version, byte 9 the minor,
        // byte 10 the device id, so the image must hold at least 11 bytes.
        int major = bytes[8] & 0xff;
        int minor = bytes[9] & 0xff;
        String version = HUDUtils.formatVersion(major, minor);
        // 获取固件对应的ID版本
        HUDLog.d(logTag, "读取文件版本:" + version);
        // 获取文件的设备对应的ID
        int did = bytes[10] & 0xff;
        // device must already be set through setDevice; a different id reports -13 and nothing is
        // sent.
        if (did != device.getVersionId()) {
            HUDLog.w(logTag, "文件id===>" + did + " 设备ID=>" + device.getVersionId());
            HUDLog.w(logTag, "设备文件ID 与 升级文件ID不一致，停止更新");

            if (null != updateListener) {
                updateListener.onError(-13);
            }
            return;
        }
        // Versions are compared as doubles, so formatVersion's result and device.getVersion() must
        // parse as numbers; equal versions report -12.
        if (Double.parseDouble(version) == Double.parseDouble(device.getVersion())) {
            HUDLog.w(logTag, "文件版本 与 设备版本相同，停止更新");

            if (null != updateListener) {
                updateListener.onError(-12);
            }
            return;
        }

        // The busy check follows the header checks, so a second call during an update can still
        // report -13 or -12 but does not restart the transfer.
        if (updating) {
            return;
        }

        updating = true;
        packets = splitIntoPackets(bytes);

        HUDLog.d(logTag, "开始更新");
        HUDLog.d(logTag, "升级文件总数：" + packets.size() + "  缓存文件当前位置：" + packetIndex);
        // lastPacket is the version the device has cached; if it differs the transfer restarts
        // from the header, otherwise it resumes by sending the packet at the caller's index, which
        // must lie within packets.
        if (Double.parseDouble(lastPacket) != Double.parseDouble(version)) {
            HUDLog.d(logTag, "设备缓存版本与文件版本不相同,重新开始更新！设备版本:" + lastPacket + " 文件版本:" + version);
            this.packetIndex = -1;
            packetSender.sendTextValue(version, packets.size());
        } else {// 继续更新
            HUDLog.d(logTag, "版本号相同，继续更新");
            this.packetIndex = packetIndex;
            packetSender.sendBytes(packets.get(packetIndex), packetIndex);
        }

        // Resends after 3 s unless sendNextPacket cancels the timer first; before the first
        // packet (index -1) the resend does nothing.
        timer = new Timer();
        resendTask = new ResendTask();
        timer.schedule(resendTask, 3000);
    }

    /**
     * 开始升级
     */
    void startUpdate() {
        // Unlike beginUpdate this returns quietly when no device is set, and it arms no resend
        // timer, so nothing is resent until sendNextPacket sends packet 0.
        if (null == device) {
            return;
        }

        byte[] bytes;
        if (!TextUtils.isEmpty(this.filePath)) {
            bytes = HUDUtils.readFile(this.filePath);
        } else {
            bytes = this.fileData;
        }
        if (null == bytes || 0 == bytes.length) {
            return;
        }

        //第9，10个字节为软件版本号
        int major = bytes[8] & 0xff;
        int minor = bytes[9] & 0xff;

        HUDLog.e(logTag, "设备版本号:" + major + "." + minor);


        String version = HUDUtils.formatVersion(major, minor);
        // 获取固件对应的ID版本
        // 获取文件的设备对应的ID
        int did = bytes[10] & 0xff;
        if (did != device.getVersionId()) {
            HUDLog.w(logTag, "文件ID===>" + did + " 设备ID=>" + device.getVersionId());
            HUDLog.w(logTag, "设备文件ID 与 升级文件ID不一致，停止更新");

            if (null != updateListener) {
                updateListener.onError(-13);
            }
            return;
        }
        if (Double.parseDouble(version) == Double.parseDouble(device.getVersion())) {
            HUDLog.w(logTag, "文件版本 与 设备版本相同，停止更新");

            if (null != updateListener) {
                updateListener.onError(-12);
            }
            return;
        }

        if (updating) {
            return;
        }

        updating = true;
        packets = splitIntoPackets(bytes);
        HUDLog.d(logTag, "开始更新");

        // Always starts from the header: the device gets the version and packet count, and the
        // first sendNextPacket moves the index to 0.
        packetIndex = -1;
        packetSender.sendTextValue(version, packets.size());
    }

    /**
     * 发送下一个包
     */
    synchronized void sendNextPacket() {
        // Cancelling first keeps the pending resend of the previous packet from firing after the
        // index moves on; this happens even when not updating.
        cancelResendTimer();

        if (!updating) {
            return;
        }

        this.packetIndex++;
        // Progress comes from the new index before sending: with 3 packets, indexes 0, 1 and 2
        // give 0%, 33.3% and 66.7%, and the call reaching index 3 gives 100%.
        float progress = this.packetIndex * 1.0f / (packets.size() * 1.0f) * 100;
        Message msg = Message.obtain();
        msg.what = MSG_PROGRESS;
        msg.obj = progress;
        handler.sendMessage(msg);

        HUDLog.d(logTag, "更新包总数：" + packets.size() + "  当前发送位置：" + packetIndex + " 当前进度:" + progress + "%");
        sendPacket(packetIndex);
    }

    /**
     * 对指定数据包进行发送
     *
     * @param index 数据包数
     */
    private void sendPacket(int index) {
        // An index past the last packet ends the transfer: 100 is posted, the sender is flushed,
        // and MSG_VERIFY is scheduled one second later.
        if (index > packets.size() - 1) { // 已经全部发送完成
            HUDLog.d(logTag, "数据发送完成，校验数据包! 总数据：" + packets.size() + " 当前数据：" + index);

            Message msg = Message.obtain();
            msg.what = MSG_PROGRESS;
            msg.obj = 100f;
            handler.sendMessage(msg);

            if (null != packetSender) {
                packetSender.flush();
            }

            handler.sendEmptyMessageDelayed(MSG_VERIFY, 1000);
        } else {
            // With no sender, nothing is sent and no resend timer is armed.
            if (null != packetSender) {
                // 发送当前包
                packetSender.sendBytes(packets.get(index), index);
                // A new Timer is created per packet, so the previous one is cancelled first.
                cancelResendTimer();
                timer = new Timer();
                resendTask = new ResendTask();
                timer.schedule(resendTask, 3000);
            }
        }
    }


    /**
     * Removing pending MSG_VERIFY messages stops the repeating flush started by sendPacket.
     */
    private void cancelVerifyTimeout() {
        if (null != handler) {
            handler.removeMessages(MSG_VERIFY);
        }
    }

    /**
     * Task and Timer are both cancelled so the Timer's thread ends; timer and resendTask are
     * always set and cleared together.
     */
    private void cancelResendTimer() {
        if (null != timer) {
            resendTask.cancel();
            resendTask = null;
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 停止更新
     */
    synchronized void stopUpdate() {
        // Unlike pauseUpdate this also removes pending verify messages; packets and packetIndex
        // are kept as they are.
        cancelResendTimer();
        cancelVerifyTimeout();

        updating = false;
    }

    /**
     * 暂停更新
     */
    synchronized void pauseUpdate() {
        // Stops resends but leaves any pending MSG_VERIFY in place; a later beginUpdate can resume
        // from an index supplied by its caller.
        cancelResendTimer();
        updating = false;
    }

    /**
     * 将bytes拆分为16个的组
     *
     * @param fullBytes 升级字节
     * @return 数据包
     */
    private ArrayList<byte[]> splitIntoPackets(byte[] fullBytes) {
        ArrayList<byte[]> packets = new ArrayList<>();

        //计算可以拆分为多少个组
        int len = fullBytes.length;
        // Rounds up: 40 bytes give 2 with remainder 8, so 3 packets, the last holding bytes 32 to
        // 39 followed by 8 zero bytes.
        int count = len % 16 != 0 ? len / 16 + 1 : len / 16;

        for (int i = 0; i < count; i++) {
            byte[] bytePacket = new byte[16];
            for (int j = 0; j < bytePacket.length; j++) {
                int pos = i * 16 + j;
                if (pos < len) {
                    bytePacket[j] = fullBytes[pos];
                }
            }

            packets.add(bytePacket);
        }

        return packets;
    }

    /**
     * Runs on the Timer's own thread, so it takes the outer monitor before touching shared state.
     */
    private class ResendTask extends TimerTask {

        @Override
        public void run() {
            HUDLog.w(logTag, "补发数据=================>>>>>" + packetIndex);
            synchronized (FirmwareUpdater.this) {
                // Skips if the update has stopped, if a newer task has replaced this one, or if no
                // packet has been sent yet; otherwise sendPacket resends and arms a fresh 3-second
                // timer, so resends repeat until sendNextPacket or a stop cancels them.
                if (!updating || resendTask != this || packetIndex < 0) {
                    return;
                }

                // 重新发送当前包
                sendPacket(packetIndex);
            }
        }
    }
}
