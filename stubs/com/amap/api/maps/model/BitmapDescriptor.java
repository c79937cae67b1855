// Stand-in for the AMap map SDK (its served jars carry native engines that cannot load on the JVM).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** An icon or line texture: the asset path or resource id it came from, or a drawn bitmap. */
public final class BitmapDescriptor {
    private final String source;
    private Bitmap bitmap;

    BitmapDescriptor(String source, Bitmap bitmap) {
        this.source = source;
        this.bitmap = bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
