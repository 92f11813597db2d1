package com.daldezo.reminder.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Represents an abstract cache object
 *
 * @param <K> key type
 * @param <V> value type
 */
public interface Cache<K, V>
{
    
    /**
     * Returns the cached value associated with the given {@code key}
     *
     * @param key the key associated with the desired value
     * @return the associated value, or {@code null} if it was not found
     */
    <V> V get(@NonNull final K key);
    
    /**
     * Caches the given {@code value}, while associating it with the specified {@code key}
     *
     * @param key   the key to associate the given {@code value} with
     * @param value the value to be cached
     * @return previously cached / associated value, or {@code null} if there was none
     */
    V put(@NonNull final K key, @Nullable final V value);
    
    /**
     * Removes the cache entry associated with the given {@code key}, and returns the value of the entry.
     * If there is no entry associated with the specified {@code key}, returns the given {@code defaultValue}
     *
     * @param key          the key associated with the desired entry
     * @param defaultValue the default value to be returned in case there is no entry associated with the given {@code key}
     * @return the value of the removed entry, or the {@code defaultValue} if there was no entry to remove.
     */
    <V> V removeOrDefault(@NonNull final K key, @Nullable final V defaultValue);
    
    /**
     * Storage kinds accepted by CacheFactory.create. Only IN_MEMORY produces a cache there.
     */
    enum StorageType
    {
        IN_MEMORY,
        /**
         * CacheFactory.create returns null for this type, so callers must handle a null cache when
         * they ask for DISK.
         */
        DISK
    }
    
    /** Read-once reads and plain writes under the names the screens use. */
    default <T> T get(@NonNull final K key, @Nullable final T defaultValue) { return removeOrDefault(key, defaultValue); }
    default <T> T getList(@NonNull final K key, @Nullable final T defaultValue) { return removeOrDefault(key, defaultValue); }
    default <T> T remove(@NonNull final K key) { return removeOrDefault(key, null); }
    default V putList(@NonNull final K key, @Nullable final V value) { return put(key, value); }
    
}
