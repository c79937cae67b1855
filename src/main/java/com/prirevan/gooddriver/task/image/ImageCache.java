package com.prirevan.gooddriver.task.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The bitmap cache: shown bitmaps by soft reference in memory, downloaded files on disk, and the
 * shaping of a bitmap to its params (size, round or rounded corners).
 */
public final class ImageCache {

    private static final Map<String, SoftReference<Bitmap>> sMemory = new HashMap<>();

    private ImageCache() {
    }

    public static synchronized Bitmap getBitmapFromSoftReference(AbsImageParams params) {
        SoftReference<Bitmap> ref = sMemory.get(params.getKey());
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null && ref != null) sMemory.remove(params.getKey());
        return bitmap;
    }

    public static synchronized void putBitmap2SoftReference(Bitmap bitmap, AbsImageParams params) {
        if (bitmap == null) return;
        sMemory.put(params.getKey(), new SoftReference<>(bitmap));
    }

    /**
     * The shaped bitmap of a cached file, from memory or disk; null when neither has it.
     */
    public static Bitmap getBitmapFromLocal(AbsImageParams params) {
        Bitmap bitmap = getBitmapFromSoftReference(params);
        if (bitmap != null) return bitmap;
        File file = params.getCacheFile();
        if (file == null || !file.isFile()) return null;
        Bitmap raw = BitmapFactory.decodeFile(file.getPath());
        if (raw == null) return null;
        bitmap = getBitmapByParams(raw, params);
        putBitmap2SoftReference(bitmap, params);
        return bitmap;
    }

    /**
     * Keeps a bitmap for the params: shaped in memory and, as PNG, in the cache file.
     */
    public static void cache(Bitmap bitmap, AbsImageParams params) {
        if (bitmap == null || params == null) return;
        putBitmap2SoftReference(getBitmapByParams(bitmap, params), params);
        File file = params.getCacheFile();
        if (file == null || !params.isCache()) return;
        try {
            write(bitmap, file);
        } catch (IOException e) {
            file.delete();
        }
    }

    static void write(Bitmap bitmap, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Scales to the params' size when one is set, then cuts a circle (type 1) or rounds the
     * corners (type 2).
     */
    public static Bitmap getBitmapByParams(Bitmap bitmap, AbsImageParams params) {
        if (bitmap == null) return null;
        Bitmap result = bitmap;
        if (params.getWidth() > 0 && params.getHeight() > 0
                && (bitmap.getWidth() != params.getWidth() || bitmap.getHeight() != params.getHeight())) {
            result = Bitmap.createScaledBitmap(bitmap, params.getWidth(), params.getHeight(), true);
        }
        switch (params.getType()) {
            case 1:
                return clip(result, Math.min(result.getWidth(), result.getHeight()) / 2f);
            case 2:
                return clip(result, Math.min(result.getWidth(), result.getHeight()) / 20f);
            default:
                return result;
        }
    }

    private static Bitmap clip(Bitmap source, float radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }
}
