/*
 * Wraps a text view found by id in a page; show and hide switch its visibility and each tap goes
 * to the listener set last.
 */
package com.prirevan.gooddriver.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

/**
 * The "no record" text (layout_common_no_record) inside a page: shown when a list is empty,
 * tapped to load again.
 */
public class BaseNoRecordView {
    private final TextView mTextView;

    private OnNoRecordClickListener mOnNoRecordClickListener = null;

    public BaseNoRecordView(View root) {
        // The layout must contain the view with this id; the private constructor uses it at once.
        this((TextView) root.findViewById(R.id.layout_common_no_record_tv));
    }

    public BaseNoRecordView(Activity activity) {
        this((TextView) activity.findViewById(R.id.layout_common_no_record_tv));
    }

    private BaseNoRecordView(TextView textView) {
        mTextView = textView;
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still applies;
                // with none, taps do nothing.
                if (mOnNoRecordClickListener != null) mOnNoRecordClickListener.onClick();
            }
        });
    }

    public void show() {
        mTextView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mTextView.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        mTextView.setText(message);
    }

    public void setOnNoRecordClickListener(OnNoRecordClickListener l) {
        mOnNoRecordClickListener = l;
    }

    public interface OnNoRecordClickListener {
        void onClick();
    }
}
