/*
 * Holds a key and a value fixed in the constructor; neither field has an accessor here.
 */
package com.prirevan.gooddriver.model;

/**
 * An immutable pair.
 */
public class KeyValue<K, V>
{
    private final K key;
    private final V value;

    public KeyValue(K key, V value)
    {
        this.key = key;
        this.value = value;
    }
}
