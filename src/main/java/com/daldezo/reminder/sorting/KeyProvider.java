/*
 * Declares a single-method contract that hands back a key of type KT.
 */
package com.daldezo.reminder.sorting;

public interface KeyProvider<KT> {
    
    KT getKey();
    
}
