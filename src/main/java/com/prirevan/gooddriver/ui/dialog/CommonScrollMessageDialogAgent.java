/*
 * Builds a CommonScrollMessageDialog with its default layout from the given texts and flags, then
 * attaches the click listener. The builder setters return the same builder, so ignoring the
 * chain's result loses nothing.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonScrollMessageDialogAgent {

    /**
     * 用例
     */
    public static Dialog create(Context context, boolean canCancel, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, CommonScrollMessageDialog.OnClickListener listener) {
        CommonScrollMessageDialog.Builder builder = new CommonScrollMessageDialog.Builder(context);

        builder.setCancelable(canCancel).setTitle(title).setMessage(message).setLeftText(leftText).setRightText(rightText);
        CommonScrollMessageDialog dialog = builder.build();
        dialog.setOnClickListener(listener);
        return dialog;
    }

}
