/*
 * Each constructor installs a scroll listener that calls the OnRefreshListener whenever scrolling
 * stops with the last adapter row on screen. Each stop at the end fires again, so the listener
 * must cope with repeated calls. A caller's own setOnScrollListener replaces this listener and
 * ends those calls.
 */
package com.prirevan.gooddriver.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that asks its OnRefreshListener for more rows each time a scroll comes to rest with the
 * last row in sight.
 */
public class CustomListView extends ListView {
    private OnRefreshListener mOnRefreshListener = null;

    public CustomListView(Context context) {
        super(context);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checking only at SCROLL_STATE_IDLE fires once per stop, not for every frame of a
                // fling that passes the end.
                if (scrollState == SCROLL_STATE_IDLE && isLastRowVisible()) {
                    if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(CustomListView.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private boolean isLastRowVisible() {
        ListAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // A missing or empty adapter never fires; with 20 rows, position 19 on screen is enough.
        return count > 0 && getLastVisiblePosition() >= count - 1;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        mOnRefreshListener = l;
    }
}
