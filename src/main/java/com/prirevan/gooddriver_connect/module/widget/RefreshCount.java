package com.prirevan.gooddriver_connect.module.widget;

/**
 * Counts the parts of a refresh as they report back; once all of them have, onRefreshStop runs
 * once.
 */
public abstract class RefreshCount {
    private final int total;
    private int count = 0;

    public RefreshCount(int total) {
        this.total = total;
    }

    public void addCount() {
        boolean stop;
        synchronized (this) {
            count++;
            stop = count == total;
        }
        if (stop) onRefreshStop();
    }

    protected abstract void onRefreshStop();
}
