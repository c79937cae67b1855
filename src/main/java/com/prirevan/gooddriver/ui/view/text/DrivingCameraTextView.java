/*
 * Draws a round red-ringed badge behind number text. onDraw paints a red disc and a white disc
 * inset by about one dp, then lets the parent text view draw its text on top.
 */
package com.prirevan.gooddriver.ui.view.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.prirevan.gooddriver.tool.DensityUtil;
import com.prirevan.gooddriver.ui_.CustomResizeNumberTextView;

public class DrivingCameraTextView extends CustomResizeNumberTextView {

    public DrivingCameraTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DrivingCameraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrivingCameraTextView(Context context) {
        super(context);
        init();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        float radius;
        // The radius is half the shorter side, so the circle always fits; for a 100 by 60 view it
        // is 30.
        if (width > height) {
            radius = height / 2f;
        } else {
            radius = width / 2f;
        }

        mRingPaint.setColor(Color.RED);
        canvas.drawCircle(width / 2f, height / 2f, radius, mRingPaint);
        mRingPaint.setColor(Color.WHITE);
        // The white disc is smaller by the thickness, so only a thin red ring stays visible, and
        // super.onDraw must come after both discs so the text is not covered.
        canvas.drawCircle(width / 2f, height / 2f, radius - thickness, mRingPaint);
        super.onDraw(canvas);
    }

    private Paint mRingPaint;
    private int thickness = 0;

    private void init() {
        mRingPaint = new Paint();
        mRingPaint.setStyle(Paint.Style.FILL);
        mRingPaint.setAntiAlias(true);
        // Converts one dp to pixels once at construction; the ring width does not change on later
        // resizes.
        thickness = DensityUtil.dip2px(getContext(), 1);
    }

}
