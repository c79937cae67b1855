/*
 * Image view that draws its content clipped to a rounded rectangle with corner radii of 12 pixels.
 * onDraw saves the canvas, clips it to the rounded path and fills that shape with a default Paint,
 * which is opaque black. It then lets ImageView draw the image on top and restores the canvas.
 */
package com.prirevan.gooddriver_connect.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CornerImageView extends ImageView {

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        int saveCount = canvas.save();
        Path clipPath = new Path();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), 12, 12, Path.Direction.CW);
        canvas.clipPath(clipPath);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 12, 12, new Paint());
        super.onDraw(canvas);
        // Restoring to the saved count removes the clip even if super.onDraw left extra saves on
        // the canvas.
        canvas.restoreToCount(saveCount);
    }
}
