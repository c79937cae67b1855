/*
 * Creates Paint objects with bitmap filtering, anti-aliasing and dithering turned on, and applies
 * the typeface at PathConfig.ASSETS_FRONT_PATH_NUMBER through FontCache.
 */
package com.prirevan.gooddriver.ui_;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class PaintUtils {
    public static Paint newPaint() {
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        paint.setDither(true);

        return paint;
    }

    public static float getTextHeight(Paint.FontMetrics fm) {
        if (fm == null)
            return 0;

        // Full line extent, e.g. top -40 and bottom 10 give 50; null metrics give 0.
        return fm.bottom - fm.top;
    }

    public static Paint newValuePaint(Context context) {
        Paint paint = newPaint();
        paint.setTypeface(FontCache.getTypefaceFromAsset(context, PathConfig.ASSETS_FRONT_PATH_NUMBER));

        return paint;
    }

    public static void bindTypeface(View view, Paint paint) {
        // Skipped in the layout editor preview; a null typeface leaves the paint's current one in
        // place.
        if (view.isInEditMode())
            return;

        Typeface typeface = FontCache.getTypefaceFromAsset(view.getContext(), PathConfig.ASSETS_FRONT_PATH_NUMBER);
        if (typeface != null)
            paint.setTypeface(typeface);
    }
}
