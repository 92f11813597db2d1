/*
 * Callback with no arguments and no result, run through execute().
 */
package com.daldezo.common.callback;

public interface Action {
    void execute();
}
