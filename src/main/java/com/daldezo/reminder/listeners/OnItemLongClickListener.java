/*
 * Long-press callback for a list row, passing view, item and position and returning a boolean to
 * the caller.
 */
package com.daldezo.reminder.listeners;

import android.view.View;

public interface OnItemLongClickListener<T> {

    boolean onItemLongClick(View view, T item, int position);

}
