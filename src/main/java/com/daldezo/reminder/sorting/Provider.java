/*
 * Declares a single-method contract that supplies a value of type T.
 */
package com.daldezo.reminder.sorting;

public interface Provider<T>
{
    
    T get();
    
}
