/*
 * Callback that receives one value of type T and returns nothing.
 */
package com.daldezo.common.callback;

public interface Consumer<T> {
    void accept(final T t);
}
