/*
 * Supplies drawables for Html image tags. Each source is made absolute against an optional root,
 * taken from the local cache if it is there, and otherwise shown as a placeholder bitmap while a
 * download runs. The returned URLDrawable is a mutable holder: when the download finishes it takes
 * the real bitmap and the TextView's text is set again so the view lays out with the new size. The
 * TextView is held only through a SoftReference, so after it is collected the callbacks do
 * nothing. getRootUrl is a separate helper that derives a scheme-and-host prefix suitable as the
 * root.
 */
package com.prirevan.gooddriver.task.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.util.ImageTool;

import java.lang.ref.SoftReference;

/**
 * 图片显示方式工具
 */
public class ImageGetterImpl implements Html.ImageGetter {

    private SoftReference<TextView> mSoftReference;
    private String root;

    public ImageGetterImpl(TextView textView) {
        this(textView, null);
    }

    public ImageGetterImpl(TextView textView, String root) {
        mSoftReference = new SoftReference<>(textView);
        this.root = root;
    }

    private String formatUrl(String url) {
        if (url != null && root != null) {
            url = url.trim();
            if (!url.startsWith("http")) {
                url = root + url;
            }
        }

        return url;
    }

    @Override
    public Drawable getDrawable(String key) {
        final String url = formatUrl(key);
        final URLDrawable urlDrawable = new URLDrawable();
        final AbsImageParams imageParams = new ImageParams(url).setCache(false).setPlaceholder(R.drawable.common_empty);
        Bitmap bitmap = ImageCache.getBitmapFromLocal(imageParams);
        if (bitmap == null) { //没有缓存
            // Only types 0 to 2 get a placeholder bitmap; for any other type the bitmap stays null
            // until the download result arrives.
            switch (imageParams.getType()) {
                case 0:
                case 1:
                case 2:
                    int placeholder = imageParams.getPlaceholder();
                    AbsImageParams softParams = AbsImageParams.fromResource(imageParams, placeholder);
                    // The params are derived from the placeholder resource, so every image that
                    // shares a placeholder reuses one softly cached bitmap instead of decoding the
                    // resource again.
                    bitmap = ImageCache.getBitmapFromSoftReference(softParams); // 尝试获取原位置软引用Bitmap
                    if (bitmap == null) { // 没有获取到软引用图片
                        TextView textView = mSoftReference.get();
                        // If the TextView has already been collected there are no resources to
                        // decode from, and the drawable starts with no bitmap.
                        if (textView != null) {
                            Bitmap oldBitmap = ImageTool.res2Bitmap(textView.getResources(), placeholder);
                            bitmap = ImageCache.getBitmapByParams(oldBitmap, imageParams); // 加载原位置图片
                            // The prepared placeholder is stored under the placeholder-derived
                            // params, so the lookup above finds it for the next image.
                            ImageCache.putBitmap2SoftReference(bitmap, softParams); // 原图缓存起来
                        }
                    }
                    break;
            }

            // The download starts only when nothing was found in the local cache.
            ImageLoadTask.downloadImage(imageParams, new ImageLoadTask.OnLoadImageListener() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onResult(Bitmap bitmap) {
                    if (bitmap != null) {
                        TextView textView = mSoftReference.get();
                        if (textView != null) {
                            urlDrawable.setBitmap(bitmap);
                            // Setting the same text again makes the TextView lay out once more
                            // with the drawable's new bounds; without it the old placeholder size
                            // would stay.
                            textView.setText(textView.getText());
                        }
                    }
                }

            });
        }

        // This runs on both paths, giving the drawable the cached or placeholder bitmap and its
        // size; a null bitmap leaves the bounds unchanged.
        urlDrawable.setBitmap(bitmap);

        return urlDrawable;
    }

    /**
     * Draws its own bitmap at the origin with the inherited paint. Its bounds follow the bitmap's
     * pixel size, and with no bitmap it draws nothing.
     */
    private static class URLDrawable extends BitmapDrawable {
        private Bitmap bitmap;

        @Override
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            if (bitmap != null) {
                setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    public static String getRootUrl(String url) {
        if (url == null) return null;

        int index = url.indexOf("://");
        if (index <= 0) return null;

        index += 3;
        String urlTemp = url.substring(index);
        int slashIndex = urlTemp.indexOf("/");
        if (slashIndex >= 0) {
            url = url.substring(0, index + slashIndex);
        }

        return url;
    }
}
