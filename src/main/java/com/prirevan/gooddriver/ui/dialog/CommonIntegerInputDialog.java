package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

/**
 * Whole-number input. An empty field, or a number beyond the int range, keeps the dialog open.
 */
public class CommonIntegerInputDialog extends BaseCommonInputDialog<Integer> {

    public CommonIntegerInputDialog(Context context) {
        super(context);
    }

    @Override
    protected void initEditText(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    protected Integer parseValue(String text) {
        if (text.isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            setInputError("数值超出范围");
            return null;
        }
    }
}
