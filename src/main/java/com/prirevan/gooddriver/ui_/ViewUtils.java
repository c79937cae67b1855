/*
 * Puts a view on a software layer, so it is not hardware-rendered, on API 11 (Honeycomb) and
 * later; on older versions it does nothing.
 */
package com.prirevan.gooddriver.ui_;

import android.os.Build;
import android.view.View;

/**
 * View工具类
 */
public class ViewUtils
{
    public static boolean supportHardwareAccelerated()
    {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB);
    }

    public static void disableHardwareAccelerated(View view)
    {
        if (supportHardwareAccelerated())
        {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
