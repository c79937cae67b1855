package com.prirevan.gooddriver.task.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.prirevan.gooddriver.task.web.BaseApiTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by their params: from the memory or disk cache when there, otherwise downloaded on
 * a worker thread, kept in the cache and handed to the listener on the main thread. With the
 * setting gooddriver.server.url, vehicle logos and Baidu static maps come from that server.
 */
public final class ImageLoadTask {

    public interface OnLoadImageListener {
        void onPreExecute();

        /**
         * The shaped bitmap, or null when it could not be loaded.
         */
        void onResult(Bitmap bitmap);
    }

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static Handler sHandler;

    private ImageLoadTask() {
    }

    /**
     * Shows the image in the view: the placeholder while loading, the bitmap when it arrives.
     */
    public static void loadImage(AbsImageParams params, final ImageView imageView) {
        loadImage(params, new OnLoadImageListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) imageView.setImageBitmap(bitmap);
            }
        }, imageView);
    }

    /**
     * As loadImage(params, view), but the listener gets the bitmap and decides what to show; the
     * view gets the placeholder while loading. A cached bitmap is handed over at once.
     */
    public static void loadImage(AbsImageParams params, OnLoadImageListener listener, ImageView imageView) {
        Bitmap bitmap = ImageCache.getBitmapFromLocal(params);
        if (bitmap != null) {
            listener.onPreExecute();
            listener.onResult(bitmap);
            return;
        }
        if (imageView != null && params.getPlaceholder() > 0) imageView.setImageResource(params.getPlaceholder());
        downloadImage(params, listener);
    }

    /**
     * Downloads the image and caches it; the listener gets the shaped bitmap, or null on failure.
     */
    public static void downloadImage(final AbsImageParams params, final OnLoadImageListener listener) {
        listener.onPreExecute();
        final String url = BaseApiTask.redirect(params.getRequestUrl());
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            post(listener, null);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    byte[] bytes = download(url);
                    Bitmap raw = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (raw != null) {
                        File file = params.getCacheFile();
                        if (file != null && params.isCache()) {
                            try {
                                save(bytes, file);
                            } catch (IOException e) {
                                file.delete();
                            }
                        }
                        bitmap = ImageCache.getBitmapByParams(raw, params);
                        ImageCache.putBitmap2SoftReference(bitmap, params);
                    }
                } catch (IOException e) {
                    bitmap = null;
                }
                post(listener, bitmap);
            }
        });
    }

    private static void post(final OnLoadImageListener listener, final Bitmap bitmap) {
        synchronized (ImageLoadTask.class) {
            if (sHandler == null) sHandler = new Handler(Looper.getMainLooper());
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(bitmap);
            }
        });
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void save(byte[] bytes, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
