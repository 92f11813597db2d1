package com.daldezo.reminder.sorting;

import java.util.Comparator;

/**
 *
 * {@linkplain ValueComparator}
 *
 *
 * <p>
 *  The task of the objects of this type is to compare the long values
 *  supplied by two {@link Provider} objects.
 * </p>
 *
 *
 */
public class ValueComparator implements Comparator<Provider<Long>>
{
    
    /**
     * Shared instance. The constructor is private, so no other instance exists.
     */
    public static final ValueComparator INSTANCE = new ValueComparator();
    
    
    private ValueComparator() {
        
    }
    
    
    /**
     * Sorts ascending by the supplied longs, e.g. 5 vs 3 gives 1. Comparing avoids the overflow
     * that subtraction would risk. A null from get() throws on unboxing.
     */
    public int compareValues(final Provider<Long> key1, final Provider<Long> key2)
    {
        if(key1.get() > key2.get()) {
    
            return 1;
    
        } else if(key1.get() < key2.get()) {
    
            return -1;
    
        } else {
    
            return 0;
    
        }
    }
    
    
    @Override
    public int compare(final Provider<Long> key1, final Provider<Long> key2)
    {
        return compareValues(key1, key2);
    }
    
}
