package com.prirevan.gooddriver.task.common;

/**
 * A single-value result callback.
 */
public interface Callback<T> {

    void callback(T t);

}
