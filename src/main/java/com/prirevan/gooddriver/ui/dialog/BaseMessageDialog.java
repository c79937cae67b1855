package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

/**
 * Message dialog, centred, or at the bottom of the screen for choice sheets.
 */
public class BaseMessageDialog extends BaseDialog {
    public static final int POSITION_CENTER = 1;
    public static final int POSITION_BOTTOM = 2;

    public BaseMessageDialog(Context context) {
        super(context);
    }

    /**
     * POSITION_BOTTOM puts the dialog at the bottom of the screen; any other value centres it.
     */
    public void setPosition(int position) {
        Window window = getWindow();
        if (window != null) window.setGravity(position == POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
    }
}
