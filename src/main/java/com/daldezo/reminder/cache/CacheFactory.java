package com.daldezo.reminder.cache;

/**
 * A factory class used to produce instances of different types of caching components.
 */
public class CacheFactory
{
    
    /**
     * Creates a concrete cache of the given {@code storageType}
     *
     * @param storageType the storage type (memory / disk) of the underlying cache.
     * @param threadSafe  {@code true} if the resulting cache instance has to be thread safe
     * @return concrete cache instance, or {@code null} if the storage type is not supported
     */
    public static <K, V> Cache<K, V> create(final Cache.StorageType storageType, final boolean threadSafe) {
        Cache<K, V> cache = null;
        
        // A null storageType matches neither branch, so it also yields null.
        if (Cache.StorageType.IN_MEMORY.equals(storageType)) {
            cache = new MemoryCache<>();
        } else if (Cache.StorageType.DISK.equals(storageType)) {
            // no disk-backed cache, null is returned
        }
        
        // Only a non-null cache is wrapped. For example, (IN_MEMORY, true) gives a
        // SynchronizedCache around a MemoryCache, while (DISK, true) stays null.
        return ((cache != null && threadSafe) ? new SynchronizedCache<>(cache) : cache);
    }
    
}
