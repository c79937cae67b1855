/*
 * Offers an update with a title, a message and two text buttons, and closes itself after a
 * 15-second countdown shown in a clock label. Instances come only from Builder, whose build method
 * constructs the dialog, which inflates the views, and then fills in the texts and the downloaded
 * flag. onStart starts the countdown and onStop cancels it, so each showing restarts from 15; a
 * self-posting Runnable on the clock view ticks once per second. Either button dismisses the
 * dialog and then reports 1 for left or 2 for right to the listener, while the timed close reports
 * nothing.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class MirrorUpdateDialog extends BaseMirrorDialog {

    /**
     * Seconds shown at the start of the countdown; with one tick per second, the dialog closes
     * about this many seconds after onStart.
     */
    private static final int AUTO_DISMISS_SECOND = 15;

    /**
     * Private so that callers must go through Builder.
     */
    private MirrorUpdateDialog(Context context) {
        super(context);
        initView();
    }

    /**
     * Read by setLeftSecond on every tick to decide whether the extra line is added under the
     * countdown.
     */
    private boolean isDownloaded;

    private void setDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public static class Builder {
        private CharSequence title;
        private CharSequence message;
        private CharSequence left;
        private CharSequence right;

        private boolean isDownloaded;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setLeft(CharSequence left) {
            this.left = left;
            return this;
        }

        public Builder setRight(CharSequence right) {
            this.right = right;
            return this;
        }

        public Builder setDownloaded(boolean isDownloaded) {
            this.isDownloaded = isDownloaded;
            return this;
        }

        /**
         * Order matters: the constructor must run first, because the setters write into views that
         * initView looks up. Fields that were never set are passed on as null or false.
         */
        public MirrorUpdateDialog build(Context context) {
            MirrorUpdateDialog dialog = new MirrorUpdateDialog(context);
            dialog.setTitleMessage(title, message);
            dialog.setLeftRight(left, right);
            dialog.setDownloaded(isDownloaded);
            return dialog;
        }
    }

    private void setTitleMessage(CharSequence title, CharSequence content) {
        mTitleTextView.setText(title);
        mContentTextView.setText(content);
    }

    private void setLeftRight(CharSequence left, CharSequence right) {
        mLeftTextView.setText(left);
        mRightTextView.setText(right);
    }

    private TextView mTitleTextView = null;
    private TextView mContentTextView = null;
    private TextView mClockTextView = null;
    private TextView mLeftTextView = null;
    private TextView mRightTextView = null;

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_mirror_update, null);
        mTitleTextView = view.findViewById(R.id.dialog_mirror_update_title_tv);
        mContentTextView = view.findViewById(R.id.dialog_mirror_update_content_tv);
        mClockTextView = view.findViewById(R.id.dialog_mirror_update_clock_tv);
        mLeftTextView = view.findViewById(R.id.dialog_mirror_update_left_tv);
        mRightTextView = view.findViewById(R.id.dialog_mirror_update_right_tv);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button dismisses the dialog before calling the listener; left passes 1 and
                // right passes 2.
                if (v == mLeftTextView) {
                    if (isShowing()) {
                        dismiss();
                    }
                    if (mListener != null) {
                        mListener.onClick(MirrorUpdateDialog.this, 1);
                    }
                } else if (v == mRightTextView) {
                    if (isShowing()) {
                        dismiss();
                    }
                    if (mListener != null) {
                        mListener.onClick(MirrorUpdateDialog.this, 2);
                    }
                }
            }
        };

        mLeftTextView.setOnClickListener(onClickListener);
        mRightTextView.setOnClickListener(onClickListener);

        setContentView(view, 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the countdown each time the dialog starts, so a reshown dialog counts down again
        // from the beginning.
        delayHide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the pending tick so that a stopped dialog is not dismissed or relabelled later.
        removeDelayHide();
    }

    private void setLeftSecond(int leftSecond) {
        String s = String.valueOf(leftSecond);
        Spannable spannable = new SpannableString(s + " 秒后自动隐藏");
        // Only the leading digits are coloured: for 15 the text is "15 秒后自动隐藏", and the span
        // covers 0 to 2.
        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_blue)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mClockTextView.setText(spannable);
        // Because setText replaced the whole label just before, this line is appended at most once
        // per tick rather than piling up.
        if (!isDownloaded) {
            mClockTextView.append("\n下载完成后，下次启动会提示安装");
        }
    }

    /**
     * The one live countdown, or null when none is pending. Replacing or clearing it also retires
     * any older Runnable through the identity check in run.
     */
    private Runnable mDelayHideRunnable = null;

    private void removeDelayHide() {
        if (mDelayHideRunnable == null) {
            return;
        }
        mClockTextView.removeCallbacks(mDelayHideRunnable);
        mDelayHideRunnable = null;
    }

    private void delayHide() {
        removeDelayHide();
        mDelayHideRunnable = new Runnable() {
            private int mLeftSecond = AUTO_DISMISS_SECOND;

            @Override
            public void run() {
                // A Runnable that was replaced or removed stops here without touching the label or
                // dismissing the dialog.
                if (mDelayHideRunnable != this) {
                    return;
                }
                // Trace: the first run shows 15 and leaves 14; later runs show 14 down to 1; the
                // run after showing 1 finds 0 and dismisses, about 15 seconds after the first run.
                if (mLeftSecond <= 0) {
                    if (isShowing()) {
                        dismiss();
                    }
                    mDelayHideRunnable = null;
                    return;
                }
                setLeftSecond(mLeftSecond);
                mLeftSecond--;
                mClockTextView.postDelayed(this, 1000);
            }
        };
        // Paints the starting value now, before the first posted run repeats it.
        setLeftSecond(AUTO_DISMISS_SECOND);
        mClockTextView.post(mDelayHideRunnable);
    }

    private BaseMirrorDialog.OnClickListener mListener = null;

    public void setOnClickListener(BaseMirrorDialog.OnClickListener l) {
        mListener = l;
    }
}
