/*
 * Holds at most one decoded bitmap for a single source, either a file path or a resource id. The
 * file is decoded lazily on the first getBitmap(), and the old bitmap is recycled whenever the
 * source changes. Instances come only from the static setPath helpers, which create a cache on
 * demand and return it, so callers keep a possibly-null reference and pass it back in. recycle()
 * frees the bitmap but keeps the source, so the next getBitmap() decodes the file again.
 */
package com.prirevan.gooddriver.ui_.v3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public final class BitmapCache {

    private Bitmap mBitmap = null;
    private String mPath = null;
    private int mResource = 0;

    /**
     * A private constructor forces creation through the static setPath helpers.
     */
    private BitmapCache() {
    }

    /**
     * A null Uri clears the path, the same as setPath(null).
     */
    public final void setUri(Uri path) {
        setPath(path == null ? null : path.getPath());
    }

    public final void setResourceId(int resource) {
        // Setting the current resource again does nothing only when no path is set. Otherwise the
        // old bitmap is recycled and the path is dropped, so the resource takes over.
        if (mPath == null && mResource == resource) return;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mPath = null;
        mResource = resource;
    }

    public void setPath(String path) {
        // Mirrors setResourceId: the same path with no resource set does nothing. TextUtils.equals
        // treats two nulls as equal.
        if (mResource == 0 && TextUtils.equals(mPath, path)) return;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        mResource = 0;
        mPath = path;
    }

    public Bitmap getBitmap() {
        if (mBitmap == null) {
            // Resource ids are not decoded here; only file paths are loaded
            if (mResource <= 0 && mPath != null) {
                // decodeFile returns null when the file cannot be decoded, so a failed decode is
                // retried on every call.
                mBitmap = BitmapFactory.decodeFile(mPath);
            }
        }
        return mBitmap;
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public static BitmapCache setPath(BitmapCache bitmapCache, File file) {
        String path = (file != null && file.exists()) ? file.getAbsolutePath() : null;
        // A cache is created only for a non-null path, so a null cache with a missing file stays
        // null. For an existing cache, a file that does not exist clears its path.
        if (path != null && bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }
        if (bitmapCache != null) {
            bitmapCache.setPath(path);
        }
        return bitmapCache;
    }

    /**
     * Same as the File variant, except the path is not checked for existence.
     */
    public static BitmapCache setPath(BitmapCache bitmapCache, String path) {
        if (path != null && bitmapCache == null) {
            bitmapCache = new BitmapCache();
        }
        if (bitmapCache != null) {
            bitmapCache.setPath(path);
        }
        return bitmapCache;
    }

    public static Bitmap getBitmap(BitmapCache bitmapCache) {
        return bitmapCache == null ? null : bitmapCache.getBitmap();
    }

}
