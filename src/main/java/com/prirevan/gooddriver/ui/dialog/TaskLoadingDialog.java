package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;

import com.prirevan.gooddriver.app.R;

/**
 * Loading dialog of a web task: when no message is given it says the standard loading text.
 */
public class TaskLoadingDialog extends LoadingDialog {

    public TaskLoadingDialog(Context context) {
        super(context);
    }

    @Override
    public void setMessage(String message) {
        super.setMessage(message == null || message.isEmpty() ? getContext().getString(R.string.common_loading) : message);
    }
}
