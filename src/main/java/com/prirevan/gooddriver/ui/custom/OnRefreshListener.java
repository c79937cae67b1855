package com.prirevan.gooddriver.ui.custom;

import android.widget.AbsListView;

/**
 * Asked for more rows when the list was scrolled to its end.
 */
public interface OnRefreshListener {
    void onRefresh(AbsListView absListView);
}
