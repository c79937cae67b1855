/*
 * Reassembles the text stream received from the HUD into frames delimited by ^ and $, checks each
 * frame's checksum, and turns the decoded bytes into HUDBleCallback events. onData appends each
 * chunk to a shared StringBuffer and queues extraction on a single background thread. Each
 * complete frame is posted to a main-looper Handler, so handleFrame and every listener callback
 * run on the main thread in arrival order. A decoded frame must start with 'R','d', carries a
 * 16-bit sum in bytes 2–3, and bytes 4–5 pick the command that handleFrame branches on.
 */
package com.pelrovan.hudble.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelrovan.hudble.HUDConfig;
import com.pelrovan.hudble.utils.ConvertUtils;
import com.pelrovan.hudble.utils.HUDLog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 协议解析
 */

class BleReader extends BleReadSource {

    private final String tag = "BleRead";
    private String name;
    /**
     * Set through setListener; every callback below checks it for null, so events that arrive
     * before a listener is set are dropped.
     */
    private HUDBleCallback listener;

    /**
     * One worker thread, so extraction tasks run one at a time in the order onData queued them.
     */
    private ExecutorService executor; //一个线程池
    private Handler handler;
    /**
     * Holds decoded text across chunks: onData appends on the caller's thread while extractFrame
     * reads and deletes on the worker, and StringBuffer synchronizes each individual call.
     */
    private StringBuffer buffer = new StringBuffer();

    BleReader(String name) {
        this.name = name;

        executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper, so frames are parsed and listener callbacks fire on the main
        // thread, in the order the worker sent them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String content = (String) msg.obj;
                handleFrame(content);
            }
        };
    }

    @Override
    public void setListener(HUDBleCallback listener) {
        this.listener = listener;
    }

    @Override
    void onData(byte[] data) {
        final String content = new String(data, Charset.forName("UTF-8"));
        if (buffer == null) return;

        // Appending before the task is queued means one task may also pull frames completed by
        // later chunks; a task that finds nothing left simply ends.
        buffer.append(content);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs only for a chunk that is neither empty nor exactly "^$", and keeps pulling
                // frames while the buffer holds both markers; a null from extractFrame means a ^
                // without its closing $ yet, so the rest waits for the next chunk.
                while (!TextUtils.isEmpty(content)
                        && !content.equals("^$")
                        && buffer.toString().contains("^")
                        && buffer.toString().contains("$")) {
                    String frame = extractFrame();
                    if (frame == null) break;
                    Message msg = Message.obtain();
                    // handleMessage ignores what and treats obj as the frame string.
                    msg.what = 1;
                    msg.obj = frame;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 提取符合规则的数据
     */
    private String extractFrame() {
        // Any text before the first ^ is removed together with the frame below.
        int start = buffer.indexOf("^");
        if (start < 0) return null;
        int end = -1;
        // Scans for the closing $; a second ^ seen first means the earlier frame was cut off, so
        // everything before the new ^ is dropped and the search restarts there. Example:
        // "xx^AB^CD$" drops "xx^AB" and returns "^CD$", leaving the buffer empty.
        for (int i = start + 1; i < buffer.length(); i++) {
            String temp = buffer.substring(i, i + 1);
            if (temp.equals("$")) {
                end = i;
                break;
            } else if (temp.equals("^")) {
                buffer.delete(0, i);
                return extractFrame();
            }
        }

        // No $ yet: the buffer is left untouched so the partial frame can complete with later
        // data.
        if (end == -1) {
            return null;
        } else {
            // The result keeps both markers; deleting from 0 also removes any junk before the ^.
            String result = buffer.substring(start, end + 1);

            buffer.delete(0, end + 1);

            return result;
        }
    }

    /**
     * 处理平外设发送过来的协议
     */
    private void handleFrame(String frame) {
        // Drops frames with fewer than four characters, such as a bare "^$".
        if (frame.length() < 4) return;

        //默认都是以^开始跟$结束的数据
        frame = frame.replace("^", "").replace("$", "");
        byte[] bytes = null;
        try {
            // ConvertUtils turns the marker-free text into bytes; if either call throws
            // IllegalArgumentException, bytes stays null and the null check below drops the frame.
            bytes = ConvertUtils.toBytes(ConvertUtils.decode(frame));
            // A frame whose stored checksum in bytes 2–3 differs from the recomputed one is logged
            // and dropped.
            if (!verify(bytes)) {
                HUDLog.e(tag, "<校验数据出错!>");
                return;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (bytes == null) return;
        // Every branch below reads at least up to index 8; branches that read past index 10 add
        // their own length checks.
        if (bytes.length <= 10) return;

        // Only frames starting with "Rd" are handled; byte 4 selects the command and byte 5 its
        // subtype.
        if (bytes[0] == 'R' && bytes[1] == 'd') {
            // Device name is the 12 bytes at indexes 6–17, hence the length > 17 check.
            if (bytes.length > 17 && bytes[4] == (byte) 0xCC && bytes[5] == 12) {
                byte[] custom = new byte[12];
                for (int i = 0; i < custom.length; i++) {
                    custom[i] = bytes[i + 6];
                }
                final String deviceName = ConvertUtils.bytesToString(custom);
                if (listener != null) {
                    listener.onNameReceived(deviceName);
                }
            } else {
                if (bytes[4] == (byte) 0xCB && bytes[5] == 3) {
                    // The version word is bytes 6–7 big-endian; the display string pads the minor
                    // part to two digits. Example: bytes 6–7 = 1, 5 give Value 261 and "1.05"; 1,
                    // 12 give "1.12".
                    final int Value = ((bytes[6] & 0xff) << 8) + ((bytes[7] & 0xff));
                    final int floorVersion = bytes[6] & 0xff;
                    final int levelVersion = bytes[7] & 0xff;
                    final String lastText = levelVersion < 10 ? ("0" + levelVersion) : (levelVersion + "");
                    final String versionTip = floorVersion + "." + lastText;
                    final int deviceType = (bytes[8] & 0xff);
                    if (listener != null) {
                        listener.onResponse(Value, deviceType, versionTip);
                    }
                } else if (bytes[4] == (byte) 0xCB) {
                    if (bytes[5] == 8 && bytes.length > 16) {
                        // Device id comes from bytes 6–7 and the version is a big-endian 32-bit
                        // value in bytes 13–16, hence length > 16; example 00 00 01 02 gives 258.
                        String deviceId = ConvertUtils.toDeviceId(bytes[6] & 0xff, bytes[7] & 0xff);
                        int version = ((bytes[13] & 0xff) << 24) + ((bytes[14] & 0xff) << 16) + ((bytes[15] & 0xff) << 8) + ((bytes[16] & 0xff));
                        if (listener != null) {
                            listener.onFileReceived(deviceId, version);
                        }
                    } else if (bytes[5] == 11 && bytes[6] == 1) {
                        // Subtype 11 with byte 6 = 1 reports completion; with byte 6 = 6 it
                        // reports progress 0.
                        if (listener != null) {
                            listener.onComplete();
                        }
                    } else if (bytes[5] == 11 && bytes[6] == 6) {
                        if (listener != null) {
                            listener.onProgress(0);
                        }
                    } else if (bytes[5] == 4) {
                        // Subtype 4 passes byte 6 through as the raw status.
                        byte argB = bytes[6];
                        if (listener != null) {
                            listener.onStatusChanged(argB);
                        }
                    }
                } else if (bytes[4] == (byte) 0xCA && bytes[5] == (byte) 0xAA && bytes.length > 16) {
                    // Settings are read at fixed offsets 7–13 and 16, hence the length > 16 check;
                    // bytes 18 and 19 are optional extensions.
                    HUDConfig config = new HUDConfig();
                    config.setLight(bytes[7]);
                    config.setVolume(bytes[8]);
                    config.setTheme(bytes[9]);
                    config.setAutoBrightness(bytes[10]);
                    config.setAngle(bytes[11]);
                    config.setSpeedLimit(bytes[12]);
                    config.setAdjustSpeed(bytes[13]);
                    config.setOdb(bytes[16]);

                    if (bytes.length > 18) {

                        // Byte 18 is a bit mask: bit 0 road name, bit 1 remaining time, and any
                        // higher bit turns the clock on. Example: 5 (binary 101) gives road name
                        // 1, remaining time 0, clock 1.
                        int show = bytes[18] & 0xff;
                        int showRemainTime = (show / 2) % 2;

                        if (show % 2 == 0) {
                            config.setIsShowRoadName(0);
                        } else {
                            config.setIsShowRoadName(1);
                        }
                        if (showRemainTime == 0) config.setIsShowRemainTime(0);
                        else config.setIsShowRemainTime(1);

                        if ((show / 4) == 0) config.setIsShowClock(0);
                        else config.setIsShowClock(1);

                    }
                    if (bytes.length > 19) {
                        // Byte 19, when present, replaces the odb value from byte 16 with its bit
                        // 0, takes temp from bit 1 and speed from the remaining high bits.
                        // Example: 13 gives odb 1, temp 0, speed 3.
                        int access = bytes[19] & 0xff;
                        config.setOdb(access % 2);  //是否打开odb开关
                        config.setTemp((access / 2) % 2);
                        config.setSpeed(access / 4);
                    }

                    if (listener != null) {
                        listener.onConfigLoaded(config);
                    }
                } else if (bytes[4] == (byte) 0xCD && bytes[5] == 13) {
                    // A disconnect started by the device is only logged; no listener call is made.
                    HUDLog.e(tag, "=========设备主动断开");
                } else if (bytes[4] == (byte) 0xD0) {
                    if (bytes[5] == 0x01) {  //收到obd信息
                        if (bytes.length > 13) {
                            // OBD info: bytes 6–7 are a big-endian size, 8–11 a four-part version
                            // string, 12–13 a type, and the payload is size − 6 bytes from index
                            // 14. Example: size 10 gives 4 payload bytes and needs a frame of at
                            // least 18 bytes.
                            int raw_size = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
                            int obd_version_major = bytes[8] & 0xFF;
                            int obd_version_minor = bytes[9] & 0xFF;
                            int obd_version_patch = bytes[10] & 0xFF;
                            int obd_version_release = bytes[11] & 0xFF;
                            String verionVal = String.format("%1$d.%2$d.%3$d.%4$d", obd_version_major, obd_version_minor, obd_version_patch, obd_version_release);
                            int type2 = ((bytes[12] & 0xFF) << 8) | (bytes[13] & 0xFF);
                            // Clamping at zero keeps a small size from producing a negative array
                            // length.
                            int odb_data_len = raw_size - 4 - 2;
                            odb_data_len = odb_data_len > 0 ? odb_data_len : 0;//以防抛异
                            byte[] odb_data = new byte[odb_data_len];

                            // A frame too short for the declared payload is dropped without a
                            // callback.
                            if(bytes.length<14+odb_data_len){
                                return ;
                            }

                            for (int i = 0; i < odb_data_len; i++) {
                                odb_data[i] = bytes[i + 14];
                            }
                            if (this.listener != null) {
                                this.listener.onDataReceived(verionVal, type2, odb_data);
                            }
                        }
                    } else if (bytes[5] == (byte) 0x02) {
                        // Acknowledgement of sent OBD data; logged only.
                        HUDLog.d(tag, "OBD数据发送成功");
                    } else if (bytes[5] == (byte) 0x03) {
                        if (bytes.length > 19) {
                            // 12-byte name at 6–17 and a big-endian version at 18–19, hence length
                            // > 19; only the last 11 characters of the name are kept as the id.
                            byte[] obd_name = new byte[12];
                            System.arraycopy(bytes, 6, obd_name, 0, 12);
                            String deviceId = ConvertUtils.bytesToString(obd_name);
                            deviceId = deviceId.substring(deviceId.length() - 11);
                            int version1 = ((bytes[18] & 0xFF) << 8) | (bytes[19] & 0xFF);
                            if (this.listener != null) {
                                this.listener.onVersionReceived(deviceId, version1);
                            }
                            HUDLog.e(tag, "OBD id===>>" + deviceId + "  version==>" + version1);
                        }
                    } else if (bytes[5] == (byte) 0x06) {
                        // Bytes 6–7 give a total size and byte 8 the length of a "protocol:id"
                        // text starting at 9; the remaining size − length − 1 bytes follow the
                        // text. Example: size 20 and the 6-byte text "ab:123" give 13 trailing
                        // bytes at 15–27, so the frame needs at least 28 bytes.
                        int size = ((bytes[6] & 0xFF) << 8) | (bytes[7] & 0xFF);
                        int length = bytes[8] & 0xFF;
                        if (bytes.length < 9 + length) {
                            return ;
                        }
                        byte[] content = new byte[length];

                        for (int i = 0; i < content.length; i++) {
                            content[i] = bytes[i + 9];
                        }

                        String line = new String(content, StandardCharsets.UTF_8);
                        // Only the first two ':'-separated parts are used; a missing or
                        // non-numeric id drops the frame.
                        String[] lines = line.split(":");
                        if (lines.length < 2) {
                            return ;
                        }
                        int deviceID;
                        try {
                            deviceID = Integer.parseInt(lines[1]);
                        } catch (NumberFormatException e) {
                            return ;
                        }
                        String protocol = lines[0];

                        int resting = size - length - 1;

                        // A negative remainder or a frame shorter than the declared total is
                        // dropped.
                        if (resting < 0 || bytes.length < 9 + content.length + resting) {
                            return ;
                        }

                        byte[] odb_name = new byte[resting];

                        for (int i = 0; i < odb_name.length; i++) {
                            odb_name[i] = bytes[i + 9 + content.length];
                        }

                        // Reuses onDataReceived, with the protocol text and numeric id in the
                        // places the 0x01 case uses for the version string and type.
                        if (this.listener != null) {
                            this.listener.onDataReceived(protocol, deviceID, odb_name);
                        }
                    }
                }
            }
        }
    }

    /**
     * 校验数据
     *
     * @return true校验通过  false校验失败
     */
    private boolean verify(byte[] source) {
        // Recomputes the checksum on a copy so the source stays unchanged, then compares both
        // through ConvertUtils.bytesToString; only bytes 2 and 3 can differ.
        byte[] result = Arrays.copyOf(source, source.length);
        fillChecksum(result);
        String resultChecksum = ConvertUtils.bytesToString(result);  //计算后的自校验码
        String sourceChecksum = ConvertUtils.bytesToString(source);
        return resultChecksum.equals(sourceChecksum);
    }

    /**
     * Writes into bytes 2–3 the low 16 bits of the unsigned sum of all bytes, taken with those two
     * bytes zeroed. Example: 'R','d',_,_,0xCB,0x03 sums to 388 = 0x0184, so byte 2 = 0x01 and byte
     * 3 = 0x84; sums above 0xFFFF lose their high bits.
     */
    private static void fillChecksum(byte[] bytes) {
        // Arrays shorter than four bytes have no checksum slot and are left as they are, so verify
        // accepts them; handleFrame then drops them by length.
        if (bytes.length < 4) return;
        bytes[2] = 0;
        bytes[3] = 0;

        int sum = 0;
        for (byte b : bytes) {
            sum += b & 0xFF;
        }

        bytes[2] = (byte) ((sum & 0xff00) >> 8);
        bytes[3] = (byte) (sum & 0xff);
    }


}
