/*
 * Has the same structure as CommonMessageDialog, but uses its own scroll-message layout and its
 * own OnClickListener type that takes this class. The Builder gathers the title, message, button
 * labels and cancelability. build() creates the dialog through the private constructor and applies
 * them. Clicking a visible button dismisses the dialog, then passes INDEX_LEFT or INDEX_RIGHT to
 * the listener set with setOnClickListener.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class CommonScrollMessageDialog extends BaseMessageDialog {

    /**
     * Button indices reported through OnClickListener.onClick.
     */
    public static final int INDEX_LEFT = 1;
    public static final int INDEX_RIGHT = 2;

    public static class Builder {

        private Context context;
        private CharSequence title = null;
        private CharSequence message = null;
        private boolean cancelable = true;
        private CharSequence leftText;
        private CharSequence rightText;

        /**
         * The default layout is searched with the same dialog_common_message view ids as
         * CommonMessageDialog, so any replacement must contain all four.
         */
        private int layoutId = R.layout.dialog_common_scroll_message;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Reachable only from this package; CommonScrollMessageDialogAgent does not call it.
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

        /**
         * Each call creates a new dialog and applies the settings in order: cancelability, title,
         * message, then the two buttons.
         */
        public final CommonScrollMessageDialog build() {
            CommonScrollMessageDialog dialog = new CommonScrollMessageDialog(context, layoutId);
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
     * Sets back-key cancel and outside-touch cancel together.
     */
    public void setCanCancel(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        setCancelable(cancel);
    }

    /**
     * Null hides the title with GONE so the layout collapses around it; a non-null title is shown
     * and filled in.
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

    private void setLeftText(CharSequence leftText) {
        if (leftText == null) {
            mLeftTextView.setVisibility(TextView.GONE);
        } else {
            mLeftTextView.setVisibility(TextView.VISIBLE);
            mLeftTextView.setText(leftText);
        }
    }

    /**
     * Visibility follows whether a label was given, so buttons left unset in the builder stay
     * hidden.
     */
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

    private CommonScrollMessageDialog(Context context, int layoutId) {
        super(context);

        // Inflates before the view lookups, which would return null without it.
        setContentView(layoutId);

        mTitleTextView = (TextView) findViewById(R.id.dialog_common_message_title_tv);
        mContentTextView = (TextView) findViewById(R.id.dialog_common_message_content_tv);
        mLeftTextView = (TextView) findViewById(R.id.dialog_common_message_left_tv);
        // Buttons start hidden until a label is applied.
        mLeftTextView.setVisibility(TextView.GONE);
        mRightTextView = (TextView) findViewById(R.id.dialog_common_message_right_tv);
        mRightTextView.setVisibility(TextView.GONE);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the dialog first, then reports which button was pressed; with no listener
                // set, a click just closes the dialog.
                if (isShowing()) dismiss();
                if (v == mLeftTextView) {
                    if (mListener != null) mListener.onClick(CommonScrollMessageDialog.this, INDEX_LEFT);
                } else if (v == mRightTextView) {
                    if (mListener != null) mListener.onClick(CommonScrollMessageDialog.this, INDEX_RIGHT);
                }
            }

        };

        mLeftTextView.setOnClickListener(onClickListener);
        mRightTextView.setOnClickListener(onClickListener);

        // The default state is no title and cleared content; build() replaces both.
        setTitleMessage(null);
        setMessage(null);
    }

    public interface OnClickListener {
        void onClick(CommonScrollMessageDialog dialog, int which);
    }

    private OnClickListener mListener;

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    /**
     * 用例
     */
    public static Dialog create(Context context, boolean canCancel, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, OnClickListener listener) {
        // A shortcut over Builder that also attaches the listener; it always uses the default
        // layout.
        CommonScrollMessageDialog dialog = new Builder(context).setCancelable(canCancel).setTitle(title).setMessage(message).setLeftText(leftText).setRightText(rightText).build();
        dialog.setOnClickListener(listener);
        return dialog;
    }

}
