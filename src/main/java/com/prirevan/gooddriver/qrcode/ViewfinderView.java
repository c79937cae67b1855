/*
 * Draws the scan overlay over a camera preview and animates it by redrawing itself. The
 * constructor reads colours, label text and size once from XML attributes, with defaults when they
 * are unset. Each onDraw works out the framing square from the current size, dims the four strips
 * around it, and draws its outline, eight corner bars, the laser bar and the label. It then asks
 * for the next frame after 20 ms. laserTop carries the sweep position from one draw to the next.
 */
package com.prirevan.gooddriver.qrcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scanner's finder: a dimmed mask around a centred square frame, its corners, a laser line
 * sweeping down through it, and a prompt under it.
 */
public final class ViewfinderView extends View {

    /**
     * Milliseconds between laser steps; at 6 px a step the bar moves about 300 px per second.
     */
    private static final long ANIMATION_DELAY = 20L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int cornerColor;
    private final int laserColor;
    private final String labelText;
    private final int labelTextColor;
    private final float labelTextSize;

    /**
     * One rectangle, overwritten by getFramingRect on each draw, so drawing allocates no new Rect.
     */
    private final Rect frame = new Rect();
    /**
     * Lies above any frame top, so the first draw puts the laser at frame.top.
     */
    private int laserTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ViewfinderView);
        maskColor = array.getColor(R.styleable.ViewfinderView_mask_color, 0x60000000);
        frameColor = array.getColor(R.styleable.ViewfinderView_frame_color, 0x90FFFFFF);
        cornerColor = array.getColor(R.styleable.ViewfinderView_corner_color, 0xFF2196F3);
        laserColor = array.getColor(R.styleable.ViewfinderView_laser_color, 0xFF00E676);
        labelText = array.getString(R.styleable.ViewfinderView_label_text);
        labelTextColor = array.getColor(R.styleable.ViewfinderView_label_text_color, 0xFFFFFFFF);
        // The default is 14 sp turned into pixels with the screen's text scale.
        labelTextSize = array.getDimension(R.styleable.ViewfinderView_label_text_size, 14 * getResources().getDisplayMetrics().scaledDensity);
        // The values are copied into fields first, because the array must not be used after
        // recycle().
        array.recycle();
    }

    /**
     * A square of 5/8 of the short side, centred and lifted a little above the middle.
     */
    private Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        // Example: a 1080x1920 view gives side 675, left (1080-675)/2 = 202, and top (1920-675)/2
        // - 675/8 = 622 - 84 = 538.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2 - side / 8;
        // Keeps the frame from starting above the view when the lift is larger than the free
        // space.
        if (top < 0) top = 0;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the size is zero and nothing is drawn, so no redraw is scheduled from this
        // pass.
        if (getWidth() == 0 || getHeight() == 0) return;
        Rect frame = getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        // The side strips cover only the rows between frame.top and frame.bottom, so no area is
        // painted twice with the translucent mask.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        // A 2 px stroke is centred on the frame edge, half inside and half outside.
        paint.setStrokeWidth(2);
        paint.setColor(frameColor);
        canvas.drawRect(frame, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cornerColor);
        // For a side of 675 this gives corner bars 56 px long and max(4, 11) = 11 px thick.
        int cornerLength = frame.width() / 12;
        int cornerWidth = Math.max(4, cornerLength / 5);
        // The corners go in pairs, one horizontal and one vertical bar each: top-left, top-right,
        // bottom-left, bottom-right.
        canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerLength, paint);
        canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + cornerWidth, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerLength, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerLength, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + cornerWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerLength, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

        // Sends the bar back to the top once it would pass the frame bottom, or when a resize has
        // moved the frame away from it.
        if (laserTop < frame.top || laserTop > frame.bottom - 4) laserTop = frame.top;
        paint.setColor(laserColor);
        // Inset by the corner thickness so the 4 px bar runs between the corner bars.
        canvas.drawRect(frame.left + cornerWidth, laserTop, frame.right - cornerWidth, laserTop + 4, paint);
        laserTop += 6;

        if (labelText != null) {
            paint.setColor(labelTextColor);
            paint.setTextSize(labelTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // The label is centred horizontally, with its baseline two text heights below the
            // frame.
            canvas.drawText(labelText, width / 2f, frame.bottom + labelTextSize * 2, paint);
        }

        // Asks for a redraw of the frame area only, which keeps the laser moving for as long as
        // the view is drawn.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
