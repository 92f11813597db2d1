/*
 * Stores entries in a plain HashMap without locking, and every read through get or removeOrDefault
 * also removes the entry, so each value can be read once; CacheFactory wraps it in
 * SynchronizedCache when thread safety is requested.
 */
package com.daldezo.reminder.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

public class MemoryCache<K, V> implements Cache<K, V>
{
    
    private final HashMap<K, V> map;
    
    public MemoryCache() {
        this.map = new HashMap<>();
    }
    
    @Override
    public <V> V get(@NonNull final K key) {
        // reading an entry also removes it from the cache
        return removeOrDefault(key, null);
    }
    
    @Override
    public V put(@NonNull final K key, @Nullable final V value) {
        return map.put(key, value);
    }
    
    @Override
    public <V> V removeOrDefault(@NonNull final K key, @Nullable final V defaultValue) {
        // A key mapped to null counts as absent here, so the default is returned and that null
        // entry stays in the map.
        return (contains(key) ? ((V)map.remove(key)) : defaultValue);
    }
    
    public boolean contains(@NonNull final K key) {
        return (map.get(key) != null);
    }
    
}
