/*
 * Connects an Android app to a BLE head-up display and relays navigation, setting and firmware
 * traffic to it. Scans and connections go through a_2.a(). connectCallback retries or gives up
 * after connect errors. Once notifications are on, it builds the per-connection objects: a
 * HUDDevice, a BleWriter session for outgoing commands, a BleReader that turns notification bytes
 * into deviceInfoCallback events, and an OdbSocketClient fed by those events. The Handler then
 * drives an ID request with timed retries, after which a DeviceChecker reports through
 * deviceTypeCallback. Disconnects clear the shared fields, and the forwarding methods drop their
 * call while no session exists.
 */
package com.pelrovan.hudble.ble;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.a.a.a_2;
import com.pelrovan.hudble.HUDConfig;
import com.pelrovan.hudble.HUDDevice;
import com.pelrovan.hudble.NaviProgress;
import com.pelrovan.hudble.net.DeviceApi;
import com.pelrovan.hudble.net.DeviceChecker;
import com.pelrovan.hudble.socket.OdbSocketClient;
import com.pelrovan.hudble.utils.ArrayUtils;
import com.pelrovan.hudble.utils.HUDLog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class HudClient extends HUDBleCommands {

    private final String logTag = "HUDClient";

    /**
     * Repeats deviceSession.init() every REQ_ID_TIMEOUT ms once the first ID request goes out.
     * stopIdTimer and the disconnect handler cancel it and set it to null, so the next ID request
     * builds a fresh one.
     */
    private CountDownTimer idRequestTimer = null;
    /**
     * Periodic init() sender that startPolling creates to take over from idRequestTimer. It is set
     * to null on disconnect so a later startPolling can create another.
     */
    private CountDownTimer pollTimer = null;

    /**
     * What codes for handler: MSG_TYPE_REQ_ID starts a round of ID requests, and MSG_TYPE_HEART
     * swaps the ID timer for the poll timer.
     */
    private static final int MSG_TYPE_HEART = 2;
    private static final int MSG_TYPE_REQ_ID = 1;
    private static final int POLL_TIMEOUT = 3000; // 消息轮询间隔
    private static final int REQ_ID_TIMEOUT = 6000; // 命令发送间隔


    /**
     * Application context from the constructor, used to build each DeviceChecker.
     */
    private Context context;

    /**
     * Set when notifications are enabled on a connection and set to null on any connect error or
     * disconnect. isReady is just device != null, and most callbacks below return early while it
     * is null.
     */
    private HUDDevice device;
    /**
     * Built in onNameReceived, so checkDevice and changeHUDStatus do nothing until some ID has
     * been received. No disconnect path clears it.
     */
    private DeviceApi hudSender;

    /**
     * Count of ID polls since the last MSG_TYPE_REQ_ID. The third poll switches to a MAC-based
     * device check.
     */
    private int retryCount = 0;
    /**
     * MSG_TYPE_HEART and the poll timer act only while this is above 0.
     */
    private int heartbeatCount = 0;

    /**
     * A final int with a constant initializer, so it can serve as a switch case label in handler.
     */
    public final int pollMessageWhat = 103;

    /**
     * Writer for the current connection. Every forwarding method checks it for null, so commands
     * sent while disconnected are dropped, not queued.
     */
    private HudCommander deviceSession;
    /**
     * Gatt from the latest connectGatt. It is closed and set to null when the client gives up
     * after connect errors or after an active disconnect.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * Built by startUpdate or restartUpdate with arguments, each call replacing the previous one.
     * The reader callbacks drive its packets, and a connect error or disconnect pauses and drops
     * it.
     */
    private FirmwareUpdater updater;
    /**
     * Reader for the current connection. It receives the bytes from the notification callback and
     * reports back through deviceInfoCallback.
     */
    private BleReadSource dataHandler;
    /**
     * Built on the current session. It receives packets from onDataReceived, and the disconnect
     * handler calls disconnectAll on it.
     */
    private OdbSocketClient cacheStore;

    private OnHUDSearchListener searchListener;
    private OnHUDConnectListener connectListener;
    private OnHUDConfigListener configListener;

    /**
     * Connect errors since the last successful connection or connect() call, compared with 5 in
     * the error handler.
     */
    private int connectAttempts = 0;
    /**
     * Set true by connect() and set from the flag the disconnect callback receives. Errors reach
     * the retry path only after a disconnect reported as not active. Example: the link drops with
     * the flag false, so the client reconnects with 5000 ms. If that fails, connectAttempts
     * becomes 1 and it retries, up to the fifth error.
     */
    private boolean activeDisconnect = false;

    // 连接状态监听器
    private com.a.a.b.b connectCallback = new com.a.a.b.b() {
        // Handles an error on a connect attempt by tearing down the update and the session, then
        // either connecting again or closing the gatt and reporting -101. device is set to null
        // first so isReady turns false and the poll messages stop.
        @Override
        public void a(com.a.a.c.b bleDevice, com.a.a.d.a error) {
            try {
                connectAttempts++;
                device = null;

                if (updater != null) {
                    updater.pauseUpdate();
                    updater = null;
                }
                if (deviceSession != null) {
                    deviceSession.reset();
                    deviceSession = null;
                }

                // connectAttempts is raised before this test. With activeDisconnect false,
                // failures 1 to 4 retry with a 5000 ms timeout and the fifth reports -101. A
                // successful connection or connect(mac, ...) sets the count back to 0.
                if (!activeDisconnect && connectAttempts < 5) {
                    // Retries always use a 5000 ms timeout and 1 for autoConnect, not the values
                    // the caller gave connect().
                    connectGatt(bleDevice.b(), 5000, 1);
                } else {
                    if (null != bluetoothGatt) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                    }
                    bluetoothGatt = null;
                    if (connectListener != null)
                        connectListener.onConnectError(-101);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs when the gatt connects. It clears the error count, then 500 ms later on the main
        // thread turns on notifications for the fixed service and characteristic UUIDs. The
        // callback passed there has three methods: one builds the connection objects, one reports
        // -12, and one forwards incoming bytes.
        @Override
        public void a(com.a.a.c.b bleDevice, BluetoothGatt bleDev, int status) {
            try {
                // Reset here so that a later drop gets the full count of retries again.
                connectAttempts = 0;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        // 开启消息通知
                        a_2.a()
                                .a(bleDevice, "0000fee9-0000-1000-8000-00805f9b34fb", "d44bc439-abfd-45a2-b575-925416129601",
                                        new com.a.a.b.e() {
                                            // Notification setup done. device is assigned first
                                            // because the handler messages test isReady. The
                                            // writer, reader and OdbSocketClient are built next,
                                            // and the reader is wired to deviceInfoCallback. It
                                            // then posts the ID request for 2500 ms and the time
                                            // pairing for 1000 ms. Success is reported at once,
                                            // before any ID arrives.
                                            @Override
                                            public void c() {
                                                // 获取id
                                                device = new HUDDevice(bleDevice.b());
                                                device.setBleDevice(bleDevice);
                                                deviceSession = new BleWriter(bleDevice);
                                                dataHandler = new BleReader(device.getMac());

                                                cacheStore = new OdbSocketClient(deviceSession);

                                                dataHandler.setListener(deviceInfoCallback);
                                                // The ID request runs 2500 ms after setup, 1500 ms
                                                // after the time pairing below.
                                                handler.sendEmptyMessageDelayed(MSG_TYPE_REQ_ID, 2500);

                                                // After 1000 ms sends the current hour and minute
                                                // with setPair, for example setPair(14, 5) at 14:05.
                                                // The null test covers a disconnect within that
                                                // second.
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    public void run() {
                                                        if (deviceSession != null) {
                                                            Calendar calendar = Calendar.getInstance();
                                                            int hou = calendar.get(Calendar.HOUR_OF_DAY);
                                                            int min = calendar.get(Calendar.MINUTE);
                                                            deviceSession.setPair(hou, min);
                                                            deviceSession.setPair(hou, min);
                                                        }
                                                    }
                                                }, 1000);

                                                if (connectListener != null)
                                                    connectListener.onConnectSuccess();
                                            }

                                            @Override
                                            public void a(com.a.a.d.a exception) {
                                                if (idRequestTimer != null)
                                                    idRequestTimer.cancel();
                                                if (connectListener != null)
                                                    connectListener.onConnectError(-12);
                                            }

                                            @Override
                                            public void a(byte[] data) {
                                                if (dataHandler == null)
                                                    return;
                                                dataHandler.onData(data);
                                            }
                                        });
                    }
                }, 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handles a disconnect. It records whether the disconnect was active and clears the
        // device, socket client, updater, session and both timers. If the drop was not active it
        // reconnects with 5000 ms; otherwise it closes the gatt and reports 0.
        @Override
        public void a(boolean isActiveDisConnected, com.a.a.c.b bleDevice, BluetoothGatt bleDev, int status) {
            try {
                HUDLog.e(logTag, "isActiveDisConnected=======>>>>" + isActiveDisConnected);
                // Stored so that connect errors during the automatic reconnect take the retry path
                // in the error handler.
                activeDisconnect = isActiveDisConnected;
                device = null;
                if (cacheStore != null)
                    cacheStore.disconnectAll();
                cacheStore = null;

                if (updater != null) {
                    updater.pauseUpdate();
                    updater = null;
                }
                if (deviceSession != null) {
                    deviceSession.reset();
                    deviceSession = null;
                }

                if (idRequestTimer != null)
                    idRequestTimer.cancel();
                idRequestTimer = null;

                if (pollTimer != null)
                    pollTimer.cancel();
                pollTimer = null;

                // connectAttempts is not reset here; after a connection that succeeded it is
                // already 0.
                if (!isActiveDisConnected) {
                    connectGatt(bleDevice.b(), 5000, 1);
                } else {
                    if (null != bluetoothGatt) {
                        bluetoothGatt.disconnect();
                        bluetoothGatt.close();
                    }
                    bluetoothGatt = null;
                    if (connectListener != null)
                        connectListener.onConnectError(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void a() {

        }
    };

    // 消息监听器
    private HUDBleCallback deviceInfoCallback = new HUDBleCallback() {
        // Receives the device ID. Removing the poll messages ends the retry chain started by
        // MSG_TYPE_REQ_ID. Each call builds a new DeviceChecker with deviceTypeCallback as its
        // listener. An empty ID is checked by MAC on channel 1 and any other ID on channel 0, so
        // "" leads to checkDevice(mac, 1). Finally it calls deviceSession.clear(), the same call
        // requestDeviceVersion makes.
        @Override
        public void onNameReceived(String gid) {
            handler.removeMessages(pollMessageWhat);
            if (device == null)
                return;
            HUDLog.d(logTag, "获取设备ID：" + gid);
            if (configListener != null)
                configListener.onDeviceId(gid);
            // 获取id成功，检查设备类型
            device.setSn(gid);
            hudSender = new DeviceChecker(context, device.getMac());
            ((DeviceChecker) hudSender).setListener(deviceTypeCallback);
            if (TextUtils.isEmpty(gid)) {
                hudSender.checkDevice(device.getMac(), 1);
            } else {
                hudSender.checkDevice(gid, 0);
            }

            if (deviceSession != null) {
                deviceSession.clear();
            }
        }

        // Version reply: ack is stored as the version string and command as the version id. It
        // then calls deviceSession.release(), the call requestHUDConfig makes, before the listener
        // hears of the version.
        @Override
        public void onResponse(int resultCode, int command, String ack) {
            if (device == null)
                return;
            HUDLog.d(logTag, "获取设备版本号===" + resultCode + " versionID:" + command);
            device.setVersion(ack);
            device.setVersionId(command);

            deviceSession.release();
            if (configListener != null) {
                configListener.onDeviceVersion(resultCode, ack);
            }
        }

        // Hands the status and file position to updater.beginUpdate. Any exception from it is
        // reported as update error -999.
        @Override
        public void onFileReceived(String status, int filePos) {
            try {
                HUDLog.d(logTag, "获取缓存版本号：" + status + "  缓存位置："
                        + filePos);
                if (updater != null) {
                    updater.beginUpdate(status, filePos);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (configListener != null)
                    configListener.onUpdataError(-999);
            }
        }

        // Tells the listener the update started, then sends the first firmware packet.
        @Override
        public void onComplete() {
            HUDLog.d(logTag, "开始更新！");
            if (configListener != null)
                configListener.onStartUpdata();
            if (updater != null) {
                updater.sendNextPacket();
            }
        }

        // Each acknowledged packet triggers the next, so the send loop runs sendNextPacket, reply,
        // onProgress, sendNextPacket. The status argument is not read.
        @Override
        public void onProgress(int status) {
            HUDLog.d(logTag, "发送更新包成功！");
            if (updater != null) {
                updater.sendNextPacket();
            }
        }

        // Final check result. The updater is stopped either way; 1 is reported as success and any
        // other value as error -10.
        @Override
        public void onStatusChanged(int status) {
            HUDLog.d(logTag, "更新包发送完成，检查更新内容："
                    + status);
            if (updater != null)
                updater.stopUpdate();

            if (status == 1) {
                if (configListener != null) {
                    configListener.onUpdataSuccess();
                }
            } else {
                if (configListener != null) {
                    configListener.onUpdataError(-10);
                }
            }
        }

        @Override
        public void onConfigLoaded(HUDConfig gid) {
            HUDLog.d(logTag, "获取设备配置信息：" + gid.toString());
            if (configListener != null)
                configListener.onDeviceConfig(gid);
        }

        @Override
        public void onVersionReceived(String s, int version) {
            if (configListener != null)
                configListener.onODBInfo(s, version);
        }

        // Raw packets go to this connection's socket client. After a disconnect it is null and
        // they are dropped.
        @Override
        public void onDataReceived(String method, int sequence, byte[] packet) {
            if (cacheStore != null) {
                cacheStore.send(method, sequence, packet);
            }
        }

    };

    /**
     * Handles results of DeviceChecker requests, branching on requestId.
     */
    private DeviceChecker.CheckListener deviceTypeCallback = new DeviceChecker.CheckListener() {
        // For requestId 5 and 6, status is parsed as an int and stored as the soft type. A
        // non-numeric status throws NumberFormatException, which the catch absorbs. For 7 the
        // stored type is flipped and reported, -7 reports an error, and 8, -8 and 9 are only
        // logged.
        @Override
        public void onSuccess(int requestId, String status, Map<String, String> resultMap) {
            try {
                if (requestId == 5) {
                    if (device != null && !TextUtils.isEmpty(status)) {
                        device.setSoftType(Integer.parseInt(status));
                    }
                } else if (requestId == 6) {
                    if (device != null && !TextUtils.isEmpty(status)) {
                        device.setSoftType(Integer.parseInt(status));
                    }
                } else if (requestId == 7) {
                    if (device != null) {
                        // Example: soft type 1 becomes 0, and 0 or 2 becomes 1.
                        device.setSoftType(device.getSoftType() == 1 ? 0 : 1);
                        HUDLog.d(logTag, "修改设备状态成功！当前设备状态：" + device.getSoftType());
                        if (configListener != null) {
                            configListener.onUpdataDeviceTypeSuccess(device.getSoftType());
                        }
                    }
                } else if (requestId == -7) {
                    if (configListener != null) {
                        configListener.onUpdataDeviceTypeError();
                    }
                } else if (requestId == 8) {
                    // 设备升级文件下载成功
                    HUDLog.d(logTag, "下载文件成功：" + status);
                } else if (requestId == -8) {
                    // 设备升级文件下载失败
                    HUDLog.e(logTag, "下载升级文件失败！");
                } else if (requestId == 9) {
                    HUDLog.d(logTag, "没有合适的更新");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int requestId, String status, Map<String, String> resultMap) {
            // 0xFFFFFFFB is the int -5, so only errors with requestId -5 reach the listener. They
            // arrive as device type 2 with the parsed status and the errorCode and errorMsg
            // entries from resultMap. Other errors are ignored.
            if (requestId == 0xFFFFFFFB) {
                if (configListener != null)
                    configListener.onDeviceType(2, Integer.parseInt(status),
                            resultMap.get("errorCode"), resultMap.get("errorMsg"));
            }
        }
    };

    /**
     * Forwards updater events to configListener unchanged. onFinished reports success, just as a
     * status of 1 does in onStatusChanged.
     */
    private UpdateCallback updateCallback = new UpdateCallback() {
        @Override
        public void onProgress(float progress) {
            if (configListener != null) {
                configListener.onUpdataProgress(progress);
            }
        }

        @Override
        public void onFinished() {
            if (configListener != null) {
                configListener.onUpdataSuccess();
            }
        }

        @Override
        public void onError(int resCode) {
            if (configListener != null) {
                configListener.onUpdataError(resCode);
            }
        }
    };

    /**
     * The Handler(Callback) constructor binds to the Looper of the thread running this
     * initializer. HudClient therefore has to be constructed on a thread that has a Looper, such
     * as the main thread, or that constructor throws.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case pollMessageWhat:
                        // retryCount is set back to 0 by each MSG_TYPE_REQ_ID. With the
                        // first poll posted 2000 ms after the ID request, polls 1 and 2 repeat the
                        // ID request and post again after 2000 ms each. The third poll, about 6000 ms
                        // in, re-checks by MAC and posts nothing more. A later connection starts
                        // the count again.
                        retryCount = retryCount + 1;
                        // A lost connection ends the poll chain, since no further message is
                        // posted.
                        if (!isReady() || device == null) {
                            handler.removeMessages(pollMessageWhat);
                        } else {
                            if (retryCount >= 3) {
                                // 尝试3次后重新检查设备
                                if (null != hudSender && null != device) {
                                    hudSender.checkDevice(device.getMac(), 1);
                                }
                            } else {
                                deviceSession.requestDeviceInfo();
                                // 超时后重新发起ID请求
                                handler.sendEmptyMessageDelayed(pollMessageWhat, 2000);
                            }
                        }
                        break;
                    // Starts a round of ID requests. It resets retryCount, sends the request and
                    // posts the first poll for 2000 ms. It sends the current time through
                    // pausePair, the call setTime makes. It then starts the repeating init timer
                    // unless one already exists.
                    case MSG_TYPE_REQ_ID:
                        HUDLog.e(logTag, "发送获取设备Id命令");
                        retryCount = 0;
                        Calendar calendar = Calendar.getInstance();
                        deviceSession.requestDeviceInfo();
                        handler.sendEmptyMessageDelayed(pollMessageWhat, 2000);
                        deviceSession.pausePair(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                        if (idRequestTimer == null) {
                            // With Long.MAX_VALUE as the total time, onFinish is never reached in
                            // practice. The timer ticks right away and then every 6000 ms until
                            // cancelled.
                            idRequestTimer = new CountDownTimer(Long.MAX_VALUE, REQ_ID_TIMEOUT) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (!isReady() || deviceSession == null)
                                        return;
                                    deviceSession.init();
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            idRequestTimer.start();
                        }
                        break;
                    // Replaces the ID timer with the poll timer, only while connected and
                    // heartbeatCount is above 0.
                    case MSG_TYPE_HEART:
                        if (isReady() && heartbeatCount > 0) {
                            stopIdTimer();
                            startPolling();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // false lets Handler.handleMessage run as well, which does nothing on a plain Handler.
            return false;
        }
    });


    /**
     * Keeps the Application as context and hands it to a_2.a().
     */
    public HudClient(Application context) {
        this.context = context;
        a_2.a().a(context);
    }

    /**
     * Listeners are plain fields read when each event fires. Every call site checks for null, so
     * setting null silences that channel.
     */
    @Override
    public void setOnHUDSearchListener(OnHUDSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void setOnHUDConnectListener(OnHUDConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    @Override
    public void setOnHUDConfigListener(OnHUDConfigListener configListener) {
        this.configListener = configListener;
    }

    /**
     * Only resumes the session and relies on an updater from an earlier startUpdate or
     * restartUpdate with arguments. Without one, the reader callbacks skip the update steps.
     */
    @Override
    public void startUpdate() {
        HUDLog.d(logTag, "开始更新，获取设备缓存版本号！");
        if (deviceSession != null)
            deviceSession.resume();
    }

    /**
     * Returns without any call or callback when the name is empty or no file exists at that path.
     * The updater captures the session and device present now, which are null when not connected.
     */
    @Override
    public void startUpdate(String fileName) {
        if (TextUtils.isEmpty(fileName))
            return;
        if (!new File(fileName).exists())
            return;
        updater = new FirmwareUpdater(fileName, deviceSession);
        updater.setDevice(device);
        updater.setUpdateListener(updateCallback);
        HUDLog.d(logTag, "开始更新，获取设备缓存版本号！");
        if (deviceSession != null)
            deviceSession.resume();
    }

    /**
     * Same as the path version, but with no check on bytes.
     */
    @Override
    public void startUpdate(byte[] bytes) {
        updater = new FirmwareUpdater(bytes, deviceSession);
        updater.setDevice(device);
        updater.setUpdateListener(updateCallback);
        HUDLog.d(logTag, "开始更新，获取设备缓存版本号！");
        if (deviceSession != null)
            deviceSession.resume();
    }

    /**
     * Starts the current updater again, for example after stopUpdate paused it. Does nothing if
     * there is no updater.
     */
    @Override
    public void restartUpdate() {
        if (updater != null)
            updater.startUpdate();
    }

    /**
     * Passes versionName to the String constructor used for file paths, with no empty or existence
     * check. It starts at once instead of resuming the session first.
     */
    @Override
    public void restartUpdate(String versionName) {
        updater = new FirmwareUpdater(versionName, deviceSession);
        updater.setDevice(device);
        updater.setUpdateListener(updateCallback);
        updater.startUpdate();
    }

    @Override
    public void restartUpdate(byte[] bytes) {
        updater = new FirmwareUpdater(bytes, deviceSession);
        updater.setDevice(device);
        updater.setUpdateListener(updateCallback);
        updater.startUpdate();
    }

    /**
     * Pauses but keeps the updater, so restartUpdate() can go on with it.
     */
    @Override
    public void stopUpdate() {
        if (updater != null)
            updater.pauseUpdate();
    }

    /**
     * This method and the similar forwarders below each call one HudCommander method when a
     * session exists. Their names often differ from the method they call, so check the call
     * itself: here checkUpdate calls pause.
     */
    @Override
    public void checkUpdate() {
        if (deviceSession != null) {
            deviceSession.pause();
        }
    }

    /**
     * requestDeviceVersion and checkUpdateCode both call clear(), as onNameReceived does after an
     * ID arrives.
     */
    @Override
    public void requestDeviceVersion() {
        if (deviceSession != null) {
            deviceSession.clear();
        }
    }

    @Override
    public void requestObdInfo() {
        if (deviceSession != null) {
            deviceSession.query();
        }
    }

    /**
     * Uses the serial number when one is stored and the MAC otherwise. The outcome comes back
     * through deviceTypeCallback, which onNameReceived set on this DeviceChecker.
     */
    @Override
    public void changeHUDStatus() {
        if (null == hudSender || null == device)
            return;
        String device_id = TextUtils.isEmpty(device.getSn()) ? device.getMac() : device.getSn();
        hudSender.updateDeviceType(device_id, 0);
    }

    @Override
    public void checkUpdateCode() {
        if (deviceSession != null) {
            deviceSession.clear();
        }
    }

    @Override
    public void startNavi() {
        if (deviceSession != null) {
            deviceSession.open();
        }
    }

    @Override
    public void stopNavi() {
        if (deviceSession != null) {
            deviceSession.close();
        }
    }

    @Override
    public void sendRoadCondition(int first, int second) {
        if (deviceSession != null) {
            deviceSession.sendDistance(first, second);
        }
    }

    @Override
    public void sendTwinkle(int first, int second) {
        if (deviceSession != null) {
            deviceSession.sendDuration(first, second);
        }
    }

    @Override
    public void sendTurn(int icon, int subIcon, int distance, boolean show) {
        if (deviceSession != null) {
            deviceSession.sendNaviIcon(icon, subIcon, distance, show);
        }
    }

    /**
     * Builds the icon pair from an action code. resolveRoundaboutType refines 11 and 17 by the
     * text, getRoundaboutIcon picks the sub icon, and mapIconType with parseText false picks the
     * main icon. Example: action 11 with "环岛左转" becomes type 21, giving subIcon 27 and icon 26;
     * action 2 gives subIcon 0 and icon 26. text must be non-null for actions 11, 12 and 17, which
     * read it.
     */
    @Override
    public void sendTurn(int action, String text, int distance, boolean show) {
        if (deviceSession != null) {
            int type = resolveRoundaboutType(action, text);
            int subIcon = getRoundaboutIcon(type);
            int icon = mapIconType(type, text, false);
            deviceSession.sendNaviIcon(icon, subIcon, distance, show);
        }
    }

    // 根据转向类型和导航提示文字换算HUD显示的图标编号
    private int mapIconType(int type, String text, boolean parseText) {
        if (type == 33)
            return 49;
        if (type == 62)
            return 62;
        switch (type) {
            case 2:
                if (!parseText)
                    return 26;
                if (text.contains("丁字路口左转") || text.contains("道路尽头左转"))
                    return 5;
                if (text.contains("十字路口左转") || text.contains("红绿灯路口左转"))
                    return 37;
                if (text.contains("三岔路") && text.contains("最左"))
                    return 72;
                return 26;
            case 3: {
                int rightIcon = 25;
                if (!parseText)
                    return rightIcon;
                if (text.contains("丁字路口右转") || text.contains("道路尽头右转"))
                    return 4;
                if (text.contains("十字路口右转") || text.contains("红绿灯路口右转"))
                    return 35;
                if (text.contains("入右转专用道"))
                    return 40;
                if (text.contains("三岔路") && text.contains("走最右"))
                    return 70;
                if (text.contains("前方路口右转"))
                    rightIcon = 25;
                return rightIcon;
            }
            case 4: {
                if (!parseText)
                    return 46;
                // "向左前方行驶" is tested after "靠左行驶", so text with both starts from 47, not 13.
                int leftIcon = 46;
                if (text.contains("靠左行驶"))
                    leftIcon = 13;
                if (text.contains("向左前方行驶"))
                    leftIcon = 47;
                boolean keepLeft = text.contains("靠左") || text.contains("左前方");
                if (keepLeft && (text.contains("入主路") || text.contains("入主道")))
                    return 22;
                if (text.contains("三岔路") && text.contains("走最左"))
                    return 31;
                if (text.contains("三岔路") && text.contains("走中间"))
                    return 57;
                if (keepLeft && (text.contains("沿主") || text.contains("沿辅")))
                    return 51;
                if (keepLeft && (text.contains("入匝道") || text.contains("进匝道")))
                    return 47;
                if (keepLeft && (text.contains("入辅道") || text.contains("入辅路")))
                    return 24;
                if (text.contains("靠左") && text.contains("向左前方") && text.contains("入匝道"))
                    return 47;
                if (text.contains("左前方行驶") && text.contains("不是左转"))
                    return 57;
                return text.contains("左转专用道") ? 41 : leftIcon;
            }
            case 5: {
                if (!parseText)
                    return 43;
                // As in case 4, the later "向右前方行驶" test overrides, so text with both phrases
                // starts from 44.
                int rightIcon = text.contains("靠右行驶") ? 12 : 43;
                if (text.contains("向右前方行驶"))
                    rightIcon = 44;
                boolean driveIn = text.contains("驶入") || text.contains("进入");
                if ((text.contains("靠右") || text.contains("向右前方"))
                        && (text.contains("沿主路") || text.contains("沿辅路")))
                    return 53;
                if ((text.contains("靠右行驶") || text.contains("向右前方")) && driveIn && text.contains("主路"))
                    return 43;
                if ((text.contains("靠右行驶") || text.contains("向右前方")) && driveIn && text.contains("辅路"))
                    return 19;
                if ((text.contains("向右前方") || text.contains("靠右"))
                        && (driveIn || text.contains("驶进") || text.contains("进"))
                        && text.contains("匝道"))
                    return 44;
                if ((text.contains("右前方行驶") && text.contains("不是右转"))
                        || (text.contains("三岔路") && text.contains("走中间")))
                    return 1;
                if (text.contains("三岔路") && text.contains("走最右"))
                    return 29;
                if (driveIn && text.contains("右转专用道"))
                    return 40;
                return rightIcon;
            }
            case 6:
                return 45;
            case 7:
                return 42;
            case 8:
                return 55;
            case 9:
                if (!parseText)
                    return 48;
                if (text.contains("三岔路") && (text.contains("直行") || text.contains("走中间")))
                    return 30;
                if (text.contains("三岔路") && text.contains("走最左"))
                    return 52;
                if ((text.contains("三岔路") && text.contains("走最右")) || text.contains("直行通过左三岔路"))
                    return 54;
                if (text.contains("直行通过右三岔路"))
                    return 52;
                if (text.contains("靠左沿辅路") || text.contains("靠左沿主路")
                        || text.contains("向左前方沿辅") || text.contains("向左前方沿主"))
                    return 51;
                if (text.contains("向右前方沿辅") || text.contains("向右前方沿主")
                        || text.contains("靠右沿辅路") || text.contains("靠右沿主路"))
                    return 53;
                text.contains("沿道路");
                return 48;
            case 11:
            case 17:
            case 23:
            case 27:
                return 27;
            // Reads text even with parseText false. Text with "经过环岛" and "出口" but not "驶出环岛" gives
            // 50; any other text gives 38.
            case 12:
                if (!text.contains("驶出环岛") && text.contains("经过环岛") && text.contains("出口"))
                    return 50;
                return 38;
            case 13:
                return 58;
            case 14:
                return 59;
            case 15:
                return 61;
            case 16:
                return 60;
            case 18:
                return 38;
            case 19:
            case 28:
                return 49;
            case 21:
            case 25:
                return 26;
            case 22:
            case 26:
                return 43;
            case 24:
                return 55;
            default:
                return 48;
        }
    }

    // 根据提示文字细分环岛的行驶方向
    private int resolveRoundaboutType(int type, String text) {
        if (type == 11) {
            if (text.contains("环岛直行")) {
                type = 23;
            } else if (text.contains("环岛右转")) {
                type = 22;
            } else if (text.contains("环岛左转")) {
                type = 21;
            } else if (text.contains("环岛掉头") || text.contains("环岛调头")) {
                type = 24;
            }
            return type;
        }
        if (type == 17) {
            if (text.contains("环岛直行")) {
                type = 27;
            } else if (text.contains("环岛右转")) {
                type = 26;
            } else if (text.contains("环岛左转")) {
                type = 25;
            } else if (text.contains("环岛掉头") || text.contains("环岛调头")) {
                type = 28;
            }
        }
        return type;
    }

    @Override
    public void setCall(String text) {
        if (deviceSession != null) {
            deviceSession.sendText(text);
        }
    }

    @Override
    public void sendLane(int[] lanes) {
        if (deviceSession != null) {
            deviceSession.sendLanes(lanes);
        }
    }

    /**
     * Argument order flips: enabled goes first to setFeature.
     */
    @Override
    public void sendCamera(int type, boolean enabled) {
        if (deviceSession != null) {
            deviceSession.setFeature(enabled, type);
        }
    }

    @Override
    public void setLight(int value) {
        if (deviceSession != null) {
            deviceSession.setBrightness(value);
        }
    }

    @Override
    public void setCruiseInfo(int first, int second, int third) {
        if (deviceSession != null) {
            deviceSession.sendCamera(first, second, third);
        }
    }

    /**
     * Computed by ArrayUtils alone, so it works without a connection.
     */
    @Override
    public int calcChecksum(String anErrorMsg) {
        return ArrayUtils.calcChecksum(anErrorMsg);
    }

    @Override
    public void resetHUD() {
        // 发送重启命令
        HUDLog.d(logTag, "重启设备！！！！");
        if (deviceSession != null)
            deviceSession.restart();
    }

    @Override
    public void sendSpeedLimit(int value) {
        if (deviceSession != null) {
            deviceSession.setSpeedLimit(value);
        }
    }

    @Override
    public void setSpeedCorrection(int value) {
        if (deviceSession != null) {
            deviceSession.setSpeed(value);
        }
    }

    @Override
    public void setCruise(boolean navigating) {
        if (deviceSession != null) {
            deviceSession.setNaviState(navigating);
        }
    }

    @Override
    public void sendIntervalVelocity(int first, int second, int third, int fourth) {
        if (deviceSession != null) {
            deviceSession.sendRouteInfo(first, second, third, fourth);
        }
    }

    @Override
    public void setVolume(int value) {
        if (deviceSession != null) {
            deviceSession.setVolume(value);
        }
    }

    @Override
    public void setDeviceAngle(int mode) {
        if (deviceSession != null) {
            deviceSession.setDisplayMode(mode);
        }
    }

    @Override
    public void setObdModel(int unit) {
        if (deviceSession != null) {
            deviceSession.setUnit(unit);
        }
    }

    @Override
    public void sendTimeAndDistance(int first, int second, int third) {
        if (deviceSession != null) {
            deviceSession.sendEta(first, second, third);
        }
    }

    @Override
    public void sendRoadName(boolean show, String name) {
        if (deviceSession != null) {
            deviceSession.sendRoadName(show, name);
        }
    }

    @Override
    public void showMessage(String symbolCode) {
        if (deviceSession != null) {
            deviceSession.stopText(symbolCode);
        }
    }

    @Override
    public void showSpeedRemind(int first, int second, int third, int fourth) {
        if (deviceSession != null) {
            deviceSession.sendTrafficLight(first, second, third, fourth);
        }
    }

    @Override
    public void setShortMessage(String text) {
        if (deviceSession != null) {
            deviceSession.clearText(text);
        }
    }

    /**
     * The same pausePair call MSG_TYPE_REQ_ID makes with the current clock, but here the caller
     * picks both values.
     */
    @Override
    public void setTime(int first, int second) {
        if (deviceSession != null) {
            deviceSession.pausePair(first, second);
        }
    }

    /**
     * Forwards to the DeviceChecker from the last ID; results arrive through deviceTypeCallback.
     */
    @Override
    public void checkDevice(String id, int channel) {
        if (hudSender != null) {
            hudSender.checkDevice(id, channel);
        }
    }

    @Override
    public void setShowModel(int first, int second, int third) {
        if (deviceSession != null) {
            deviceSession.sendTunnelInfo(first, second, third);
        }
    }

    @Override
    public void sendNaviProgress(int first, int second, List<NaviProgress> progressList) {
        if (deviceSession != null) {
            deviceSession.sendNaviProgress(first, second, progressList);
        }
    }

    @Override
    public void setDeviceSetting(int first, int second, int third, int fourth) {
        if (deviceSession != null) {
            deviceSession.sendServiceArea(first, second, third, fourth);
        }
    }

    /**
     * The flag goes to setMute.
     */
    @Override
    public void setAutoLight(boolean mute) {
        if (deviceSession != null) {
            deviceSession.setMute(mute);
        }
    }

    @Override
    public void setFuelAndTempAndSpeed(int first, int second, int third) {
        if (deviceSession != null) {
            deviceSession.sendDate(first, second, third);
        }
    }

    @Override
    public void stopScan() {
        a_2.a().m();
    }

    @Override
    public boolean isBluetoothEnabled() {
        return a_2.a().n();
    }

    /**
     * True from the moment notifications are on until a connect error or disconnect clears device.
     * It does not depend on an ID having arrived.
     */
    @Override
    public boolean isReady() {
        return device != null;
    }

    /**
     * Passes a scan rule and a callback to a_2.a(). Each device found is wrapped in a new
     * HUDDevice and passed to onSearchResult, and the list callback only reports onSearchStopped.
     * The local device shadows the field, so scanning never touches connection state.
     */
    @Override
    public void startScan(int mode) {
        com.a.a.e.b scanRuleConfig = (new com.a.a.e.b.a())
                .a(true, "CMTHUD", "HUD", "HUD-DC", "C2-BT1")
                .a(true)
                .a(mode).a();
        a_2.a().a(scanRuleConfig);
        a_2.a().a(new com.a.a.b.i() {
            @Override
            public void c(com.a.a.c.b bleDevice) {
                HUDDevice device = new HUDDevice(bleDevice.b());
                device.setName(bleDevice.a());
                device.setBleDevice(bleDevice);
                // 搜索到设备
                if (null != searchListener)
                    searchListener.onSearchResult(device);
            }

            @Override
            public void a(List<com.a.a.c.b> results) {
                // 搜索完成
                if (null != searchListener)
                    searchListener.onSearchStopped();
            }

            @Override
            public void a(boolean start) {
            }

            @Override
            public void a(com.a.a.c.b result) {
            }

        });
    }

    @Override
    public void openBluetooth() {
        a_2.a().k();
    }

    /**
     * Resets the error count and marks the disconnect as active. Example: connect(mac, 10000, 0)
     * fails, so connectAttempts becomes 1 with activeDisconnect true. The gatt is closed and -101
     * reported, with no retry.
     */
    @Override
    public void connect(String mac, int timeOut, int autoConnect) {
        HUDLog.d(logTag, "开始连接：" + mac);
        activeDisconnect = true;
        connectAttempts = 0;
        connectGatt(mac, timeOut, autoConnect);
    }

    /**
     * Sets timeOut and autoConnect on a_2.a() right before the connect call with connectCallback.
     * The callbacks' reconnects pass 5000 and 1.
     */
    private void connectGatt(String mac, int timeOut, int autoConnect) {
        a_2.a().a((long) timeOut);
        a_2.a().a(autoConnect);
        // The returned gatt is kept so that the give-up path, the active-disconnect path and
        // disconnect() can disconnect and close it.
        this.bluetoothGatt = a_2.a().a(mac, connectCallback);
    }

    /**
     * text is ignored.
     */
    @Override
    public void disconnect(String text) {
        disconnect();
    }

    /**
     * Leaves device, session and timers as they are; only the disconnect handler in
     * connectCallback clears them. bluetoothGatt keeps its reference after close here.
     */
    @Override
    public void disconnect() {
        a_2.a().o();
        if (null != bluetoothGatt) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
        }
    }

    /**
     * Creates at most one poll timer. Every 3000 ms, while connected with heartbeatCount above 0,
     * each tick drops the ID timer and calls deviceSession.init(). This takes over the job the ID
     * timer did every 6000 ms.
     */
    private void startPolling() {
        // 启动消息轮询
        if (pollTimer != null) return;
        pollTimer = new CountDownTimer(Long.MAX_VALUE, POLL_TIMEOUT) {
            @Override
            public void onTick(long l) {
                if (!isReady() || heartbeatCount <= 0) return;
                stopIdTimer();
                if (null != deviceSession) {
                    deviceSession.init();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        pollTimer.start();
    }

    /**
     * Setting it to null lets the next MSG_TYPE_REQ_ID build a new ID timer.
     */
    private void stopIdTimer() {
        if (null != idRequestTimer) {
            idRequestTimer.cancel();
            idRequestTimer = null;
        }
    }

    /**
     * release() is also what onResponse calls after storing a version.
     */
    @Override
    public void requestHUDConfig() {
        if (null != deviceSession)
            deviceSession.release();
    }

    @Override
    public void sendLocation(double latitude, double longitude, int direction, float speed) {
        if (deviceSession != null) {
            deviceSession.sendLocation(latitude, longitude, direction, speed);
        }
    }

    /**
     * The value goes to setLanguage.
     */
    @Override
    public void setObdUpload(int language) {
        if (deviceSession != null) {
            deviceSession.setLanguage(language);
        }
    }

    // 环岛类动作对应的附加图标编号
    private int getRoundaboutIcon(int type) {
        switch (type) {
            case 11:
            case 17:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return 27;
            case 12:
            case 18:
                return 38;
            default:
                return 0;
        }
    }
}
