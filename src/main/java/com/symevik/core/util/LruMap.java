/*
 * An access-ordered LinkedHashMap that drops its least-recently-used entry once the size exceeds
 * maxSize, calling destroy on evicted values that are CacheEntry instances.
 */
package com.symevik.core.util;

import com.symevik.core.cache.CacheEntry;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LruMap(int maxSize) {
        // The capacity ceil(maxSize / 0.75) + 1 avoids rehashing before eviction starts; for
        // example, 10 gives 14 + 1 = 15. The true flag selects access order, so get moves an entry
        // to the youngest end.
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // LinkedHashMap calls this after each insertion, so at most one entry goes per put and the
        // size settles at maxSize.
        if (size() > maxSize && eldest.getValue() instanceof CacheEntry) {
            ((CacheEntry) eldest.getValue()).destroy();
        }
        return size() > maxSize;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (Map.Entry<K, V> entry : entrySet()) {
            builder.append(String.format("%s:%s ", entry.getKey(), entry.getValue()));
        }
        return builder.toString();
    }
}
