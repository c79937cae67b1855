package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;

/**
 * Text input; any text, the empty one too, is a value.
 */
public class CommonTextInputDialog extends BaseCommonInputDialog<String> {

    public CommonTextInputDialog(Context context) {
        super(context);
    }

    @Override
    protected String parseValue(String text) {
        return text;
    }
}
