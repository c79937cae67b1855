/*
 * Builds the statement dialog. The constructor inflates a layout, fills its content with the
 * statement text from assets, wires the left and right buttons, and turns the last characters of
 * the bottom text into two blue tappable links. Each button or link dismisses the dialog and
 * reports an INDEX_ constant to the single OnClickListener. Builder, or the static create
 * shortcut, sets cancelability and can replace the title, message and button texts after
 * construction.
 */
package com.prirevan.gooddriver_connect.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.config.FileConfig;
import com.prirevan.gooddriver.ui.dialog.BaseMessageDialog;
import com.prirevan.gooddriver_connect.R;

public class StatementDialog extends BaseMessageDialog {

    /**
     * Values reported to OnClickListener: INDEX_LEFT and INDEX_RIGHT for the two buttons,
     * INDEX_RULE and INDEX_PRIVACY for the two links in the bottom text.
     */
    public static final int INDEX_LEFT = 1;
    public static final int INDEX_RIGHT = 2;
    public static final int INDEX_RULE = 3;
    public static final int INDEX_PRIVACY = 4;

    private TextView mLeftTextView = null;
    private TextView mRightTextView = null;

    private TextView mBottomTextView = null;
    private TextView mContentTextView;

    public interface OnClickListener {
        void onClick(StatementDialog dialog, int index);
    }

    private OnClickListener mListener;

    /**
     * The layout must contain the content, left, right and bottom text ids looked up here; Builder
     * passes dialog_statement unless setLayoutId was called.
     */
    public StatementDialog(Context context, int layoutResID) {
        super(context);

        View view = getLayoutInflater().inflate(layoutResID, null);
        mContentTextView = (TextView) view.findViewById(R.id.statement_content_tv);
        mContentTextView.setText(FileConfig.getStatementFromAssets(context));

        mLeftTextView = (TextView) view.findViewById(R.id.dialog_common_message_left_tv);
        mRightTextView = (TextView) view.findViewById(R.id.dialog_common_message_right_tv);

        mBottomTextView = (TextView) view.findViewById(R.id.statement_bottom_tv);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissal happens before the listener is notified, and the listener is optional:
                // with none set, a tap only closes the dialog.
                if (isShowing())
                    dismiss();

                if (v == mLeftTextView) {
                    if (mListener != null)
                        mListener.onClick(StatementDialog.this, INDEX_LEFT);
                } else if (v == mRightTextView) {
                    if (mListener != null)
                        mListener.onClick(StatementDialog.this, INDEX_RIGHT);
                }

            }
        };
        mLeftTextView.setOnClickListener(clickListener);
        mRightTextView.setOnClickListener(clickListener);

        // Only the plain characters of the bottom text are copied in, through toString, so spans
        // can be attached by position; any styling already on that text is not kept.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        spannableStringBuilder.append(mBottomTextView.getText().toString());

        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (isShowing())
                    dismiss();

                if (mListener != null) {
                    mListener.onClick(StatementDialog.this, INDEX_RULE);
                }
            }
        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (isShowing())
                    dismiss();

                if (mListener != null) {
                    mListener.onClick(StatementDialog.this, INDEX_PRIVACY);
                }
            }
        };

        // Spans are placed by offsets from the end. For a 30-character text, the rule link covers
        // indices 20–23 and the privacy link 25–28, leaving index 24 and the final character
        // plain. The text must be at least 10 characters long, or these offsets go negative and
        // setSpan throws.
        spannableStringBuilder.setSpan(span1, spannableStringBuilder.length() - 10, spannableStringBuilder.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(span2, spannableStringBuilder.length() - 5, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // The same two ranges are coloured common_custom_blue2, so the linked words stand out from
        // the rest of the text.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_custom_blue2)), spannableStringBuilder.length() - 10, spannableStringBuilder.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_custom_blue2)), spannableStringBuilder.length() - 5, spannableStringBuilder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod makes the ClickableSpans respond to taps; without it the links would
        // only be coloured.
        mBottomTextView.setMovementMethod(LinkMovementMethod.getInstance());


        mBottomTextView.setText(spannableStringBuilder);

        setContentView(view, 2);
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    /**
     * Applies one flag to both outside-touch cancellation and back-key cancellation.
     */
    public void setCanCancel(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    /**
     * Convenience factory; a null title, message or button text leaves the existing text in place,
     * because build only overrides non-null values.
     */
    public static Dialog create(Context context, boolean cancelable, CharSequence title, CharSequence message, CharSequence leftText, CharSequence rightText, OnClickListener listener) {
        StatementDialog commonDialog = new Builder(context).setCancelable(cancelable).setTitle(title).setMessage(message).setLeftText(leftText).setRightText(rightText).build();
        commonDialog.setOnClickListener(listener);
        return commonDialog;
    }

    public static class Builder {
        private Context context;
        private CharSequence title = null;
        private CharSequence message = null;
        private boolean cancelable = true;
        private CharSequence leftText;
        private CharSequence rightText;

        private int layoutId = R.layout.dialog_statement;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Package-private, so only code in this package can swap in another layout.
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
         * A given message replaces the statement text from assets that the constructor set; the
         * title is applied through the dialog's own setTitle.
         */
        public final StatementDialog build() {
            StatementDialog commonDialog = new StatementDialog(context, layoutId);
            commonDialog.setCanCancel(cancelable);
            if (title != null)
                commonDialog.setTitle(title);
            if (message != null)
                commonDialog.mContentTextView.setText(message);
            if (leftText != null)
                commonDialog.mLeftTextView.setText(leftText);
            if (rightText != null)
                commonDialog.mRightTextView.setText(rightText);
            return commonDialog;
        }
    }
}
