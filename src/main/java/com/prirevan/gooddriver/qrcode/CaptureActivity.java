/*
 * Runs the scan page's camera and decode loop across the activity lifecycle. onResume builds a
 * fresh CameraManager and beep sound, then opens the camera either at once or from surfaceCreated
 * once the preview surface is ready. Opening the camera creates a CaptureHandler, which starts the
 * decode thread and the preview and requests the first frame. The handler asks for a new frame
 * after each failed decode and stops at the first success, which beeps and finishes with the text.
 * onPause undoes this in reverse: it stops the handler and decode thread, closes the camera and
 * releases the sound pool.
 */
package com.prirevan.gooddriver.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.Result;

import java.io.IOException;

/**
 * 二维码扫描页: the camera preview is decoded frame by frame until a QR code reads; the text
 * goes back to the caller under {@link #RESULT_CODE_KEY} with RESULT_OK. The caller checks the
 * camera permission before opening this page.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    public static final String RESULT_CODE_KEY = "result_code_key";

    private CameraManager mCameraManager;
    private CaptureHandler mHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed. It decides whether onResume can open the
     * camera directly.
     */
    private boolean hasSurface = false;

    private SoundPool mSoundPool;
    private int mBeepId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        findViewById(R.id.capture_back_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is made on each resume, since onPause closes the camera.
        mCameraManager = new CameraManager();
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mBeepId = mSoundPool.load(this, R.raw.beep, 1);

        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.scanner_view)).getHolder();
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            // The camera opens once the preview surface exists.
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // The handler stops first, so no frame request reaches the camera after closeDriver.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        mCameraManager.closeDriver();
        // While the surface is not yet created, the pending callback is removed so it cannot open
        // the camera while paused.
        if (!hasSurface) {
            ((SurfaceView) findViewById(R.id.scanner_view)).getHolder().removeCallback(this);
        }
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Guards against opening twice when both onResume and surfaceCreated reach this point.
        if (mCameraManager.isOpen()) return;
        try {
            mCameraManager.openDriver(surfaceHolder);
        } catch (IOException e) {
            Toast.makeText(this, "摄像头打开失败，请检查摄像头权限", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (mHandler == null) {
            mHandler = new CaptureHandler();
        }
    }

    /**
     * A code has been read: beep, and return its text to the caller.
     */
    private void handleDecode(Result rawResult) {
        String text = rawResult.getText();
        // Empty text counts as a failed scan. mRunning, which is cleared on success, is set back
        // so the handler accepts restart_preview and scanning continues.
        if (text == null || text.length() == 0) {
            Toast.makeText(this, "扫描失败", Toast.LENGTH_SHORT).show();
            if (mHandler != null) {
                mHandler.mRunning = true;
                mHandler.sendEmptyMessage(R.id.restart_preview);
            }
            return;
        }
        if (mSoundPool != null) mSoundPool.play(mBeepId, 1f, 1f, 0, 0, 1f);
        Intent intent = new Intent();
        intent.putExtra(RESULT_CODE_KEY, text);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Main-thread side of the scan: asks the camera for a frame, has the decode thread read it,
     * and asks again after a frame without a code.
     */
    private final class CaptureHandler extends Handler {
        private final DecodeThread mDecodeThread;
        /**
         * False after a success or during shutdown; while it is false, every incoming message is
         * ignored.
         */
        private boolean mRunning = true;

        CaptureHandler() {
            mDecodeThread = new DecodeThread(this);
            mDecodeThread.start();
            mCameraManager.startPreview();
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            if (!mRunning) return;
            if (message.what == R.id.restart_preview || message.what == R.id.decode_failed) {
                restartPreviewAndDecode();
            } else if (message.what == R.id.decode_succeeded) {
                // Cleared before handling, so decode results still queued are dropped and
                // handleDecode runs once per success.
                mRunning = false;
                handleDecode((Result) message.obj);
            }
        }

        private void restartPreviewAndDecode() {
            mCameraManager.requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
        }

        void quitSynchronously() {
            mRunning = false;
            mCameraManager.stopPreview();
            Message.obtain(mDecodeThread.getHandler(), R.id.quit).sendToTarget();
            try {
                // Waits at most 500 ms for the decode thread to quit, then clears any messages
                // that were posted in the meantime.
                mDecodeThread.join(500L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeMessages(R.id.decode_succeeded);
            removeMessages(R.id.decode_failed);
            removeMessages(R.id.restart_preview);
        }
    }
}
