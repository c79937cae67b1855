/*
 * Runs a looper thread that turns camera preview frames into QR decode results. The constructor
 * sets up one MultiFormatReader for QR codes only, reading text as UTF-8. run() creates the
 * thread's handler and then releases a latch, so getHandler() keeps callers waiting until that
 * handler exists. A frame arrives as a message with the bytes in obj and the width and height in
 * arg1 and arg2, and each frame sends one reply message to resultHandler. The reader is touched
 * only on this thread.
 */
package com.prirevan.gooddriver.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Decodes preview frames off the main thread: each R.id.decode message is one frame; the result
 * goes back to the scanner's handler as R.id.decode_succeeded (obj the zxing Result) or
 * R.id.decode_failed. R.id.quit ends the thread.
 */
final class DecodeThread extends Thread {

    private final Handler resultHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Starts at one and is counted down once in run(), after handler is assigned, so a thread
     * returning from await() sees the assigned handler.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(Handler resultHandler) {
        super("qrcode-decode");
        this.resultHandler = resultHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    Handler getHandler() {
        try {
            // Waits until run() has built the handler; if the thread is never started, this waits
            // forever.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // Keeps the interrupt flag set for the caller; the handler returned here may then
            // still be null.
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        // The no-argument Handler binds to the current thread's looper, so it must come after
        // Looper.prepare() above.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                } else if (message.what == R.id.quit) {
                    // Ends Looper.loop(), so run() returns and the thread finishes; messages still
                    // queued are not handled.
                    Looper.myLooper().quit();
                }
            }
        };
        handlerInitLatch.countDown();
        Looper.loop();
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        // A null source is treated like an unreadable frame and answered with decode_failed.
        PlanarYUVLuminanceSource source = CameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                // Clears the state decodeWithState keeps between calls, on success and failure
                // alike, so the next frame starts fresh.
                reader.reset();
            }
        }
        // Only one of the two replies is sent, also when no source could be built, so the receiver
        // gets one answer per frame.
        if (rawResult != null) {
            Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
        } else {
            Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
        }
    }
}
