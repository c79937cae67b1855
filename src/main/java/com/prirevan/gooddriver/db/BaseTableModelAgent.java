package com.prirevan.gooddriver.db;

/**
 * Wraps a model that does not extend BaseTableModel so that a BaseTable can store it; subclasses
 * may add local columns the model itself does not carry.
 */
public abstract class BaseTableModelAgent<T> {

    private final T mData;

    protected BaseTableModelAgent(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
