package com.prirevan.gooddriver.model.local;

import com.prirevan.gooddriver.model.BaseJson;

/**
 * A key and its value shown as one row (e.g. a trouble code and its meaning). The flags of
 * BaseJson mark the row's state, such as loading.
 */
public class COMMON_KEY_VALUE<K, V> extends BaseJson
{
    private K key;
    private V value;

    public COMMON_KEY_VALUE()
    {
    }

    public COMMON_KEY_VALUE(K key, V value)
    {
        this.key = key;
        this.value = value;
    }

    public K getKey()
    {
        return key;
    }

    public void setKey(K key)
    {
        this.key = key;
    }

    public V getValue()
    {
        return value;
    }

    public void setValue(V value)
    {
        this.value = value;
    }
}
