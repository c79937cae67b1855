/*
 * Encodes head-up-display commands into byte frames and writes them over a Bluetooth LE connection
 * in 20-byte chunks. Most command builders fill a frame that starts with 82 and 100, leaves bytes
 * 2 and 3 for a checksum, and puts a function byte at index 4; fillChecksum, called directly or
 * through wrapPacket, stores the 16-bit byte sum there. The frame is then Base64-encoded and
 * framed by '^' and '$'. enqueue splits that text into chunks on a synchronized list and posts a
 * message to a main-looper Handler, which calls drainQueue. drainQueue runs a loop on a
 * single-thread executor that hands chunks to the connection one at a time, 70 ms apart, until the
 * list empties or stop() clears the list, drops the connection and sets stopped.
 */
package com.pelrovan.hudble.ble;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.a.a.a_2;
import com.a.a.b.k;
import com.pelrovan.hudble.NaviProgress;
import com.pelrovan.hudble.utils.ArrayUtils;
import com.pelrovan.hudble.utils.HUDLog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 蓝牙写数据
 */
public class BleWriter extends HudCommander {

  /**
   * Tag for the HUDLog warnings written on a failed write and on stop().
   */
  private final String logTag = "BleWrite";

  /**
   * Message code the handler reacts to: enqueue posts it, and handleMessage answers it by calling
   * drainQueue, ignoring any other code.
   */
  private final int loopMessage = 0x6f;



  /**
   * Bound to the main looper, so each drainQueue call starts on the main thread and only the send
   * loop itself runs on writeExecutor.
   */
  private Handler handler;
  private CountDownTimer timeoutTimer;
  /**
   * Chunks waiting to be written, oldest first; enqueue appends while the executor thread reads
   * and removes the head, which is why the list is wrapped as synchronized.
   */
  private List<byte[]> pendingPackets = Collections.synchronizedList(new ArrayList<byte[]>());
  /**
   * True while a send loop is running on writeExecutor; drainQueue checks it so that no second
   * loop is submitted while one is draining.
   */
  private boolean writing = false;
  /**
   * Pause in milliseconds after each chunk; for example, a 45-byte frame becomes three chunks and
   * takes at least about 210 ms to drain.
   */
  private final int writeIntervalMs = 70;//写入成功间隔
  private com.a.a.c.b connection;
  /**
   * Once true, the send loop exits at its next check; only the constructor sets it back to false.
   */
  private boolean stopped = true;
  /**
   * Has a single thread, so submitted send loops run one after another and chunk order is kept.
   */
  private ExecutorService writeExecutor;

  /**
   * Keeps the connection used for every write and starts in the running state; the handler is
   * created here, so enqueue can post to it from the first command on.
   */
  BleWriter(com.a.a.c.b connection) {
    this.connection = connection;
    this.writeExecutor = Executors.newSingleThreadExecutor();
    stopped = false;
    handler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == loopMessage ) {
          drainQueue();
        }
      }
    };
  }

  /**
   * 发送数据
   */
  private void drainQueue() {
    // The flag is read on the main thread but set inside the task; because the executor has one
    // thread, any tasks submitted before it turns true still run back to back and never
    // interleave.
    if (!writing) {
      writeExecutor.execute(new Runnable() {
        @Override
        public void run() {
          writing = true;
          // Runs while chunks remain, a connection is set and stop() has not run; stop() nulls the
          // connection and sets stopped, so the loop ends after the chunk in progress.
          while (pendingPackets.size() > 0 && connection != null && !stopped) {
            try {
              // The head is read, passed on, then removed, so chunks go out in the order enqueue
              // added them; if the write call throws, the head stays in place and the next pass
              // tries it again.
              byte[] packet = pendingPackets.get(0);
              // Passes the connection and the chunk; only the error callback does anything,
              // logging a warning, and the loop does not wait for either callback before moving
              // on.
              a_2.a().a(connection, "", "", packet, new k() {
                @Override
                public void a(final int what, final int status, final byte[] extra) {
                }
                @Override
                public void a(com.a.a.d.a error) {
                  HUDLog.w(logTag, "发送数据失败!!");
                }
              });
              pendingPackets.remove(0);
              // Spaces writes by writeIntervalMs; an interrupt here lands in the catch after the
              // chunk has already been removed.
              Thread.sleep(writeIntervalMs);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          // Cleared only once the list is empty or the loop has been stopped, so a later
          // drainQueue can submit a new loop.
          writing = false;
        }
      });
    }
  }

  /**
   * 拆包发送
   * @param data
   */
  private void enqueue(byte[] data) {
    // Cuts data into 20-byte chunks in order; for example, 45 bytes give chunks of 20, 20 and 5,
    // and an empty array adds nothing but still posts the message.
    final int total = data.length;
    int spos = 0;
    int maxPacketSize = 20;
    while (spos < total) {
      // Size of this chunk: 20, or the remaining tail if that is smaller.
      int end = Math.min((total - spos), maxPacketSize);
      byte[] newbuf = new byte[end];
      System.arraycopy(data, spos, newbuf, 0, newbuf.length);
      pendingPackets.add(newbuf);
      spos += maxPacketSize;
    }
    // Posting rather than calling drainQueue directly means draining always starts from the main
    // looper, even when a command is built on another thread.
    if (handler != null) {
      handler.sendEmptyMessage(loopMessage);
    }
  }

  @Override
  void stop() {
    HUDLog.w(logTag, "停止发送数据!!!");
    // Dropping queued chunks means nothing more is sent; a loop that is already running finishes
    // its current chunk, then sees stopped or the null connection and exits.
    if (pendingPackets != null) {
      pendingPackets.clear();
    }
    if (timeoutTimer != null) {
      timeoutTimer.cancel();
    }
    connection = null;
    writing = false;
    stopped = true;
  }

  @Override
  void sendDirection(int directionImageName, int totalDistance) {
    // Group 8, subtype 8, then the icon id and the distance, each cut to its low 8 bits (for
    // example, 300 becomes 44); bytes 2 and 3 are filled in by fillChecksum.
    byte[] cmd = new byte[]{
            82,
            100,
            0x00,
            0x00,
            0x08,
            0x08,
            (byte) directionImageName,
            (byte) totalDistance
    };
    // With icon 3 and distance 5, the byte sum is 82+100+8+8+3+5 = 206, so bytes 2 and 3 become 0
    // and 206.
    fillChecksum(cmd);
    // Encoded as Base64 without line breaks, framed by '^' and '$', and turned into bytes with the
    // platform charset before chunking.
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void startNavigation() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void stopNavigation() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void clearScreen() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void clearDirection() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendVersion(String hudVer, int productId) {
    // 13-byte frame: group 11, subtype 1, the major and minor version, the product id as four
    // big-endian bytes, then 0x10.
    byte[] allCmd = new byte[13];
    allCmd[0] = 82;
    allCmd[1] = 100;
    allCmd[2] = 0;
    allCmd[3] = 0;
    allCmd[4] = 11;

    allCmd[5] = 1;
    // hudVer needs at least two dot-separated numeric parts; for example, "2.7" gives bytes 2 and
    // 7. Fewer parts or a non-number throws, and nothing here catches it.
    String[] array = hudVer.split("\\.");

    allCmd[6] = (byte) Integer.parseInt(array[0]);
    allCmd[7] = (byte) Integer.parseInt(array[1]);

    // Big-endian split; for example, 0x01020304 gives 1, 2, 3, 4.
    allCmd[8] = (byte) (productId >> 24 & 0xFF);
    allCmd[9] = (byte) (productId >> 16 & 0xFF);
    allCmd[10] = (byte) (productId >> 8 & 0xFF);
    allCmd[11] = (byte) (productId & 0xFF);
    allCmd[12] = 0x10;

    fillChecksum(allCmd);
    enqueue(("^" + Base64.encodeToString(allCmd, Base64.NO_WRAP) + "$").getBytes());
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  }

  @Override
  void sendMessage(byte[] content, int msgCategory) {
    // Ten header bytes (group 11, subtype 6, then the category) followed by the content, copied
    // unchanged.
    byte[] allCmd = new byte[10 + content.length];

    allCmd[0] = 82;
    allCmd[1] = 100;
    allCmd[2] = 0;
    allCmd[3] = 0;
    allCmd[4] = 11;

    allCmd[5] = 6;

    // Category as four big-endian bytes; for example, 5 gives 0, 0, 0, 5.
    allCmd[6] = (byte) (msgCategory >> 24 & 0xFF);
    allCmd[7] = (byte) (msgCategory >> 16 & 0xFF);
    allCmd[8] = (byte) (msgCategory >> 8 & 0xFF);
    allCmd[9] = (byte) (msgCategory & 0xFF);

    for (int i = 0; i < content.length; i++) {
      allCmd[i + 10] = content[i];
    }

    fillChecksum(allCmd);
    enqueue(("^" + Base64.encodeToString(allCmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void requestDeviceInfo() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void clearLanes() {
    // wrapPacket with no content gives a 5-byte frame of 82, 100, 0, 189, 7, since the sum is
    // 82+100+7 = 189.
    enqueue(wrapPacket(new byte[]{}));
  }

  @Override
  void requestVersion() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendTollGate(int side, int remainNumOfBargates) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendCameraInfo(int type, int value) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendIndicator(int type, int level, int value, boolean enabled) {
    enqueue(wrapPacket(new byte[]{}));
  }

  @Override
  void sendCallId(String val) {
    // A null or empty caller id sends the bare group-7 frame instead of a payload.
    if (val == null || val.isEmpty()) {
      enqueue(wrapPacket(new byte[]{}));
      return;
    }
    byte[] temp = val.getBytes(Charset.forName(""));
    // Caps the encoded id at 255 bytes so its length fits in one byte; longer ids are cut off.
    int temp_len = Math.min(temp.length, 0xFF);

    // Payload is type 6, then the length, then the id bytes; wrapPacket adds the header.
    byte[] callid = new byte[2 + temp_len];
    callid[0] = 6;
    callid[1] = (byte) temp_len;
    System.arraycopy(temp, 0, callid, 2, temp_len);
    enqueue(wrapPacket(callid));
  }

  @Override
  void sendLanes(int... int_array) {
    // With no lanes given, twelve zero lanes are sent.
    if (int_array == null || int_array.length == 0) {
      int_array = new int[12];
    } else {
      // The array must come back with at least twelve entries, because indexes 0 to 11 are read
      // below.
      int_array = ArrayUtils.normalize(int_array);
    }
    // 每个车道取值 1-9，超出范围时发送 0
    byte[] gowhereARGB = new byte[13];
    // Payload type 4 followed by twelve lane bytes; for example, input 2, 0, 12 gives 2, 0, 0 for
    // the first three lanes.
    gowhereARGB[0] = 4;
    gowhereARGB[1] = (byte) (int_array[0] > 0 && int_array[0] <= 9 ? int_array[0] : 0);
    gowhereARGB[2] = (byte) (int_array[1] > 0 && int_array[1] <= 9 ? int_array[1] : 0);
    gowhereARGB[3] = (byte) (int_array[2] > 0 && int_array[2] <= 9 ? int_array[2] : 0);
    gowhereARGB[4] = (byte) (int_array[3] > 0 && int_array[3] <= 9 ? int_array[3] : 0);
    gowhereARGB[5] = (byte) (int_array[4] > 0 && int_array[4] <= 9 ? int_array[4] : 0);
    gowhereARGB[6] = (byte) (int_array[5] > 0 && int_array[5] <= 9 ? int_array[5] : 0);
    gowhereARGB[7] = (byte) (int_array[6] > 0 && int_array[6] <= 9 ? int_array[6] : 0);
    gowhereARGB[8] = (byte) (int_array[7] > 0 && int_array[7] <= 9 ? int_array[7] : 0);
    gowhereARGB[9] = (byte) (int_array[8] > 0 && int_array[8] <= 9 ? int_array[8] : 0);
    gowhereARGB[10] = (byte) (int_array[9] > 0 && int_array[9] <= 9 ? int_array[9] : 0);
    gowhereARGB[11] = (byte) (int_array[10] > 0 && int_array[10] <= 9 ? int_array[10] : 0);
    gowhereARGB[12] = (byte) (int_array[11] > 0 && int_array[11] <= 9 ? int_array[11] : 0);
    enqueue(wrapPacket(gowhereARGB));
  }

  @Override
  void sendSwitch(boolean enable, int value) {
    enqueue(wrapPacket(new byte[]{}));
  }

  @Override
  void sendSpeedLevel(int speed) {
    // 速度换算为 0-10 档
    byte[] level_buf = new byte[2];
    // Payload type 2, followed by one level byte.
    level_buf[0] = 2;
    // For example, 65 falls in the band above 60 up to 70 and gives level 5; zero and negatives
    // give 0, and anything above 110 gives 10.
    if (speed <= 0) {
      level_buf[1] = 0;
    } else if (speed <= 30) {
      level_buf[1] = 1;
    } else if (speed <= 40) {
      level_buf[1] = 2;
    } else if (speed <= 50) {
      level_buf[1] = 3;
    } else if (speed <= 60) {
      level_buf[1] = 4;
    } else if (speed <= 70) {
      level_buf[1] = 5;
    } else if (speed <= 80) {
      level_buf[1] = 6;
    } else if (speed <= 90) {
      level_buf[1] = 7;
    } else if (speed <= 100) {
      level_buf[1] = 8;
    } else if (speed <= 110) {
      level_buf[1] = 9;
    } else {
      level_buf[1] = 10;
    }
    enqueue(wrapPacket(level_buf));
  }

  @Override
  void sendDirectionRound(int directionImageName, int accurateDistance, int trafficRound) {
    int roundedDistance = (int) (trafficRound / 100.0 + 0.5);
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendTimestamp() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendDirectionDistance(int directionImageName, int distance) {
    // Same layout and checksum as sendDirection, with distance in place of totalDistance.
    byte[] cmd = new byte[]{
            82,
            100,
            0x00,
            0x00,
            0x08,
            0x08,
            (byte) directionImageName,
            (byte) distance
    };
    fillChecksum(cmd);


    String base64 = Base64.encodeToString(cmd, Base64.NO_WRAP);
    String temp = "^" + base64 + "$";
    enqueue(temp.getBytes());
  }

  @Override
  void sendClockMode(int value) {
    //非导航模式
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendNaviTime(int value) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
    //导航时间
  }

  @Override
  void setTimeFormat(boolean pm) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendRemainInfo(int hour, int min, int totaldistance, int time) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void setBrightness(int val) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void setVolume(int val) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void setDisplayMode(int val) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendProductInfo(int product, int software, int hardware) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendTitle(boolean mode, String title) {
    try {
      // An unsupported encoding name throws UnsupportedEncodingException, which is caught below,
      // and then no frame is sent.
      byte[] temp_title = title.getBytes("");
      int title_len = temp_title.length;
      byte[] mode_title = new byte[title_len + 6];
      mode_title[0] = 82;
      mode_title[1] = 100;
      mode_title[2] = 0x00;
      mode_title[3] = 0x00;
      mode_title[4] = 9;
      // Group 9; byte 5 holds the encoded title length when mode is true and 0 otherwise, but the
      // title bytes are copied after it in both cases.
      mode_title[5] = (byte) (mode ? title_len : 0);
      System.arraycopy(temp_title, 0, mode_title, 6, title_len);

      fillChecksum(mode_title);

      String base64 = Base64.encodeToString(mode_title, Base64.NO_WRAP);
      String temp = "^" + base64 + "$";
      enqueue(temp.getBytes());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  @Override
  void sendProduct(String product) {
    try {
      byte[] product_byte;
      // Empty text or the literal "null" leaves the body empty, with no header.
      if (TextUtils.isEmpty(product) || product.equals("null")) {
        product_byte = new byte[]{};
      } else {
        // Group 15 header; the length byte and the copy count both use the string's char count.
        int title_len = product.length();
        product_byte = new byte[title_len + 6];
        product_byte[0] = 82;
        product_byte[1] = 100;
        product_byte[2] = 0x00;
        product_byte[3] = 0x00;
        product_byte[4] = 15;
        product_byte[5] = (byte) (product.length());
        byte[] temp_title = product.getBytes("");
        System.arraycopy(temp_title, 0, product_byte, 6, title_len);
      }

      fillChecksum(product_byte);
      enqueue(("^" + Base64.encodeToString(product_byte, Base64.NO_WRAP) + "$").getBytes());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  @Override
  void requestStatus() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendIntervalSpeed(int imgid, int curSpeed, int interval, int totalSpeed) {
    // Group 8, subtype 0x20, a constant 1, then the image id, current speed, interval and total
    // speed, each cut to one byte.
    byte[] cmd = new byte[]{
            82,
            100,
            0x00,
            0x00,
            0x08,
            0x20,
            1,
            (byte)imgid,
            (byte)curSpeed,
            (byte)interval,
            (byte)totalSpeed
    };
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendMobile(String mobile) {
    try {
      byte[] mobile_byte;
      // Built the same way as sendProduct, including function byte 15.
      if (TextUtils.isEmpty(mobile) || mobile.equals("null")) {
        mobile_byte = new byte[]{};
      } else {
        int title_len = mobile.length();
        mobile_byte = new byte[title_len + 6];
        mobile_byte[0] = 82;
        mobile_byte[1] = 100;
        mobile_byte[2] = 0x00;
        mobile_byte[3] = 0x00;
        mobile_byte[4] = 15;
        mobile_byte[5] = (byte) (mobile.length());
        byte[] temp_title = mobile.getBytes("");
        System.arraycopy(temp_title, 0, mobile_byte, 6, title_len);
      }

      fillChecksum(mobile_byte);
      enqueue(("^" + Base64.encodeToString(mobile_byte, Base64.NO_WRAP) + "$").getBytes());
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }

  /**
   * 更新校验码
   *
   * @param cmd
   */
  private void fillChecksum(byte[] cmd) {
    // Frames shorter than 4 bytes have no checksum slot and are left as they are.
    if (cmd.length < 4) {
      return;
    }
    // Zeroing the slot first keeps an old checksum out of the new sum, so repeated calls give the
    // same result.
    cmd[2] = 0x00;
    cmd[3] = 0x00;
    int checksum = 0;
    for (int i = 0; i < cmd.length; i++) {
      // Unsigned sum of every byte; for example, byte -1 counts as 255.
      checksum += (cmd[i] & 0xFF);
    }

    // Stores the low 16 bits big-endian; sums above 65535 wrap, so 65541 is stored as 0 and 5.
    cmd[2] = (byte) ((checksum & 0xFF00) >> 8);
    cmd[3] = (byte) (checksum & 0x00FF);
  }

  /**
   * 添加包头和校验码
   *
   * @param content
   * @return
   */
  private byte[] wrapPacket(final byte[] content) {

    // Group-7 header of 5 bytes with the content from byte 5 on; the returned bytes are already
    // checksummed, Base64-encoded and framed, ready for enqueue.
    byte[] buff = new byte[5 + content.length];
    buff[0] = 82;//R
    buff[1] = 100;//d
    buff[2] = 0;
    buff[3] = 0;
    buff[4] = 7;//功能选择
    System.arraycopy(content, 0, buff, 5, content.length);
    fillChecksum(buff);
    String base64 = Base64.encodeToString(buff, Base64.NO_WRAP);
    String temp = "^" + base64 + "$";
    return temp.getBytes();
  }

  /**
   * @param hudVer
   * @param productId
   * @param content
   */
  @Override
  public void sendProductData(final String hudVer, final int productId, final byte[] content) {
    try {

        // The body is one byte per version part, then the low 16 bits of productId big-endian,
        // then the content.
        List<Byte> orderList = new ArrayList<Byte>();
        String[] array = hudVer.split("\\.");
        for (int i = 0; i < array.length; i++) {
          orderList.add((byte) Integer.parseInt(array[i]));
        }
        orderList.add((byte) ((productId & 0xFF00) >> 8));
        orderList.add((byte) (productId & 0x00FF));

        for (byte code : content) {
          orderList.add(code);
        }


        // For example, "1.2.3", productId 0x1234 and 3 content bytes give an 8-byte body and a
        // 16-byte frame.
        byte[] buff = new byte[8 + orderList.size()];
        buff[0] = 82;//R
        buff[1] = 100;//d
        buff[2] = 0;
        buff[3] = 0;
        // Group 0x10, subtype 2, then the body length as two big-endian bytes.
        buff[4] = 0x10;
        buff[5] = 2;
        buff[6] = (byte) ((orderList.size() & 0xFF00) >> 8);
        buff[7] = (byte) (orderList.size() & 0x00FF);

        for (int i = 8; i < buff.length; i++) {
          buff[i] = orderList.get(i - 8);
        }

        fillChecksum(buff);
        String temp2 = "^" + android.util.Base64.encodeToString(buff, android.util.Base64.NO_WRAP) + "$";
        temp2 = temp2.replace("\n", "");
        temp2 = temp2.replace("\r", "");
        temp2 = temp2.replace(" ", "");
        enqueue(temp2.getBytes());

      }
    catch (NumberFormatException e) {
      // A non-numeric version part lands here, and nothing is enqueued.
      e.printStackTrace();
    }
  }

  @Override
  public void sendRadar(String productCode, int productId, byte[] radar) {
    try {
      String common_block = String.format("", productCode, productId);

      byte[] prefix_name = common_block.getBytes();

      int radar_fcw_index = prefix_name.length + 1;
      int temp_len2 = radar.length + radar_fcw_index + 1;

      byte[] prefix = new byte[]{};
      // The body is the formatted name bytes, a zero byte, then the radar bytes, with no 82/100
      // header added.
      List<Byte> contentList = new ArrayList<Byte>();
      for (byte code : prefix) {
        contentList.add(code);
      }
      for (byte code : prefix_name) {
        contentList.add(code);
      }
      contentList.add((byte) 0);//名称结束符
      for (byte code : radar) {
        contentList.add(code);
      }

      byte[] content = new byte[contentList.size()];
      for (int i = 0; i < contentList.size(); i++) {
        content[i] = contentList.get(i);
      }
      fillChecksum(content);

      String temp3 = "^" + android.util.Base64.encodeToString(content, android.util.Base64.NO_WRAP) + "$";
      enqueue(temp3.getBytes());

    }
    catch (Exception e) {
      // Any exception while building the body ends up here, and nothing is enqueued.
      e.printStackTrace();
    }

  }

  @Override
  public void resetHud() {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  public void sendLocation(final double latitude, final double longitude, final int direction, final float speed) {
    try {
      // 34-byte frame: group 0x10, subtype 4, a constant 1, UTC time, longitude, latitude, heading
      // and speed, then nine zero bytes.
      final byte[] buff = new byte[34];
      buff[0] = 82;
      buff[1] = 100;
      buff[2] = 0;
      buff[3] = 0;
      buff[4] = 0x10;
      buff[5] = 4;
      buff[6] = 1;

      // 换算为 UTC 时间
      Calendar cal = Calendar.getInstance();
      int tmzn_offset = cal.get(Calendar.ZONE_OFFSET);
      int tmzn_dlsavings_offset = cal.get(Calendar.DST_OFFSET);
      // Subtracting the zone and DST offsets, then reading the fields back in the local zone,
      // yields UTC wall-clock values; for example, 14:00 local at UTC+8 reads as 06:00.
      long utcMillis = cal.getTimeInMillis() - (long) (tmzn_offset + tmzn_dlsavings_offset);
      cal.setTimeInMillis(utcMillis);

      int year = cal.get(Calendar.YEAR);
      int month = cal.get(Calendar.MONTH) + 1;
      int day = cal.get(Calendar.DAY_OF_MONTH);
      int hour = cal.get(Calendar.HOUR_OF_DAY);
      int minute = cal.get(Calendar.MINUTE);
      int second = cal.get(Calendar.SECOND);

      // Time of day comes first, then year, month and day; the month is made 1-based because
      // Calendar counts months from 0.
      buff[7] = (byte) hour;
      buff[8] = (byte) minute;
      buff[9] = (byte) second;
      // Only year % 1000 is sent, cut to one byte.
      buff[10] = (byte) (year % 1000);
      buff[11] = (byte) (month);
      buff[12] = (byte) (day);

      // Longitude comes before latitude, each as a 32-bit big-endian value from toFixed6.
      long longValue = toFixed6(longitude);
      buff[13] = (byte) ((longValue & 0xFF000000) >> 24);
      buff[14] = (byte) ((longValue & 0x00FF0000) >> 16);
      buff[15] = (byte) ((longValue & 0x0000FF00) >> 8);
      buff[16] = (byte) ((longValue & 0x00000FF));

      longValue = toFixed6(latitude);
      buff[17] = (byte) ((longValue & 0xFF000000) >> 24);
      buff[18] = (byte) ((longValue & 0x00FF0000) >> 16);
      buff[19] = (byte) ((longValue & 0x0000FF00) >> 8);
      buff[20] = (byte) ((longValue & 0x00000FF));

      // Heading as two big-endian bytes; the cast keeps only the low 8 bits for byte 22.
      buff[21] = (byte) ((direction & 0xFF00) >> 8);
      buff[22] = (byte) (direction & 0xFFFF);

      // Speed in tenths, truncated; for example, 12.34 becomes 123 and is sent as 0 and 123.
      int speedTenths = (int) (speed * 10);
      buff[23] = (byte) ((speedTenths & 0xFF00) >> 8);
      buff[24] = (byte) (speedTenths & 0xFF);

      buff[25] = 0;
      buff[26] = 0;

      buff[27] = 0;
      buff[28] = 0;
      buff[29] = 0;
      buff[30] = 0;

      buff[31] = 0;
      buff[32] = 0;
      buff[33] = 0;

      fillChecksum(buff);

      String base64 = android.util.Base64.encodeToString(buff, android.util.Base64.NO_WRAP);
      String temp = "^" + base64 + "$";
      enqueue(temp.getBytes());
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * 坐标乘以 10^6 取整；负数按 32 位符号位加绝对值编码
   */
  private long toFixed6(double coordinate) {
    // Truncates toward zero; for example, 1.5 becomes 1500000.
    long fixed = (long) (coordinate * 1000000);
    if (fixed < 0) {

      // For example, -1.5 gives magnitude 1500000, which has 21 binary digits; it is padded with
      // 10 zeros behind the leading 1 and parses to 2148983648 (0x8016E360).
      String bits = Long.toBinaryString(-fixed);
      if (bits.length() < 32) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("1");
        int zero_count = 32 - bits.length() - 1;
        for (int i = 0; i < zero_count; i++) {
          stringBuilder.append("0");
        }
        stringBuilder.append(bits);
        bits = stringBuilder.toString();
      } else {
        // A magnitude that already has 32 binary digits has its top digit replaced by 1.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("1");
        stringBuilder.append(bits.substring(1));
        bits = stringBuilder.toString();
      }

      fixed = Long.parseLong(bits, 2);
    }
    return fixed;
  }

  @Override
  public void sendUpgradeProgress(int progress) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  void sendPowerState(int bat, int charging, int pwn) {
    byte[] cmd = new byte[8];
    cmd[0] = 82;
    cmd[1] = 100;
    cmd[2] = 0x00;
    cmd[3] = 0x00;
    cmd[4] = 8;
    cmd[5] = 11;
    // Packs the flags into byte 6 as bat plus charging times 2 plus pwn times 4; for example, bat
    // 1, charging 1, pwn 0 gives 3. The frame uses group 8, subtype 11, and byte 7 stays 0.
    int val = charging * 2 + bat;
    cmd[6] = (byte) (val + pwn * 4);

    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  public void sendNaviProgress(int soundCfg, int soundType, List<NaviProgress> _progress) {
    byte[] buff;
    // 15 header bytes plus 5 per entry, so two entries give 25 bytes; _progress must not be null.
    buff = new byte[6 + 4 + 4 + 1 + _progress.size() * 5];
    buff[0] = 82;
    buff[1] = 100;
    buff[2] = 0;
    buff[3] = 0;
    buff[4] = 7;
    buff[5] = 12;
    // soundCfg and then soundType, each as four big-endian bytes.
    buff[6] = (byte) ((soundCfg & 0xFF000000) >> 24);
    buff[7] = (byte) ((soundCfg & 0x00FF0000) >> 16);
    buff[8] = (byte) ((soundCfg & 0x0000FF00) >> 8);
    buff[9] = (byte) ((soundCfg & 0x000000FF));

    buff[10] = (byte) ((soundType & 0xFF000000) >> 24);
    buff[11] = (byte) ((soundType & 0x00FF0000) >> 16);
    buff[12] = (byte) ((soundType & 0x0000FF00) >> 8);
    buff[13] = (byte) ((soundType & 0x000000FF));

    // The entry count takes one byte, so more than 255 entries wrap in this field, while every
    // entry is still written after it.
    buff[14] = (byte) _progress.size();

    int temp = 0;
    for (NaviProgress progress : _progress) {
      // Each entry is a status byte followed by the distance as four big-endian bytes; temp is the
      // running offset past byte 15.
      buff[15 + temp] = (byte) progress.status;
      temp++;
      buff[15 + temp] = (byte) ((progress.distance & 0xFF000000) >> 24);
      temp++;
      buff[15 + temp] = (byte) ((progress.distance & 0x00FF0000) >> 16);
      temp++;
      buff[15 + temp] = (byte) ((progress.distance & 0x0000FF00) >> 8);
      temp++;
      buff[15 + temp] = (byte) ((progress.distance & 0x000000FF));
      temp++;
    }

    fillChecksum(buff);
    enqueue(("^" + Base64.encodeToString(buff, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  public void sendSpeedInfo(int leftSpeed, int rightSpeed, int dirction, int distance) {
    // 13-byte frame: group 7, subtype 10, left and right speed bytes, a band from 1 to 10 for
    // dirction, then distance as four big-endian bytes.
    byte[] buff = new byte[13];
    buff[0] = 82;
    buff[1] = 100;
    buff[2] = 0;
    buff[3] = 0;
    buff[4] = 7;
    buff[5] = 10;
    buff[6] = (byte) leftSpeed;
    // Unlike sendSpeedLevel, there is no 0 band here: a dirction of 0 or below falls in band 1, 45
    // gives 3, and 120 gives 10.
    buff[7] = (byte) rightSpeed;

    //dirction
    //0-30 //1
    //31-40    2
    //41-50 //3
    //51-60 //4
    //61-70 //5
    //71-80   6
    //81-90 //7
    //91-100 //8
    //101-110     9
    //>110     10

    if (dirction <= 30) {
      buff[8] = 0x01;
    } else if (dirction <= 40) {
      buff[8] = 0x02;
    } else if (dirction <= 50) {
      buff[8] = 0x03;
    } else if (dirction <= 60) {
      buff[8] = 0x04;
    } else if (dirction <= 70) {
      buff[8] = 0x05;
    } else if (dirction <= 80) {
      buff[8] = 0x06;
    } else if (dirction <= 90) {
      buff[8] = 0x07;
    } else if (dirction <= 100) {
      buff[8] = 0x08;
    } else if (dirction <= 110) {
      buff[8] = 0x09;
    } else {
      buff[8] = 0x0a;
    }
    buff[9] = (byte) ((distance & 0xFF000000) >> 24);
    buff[10] = (byte) ((distance & 0x00FF0000) >> 16);
    buff[11] = (byte) ((distance & 0x0000FF00) >> 8);
    buff[12] = (byte) ((distance & 0x000000FF));

    fillChecksum(buff);
    enqueue(("^" + Base64.encodeToString(buff, Base64.NO_WRAP) + "$").getBytes());
  }


  @Override
  public void setHudDisplay(boolean hudDisplay) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

  @Override
  public void sendMileage(int km, int shape, int rate) {
    byte[] cmd = new byte[]{};
    fillChecksum(cmd);
    enqueue(("^" + Base64.encodeToString(cmd, Base64.NO_WRAP) + "$").getBytes());
  }

}
