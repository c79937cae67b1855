package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;

/**
 * Dialog of the rearview mirror screens, whose buttons report to an OnClickListener by index.
 */
public class BaseMirrorDialog extends BaseDialog {

    public BaseMirrorDialog(Context context) {
        super(context);
    }

    public interface OnClickListener {
        /**
         * which is the index of the button the dialog defines.
         */
        void onClick(BaseMirrorDialog dialog, int which);
    }
}
