/*
 * Reports either a result of type T through onSuccess or an Exception through onError.
 */
package com.daldezo.reminder.tasks.callback;

public interface ResultCallback<T>
{
    void onSuccess(T response);
    
    void onError(Exception e);
}
