package com.prirevan.gooddriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog without a title or a frame of its own: the content view draws the whole dialog.
 */
public class BaseDialog extends Dialog {
    /**
     * The content takes the full width of the screen (sheets).
     */
    public static final int MODE_FULL_WIDTH = 1;
    /**
     * The content takes most of the shorter side of the screen, centred (messages).
     */
    public static final int MODE_MESSAGE = 2;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Sets the content and the width it takes, MODE_FULL_WIDTH or MODE_MESSAGE; other values keep
     * the content's own width.
     */
    public void setContentView(View view, int mode) {
        setContentView(view);
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (mode == MODE_FULL_WIDTH) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (mode == MODE_MESSAGE) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int width = Math.min(metrics.widthPixels, metrics.heightPixels) * 17 / 20;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
