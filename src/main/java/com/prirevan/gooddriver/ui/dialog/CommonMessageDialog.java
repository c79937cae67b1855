/*
 * A message dialog with an optional title, a message and up to two text buttons, assembled through
 * its Builder. build() inflates the chosen layout in the private constructor, then applies
 * cancelability, texts and visibility. create() is a one-call shortcut that also attaches the
 * click listener. A button click dismisses the dialog, then reports INDEX_LEFT or INDEX_RIGHT to
 * that listener.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class CommonMessageDialog extends BaseMessageDialog {

    /**
     * Values passed as which to OnClickListener.onClick.
     */
    public static final int INDEX_LEFT = 1;
    public static final int INDEX_RIGHT = 2;

    /**
     * Only collects settings; no view is touched until build(), and each build() call makes a
     * separate dialog.
     */
    public static class Builder {

        private Context context;
        private CharSequence title = null;
        private CharSequence message = null;
        private boolean cancelable = true;
        private CharSequence leftText;
        private CharSequence rightText;

        /**
         * A replacement layout must contain all four dialog_common_message view ids, because the
         * constructor looks them up and calls setVisibility on the buttons without null checks.
         */
        private int layoutId = R.layout.dialog_common_message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Package-private, so only classes in this package, such as CommonMessageDialogAgent, can
         * swap the layout.
         */
        final Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public final Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public final Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public final Builder setLeftText(CharSequence leftText) {
            this.leftText = leftText;
            return this;
        }

        public final Builder setRightText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        public final CommonMessageDialog build() {
            CommonMessageDialog dialog = new CommonMessageDialog(context, layoutId);
            dialog.setCanCancel(cancelable);
            dialog.setTitleMessage(title);
            dialog.setMessage(message);
            dialog.setLeftText(leftText);
            dialog.setRightText(rightText);
            dialog.setShowLine(leftText != null && rightText != null);
            return dialog;
        }

    }

    private void setShowLine(boolean jugde) {
    }

    /**
     * Applies one flag to both the back key and touches outside the window.
     */
    public void setCanCancel(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
    }

    /**
     * A null title hides the title view with GONE so it takes no space; any other value shows it.
     */
    private void setTitleMessage(CharSequence title) {
        if (title == null) {
            mTitleTextView.setVisibility(TextView.GONE);
        } else {
            mTitleTextView.setVisibility(TextView.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    private void setMessage(CharSequence message) {
        mContentTextView.setText(message);
    }

    /**
     * A null label hides the button; the builder leaves both labels null unless they are set,
     * which gives a dialog with no buttons.
     */
    private void setLeftText(CharSequence leftText) {
        if (leftText == null) {
            mLeftTextView.setVisibility(TextView.GONE);
        } else {
            mLeftTextView.setVisibility(TextView.VISIBLE);
            mLeftTextView.setText(leftText);
        }
    }

    private void setRightText(CharSequence rightText) {
        if (rightText == null) {
            mRightTextView.setVisibility(TextView.GONE);
        } else {
            mRightTextView.setVisibility(TextView.VISIBLE);
            mRightTextView.setText(rightText);
        }
    }

    private TextView mTitleTextView = null;
    private TextView mContentTextView = null;
    private TextView mLeftTextView = null;
    private TextView mRightTextView = null;

    private CommonMessageDialog(Context context, int layoutId) {
        super(context);

        // The content must be set before the findViewById calls below, which search the inflated
        // layout.
        setContentView(layoutId);

        mTitleTextView = (TextView) findViewById(R.id.dialog_common_message_title_tv);
        mContentTextView = (TextView) findViewById(R.id.dialog_common_message_content_tv);
        mLeftTextView = (TextView) findViewById(R.id.dialog_common_message_left_tv);
        mLeftTextView.setVisibility(TextView.GONE);
        mRightTextView = (TextView) findViewById(R.id.dialog_common_message_right_tv);
        mRightTextView.setVisibility(TextView.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the dialog is already closing when the
                // listener runs.
                if (isShowing()) dismiss();
                if (v == mLeftTextView) {
                    if (mListener != null) mListener.onClick(CommonMessageDialog.this, INDEX_LEFT);
                } else if (v == mRightTextView) {
                    if (mListener != null) mListener.onClick(CommonMessageDialog.this, INDEX_RIGHT);
                }
            }

        };

        mLeftTextView.setOnClickListener(onClickListener);
        mRightTextView.setOnClickListener(onClickListener);

        // Starts with no title and an empty message; build() overwrites both.
        setTitleMessage(null);
        setMessage(null);
    }

    public interface OnClickListener {
        void onClick(CommonMessageDialog dialog, int which);
    }

    /**
     * Null until setOnClickListener is called; until then a click only dismisses the dialog.
     */
    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 用例
     */
    public static Dialog create(Context context, boolean canCancel, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, OnClickListener listener) {
        CommonMessageDialog dialog = new Builder(context).setCancelable(canCancel).setTitle(title).setMessage(message).setLeftText(leftText).setRightText(rightText).build();
        dialog.setOnClickListener(listener);
        return dialog;
    }

}
