/*
 * Builds a CommonMessageDialog from the given texts and flags, then attaches the click listener.
 * It uses the mirror layout when RearviewDeviceManager reports a rearview device for the context,
 * and the builder's default layout otherwise.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.prirevan.gooddriver.app.R;
import com.prirevan.gooddriver.module.rearview.RearviewDeviceManager;

public class CommonMessageDialogAgent {

    /**
     * 用例
     */
    public static Dialog create(Context context, boolean canCancel, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, CommonMessageDialog.OnClickListener listener) {
        CommonMessageDialog.Builder builder = new CommonMessageDialog.Builder(context);
        if (RearviewDeviceManager.isRearview(context)) {
            // The layout must be chosen before build(), because the dialog inflates it in its
            // constructor.
            builder = builder.setLayoutId(R.layout.dialog_common_message_mirror);
        }

        builder.setCancelable(canCancel).setTitle(title).setMessage(message).setLeftText(leftText).setRightText(rightText);
        CommonMessageDialog dialog = builder.build();
        dialog.setOnClickListener(listener);
        return dialog;
    }

}
