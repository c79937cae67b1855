package com.prirevan.gooddriver_connect.ui.textclock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the time of day (24 h, hours and minutes) in a TextView while refreshing, updated at each
 * change of minute.
 */
public class GDTextClock {
    private static final long MINUTE = 60 * 1000L;

    private final TextView mTextView;
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            mTextView.setText(mFormat.format(new Date(now)));
            // Next run just after the minute turns.
            mTextView.postDelayed(this, MINUTE - now % MINUTE);
        }
    };

    public GDTextClock(TextView textView) {
        mTextView = textView;
    }

    /**
     * Shows the time now and keeps it current; a second call does not start a second chain.
     */
    public void startRefresh() {
        mTextView.removeCallbacks(mTick);
        mTick.run();
    }

    public void stopRefresh() {
        mTextView.removeCallbacks(mTick);
    }
}
