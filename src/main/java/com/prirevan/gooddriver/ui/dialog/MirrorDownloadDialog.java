/*
 * Shows download progress as a percentage label and a progress bar, with two text buttons that
 * each dismiss the dialog and then report which one was pressed to a single
 * BaseMirrorDialog.OnClickListener. The constructor inflates the layout and wires the buttons
 * before setPercent(0) runs, because setPercent writes to the views that initView looks up.
 * Callers then push new values through setPercent as the download advances.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class MirrorDownloadDialog extends BaseMirrorDialog {

    /**
     * Index passed to the listener when the background button is pressed; INDEX_CANCEL is passed
     * for the cancel button.
     */
    public static final int INDEX_BACKGROUND = 1;
    public static final int INDEX_CANCEL = 2;

    public MirrorDownloadDialog(Context context) {
        super(context);
        initView();
        setPercent(0);
    }

    private TextView mPercentTextView = null;
    private TextView mBackgroundTextView = null;
    private TextView mCancelTextView = null;
    private ProgressBar mDownloadProgressBar = null;

    private BaseMirrorDialog.OnClickListener mListener = null;

    private void initView() {
        View view = View.inflate(getContext(), R.layout.dialog_mirror_download, null);
        mPercentTextView = view.findViewById(R.id.dialog_mirror_download_percent_tv);
        mDownloadProgressBar = view.findViewById(R.id.dialog_mirror_download_pb);
        mBackgroundTextView = view.findViewById(R.id.dialog_mirror_download_background_tv);
        mCancelTextView = view.findViewById(R.id.dialog_mirror_download_cancel_tv);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener sees it already
                // closed; the callback runs only when a listener has been set.
                if (v == mBackgroundTextView) {
                    if (isShowing()) {
                        dismiss();
                    }
                    if (mListener != null) {
                        mListener.onClick(MirrorDownloadDialog.this, INDEX_BACKGROUND);
                    }
                } else if (v == mCancelTextView) {
                    if (isShowing()) {
                        dismiss();
                    }
                    if (mListener != null) {
                        mListener.onClick(MirrorDownloadDialog.this, INDEX_CANCEL);
                    }
                }
            }
        };

        mBackgroundTextView.setOnClickListener(onClickListener);
        mCancelTextView.setOnClickListener(onClickListener);

        setContentView(view, 2);
    }

    public void setPercent(int percent) {
        // The span starts at 4, the length of the fixed prefix, so only the number and percent
        // sign are coloured. For percent 42 the text "已下载 42%" has length 7, and the span covers 4
        // to 7, which is "42%".
        Spannable spannable = new SpannableString("已下载 " + percent + "%");
        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.mirror_common_blue)), 4, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPercentTextView.setText(spannable);
        // The same value drives the progress bar as the label, with no clamping here.
        mDownloadProgressBar.setProgress(percent);
    }

    /**
     * Holds one listener; a later call replaces it, and null turns the callbacks off.
     */
    public void setClickListener(BaseMirrorDialog.OnClickListener l) {
        mListener = l;
    }
}
