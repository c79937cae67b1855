package com.prirevan.gooddriver.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Bitmap loading and turning.
 */
public class ImageTool {

    /**
     * Null or empty bytes, or bytes that are no image, give null.
     */
    public static Bitmap bytes2Bitmap(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * The drawable of that name in the app's package, 0 when there is none.
     */
    public static int getImageResId(Context context, String name) {
        if (name == null) return 0;
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static Bitmap res2Bitmap(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    /**
     * Turned clockwise by the given degrees; 0 (or a null bitmap) returns the bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
