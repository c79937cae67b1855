package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

/**
 * Asks for one value (layout dialog_common_input). The id given to showDialog comes back with the
 * value, so one listener can serve several fields. Input that does not read as a value keeps the
 * dialog open and reports nothing.
 */
public abstract class BaseCommonInputDialog<T> extends BaseMessageDialog {

    public interface OnSureClickListener<T> {
        void onSureClick(int id, T value);
    }

    private TextView mTitleTextView;
    private EditText mValueEditText;

    private int mId = 0;

    private OnSureClickListener<T> mListener = null;

    public BaseCommonInputDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_common_input, null);
        mTitleTextView = (TextView) view.findViewById(R.id.dialog_common_input_title_tv);
        mValueEditText = (EditText) view.findViewById(R.id.dialog_common_input_value_et);
        View sureView = view.findViewById(R.id.dialog_common_input_sure_tv);
        initEditText(mValueEditText);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });

        setContentView(view, 2);

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                mValueEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(mValueEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.hideSoftInputFromWindow(mValueEditText.getWindowToken(), 0);
            }
        });
    }

    private void onSure() {
        T value = parseValue(mValueEditText.getText().toString());
        if (value == null) {
            return;
        }
        if (isShowing()) dismiss();
        if (mListener != null) mListener.onSureClick(mId, value);
    }

    /**
     * Input type and the like of the field.
     */
    protected void initEditText(EditText editText) {
    }

    /**
     * The value of the text, or null when the text is no value (the field then tells why).
     */
    protected abstract T parseValue(String text);

    protected String formatValue(T value) {
        return String.valueOf(value);
    }

    protected final void setInputError(CharSequence error) {
        mValueEditText.setError(error);
    }

    public void setOnSureClickListener(OnSureClickListener<T> l) {
        mListener = l;
    }

    /**
     * Shows the field with at most maxLength characters; title or hint null leaves it out, value
     * null leaves the field empty.
     */
    public void showDialog(int id, int maxLength, String title, String hint, T value) {
        mId = id;
        if (title == null) {
            mTitleTextView.setVisibility(View.GONE);
        } else {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
        mValueEditText.setHint(hint);
        mValueEditText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        mValueEditText.setText(value == null ? "" : formatValue(value));
        mValueEditText.setSelection(mValueEditText.getText().length());
        mValueEditText.setError(null);
        show();
    }
}
