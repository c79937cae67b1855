/*
 * Fits an image size, centered, into a box with its aspect ratio kept, then optionally scales the
 * result about its center.
 */
package com.prirevan.gooddriver.ui_;

import android.graphics.RectF;

public class RectTool {

    public static void fillImageDstRect(RectF dst, float dstWidth, float dstHeight, float imageWidth, float imageHeight, float zoom) {
        fillRect(dst, dstWidth, dstHeight, imageWidth, imageHeight);
        scale(dst, zoom);
    }

    public static void fillRect(RectF dst, float dstWidth, float dstHeight, float imageWidth, float imageHeight) {
        // The smaller ratio makes both sides fit: a 200x100 box and a 50x50 image give scale 2, a
        // 100x100 image, and rect (50, 0, 150, 100).
        float scale = min(dstHeight / imageHeight, dstWidth / imageWidth);
        imageHeight = imageHeight * scale;
        imageWidth = imageWidth * scale;

        float x = dstWidth / 2 - imageWidth / 2;
        float y = dstHeight / 2 - imageHeight / 2;

        dst.set(x, y, x + imageWidth, y + imageHeight);
    }

    public static void scale(RectF rect, float scale) {
        // Scales about the center: (50, 0, 150, 100) with 0.5 becomes (75, 25, 125, 75).
        if (scale == 1)
            return;

        float cx = rect.centerX();
        float cy = rect.centerY();
        float cw = rect.width() * scale;
        float ch = rect.height() * scale;
        float x = cx - cw / 2;
        float y = cy - ch / 2;

        rect.set(x, y, x + cw, y + ch);
    }

    private static float min(float a, float b) {
        return a > b ? b : a;
    }
}
