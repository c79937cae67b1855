package com.prirevan.gooddriver.tool;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtil {

    /**
     * Measures a view that has not been laid out yet, so getMeasuredWidth/Height give its wanted
     * size: exact where its layout params fix one, else its content size.
     */
    public static void measureView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int widthSpec = spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width);
        int heightSpec = spec(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
        view.measure(widthSpec, heightSpec);
    }

    private static int spec(int size) {
        if (size > 0) return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
