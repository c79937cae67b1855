/*
 * Keeps the confirm button disabled until the user ticks an acknowledgement label and waits out a
 * ten-second countdown. Clicking the label while it is unticked starts a Runnable on the time view
 * that ticks once a second; when the countdown runs out, it enables and restyles the button and
 * hides the countdown. Clicking the ticked label, or stopping the dialog, cancels the countdown
 * and disables the button again. Pressing the enabled button dismisses the dialog and then calls
 * the OnSureClickListener.
 */
package com.prirevan.gooddriver.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirevan.gooddriver.app.R;

public class TroubleCodeClearDialog extends BaseDialog {

    private static final int MAX_TIME = 10;

    public TroubleCodeClearDialog(Context context) {
        super(context);
        View view = View.inflate(context, R.layout.dialog_trouble_code_clear, null);
        mKnownTextView = view.findViewById(R.id.dialog_trouble_code_clear_known_tv);
        mTimeTextView = view.findViewById(R.id.dialog_trouble_code_clear_time_tv);
        mSureButton = view.findViewById(R.id.dialog_trouble_code_clear_sure_bt);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mSureButton) {
                    if (isShowing()) {
                        dismiss();
                    }

                    if (mOnSureClickListener != null) {
                        mOnSureClickListener.onSureClick();
                    }
                } else if (v == mKnownTextView) {
                    // The label's selected state doubles as the toggle: unticked starts a
                    // countdown, while ticked cancels it and returns to the disabled state.
                    if (!mKnownTextView.isSelected()) {
                        mKnownTextView.setSelected(true);
                        postRunnable();
                    } else {
                        removeRunnable();
                        setEnable(false);
                    }
                }
            }
        };

        mKnownTextView.setOnClickListener(onClickListener);
        mSureButton.setOnClickListener(onClickListener);

        // Starts disabled, with the countdown hidden and the label unticked.
        setEnable(false);

        setContentView(view, 2);
    }

    private TextView mKnownTextView = null;
    private TextView mTimeTextView = null;
    private Button mSureButton = null;

    private OnSureClickListener mOnSureClickListener = null;

    private Runnable mRunnable = null;

    @Override
    protected void onStop() {
        super.onStop();

        removeRunnable();
        setEnable(false);
    }

    private void postRunnable() {
        removeRunnable();
        mRunnable = new Runnable() {

            // Trace: the first run, posted at once, decrements to 9 and shows it, replacing the 10
            // set by postRunnable. Each second after that shows one less until 0, and the next run
            // shows -1, clears mRunnable and enables the button, about ten seconds after the tick.
            private int number = MAX_TIME;

            @Override
            public void run() {
                setLeftTime(--number);
                if (number < 0) {
                    mRunnable = null;
                    setEnable(true);
                }
                // Reposts through the field, so once the field is cleared, either here or by
                // removeRunnable, the chain ends.
                if (mRunnable != null) {
                    mTimeTextView.postDelayed(mRunnable, 1000);
                }
            }
        };

        mTimeTextView.setVisibility(View.VISIBLE);
        setLeftTime(MAX_TIME);

        mTimeTextView.post(mRunnable);
    }

    private void removeRunnable() {
        if (mRunnable == null) {
            return;
        }
        mTimeTextView.removeCallbacks(mRunnable);
        mRunnable = null;
    }

    /**
     * Also hides the countdown and sets the label's selection to match, so the enabled state
     * always pairs with a ticked label.
     */
    private void setEnable(boolean enable) {
        mSureButton.setEnabled(enable);
        if (enable) {
            mSureButton.setBackgroundResource(R.drawable.common_corner_small_purple);
            mSureButton.setTextColor(Color.WHITE);
        } else {
            mSureButton.setBackgroundResource(R.drawable.common_corner_big_box_grey);
            mSureButton.setTextColor(Color.WHITE);
        }

        mTimeTextView.setVisibility(View.GONE);

        mKnownTextView.setSelected(enable);

    }

    private void setLeftTime(int time) {
        mTimeTextView.setText(time + "");
    }

    public void setOnSureClickListener(OnSureClickListener l) {
        mOnSureClickListener = l;
    }

    public interface OnSureClickListener {
        void onSureClick();
    }
}
