/*
 * Drives the QR scanner screen end to end without a real camera. frameWithCode paints a synthetic
 * preview frame, camera pulls the opened Camera out of the activity by reflection, and feed pushes
 * a frame through the camera's preview callback while running the main looper. The test must first
 * raise surfaceCreated by hand, so that the camera is open and its preview size known, before
 * frames of the right size can be built.
 */
package com.prirevan.gooddriver.qrcode;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scanner reads a QR code from a camera preview frame (NV21, the camera's own format) and
 * returns its text under "result_code_key"; a frame without a code keeps it scanning.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

    /** A preview frame of the given size with the code's modules drawn dark on light. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        // NV21 is a full-size luma plane followed by interleaved chroma for a quarter of the
        // pixels, so a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 0x80 is neutral chroma, so the frame has no colour; the luma part is overwritten next.
        Arrays.fill(frame, (byte) 0x80);
        // Only the first width*height bytes are luma, and they become the light background.
        Arrays.fill(frame, 0, width * height, (byte) 0xF0);
        if (text == null) return frame;
        // The code takes three quarters of the shorter side: for 640x480 that is 360, which leaves
        // a light margin all round.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // Centring offsets: for 640x480 and side 360, left is 140 and top is 60.
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Dark modules become luma 0x10 at row top+y, column left+x; light modules keep
                // 0xF0.
                if (matrix.get(x, y)) frame[(top + y) * width + left + x] = (byte) 0x10;
            }
        }
        return frame;
    }

    /** The camera the scanner opened. */
    private static Camera camera(CaptureActivity activity) throws Exception {
        // mCameraManager is private, so it is read by reflection; if that field is renamed, every
        // use fails with NoSuchFieldException.
        Field field = CaptureActivity.class.getDeclaredField("mCameraManager");
        field.setAccessible(true);
        return ((CameraManager) field.get(activity)).camera;
    }

    /** Feeds one frame to the camera and waits until the scanner has handled it. */
    private static void feed(CaptureActivity activity, byte[] frame) throws Exception {
        Camera camera = camera(activity);
        shadowOf(camera).invokePreviewCallback(frame);
        // Waits at most 200 rounds of 10 ms, and stops as soon as a scan has finished the
        // activity.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            // Running the queued main-looper work lets results posted from the scanner's decode
            // thread be handled here.
            shadowOf(Looper.getMainLooper()).idle();
            // The first 21 rounds always run, so a preview that has not yet reacted to the frame
            // is not taken as the outcome.
            if (shadowOf(camera).isPreviewing() && i > 20) break;
        }
    }

    @Test
    public void aFrameWithACodeReturnsItsTextAndAnEmptyFrameKeepsScanning() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        SurfaceView surfaceView = activity.findViewById(R.id.scanner_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The fake holder does not raise surfaceCreated itself, so each registered callback is
        // called by hand. The loop runs over a copy, so a callback that changes the list does not
        // break it.
        for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            callback.surfaceCreated(holder);
        }
        // This is read only after surfaceCreated has opened the camera, so the frames match the
        // size the scanner expects.
        Camera.Size size = camera(activity).getParameters().getPreviewSize();

        // Null text gives a blank frame that holds no code.
        feed(activity, frameWithCode(null, size.width, size.height));
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(camera(activity)).isPreviewing());

        feed(activity, frameWithCode("GD-BOX-20260001", size.width, size.height));
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("GD-BOX-20260001", shadow.getResultIntent().getStringExtra("result_code_key"));
        // leaving the screen ends its decode thread
        controller.pause().stop().destroy();
    }
}
