/*
 * Wraps another cache and runs get, put and removeOrDefault under one private lock, so calls made
 * through this wrapper never interleave; the Cache default methods also end in removeOrDefault or
 * put and so take the lock too.
 */
package com.daldezo.reminder.cache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class SynchronizedCache<K, V> implements Cache<K, V>
{
    
    private final Object lock = new Object();
    private Cache<K, V> delegate;
    
    /**
     * Calls made on the delegate directly, rather than through this wrapper, take no lock.
     */
    public SynchronizedCache(@NonNull final Cache<K, V> delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public <V> V get(@NonNull final K key) {
        synchronized(lock) {
            return delegate.get(key);
        }
    }
    
    @Override
    public V put(@NonNull final K key, @Nullable final V value) {
        synchronized(lock) {
            return delegate.put(key, value);
        }
    }
    
    @Override
    public <V> V removeOrDefault(@NonNull final K key, @Nullable final V defaultValue) {
        synchronized(lock) {
            return delegate.removeOrDefault(key, defaultValue);
        }
    }
    
}
